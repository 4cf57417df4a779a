/*
 * Shows one chat message full screen at a text size the user can shrink or enlarge, kept in shared
 * preferences under "textSize". The "text" extra is parsed as JSON whose "content" holds a JSON
 * array. When that works, the array is shown as an emoji message through BQMMMessageHelper;
 * otherwise the raw text is shown. Tapping the background or the text area, or pressing back,
 * closes the screen and stores the current size for next time.
 */
package com.m.seek.android.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.quadavio.library.util.SharedPrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaxTextActivity extends BaseActivity {

    private RelativeLayout li_all;
    private BQMMMessageText max_text;

    private LinearLayout li_text;

    private Button shrink;

    private Button magnify;

    /**
     * Default size, used when no size has been stored yet.
     */
    private int textSize = 22;
    private String text;

    /**
     * Stays null when text is not JSON or its content is not an array, and then the raw text is
     * shown instead of the emoji rendering.
     */
    private JSONArray array = null;

    @Override
    public int getContentViewId() {
        return R.layout.activity_maxtext;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void findViewByids() {
        max_text = (BQMMMessageText) findViewById(R.id.max_text);
        li_all = (RelativeLayout) findViewById(R.id.li_all);
        li_text = (LinearLayout) findViewById(R.id.li_text);

        shrink = (Button) findViewById(R.id.shrink);
        magnify = (Button) findViewById(R.id.magnify);
    }

    @Override
    protected void initListener() {
        // -1 is the marker for "nothing stored"; any other stored value is used as is.
        textSize = SharedPrefUtil.getInt("textSize", -1);
        text = getIntent().getStringExtra("text");
        if(textSize == -1){
            textSize = 22;
        }
        max_text.setTextSize(textSize);
        try {
            // Only "content" decides the display path. Example: a plain "hello" throws at the
            // first step, array stays null and the text is shown as typed.
            JSONObject obj = new JSONObject(text);
            obj.optString("type");
            String content = obj.optString("content");
            obj.optString("msg");
            array = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(array == null){
            max_text.setText(text);
        }else{
            max_text.showMessage(BQMMMessageHelper.getMsgCodeString(array), "emojitype", array);
        }
        // Both close handlers finish first and store the size afterwards, so the size chosen on
        // this screen is kept.
        li_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(mActivity);
                SharedPrefUtil.putInt("textSize", textSize);
            }
        });
        li_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(mActivity);
                SharedPrefUtil.putInt("textSize", textSize);
            }
        });
        shrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size never drops below 1 and no upper limit is applied. After each change,
                // the message is set again with the same method used at start.
                if(textSize > 1) textSize--;
                max_text.setTextSize(textSize);
                if(array == null){
                    max_text.setText(text);
                }else{
                    max_text.showMessage(BQMMMessageHelper.getMsgCodeString(array), "emojitype", array);
                }
            }
        });
        magnify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds 1 with no upper bound and then renders the message again.
                textSize++;
                max_text.setTextSize(textSize);
                if(array == null){
                    max_text.setText(text);
                }else{
                    max_text.showMessage(BQMMMessageHelper.getMsgCodeString(array), "emojitype", array);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back also stores the current size, the same as tapping the background or the text.
        this.finish();
        Anim.exit(mActivity);
        SharedPrefUtil.putInt("textSize", textSize);
        super.onBackPressed();
    }
}
