package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A user group the user belongs to.
 */
public class UserGroupBean implements Serializable {
}
