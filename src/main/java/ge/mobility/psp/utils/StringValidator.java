/*
 * Static lookup tables for transliterating Georgian text into a single-character Latin scheme,
 * plus a Latin-letter test and a pass-through string check. The two tables agree: each digraph
 * maps to the same character that myEngGeomap gives the Georgian letter it spells, so "sh" and შ
 * both become "S".
 */
package ge.mobility.psp.utils;

import java.util.HashMap;

public class StringValidator {

    /**
     * Keys are lowercase two-letter spellings. Values are single case-sensitive characters, so
     * "ts" gives "c" but "ch" gives "C".
     */
    public static HashMap<String, String> latinDigraphs = new HashMap<String, String>();
    public static HashMap<String, String> myEngGeomap = new HashMap<String, String>();

    static {
        latinDigraphs.put("zh", "J");
        latinDigraphs.put("gh", "R");
        latinDigraphs.put("sh", "S");
        latinDigraphs.put("ch", "C");
        latinDigraphs.put("dz", "Z");
        latinDigraphs.put("ts", "c");
        latinDigraphs.put("kh", "x");
        latinDigraphs.put("dj", "j");

        myEngGeomap.put("ა", "a");
        myEngGeomap.put("ბ", "b");
        myEngGeomap.put("გ", "g");
        myEngGeomap.put("დ", "d");
        myEngGeomap.put("ე", "e");
        myEngGeomap.put("ვ", "v");
        myEngGeomap.put("ზ", "z");
        myEngGeomap.put("თ", "T");
        myEngGeomap.put("ი", "i");
        myEngGeomap.put("კ", "k");
        myEngGeomap.put("ლ", "l");
        myEngGeomap.put("მ", "m");
        myEngGeomap.put("ნ", "n");
        myEngGeomap.put("ო", "o");
        myEngGeomap.put("პ", "p");
        myEngGeomap.put("ჟ", "J");
        myEngGeomap.put("რ", "r");
        myEngGeomap.put("ს", "s");
        myEngGeomap.put("ტ", "t");
        myEngGeomap.put("უ", "u");
        myEngGeomap.put("ფ", "f");
        myEngGeomap.put("ქ", "q");
        myEngGeomap.put("ღ", "R");
        myEngGeomap.put("ყ", "y");
        myEngGeomap.put("შ", "S");
        myEngGeomap.put("ჩ", "C");
        myEngGeomap.put("ც", "c");
        myEngGeomap.put("ძ", "Z");
        myEngGeomap.put("წ", "w");
        myEngGeomap.put("ჭ", "W");
        myEngGeomap.put("ხ", "x");
        myEngGeomap.put("ჯ", "j");
        myEngGeomap.put("ჰ", "h");
    }


    /**
     * Only ASCII A–Z and a–z pass, because && binds tighter than ||. Accented Latin letters return
     * false.
     */
    public static boolean isLatinLetter(char c) {
        return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
    }

    public static String validateString(String text) {
        // Returns the argument unchanged, null included.
        return text;
    }


}
