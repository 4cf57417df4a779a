/*
 * Stand-in for the RTC engine SDK's event callback (see RtcEngine): a call service is not rebuilt.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid) {
    }
}
