/*
 * Lets the user pick a background theme and hands the choice back to the calling screen as an
 * activity result. The choice is either a built-in image from a two-column grid or the user's own
 * picture from the album or camera. Tapping the item whose img_id is 1 opens a three-option popup.
 * On API 23+, the album and camera options first check their runtime permission, request it under
 * codes 333 and 222, and resume in onRequestPermissionsResult once it is granted. Any other item
 * returns its img_id with result code 224, while album and camera pictures come back through
 * onActivityResult and are forwarded with result codes 156 and 107.
 */
package com.m.seek.android.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.mine.DefThemeAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.PopupWindowListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class DefThemeActivity extends BaseActivity {
    private RecyclerView recyclerView;

    /**
     * Target file for the camera picture. It is set in openCamera before the capture starts, saved
     * in onSaveInstanceState and restored in init, so onActivityResult can still return it after
     * the activity is recreated.
     */
    private File m_MyTempFile;

    private int selectedThemeIndex = -1;


    @Override
    public int getContentViewId() {
        return R.layout.activity_deftheme;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Restores the pending camera file if the system recreated the activity while the camera
        // app was in front.
        if (savedInstanceState != null) {
            m_MyTempFile = (File) savedInstanceState.getSerializable("m_MyTempFile");
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Position 0 spans both columns, so the first item is a full-width row. Every later item
        // takes one of the two columns; for example, positions 1 and 2 share the second row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        DefThemeAdapter adapter = new DefThemeAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemClick(new DefThemeAdapter.OnThemeItemClick() {
            @Override
            public void onClick(int img_id, int position) {
                // img_id 1 marks the custom-picture entry, which opens the source chooser instead
                // of returning a result.
                if (img_id == 1) {
                    PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(DefThemeActivity.this);
                    builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Popup positions follow the order of pictureSourcesList below: 0 is
                            // album, 1 is camera and 2 is cancel.
                            if (position == 0) {
                                // Below API 23, permissions are granted at install time, so the
                                // picker opens directly.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // Request code 333 routes the answer to the album branch
                                        // of onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 333);
                                    } else {
                                        openAlbumPicker();
                                    }
                                } else {
                                    openAlbumPicker();
                                }
                            } else if (position == 1) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        // Request code 222 routes the answer to the camera branch
                                        // of onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 222);
                                    } else {
                                        openCamera();
                                    }
                                } else {
                                    openCamera();
                                }
                            } else {
                                builder.dimss();
                            }
                        }
                    });
                    List<String> pictureSourcesList = new ArrayList<>();
                    pictureSourcesList.add(getString(R.string.select_from_album));
                    pictureSourcesList.add(getString(R.string.attach_take_pic));
                    pictureSourcesList.add(getString(R.string.cancel));
                    // Shows the popup with these three labels; their order fixes the positions
                    // checked in the listener above.
                    builder.create(pictureSourcesList);
                } else {
                    selectedThemeIndex = position;
                    Intent intent = new Intent();
                    intent.putExtra("imgId", img_id);
                    // Result code 224 tells the caller that a built-in theme was chosen, and the
                    // imgId extra says which one.
                    setResult(224, intent);
                    finish();
                    Anim.exit(DefThemeActivity.this);
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes the action the user asked for once the matching permission is granted. An empty
        // grantResults, which happens when the request is interrupted, counts as denied and only
        // shows a toast.
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(mActivity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            case 333:
                boolean isSuccess = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isSuccess) {
                    openAlbumPicker();
                } else {
                    ToastsUtils.show("请开启应用相册权限");
                }
                break;
            // Request codes other than 222 and 333 are left to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void findViewByids() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_theme);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 打开相册选择
     */
    private void openAlbumPicker() {
        // Opens the multi-image selector in single mode, with no camera entry and nothing
        // preselected. Its result comes back under request code 156.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);

        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, new ArrayList<String>());
        this.startActivityForResult(intent, 156);
    }

    /**
     * Writes the photo to a new timestamped JPEG inside the mseek_cache folder on external
     * storage, such as mseek_cache/<millis>.jpg, so each shot gets its own file.
     */
    private void openCamera() {
        // Without external storage the camera app has nowhere to write, so the method stops with a
        // toast.
        if (!UnitSociax.isExitsSdcard()) {
            ToastsUtils.show("SD卡不存在，不能拍照");
            return;
        }
        m_MyTempFile = new File(Environment.getExternalStorageDirectory(), "mseek_cache");
        if (!m_MyTempFile.exists()) {
            m_MyTempFile.mkdirs();
        }
        // The field is reused: it first points at the folder, then at the file inside it.
        m_MyTempFile = new File(m_MyTempFile, System.currentTimeMillis() + ".jpg");
        // The camera app receives a FileProvider content URI whose authority is the package name,
        // plus read permission on it. The file's location stays in m_MyTempFile because the
        // returned data may be null.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName(), m_MyTempFile)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), 107);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pending camera file so that the restore in init can find it.
        outState.putSerializable("m_MyTempFile", m_MyTempFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the activity open so the user can choose again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 107) {//拍照成功后的回调
                // The camera app may return no Intent when it wrote to EXTRA_OUTPUT, so an empty
                // Intent is created to carry the file.
                if (data == null)
                    data = new Intent();
                data.putExtra("file", m_MyTempFile);//将拍照的图片的path设置成我创建的文件
                setResult(107, data);
            } else {
                // Any other successful request, here the album picker under code 156, passes the
                // picker's data through unchanged with result code 156.
                setResult(156, data);
            }
            finish();
        }
    }
}
