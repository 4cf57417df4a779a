/*
 * Tag values written to the message_type key and stored as a ReceivedMessage type; every send
 * subclass except RetractMessageSend returns one of these from getSelfType.
 */
package com.m.seek.android.model.chat.send;

public interface CommonMessageType {

    String TEXT = "text";
    String IMAGE = "image";
    String VOICE = "voice";
    String VIDEO = "video";
    String CARD = "card";
    String POSITION = "position";
    String MHAO = "mhao";
    String SEND_FILES = "files";
    String MARTICLE = "marticle";
    String MEDIA_LIBRARY= "knowledge";
    String SEND_RED_PACKET = "redpacket";
    String VOICE_CALL = "voice_call";
}
