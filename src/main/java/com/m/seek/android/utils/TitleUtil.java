/*
 * Attaches scroll listeners that show a title text, or make an icon visible, once content has
 * scrolled past 40 dp or past an item index. ScrollChangeScrollView reports its offset directly,
 * and the RecyclerView listener adds up dy values. AbsListView reports no pixel offset, so
 * OnScrollYListener rebuilds it from the heights it records for items while they are first
 * visible. An optional ITitleShowListener can block updates.
 */
package com.m.seek.android.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.views.ScrollChangeScrollView;
import com.quadavio.library.util.DensityUtil;

public class TitleUtil {

    /**
     * While canShow returns false the title text is left as it last was.
     */
    public interface ITitleShowListener {
        boolean canShow();
    }

    public static void addTitleScrollListener(final ScrollChangeScrollView scrollChangeScrollView, final TextView titleTv, final String title, final ITitleShowListener titleShowListener) {
        scrollChangeScrollView.setOnScrollListener(new ScrollChangeScrollView.OnScrollListener() {

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                if (titleShowListener != null && !titleShowListener.canShow()) {
                    return;
                }

                // The threshold is 40 dp, converted to pixels with DensityUtil.dp2px.
                if (t > DensityUtil.dp2px(40)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setText("");
                }

            }

        });
    }

    public static void addTitleScrollListener(final ScrollChangeScrollView scrollChangeScrollView, final TextView titleTv, final String title) {
        addTitleScrollListener(scrollChangeScrollView, titleTv, title, null);
    }

    public static void addTitleScrollListener(final AbsListView listView, final ImageView addIcon) {
        // setOnScrollListener replaces any listener already set on the list, so only the most
        // recent of these AbsListView helpers is active.
        listView.setOnScrollListener(new OnScrollYListener() {
            @Override
            protected void onScrollY(int sy) {
                if (sy > DensityUtil.dp2px(40)) {
                    addIcon.setVisibility(View.VISIBLE);
                } else {
                    addIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void addTitleScrollListener(final AbsListView listView, final TextView titleTv, final String title) {
        listView.setOnScrollListener(new OnScrollYListener() {

            @Override
            protected void onScrollY(int sy) {
                if (sy > DensityUtil.dp2px(40)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setText("");
                }
            }
        });
    }

    public static void addTitleScrollListener(final AbsListView listView, final int visiCount, final ImageView addIcon) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index based: with visiCount 3 the icon shows once firstVisibleItem reaches 4.
                if (firstVisibleItem > visiCount) {
                    addIcon.setVisibility(View.VISIBLE);
                } else {
                    addIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void addTitleScrollListener(RecyclerView listView, final TextView titleTv, final String title, final ITitleShowListener titleShowListener) {
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The offset counts from where the list stood when the listener was added, since it
            // starts at 0 then.
            private int scrolledY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is added before the canShow check, so the offset stays correct while updates
                // are blocked.
                scrolledY += dy;
                if (titleShowListener != null && !titleShowListener.canShow()) {
                    return;
                }

                if (scrolledY > DensityUtil.dp2px(40)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setText("");
                }

            }
        });
    }

    public static void addTitleScrollListener(RecyclerView listView, final TextView titleTv, final String title) {
        addTitleScrollListener(listView, titleTv, title, null);
    }

    public static abstract class OnScrollYListener implements AbsListView.OnScrollListener {

        /**
         * Holds the height and top an item had the last time it was the first visible child.
         */
        class ItemRecod {
            int height = 0;
            int top = 0;
        }

        /**
         * Keyed by adapter position; entries are overwritten on later visits and never removed.
         */
        private SparseArray recordSp = new SparseArray(0);
        private int mCurrentfirstVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // isLis returns false here, so tracking runs unless a subclass overrides it to return
            // true.
            if (!isLis()) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                // getChildAt(0) is the first visible child; it is null for an empty list, and then
                // onScrollY is not called.
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecod);

                    int scrollY = getScrollY();
                    onScrollY(scrollY);
                }
            }

        }

        protected boolean isLis() {
            return false;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // 根据已记录的各项高度累计出列表的纵向滚动距离
        private int getScrollY() {
            int height = 0;
            // The loop sums the recorded heights of all positions above the first visible one.
            try {
                // If positions 0 and 1 were recorded at 100 and 120 px and item 2 is first with
                // top -30, the offset is 220 + 30 = 250. If an earlier position was never
                // recorded, it is skipped.
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp
                        .get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                // The first item's top is zero or negative when it is partly scrolled off, so
                // subtracting it adds the hidden part.
                return height - itemRecod.top;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception reports an offset of 0.
                return 0;
            }

        }

        protected abstract void onScrollY(int sy);
    }
}
