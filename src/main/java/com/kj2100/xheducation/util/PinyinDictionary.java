/*
 * Looks up the pinyin readings of a Chinese character in a Properties table loaded once from the
 * classpath. The table is keyed by the character's upper-case hex code. The lazily created single
 * instance holds the table, and getPinyinArray is the static entry point that parses the value.
 */
package com.kj2100.xheducation.util;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PinyinDictionary {

    private Properties unicodePinyinMap = null;
    private static PinyinDictionary instance = null;

    private PinyinDictionary() {
        loadDictionary();
    }

    public static String[] getPinyinArray(char ch) {
        return getInstance().parsePinyinEntry(ch);
    }

    public static PinyinDictionary getInstance() {
        // The dictionary file is read on the first call only; later calls reuse the same instance
        // and map.
        if(instance == null) {
            instance = new PinyinDictionary();
        }
        return instance;
    }

    private void loadDictionary() {
        // The resource is read as a Properties file from the classpath root. An IOException is
        // printed and leaves the map empty or unset.
        try (BufferedInputStream br = new BufferedInputStream(PinyinDictionary.class.getResourceAsStream("/" +
                "assets/unicode_to_simple_pinyin.txt"))) {
            unicodePinyinMap = new Properties();
            unicodePinyinMap.load(br);
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * pinyin: (ai,an,ang)
     * @param ch
     * @return String[]{"ai","an","ang"}
     */
    private String[] parsePinyinEntry(char ch) {
        String entry = lookupEntry(ch);
        String[] result = null;
        if (entry != null) {
            int begin = entry.indexOf("(");
            int end = entry.lastIndexOf(")");
            // The entry is cut between the first "(" and the last ")" and split on commas.
            // "(ai,an,ang)" gives {"ai","an","ang"}.
            String pinyins = entry.substring(begin+"(".length(), end);
            result = pinyins.split(",");
        }
        // This is null when the character has no entry.
        return result;
    }

    private String lookupEntry(char ch) {
        // Keys are the code point in upper-case hex without padding, so U+4E00 looks up "4E00".
        String hexString = Integer.toHexString(ch).toUpperCase();
        return unicodePinyinMap.getProperty(hexString);
    }
}
