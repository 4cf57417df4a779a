/*
 * An empty public class with no fields, methods or constructors.
 */
package com.m.seek.android.model;

public class ComBean {
}
