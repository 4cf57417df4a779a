/*
 * An enum with two constants, BEGINING and END.
 */
package com.m.seek.android.model.mcircle;

public enum Position {
    BEGINING, END
}
