/*
 * A loading indicator that inflates its own layout, starts hidden, and swaps visibility with a
 * caller-supplied content view. Every public method wraps its work in post(), which queues it on
 * the UI thread, so callers on other threads can use them. The usual sequence is show(view) while
 * loading, then hide(view) or showInfo(...) afterwards.
 */
package com.m.seek.android.views.contactsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.m.seek.android.R;

public class LoadingView extends RelativeLayout {


    /**
     * Every instance gets this id from initOtherComponent.
     */
    public static final int ID = 3306;

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOtherComponent(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOtherComponent(context);
    }

    public LoadingView(Context context) {
        super(context);
        initOtherComponent(context);
    }


    /**
     * Hides the content view and reveals the loader; with a null view only the loader is made
     * visible.
     */
    public void show(final View view){
        post(new Runnable() {
            @Override
            public void run() {
                if(view!=null){
                    view.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }else{
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void show(){
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows a short toast, then does the same swap as show(view); view must not be null, as it is
     * not checked here.
     */
    public void showInfo(final String info,final View view){
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),info,Toast.LENGTH_SHORT).show();
                view.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        });
    }


    public void error(final String info){
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),info,Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Undoes show(view): the content view becomes visible and the loader is removed from layout
     * with GONE.
     */
    public void hide(final View view){
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * All three constructors run this; the layout is inflated with this view as parent, and GONE
     * keeps it hidden until show is called.
     */
    private void initOtherComponent(Context context) {
        setId(ID);
        inflate(context, R.layout.view_contacts_loading, this);
        setVisibility(View.GONE);
    }


}
