/*
 * Fills one daily-task row from the item the base adapter supplies for a position. It reads the
 * task's progress fraction and status to set the completion label, the check icon and a
 * proportional progress bar. It then builds a reward line with tinted experience and score numbers
 * and loads the medal icon. getItemResource names the row layout whose views are looked up by id.
 */
package com.m.seek.android.adapters.my.mytask;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.my.mytask.ModelDailyOrMainTask;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;

/**
 * 每日任务
 */
public class AdapterDailyTask extends StripeBaseAdapter {

    private Context context;
    /**
     * The initial empty list is replaced in the constructor by the same list object passed to the
     * base adapter.
     */
    private ArrayList<ModelDailyOrMainTask> dailyTasks

            = new ArrayList<ModelDailyOrMainTask>();

    public AdapterDailyTask(Context context, ArrayList<ModelDailyOrMainTask> list) {
        super(context, list);
        this.context = context;
        this.dailyTasks = list;
    }

    @Override
    public View getItemView(int position, View convertView, MyUtils.ViewHolder holder) {
        TextView tvName = holder.getView(R.id.tv_main_task_name);
        TextView tvState = holder.getView(R.id.tv_main_task_complete_state);
        TextView tvContent = holder.getView(R.id.tv_main_task_detail_content);
        TextView tvGoal = holder.getView(R.id.tv_main_task_detail_goal);
        ImageView ivOk = holder.getView(R.id.iv_task_complete);
        ImageView ivMedal = holder.getView(R.id.iv_task_medal);
        View view_progress = holder.getView(R.id.view_progress);
        ModelDailyOrMainTask item = (ModelDailyOrMainTask) getItem(position);
        // Both views start hidden on every bind, so a reused row never keeps an earlier task's
        // check mark or bar. The branches below turn them back on only when this task needs them.
        ivOk.setVisibility(View.GONE);
        view_progress.setVisibility(View.GONE);

        // 完成进度
        String progress_rate = item.getProgress_rate();
        String status = item.getStatus();
        // Progress is a "done/total" string such as "3/5", with both sides trimmed and parsed as
        // integers. A value without a slash falls to the status-only branch at the end.
        if (progress_rate != null && progress_rate.contains("/")) {
            String[] split = progress_rate.split("/");
            int i = Integer.parseInt(split[0].trim());//分子
            int j = Integer.parseInt(split[1].trim());//分母

            // Only a status other than "0" with a nonzero done count reaches the completed label.
            // Status "0" or a done count of 0 shows the progress in full-width parentheses
            // instead, e.g. status "0" with "3/5" gives "（3/5）".
            if (!status.equals("0") && i != 0) {
                if (status.equals("1")) {//任务完成了
                    ivOk.setVisibility(View.VISIBLE);
                    tvState.setText("已完成");
                    tvState.setTextColor(context.getResources().getColor(R.color.bg_task_complete_state_blue_txt));
                } else if (status.equals("0") && i != 0) {
                    tvState.setText("(" + progress_rate + ")");
                    tvState.setTextColor(context.getResources().getColor(R.color.bg_task_complete_state_blue_txt));
                }
            } else {
                tvState.setText("（" + progress_rate + "）");
                tvState.setTextColor(context.getResources().getColor(R.color.bg_task_complete_state_blue_txt));
            }

            //无进度
            if (progress_rate.equals("null") || j == -1) {
            } else {
                if (j == 1) {//进度只为1
                    view_progress.setVisibility(View.GONE);
                } else if (i == 0) {//当前进度为0
                } else {//进度大于一并且当前进度不为0
                    view_progress.setVisibility(View.VISIBLE);
                    int windowW = MyUtils.getWindowWidth(context);
                    // The width is window width times done over total, multiplied before dividing
                    // so integer division does not round it to zero. With a 1080 px window and
                    // "3/5" the bar is 1080*3/5 = 648 px wide and 3 dp tall.
                    view_progress.setLayoutParams(new LinearLayout.LayoutParams(windowW * i / j, MyUtils.dip2px(context, 3)));
                }
            }
        } else {//没有进度
            // Without a slash in the progress, status "1" alone decides between the completed
            // label and "(未完成)" in the not-complete colour.
            if (status.equals("1")) {
                ivOk.setVisibility(View.VISIBLE);
                tvState.setText("已完成");
                tvState.setTextColor(context.getResources().getColor(R.color.bg_task_complete_state_blue_txt));
            } else {
                tvState.setText("(未完成)");
                tvState.setTextColor(context.getResources().getColor(R.color.bg_task_not_complete));
            }
        }

        tvName.setText(item.getName());
        tvContent.setText(item.getDesc());

        // Builds text such as "奖励：经验值+10点  财富值+5点" where only "+10" and "+5" get the taskExpBlue
        // appearance. Exclusive span bounds keep the appended "点" text outside the styled range.
        SpannableStringBuilder sb = new SpannableStringBuilder("奖励：经验值");
        String exp = "+" + String.valueOf(item.getExp());
        SpannableString ss1 = new SpannableString(exp);
        ss1.setSpan(new TextAppearanceSpan(context, R.style.taskExpBlue), 0, exp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss1);
        sb.append("点  财富值");
        String score = "+" + String.valueOf(item.getScore());
        SpannableString ss2 = new SpannableString(score);
        ss2.setSpan(new TextAppearanceSpan(context, R.style.taskExpBlue), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss2);
        sb.append("点");
        tvGoal.setText(sb);

        String icon = item.getIcon();
        // The medal image is requested only when the task has an icon string.
        if (icon != null) {
            ImageLoader.loadString(icon,ivMedal);
        }

        return convertView;
    }

    @Override
    public int getItemResource(int position) {
        return R.layout.list_item_daily_task;
    }
}
