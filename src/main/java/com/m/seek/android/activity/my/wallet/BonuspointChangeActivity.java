/*
 * Redeems bonus points from a grid of deposit options that are read from a cached JSON string, not
 * fetched here. Picking a grid item records its index in selectedPosition and switches between two
 * panels: one shows the option's picture, the other is an offline card form. The save button
 * downloads the selected option's picture as a bitmap with Glide and stores it in the bitmap
 * field. It then posts message 1 to handler, which writes that bitmap to external storage as a
 * JPEG and registers it with the gallery. The confirm button sends the card number and password to
 * the checkOfflineCard endpoint and toasts the server's msg; init needs findViewByids to have run
 * first because it uses gridView and im_jielong.
 */
package com.m.seek.android.activity.my.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.adapters.my.DepositAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.common.DisplayAbleSettingBean;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.GridViewNoScroll;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;
import com.quadavio.library.util.SpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 积分立即兑换
 */

public class BonuspointChangeActivity extends BaseActivity{
    private GridViewNoScroll gridView;
    private EditText ed_card;
    private EditText ed_pwd;
    private TextView tv_sure;
    /**
     * Stays null when the cached "deposit_json" string is empty; then no adapter is set, so the
     * grid has no items to click.
     */
    private List<DisplayAbleSettingBean.Deposit>depositList;
    private DepositAdapter depositAdapter;
    private AlertDialogView depositDialog;
    private LinearLayout li_active1;
    private LinearLayout li_active2;
    private ImageView im_jielong;
    private LinearLayout tv_save;
    /**
     * Holds the bitmap that Glide delivered most recently; the save callback writes it and handler
     * reads it when message 1 arrives.
     */
    private Bitmap bitmap;
    /**
     * Index of the chosen grid item; it starts at 0, so saving before any tap uses the first
     * option.
     */
    private int selectedPosition;
    /**
     * Message what 1 means the bitmap field has been filled; the bitmap is read from the field,
     * not from the message.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    saveBitmap(bitmap);
                    break;
            }
        }

    };
    @Override
    public int getContentViewId() {
        return R.layout.act_bonuspoint_change;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setIvRightRes(R.drawable.icon_kefu,24);
        ttvTitle.setTitle(getString(R.string.immediately_change));
        // An empty cache string skips the grid setup completely, and depositList stays null.
        String depositStr= SpUtils.getString("deposit_json");
        if (!depositStr.isEmpty()){
            depositList= JSON.parseArray(depositStr, DisplayAbleSettingBean.Deposit.class);
            if (depositList!=null&&depositList.size()>0){
                depositAdapter=new DepositAdapter(mActivity,depositList);
                gridView.setAdapter(depositAdapter);
                // Every item with a non-empty picture URL issues a load into the same im_jielong,
                // so the last such item is requested last; with items A (URL), B (empty), C (URL),
                // C's picture is the final request.
                for (int i=0;i<depositList.size();i++){
                    if (!depositList.get(i).getBuy_pic_url().isEmpty()) {
                        //有集龙活动否则没有活的啊
                        ImageLoader.loadString(depositList.get(i).getBuy_pic_url(), im_jielong);
                    }

                }
            }
        }

    }

    @Override
    protected void findViewByids() {
        gridView= (GridViewNoScroll) findViewById(R.id.gv_preview);
        ed_card= (EditText) findViewById(R.id.ed_card);
        ed_pwd= (EditText) findViewById(R.id.ed_pwd);
        tv_sure= (TextView) findViewById(R.id.tv_sure);
        li_active1= (LinearLayout) findViewById(R.id.li_active1);
        li_active2= (LinearLayout) findViewById(R.id.li_active2);
        im_jielong= (ImageView) findViewById(R.id.im_jielong);
        tv_save= (LinearLayout) findViewById(R.id.tv_save);
        //动态设置imageView布局
        int width = UnitSociax.getWindowWidth(mActivity);
        ViewGroup.LayoutParams para = im_jielong.getLayoutParams();
        para.width = width;
        para.height = width;
        im_jielong.setLayoutParams(para);
    }
    /**
     * A new dialog is built on every call; a tap on its background layout closes it.
     */
    private void showQrcodeDialog(String url){
        depositDialog=new AlertDialogView(mActivity,R.layout.dialog_deposit);
        depositDialog.show();
        ImageView im_bg= (ImageView) depositDialog.findViewById(R.id.im_bg);
        LinearLayout li_bg= (LinearLayout) depositDialog.findViewById(R.id.li_bg);
        ImageLoader.loadString(url,im_bg);
        li_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                depositDialog.dismiss();
            }
        });
    }



    @Override
    protected void initListener() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //使用Glide查看图片
                if (depositList==null||depositList.isEmpty()){
                    return;
                }
                // Uses the index recorded by the grid click, or 0 if the user has not tapped the
                // grid yet.
                String picUrl=depositList.get(selectedPosition).getBuy_pic_url();
                // asBitmap makes Glide decode the picture into a Bitmap, which is what saveBitmap
                // compresses.
                Glide.with(mActivity).asBitmap().load(picUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        BonuspointChangeActivity.this.bitmap=bitmap;
                        // The save is done through handler instead of in the callback; the bitmap
                        // travels through the field, so a second download that finishes first can
                        // replace it.
                        Message message=new Message() ;
                        message.what=1;
                        handler.sendMessage(message);
                    }
                });
            }
        });
        im_jielong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer-service QR picture URL is cached under "cs_qrcode_pic"; if it is
                // empty, the right toolbar icon does nothing.
                String qrcodeUrl= SpUtils.getString("cs_qrcode_pic");
                if (!qrcodeUrl.isEmpty()){
                    showQrcodeDialog(qrcodeUrl);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter highlight and selectedPosition are updated first, so a later save
                // downloads this item's picture.
                depositAdapter.setSelection(i);
                selectedPosition=i;
                DisplayAbleSettingBean.Deposit deposit=depositList.get(i);
                // A non-empty picture URL shows the picture panel with that image and hides the
                // card form; an empty URL does the reverse.
                if (!deposit.getBuy_pic_url().isEmpty()){
                    //有集龙活动否则没有活的啊
                    li_active1.setVisibility(View.VISIBLE);
                    ImageLoader.loadString(deposit.getBuy_pic_url(), im_jielong);
                    li_active2.setVisibility(View.GONE);
                }else {//没有集龙活动
                    li_active1.setVisibility(View.GONE);
                    li_active2.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //线下兑换确定
                String card=ed_card.getText().toString().trim();
                String pwd=ed_pwd.getText().toString().trim();
                String url = AppConfig.apiUrl+"&app=bonuspoint&act=checkOfflineCard";
                HashMap<String, String> params = new HashMap<>();
                params.put("sn", card);
                params.put("pwd", pwd);
                HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String obj, String resultJson) {
                        // Only the "msg" field of the raw response is shown, whatever else the
                        // response contains.
                        JSONObject jsonObject=JSONObject.parseObject(resultJson);
                        String msg=jsonObject.getString("msg");
                        ToastsUtils.show(msg);
                    }

                    @Override
                    public void onError(HttpError error) {
                        ToastsUtils.show(error.getMessage());
                    }
                });
            }
        });

    }
    /**
     * 保存图片到图库
     */
    private void saveBitmap(Bitmap bitmap){
        // 1 means the JPEG file was written and closed; 0 means an IOException occurred.
        int saveResult=0;
        //创建位图的存储路径
        File file = new File(Environment.getExternalStorageDirectory(),"/DCIM/Camera/");
        if(!file.exists()){
            file = new File(Environment.getExternalStorageDirectory(),"/DCIM/");
            if(!file.exists()){
                file.mkdir();
            }
        }
        // A name like <milliseconds>.JPEG, so saves made in different milliseconds do not collide.
        String fileName = System.currentTimeMillis()+ ".JPEG";
        File imageFile = new File(file, fileName);
        try {
            imageFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // Quality 100 is the maximum JPEG quality; the finally block closes the stream
                // even if compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Reached only after close succeeds, so the success toast means the file is complete
            // on disk.
            saveResult=1;
        } catch (IOException e) {
            saveResult=0;
            e.printStackTrace();
        }
        // The toast reports only the file write; it is shown before the gallery insert below runs.
        if(1==saveResult) {
            Toast.makeText(mActivity, getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(mActivity, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
        }
        String insertedUrl=null;
        try {
            // insertImage copies the file into the media store and returns its URL, or null when
            // the insert does not succeed.
            insertedUrl=MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知图库更新
        if (insertedUrl==null) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
        }
    }
}
