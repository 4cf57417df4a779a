package com.m.seek.android.framework.callback;

import java.io.Serializable;

/**
 * 联系人类接口
 */
public interface ContactItemInterface extends Serializable {
}
