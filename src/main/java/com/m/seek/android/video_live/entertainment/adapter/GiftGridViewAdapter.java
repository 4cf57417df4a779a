/*
 * Backs one page of a paged gift grid. Each adapter instance gets a page index and a page size,
 * and setGifts hands it the full gift list. Cell position p on page n maps to list index
 * n*count+p, and getView, getItem and setSeclection all convert between the page cell and the
 * global list with that formula. The selected gift is stored as a cell index on this page and
 * drawn with a highlighted border. Tapping a filled cell passes the bound gift to the registered
 * OnGridViewClickListener.
 */
package com.m.seek.android.video_live.entertainment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.common.DisplayAbleSettingBean;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter {
    private List<DisplayAbleSettingBean.Gift> gifts;
    private Context context;

    /**
     * Index of the highlighted cell on this page; -1 means none. Any value outside 0..count-1
     * matches no cell on this page.
     */
    private int selectedPosition = -1;

    private int page;
    private int count;

    public GiftGridViewAdapter(Context context, int page, int count) {
        this.page = page;
        this.count = count;
        this.context = context;
    }
    /**
     * Turns the chosen gift's global list index into a cell index on this page by subtracting
     * count*page. Example: with count 8 on page 2, a gift at index 19 becomes cell 3. A gift at
     * index 5 becomes -11 and is highlighted nowhere on this page. When a gift is passed, setGifts
     * must already have been called.
     */
    public void setSeclection(DisplayAbleSettingBean.Gift giftItemBean) {

        if (giftItemBean == null) {
            selectedPosition = -1;
        } else {
            for (int i = 0; i < gifts.size(); i++) {
                if (giftItemBean.getGift_id().equals(gifts.get(i).getGift_id())) {
                    selectedPosition = i - count * page;
                }
            }
        }
        notifyDataSetChanged();
    }


    public void setGifts(List<DisplayAbleSettingBean.Gift> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public DisplayAbleSettingBean.Gift getItem(int position) {
        return gifts.get(page * count + position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public OnGridViewClickListener onGridViewClickListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder caches the child views, so a recycled cell skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
            holder.root = (LinearLayout) convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Trailing cells on a short last page are cleared and get no gift bound.
        if (page * count + position < gifts.size()) {
            final DisplayAbleSettingBean.Gift finalGift = gifts.get(page * count + position);
            holder.title.setText(finalGift.getName());
            ImageLoader.loadString(finalGift.getPic_url(), holder.image);
            // A free gift shows the free label in gray. Any other value shows the bp price in
            // pink.
            if (finalGift.getIs_free().equals("1")) {
                holder.count.setTextColor(Color.parseColor("#FF938E8E"));
                holder.count.setText("免费");
            } else {
                holder.count.setTextColor(Color.parseColor("#FFF97596"));
                holder.count.setText("MVP" + finalGift.getBp());
            }
            holder.root.setBackgroundResource(R.drawable.item_border);
            // Both branches set the background because a recycled view may still carry the
            // selected border from another cell.
            if (selectedPosition == position) {
                holder.root.setBackgroundResource(R.drawable.item_border_selected);
            } else {
                holder.root.setBackgroundResource(R.drawable.item_border);
            }
            // The listener is set again on every bind, so a recycled view reports the gift it now
            // shows. If no listener is registered, the tap does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onGridViewClickListener != null) {
                        onGridViewClickListener.click(finalGift);
                    }
                }
            });
        } else {
            holder.title.setText("");
            holder.image.setImageDrawable(null);
            holder.count.setText("");
            holder.root.setBackgroundResource(0);
            // Removing the listener stops a blank cell from reporting the gift a recycled view
            // showed before.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }
    public class ViewHolder {
        public TextView title;
        public TextView count;
        public ImageView image;
        public LinearLayout root;
        public TextView tv_star;
    }
    public void setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
        this.onGridViewClickListener = onGridViewClickListener;
    }

    public interface OnGridViewClickListener {
        void click(DisplayAbleSettingBean.Gift displayAbleSettingBean);
    }
}
