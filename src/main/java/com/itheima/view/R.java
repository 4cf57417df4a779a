package com.itheima.view;

public final class R {
    /**
     * Value of Field specifying resource ids
     */
    public static final class string {
        /**
         * Value of String specifying the application name
         */
        public static final int app_name = 2131296392;
    }
}
