// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) entry point: no emoji store
// is reached and no packs are loaded. It joins the edit view, keyboard and send button: a click
// on the send button hands the typed text to the IBqmmSendMessageListener.
package com.melink.bqmmsdk.sdk;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.ui.keyboard.IGifButtonClickListener;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

public class BQMM {
    private static BQMM instance;

    private Context context;
    private String language;
    private EditText editView;
    private BQMMKeyboard keyboard;
    private IBQMMUnicodeEmojiProvider unicodeEmojiProvider;
    private IBqmmSendMessageListener sendMessageListener;

    public static synchronized BQMM getInstance() {
        if (instance == null) {
            instance = new BQMM();
        }
        return instance;
    }

    public void initConfig(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEditView(EditText editView) {
        this.editView = editView;
    }

    public void setKeyboard(BQMMKeyboard keyboard, IGifButtonClickListener gifButtonClickListener) {
        this.keyboard = keyboard;
        if (keyboard != null) {
            keyboard.setGifButtonClickListener(gifButtonClickListener);
        }
    }

    public void setSendButton(BQMMSendButton sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTypedText();
            }
        });
    }

    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
        this.unicodeEmojiProvider = provider;
    }

    public IBQMMUnicodeEmojiProvider getUnicodeEmojiProvider() {
        return unicodeEmojiProvider;
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        this.sendMessageListener = listener;
    }

    public void load() {
    }

    /** Typed text holds no emoji from this keyboard, so it goes out as one plain text part. */
    private void sendTypedText() {
        if (editView == null || sendMessageListener == null) {
            return;
        }
        String text = editView.getText().toString();
        if (text.length() == 0) {
            return;
        }
        List<Object> parts = new ArrayList<>();
        parts.add(text);
        sendMessageListener.onSendMixedMessage(parts, false);
    }
}
