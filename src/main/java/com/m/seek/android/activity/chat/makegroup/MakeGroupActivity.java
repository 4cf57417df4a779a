/*
 * Lets the user pick a group name and avatar, then either creates a new group chat or renames an
 * existing one. Tapping the avatar opens a chooser. Gallery (after the storage permission, code
 * 333) or camera (after the camera permission, code 222) return through onActivityResult with
 * codes 156 or 155. Both lead to cropImage, whose crop result (157) is decoded into photoBitmap
 * and uploaded with the UpYun form upload. A successful upload stores its result string in
 * uploadAttach, which the submit button needs along with a non-empty name. The file and URI fields
 * are set before each intent is launched and read back when its result arrives.
 */
package com.m.seek.android.activity.chat.makegroup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.m.seek.android.views.dialog.SelectImageListener;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeGroupActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitleCenter;
    private RoundedImageView tvFace;
    private EditText groupName;
    private ImageView imTake;
    private ImageView imInfo;
    private View imageView01;
    private Button btOk;

    /**
     * Absolute path of the camera photo, filled in when the camera result (155) arrives.
     */
    private String imagePath = null;
    /**
     * Both this and date are rebuilt on every uploadImage call and are only used to build the
     * upload directory.
     */
    private SimpleDateFormat dateFormat;
    private Date date;
    /**
     * Taken from the "ids" extra and sent as friend_uid when creating a group; stays null if the
     * extra is absent.
     */
    private String friendUid;

    private SelectImageListener imageSelectListener;
    /**
     * Points first at the cache directory and then at the photo file inside it, so after
     * openCamera it names the expected camera output.
     */
    private File imageFile;
    private String selectedImagePath;
    /**
     * URI of the crop output file, set by cropImage and read back when the crop result (157)
     * arrives.
     */
    private Uri imageUri;
    /**
     * Zero selects create mode on submit; any other value selects renaming that room.
     */
    private int roomId;
    private Bitmap photoBitmap;
    /**
     * Filesystem path of imageUri, passed to uploadImage once cropping finishes.
     */
    private String cropOutputPath;
    /**
     * Starts empty and becomes non-empty only after a successful upload; updateSubmitButton keeps
     * the button disabled while it is empty, and it is sent as the attach field.
     */
    private String uploadAttach = "";
    private String uploadDirectory;

    @Override
    public int getContentViewId() {
        return R.layout.activity_creat_group;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.edit_group_mes));
        // Read without a null check on the intent, unlike the room_id lookup below.
        friendUid = getIntent().getStringExtra("ids");
        if (getIntent() != null && getIntent().getStringExtra("room_id") != null) {
            // Integer.valueOf throws NumberFormatException for a non-numeric extra; for example
            // "12" gives roomId 12 and edit mode, while an absent extra leaves 0 and create mode.
            roomId = Integer.valueOf(getIntent().getStringExtra("room_id"));
        }
    }

    @Override
    protected void findViewByids() {
        // Only setImagePath is called on this listener in this class.
        imageSelectListener = new SelectImageListener(mActivity, null);
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        tvTitleCenter = (TextView) this.findViewById(R.id.tv_title_center);
        imInfo = (ImageView) this.findViewById(R.id.im_info);
        tvFace = (RoundedImageView) findViewById(R.id.tv_face);
        imTake = (ImageView) this.findViewById(R.id.im_take);
        groupName = (EditText) this.findViewById(R.id.group_name);
        imageView01 = (View) this.findViewById(R.id.ImageView01);
        btOk = (Button) findViewById(R.id.bt_ok);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The codes match the requestPermissions calls in the chooser, so a grant resumes the
        // exact action that was interrupted.
        switch (requestCode) {
            case 222:
                // An empty grantResults array, which occurs when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(mActivity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 333:
                boolean isGrand = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isGrand) {
                    openImageSelector();
                } else {
                    ToastsUtils.show("请开启应用相册权限");
                }
                break;
            default:
                // Codes not issued here go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item positions follow the order of the infos list below: 0 local image, 1
                // camera shot, 2 cancel.
                PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(mActivity);
                builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            // On API 23 and up, missing storage permission triggers a request and
                            // returns early, which also skips dismissing the popup; the gallery
                            // opens later from onRequestPermissionsResult.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 333);
                                    return;
                                }
                                openImageSelector();
                            } else {
                                openImageSelector();
                            }

                        } else if (position == 1) {
                            // Same pattern for the camera: request code 222, then openCamera runs
                            // from onRequestPermissionsResult once it is granted.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(mActivity,
                                        Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat
                                            .requestPermissions(mActivity,
                                                    new String[]{Manifest.permission.CAMERA},
                                                    222);
                                    return;
                                }
                                openCamera();
                            } else {
                                openCamera();
                            }
                        } else {
                            builder.dimss();
                        }
                        // Reached after the gallery or camera is launched, or after cancel, so the
                        // popup closes in those cases.
                        builder.dimss();
                    }
                });
                List<String> infos = new ArrayList();
                infos.add(getString(R.string.local_image));
                infos.add(getString(R.string.camera_shot));
                infos.add(getString(R.string.cancle));
                // Builds and shows the popup from the three labels.
                builder.create(infos);
            }
        });
        groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the name at 32 characters; pasting 40 keeps the first 32. setText fires
                // afterTextChanged again with 32 characters, which passes this check, so it stops
                // after one extra round.
                if (s.toString().length() > 32) {
                    String content = s.toString().substring(0, 32);
                    groupName.setText(content);
                }
                // Runs on every edit so the button state follows the name length.
                updateSubmitButton();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupNames = groupName.getText().toString();
                // An empty name is replaced by the default group-session string before sending.
                if ("".equals(groupNames)) {
                    groupNames = getString(R.string.group_session);
                }
                // Edit mode updates only the title field of the existing room, with the current
                // attach value sent along.
                if (roomId != 0) {
                    String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=set_field");
                    Map<String, String> values = new HashMap<>();
                    values.put("list_id", roomId + "");
                    values.put("field", "title");
                    values.put("value", groupNames);
                    values.put("attach", uploadAttach);
                    // Uses the raw callback: parseNetworkResponse hands back the body text, and
                    // onResponse parses it as JSON and shows its "msg" value.
                    HttpRequestUtil.post(mActivity, url, values, new com.quadavio.library.http.callback.RequestCallback() {

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastsUtils.show(e.toString());
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            if (response != null) {
                                JSONObject jsonObj = null;
                                try {
                                    jsonObj = new JSONObject(response.toString());
                                    ToastsUtils.show(jsonObj.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=create");
                    Map<String, String> values = new HashMap<>();
                    values.put("friend_uid", friendUid);
                    values.put("title", groupNames);
                    values.put("attach", uploadAttach);
                    // Create mode: the response is parsed into a RoomInfoBean and passed to
                    // onSuccess with the server message.
                    HttpRequestUtil.postForBean(mActivity, url, values,
                            new com.m.seek.android.framework.callback.HttpCallback<RoomInfoBean>() {

                                @Override
                                public void onSuccess(RoomInfoBean data, String msg) {
                                    handleRoomCreated(data, msg);
                                }

                                @Override
                                public void onError(HttpError error) {
                                    ToastsUtils.show(error.getDisplayMessage());
                                }

                                // Saves the room locally, then opens ChatDetailActivity with its
                                // list id and into_type "creat_room"; a null bean does nothing.
                                public void handleRoomCreated(RoomInfoBean roomBean, String msg) {
                                    if (roomBean != null) {
                                        if (roomBean != null) {
                                            roomBean.save();
                                        }
                                        Intent intent = new Intent(mActivity, ChatDetailActivity.class);
                                        intent.putExtra("room_id", roomBean.getList_id());
                                        intent.putExtra("into_type", "creat_room");
                                        mActivity.startActivity(intent);
                                        Anim.in(mActivity);
                                    }
                                }
                            });
                }
            }
        });
    }

    // 打开相册
    private void openImageSelector() {
        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", false);
        // 选择模式
        intent.putExtra("select_count_mode", 0);
        // 默认选择
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, 156);
        Anim.in(mActivity);
    }

    //打开相机
    private void openCamera() {
        // Creates the cache directory under external storage if needed, then names the photo by
        // the current millisecond time, such as <millis>.jpg.
        imageFile = new File(Environment.getExternalStorageDirectory(),
                "mseek/image_cache");
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        imageFile = new File(imageFile, System.currentTimeMillis() + ".jpg");
        // The FileProvider authority is the package name; the URI is handed to the camera as the
        // output target with a read grant.
        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE").putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName(), imageFile)
        ).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(getImageByCamera, 155);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the existence of the expected file is checked, not resultCode, before the photo
        // goes to cropping.
        if (requestCode == 155) {//相机
            if (imageFile != null && imageFile.exists()) {
                imagePath = imageFile.getAbsolutePath();
                imageSelectListener.setImagePath(imagePath);
                cropImage(imagePath);
            }
        } else if (requestCode == 156) {//相册
            // 获取返回的图片列表
            if (data != null) {
                // Only the first selected path is used.
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    selectedImagePath = paths.get(0);
                    imageSelectListener.setImagePath(selectedImagePath);
                    cropImage(selectedImagePath);
                }
            }
        } else if (requestCode == 157) {
            // The crop result (157) is read from imageUri rather than from the returned intent; a
            // missing file leaves photoBitmap unchanged and still goes on to the upload.
            if (data != null) {
                InputStream in = null;
                try {
                    in = getContentResolver().openInputStream(imageUri);
                    // The bitmap is not shown yet; it appears only after the upload succeeds.
                    photoBitmap = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // cropOutputPath is the same file that imageUri points to.
                uploadImage(cropOutputPath);
            }
        }
    }

    /**
     * 裁剪图片
     */
    public void cropImage(String path) {
        Uri outputUri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 the source image goes to the crop app as a FileProvider content URI with a
        // read grant; older versions pass a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            outputUri = createFileProviderUri(mActivity, path);

        } else {
            outputUri = createFileUri(mActivity, path);
        }
        intent.setDataAndType(outputUri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // 裁剪宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪图片大小
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("return-data", false);
        // Second-level timestamps name the output, so two crops in the same second target the same
        // file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

        String MSEEK_SAVEPATH = Environment.getExternalStorageDirectory().toString() + "/MSeek/image/";
        String pathStr = MSEEK_SAVEPATH + simpleDateFormat.format(new Date()) + ".png";
        // createFileUri creates the file and its directories before the crop app writes to it.
        imageUri = createFileUri(mActivity, pathStr);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cropOutputPath = imageUri.getPath();
        startActivityForResult(intent, 157);
    }

    /**
     * Makes sure the file exists before building the content URI: the first branch creates it when
     * mkdirs just made the parent, and the second check covers a parent that already existed,
     * where mkdirs returns false. An IOException is logged and a URI is still returned.
     */
    public static Uri createFileProviderUri(Activity activity, String path) {
        File imageFile = new File(path);
        if (null != imageFile) {
            try {
                if (!imageFile.exists() && imageFile.getParentFile().mkdirs()) {
                    imageFile.createNewFile();
                }
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName(), imageFile);
    }

    /**
     * Same file preparation as createFileProviderUri, but returns a plain file URI.
     */
    public static Uri createFileUri(Activity activity, String path) {
        File imageFile = new File(path);
        if (null != imageFile) {
            try {
                if (!imageFile.exists() && imageFile.getParentFile().mkdirs()) {
                    imageFile.createNewFile();
                }
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Uri.fromFile(imageFile);
    }


    /**
     * Form-uploads the file through the UpYun UploadManager with a content-md5 computed from the
     * file contents.
     */
    private void uploadImage(String path) {
        LogUtils.log("uploadFileNew.localPath=" + path);
        final File file = new File(path);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bucket", "YOUR_UPYUN_BUCKET");
        date = new Date();
        dateFormat = new SimpleDateFormat("/yyyy/MMdd/HH");
        uploadDirectory = dateFormat.format(date);
        // The save key is the hour-level directory from dateFormat followed by the literal
        // {random32}{.suffix} placeholders.
        paramsMap.put("save-key", uploadDirectory + "/" + "{random32}" + "{.suffix}");
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        paramsMap.put("return-url", "httpbin.org/post");
        UpCompleteListener completeListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                LogUtils.log("上传结果" + file.getName() + ".isSuccess=" + isSuccess + ":" + result);
                if (isSuccess) {
                    uploadAttach = result;
                    updateSubmitButton();
                    tvFace.setImageBitmap(photoBitmap);
                    imTake.setVisibility(View.GONE);
                }
            }
        };
        String blockSecret = "YOUR_UPYUN_FORM_API_SECRET";
        UploadManager.getInstance().formUpload(file, paramsMap, blockSecret, completeListener, null);
    }

    /**
     * Disables first and re-enables only when both the name and uploadAttach are non-empty, so
     * either one missing leaves the button disabled.
     */
    private void updateSubmitButton() {
        btOk.setEnabled(false);
        if (groupName.getText().toString().length() > 0 && uploadAttach.length() > 0) {
            btOk.setEnabled(true);
        }
    }
}
