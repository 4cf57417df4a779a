/*
 * Shows TagChild names as tag chips and tracks the selected ones as a list of names in tags.
 * checkItem and unCheckItem add or remove a name and redraw. getView colours each chip by whether
 * its name is in that list. Tapping an unselected chip reports it to the listener, first by name
 * and then as the TagChild. Because selection is keyed by name, two items with the same name show
 * as selected together.
 */
package com.m.seek.android.adapters.login;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.user.TagChild;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends BaseAdapter {
    /**
     * This log tag is the only use of the constant in this class.
     */
    private static final String TAG = "TagPersonAdapter";
    private List<TagChild> list;
    private LayoutInflater inflater;
    private onItemTagClickListener listener;

    private List<String> tags = new ArrayList<>();

    public TagListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Copies the entries into a new ArrayList, so later changes to the caller's list do not show
     * here; it does not notify observers itself.
     */
    public void bindData(List<TagChild> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
        Log.d(TAG, list.toString());
    }

    /**
     * List.remove(Object) drops only the first matching name, so a name added twice needs two
     * calls to clear it.
     */
    public void unCheckItem(TagChild title) {
        if (tags == null || title == null) {
            return;
        }
        if (tags.contains(title.getName())) {
            tags.remove(title.getName());

        }
        notifyDataSetInvalidated();
    }

    /**
     * Adds the name without checking for an existing entry, so repeated calls store duplicates.
     */
    public void checkItem(TagChild title) {
        if (tags == null || title == null) {
            return;
        }
        tags.add(title.getName());

        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // list stays null until bindData runs, and this reads it with no null check, so bindData
        // must come before the adapter is queried.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final MyHolder holder;
        if (view == null) {
            holder = new MyHolder();
            view = inflater.inflate(R.layout.item_tag, null);
            holder.title = (TextView) view.findViewById(R.id.tv_tag_cloud);
            holder.rl_title_view = (RelativeLayout) view.findViewById(R.id.rl_title_view);
            view.setTag(holder);
        } else {
            holder = (MyHolder) view.getTag();
        }

        // A null item or null name only clears the text; no listener or colours are set on that
        // pass.
        if (list.get(position) == null || list.get(position).getName() == null) {
            holder.title.setText(null);
        } else {
            final String title = list.get(position).getName();
            holder.title.setText(list.get(position).getName());
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on an already-selected chip do nothing here, so deselecting goes
                    // through unCheckItem. The String overload is called before the TagChild
                    // overload.
                    if (!tags.contains(title) && listener != null) {
                        listener.onTitleClick(title);
                        listener.onTitleClick(list.get(position));
                    }

                }
            });
            //判断情况是否选中
            if (tags.contains(title)) {
                // Selected chips get a background colour resource and red text; unselected ones
                // get the rounded drawable and the transparent_black text colour.
                holder.rl_title_view.setBackgroundColor(view.getContext().getResources().getColor(R.color.color_00000000));
                holder.title.setTextColor(view.getContext().getResources().getColor(R.color.red_ed1f1f));
            } else {
                holder.rl_title_view.setBackground(view.getContext().getResources().getDrawable(R.drawable.shape_rec_bg_3_white2));
                holder.title.setTextColor(view.getContext().getResources().getColor(R.color.transparent_black));
            }
        }


        return view;
    }

    public void setListener(onItemTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both overloads are called for the same click, so an implementer receives each selection
     * twice in different forms.
     */
    public interface onItemTagClickListener {
        void onTitleClick(TagChild tagChild);

        void onTitleClick(String title);
    }

    class MyHolder {
        TextView title;
        RelativeLayout rl_title_view;
    }
}
