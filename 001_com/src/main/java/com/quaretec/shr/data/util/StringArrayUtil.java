package com.quaretec.shr.data.util;

import com.quaretec.shr.data.error.EpiDataError;

/**
 *  This class is used to takes a list of strings as an array and assemble it into a common shared
 * delimited string. There are also methods to get at the contents.
 *
 */

public class StringArrayUtil {

    /**
     * combineArray uses this in place of the caller's delimiter when isQBE is set. Such strings
     * must be split with "|" as well.
     */
    private static final String QBE_DELIM = "|";

    /**
     * Combines a string array into a string delimited by a given delimeter. If isQBE is set,
     * QBE_DELIM is used as the delimeter instead of DELIM.
     * <br>
     * <br>
     * This method returns the following format:
     * <br>
     *      <array length><DELIM>
     *     Then, for each element in the array we write:
     *      <element string length><DELIM><element string>
     * @param sarray  array of strings to be combined
     * @param DELIM   the appropriate delimiter to be used between strings
     * @param isQBE   whether QBE_DELIM is used as the delimiter
     * @return String in combined string format.
     */
    public static String combineArray(String sarray[], String DELIM, boolean isQBE) {
        String delimiter = null;
        if (isQBE) {
            delimiter = QBE_DELIM;
        } else {
            delimiter = DELIM;
        }
        StringBuffer sb = new StringBuffer();
        // Each element is written as its length, the delimiter, then its text, with nothing after
        // it. Example with ",": {"ab", null, "xyz"} gives "3,2,ab0,3,xyz". The length prefix lets
        // elements contain the delimiter.
        sb.append("" + sarray.length).append(delimiter);
        for (int i = 0; i < sarray.length; i++) {
            // Null and empty strings both encode as 0 and both decode as null, so an empty string
            // does not survive a round trip.
            if (sarray[i] == null || sarray[i].length() == 0) {
                sb.append("0" + delimiter);
            } else {
                sb.append("" + sarray[i].length()).append(delimiter).append(sarray[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Combines a string array into a string delimited by a given delimeter. This method returns the following format:<br>
     *     <pre>  <array length><delimeter>
     *     then for each element in the array we write: <element string length><delimeter><element string></pre>
     *
     * @param sarray  array of strings to be combined
     * @param DELIM   the appropriate delimiter to be used between strings
     * @return String in combined string format.
     */
    public static String combineArray(String sarray[], String DELIM) {
        return combineArray(sarray, DELIM, false);
    }

    /**
     * Combines a string array into a string delimited by a given delimeter. This method returns the following format:
     * <br><br>
     *
     *      [EpnyQBE]<array length><DELIM><br>
     *     Then, for each element in the array we write:<br>
     * <element string length><DELIM><element string>
     *
     * @param sarray  array of strings to be combined
     * @param DELIM   the appropriate delimiter to be used between strings
     * @param isQBE   whether the QBE flag is written first
     * @return String in combined string format.
     */
    public static String combineArrayForHelperBio(String sarray[], String DELIM, boolean isQBE) {
        StringBuffer sb = new StringBuffer();
        if (isQBE) {
            // The 9-character "[EpnyQBE]" marker comes before the count. splitArray cannot parse
            // it as a number, so a reader must skip it with startIndex 9.
            sb.append("[EpnyQBE]").append("" + sarray.length).append(DELIM);
        } else {
            sb.append("" + sarray.length).append(DELIM);
        }
        for (int i = 0; i < sarray.length; i++) {
            if (sarray[i] == null || sarray[i].length() == 0) {
                sb.append("0" + DELIM);
            } else {
                sb.append("" + sarray[i].length()).append(DELIM).append(sarray[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Combines a string array into a string delimited by a given delimeter. This method returns the following format:
     * <br><br>
     *
     *      <array length><DELIM><br>
     *     Then, for each element in the array we write:<br>
     * <element string length><DELIM><element string>
     *
     * @param sarray  array of strings to be combined
     * @param DELIM   the appropriate delimiter to be used between strings
     * @return String in combined string format.
     */
    public static String combineArrayForHelperBio(String sarray[], String DELIM) {
        // Delegates to combineArray, so the output has no marker and matches combineArray(sarray,
        // DELIM).
        return combineArray(sarray, DELIM, false);
    }

    /**
     * Splits an array of strings. The assumption is that the string is of the following format:
     * <br>
     *
     *     <array length><DELIM><br>
     *     Then, for each element in the array we write:<br>
     * <element string length><DELIM><element string>
     * <br>
     * Elements with a length of 0 are returned as null.
     *
     * @param s        string array in expected format.
     * @param DELIM    the delimeter used in between elements of the string.
     * @throws EpiDataError thrown when expected format is broken.
     * @return an array of string elements.
     */
    public static String[] splitArray(String s, String DELIM) {
        return splitArray(s, DELIM, 0);
    }

    /**
     * Splits an array of strings. The assumption is that the string is of the following format:
     * <br>
     *
     *     <array length><DELIM><br>
     *     Then, for each element in the array we write:<br>
     * <element string length><DELIM><element string>
     * <br>
     * Elements with a length of 0 are returned as null.
     *
     * @param s            string array in expected format.
     * @param DELIM        the delimeter used in between elements of the string.
     * @param startIndex   the index to start the parse from.
     * @throws EpiDataError thrown when expected format is broken.
     * @return an array of string elements.
     */
    public static String[] splitArray(String s, String DELIM, int startIndex) {
        int currIndex = startIndex;

        // The count ends at the first delimiter at or after startIndex.
        int delimIndex = s.indexOf(DELIM, currIndex);
        if (delimIndex == -1) {
            throw new EpiDataError("EXP_DATA_BAD_COMBINED_SARRAY", "Bad ref objects string \'\'{0}\'\', does not have enough delimeters", new Object[]{s});
        }
        // A count that is not a number throws NumberFormatException, not EpiDataError. A negative
        // count fails when the array is created.
        int numElements = Integer.parseInt(s.substring(currIndex, delimIndex));
        currIndex = delimIndex + DELIM.length();

        String sarray[] = new String[numElements];

        for (int i = 0; i < sarray.length; i++) {
            delimIndex = s.indexOf(DELIM, currIndex);
            if (delimIndex == -1) {
                throw new EpiDataError("EXP_DATA_BAD_COMBINED_SARRAY", "Bad ref objects string \'\'{0}\'\', does not have enough delimeters", new Object[]{s});
            }

            String intStr = s.substring(currIndex, delimIndex);
            int len = Integer.parseInt(intStr);
            int strIndex = delimIndex + DELIM.length();
            // Reads exactly len characters whatever they contain. A length running past the end
            // throws StringIndexOutOfBoundsException.
            sarray[i] = (len > 0) ? s.substring(strIndex, strIndex + len) : null;
            // The next length field starts right after the element text. Text after the last
            // element is ignored.
            currIndex = strIndex + len;
        }
        return sarray;
    }

}
