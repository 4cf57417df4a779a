/*
 * Binds one user's profile summary into a single RecyclerView row that shows a photo strip and a
 * video strip, each with up to four square thumbnails and a count. The constructor puts the one
 * UserHomeInfoBean into mData, so fillData runs for that model only, and lays out the photo and
 * video sections separately according to their list sizes. Tapping a video thumbnail opens
 * VideoDetailActivity with the URL stored in that view's tag. Tapping a photo passes its index to
 * a PhotoFullScreenFunction that holds the photo list. The two "more" rows open
 * UserPhoVedlistActivity for the user's uid, and isMe changes only the empty-state text.
 */
package com.m.seek.android.adapters.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.common.ImgViewPagerActivity;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.user.UserPhoVedlistActivity;
import com.m.seek.android.model.login.PhotoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.PhotoFullScreenFunction;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.video.VideoDetailActivity;
import com.m.seek.android.views.refreshlayout.adapters.BGARecyclerViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * 相册视频列表
 */
public class UserInfoAlbumAdapter extends BGARecyclerViewAdapter<UserHomeInfoBean> {


    /**
     * Set once in the constructor from the bound user. In fillData it only decides whether the
     * empty-photo and empty-video tips are replaced with the no_photo and no_video strings;
     * otherwise the tips keep the text from the layout.
     */
    private boolean isMe = false;

    /**
     * The adapter always holds exactly the one model added here, so the whole album section
     * renders as a single row. userInfo must be non-null, because isMe() is called on it directly.
     */
    public UserInfoAlbumAdapter(RecyclerView recyclerView,UserHomeInfoBean userInfo) {
        super(recyclerView, R.layout.fragment_userinfo_album);
        mData.add(userInfo);
        if (userInfo.isMe()) {
            isMe = true;
        }
    }

