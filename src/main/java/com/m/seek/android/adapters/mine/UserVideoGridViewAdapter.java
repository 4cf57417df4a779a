/*
 * Feeds a grid of video thumbnails from mVideoList. setData replaces the list with a fresh copy
 * and addData appends to it; both then call notifyDataSetChanged. getView reuses row views through
 * ViewHolder, binds a click listener that opens a video detail screen or a web page depending on
 * the video id, and loads the thumbnail with Glide or clears it to a placeholder.
 */
package com.m.seek.android.adapters.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.model.user.VideoBean;
import com.m.seek.android.video.VideoDetailActivity;
import com.quadavio.library.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class UserVideoGridViewAdapter extends BaseAdapter {
    Context mContext;
    List<VideoBean> mVideoList;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's later edits show on the
     * next redraw.
     */
    public UserVideoGridViewAdapter(Context context, List<VideoBean> mList) {
        this.mContext = context;
        mVideoList = mList;
    }

    /**
     * Copies into a new ArrayList, so later changes to the passed list do not affect the adapter.
     */
    public void setData(List<VideoBean> list) {
        mVideoList = new ArrayList<VideoBean>();
        mVideoList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addData(List<VideoBean> list) {
        // Creates the list on first use, so appending works even when the constructor was given
        // null.
        if(mVideoList == null){
            mVideoList = new ArrayList<VideoBean>();
        }
        mVideoList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public VideoBean getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData or addData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.img_vedio);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so a recycled row opens the item at its current
        // position, read from the list at tap time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoBean videoBean = getItem(position);
                Intent broadIntent;
                String preview_url = "";
                // A nonzero video id opens the detail player with the video URL and the thumbnail
                // as preview; an id of 0 opens the web screen with videoPart and an empty
                // preview_url.
                if (videoBean.getVideo_id() != 0) {
                    broadIntent = new Intent(mContext, VideoDetailActivity.class);
                    broadIntent.putExtra("URL", videoBean.getVideo_url());
                    preview_url = videoBean.getImg_url();
                }else{
                    broadIntent = new Intent(mContext, NetWebActivity.class);
                    broadIntent.putExtra("URL", videoBean.getVideoPart());
                }
                broadIntent.putExtra("preview_url",preview_url);
                mContext.startActivity(broadIntent);

            }
        });


        VideoBean vedioBean = mVideoList.get(position);
        // With no image URL, the pending Glide request is cleared first, so a late load from the
        // row's earlier item cannot overwrite the placeholder.
        if (vedioBean.getImg_url() != null) {
            GlideApp.with(parent.getContext())
                    .load(vedioBean.getImg_url())
                    .placeholder(R.drawable.image120x120)
                    .into(viewHolder.iv_pic);
        } else {
            GlideApp.with(parent.getContext()).clear(viewHolder.iv_pic);
            viewHolder.iv_pic.setImageResource(R.drawable.image120x120);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_pic;
    }

}
