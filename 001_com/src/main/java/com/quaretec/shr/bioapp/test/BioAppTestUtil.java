/*
 * Turns text attribute values into typed Java objects chosen by an integer type code, and holds
 * fixed lookup label strings for tests. The public convertValueFromIA takes either one String or
 * an Object[] of Strings and passes each String to the private overload, which does the parsing.
 * An array in gives an Object[] of the same length out. The class keeps no state, so calls may
 * come in any order.
 */
package com.quaretec.shr.bioapp.test;

import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class BioAppTestUtil {

   /**
    * Lookup label strings grouped by bio name. The 1_3_1, 1_4_1, 1_5 and 1_6 groups carry a "BC "
    * prefix that their constant names lack, so the text cannot be rebuilt from a constant's name
    * alone.
    */
   public static final String BIO_1_LOOKUP_1 = "Bio 1 - Lookup 1";
   public static final String BIO_1_LOOKUP_2 = "Bio 1 - Lookup 2";
   public static final String BIO_1_LOOKUP_3 = "Bio 1 - Lookup 3";
   public static final String BIO_1_1_LOOKUP_1 = "Bio 1_1 - Lookup 1";
   public static final String BIO_1_1_LOOKUP_2 = "Bio 1_1 - Lookup 2";
   public static final String BIO_1_1_LOOKUP_3 = "Bio 1_1 - Lookup 3";
   public static final String BIO_1_2_LOOKUP_1 = "Bio 1_2 - Lookup 1";
   public static final String BIO_1_2_LOOKUP_2 = "Bio 1_2 - Lookup 2";
   public static final String BIO_1_2_LOOKUP_3 = "Bio 1_2 - Lookup 3";
   public static final String BIO_1_2_1_LOOKUP_1 = "Bio 1_2_1 - Lookup 1";
   public static final String BIO_1_2_1_LOOKUP_2 = "Bio 1_2_1 - Lookup 2";
   public static final String BIO_1_2_1_LOOKUP_3 = "Bio 1_2_1 - Lookup 3";
   public static final String BIO_1_3_LOOKUP_1 = "Bio 1_3 - Lookup 1";
   public static final String BIO_1_3_LOOKUP_2 = "Bio 1_3 - Lookup 2";
   public static final String BIO_1_3_LOOKUP_3 = "Bio 1_3 - Lookup 3";
   public static final String BIO_1_3_1_LOOKUP_1 = "BC Bio 1_3_1 - Lookup 1";
   public static final String BIO_1_3_1_LOOKUP_2 = "BC Bio 1_3_1 - Lookup 2";
   public static final String BIO_1_3_1_LOOKUP_3 = "BC Bio 1_3_1 - Lookup 3";
   public static final String BIO_1_4_LOOKUP_1 = "Bio 1_4 - Lookup 1";
   public static final String BIO_1_4_LOOKUP_2 = "Bio 1_4 - Lookup 2";
   public static final String BIO_1_4_LOOKUP_3 = "Bio 1_4 - Lookup 3";
   public static final String BIO_1_4_1_LOOKUP_1 = "BC Bio 1_4_1 - Lookup 1";
   public static final String BIO_1_4_1_LOOKUP_2 = "BC Bio 1_4_1 - Lookup 2";
   public static final String BIO_1_4_1_LOOKUP_3 = "BC Bio 1_4_1 - Lookup 3";
   public static final String BIO_1_4_1_1_LOOKUP_1 = "Bio 1_4_1_1 - Lookup 1";
   public static final String BIO_1_4_1_1_LOOKUP_2 = "Bio 1_4_1_1 - Lookup 2";
   public static final String BIO_1_4_1_1_LOOKUP_3 = "Bio 1_4_1_1 - Lookup 3";
   public static final String BIO_1_5_LOOKUP_1 = "BC Bio 1_5 - Lookup 1";
   public static final String BIO_1_5_LOOKUP_2 = "BC Bio 1_5 - Lookup 2";
   public static final String BIO_1_5_LOOKUP_3 = "BC Bio 1_5 - Lookup 3";
   public static final String BIO_1_6_LOOKUP_1 = "BC Bio 1_6 - Lookup 1";
   public static final String BIO_1_6_LOOKUP_2 = "BC Bio 1_6 - Lookup 2";
   public static final String BIO_1_6_LOOKUP_3 = "BC Bio 1_6 - Lookup 3";
   public static final String BIO_1_6_1_LOOKUP_1 = "Bio 1_6_1 - Lookup 1";
   public static final String BIO_1_6_1_LOOKUP_2 = "Bio 1_6_1 - Lookup 2";
   public static final String BIO_1_6_1_LOOKUP_3 = "Bio 1_6_1 - Lookup 3";

   public static Object convertValueFromIA(int  attributeType, Object attributeValue) {
      Object  convertedAttributeValue = null;
      if (attributeValue instanceof Object[]) {
         Object[] attributeSubValues = (Object[])attributeValue;
         int numberOfSubValues = attributeSubValues.length;
         Object[] convertedAttributeSubValues = new Object[numberOfSubValues];
         for (int index = 0; index < numberOfSubValues; index++) {
            // The String cast selects the private overload directly, so nested arrays are not
            // walked into; every element must be a String or the cast throws ClassCastException.
            convertedAttributeSubValues[index] = convertValueFromIA(attributeType, (String)attributeSubValues[index]);
         }
         convertedAttributeValue = convertedAttributeSubValues;
      } else {
         convertedAttributeValue = convertValueFromIA(attributeType, (String)attributeValue);
      }
      return convertedAttributeValue;
   }

   /**
    * An empty string yields null whatever the type. Code 2 gives Integer, 3 gives Float, 6 gives
    * Calendar and 7 gives Boolean; any other code returns the string as it is. Bad numbers throw
    * NumberFormatException, which is not caught here.
    */
   private static Object convertValueFromIA(int attributeType, String attributeValue) {
      Object convertedAttributeValue = null;
      if (attributeValue.length() > 0) {
         switch (attributeType) {
         case 2:
            convertedAttributeValue = Integer.valueOf(attributeValue);
            break;
         case 3:
            convertedAttributeValue = Float.valueOf(attributeValue);
            break;
         case 6:
            try {
               // Default delimiters split on whitespace: the first token is the date part and an
               // optional second token is the time part, and any further tokens are ignored.
               StringTokenizer tokenizer = new StringTokenizer(attributeValue);
               String dateString = tokenizer.nextToken();
               StringTokenizer dateTokenizer = new StringTokenizer(dateString, "-");
               int[] date = new int[]{ 0, 0, 0 };
               // Missing fields stay 0 and parts past the third are ignored, so "a-b" gives year
               // a, month b and day 0, and a time of "h:m" gives second 0.
               for (int index = 0; index < 3 && dateTokenizer.hasMoreTokens(); index++) {
                  date[index] = Integer.parseInt(dateTokenizer.nextToken());
               }
               int[] time = new int[]{ 0, 0, 0 };
               if (tokenizer.hasMoreTokens()) {
                  String timeString = tokenizer.nextToken();
                  StringTokenizer timeTokenizer = new StringTokenizer(timeString, ":");
                  for (int index = 0; index < 3 && timeTokenizer.hasMoreTokens(); index++) {
                     time[index] = Integer.parseInt(timeTokenizer.nextToken());
                  }
               }
               Calendar calendarValue = Calendar.getInstance();
               // Calendar months count from zero, hence date[1] - 1. set() leaves MILLISECOND at
               // the current time's value, and the default lenient Calendar rolls a day of 0 back
               // to the last day of the previous month.
               calendarValue.set(date[0], (date[1] - 1), date[2], time[0], time[1], time[2]);
               convertedAttributeValue = calendarValue;
            } catch (NoSuchElementException nsee) {
               convertedAttributeValue = null;
            }
            break;
         case 7:
            // Boolean.valueOf gives true only for "true" in any letter case; every other text
            // gives false.
            convertedAttributeValue = Boolean.valueOf(attributeValue);
            break;
         default:
            convertedAttributeValue = attributeValue;
            break;
         }
      }
      return convertedAttributeValue;
   }
}
