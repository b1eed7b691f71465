/*
 * Holds a field value beside the name and type kept by the superclass. The metadata constructor
 * derives the EAI type from the field's attribute type and its "Actual Data Type" property, then
 * passes the value through convertExportedValue, which turns GUIDs into bytes or strings and moves
 * calendars into the time zone from the field's metadata.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class provides an implementation for EAIDataField interface.
 */
public class EAIDataFieldImpl extends EAIDataFieldTypeImpl implements EAIDataField
{

    /**
     * Set only by a constructor; getOldValue is not overridden, so it still throws as in the
     * superclass.
     */
    private Object _value;

    /**
     * Keeps the value exactly as given, with no export conversion.
     */
    public EAIDataFieldImpl(String name, String type, Object value)
    {
        super(name, type);
        _value = value;
    }

    public EAIDataFieldImpl(Field fld, Object value)
    {
        super(fld.getPhysicalName(), EAIDataTypes.getEAIDataType(AttributeType.lookupType(fld.getDataType()),(String)fld.getProperty("Actual Data Type")));
        _value = convertExportedValue(fld, value);
    }
    /**
     * Get property value
     *
     * @return java.lang.Object
     * @exception com.quaretec.shr.eai.exception.EAIError
     */
    public Object getValue() throws EAIError
    {
        return _value;
    }
    /**
     * Static helper that returns the value unchanged unless it is a GUID or a Calendar.
     */
    static Object convertExportedValue(Field field, Object value)
    {
        //convert dates to the time zone of destination instead of the server
        String type = AttributeType.lookupType(field.getDataType());
        String actualDataType = (String)field.getProperty("Actual Data Type");
        String eaiDataType = EAIDataTypes.getEAIDataType(type, actualDataType);
        Object convertedValue = value;

    if(value instanceof GUID){
      // For the BINARY type a GUID becomes the bytes of its string form in the platform default
      // charset; for any other type it becomes that string.
      if(eaiDataType.equals(EAIDataTypes.BINARY)){
        convertedValue = value.toString().getBytes();
      }else{
        convertedValue = value.toString();
      }
    }
            if (value instanceof Calendar)
        {
            TimeZoneInMeta tz = field.getTimeZone();
            // The caller's Calendar object is changed in place rather than copied.
            Calendar dateval = (Calendar)value;
            // getTime makes the calendar compute its instant from its fields before the zone
            // changes, so the instant stays fixed and only the field values shift; for example
            // 10:00 UTC moved to a zone one hour ahead reads 11:00.
            dateval.getTime();
            // With no zone in the field metadata the calendar keeps its own zone.
            if(tz != null)
            {
                TimeZone timeZone = tz.getTimeZone();
                dateval.setTimeZone(timeZone);
                // Recomputes the calendar fields in the new zone.
                dateval.getTime();
            }
            convertedValue = dateval;
        }
        return convertedValue;
    }

}
