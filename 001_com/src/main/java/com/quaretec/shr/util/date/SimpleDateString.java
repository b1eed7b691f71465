/*
 * Parses and formats dates with one fixed pattern: numeric month, day, time, zone name and year.
 * Each method gets its own clone of the shared formatter from getFormatter, so these calls never
 * parse or format with the shared instance itself. No zone is set on the formatter, so formatting
 * uses the JVM default zone.
 */
package com.quaretec.shr.util.date;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts strings to Dates, and vice-versa, using the simple date format.
 *
 */
public class SimpleDateString
{
    public static final String SIMPLE_DATE_FORMAT_STRING = "MM dd HH:mm:ss zzz yyyy";
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat( SIMPLE_DATE_FORMAT_STRING );

    public static Date getSimpleDate( String pulse )
    {
        try
        {
            // Text that does not match the pattern becomes an EpiRuntimeException that carries
            // both the input and the pattern.
            return getFormatter().parse( pulse );
        }
        catch ( ParseException pe )
        {
            throw new EpiRuntimeException(
                "EXP_SIMPLE_DATE_PARSE_ERROR",
                "An unexpected error occurred while parsing date string <{0}> using simple date format <{1}>.  This is most likely a programming error.  Please report with full stack trace to Northwind Software.",
                0L,
                pe,
                new String[] { pulse, SIMPLE_DATE_FORMAT_STRING } );
        }
    }

    public static Date getSimpleDate( String pulse, Date defaultDate )
    {
        Date date = defaultDate;
        try
        {
            // Any exception, not only ParseException, leaves date at defaultDate, and that default
            // may itself be null.
            date = getFormatter().parse( pulse );
        }
        catch ( Exception e )
        {}
        return date;
    }

    public static String toSimpleDateString( Date date )
    {
        try
        {
            return getFormatter().format( date );
        }
        catch ( Exception e )
        {
            throw new EpiRuntimeException(
                "EXP_SIMPLE_DATE_FORMAT_ERROR",
                "An unexpected error occurred while formatting date <{0}> into a string.",
                0L,
                e,
                new String[] { date.toString() } );
        }
    }

    private static SimpleDateFormat getFormatter()
    {
        // SimpleDateFormat keeps mutable parse state, so a clone per call stops threads from
        // sharing it.
        return (SimpleDateFormat) SIMPLE_DATE_FORMAT.clone();
    }
}
