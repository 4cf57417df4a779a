package com.m.seek.android.model.user;

import com.m.seek.android.model.login.PhotoBean;

import java.io.Serializable;

/**
 * A photo of the user photo grid (a page item of DataListBaseBean): the same album photo as
 * PhotoBean (image_url).
 */
public class UserPhotoBean extends PhotoBean implements Serializable {
}
