package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Converts the raw values a metadata loader read from a JDBC result set (ResultSet.getObject) into
 * the types the generated meta objects cast their row slots to. The factories' convert methods
 * call these in place on each row before the row is cached.
 * <p/>
 * GUID columns hold 16 raw bytes and become the 32 character upper-case hex string the rest of the
 * metadata uses as keys. Flag columns hold integers: any non-zero value is true. SQL NULL stays
 * null in every conversion.
 */
public final class DBConvert
{
    private DBConvert()
    {
    }

    /**
     * Raw GUID bytes become their hex string. A GUID column that a driver returns as text (a
     * char(32) column, as on Informix) is kept as it is.
     */
    public static String getGUIDasString( Object o )
    {
        if ( o == null )
        {
            return null;
        }
        if ( o instanceof byte[] )
        {
            return new String( Algorithms.binHex( (byte[])o ) );
        }
        if ( o instanceof GUID )
        {
            return ((GUID)o).getStringForInsert();
        }
        return o.toString();
    }

    public static String getString( Object o )
    {
        if ( o == null )
        {
            return null;
        }
        if ( o instanceof String )
        {
            return (String)o;
        }
        return o.toString();
    }

    /**
     * Any number (drivers give NUMBER columns as BigDecimal, smallint as Short...) becomes an
     * Integer; a boolean flag becomes 1 or 0; text is parsed.
     */
    public static Integer getInteger( Object o )
    {
        if ( o == null )
        {
            return null;
        }
        if ( o instanceof Integer )
        {
            return (Integer)o;
        }
        if ( o instanceof Number )
        {
            return new Integer( ((Number)o).intValue() );
        }
        if ( o instanceof Boolean )
        {
            return new Integer( ((Boolean)o).booleanValue() ? 1 : 0 );
        }
        return new Integer( new BigDecimal( o.toString().trim() ).intValue() );
    }

    /**
     * Flags are integer columns: zero is false, anything else is true. A driver that maps the
     * column to a boolean (bit) already gives a Boolean.
     */
    public static Boolean getBoolean( Object o )
    {
        if ( o == null )
        {
            return null;
        }
        if ( o instanceof Boolean )
        {
            return (Boolean)o;
        }
        if ( o instanceof Number )
        {
            return ((Number)o).intValue() != 0 ? Boolean.TRUE : Boolean.FALSE;
        }
        String s = o.toString().trim();
        if ( "true".equalsIgnoreCase( s ) )
        {
            return Boolean.TRUE;
        }
        if ( "false".equalsIgnoreCase( s ) )
        {
            return Boolean.FALSE;
        }
        return new BigDecimal( s ).intValue() != 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    public static Double getDouble( Object o )
    {
        if ( o == null )
        {
            return null;
        }
        if ( o instanceof Double )
        {
            return (Double)o;
        }
        if ( o instanceof Number )
        {
            return new Double( ((Number)o).doubleValue() );
        }
        return Double.valueOf( o.toString().trim() );
    }

    /**
     * Date and time columns come as java.sql.Timestamp, Date or Time, all of them java.util.Dates,
     * and are kept as they are.
     */
    public static Date getDate( Object o )
    {
        if ( o == null )
        {
            return null;
        }
        if ( o instanceof Date )
        {
            return (Date)o;
        }
        if ( o instanceof Number )
        {
            return new Date( ((Number)o).longValue() );
        }
        return java.sql.Timestamp.valueOf( o.toString().trim() );
    }
}
