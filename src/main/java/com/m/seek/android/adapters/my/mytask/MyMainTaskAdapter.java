package com.m.seek.android.adapters.my.mytask;

import android.content.Context;

import com.m.seek.android.model.my.mytask.ModelDailyOrMainTask;

import java.util.ArrayList;

/**
 * The main tasks: the same task rows as the daily list (name, state, progress bar, reward and
 * medal), over the list the screen refills.
 */
public class MyMainTaskAdapter extends AdapterDailyTask {

    public MyMainTaskAdapter(Context context, ArrayList<ModelDailyOrMainTask> list) {
        super(context, list);
    }
}
