package com.m.seek.android.video_live.inject;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * What the live build adds to the messaging service: its name, and the parser of custom
 * message attachments. The live room's custom messages (gifts, mic requests) are JSON; the
 * parser keeps each as its JSON text, which is also what it sends.
 */
public class FlavorDependent {

    private static final FlavorDependent INSTANCE = new FlavorDependent();

    public static FlavorDependent getInstance() {
        return INSTANCE;
    }

    public String getFlavorName() {
        return "entertainment";
    }

    public MsgAttachmentParser getMsgAttachmentParser() {
        return new JsonAttachmentParser();
    }

    /** Called once when the main process starts; the live build needs no further setup. */
    public void onApplicationCreate() {
    }

    static class JsonAttachmentParser implements MsgAttachmentParser {
        @Override
        public MsgAttachment parse(String attach) {
            return new JsonAttachment(attach);
        }
    }

    /** A custom attachment held as its JSON text. */
    static class JsonAttachment implements MsgAttachment {
        private final String json;

        JsonAttachment(String json) {
            this.json = json;
        }

        @Override
        public String toJson(boolean send) {
            return json;
        }
    }
}
