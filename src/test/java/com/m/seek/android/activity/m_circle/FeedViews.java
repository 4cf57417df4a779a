package com.m.seek.android.activity.m_circle;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;

import java.util.ArrayList;
import java.util.List;

/** What the feed tests read off a screen and do on it: the texts a user sees, the views a user taps. */
public final class FeedViews {

    private FeedViews() {
    }

    /**
     * The texts of the shown text views under view, depth first. A list shows all its rows, those off
     * screen made afresh by its adapter, as scrolling through it would, not only the rows on screen.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Whether some shown text under view contains part. */
    public static boolean shows(View view, String part) {
        for (String text : texts(view)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The shown view under view whose text is label, or null. */
    public static View withText(View view, String label) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that type under view (itself included), or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses an item of the app's list dialog (PopupWindowListDialog) as a tap on it does. */
    public static void pick(Dialog dialog, int item) {
        ListView items = (ListView) dialog.findViewById(R.id.listView);
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                collect(list.getChildAt(i), texts);
            }
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (list.findViewHolderForAdapterPosition(i) == null) {
                    try {
                        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                        adapter.bindViewHolder(row, i);
                        collect(row.itemView, texts);
                    } catch (IllegalStateException attached) {
                        // a header view the list holds already (among its children above)
                    }
                }
            }
        } else if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                collect(list.getChildAt(i), texts);
            }
            int first = list.getFirstVisiblePosition();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (i < first || i >= first + list.getChildCount()) {
                    collect(list.getAdapter().getView(i, null, list), texts);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
