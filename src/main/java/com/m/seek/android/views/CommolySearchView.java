package com.m.seek.android.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box (SearchComponent) over a list. setDatas hands it the list the adapter shows; each
 * change of the typed key asks the SearchDatas listener to filter all rows (as they were when setDatas was
 * called) into a fresh list, puts the result into the shown list and refreshes the adapter.
 */
public class CommolySearchView<T> extends SearchComponent {

    public interface SearchDatas<T> {
        /**
         * @param datas       every row
         * @param filterDatas an empty list to fill with the matches
         * @param key         the typed text
         * @return the rows to show
         */
        List<T> filterDatas(List<T> datas, List<T> filterDatas, String key);
    }

    private List<T> mDatas;
    private List<T> mAllDatas = new ArrayList<>();
    private BaseAdapter mAdapter;
    private SearchDatas<T> mListener;

    public CommolySearchView(Context context) {
        this(context, null);
    }

    public CommolySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
        mAllDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSearchDataListener(SearchDatas<T> listener) {
        mListener = listener;
    }

    private void search(String key) {
        if (mListener == null) {
            return;
        }
        List<T> result = mListener.filterDatas(mAllDatas, new ArrayList<T>(), key);
        if (mDatas != null) {
            mDatas.clear();
            if (result != null) {
                mDatas.addAll(result);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
