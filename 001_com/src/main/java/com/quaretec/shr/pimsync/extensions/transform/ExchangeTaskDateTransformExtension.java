package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/*
 * Exchange Task report various date attribute as "time unspecified". To obtain the correct
 * due_date between exchange and internal bio type, only the date part of the task date
 * is carried over, at midnight.
 *
 * 1. Transform ext -> int : the GMT date part becomes local midnight.
 * 2. Transform int -> ext : the local date part becomes GMT midnight.
 */
public class ExchangeTaskDateTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    /**
     * A null date stores null.
     */
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        intBio.set(intAttrName, getAbsoluteGMTDate((Calendar)extBio.get(extAttrName)));
    }

    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        // A null local date leaves the Exchange attribute unchanged.
        Calendar date = getAbsoluteLocalDate((Calendar)intBio.get(intAttrName));
        if( date!=null )
        {
            extBio.set( extAttrName, date );
        }
    }

    /**
     * Reads the date in GMT and returns local midnight of that day. This sets the passed
     * Calendar's zone to GMT. For example, 02:00 GMT, seen from a zone five hours behind, is still
     * the day before locally; here it keeps the GMT day.
     */
    private Calendar getAbsoluteGMTDate( Calendar inDate )
    {
        if ( null==inDate ) return null;
        inDate.setTimeZone( TimeZone.getTimeZone("GMT") );
        Calendar absDate = new GregorianCalendar();
        absDate.set( Calendar.YEAR, inDate.get( Calendar.YEAR) );
        absDate.set( Calendar.MONTH, inDate.get( Calendar.MONTH ) );
        absDate.set( Calendar.DATE,  inDate.get( Calendar.DATE) );
        absDate.setTimeZone( TimeZone.getDefault() );
        absDate.set( Calendar.HOUR_OF_DAY, 0 );
        absDate.set( Calendar.MINUTE, 0 );
        absDate.set( Calendar.SECOND, 0);
        absDate.clear( Calendar.MILLISECOND );
        // Forces the set fields to be recomputed, so the result is fixed before it is returned.
        absDate.getTime();
        return absDate;
    }

    /**
     * The reverse: reads the date in the default zone, which changes the passed Calendar's zone,
     * and returns GMT midnight of that day.
     */
    private Calendar getAbsoluteLocalDate( Calendar inDate )
    {
        if ( null==inDate ) return null;
        Calendar absDate = new GregorianCalendar( TimeZone.getTimeZone("GMT") );
        inDate.setTimeZone( TimeZone.getDefault() );
        absDate.set( Calendar.YEAR, inDate.get( Calendar.YEAR) );
        absDate.set( Calendar.MONTH, inDate.get( Calendar.MONTH ) );
        absDate.set( Calendar.DATE,  inDate.get( Calendar.DATE) );
        absDate.set( Calendar.HOUR_OF_DAY, 0 );
        absDate.set( Calendar.MINUTE, 0 );
        absDate.set( Calendar.SECOND, 0);
        absDate.clear( Calendar.MILLISECOND );
        absDate.getTime();
        return absDate;
    }

}
