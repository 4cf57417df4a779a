package com.m.seek.android.model.common;

import java.io.Serializable;

/**
 * A place of the area picker: its name in Chinese and English, the pinyin and the index letter.
 */
public class CityInfoBean implements Serializable {

    private String name;
    private String en_name;
    private String sortLetters;
    private String name_pinyin;

    public void setName(String name) {
        this.name = name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }
}
