/*
 * Shows a group's QR code and lets the user save it to the gallery. init reads the room id and
 * role flag from the intent, builds a per-room file path and requests the QR data with an empty
 * expiry. parseResponse fills the name, level badge, avatar and expiry texts, then hands the QR
 * content to generateQrCode, which draws it into that file on a worker thread and shows it. Owners
 * and admins can pick 7 to 30 days or permanent in a dialog, which requests the code again. The
 * save button snapshots the QR layout as a JPEG in the public DCIM folder.
 */
package com.m.seek.android.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.QRCodeUtil;
import com.m.seek.android.utils.TimeUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:群二维码
 */
public class GroupScanActivity extends BaseActivity {

    /**
     * Layout captured into a bitmap when the save button is tapped, so everything drawn inside it
     * ends up in the saved image.
     */
    private LinearLayout li_qcode;
    /**
     * 返回键，
     */
    private ImageView erwei_left_img;
    /**
     * 群头像
     */
    private ImageView usertouxiang;
    /**
     * 群等级图像
     */
    private ImageView group_level;
    /**
     * 群名称
     */
    private TextView tv_group_name;
    /**
     * 二维码
     */
    private ImageView erweima;
    /**
     * Tapping it saves the QR layout; parseResponse hides it and shows can_shape when the group
     * does not allow invites.
     */
    private TextView save_img;
    /**
     * 二维码保存路径
     */
    private String mQrPathName;
    /**
     * 二维码有效期
     */
    private LinearLayout li_eq_validity_period;
    /**
     * Label of the current validity, written both when the dialog is confirmed and when a server
     * response arrives.
     */
    private TextView tv_eq_validity_period;
    /**
     * 是否为群主或者管理员
     */
    private boolean isMasterOrAssistant;
    /**
     * 二维码尺寸
     */
    private int qrSize = 500;
    /**
     * Taken from the "room_id" extra (0 when absent); sent as list_id and used in the QR file
     * name.
     */
    private int roomId;
    /**
     * Created once in init; its child views are looked up again and their listeners set again each
     * time the validity row is tapped.
     */
    private AlertDialogView validityDialog;
    private LinearLayout li_all;
    private LinearLayout li_dialog;
    private ImageView img_reduce;
    private EditText ed_days;
    private ImageView img_add;
    private RadioButton rb_switch_day;
    private RadioButton rb_perpetual;
    private TextView tv_cancel;
    private TextView tv_sure;
    /**
     * 默认7天有效期
     */
    private int days = 7;
    /**
     * Shown in place of save_img when the response says invites are not allowed.
     */
    private TextView can_shape;
    /**
     * Shows when the current code expires, built from the server's preset days and endTime.
     */
    private TextView tv_qr_time;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_scan;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // init reads li_eq_validity_period and tv_eq_validity_period, so findViewByids must
        // already have run before it.
        validityDialog = new AlertDialogView(mActivity, R.layout.er_code_popwindow);
        ttvTitle.setVisibility(View.GONE);
        roomId = getIntent().getIntExtra("room_id", 0);
        // Example: room 12 gives "<files dir>/qr_12.jpg"; each new code for that room is written
        // to the same file.
        mQrPathName = getInnerSDCardPath(this) + File.separator + "qr_" + roomId + ".jpg";
        isMasterOrAssistant=getIntent().getBooleanExtra("isMasterOrAssistant",false);
        // Only owners and admins see the validity row; its first label shows 7, matching the
        // default of days.
        if (isMasterOrAssistant){
            li_eq_validity_period.setVisibility(View.VISIBLE);
            tv_eq_validity_period.setText(String.format(getString(R.string.eq_validity_period),"7"));
        }else {
            li_eq_validity_period.setVisibility(View.GONE);
        }

