/*
 * Splits mixed text into tokens: each Chinese character gives an upper-case PINYIN token, and a
 * run of Latin letters stays one LATIN token as written. The last check takes the first letter of
 * a token's target, the letter contact lists file names under.
 */
package com.m.seek.android.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/** Contact lists file a name under the first letter of its first token's target (FindPersonContactAct). */
public class HanziToPinyinTest {

    @Test
    public void chineseCharactersGiveTheirPinyinLatinTextItself() {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get("张三abc");
        assertEquals(3, tokens.size());
        assertEquals("ZHANG", tokens.get(0).target);
        assertEquals(HanziToPinyin.Token.PINYIN, tokens.get(0).type);
        assertEquals("SAN", tokens.get(1).target);
        assertEquals("abc", tokens.get(2).target);
        assertEquals(HanziToPinyin.Token.LATIN, tokens.get(2).type);
        assertEquals("L", HanziToPinyin.getInstance().get("李").get(0).target.substring(0, 1));
    }
}
