package com.m.seek.android.utils;

import java.util.ArrayList;

/** The image paths picked for the post being written (at most 9), shared by the post screens. */
public class Bimp {

    public static ArrayList<String> address = new ArrayList<>();
}