        //首次请求不指定有效期
        requestQrCode("");


    }

    @Override
    protected void initListener() {
        //设置二维码有效期
        li_eq_validity_period.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validityDialog.setView(new EditText(mActivity));
                validityDialog.show();
                li_all = (LinearLayout) validityDialog.findViewById(R.id.li_all);
                li_dialog = (LinearLayout) validityDialog.findViewById(R.id.li_dialog);
                img_reduce = (ImageView) validityDialog.findViewById(R.id.img_reduce);
                ed_days = (EditText) validityDialog.findViewById(R.id.ed_days);
                img_add = (ImageView) validityDialog.findViewById(R.id.img_add);
                rb_switch_day = (RadioButton) validityDialog.findViewById(R.id.rb_switch_day);
                rb_perpetual = (RadioButton) validityDialog.findViewById(R.id.rb_perpetual);
                tv_cancel = (TextView) validityDialog.findViewById(R.id.tv_cancel);
                tv_sure = (TextView) validityDialog.findViewById(R.id.tv_sure);
                // days keeps the last value set with the +/- buttons across openings; selection
                // index 1 is the end of the single-digit default "7".
                ed_days.setText(days + "");
                ed_days.setSelection(1);
                li_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拦截点击，避免点击对话框内容时关闭对话框
                    }
                });
                // Returning false lets the EditText still take the touch itself for focus and
                // cursor placement.
                ed_days.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ed_days.setCursorVisible(true);// 再次点击显示光标
                        }
                        return false;
                    }
                });
                // li_all is the area around the dialog body; taps inside the body stop at
                // li_dialog's empty listener and do not reach it.
                li_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validityDialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validityDialog.dismiss();

                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This value goes to the server as set_exp_day; "9999" is what
                        // parseResponse also shows as permanent.
                        String exp_day = "";
                        if (rb_perpetual.isChecked()) {
                            exp_day = "9999";
                            tv_eq_validity_period.setText(getString(R.string.permanent));
                        } else {
                            // Typed text is checked here: "abc" or "" gives the minimum-days
                            // toast, "5" the same, "31" the maximum toast, "15" passes. A typed
                            // value does not change days; only the +/- buttons do.
                            exp_day = ed_days.getText().toString();
                            try {
                                Integer.parseInt(exp_day);
                            } catch (NumberFormatException e) {
                                ToastsUtils.show(getString(R.string.qr_seven));
                                return;
                            }
                            if (Integer.parseInt(exp_day) < 7) {
                                ToastsUtils.show(getString(R.string.qr_seven));
                                return;
                            } else if (Integer.parseInt(exp_day) > 30) {
                                ToastsUtils.show(getString(R.string.qr_thirty));
                                return;
                            }
                            tv_eq_validity_period.setText(String.format(getString(R.string.eq_validity_period), exp_day));
                        }
                        // The old QR is swapped for a placeholder right away; the new image
                        // replaces it only if the request and generation succeed.
                        requestQrCode(exp_day);
                        erweima.setImageResource(R.drawable.default_image_small);
                        validityDialog.dismiss();
                    }
                });
                // When the dialog opens, the +/- buttons are enabled or disabled to match
                // whichever option is already checked.
                if (rb_perpetual.isChecked()) {
                    img_reduce.setClickable(false);
                    img_add.setClickable(false);
                }
                if (rb_switch_day.isChecked()) {
                    img_reduce.setClickable(true);
                    img_add.setClickable(true);
                }
                // Each option unchecks the other when checked and switches the +/- buttons, so day
                // counting is only possible while the day option is chosen.
                rb_switch_day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            rb_perpetual.setChecked(false);
                            img_reduce.setClickable(true);
                            img_add.setClickable(true);
                        }

                    }
                });
                rb_perpetual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            rb_switch_day.setChecked(false);
                            img_reduce.setClickable(false);
                            img_add.setClickable(false);
                        }

                    }
                });
                // Decrements and clamps: with days at 7, 7 becomes 6, is reset to 7 and the
                // minimum toast is shown. The cursor is then moved to the end of the new text.
                img_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        days--;
                        if (days < 7) {
                            days = 7;
                            ToastsUtils.show(getString(R.string.qr_seven));
                        }
                        String s = days + "";
                        ed_days.setText(s);
                        ed_days.setSelection(s.length());
                    }
                });
                // Increments and clamps the same way at the top: 30 becomes 31, is reset to 30 and
                // the maximum toast is shown.
                img_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        days++;
                        if (days > 30) {
                            days = 30;
                            ToastsUtils.show(getString(R.string.qr_thirty));
                        }
                        String s = days + "";
                        ed_days.setText(s);
                        ed_days.setSelection(s.length());
                    }
                });
            }
        });
    }


    /**
     * 请求二维码数据
     */
    private void requestQrCode(final String day) {
        // Sends list_id and set_exp_day to the chat_group qr_code action; day is "" on the first
        // call, otherwise a day count or "9999".
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=chat_group&act=qr_code");
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("list_id", String.valueOf(roomId));
        hashMap.put("set_exp_day", day);
        // onError is empty, so a failed request leaves the screen as it was, with no new QR and
        // unchanged labels.
        HttpRequestUtil.post(this, url, hashMap, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                parseResponse(data, msg);
            }

            // Missing plain fields fall back to "" or 0 through optString/optLong, but a missing
            // "_group" object throws at getJSONObject and skips the group fields, the QR
            // generation and the invite check.
            private void parseResponse(String data, String msg) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    String qr_code=jsonObject.optString("group_qr_code");
                    long endTime=jsonObject.optLong("endTime",0);
                    String  pre_set_exp_day = jsonObject.optString("pre_set_exp_day");
                    // Example: a preset of "15" sets the label to 15 days and the time text to
                    // "15" + within-days text + endTime formatted by TimeUtils + ago text.
                    if ("9999".equals(pre_set_exp_day)) {
                        tv_qr_time.setText(String.format(getString(R.string.tv_qr_time), getString(R.string.tx_permanent)));
                        tv_eq_validity_period.setText(getString(R.string.permanent));
                    } else {
                        tv_eq_validity_period.setText(String.format(getString(R.string.eq_validity_period), pre_set_exp_day));
                        tv_qr_time.setText(String.format(getString(R.string.tv_qr_time), pre_set_exp_day + getString(R.string.within_days) + TimeUtils.getMDayTime(endTime, mActivity) + getString(R.string.ago)));
                    }

                    JSONObject groupJson= jsonObject.getJSONObject("_group");
                    // 处理群组数据
                    String groupName=groupJson.optString("title");
                    String iconUrl=groupJson.optString("face_pic");
                    String level=groupJson.optString("group_level");
                    // allow_invite is read from the top-level object, not from "_group"; any value
                    // other than "1", including absent, counts as not allowed.
                    boolean allow_invite = jsonObject.optString("allow_invite").equals("1");
                    // Level "0" shows the first badge; every other value, including an absent one
                    // (""), shows the second.
                    if ("0".equals(level)) {
                        group_level.setImageResource(R.drawable.n_group_level1);
                    } else {
                        group_level.setImageResource(R.drawable.n_group_level2);
                    }
                    tv_group_name.setText(groupName);
                    // The avatar is loaded only when face_pic is non-empty; otherwise the view
                    // keeps whatever image it had.
                    if (!"".equals(iconUrl)) {
                        UnitSociax.displayImage(iconUrl, usertouxiang);
                    }
                    generateQrCode(qr_code);
                    // Visibility is only changed when invites are disallowed; when allowed, the
                    // layout's own visibility stays.
                    if(!allow_invite){
                        save_img.setVisibility(View.GONE);
                        can_shape.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(HttpError error) {
            }
        });

    }

    /**
     * 获取app文件存储路径，优先使用外部存储
     *
     * @param context
     * @return
     */
    private String getInnerSDCardPath(Context context) {
        // Prefers the app-specific external files folder when storage is mounted and that folder
        // is available; otherwise it falls back to the internal files folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 生成二维码
     *
     * @param url
     */
    private void generateQrCode(final String url) {
        //在非UI主线程中生成大尺寸二维码
        //Get screen width and height
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width sets the QR size before the worker thread starts, and the thread reads
        // qrSize from the field.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int densityDPI = dm.densityDpi;
        Log.v("屏幕数据如下",widthPixels+"  "+heightPixels+"  "+density+" "+densityDPI+"  ");
        // Examples: width 480 gives 480, 720 gives 620, 1000 gives 800, 1080 gives 780 (it falls
        // in the under-1500 branch), 1440 gives 1140, and 1600 or more gives 1000.
        if (widthPixels < 500) {
            qrSize = widthPixels;
        } else if (widthPixels < 780) {
            qrSize = widthPixels - 100;
        } else if (widthPixels < 1080) {
            qrSize = widthPixels - 200;
        } else if (widthPixels < 1500) {
            qrSize = widthPixels - 300;
        } else {
            qrSize = 1000;
        }
        // Encoding runs off the UI thread; only decoding the file into the ImageView is posted
        // back to it with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(mQrPathName);
                // A failed createNewFile is only logged; QRCodeUtil.createQRImage still gets the
                // path and reports its own result.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                boolean succeed = QRCodeUtil.createQRImage(url, qrSize, qrSize, null, mQrPathName);
                // When generation fails, nothing is posted, so the placeholder or previous image
                // stays.
                if (succeed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            erweima.setImageBitmap(BitmapFactory.decodeFile(mQrPathName));
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    protected void findViewByids() {
        // Binds the screen views and sets the save and back listeners; init depends on
        // li_eq_validity_period and tv_eq_validity_period being bound here.
        tv_qr_time = (TextView) findViewById(R.id.tv_qr_time);
        can_shape = (TextView) findViewById(R.id.can_shape);
        li_qcode = (LinearLayout) findViewById(R.id.li_qcode);
        erwei_left_img = (ImageView) findViewById(R.id.erwei_left_img);
        usertouxiang = (ImageView) findViewById(R.id.usertouxiang);
        group_level = (ImageView) findViewById(R.id.group_level);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        erweima = (ImageView) findViewById(R.id.erweima);
        save_img = (TextView) findViewById(R.id.save_img);
        save_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = captureView(li_qcode);
                saveToGallery(GroupScanActivity.this, bitmap);
            }
        });
        erwei_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        li_eq_validity_period = (LinearLayout) findViewById(R.id.li_eq_validity_period);
        tv_eq_validity_period = (TextView) findViewById(R.id.tv_eq_validity_period);

    }

    /**
     * 获取View的截图
     *
     * @param v 获取所在view
     * @return 该view的截图
     */
    public Bitmap captureView(View v) {
        // The view must already be laid out: Bitmap.createBitmap rejects a zero width or height,
        // and draw() renders the view at its current size.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * 保存Bitmap到相册
     *
     * @param context 上下文
     * @param bmp     需要保存的图片
     */
    public static void saveToGallery(Context context, Bitmap bmp) {
        // Saves into DCIM/Camera when it exists, otherwise into DCIM, which is created with mkdir
        // when missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/");
        if (!file.exists()) {
            file = new File(Environment.getExternalStorageDirectory(), "/DCIM/");
            if (!file.exists()) {
                file.mkdir();
            }
        }
        // Named after the current time in milliseconds, as "<millis>.JPEG", so each save makes a
        // new file.
        String fileName = System.currentTimeMillis() + ".JPEG";
        File mFile = new File(file, fileName);
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            try {
                // Quality 100; the stream is closed in finally even when compress or flush fails.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // The image is also registered with MediaStore; only when that fails does a scan
        // broadcast make the gallery show the file.
        String insertedUrl = null;
        try {
            insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), mFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知图库更新
        if (insertedUrl == null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile));
            context.sendBroadcast(intent);
        }
        // Shown once the file is written, whether the MediaStore insert or the scan broadcast made
        // it visible.
        Toast.makeText(context, context.getString(R.string.saved_successfully), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Finishes and plays the exit animation from Anim before the default back handling.
        this.finish();
        Anim.exit(this);
        super.onBackPressed();
    }


}
