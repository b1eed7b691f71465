package com.quaretec.shr.data.dp.eai.xml;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.data.dp.eai.EAIDPOperations;
import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;

/**
 * ConvertFromXML.java
 *
 * Class the converts eai xml documents into a return value for
 * the InterchangeLayer.
 *
 */
public abstract class ConvertFromXML
    implements SharedXMLElements, BioAttributeTypes
{

    /**
     * convertXMLToInternalForm
     *
     * Converts xml that contains the result of an operation into the
     * return value expected by the interchange layer.
     *
     * @param operation
     * @param jdomDoc
     * @param inData
     * @return the converted return value
     * @throws EAIError
     */
    public static Object convertXMLToInternalForm( EAIDPOperations operation,
                                                   Document        jdomDoc,
                                                   Object          inData )
    throws EAIError
    {

        ConvertFromXML handleReply;
        Object         returnValue   = null;

        EAIDPLogger.trace( "Converting XML to internal form for operation " + operation.toString() );

        // 0 = insert, 1 = update, 2 = delete, 3 = select
        switch ( operation.value() )
        {
            case 0:
                // Only insert and select replies need the original input data to build their
                // return value.
                handleReply = new HandleInsertReply( jdomDoc, inData );
                returnValue = ((HandleInsertReply) handleReply).getReturnValue();
                break;
            case 1:
                handleReply = new HandleUpdateReply( jdomDoc );
                returnValue = ((HandleUpdateReply) handleReply).getReturnValue();
                break;
            case 2:
                handleReply = new HandleDeleteReply( jdomDoc );
                returnValue = ((HandleDeleteReply) handleReply).getReturnValue();
                break;
            case 3:
                handleReply = new HandleSelectReply( jdomDoc, inData );
                returnValue = ((HandleSelectReply) handleReply).getReturnValue();
                break;
            // Any other operation code is reported as an invalid root node.
            default:
                throw new EAIError( "EAI_INVALID_XML_ROOT_NODE",
                                    "Invalid Root Node detected ...",
                                    SuggestedCategory.EAI_DP );
        }

        return( returnValue );
    }


    /**
     * getReturnValue
     *
     * Converts the document in this class into the return value
     * necessary for returning back to the InterchageLayer.
     *
     * @return the converted return value
     * @throws EAIError
     */
    public abstract Object getReturnValue()
    throws EAIError;


    /**
     * Converts the string to the given type.
     *
     * @param value String representation of the field
     * @param type  The field data type
     * @return The data field is returned converted to the appropriate primitive type
     */
    private static Object typeCastField( String value, String type )
    throws EAIError
    {
        // A null value comes back as null without the type being checked.
        Object castedValue;

        castedValue = value;
	if ( value != null )
        {
	        if( type.equals( EAIDataTypes.STRING ) )
	        {
	            castedValue = value;
	        }
	        else if ( type.equals( EAIDataTypes.INT ) )
	        {
	            // Numeric and boolean text is trimmed first because surrounding whitespace makes
	            // the parsers throw NumberFormatException, which is not wrapped in an EAIError.
	            // String values keep their whitespace.
	            value = value.trim();
	            castedValue = new Integer( value );
	        }
		    else if ( type.equals( EAIDataTypes.FLOAT ) )
	        {
	            value = value.trim();
	            castedValue = new Double( value );
	        }
		    else if ( type.equals( EAIDataTypes.DECIMAL ) )
	        {
	            value = value.trim();
	            castedValue = new BigDecimal( value );
	        }
	        else if ( type.equals( EAIDataTypes.BOOLEAN ) )
	        {
	            value = value.trim();
	            // The result is true only for "true" in any case; any other text, such as "yes" or
	            // "1", gives false.
	            castedValue = new Boolean( value.toUpperCase() );
	        }
	        else
	        {
	            // An unknown type name throws only when a value is present.
	            throw new EAIError( "EAI_UNSUPPORTED_DATA_TYPE",
	                                "Data type {0} is not supported by EAI.",
	                                SuggestedCategory.EAI_DP,
	                                new String[] { type } );
	        }
        }

        return( castedValue );

    }


    /**
     * Gets the value from the element and convert as necessary
     *
     * @param valueElement
     * @param rsType
     * @param fieldType
     * @return the converted value
     * @throws EAIError
     */
    public static Object readValueObject( Element valueElement,
                                          String  rsType,
                                          int    fieldType )
    throws EAIError
    {
    	Object value = null;

        // No data type given
        if ( rsType == null )
        {
            // Get the value element
            Element valueElem = JDOMUtils.getChildNode( valueElement, "value" );
            // With no record set data type, the value sits in a plain value child, and fieldType
            // decides how it is decoded or cast.
            if ( valueElem == null )
            {
                throw new EAIError( "EAI_MISSING_DATA_TYPE",
                                    "The data type is missed.",
                                    SuggestedCategory.EAI_DP );
            }

            value = JDOMUtils.getCurrentNodeText( valueElem );

            // Check if binary data type
            if ( fieldType == BINARY_TYPE )
            {
                // Decode the Base64 string into a byte array
                try
                {
                	// Field type 5 is binary, as in the int switch below. The Base64 text is
                	// trimmed so that whitespace around it does not reach the decoder.
                	value = Base64.decode( ((String) value).trim().getBytes() );
                }
                catch ( UnsupportedEncodingException e1 )
                {
                    throw new EAIError( "EAI_CANNOT_DECODE",
                                        "Cannot decode the binary data with type {0} for field {1}.",
                                        SuggestedCategory.EAI_DP,
                                        new Object[] { rsType,
                                                       JDOMUtils.getChildNodeText( valueElement,
                                                                                   "name" ) } );
                }

            }
            // Date and guid text stays a string, which the data provider converts by the field's
            // type; every other field type goes through the int-typed cast.
            else if ( fieldType != DATE_TYPE && fieldType != GUID_TYPE )
            {
                value = typeCastField( (String) value, fieldType );
            }
        }
        else if ( rsType.equals( EAIDataTypes.DATE ) )
        {
      	// The value is a struct representation of a date value.
            // Get the date_value
            Element valueElement2 = valueElement.getChild( "date_value" );
            // A date field must carry date_value. A date_value with no year child yields a null
            // value.
            if ( valueElement2 == null )
            {
                throw new EAIError( "EAI_MISSING_FIELD_VALUE_ELEMENT",
                                    "Cannot find the {0} value",
                                    SuggestedCategory.EAI_DP,
                                    new Object[] { "DATE" } );
            }

            Element dateChildElem = valueElement2.getChild( "year" );

            // if child element is null, then return null date
            if ( dateChildElem != null )
            {
                // Once year is present, every other part is read without a null check, so all of
                // them are expected.
                int    year, month, day, hour, minute, second, millisecond;
                String timeZoneId;

                // Get the date field information
                year        = Integer.parseInt( dateChildElem.getTextTrim() );

                dateChildElem = valueElement2.getChild( "month" );
                month       = Integer.parseInt( dateChildElem.getTextTrim() );

                dateChildElem = valueElement2.getChild( "day" );
                day         = Integer.parseInt( dateChildElem.getTextTrim() );

                dateChildElem = valueElement2.getChild( "hour" );
                hour        = Integer.parseInt( dateChildElem.getTextTrim() );

                dateChildElem = valueElement2.getChild( "minute" );
                minute      = Integer.parseInt( dateChildElem.getTextTrim() );

                dateChildElem = valueElement2.getChild( "second" );
                second      = Integer.parseInt( dateChildElem.getTextTrim() );

                dateChildElem = valueElement2.getChild( "millisecond" );
                millisecond = Integer.parseInt( dateChildElem.getTextTrim() );

                dateChildElem = valueElement2.getChild( "time_zone" );
                // The time zone text is not trimmed. TimeZone.getTimeZone falls back to GMT for an
                // ID it does not know.
                timeZoneId  = dateChildElem.getText();

                // Set the date giving the time zone into account
                Calendar date = Calendar.getInstance( TimeZone.getTimeZone( timeZoneId ) );
		        // The month is passed to Calendar unchanged, so it is zero-based: 0 is January and
		        // 11 is December. This set call leaves milliseconds at the current time, which is
		        // why they are set on the next line.
		        date.set( year, month, day, hour, minute, second );
                date.set( Calendar.MILLISECOND, millisecond );

                // Force the calendar fields to be computed
                date.getTime();

                // Return a Calendar rather than a Date
                value = date;
            }
        }
        else
        {
        	// Check for string type
        	Element valueElem = valueElement.getChild( "string_value" );
        	// string_value is tried first, so if both elements exist, string_value wins.
        	if ( valueElem == null )
        	{
        		// Guid values are represented using <guid_value> element
        		// instead of <string_value> in the EAI XML document.
        		valueElem = valueElement.getChild( "guid_value" );
        	}

        	if ( valueElem == null )
            {
                throw new EAIError( "EAI_UNFOUND_VALUE_ELEMENT",
                                    "Could not find the value element with type {0} for field {1}.",
                                    SuggestedCategory.EAI_DP,
                                    new Object[] { rsType,
                                                   JDOMUtils.getChildNodeText( valueElement,
                                                                               "name" ) } );
            }

        	// getText is not trimmed, so string values keep their leading and trailing whitespace.
        	String strValue = valueElem.getText();

    		// Check if binary data type
        	if (rsType.equals(EAIDataTypes.BINARY))
        	{
        		// Decode the Base64 string into a byte array
                try
                {
                	value = Base64.decode( strValue.trim().getBytes() );
                }
                catch ( UnsupportedEncodingException e1 )
                {
                    throw new EAIError( "EAI_CANNOT_DECODE",
                                        "Cannot decode the binary data with type {0} for field {1}.",
                                        SuggestedCategory.EAI_DP,
                                        new Object[] { rsType,
                                                       JDOMUtils.getChildNodeText( valueElement,
                                                                                   "name" ) } );
                }
        	}
        	else
        	{
        		// Non-binary types go through the string-typed cast, which throws for unknown type
        		// names.
        		value = typeCastField( strValue, rsType );
        	}
        }

        return( value );
    }

    /**
     * Converts the string to the given type.
     *
     * @param value String representation of the field
     * @param type  The field data type
     * @return The data field is returned converted to the appropriate primitive type
     */
    private static Object typeCastField( String value, int type )
    throws EAIError
    {
        Object castedValue;

        castedValue = value;

        if ( value != null )
        {
        	// Date (6) and guid (9) have their own XML elements, so receiving them here as plain
        	// text is an error. Code 13 and unknown codes are errors as well.
        	switch ( type )
        	{
        		// binary
        		case BINARY_TYPE:
                    value = value.trim();
        			// Decode the Base64 string to byte array
                    try
                    {
                    	castedValue = Base64.decode( value.getBytes() );
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    	throw new EAIError( "EAI_CANNOT_DECODE",
                                			"Cannot decode the binary data.",
                                			SuggestedCategory.EAI_DP);
					}
        			break;

        		// date
        		case DATE_TYPE:
                    throw new EAIError( "EAI_INVALID_DATE_EXPRESSION",
                                		"Date value should be represented using <dateValue>.",
                                		SuggestedCategory.EAI_DP);

        		// other
        		case OTHER_TYPE:
                    throw new EAIError( "EAI_UNSUPPORTED_DATA_TYPE",
                                        "Data type {0} is not supported by EAI.",
                                        SuggestedCategory.EAI_DP,
                                        new String[] { "OTHER_TYPE" });

        		// guid
        		case GUID_TYPE:
                    throw new EAIError( "EAI_INVALID_GUID_EXPRESSION",
                                		"Guid value should be represented using <guidValue>.",
                                		SuggestedCategory.EAI_DP);

        		// string
        		case STRING_TYPE:
        			castedValue = value;
        			break;

			    // integer
			    case INT_TYPE:
				    value = value.trim();
				    castedValue = new Integer(value);
				    break;

			    // float
			    case FLOAT_TYPE:
				    value = value.trim();
				    castedValue = new Double(value);
				    break;

			    // decimal
			    case DECIMAL_TYPE:
				    value = value.trim();
				    castedValue = new BigDecimal( value );
				    break;

			    // boolean
			    case BOOLEAN_TYPE:
				    value = value.trim();
				    castedValue = new Boolean( value.toUpperCase() );
				    break;

			    default:
				    throw new EAIError( "EAI_UNSUPPORTED_DATA_TYPE",
				    					"Data type {0} is not supported by EAI.",
                                        SuggestedCategory.EAI_DP,
                                        new String[] { Integer.toString(type)});
			}
        }

        return( castedValue );
    }

    /**
     * Gets the Field object from the given record set type with
     * the specified physical field name.
     *
     * @param rst the DM RecordSetType used to look for the field
     * @param physicalFieldName the physical name of the field
     * @return the Field object with the specified physical name
     * @throws EAIError if the given physical field name cannot
     *         be found in the specified record set type
     */
    protected Field getField(RecordSetType rst, String physicalFieldName) throws EAIError
    {
    	// An index of -1 means no field has that physical name. It becomes an EAIError that names
    	// both the field and the record set.
    	int index = rst.getFieldIndexPhysicalSafe(physicalFieldName);
    	if (index == -1)
    		throw new EAIError( "EAI_WRONG_FIELD_NAME",
                                "Cannot find field with physical field name as {0} " +
                                "in record set {1}",
                                SuggestedCategory.EAI_DP,
                                new Object[] { physicalFieldName,
                                			   rst.getRecordSetPhysicalName() } );

    	return rst.getField(index);
    }
}
