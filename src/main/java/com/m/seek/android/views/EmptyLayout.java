package com.m.seek.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m.seek.android.R;

/**
 * Stands in for a list's content while it loads, has failed or is empty, and hides itself once
 * there is content. The states are set with setErrorType; a tap in the error and no-data states
 * goes to the listener set with setOnLayoutClickListener (the screens retry there).
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NODATA_ENABLE_CLICK = 5;

    private final ProgressBar mProgress;
    private final ImageView mImage;
    private final TextView mText;
    private OnClickListener mListener;
    private String mNoDataContent;
    private int mErrorImage;
    private int mErrorState;
    private boolean mClickEnable;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mImage = new ImageView(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mProgress);
        addView(mImage);
        addView(mText);
        setOnClickListener(this);
        // Hidden until a screen sets a state, so it never covers content it was not told about.
        setErrorType(HIDE_LAYOUT);
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /** The no-data text; set while loading (an answer came back empty) it also shows it. */
    public void setNoDataContent(String noDataContent) {
        mNoDataContent = noDataContent;
        if (mErrorState == NETWORK_LOADING) {
            setErrorType(NODATA);
        } else if (mErrorState == NODATA || mErrorState == NODATA_ENABLE_CLICK) {
            mText.setText(noDataContent);
        }
    }

    public void setNoDataContent(int resId) {
        setNoDataContent(getContext().getString(resId));
    }

    public void setErrorImage(int resId) {
        mErrorImage = resId;
    }

    public void setErrorType(int type) {
        mErrorState = type;
        setVisibility(VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                showState(false, mErrorImage, getContext().getString(R.string.views_empty_error));
                mClickEnable = true;
                break;
            case NETWORK_LOADING:
                showState(true, 0, getContext().getString(R.string.views_empty_loading));
                mClickEnable = false;
                break;
            case NODATA:
            case NODATA_ENABLE_CLICK:
                showState(false, 0, mNoDataContent != null ? mNoDataContent
                        : getContext().getString(R.string.views_empty_no_data));
                mClickEnable = true;
                break;
            case HIDE_LAYOUT:
                setVisibility(GONE);
                mClickEnable = false;
                break;
            default:
                break;
        }
    }

    private void showState(boolean loading, int imageRes, String text) {
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        if (imageRes != 0) {
            mImage.setImageResource(imageRes);
            mImage.setVisibility(VISIBLE);
        } else {
            mImage.setVisibility(GONE);
        }
        mText.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (mClickEnable && mListener != null) {
            mListener.onClick(v);
        }
    }
}
