package com.m.seek.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs execute() off the main thread behind a progress dialog, then hands its result to
 * doResult() on the main thread. When execute() throws, the error is logged and doResult() is
 * not called.
 */
public abstract class ProgressExecutor<T> {

    private final Context context;

    public ProgressExecutor(Context context) {
        this.context = context;
    }

    public abstract T execute() throws Exception;

    public abstract void doResult(T result);

    public void start() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        new AsyncTask<Void, Void, Object>() {
            private boolean failed;

            @Override
            protected void onPreExecute() {
                dialog.show();
            }

            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // execute() alone would be AsyncTask.execute(), starting this running task again
                    return ProgressExecutor.this.execute();
                } catch (Exception e) {
                    failed = true;
                    Log.e("ProgressExecutor", "execute failed", e);
                    return null;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!failed) {
                    doResult((T) result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
