package com.m.seek.android.model.chat;

import java.io.Serializable;

/**
 * The notice board of a chat group, kept in RoomInfoBean as JSON text. No screen reads its
 * fields yet.
 */
public class GroupBoardBean implements Serializable {
}
