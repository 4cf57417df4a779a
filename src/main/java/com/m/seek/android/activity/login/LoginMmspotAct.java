/*
 * Collects a nickname, password, sex, region and avatar for an account arriving from a third-party
 * sign-in, whose openid, phone, country code, name and secret come in the intent, then registers
 * and logs that account in. Pressing next calls the verify endpoint. Its ids and tokens feed
 * register(), whose success calls loginWithPassword(), whose success calls fetchUserInfo() and
 * opens MainActivity; the chain stops at the first error. The avatar goes from a menu through a
 * permission check, gallery picker or camera, crop, decode, a temporary JPEG and a form upload,
 * and only the returned URL is sent at registration.
 */
package com.m.seek.android.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.EditLocationInfoActivity;
import com.m.seek.android.activity.common.Region;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.login.DetectionAccountBean;
import com.m.seek.android.model.login.RegisterBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.m.seek.android.views.dialog.SelectImageListener;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.util.PreferenceUtils;
import com.quadavio.library.util.StringUtils;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMmspotAct extends BaseActivity {

    private EditText nicknameInput;
    private EditText passwordInput;
    private LinearLayout cityLayout;
    private RadioGroup sexGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private RoundedImageView faceImage;
    private SmallDialog waitDialog;
    private TextView uploadFaceText;
    private SelectImageListener imageSelector;
    /**
     * Decoded cropped avatar; once it is non-null, onActivityResult sets avatarSelected, which
     * updateNextButton requires before it enables the button.
     */
    Bitmap avatarBitmap = null;
    String selectedImagePath = "";
    private Button nextButton;
    /**
     * Set true only in onActivityResult, after a bitmap exists, and never reset afterwards.
     */
    private boolean avatarSelected = false;
    private TextView cityText;
    /**
     * Region ids indexed by Region ordinal, filled from the location picker result (request 4002);
     * null until a region is picked.
     */
    private String[] regionIds;
    private int imageHeight;
    private int imageWidth;
    /**
     * The fields from here to oauthTokenSecret are filled by the verify response; register() sends
     * uid and both tokens.
     */
    int userId;
    String uid;
    String userIdPwd;
    String oauthToken;
    String oauthTokenSecret;
    private TextView accountText;
    /**
     * The default is overwritten in init by the "country_code" extra, even when that extra is
     * absent.
     */
    private String countryCode = "60";
    private String loginPhone;
    private String password;

    private String openId;

    private String phone;
    private String nickname;
    private String secret;
    private String sex;
    public static String uploadBucket = "mseek";
    /**
     * The braces are placeholders the upload service expands, so each avatar gets a dated path and
     * a random name that keeps the file's suffix.
     */
    private String saveKeyPattern = "/{year}/{mon}{day}/{hour}/{random32}{.suffix}";
    /**
     * Set only when the upload succeeds and its JSON parses; register() stops with a toast while
     * this is null.
     */
    private String avatarUrl;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login_mmspot;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        openId = getIntent().getStringExtra("openid");
        phone = getIntent().getStringExtra("phone");
        // The later password login uses this copy of the bound phone, not any field on the form.
        loginPhone = phone;
        countryCode = getIntent().getStringExtra("country_code");
        nickname = getIntent().getStringExtra("name");
        secret = getIntent().getStringExtra("secret");
    }

    @Override
    protected void findViewByids() {
        nicknameInput = findViewById(R.id.ed_name);
        passwordInput = findViewById(R.id.ed_password);
        waitDialog = new SmallDialog(this, getString(R.string.please_wait));
        waitDialog.setCanceledOnTouchOutside(false);
        uploadFaceText = findViewById(R.id.tv_uploadFace);
        imageSelector = new SelectImageListener(mActivity, uploadFaceText);
        nextButton = findViewById(R.id.bt_next_step);
        faceImage = findViewById(R.id.tv_face);
        cityText = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        sexGroup = findViewById(R.id.rg_sex);
        manRadio = findViewById(R.id.rb_man);
        womanRadio = findViewById(R.id.rb_woman);
        accountText = findViewById(R.id.tv_account);
    }

    @Override
    protected void initListener() {
        nicknameInput.setText(nickname);
        String accountStr = String.format(getString(R.string.binding_text), phone);
        accountText.setText(accountStr);
        setupSoftKeyboard();
        // Takes the initial sex from the tag of the button the layout marks as checked; the
        // listener below keeps it in sync. The tag string is what gets sent, not the visible
        // label.
        sex = ((RadioButton) findViewById(sexGroup.getCheckedRadioButtonId())).getTag().toString();

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = findViewById(i);
                sex = radioButton.getTag().toString();
            }
        });
        faceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarMenu(view);
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4002 is matched in onActivityResult, which fills the city text and
                // regionIds.
                ActivityStack.startActivityForResult(mActivity, EditLocationInfoActivity.class, 4002, null);
            }
        });
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers re-evaluate the next button after each edit, so it follows the
                // avatar and text state.
                updateNextButton();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification sends only the intent values; the form itself is checked in
                // register(), which runs after verify succeeds.
                String mUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=third&act=verify");
                HashMap<String, String> mRequestParams = new HashMap<>();
                mRequestParams.put("openid", openId);
                mRequestParams.put("phone", phone);
                mRequestParams.put("country_code", countryCode);
                mRequestParams.put("secret", secret);
                mRequestParams.put("third", "1");
                HttpRequestUtil.request(mActivity, mUrl, mRequestParams, new JsonHttpCallBack<DetectionAccountBean>() {
                    @Override
                    public void onSuccess(DetectionAccountBean detectionAccountBean, String msg) {
                        userId = Integer.parseInt(detectionAccountBean.getUser_id());
                        userIdPwd = detectionAccountBean.getUser_id_pwd();
                        uid = detectionAccountBean.getUid();
                        oauthToken = detectionAccountBean.getOauth_token();
                        oauthTokenSecret = detectionAccountBean.getOauth_token_secret();
                        // Registration waits for the verify tokens, so it can never be sent before
                        // them.
                        register();
                    }

                    @Override
                    public void onError(HttpError error) {
                        ToastsUtils.ShowToastString(mActivity, error.message);
                    }
                });
            }
        });
    }

    /**
     * Validates the form, then posts the registration with the verify tokens and the uploaded
     * avatar URL; on success it goes straight to the password login.
     */
    private void register() {
        String nickname = nicknameInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(nickname) || StringUtils.isEmpty(password)) {
            ToastsUtils.show(R.string.nickname_password_not_empty);
            return;
        }
        // Both the shown city text and at least one region id are required before sending.
        if (TextUtils.isEmpty(cityText.getText().toString().trim()) || regionIds.length == 0) {
            ToastsUtils.show(R.string.please_select_address);
            return;
        }
        if (avatarUrl == null) {
            ToastsUtils.show(R.string.please_upload_avatar);
            return;
        }
        // The loading dialog stays up through registration, login and the info fetch; each error
        // handler and the final success dismisses it.
        mLoadingDialog.show();
        String mUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=reg");
        HashMap<String, String> mRequestParams = new HashMap<>();
        String province = "", city = "", area = "", location = "";

        if (regionIds != null) {
            province = regionIds[Region.PROVINCE.ordinal()];
            city = regionIds[Region.CITY.ordinal()];
            area = regionIds[Region.AREA.ordinal()];
            // The parts are joined with no separator, e.g. province "A", city "B", area "C" give
            // location "ABC".
            location = province + city + area;
        }
        mRequestParams.put("uid", uid);
        mRequestParams.put("oauth_token", oauthToken);
        mRequestParams.put("oauth_token_secret", oauthTokenSecret);
        mRequestParams.put("userPwd", password);
        mRequestParams.put("uname", nickname);
        mRequestParams.put("intro", "");
        mRequestParams.put("sex", sex);
        mRequestParams.put("location", location);
        mRequestParams.put("province", province);
        mRequestParams.put("city", city);
        mRequestParams.put("area", area);
        mRequestParams.put("avatarUrl", avatarUrl);
        HttpRequestUtil.request(mActivity, mUrl, mRequestParams, new JsonHttpCallBack<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean loginBean, String msg) {
                // The response body is ignored; success alone triggers the login with the phone
                // and password just registered.
                loginWithPassword();
            }

            @Override
            public void onError(HttpError error) {
                ToastsUtils.show(R.string.reg_fail);
                mLoadingDialog.dismiss();
            }
        });
    }


    /**
     * Logs in with the bound phone and the typed password; it returns silently when either is
     * empty, leaving any dialog as it is.
     */
    private void loginWithPassword() {
        if (TextUtils.isEmpty(loginPhone) || TextUtils.isEmpty(password)) {
            return;
        }
        // When called from register() the dialog is already showing, so it is shown again only if
        // it was not.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setContent(getString(R.string.please_wait));
            mLoadingDialog.show();
        }
        String mUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=login");
        HashMap<String, String> mRequestParams = new HashMap<>();
        mRequestParams.put("phone", loginPhone);
        mRequestParams.put("userPwd", password);
        mRequestParams.put("country_code", countryCode);
        HttpRequestUtil.request(mActivity, mUrl, mRequestParams, new JsonHttpCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean, String msg) {
                // Installs the returned tokens and uid_pwd in the application before fetchUserInfo
                // is called below, so the info request runs after they are set.
                MyApplication.instance.initHttpParams(loginBean.getOauth_token(), loginBean.getOauth_token_secret(), loginBean.getUid_pwd());
                SessionManager.getInstance().setUid(Long.parseLong(loginBean.getUid()));
                loginBean.setIslogin(true);
                // The bean is flagged as logged in before it is stored, so the stored record marks
                // the current session.
                DbHelper.getInstance().put(loginBean);
                fetchUserInfo(loginBean);
                LogUtils.log("Login", msg);
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.dismiss();
                ToastsUtils.show(error.message);
                LogUtils.log("Login", error.toString());
            }
        });

    }

    /**
     * Saves uid_pwd and the QR code in preferences, then requests the user's info. On success it
     * caches the raw JSON under the uid, opens MainActivity with is_register set, and closes this
     * screen through onBackPressed.
     */
    private void fetchUserInfo(LoginBean loginBean) {
        PreferenceUtils.putString("uid_pwd", loginBean.getUid_pwd()); // the About page's QR code
        PreferenceUtils.putString("user_qr_code", loginBean.getUser_qr_code());
        String mUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=info");
        HashMap<String, String> mRequestParams = new HashMap<>();
        mRequestParams.put("user_id", loginBean.getUid());
        HttpRequestUtil.request(mActivity, mUrl, mRequestParams, new JsonHttpCallBack<NewUserInfoBean>() {
            @Override
            public void onSuccess(NewUserInfoBean newUserInfoBean, String msg) {
                LogUtils.log("btLogin", msg);
                // Stores the whole response text, not just the parsed bean, keyed by the returned
                // uid.
                NewUserInfoBean.updateUserJsonData(String.valueOf(newUserInfoBean.getUid()), msg);
                mLoadingDialog.dismiss();
                ToastsUtils.show(R.string.reg_success);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_register", true);
                ActivityStack.startActivity(mActivity, MainActivity.class, bundle);
                mActivity.onBackPressed();
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.dismiss();
                ToastsUtils.show(error.message);
                LogUtils.log("Login", error.toString());
            }
        });
    }

    public void setupSoftKeyboard() {
        UnitSociax.setSoftKeyBoard(nicknameInput, this);
        UnitSociax.setSoftKeyBoard(passwordInput, this);

    }

    /**
     * Disables first and re-enables only when an avatar exists and both fields have at least one
     * character, e.g. an empty password always leaves it disabled.
     */
    private void updateNextButton() {
        nextButton.setEnabled(false);
        if (avatarSelected && nicknameInput.getText().toString().length() > 0 && passwordInput.getText().toString().length() > 0) {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Menu index 0 opens the gallery, 1 the camera, and any other index closes the menu, matching
     * the order of the list built below. On Android 6.0 and later each action first needs a
     * runtime permission, requested with code 333 (storage) or 222 (camera).
     */
    private void showAvatarMenu(View view) {
        final PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(view.getContext());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission
                                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 333);
                        } else {
                            openImagePicker();
                        }
                    } else {
                        openImagePicker();
                    }
                } else if (i == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission
                                .CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 222);
                        } else {
                            imageSelector.cameraImage();
                        }
                    } else {
                        imageSelector.cameraImage();
                    }

                } else {
                    builder.dimss();
                }
            }
        });
        List<String> mStringList = new ArrayList<>();
        mStringList.add(getString(R.string.attach_picture));
        mStringList.add(getString(R.string.attach_take_pic));
        mStringList.add(getString(R.string.cancel));
        builder.create(mStringList);
    }

    /**
     * Repeats the action the permission was requested for when the first result is granted,
     * otherwise shows a toast; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageSelector.cameraImage();
                } else {
                    Toast.makeText(mActivity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 333: {
                boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    openImagePicker();
                } else {
                    ToastsUtils.show("请开启应用相册权限");
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    /**
     * Opens the image selector for exactly one image, without its own camera entry and with
     * nothing preselected; the result returns as request 156.
     */
    private void openImagePicker() {
        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        startActivityForResult(intent, 156);
    }

    /**
     * Only RESULT_OK results are handled. Each image path leads to cropping, and the cropped
     * result (157) is decoded and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 155: {
                    // Sends the path held by imageSelector to cropping and records it as the
                    // selected path.
                    imageSelector.startPhotoZoom(imageSelector.getImagePath());
                    selectedImagePath = imageSelector.getImagePath();
                }
                break;
                case 156: {
                    List<String> mPathList = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used; an empty or missing list leaves
                    // everything unchanged.
                    if (mPathList != null && mPathList.size() > 0) {
                        selectedImagePath = mPathList.get(0);
                        imageSelector.startPhotoZoom(selectedImagePath);
                    }
                }
                break;
                case 157: {
                    // Decodes the image at imageSelector's path and uploads it; an empty path
                    // skips both steps.
                    if (!TextUtils.isEmpty(imageSelector.getImagePath())) {
                        avatarBitmap = imageSelector.decodeAsBitmap(imageSelector.getImagePath());
                        uploadAvatar();
                    }
                }
                break;
                case 4002:
                    String[] abbrNames = data.getStringArrayExtra("extra_abbr_names");
                    regionIds = data.getStringArrayExtra("extra_abbr_ids");
                    StringBuilder builder = new StringBuilder();
                    // Joins the non-empty names with a trailing space, e.g. ["A", "", "C"] gives
                    // "A C ".
                    for (String abbrName : abbrNames) {
                        if (!TextUtils.isEmpty(abbrName)) {
                            builder.append(abbrName).append(" ");
                        }
                    }
                    cityText.setText(builder.toString());
                    break;
            }
            // Runs after every OK result, so the flag turns on as soon as any bitmap has been
            // decoded, even before its upload finishes.
            if (avatarBitmap != null) avatarSelected = true;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap to the temporary JPEG and sends it as a form upload with the bucket, save
     * key and the file's MD5. The completion callback shows the avatar and re-checks the next
     * button on success, or shows a toast on failure. Both paths dismiss the wait dialog and
     * delete the temporary file.
     */
    private void uploadAvatar() {
        waitDialog.show();
        Map<String, Object> paramsMap = new HashMap<>();

        //  云空间名，即 bucket 名称
        paramsMap.put("bucket", uploadBucket);

        // 文件保存路径
        paramsMap.put("save-key", saveKeyPattern);

        File file = saveBitmapToFile(avatarBitmap);
        // 表单校验字段
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        // 同步返回类型
        paramsMap.put("return-url", "httpbin.org/post");

        // 上传进度回调
        UpProgressListener progressListener = new UpProgressListener() {
            @Override
            public void onRequestProgress(final long bytes, final long total) {
            }
        };

        // 上传结果回调
        UpCompleteListener completeListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                if (isSuccess) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A JSONException here leaves avatarUrl unset, so register() keeps
                        // refusing even though the upload succeeded.
                        imageHeight = json.getInt("image-height");

                        imageWidth = json.getInt("image-width");
                        avatarUrl = json.getString("url");
                        faceImage.setImageBitmap(avatarBitmap);
                        updateNextButton();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mActivity, R.string.upload_false, Toast.LENGTH_LONG).show();
                }
                waitDialog.dismiss();
                deleteFaceFile();
            }
        };

        UploadManager.getInstance().formUpload(file, paramsMap,
                "YOUR_UPYUN_FORM_API_KEY", completeListener, progressListener);
    }

    /*
        删除本地临时头像文件
     */
    public void deleteFaceFile() {

        // Deletes the same mseek_face/face.jpg that saveBitmapToFile writes, creating the folder
        // first if it is missing.
        File faceDir = new File(Environment.getExternalStorageDirectory(), "mseek_face");
        if (!faceDir.exists()) faceDir.mkdir();
        File faceFile = new File(faceDir, "face.jpg");
        if (faceFile.exists()) faceFile.delete();

    }

    /**
     * Overwrites one fixed path on each call, at JPEG quality 100. On IOException the trace is
     * printed and the File is still returned, so the caller may get a missing or partial file.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {

        File faceDir = new File(Environment.getExternalStorageDirectory(), "mseek_face");
        if (!faceDir.exists()) faceDir.mkdir();
        File faceFile = new File(faceDir, "face.jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(faceFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将图片压缩到流中
                bos.flush();//输出
            } finally {
                bos.close();//关闭
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return faceFile;
    }

}
