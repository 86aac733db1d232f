package com.syretra.homesmart.utils;

/**
 * Shared text helpers and the values remembered from the last door unit registration attempt.
 */
public class StringUtil {

    /**
     * Serial number and admin password of the last door unit registration, resent once the HC
     * confirms that the replaced door unit was removed.
     */
    public static String duSerialNo;
    public static String adminPass;

    /**
     * When day equals "days" in any case, each digit 1-7 of value becomes Mon-Sun. Other
     * characters are skipped. Any other day text is returned unchanged. For example, "135" gives "
     * Mon  Wed  Fri ", with a double space between names.
     */
    public static String getFilterDaysName(String day, String value) {
        char[] digits;
        String dayName = "";
        if (day.equalsIgnoreCase("days")) {
            digits = value.toCharArray();
            for (char digit : digits) {
                switch (digit) {
                    case '1':
                        dayName = dayName + " Mon ";
                        break;
                    case '2':
                        dayName = dayName + " Tue ";
                        break;
                    case '3':
                        dayName = dayName + " Wed ";
                        break;
                    case '4':
                        dayName = dayName + " Thur ";
                        break;
                    case '5':
                        dayName = dayName + " Fri ";
                        break;
                    case '6':
                        dayName = dayName + " Sat ";
                        break;
                    case '7':
                        dayName = dayName + " Sun ";
                        break;
                }
            }
        } else {
            dayName = dayName + day;
        }
        return dayName;
    }
}