    /**
     * Fills every slot from the model on each bind. Each branch writes images, tags, overlays and
     * listeners explicitly, so a rebind of the same recycled view does not show leftovers from the
     * previous data. Photo and video handling share only the computed sizes.
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final UserHomeInfoBean model) {
        final ImageButton ibNextPo = (ImageButton) helper.getView(R.id.ib_photo_next);
        ImageButton ibNextVe = (ImageButton) helper.getView(R.id.ib_video_next);
        TextView tv_photo_count = (TextView) helper.getView(R.id.tv_photo_count);
        TextView tv_video_count = (TextView) helper.getView(R.id.tv_video_count);
        RelativeLayout rl_video_more = (RelativeLayout) helper.getView(R.id.rl_video_more);
        RelativeLayout rl_photo_more = (RelativeLayout) helper.getView(R.id.rl_photo_more);
        // Photo slots iv1 to iv4 stand for list indices 0 to 3. The same indices are passed to
        // clickAtPhoto further down.
        final ImageView iv1 = (ImageView) helper.getView(R.id.img_photo_one);
        final ImageView iv2 = (ImageView) helper.getView(R.id.img_photo_two);
        final ImageView iv3 = (ImageView) helper.getView(R.id.img_photo_three);
        final ImageView iv4 = (ImageView) helper.getView(R.id.img_photo_four);
        ImageView video1 = (ImageView) helper.getView(R.id.img_vedio_one);
        ImageView video2 = (ImageView) helper.getView(R.id.img_vedio_two);
        ImageView video3 = (ImageView) helper.getView(R.id.img_vedio_three);
        ImageView video4 = (ImageView) helper.getView(R.id.img_vedio_four);
        // Play-icon overlays, one per video slot. They are shown only for slots that hold a video
        // and are resized with pil so they sit centred on the thumbnail.
        View video1_bf = helper.getView(R.id.img_vedio_one_bf);
        View video2_bf = helper.getView(R.id.img_vedio_two_bf);
        View video3_bf = helper.getView(R.id.img_vedio_three_bf);
        View video4_bf = helper.getView(R.id.img_vedio_four_bf);

        LinearLayout ll_myPic = (LinearLayout) helper.getView(R.id.ll_myPic);
        LinearLayout ll_myVideo = (LinearLayout) helper.getView(R.id.ll_myVideo);
        TextView tv_tips_nopic = (TextView) helper.getView(R.id.tv_tips_nopic);
        TextView tv_tips_novideo = (TextView) helper.getView(R.id.tv_tips_novideo);

        // view2 is made visible only when the video strip has one to four items, and view3 only
        // when the photo strip does.
        View view2 = helper.getView(R.id.view2);
        View view3 = helper.getView(R.id.view3);
        // A count is written only when its string is non-empty and parses to a positive number;
        // "0" or an empty value leaves the layout's text as it is. A non-numeric count string
        // would make Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(model.getPhoto_count()) && Integer.parseInt(model.getPhoto_count()) > 0) {
            tv_photo_count.setText(model.getPhoto_count());
        }
        if (!TextUtils.isEmpty(model.getVideo_count()) && Integer.parseInt(model.getVideo_count()) > 0) {
            tv_video_count.setText(model.getVideo_count());
        }
        // View.setOnClickListener also marks the view clickable. Registering it before the switch
        // therefore re-enables the row on every bind, and the default case below can still switch
        // it off with setClickable(false) because that runs later.
        rl_video_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserPhoVedlistActivity.class);
                intent.putExtra("type", "vedio");
                intent.putExtra("uid", model.getUid());
                mContext.startActivity(intent);
                // The cast requires mContext to be an Activity; any other Context would throw
                // ClassCastException here.
                Anim.in((Activity) mContext);
            }
        });
        // Example: on a 1080 px wide window the cell is (1080 - 35) / 4 = 261 px after integer
        // division. If the 40 dp icon comes out at 120 px, each margin is (261 - 120) / 2 = 70 px,
        // which places the icon in the middle of the cell.
        int mWindowWidth = UnitSociax.getWindowWidth(mContext);
        int piwidth = UnitSociax.dip2px(mContext, 40);
        // four thumbnails per row
        int width = (mWindowWidth - 35) / 4;
        // pl sizes photo cells, which sit in a LinearLayout. vl sizes video cells, which sit in a
        // FrameLayout so the overlay can be stacked on them. pil sizes the overlay itself; each
        // params type must match the parent layout.
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(width, width);
        FrameLayout.LayoutParams vl = new FrameLayout.LayoutParams(width, width);
        FrameLayout.LayoutParams pil = new FrameLayout.LayoutParams(piwidth, piwidth);
        // centre the play icon over the thumbnail
        pil.setMargins((width - piwidth) / 2, (width - piwidth) / 2, 0, 0);

        // With a null video list the whole section is skipped, and the slots keep whatever the
        // layout or an earlier bind left in them.
        if (model != null && model.getVideo() != null) {
            final List<UserHomeInfoBean.VideoBean> videoList = model.getVideo();
            // The default branch covers every size other than one to four, including an empty
            // list, and is written first only as a matter of order. The slot count is taken
            // directly from the list size.
            switch (videoList.size()) {
                default:
                    tv_tips_novideo.setVisibility(View.VISIBLE);
                    ibNextVe.setVisibility(View.GONE);
                    rl_video_more.setClickable(false);
                    // The tip text is swapped only for the signed-in user's own profile; for other
                    // users it stays as defined in the layout.
                    if (isMe) {
                        tv_tips_novideo.setText(MyApplication.getInstance().getResources().getString(R.string.no_video));
                    }
                    // All four images, overlays and listeners are cleared so that no thumbnail
                    // from an earlier bind remains tappable.
                    video1.setImageBitmap(null);
                    video2.setImageBitmap(null);
                    video3.setImageBitmap(null);
                    video4.setImageBitmap(null);
                    video1_bf.setVisibility(View.GONE);
                    video2_bf.setVisibility(View.GONE);
                    video3_bf.setVisibility(View.GONE);
                    video4_bf.setVisibility(View.GONE);
                    video1.setOnClickListener(null);
                    video2.setOnClickListener(null);
                    video3.setOnClickListener(null);
                    video4.setOnClickListener(null);
                    break;
                // One video fills slot 1 only. Slots 2 and 3 are cleared of image, overlay and
                // listener.
                case 1:
                    ll_myVideo.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(videoList.get(0).getImage_url(), video1);
                    video1.setLayoutParams(vl);
                    video1_bf.setLayoutParams(pil);
                    video2.setImageBitmap(null);
                    video3.setImageBitmap(null);
                    video1_bf.setVisibility(View.VISIBLE);
                    video2_bf.setVisibility(View.GONE);
                    video3_bf.setVisibility(View.GONE);
                    // The video URL is stored in the view's tag, and the listener reads it back
                    // from v at click time. Every slot therefore uses the same listener body and
                    // opens the URL set by the latest bind.
                    video1.setTag(videoList.get(0).getVideo_url());
                    video1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            // The URL is passed as a String under the key "URL", which is what
                            // VideoDetailActivity receives from every video slot.
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video2.setOnClickListener(null);
                    video3.setOnClickListener(null);
                    break;
                // Two videos fill slots 1 and 2, and slot 3 is cleared in the same way as in the
                // one-video case.
                case 2:
                    ll_myVideo.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(videoList.get(0).getImage_url(), video1);
                    UnitSociax.displayImage(videoList.get(1).getImage_url(), video2);
                    video1.setLayoutParams(vl);
                    video2.setLayoutParams(vl);
                    video1_bf.setLayoutParams(pil);
                    video2_bf.setLayoutParams(pil);
                    video3.setImageBitmap(null);
                    video1_bf.setVisibility(View.VISIBLE);
                    video2_bf.setVisibility(View.VISIBLE);
                    video3_bf.setVisibility(View.GONE);
                    video1.setTag(videoList.get(0).getVideo_url());
                    video1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video2.setTag(videoList.get(1).getVideo_url());
                    video2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video3.setOnClickListener(null);
                    break;
                // Three videos fill slots 1 to 3 with images, overlays, tags and listeners, using
                // list indices 0 to 2.
                case 3:
                    ll_myVideo.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(videoList.get(0).getImage_url(), video1);
                    UnitSociax.displayImage(videoList.get(1).getImage_url(), video2);
                    UnitSociax.displayImage(videoList.get(2).getImage_url(), video3);
                    video1.setLayoutParams(vl);
                    video2.setLayoutParams(vl);
                    video3.setLayoutParams(vl);
                    video1_bf.setLayoutParams(pil);
                    video2_bf.setLayoutParams(pil);
                    video3_bf.setLayoutParams(pil);
                    video1_bf.setVisibility(View.VISIBLE);
                    video2_bf.setVisibility(View.VISIBLE);
                    video3_bf.setVisibility(View.VISIBLE);
                    video1.setTag(videoList.get(0).getVideo_url());
                    video1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video2.setTag(videoList.get(1).getVideo_url());
                    video2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video3.setTag(videoList.get(2).getVideo_url());
                    video3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                // Four videos fill every slot, with list index n going to slot n + 1. The overlays
                // are made visible before their sizes are set, which is harmless because both
                // calls happen before the next layout pass.
                case 4:
                    ll_myVideo.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(videoList.get(0).getImage_url(), video1);
                    UnitSociax.displayImage(videoList.get(1).getImage_url(), video2);
                    UnitSociax.displayImage(videoList.get(2).getImage_url(), video3);
                    UnitSociax.displayImage(videoList.get(3).getImage_url(), video4);
                    video1_bf.setVisibility(View.VISIBLE);
                    video2_bf.setVisibility(View.VISIBLE);
                    video3_bf.setVisibility(View.VISIBLE);
                    video4_bf.setVisibility(View.VISIBLE);
                    video1_bf.setLayoutParams(pil);
                    video2_bf.setLayoutParams(pil);
                    video3_bf.setLayoutParams(pil);
                    video4_bf.setLayoutParams(pil);
                    video1.setLayoutParams(vl);
                    video2.setLayoutParams(vl);
                    video3.setLayoutParams(vl);
                    video4.setLayoutParams(vl);
                    video1.setTag(videoList.get(0).getVideo_url());
                    video1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video2.setTag(videoList.get(1).getVideo_url());
                    video2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video3.setTag(videoList.get(2).getVideo_url());
                    video3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    video4.setTag(videoList.get(3).getVideo_url());
                    video4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoDetailActivity.class);
                            intent.putExtra("URL", (String) v.getTag());
                            mContext.startActivity(intent);
                        }
                    });
                    break;
            }
        }

        // Opens the same list screen as the video row, but with type "photo". Like the video row,
        // registering the listener here makes the row clickable again before the photo default
        // case can disable it.
        rl_photo_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserPhoVedlistActivity.class);
                intent.putExtra("type", "photo");
                intent.putExtra("uid", model.getUid());
                mContext.startActivity(intent);
                Anim.in((Activity) mContext);

            }
        });
        // With a null photo list no click handlers are attached and the photo slots keep their
        // earlier state.
        if (model != null && model.getPhoto() != null) {
            final List<PhotoBean> photoList = model.getPhoto();
            // A new helper is built on each bind and given the current list, so clickAtPhoto(i)
            // works on the photos of this bind. All four slots get listeners before the list size
            // is checked.
            final PhotoFullScreenFunction fc_photoList = new PhotoFullScreenFunction(mContext);
            fc_photoList.setUserInfoPhotoList(photoList);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first slot records its measured size into the static
                    // ImgViewPagerActivity.imageSize before opening the viewer; the other slots
                    // open it without setting that field.
                    ImgViewPagerActivity.imageSize = new ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                    fc_photoList.clickAtPhoto(0);
                }
            });
            iv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fc_photoList.clickAtPhoto(1);
                }
            });
            iv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fc_photoList.clickAtPhoto(2);
                }
            });
            iv4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fc_photoList.clickAtPhoto(3);
                }
            });
            // Same size-based layout as the video section, but with no overlays or tags, because
            // clicks go through clickAtPhoto by index. Sizes one to four show the strip, and
            // anything else falls to default.
            switch (photoList.size()) {
                case 1:
                    ll_myPic.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(photoList.get(0).getImage_url(), iv1);
                    iv1.setLayoutParams(pl);
                    // With one photo, slots 2 and 3 are cleared so a rebind with fewer photos does
                    // not keep older thumbnails.
                    iv2.setImageBitmap(null);
                    iv3.setImageBitmap(null);
                    break;
                case 2:
                    ll_myPic.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(photoList.get(0).getImage_url(), iv1);
                    UnitSociax.displayImage(photoList.get(1).getImage_url(), iv2);
                    iv1.setLayoutParams(pl);
                    iv2.setLayoutParams(pl);
                    iv3.setImageBitmap(null);
                    break;
                case 3:
                    ll_myPic.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(photoList.get(0).getImage_url(), iv1);
                    UnitSociax.displayImage(photoList.get(1).getImage_url(), iv2);
                    UnitSociax.displayImage(photoList.get(2).getImage_url(), iv3);
                    iv1.setLayoutParams(pl);
                    iv2.setLayoutParams(pl);
                    iv3.setLayoutParams(pl);
                    break;
                case 4:
                    ll_myPic.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(photoList.get(0).getImage_url(), iv1);
                    UnitSociax.displayImage(photoList.get(1).getImage_url(), iv2);
                    UnitSociax.displayImage(photoList.get(2).getImage_url(), iv3);
                    UnitSociax.displayImage(photoList.get(3).getImage_url(), iv4);
                    iv1.setLayoutParams(pl);
                    iv2.setLayoutParams(pl);
                    iv3.setLayoutParams(pl);
                    iv4.setLayoutParams(pl);
                    break;
                // Reached for an empty list or one with more than four entries. It shows the tip,
                // hides the next arrow and disables the "more" row.
                default:
                    tv_tips_nopic.setVisibility(View.VISIBLE);
                    ibNextPo.setVisibility(View.GONE);
                    rl_photo_more.setClickable(false);
                    if (isMe) {
                        tv_tips_nopic.setText(MyApplication.getInstance().getResources().getString(R.string.no_photo));
                    }
                    iv1.setImageBitmap(null);
                    iv2.setImageBitmap(null);
                    iv3.setImageBitmap(null);
                    iv4.setImageBitmap(null);
                    break;
            }
        }
    }

    /**
     * Opens NetWebActivity for the address stored as a String in the given view's tag.
     */
    public void skipToBrowser(View v) {
        // The tag must hold a String; any other type makes the cast throw ClassCastException.
        Uri inStore_URI = Uri.parse((String) v.getTag());
        Intent intent = new Intent(mContext, NetWebActivity.class);
        // Here the extra is a Uri, a Parcelable, whereas the video slots put a String under the
        // same "URL" key, so the receiving screen must read it as a Uri.
        intent.putExtra("URL", inStore_URI);
        mContext.startActivity(intent);
    }
}
