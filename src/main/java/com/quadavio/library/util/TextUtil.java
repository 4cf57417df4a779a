package com.quadavio.library.util;

/** Another name for {@link StringUtils}. */
public class TextUtil extends StringUtils {

    private TextUtil() {
    }
}
