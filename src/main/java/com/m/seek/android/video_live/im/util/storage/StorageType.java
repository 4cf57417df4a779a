package com.m.seek.android.video_live.im.util.storage;

/** The kinds of files the live/messaging part stores, each in its own directory. */
public enum StorageType {
    TYPE_LOG("log/");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
