/*
 * Turns user-typed date text into a Calendar for a locale. If a SimpleDateFormat pattern is given,
 * a strict parse with it is tried first, and an unparseable pattern result falls through to hand
 * parsing. Hand parsing splits the text on locale separators, reads numbers and month names into
 * slots, and maps the slots to day, month and year using a locale order from resources. Both paths
 * check the year against a range from metadata. Every rejection is a UserException, and most carry
 * a hint built by getDateFormatMsg from the same order and separators.
 */
package com.quaretec.shr.data.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class DateParser
{
    /**
     * Codes stored in the order array from getDateFormatOrder; they name what a slot holds, not a
     * slot index.
     */
    private static int DAY = 0, MONTH = 1, YEAR = 2;
    /**
     * Names of global metadata constants that give the inclusive range of accepted years.
     */
    private static String START_YEAR="DatabaseStartYear", END_YEAR="DatabaseEndYear";

    public static Calendar parse( Locale locale, String dateStr )
        throws UserException
    {
       return parse(locale, dateStr, null);
    }

    /**
     * The returned calendar keeps the current time of day from Calendar.getInstance; only year,
     * month and day are set.
     */
    public static Calendar parse( Locale locale, String dateStr, String overridingFormat )
        throws UserException
    {
        Calendar cal = Calendar.getInstance();

        if (overridingFormat != null )
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat( overridingFormat, locale );
                format.setLenient( false );

                Date parsedDate = format.parse( dateStr );
                cal.setTime( parsedDate );
                // A UserException from the year check is not caught here, so an out-of-range year
                // on the strict path is rejected at once instead of falling back.
                checkYear(cal.get(Calendar.YEAR));
                return cal;
            }
            catch (ParseException ie)
            {
                //if we can't parse it according to the given format, try using
                //our hard coded logic.
            }
        }

        // The locale's full and short month names let tokens such as "March" or "Mar" stand for a
        // month number.
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        String[] months = symbols.getMonths();
        String[] shorthMonths = symbols.getShortMonths();

        // If the text gives no year, the current year is kept.
        int     day   = -1,
                year  = cal.get( Calendar.YEAR ),
                month = -1;

        // Each slot holds the value of the token in that position; -1 marks a position the text
        // never filled.
        int res[] = new int[3];
        res[0] = res[1] = res[2] = -1;

        int  j;
        int  num = 0;

        boolean found;
        String separators = StringDisplay.getText( locale,
                                                   "TXT_DATE_SEPARATORS",
                                                   ". -/_:," );
        // For example, with the default order "mdy" the text "12/3/5" fills the slots with 12, 3
        // and 5, meaning month 12, day 3 and year 5.
        int format[] = getDateFormatOrder(locale);
        StringTokenizer tok = new StringTokenizer( dateStr, separators );

        while( tok.hasMoreTokens() )
        {
            String item = tok.nextToken();
            try
            {
                int val = Integer.parseInt( item );
                // Numeric tokens past the third are ignored.
                if (num < format.length)
                {
                    res[num++] = val;
                }
            }
            catch( NumberFormatException e )
            {
                 found = false;
                 for (j = 0; j < months.length; j++)
                 {
                    if (num < format.length && item.equalsIgnoreCase(months[j]))
                    {
                       // The stored month number is 1-based, so a match at index 0 ("January")
                       // stores 1.
                       res[num++] = j+1;
                       found = true;
                       break;
                    }
                 }
                 // A matched name has already advanced num. It is accepted only if it filled the
                 // first or second slot and the order has MONTH there; otherwise a position error
                 // is thrown.
                 if (!found)
                {
                    for (j = 0; j < shorthMonths.length; j++)
                    {
                       if (num < format.length && item.equalsIgnoreCase(shorthMonths[j]))
                       {
                          res[num++] = j+1;
                          found = true;
                          break;
                       }
                    }
                }
                // if date is in a string, but is not in a form specified in the resourcefile
                if (!found)
                {
                   num++;
                   throw new UserException( "EXP_INVLD_DATE_ENTERED",
                           "This date is invalid.{0}",
                           new Object[] { getDateFormatMsg( locale, format, separators,
                                                            overridingFormat )} );
                }
                 else if (num <= 0 || num >= format.length || format[num-1]!=MONTH)
                 {
                    //a month name must appear at the month position of the date format.
                    throw new UserException( "EXP_MONTH_INVALID_POSITION",
                            "Invalid date entered. The day, month and year were not specified in the correct order." );
                 }
              }
        }

        // Slot values are read in the locale order. With order "dmy", the text "3 Mar 24" gives
        // slots 3, 3 and 24, so day is 3, month is 2 (0-based) and year is 2024.
        for (j = 0; j < format.length; j++)
        {
            if (format[j]==DAY)
            {
               day = res[j];
            }
            else if (format[j]==MONTH)
            {
               month = res[j] -1; //calendar months start at 0
            }
            else if (format[j]==YEAR)
            {
               if (res[j] != -1)
               {
                  // Values under 39 count as 2000s and values from 39 to 99 as 1900s: 5 becomes
                  // 2005, 38 becomes 2038 and 39 becomes 1939. Larger values are taken as given.
                  if (res[j]<39)
                  {
                     year = 2000 + res[j];
                  }
                  else if (res[j] < 100)
                  {
                     year = 1900 + res[j];
                  }
                  else
                  {
                     year = res[j] ; //all years are positive.
                  }
               }
            }
        }

        // A missing day stays at -1, and a missing month slot of -1 becomes -2, so either case is
        // rejected here.
        if (day < 1 || month < 0)
        {
            throw new UserException( "EXP_INVLD_DATE_ENTERED",
                      "This date is invalid.{0}",
                      new Object[]{ getDateFormatMsg( locale, format, separators,
                      overridingFormat )} );
        }

        // The day is checked only against 31 and not against the length of its month.
        if (day > 31)
        {
            throw new UserException( "EXP_INVALID_DAY_ENTERED",
                      "Invalid date entered. Day cannot be more than 31.{0}",
                      new Object[]{ getDateFormatMsg( locale, format, separators,
                      overridingFormat )} );
        }

        if (month > 11)
        {
            throw new UserException( "EXP_INVALID_MONTH_ENTERED",
                                    "Invalid date entered. Month cannot be more than 12.{0}",
                                    new Object[]{ getDateFormatMsg( locale, format, separators,
                                    overridingFormat )} );
        }

        checkYear(year);
        cal.set( year, month, day );

        return cal;
    }

    /**
     * The range is inclusive at both ends, and both bounds are read from metadata on every call.
     */
    private static void checkYear(int year)
        throws UserException
    {
        int startYear = Metadata.getGlobalConstantInt( START_YEAR );
        int endYear   = Metadata.getGlobalConstantInt( END_YEAR );

        if (year < startYear || year > endYear)
        {
            Object errorArgs[] = new Object[2];
            errorArgs[0] = new Integer( startYear );
            errorArgs[1] = new Integer( endYear );

            throw new UserException( "EXP_INVLD_YEAR_ENTERED",
                                     "Invalid year entered. Year needs to be between {0} and {1}",
                                     errorArgs );
        }
    }

    /**
     * The hint depends only on the first code of the order. It lists sample formats when no
     * pattern was given, and otherwise a reminder of where a numeric month goes; the allowed
     * separators are appended in both cases.
     */
    private static String getDateFormatMsg( Locale locale, int[] format, String separators,
                                            String overridingFormat )
    {
        StringBuffer msg= new StringBuffer();

        if (overridingFormat == null)
        {
            msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG",
                                               " Valid date formats are "));

            if (format[0]==MONTH)
               msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_MDY",
                                                  "mm-dd-yyyy or mm/dd/yyyy or mmm dd yy." ));
            else if (format[0]==DAY)
                msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_DMY",
                                                   "dd-mm-yyyy or dd/mm/yyyy or dd mmm yy." ));
            else if (format[0]==YEAR)
                msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_YMD",
                                                   "yyyy-mm-dd or yyyy/mm/dd or yy mmm dd." ));
        }
        else
        {
            msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_GENERAL",
                                               " If you\'re using a numeric month, please make sure that "));

            if( format[0] == MONTH )
                msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_MDY_GEN",
                                                   "the month comes before the date." ));
            else if( format[0] == DAY )
                msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_DMY_GEN",
                                             "the date comes before the month." ));
            else if( format[0] == YEAR )
                msg.append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_YMD_GEN",
                                         "the year comes first, and then the month and date." ));

        }
        msg.append( new StringBuffer().append( StringDisplay.getText( locale, "TXT_DATEFORMAT_MSG_SEP", " Valid date separators are " ) )
                                  .append( "( ").append( separators ).append( " )").toString());

        return msg.toString();
    }

    /**
     * The resource string must have at least three characters, or charAt throws. A character other
     * than m, d or y leaves its slot at 0, which equals DAY.
     */
    private static int[] getDateFormatOrder( Locale locale )
    {
        int[] dateFormatOrder = new int[3];

        String dateOrderStr = StringDisplay.getText( locale, "TXT_DATEFORMATORDER", "mdy" );

        for( int i = 0; i < 3; i++ )
        {
            switch( dateOrderStr.charAt( i ) )
            {
               case 'm':
               case 'M':
                   dateFormatOrder[i] = MONTH;
                   break;

               case 'd':
               case 'D':
                   dateFormatOrder[i] = DAY;
                   break;

               case 'y':
               case 'Y':
                   dateFormatOrder[i] = YEAR;
                   break;
            }
        }
        return dateFormatOrder;
    }
}
