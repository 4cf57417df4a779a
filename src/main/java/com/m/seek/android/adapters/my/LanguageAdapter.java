/*
 * Draws each language as a padded TextView built in code, with a checkbox icon at the right of the
 * row whose position equals mSelected. changeData sets mSelected and redraws every row, so the old
 * tick goes and the new one shows. Click and long-click handlers are set on each bind. They read
 * the holder's position at tap time and forward it to the listener when one is set.
 */
package com.m.seek.android.adapters.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The languages to choose from, the chosen one ticked. Taps and long taps go to the listener;
 * changeData moves the tick.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final Context mContext;
    private final List<String> mLanguages;
    /**
     * Index into mLanguages of the ticked row; a value outside the list's range ticks no row.
     */
    private int mSelected;
    private OnItemClickLitener mListener;

    public LanguageAdapter(Context context, List<String> languages, int selectedIndex) {
        mContext = context;
        mLanguages = languages;
        mSelected = selectedIndex;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mListener = listener;
    }

    public void changeData(int position) {
        mSelected = position;
        // The whole list is redrawn because both the previously ticked row and the newly ticked
        // row must change.
        notifyDataSetChanged();
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 16 dp converted to pixels by the screen density, for example 32 px at density 2.0; the
        // cast drops any fraction.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        TextView row = new TextView(mContext);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        return new LanguageHolder(row);
    }

    @Override
    public void onBindViewHolder(final LanguageHolder holder, int position) {
        holder.text.setText(mLanguages.get(position));
        // The four arguments are the left, top, right and bottom drawables, and 0 means none. Only
        // the selected row gets the right-hand tick, and rebinding a recycled row clears a tick it
        // showed before.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                position == mSelected ? android.R.drawable.checkbox_on_background : 0, 0);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the tap happens rather than taken from the bind,
                    // because the bound position can go stale after the list changes. It can be
                    // RecyclerView.NO_POSITION (-1) for a row being removed, and that value is
                    // passed on unchanged.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even when no listener is set, so no click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null language list counts as empty.
        return mLanguages == null ? 0 : mLanguages.size();
    }

    static class LanguageHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LanguageHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
