package com.m.seek.android.model.chat;

import java.io.Serializable;

public class GroupBoardBean implements Serializable {
}
