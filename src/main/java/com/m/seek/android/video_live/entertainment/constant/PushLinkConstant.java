/*
 * Holds the string keys for push and mic-link messages. Each constant's value equals its own name,
 * so the field and the literal key can be used interchangeably.
 */
package com.m.seek.android.video_live.entertainment.constant;

public class PushLinkConstant {

	// 公共
	public static final String type = "type";
	public static final String info = "info";
	// --连麦
	public static final String orientation = "orientation";
	public static final String meetingName = "meetingName";
	public static final String state = "state";

	// --连麦请求
	public static final String command = "command";
	public static final String avatar = "avatar";
	public static final String nick = "nick";
	// --视频连麦
	public static final String roomid = "roomid";


	/**
	 * Like the keys above, its value is spelled the same as the field name.
	 */
	public static final String style = "style";


}
