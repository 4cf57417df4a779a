package com.m.seek.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The filter as SessionManager builds it from the cached word list: chat text is masked with "*"
 * per character (ChatSocketParse), a comment with any word in it is refused (MCircleAdapter).
 */
public class SensitivewordFilterTest {

    private final SensitivewordFilter filter =
            new SensitivewordFilter(new HashSet<>(Arrays.asList("坏人", "坏人们", "spam")));

    @Test
    public void masksEachCharacterOfEveryWord() {
        assertEquals("你们是** ****!", filter.replaceSensitiveWord("你们是坏人 spam!", 1, "*"));
        assertEquals("***", filter.replaceSensitiveWord("坏人们", 2, "*"));
        assertEquals("nothing here", filter.replaceSensitiveWord("nothing here", 1, "*"));
    }

    @Test
    public void reportsTheWordsFound() {
        assertEquals(new HashSet<>(Arrays.asList("坏人", "spam")), filter.getSensitiveWord("spam 坏人", 1));
        assertTrue(filter.getSensitiveWord("hello", 1).isEmpty());
        assertTrue(new SensitivewordFilter(new HashSet<String>()).getSensitiveWord("坏人", 1).isEmpty());
    }
}
