// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) unicode emoji image source.
package com.melink.bqmmsdk.ui.keyboard;

import android.graphics.drawable.Drawable;

public interface IBQMMUnicodeEmojiProvider {
    Drawable getDrawableFromCodePoint(int codePoint);
}
