/*
 * A dialog card showing a user's QR code, built from a UserQrBean: avatar, nickname, price, invite
 * code and the QR image. The constructor sets the layout, then finds the views, then fills them,
 * in that order because each step needs the one before. Tapping the card opens an action sheet
 * with a single save action. Saving draws the card's root view into a bitmap, writes it as a JPEG
 * in the image directory, asks the media scanner to index it and reports the path in a toast.
 */
package com.m.seek.android.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.model.common.UserQrBean;
import com.m.seek.android.utils.FileUtils2;
import com.quadavio.library.utils.StorageUtils;
import com.quadavio.library.glide.CircleTransform;
import com.quadavio.library.glide.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QrCodeDialog extends Dialog {

    private View rl_root;
    private Dialog mActionSheet;
    private Context mContext;

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_invite_code;
    private TextView tv_count;
    private ImageView iv_qr_code;
    private UserQrBean userQrInfo;


    public QrCodeDialog(Context context, UserQrBean userQrInfo) {
        super(context, R.style.Common_Dialog2);
        setContentView(R.layout.layout_qrcode_dialog);
        this.mContext = context;
        this.userQrInfo = userQrInfo;
        initView();
        setData();
    }

    private void initView() {
        rl_root = findViewById(R.id.rl_root);
        iv_head = ((ImageView) findViewById(R.id.iv_head));
        tv_name = ((TextView) findViewById(R.id.tv_name));
        tv_invite_code = ((TextView) findViewById(R.id.tv_invite_code));
        tv_count = ((TextView) findViewById(R.id.tv_count));
        iv_qr_code = ((ImageView) findViewById(R.id.iv_qr_code));

        // mActionSheet is assigned a few lines below, but the listener reads it only when clicked,
        // after construction has finished.
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionSheet.show();
            }
        });

        List<String> actions = new ArrayList<>();
        actions.add("保存二维码");
        // The sheet has a single action, so the position is ignored and any item saves.
        mActionSheet = DialogFactory.createActionSheet(mContext, actions,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // For the nickname "Tom" this gives "<imageDir>/Tom_QRCode.jpg"; with no
                        // bean it gives "<imageDir>/_QRCode.jpg".
                        String localFile = StorageUtils.getImageDir() + "/"
                                + (userQrInfo != null ? fileNamePart(userQrInfo.getNickname()) : "") + "_QRCode.jpg";
                        saveImage(localFile);
                        mActionSheet.dismiss();
                    }
                });

    }

    /**
     * Replaces both kinds of path separator so the nickname cannot add directory levels, e.g.
     * "a/b\c" becomes "a_b_c".
     */
    private static String fileNamePart(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    /**
     * With a null bean nothing is loaded and the layout keeps its default contents.
     */
    private void setData() {
        if (userQrInfo != null) {
            ImageLoader.with(mContext)
                    .load(userQrInfo.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(mContext))
                    .into(iv_head);

            tv_name.setText(userQrInfo.getNickname());
            tv_count.setText(userQrInfo.getPrice());
            tv_invite_code.setText(userQrInfo.getInvitecode());

            // Both images use the ALL disk cache strategy; only the avatar is cropped to a circle.
            ImageLoader.with(mContext)
                    .load(userQrInfo.getQrcode())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_qr_code);

        }
    }


    /**
     * Shows only if not already showing and the context is not a finishing Activity; a
     * non-Activity context passes the check.
     */
    public void showSelf() {
        if (!isShowing()) {
            if (mContext != null && !(mContext != null
                    && mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                show();
            }
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(String localFile) {
        if (userQrInfo != null) {

            try {
                File file = new File(localFile);
                // The bitmap is taken from rl_root, so the saved image is the whole card, not just
                // the QR image; 100 is passed as the quality argument.
                FileUtils2.saveLocalBitmap(file, createViewBitmap(rl_root), 100);
                // The scan broadcast lets gallery apps find the new file.
                MyApplication.getInstance().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Toast.makeText(mContext, "二维码保存在 " + localFile, Toast.LENGTH_LONG).show();

            } catch (IOException e1) {
                // A failed write is logged and reported with a toast.
                e1.printStackTrace();
                Toast.makeText(mContext, "二维码保存失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "无二维码信息", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The view must already be laid out, since createBitmap rejects a zero width or height; the
     * bitmap has the view's current size.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
}
