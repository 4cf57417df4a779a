package com.m.seek.android.model.mcircle;

import java.io.Serializable;

public class PostsBean implements Serializable {

}
