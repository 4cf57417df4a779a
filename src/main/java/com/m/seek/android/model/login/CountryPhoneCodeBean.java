/*
 * Holds one country as five strings: its name in a default language and three more, and its
 * dialling prefix. It has no logic, and every field is null until set.
 */
package com.m.seek.android.model.login;

import java.io.Serializable;

/**
 * A country with its dialling prefix.
 */
public class CountryPhoneCodeBean implements Serializable {

    private String country;
    private String country_en;
    private String country_ja;
    private String country_ko;
    /**
     * Kept as a String, so a leading plus sign or leading zeros survive; nothing here adds or
     * strips them.
     */
    private String prefix;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_en() {
        return country_en;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public String getCountry_ja() {
        return country_ja;
    }

    public void setCountry_ja(String country_ja) {
        this.country_ja = country_ja;
    }

    public String getCountry_ko() {
        return country_ko;
    }

    public void setCountry_ko(String country_ko) {
        this.country_ko = country_ko;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
