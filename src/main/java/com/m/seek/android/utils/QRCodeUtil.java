package com.m.seek.android.utils;

/** The QR code writer under the name some screens import (see zxing.encode.QRCodeUtil). */
public class QRCodeUtil extends com.m.seek.android.utils.zxing.encode.QRCodeUtil {
}
