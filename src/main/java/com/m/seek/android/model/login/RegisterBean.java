package com.m.seek.android.model.login;

import java.io.Serializable;

public class RegisterBean implements Serializable {

}
