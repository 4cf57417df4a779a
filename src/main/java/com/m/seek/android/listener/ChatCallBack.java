/*
 * Callbacks a chat screen implements for its message list. operateMessage receives a received
 * message, the one before it, and a msgType taken from the constants below. Other methods report
 * taps on images, mhao, articles, files, media-library items and red packets, text copy and
 * double-click, mentions, and sending or retrying outgoing messages.
 */
package com.m.seek.android.listener;

import android.view.View;

import com.google.zxing.Result;
import com.m.seek.android.model.chat.attach.RedPacketMessageAttach;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.util.List;

public interface ChatCallBack {

    void operateMessage(ReceivedMessage message, ReceivedMessage previousMessage, int msgType, boolean isSelf, Result result);

    /**
     * The msgType values passed to operateMessage run from 1 to 11 with no gaps.
     */
    int MSG_TYPE_TEXT = 1;
    int MSG_TYPE_VOICE = 2;
    int MSG_TYPE_CARD = 3;
    int MSG_TYPE_PIC = 4;
    int MSG_TYPE_ADRESS = 5;
    int MSG_TYPE_VIDEO = 6;
    int MSG_TYPE_MHAO = 7;
    int MSG_TYPE_MARTICLE = 8;
    int MSG_TYPE_RED_PACKET = 9;
    int MSG_TYPE_MEDIA_LIBRARY = 10;
    int MSG_TYPE_FILE = 11;

    /**
     * index picks the item tapped within the parallel lists of image URLs, message ids and
     * thumbnails.
     */
    void onImageScreen(View view, List<String> imgUrl, List<String> msgId, List<String> thumbnails, int index);

    void onDetailsInfoSelected();

    void remindTA(String toUid, String name);

    void copyTextMsg(String text);

    void doubleClickText(String text);

    void clinkMhao(String accountIdPwd,String accountId);

    void clinkMarticle(String webUrl,String title, String mcIdPwd, String mcId, String cover);

    void clinkFile(String name,String url);

    void clinkMediaLibrary(String webUrl,String title, String mcIdPwd, String mcId, String cover);

    void clinkRedPacket(RedPacketMessageAttach readpacket, String rid, String id);


    /**
     * isClinkReSend and delPo are passed through as given by the caller.
     */
    void sendMessage(ChatSendMessage chatSendMessage, boolean isClinkReSend, int delPo);

    void retrySendMessage(ChatSendMessage chatSendMessage);


}
