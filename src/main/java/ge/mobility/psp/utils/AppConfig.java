/*
 * Holds three public, mutable static arrays of integer IDs, each named for a category.
 */
package ge.mobility.psp.utils;

public class AppConfig {

    public static int[] FAMILY_CARE_IDS = {446, 1, 366, 359, 406};
    public static int[] APOTHECA_IDS = {258, 351, 386, 278};
    public static int[] BEAUTY_IDS = {164, 515};

}
