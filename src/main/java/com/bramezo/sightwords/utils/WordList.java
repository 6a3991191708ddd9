/*
 * Holds a named list of words. Each word has its own enabled flag, and the list has one of its
 * own.
 */
package com.bramezo.sightwords.utils;

import com.badlogic.gdx.utils.Array;

public class WordList {
    public String name;
    /**
     * Profile checks this flag, so turning a list off leaves its words' flags unchanged.
     */
    public boolean enabled = true;
    public Array<Word> words = new Array<Word>();

    public static class Word {
        public String text;
        public boolean enabled = true;

        /**
         * A private no-argument constructor lets the libGDX Json reader build instances by
         * reflection.
         */
        private Word() {
        }

        public Word(String text) {
            this.text = text;
        }
    }

    private WordList() {
    }

    /**
     * Each string becomes an enabled Word, in the given order.
     */
    public WordList(String name, String... words) {
        this.name = name;
        for (String word : words) {
            this.words.add(new Word(word));
        }
    }

    /**
     * Ignores the list's own enabled flag, so a disabled list still reports its enabled words.
     */
    public int getNumWordsEnabled() {
        int count = 0;
        for (Word word : words) {
            if (word.enabled) {
                count++;
            }
        }
        return count;
    }
}
