package com.m.seek.android.model.user;

import java.io.Serializable;

/**
 * A photo of the user photo grid (a page item of DataListBaseBean).
 */
public class UserPhotoBean implements Serializable {
}
