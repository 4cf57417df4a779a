package com.m.seek.android.model.login;

import java.io.Serializable;

/**
 * Reply of the registration call; the app logs in right after and reads nothing from it.
 */
public class RegisterBean implements Serializable {
}
