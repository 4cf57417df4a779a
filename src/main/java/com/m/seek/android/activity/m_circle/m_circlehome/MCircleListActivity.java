/*
 * Shows the circle feed as four swipeable tabs (follow, recommend, channel, all) and is the entry
 * point for starting a new post. Tapping the title's right icon opens a popup offering camera,
 * album, video or article; long-pressing the same icon opens the create screen directly. Camera,
 * album and video results come back through onActivityResult by request code. Chosen image paths
 * go into the shared Bimp.address list, capped at 9, and MCircleCreateActivity is then opened with
 * a type extra. photoPath is kept in the saved instance state so that a camera result can still
 * find its file after the activity is recreated.
 */
package com.m.seek.android.activity.m_circle.m_circlehome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.CollectPasteActivity;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.adapters.m_circle.TabsPageAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.Bimp;
import com.m.seek.android.utils.ImageUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.video.VideoRecordingActivity;
import com.m.seek.android.views.dialog.AlertDialogView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MCircleListActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout tabContainer;
    public TextView tvBigTitle;
    private RelativeLayout tabsLayout;
    private LinearLayout topLayout;
    private TabsPageAdapter pageAdapter;
    /**
     * Set to false here and not read or written by any code in this class.
     */
    private boolean isPendingAction = false;
    private int currentPage = 0;
    private AlertDialogView popupDialog;
    private TextView takePhotoView;
    private TextView photoAlbumView;
    private TextView videoView;
    private TextView cancelView;
    private TextView articleView;
    /**
     * Absolute path of the file handed to the camera app; it is set in openCamera and read when
     * request 155 returns.
     */
    private String photoPath;

    /**
     * Initialised during construction and passed to the pager adapter, which owns the four tab
     * fragments.
     */
    protected FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void init(Bundle savedInstanceState) {
        // Restores the camera target path written by onSaveInstanceState, so a photo taken before
        // recreation is still found.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("imgUrl");
        }
        // The trailing 24 is passed unchanged to the title view together with the send icon.
        ttvTitle.setIvRightRes(R.drawable.mcircle_send,24);

        // 设置页面缓存数
        viewPager.setOffscreenPageLimit(2);

        // init dereferences viewPager and tabStrip, so findViewByids must already have assigned
        // them.
        pageAdapter = new TabsPageAdapter(fragmentManager) {
        };

        popupDialog = new AlertDialogView(this, R.layout.popwin_send);
        // 添加Tabs
        pageAdapter.addTab(getString(R.string.follow), new MCircleListFollowFragment())
                .addTab(getString(R.string.tv_tuijian), new MCircleListRecommendFragment())
                .addTab(getString(R.string.channel), new MCircleListChannelFragment())
                .addTab(getString(R.string.all_task), new MCircleListAllFragment());

        // The adapter must be attached before tabStrip.setViewPager, because the strip builds its
        // tab views from the pager's adapter.
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        // Child 0 of the strip is the layout that holds one view per tab; selectTab casts each of
        // its children to TextView.
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the tabs first, then records the position in currentPage.
                selectTab(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Colours the first tab red at startup, since no page-selected event is delivered for the
        // initial page.
        selectTab(0);
    }

    @Override
    protected void findViewByids() {
        // 设置返回键
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        viewPager = (ViewPager) findViewById(R.id.vp_home);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Passes a null typeface with style 0 and background resource 0, which clears the strip's
        // tab styling.
        tabStrip.setTypeface(null, 0);
        tabStrip.setTabBackground(0);

        tvBigTitle = (TextView) findViewById(R.id.tv_big_title);
        tabsLayout = (RelativeLayout) findViewById(R.id.ll_tabs);
    }


    @Override
    protected void initListener() {
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup's views are looked up and their listeners set on every tap, so each
                // tap replaces the previous listeners.
                popupDialog.show();
                takePhotoView = (TextView) popupDialog.findViewById(R.id.tv_takephoto);
                photoAlbumView = (TextView) popupDialog.findViewById(R.id.tv_photoalbum);
                videoView = (TextView) popupDialog.findViewById(R.id.tv_video);
                cancelView = (TextView) popupDialog.findViewById(R.id.tv_cancel);
                articleView = (TextView) popupDialog.findViewById(R.id.tv_article);
                RelativeLayout rlPop = (RelativeLayout) popupDialog.findViewById(R.id.rl_pop);
                // Tapping the popup's outer layout dismisses it, like the cancel button.
                rlPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                    }
                });
                takePhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On API 23+ the camera permission is checked at run time. When it is
                        // missing, request 222 is sent and the method returns with the popup still
                        // open; onRequestPermissionsResult opens the camera if the permission is
                        // granted.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                                        222);
                                return;
                            } else {
                                openCamera();
                            }
                        } else {
                            openCamera();
                        }
                        popupDialog.dismiss();
                    }
                });
                photoAlbumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            // The album path checks write access to external storage and, when it
                            // is missing, requests it with code 333.
                            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // 没有权限，申请权限。
                                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 333);
                                return;
                            } else {
                                openAlbum();
                            }
                        } else {
                            openAlbum();
                        }
                        popupDialog.dismiss();
                    }
                });
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Video recording needs no permission check here; it starts at once and
                        // the popup closes.
                        openVideoRecorder();
                        popupDialog.dismiss();
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                    }
                });
                articleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, CollectPasteActivity.class);
                        startActivity(intent);
                        Anim.in(mActivity);
                        popupDialog.dismiss();
                    }
                });
            }
        });
        // mIvRight is the same icon whose tap opens the popup. Returning true consumes the long
        // press, so the tap listener does not also fire.
        ttvTitle.mIvRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mActivity, MCircleCreateActivity.class);
                // Type 23 is the value the create screen receives from this shortcut; the result
                // handlers below send 25 or 26 instead.
                intent.putExtra("type", 23);
                intent.putExtra("from_type", 0);
                startActivity(intent);
                Anim.in(mActivity);
                return true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The cases match the request codes used in the popup listeners: 222 for the camera and
        // 333 for storage.
        switch (requestCode) {
            case 222://获取相机权限
                //如果请求被取消，那么result数组将是空的。
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(mActivity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            case 333://获取相册权限
                boolean isAllGranted = false;
                // 判断是否所有的权限都已经授予了
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = true;
                }
                if (isAllGranted) {
                    openAlbum();
                } else {
                    ToastsUtils.show("请开启应用相册权限");
                }
                break;
            default:
                // Any other request code is passed up to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.act_mcirclelist;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value stored here is the one restored at the top of init under the same key.
        outState.putString("imgUrl", photoPath);
    }

    /**
     * 选择当前Tab
     *
     * @param position
     */
    private void selectTab(int position) {
        // Every tab's text colour is reset on each call: red for the selected position and black
        // for the others.
        int count = tabContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);

            if (position == i) {
                tab.setTextColor(getResources().getColor(R.color.title_red));
                tab.setAllCaps(false);
            } else {
                tab.setTextColor(getResources().getColor(R.color.black));
                tab.setAllCaps(false);
            }
        }
    }


    // 打开相机
    private void openCamera() {
        // Without external storage no file path is requested and the camera is not launched; only
        // a toast is shown.
        if (!ImageUtil.isHasSdcard()) {
            ToastsUtils.show("请检查存储卡");
        } else {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The current time in milliseconds names the file, for example <millis>.jpg, so photos
            // taken in sequence do not overwrite one another.
            String filename = System.currentTimeMillis() + ".jpg";
            try {
                String imagePath = ImageUtil.saveFilePaht(filename);
                File file = new File(imagePath);
                // The authority passed is the app's package name, so a FileProvider must be
                // declared in the manifest under that same authority, or getUriForFile fails.
                Uri imageUri = FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName(), file);
                // The path is stored before the camera starts because the result intent is not
                // read for the image location; case 155 relies on this field.
                photoPath = imagePath;
                // From Android N, file URIs cannot be shared directly, so the camera app is given
                // temporary read access to the content URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 授予接收方读取该Uri的临时权限
                    imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                imageCaptureIntent.putExtra("orientation", 0);
                imageCaptureIntent.putExtra("return-data", true);
            } catch (FileNotFoundException e) {
                Log.d("headImageChangeListener", "wztest err" + e.toString());
                return;
            }
            // If saveFilePaht throws, the camera is not started.
            startActivityForResult(imageCaptureIntent, 155);
        }
    }

    /**
     * Opens the multi-image picker with camera enabled and mode 1. The maximum of 9 matches the
     * cap that onActivityResult applies to Bimp.address.
     */
    private void openAlbum() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count",9);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", new ArrayList<String>());
        // Request code 156 routes the picked paths to the album branch of onActivityResult.
        startActivityForResult(intent, 156);
        Anim.in(this);
    }

    private void openVideoRecorder() {
        Intent intent = new Intent(this, VideoRecordingActivity.class);
        // Request code 25 routes a finished recording to the video branch; no extras are sent to
        // the recorder.
        startActivityForResult(intent, 25);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is added and no create screen opens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 25:
                    // 拍摄回调
                    Intent intent = new Intent(this, MCircleCreateActivity.class);
                    // Type 25 tells the create screen to expect a video; no path is passed in the
                    // intent.
                    intent.putExtra("type", 25);
                    intent.putExtra("from_type", 0);
                    startActivity(intent);
                    Anim.in(this);
                    break;
                case 155:
                    // 拍照回调
                    if (Bimp.address.size() < 9) {
                        Bimp.address.add(photoPath);
                    }
                    Intent intent3 = new Intent(this, MCircleCreateActivity.class);
                    intent3.putExtra("type", 26);
                    intent3.putExtra("from_type", 0);
                    // Camera photos are always sent with is_original false.
                    intent3.putExtra("is_original", false);
                    startActivity(intent3);
                    Anim.in(this);
                    break;
                case 156:
                    // 选图回调
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    boolean isOriginal = data.getBooleanExtra("select_original", false);
                    for (String path : paths) {
                        // Skips duplicates and stops at 9. For example, with 7 paths already
                        // stored and 4 new picks, only the first 2 picks are added, giving 9.
                        if (Bimp.address.size() < 9 && !Bimp.address.contains(path)) {
                            Bimp.address.add(path);
                        }
                    }
                    Intent intent1 = new Intent(this, MCircleCreateActivity.class);
                    intent1.putExtra("type", 26);
                    intent1.putExtra("from_type", 0);
                    // The picker's original-image flag is forwarded so the create screen knows
                    // whether the full-size images were chosen.
                    intent1.putExtra("is_original", isOriginal);
                    startActivity(intent1);
                    Anim.in(this);
                    break;
            }


        }
    }
}
