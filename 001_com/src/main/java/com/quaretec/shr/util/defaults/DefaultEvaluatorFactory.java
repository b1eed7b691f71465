/*
 * Turns a DefaultValue metadata record into what an attribute default needs, dispatching on its
 * type name. The constant types return the stored property value itself, checked by assertion to
 * be of the expected class or null. The lookup type returns a converted key after confirming that
 * the lookup category holds it. The date, user preference, user bio, bio attribute and sequence
 * types return evaluator objects that compute the value later through a DefaultEvaluatorContext,
 * which getDefaultEvaluatorContext builds. An unrecognised type name raises an EpiException.
 */
package com.quaretec.shr.util.defaults;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValue;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValueFactory;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.date.AbsoluteCalendarOffset;
import com.quaretec.shr.util.date.CalendarOffset;
import com.quaretec.shr.util.date.RelativeCalendarOffset;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.TimeZone;

/**
 * A factory class for default value objects. 
 */
public class DefaultEvaluatorFactory {

    /**
     * Created eagerly and shared; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private final static DefaultEvaluatorFactory _instance
        = new DefaultEvaluatorFactory();

    private DefaultEvaluatorFactory() {
    }
    
    public static DefaultEvaluatorFactory getInstance() {
        return _instance;
    }
    
    public Object getDefaultEvaluator(DefaultValue defaultValue)
        throws EpiException
    {
        // Type names are compared case-sensitively with equals, so the string must match exactly.
        String defaultValueType
            = defaultValue.getDefaultValueType().getDefaultValueType();
        Object retval = null;
        if (defaultValueType.equals("INTEGER_CONSTANT")) {
            retval = defaultValue.getProperty("Integer Value");
            Assert.assertCondition(
                retval instanceof Integer || retval == null,
                "Integer constant default value has value: " + retval);
        }
        else if (defaultValueType.equals("STRING_CONSTANT")) {
            retval = defaultValue.getProperty("String Value");
            Assert.assertCondition(
                retval instanceof String || retval == null,
                "String constant default value has value: " + retval);
        }
        else if (defaultValueType.equals("DECIMAL_CONSTANT")) {
            retval = defaultValue.getProperty("Decimal Value");
            Assert.assertCondition(
                retval instanceof Double || retval == null,
                "Decimal constant default value has value: " + retval);
        }
        else if (defaultValueType.equals("DATE")) {
            CalendarOffset offset = null;
            String dateType = (String)defaultValue.getProperty("Date Type");
            // Any Date Type other than Absolute is handed on as the relative type name; the
            // property must be present, since equals is called on it.
            if (dateType.equals("Absolute")) {
                offset = getAbsoluteCalendarOffset(defaultValue);
            }
            else {
                offset = getRelativeCalendarOffset(defaultValue, dateType);
            }
            retval = new DateDefaultEvaluator(offset);
        }
        else if (defaultValueType.equals("USER_PREFERENCE")) {
            String preference
                = (String)defaultValue.getProperty("User Preference");
            retval = new UserPreferenceDefaultEvaluator(preference);
        } else if (defaultValueType.equals("USER_BIO")) {
            String attributePath = (String)defaultValue.getProperty("Attribute Path");
           retval = new UserBioDefaultEvaluator(attributePath);
        }
        else if (defaultValueType.equals("VALUE_FROM_BIO_ATTRIBUTE")) {
            String attributePath = (String)defaultValue.getProperty("Attribute Path");
            String filter = (String)defaultValue.getProperty("Query Expression");
            BioType bioType = (BioType)defaultValue.getProperty("Bio Class");
            retval = new BioAttributeDefaultEvaluator(bioType, attributePath, filter);
        }
        else if (defaultValueType.equals("SEQUENCE")) {
            Integer minimumDigits
                = (Integer)defaultValue.getProperty("Minimum Digits");
            // Use Prefix is read through Algorithms with false given as the fallback.
            boolean usePrefix
                = Algorithms.getBooleanValueFromObjectValue(defaultValue.getProperty("Use Prefix"), false);
            // A missing Minimum Digits becomes 0.
            retval = new SequenceDefaultEvaluator(
                minimumDigits != null ? minimumDigits.intValue() :  0, usePrefix);
        }
        else if (defaultValueType.equals("LOOKUP_ATTRIBUTE_DOMAIN_VALUE"))
        {
            LookupAttributeDomain lad = (LookupAttributeDomain) defaultValue.getProperty("Lookup Attribute Domain");
            GUID lookupID = (GUID) defaultValue.getProperty("Lookup Value");
            // The GUID's text form is the value for integer and string domains; for integers it
            // must parse, or new Integer throws NumberFormatException.
            String stringValue = lookupID.toString();
            LookupCategory.Lookup lookup = null;

            // A data type that matches none of the three cases leaves lookup null and so ends in
            // the exception below.
            int dataType = lad.getDataType();

            // data types: 0 = GUID, 1 = integer, 2 = string
            switch (dataType)
            {
                case LookupAttributeDomain.DATA_TYPE_INT:
                    retval = new Integer(stringValue);
                    lookup = lad.getLookupCategory().getLookup((Integer)retval);
                    break;
                case LookupAttributeDomain.DATA_TYPE_STRING:
                    retval = stringValue;
                    lookup = lad.getLookupCategory().getLookup((String)retval);
                    break;
                case LookupAttributeDomain.DATA_TYPE_GUID:
                    // For GUID domains the value from hackGUID is both returned and used as the
                    // lookup key.
                    retval = PropertyValueFactory.hackGUID(lookupID);
                    lookup = lad.getLookupCategory().getLookup((GUID)retval);
                    break;
            }

            // Reached when the category has no entry for the key or the data type was not matched.
            if (null == lookup)
            {
                throw new EpiException("EXP_MALFORMED_DEFAULT_VALUE",
                    "Default value called {0} of type {1} and value GUID of {2} " +
                    "has been defined incorrectly in studio. In case of a LOOKUP, " +
                    "please make sure that both the attribute domain and the " +
                    "corresponding desired value are defined",
                    new Object[] { defaultValue.getDefaultValueName(), defaultValueType, stringValue});
            }
        }
        else {
            throw new EpiException("EXP_UNKNOWN_DEF_VALUE_TYPE",
                "Default value {0} has an unknown type {1}.",
                new Object[] { defaultValue.getDefaultValueName(),
                defaultValueType });
        }
        return retval;
    }

    private CalendarOffset getAbsoluteCalendarOffset(DefaultValue defaultValue)
    {
        // Time Zone is optional; without it the offset gets a null zone.
        TimeZone timezone = null;
        TimeZoneInMeta tzMeta
            = (TimeZoneInMeta)defaultValue.getProperty("Time Zone");
        if (tzMeta != null) timezone = tzMeta.getTimeZone();
        // Absent fields become 0, so a record holding only Day 5 gives 0, 0, 5, 0, 0, 0.
        return new AbsoluteCalendarOffset(
            getIntValue(defaultValue, "Year"),
            getIntValue(defaultValue, "Month"),
            getIntValue(defaultValue, "Day"),
            getIntValue(defaultValue, "Hour"),
            getIntValue(defaultValue, "Minute"),
            getIntValue(defaultValue, "Second"),
            timezone
        );
    }
    

    private CalendarOffset getRelativeCalendarOffset( DefaultValue defaultValue, String dateType)
    {
        TimeZone timezone = null;
        TimeZoneInMeta tzMeta
            = (TimeZoneInMeta)defaultValue.getProperty("Time Zone");
        if (tzMeta != null) timezone = tzMeta.getTimeZone();
        // Takes the same fields as the absolute case, with the Date Type name passed first.
        return new RelativeCalendarOffset(
            dateType,
            getIntValue(defaultValue, "Year"),
            getIntValue(defaultValue, "Month"),
            getIntValue(defaultValue, "Day"),
            getIntValue(defaultValue, "Hour"),
            getIntValue(defaultValue, "Minute"),
            getIntValue(defaultValue, "Second"),
            timezone
        );
    }
    
    private static int getIntValue(DefaultValue defaultValue, String propName)
    {
        // The property must hold an Integer or be absent; an absent property gives 0.
        Integer val = (Integer)defaultValue.getProperty(propName);
        return (val!= null) ?  val.intValue() : 0;
    }

    /**
     * Lets callers build a context without seeing the package-private implementation.
     */
    public DefaultEvaluatorContext getDefaultEvaluatorContext(UnitOfWork uow, EpnyServiceContext svcCtxt,
        Table table, int type)
    {
        return new DefaultEvaluatorContextImpl(uow, svcCtxt, table, type);
    }
}
