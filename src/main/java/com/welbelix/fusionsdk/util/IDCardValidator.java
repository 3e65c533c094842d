/*
 * Checks a mainland ID number in two steps: first the format and, for 18 characters, the weighted
 * check character; then the embedded birth date through a non-lenient calendar.
 */
package com.welbelix.fusionsdk.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Mainland ID card numbers: 18 characters whose last one is the ISO 7064 MOD 11-2 check character
 * (digit or X), or the older 15-digit form with a two-digit birth year in the 1900s. The birth
 * date in either form must be a real calendar date from 1900 up to today.
 */
public class IDCardValidator {

    /**
     * Weight of digit i is 2^(17-i) mod 11: 2^17 = 131072 leaves 7 for the first digit, and 2^1 =
     * 2 for the seventeenth.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Indexed by the weighted sum mod 11: remainder 0 needs '1', 2 needs 'X', 10 needs '2'.
     */
    private static final String CHECK_CODES = "10X98765432";

    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.matches("\\d{15}")) {
            // Characters 6 to 11 hold yyMMdd; the 15-digit form has no check character, so only
            // the date is tested.
            return isBirthDate("19" + idCard.substring(6, 12));
        }
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11)
                && isBirthDate(idCard.substring(6, 14));
    }

    /**
     * yyyyMMdd: a non-lenient calendar throws on a day or month that does not exist.
     */
    private static boolean isBirthDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        Calendar birth = new GregorianCalendar();
        birth.setLenient(false);
        // Without clear the calendar would keep the current time of day; clearing puts the birth
        // at local midnight, so a birth date of today still passes.
        birth.clear();
        birth.set(year, Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1, Integer.parseInt(yyyyMMdd.substring(6, 8)));
        try {
            // The year test runs first; getTimeInMillis is where the non-lenient calendar throws,
            // e.g. 19990230 (30 February) ends in the catch and gives false.
            return year >= 1900 && birth.getTimeInMillis() <= System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
