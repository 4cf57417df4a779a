package com.m.seek.android.model.user;

import java.io.Serializable;

public class UserPhotoBean implements Serializable {

}
