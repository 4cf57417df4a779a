/*
 * Holds one custom-layout Toast in static fields, built from the view_toasts layout on the
 * application instance. The show methods put text into its msg TextView and post the show call
 * through TaskExecutor, and init is rerun if the toast is missing. The constructor only stores its
 * context and rebuilds the shared toast.
 */
package com.m.seek.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.quadavio.library.task.TaskExecutor;

public class ToastsUtils {
	private Context mActivity;

	private static Toast mToast;
	private static View view;
	private static TextView msg;

	public ToastsUtils(Context activity) {
		this.mActivity = activity;
		init();
	}
	
	 private static boolean isActivityFinished(Context activity) {
	        if (activity instanceof Activity) {
	            return ((Activity) activity).isFinishing();
	        }
	        return false;
	    }

	public static void init() {
		mToast = new Toast(MyApplication.getInstance());
		view = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.view_toasts, null);
		msg = (TextView) view.findViewById(R.id.msg);
		mToast.setView(view);
		mToast.setDuration(Toast.LENGTH_SHORT);
		// The y offset of 150 is in pixels above the bottom edge.
		mToast.setGravity(Gravity.BOTTOM, 0, 150);
	}

	public static void show(int resId) {
		show(MyApplication.getInstance().getString(resId));
	}

	public static void show(String strMsg) {
		if (mToast == null) {
			init();
		}
		msg.setText(strMsg);
		show();
	}

	private static void show() {
		// The text is set on the calling thread; only the show call is posted.
		TaskExecutor.post(new Runnable() {
			@Override
			public void run() {
				mToast.show();
			}
		});
	}

	public static void ShowToastString(Activity activity, String str) {
		// Finishing activities are ignored, and strings that MyUtils.isEmpty rejects are not
		// shown.
		if (isActivityFinished(activity)) {
            return;
		}
		if (mToast == null) {
			init();
		} 
		if(!MyUtils.isEmpty(str)){
			msg.setText(str);
			show();
		} 
	}

	public static void ShowToastInt(Activity activity, int resId) {
		ShowToastString(activity,activity.getString(resId));
	}
}
