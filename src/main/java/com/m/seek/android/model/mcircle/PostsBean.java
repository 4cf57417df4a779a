package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A post handed to the upload service (Intent extra "data") in place of an MCircleBean.
 */
public class PostsBean implements Serializable {
}
