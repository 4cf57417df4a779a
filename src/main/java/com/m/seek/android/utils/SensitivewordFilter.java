package com.m.seek.android.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds and masks sensitive words with a character tree built from the word list. matchType 1
 * takes the shortest word that matches at a position, 2 the longest. Matching is exact
 * (case-sensitive); after a match the search resumes behind it.
 */
public class SensitivewordFilter {

    public static final int MIN_MATCH_TYPE = 1;
    public static final int MAX_MATCH_TYPE = 2;

    private static final class Node {
        final Map<Character, Node> children = new HashMap<>();
        boolean end;
    }

    private final Node root = new Node();

    public SensitivewordFilter(Set<String> words) {
        if (words == null) {
            return;
        }
        for (String word : words) {
            if (word == null || word.isEmpty()) {
                continue;
            }
            Node node = root;
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                Node next = node.children.get(c);
                if (next == null) {
                    next = new Node();
                    node.children.put(c, next);
                }
                node = next;
            }
            node.end = true;
        }
    }

    /** The sensitive words found in text. */
    public Set<String> getSensitiveWord(String text, int matchType) {
        Set<String> found = new HashSet<>();
        if (text == null) {
            return found;
        }
        for (int i = 0; i < text.length(); i++) {
            int length = matchLength(text, i, matchType);
            if (length > 0) {
                found.add(text.substring(i, i + length));
                i += length - 1;
            }
        }
        return found;
    }

    /** text with every character of each sensitive word replaced by replaceChar. */
    public String replaceSensitiveWord(String text, int matchType, String replaceChar) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            int length = matchLength(text, i, matchType);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                i += length - 1;
            } else {
                result.append(text.charAt(i));
            }
        }
        return result.toString();
    }

    /** Length of the word matching at begin, or 0. */
    private int matchLength(String text, int begin, int matchType) {
        Node node = root;
        int matched = 0;
        for (int i = begin; i < text.length(); i++) {
            node = node.children.get(text.charAt(i));
            if (node == null) {
                break;
            }
            if (node.end) {
                matched = i - begin + 1;
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matched;
    }
}
