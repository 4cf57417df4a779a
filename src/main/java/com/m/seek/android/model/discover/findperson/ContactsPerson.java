/*
 * Holds a phone book entry and orders entries for the sectioned list. compareTo ranks entries by
 * the first char of letter. "#" and a missing letter are pushed after every other char.
 */
package com.m.seek.android.model.discover.findperson;

import java.io.Serializable;

/**
 * A phone book entry. letter is its section: "!" for people already on the app (listed first),
 * A-Z by name, "#" for the rest (listed last).
 */
public class ContactsPerson implements Serializable, Comparable<ContactsPerson> {

    private String name;
    private String phoneNumber;
    private String letter;
    private String headUrl;
    private String uid;

    @Override
    public int compareTo(ContactsPerson other) {
        // Subtraction cannot overflow here, since both ranks lie in 0..65535. For example, "!"
        // (33) minus "A" (65) is negative, so "!" sorts first. A passed-in null entry throws here.
        return rank(letter) - rank(other.letter);
    }

    private static int rank(String letter) {
        // A null or empty letter gets rank 65535, so such entries sort after "#", which has rank
        // 65534.
        if (letter == null || letter.length() == 0) {
            return Character.MAX_VALUE;
        }
        char c = letter.charAt(0);
        if (c == '#') {
            return Character.MAX_VALUE - 1;
        }
        // Only the first char counts, so "Ab" and "Az" compare equal.
        return c;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
