/*
 * Orders strings, in mode 0, by their first character after passing it through
 * Utils.convertCharUTF8. When those characters match, it falls back to ordinary String.compareTo.
 */
package com.pelvedor.android.smartkids2017.dictionary.view;

import com.pelvedor.android.smartkids2017.utils.Utils;

import java.util.Comparator;

public class ArticleComparator implements Comparator<String> {

    private int type;

    public ArticleComparator(int type) {

        this.type = type;
    }

    @Override
    public int compare(String s1, String s2) {

        if (type == 0) {
            // Both strings must be non-empty, because charAt(0) throws on an empty string.
            char c1 = Utils.convertCharUTF8(s1.charAt(0));
            char c2 = Utils.convertCharUTF8(s2.charAt(0));

            if (c1 != c2) {
                return c1 - c2;
            }

            return s1.compareTo(s2);
        }

        // Every other type treats any pair as equal, so nothing is sorted.
        return 0;
    }
}
