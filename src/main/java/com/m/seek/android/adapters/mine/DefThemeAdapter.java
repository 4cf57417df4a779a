/*
 * Fills a RecyclerView with a theme picker. Position 0 is a title header. Position 1 is a default
 * tile. Positions 2 to 10 show the nine drawables in mImgs, so getItemCount is always mImgs.length
 * + 2. The field check holds the tapped adapter position, and each rebind compares against it to
 * show a check mark on one image tile. A tap records the position, rebinds everything and then
 * reports the drawable id, or -1 for the default tile, to the OnThemeItemClick set through
 * setItemClick.
 */
package com.m.seek.android.adapters.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.util.DensityUtil;
import com.quadavio.library.glide.ImageLoader;

public class DefThemeAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position of the selected tile. -1 means nothing is selected yet, so no tile shows a
     * mark.
     */
    private int check = -1;
    private Context mContext;
    private int[] mImgs = {R.drawable.img_user_theme0, R.drawable.img_user_theme1, R.drawable.img_user_theme2, R.drawable.img_user_theme3, R.drawable.img_user_theme4, R.drawable.img_user_theme5, R.drawable.img_user_theme6, R.drawable.img_user_theme7, R.drawable.img_user_theme8};
    private OnThemeItemClick itemClick;

    public DefThemeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The header is inflated without a parent, so its root layout params from XML are not
        // applied.
        if (viewType == 0) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_title, null, false);
            holder = new HeadHolder(headView);
        } else {
            int[] result = UnitSociax.getDevicePix(mContext);
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deftheme, parent, false);
            // Each tile is result[0]/2 minus 10dp wide and result[0]/2 tall. For example, with
            // result[0] = 1080 at density 3, the tile is 540 - 30 = 510 px wide and 540 px tall,
            // which leaves a gap between two columns.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(result[0] / 2 - DensityUtil.dpToPx(10),
                    result[0] / 2));
            holder = new ItemHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header. Every other position uses type 1, which onCreateViewHolder
        // uses to choose the layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (position == 0) {
            HeadHolder holder = (HeadHolder) viewHolder;
            holder.tv_title.setText(mContext.getString(R.string.change_theme));
        } else {
            ItemHolder holder = (ItemHolder) viewHolder;
            // The default tile never shows a check mark, even when check is 1.
            if (position == 1) {
                holder.iv_def_theme.setVisibility(View.GONE);
                holder.rl_def.setVisibility(View.VISIBLE);
                holder.iv_check.setVisibility(View.GONE);
            } else {
                holder.rl_def.setVisibility(View.GONE);
                holder.iv_def_theme.setVisibility(View.VISIBLE);
                // Adapter position p maps to mImgs[p - 2]. For example, position 2 shows
                // img_user_theme0 and position 10 shows img_user_theme8.
                ImageLoader.loadResIdRounded(mImgs[position - 2], holder.iv_def_theme, 5);
                holder.iv_check.setVisibility(position == check ? View.VISIBLE : View.GONE);
            }
            holder.rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap does nothing, and the selection is not updated
                    // either.
                    if (itemClick != null) {
                        check = position;
                        if ((position - 2) >= 0) {
                            // Rebinding every row moves the check mark to the tapped tile and
                            // clears it from the previous one. The listener gets mImgs[position -
                            // 2] for image tiles.
                            notifyDataSetChanged();
                            itemClick.onClick(position, mImgs[position - 2]);
                        } else {
                            notifyDataSetChanged();
                            itemClick.onClick(position, -1);
                        }

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mImgs.length + 2;
    }


    private class HeadHolder extends RecyclerView.ViewHolder {
        public FrameLayout search_article;
        public TextView tv_title;

        public HeadHolder(View view) {
            super(view);
            search_article = (FrameLayout) view.findViewById(R.id.search_article);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            // The cast requires tv_title's parent in item_listview_title to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
            params.setMargins(DensityUtil.dpToPx(14), DensityUtil.dpToPx(6), 0, DensityUtil.dpToPx(18));
            tv_title.setLayoutParams(params);
            search_article.setVisibility(View.GONE);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_def;
        public ImageView iv_def_theme;
        public ImageView iv_check;
        public RelativeLayout rl_all;

        public ItemHolder(View view) {
            super(view);
            rl_def = (RelativeLayout) view.findViewById(R.id.rl_def);
            rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
            iv_def_theme = (ImageView) view.findViewById(R.id.iv_def_theme);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
        }
    }

    /**
     * 设置每个条目的点击事件
     */
    public void setItemClick(OnThemeItemClick clicker) {
        this.itemClick = clicker;
    }

    public interface OnThemeItemClick {
        void onClick(int position, int img);
    }
}
