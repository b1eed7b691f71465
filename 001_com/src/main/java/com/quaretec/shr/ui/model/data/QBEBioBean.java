/*
 * Wraps a HelperBio query-by-example stub so that UI forms can read and write attribute values
 * either as search criteria or, when flagged for a new bio, as literal values for a record to be
 * created. set converts form input by attribute type. Numeric and date strings go to
 * parseNumericValue, which builds Range objects or expressions; other strings go to
 * setQBEExpression, which rewrites the operators through QBEFormatter. get reverses this: it
 * localizes stored expressions and lazily creates helper beans for related bio and collection
 * attributes. Link and parent maps record how beans relate, so setNewBio can pass the built bio
 * along those links and cleanup can undo them. writeExternal and readExternal depend on the same
 * field order.
 */
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.impl.AttributeValue;
import com.quaretec.shr.data.bio.impl.HelperBioImpl;
import com.quaretec.shr.data.bio.impl.Range;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.util.QBEFormatter;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Reports itself as a temporary bean: isTempBio returns true while isBio and isBioCollection
 * return false, which lets callers tell it apart from BioBean and BioCollectionBean.
 */
public class QBEBioBean extends DataBean
{
	/**
	 * Bean type name of this class.
	 */
	 public static final String QBEBIO_BEANTYPE = "QBEBioBean";

    /**
     * Holds every criterion or literal value; each get and set delegates to it, and writeExternal
     * may write only its difference.
     */
    private HelperBio _queryBio;
    /**
     * Set only by save(true). While it is set, safeToDelete returns false, so a session-saved bean
     * survives cleanup until markForGC clears the flag. It is serialized.
     */
    private boolean _savedFlag;
    /**
     * Selects between literal values for a bio to be created (true) and search expressions
     * (false). Helper beans that get returns for related attributes inherit a true value.
     */
    private boolean _forNewBio;

    /**
     * Maps an attribute name to the QBEBioBean linked through a single-valued relationship, filled
     * by setLink and createHelperBio; restoreRelationships and clearRelationships walk it.
     */
    private HashMap bioRelationships = new HashMap();
    /**
     * Keys are the attribute name followed by the parent's data type, so attribute "items" under
     * parent type "Order" gives "itemsOrder"; the values are persisted BioBean parents.
     */
    private HashMap parentRelationships = new HashMap();
    /**
     * Uses the same composite keys as parentRelationships, but the values are QBEBioBean parents
     * that have not yet been built.
     */
    private HashMap newParentRelationships = new HashMap();
    /**
     * Attribute name to child QBEBioBean for collection links; stays null until the first addChild
     * call creates it.
     */
    private HashMap newBCRelationships = null;
    /**
     * A list rather than a set, so it keeps the order in which parents were registered, and
     * registering the same key twice appends it twice.
     */
    private ArrayList parentKeys = new ArrayList();
    /**
     * Boolean per composite key. TRUE means the parent holds this bean through a collection
     * attribute, and cleanup then calls removeBioCollectionLink instead of removeLink.
     */
    private HashMap parentIsMulti = new HashMap();
    /**
     * Maps a composite key back to the plain attribute name that removeLink and
     * removeBioCollectionLink expect.
     */
    private HashMap parentAttrs = new HashMap();

		/**
		 * String form of the base collection reference. It is serialized so that
		 * getBaseBioCollectionBean can resolve the transient _bioCollection again after
		 * deserialization.
		 */
		private String _bioCollectionRef = null;

        /**
         * Only stored and returned here; it is the first value writeExternal writes.
         */
        private Query _manualQuery;
    /**
     * getParentBio returns BioBeans
     * getParentHelperBio returns QBEBioBeans
     */


    private transient BioBean _realBio;

    // when the QBEBioBean is saved to a BioCollectionBean, the saved link
    // attribute names are put into this list.
    private transient HashMap _savedLinks;

    /**
     * Transient, so it returns to false after deserialization.
     */
    private transient boolean _useUserPrefFilter = false;
    /**
     * Transient cache of the bean behind _bioCollectionRef, rebuilt on demand.
     */
    private transient BioCollectionBean _bioCollection = null;

    /**
     * Disables the use of difference serialization for the helper bio when set.
     */
    private static boolean DISABLE_HELPER_BIO_DIFF_SERIALIZATION = Boolean.getBoolean("QBEBioBean.disableHelperBioDiffSerialization");

    /**
     * This is the constant primarily used to store a values to indicate if the
     * system should perform a priority exact field match in a query string.
     */
    private static String USE_EXACT_MATCH = "useExactMatchInQBESearches";

    /**
     * params[0] must be the HelperBio and params[1] the UnitOfWorkBean passed to the inherited
     * init. An optional Boolean in params[2] sets _forNewBio; with only two entries the bean is a
     * search bean.
     */
    public void init(Object[] params)
    {
        _queryBio = (HelperBio)params[0];
        init((UnitOfWorkBean)params[1]);
	    if (params.length > 2)
	    {
           	Boolean newBio = (Boolean)params[2];
           	_forNewBio = newBio.booleanValue();
	    }
	    else
	    {
			_forNewBio = false;
	    }
    }

    /**
     * The helper bio's type name also serves as the error key and as the suffix of the composite
     * parent keys.
     */
    public String getDataType()
    {
        return _queryBio.getTypeName();
    }


    /**
     * Reads an attribute from the helper bio and shapes it by its metadata type. Binary values
     * come back as UTF-8 strings, streamable byte arrays as streams and related references as
     * beans; plain values are localized for search beans. When the read returns null or fails,
     * createHelperBio tries to supply a QBE bean for a related attribute. An error is raised only
     * if that fallback fails or still yields null.
     */
    public Object get(String attrName)
    {
        // The type is taken from metadata here, whereas set asks _queryBio.getType.
        int at = MetaDataAccess.getInstance().
                                        getBioAttributeType(getDataType(),
                                                            attrName).getAttributeType();
        EpnyState state = getUIBeanManager().getState();
        Object retValue = null;
        EpiDataException ex = null;
        try
        {
            switch (at)
            {
                case BioAttributeTypes.BINARY_TYPE:
                    byte[] val = (byte[])_queryBio.get(attrName);
                    if (val != null)
                    {
                        try
                        {
                            retValue = new String(val, "UTF-8");
                        }
						catch (UnsupportedEncodingException enc)
                        {
                            throwUserException(attrName, new EpiException(
                                "EXP_UNSUPPORTED_ENCODING", 
                                "UTF-8 encoding not supported while trying convert a string into bytes", ex));
                        }
                    }
                    break;
                // For a new bio, a Range stored earlier is reduced to its start, or to its end
                // when the start is null, so a form field receives a single date.
                case BioAttributeTypes.DATE_TYPE:
                    if (isForNewBio())
                    {
                        retValue = _queryBio.get(attrName);
                        if (retValue instanceof Range)
                        {
                            Range range = (Range)retValue;
                            retValue = range.getStart();
                            if (retValue == null)
                                retValue = range.getEnd();
                        }
                        break;
                    }
                    // if not new bio, go into default case intentionally
                default:
                    // For search beans, a stored AttributeValue or List is turned back into
                    // localized operator text for display. New bios return the raw stored value.
                    if (!_forNewBio)
                    {
                        Object objVal = _queryBio.get(attrName);
                        // convert the domain value to its localized value
                        retValue = getLocalizedAttributeValue(state, at, attrName, objVal);
                    }
                    else
                    {
                        retValue = _queryBio.get(attrName);
                    }

                    break;
                // Although these labels come after default, Java matches a switch by label and not
                // by position, so these types never reach the default branch.
                case BioAttributeTypes.BIOREF_TYPE:
                    retValue = _queryBio.get(attrName);

                    break;
                // A BioRef becomes the persisted BioBean held by the unit of work. A nested
                // HelperBio becomes its QBE bean, which inherits new-bio mode.
                case BioAttributeTypes.BIO_TYPE:
                  retValue = _queryBio.get(attrName);
                  if (retValue instanceof BioRef)
                  {
                      retValue = getUnitOfWorkBean().getBioBean((BioRef)retValue);
                  }
                  else if (retValue instanceof HelperBio)
                  {
                      retValue = getUnitOfWorkBean().getQBEBio(
                                                             (HelperBio)retValue);
                      if (_forNewBio)
                          ((QBEBioBean)retValue)._forNewBio = true;
                  }
                    break;
                // Only a nested HelperBio is wrapped; any other stored value is returned
                // unchanged.
                case BioAttributeTypes.BIOCOLLECTION_TYPE:
                    retValue = _queryBio.get(attrName);
                    if (retValue instanceof HelperBio)
                    {
                        retValue = getUnitOfWorkBean().getQBEBio(
                                                            (HelperBio)retValue);
                        if (_forNewBio)
                            ((QBEBioBean)retValue)._forNewBio = true;
                    }

                    break;
                case BioAttributeTypes.STREAMABLE_TYPE:
                    Object o = _queryBio.get(attrName);
                    // Byte arrays are wrapped in a fresh stream on every call, so each caller
                    // reads from position zero.
                    if (o instanceof byte[])
                    {
                        retValue = new ByteArrayInputStream((byte[])o);
                    }
                    else
                    {
                        retValue = o;
                    }
                    break;
            }
        }
        catch (EpiDataException ede)
        {
            // The failure is kept rather than raised at once, so createHelperBio can still be
            // tried below.
            ex = ede;
        }

        // createHelperBio returns null for attributes that are not relationships, so a plain
        // attribute with no value still ends up as null here.
        if (retValue == null || ex != null)
        {
            try
            {
                // for a related bio attribute, ensure it has a qbe helper bio
                retValue = createHelperBio(attrName);
            }
            catch (EpiDataException epiEx)
            {
                // The original read error is logged before the new one is raised, so it is not
                // lost.
                if (ex != null)
                    getLogger().error(ex);
                throwUserException(attrName, epiEx);
            }
            catch (DataBeanException de)
            {
                if (ex != null)
                    getLogger().error(ex);
                throwUserException(attrName, de);
            }

        }
        // Reached only when the read failed and the fallback produced no bean, for example a plain
        // attribute whose read threw.
        if (retValue == null && ex != null)
        {
            throwUserException(attrName, ex);
        }
        return retValue;
    }

    /**
     * Converts a form value to the attribute's stored type, then stores it literally for new bios
     * or as a search expression otherwise. Any ArrayList is treated as OR alternatives, whatever
     * the type. Numeric and date strings go to parseNumericValue, which writes the helper bio
     * itself, so queryBioset skips the final write.
     */
    public void set(String attrName, Object value)
    {
        try
        {
            boolean queryBioset = false;
            if (value instanceof ArrayList)
            {
                _queryBio.setForOr(attrName, (ArrayList)value);
            }
            else
            {

                int at = _queryBio.getType(attrName);
                switch (at)
                {
                    case BioAttributeTypes.BINARY_TYPE:
                        if (value instanceof String)
                        {
                            try
                            {
                                value = ((String)value).getBytes("UTF-8");
                            }
                            catch (UnsupportedEncodingException ex)
                            {
                                throwUserException(attrName, new EpiException("EXP_UNSUPPORTED_ENCODING",
                                    "UTF-8 encoding not supported while trying convert a string into bytes", ex));
                            }
                        }
                        break;
                    case BioAttributeTypes.INT_TYPE:
                    case BioAttributeTypes.FLOAT_TYPE:
                    case BioAttributeTypes.DECIMAL_TYPE:
                    case BioAttributeTypes.DATE_TYPE:
                        // An empty string becomes null, so clearing a numeric or date field
                        // removes its criterion instead of failing to parse.
                        if ("".equals(value))
                            value = null;
                        if (value != null)
                        {
	                        // Values that are not strings, such as a Calendar, skip parsing and
	                        // reach the final write unchanged.
	                        if (value instanceof String)
	                        {
	                            parseNumericValue(at, attrName, value);
	                            queryBioset = true;
	                        }
                        }
                        break;
                    case BioAttributeTypes.BOOLEAN_TYPE:
                        if (value instanceof String)
                        {
                            // Boolean.valueOf gives true only for "true" in any letter case; every
                            // other string, including "yes", becomes false.
                            value = Boolean.valueOf((String)value);
                        }
                        break;
                    case BioAttributeTypes.STREAMABLE_TYPE:
                        if (value instanceof String)
                        {
                            try
                            {
                                value = ((String)value).getBytes("UTF-8");
                            }
                            catch (UnsupportedEncodingException ex)
                            {
                                throwUserException(attrName, new EpiException("EXP_UNSUPPORTED_ENCODING",
                                    "UTF-8 encoding not supported while trying convert a string into bytes", ex));
                            }
                        }
                        break;
                    case BioAttributeTypes.GUID_TYPE:
                        if (value instanceof String)
                        {
                            value = new GUID((String)value);
                        }
                        break;
                    case BioAttributeTypes.BIO_TYPE:
                    case BioAttributeTypes.BIOREF_TYPE:
                        // A string is parsed as a bio reference. A QBEBioBean is replaced by its
                        // helper stub, so the link holds the stub and not the bean.
                        if (value instanceof String)
                        {
                            value = BioRef.createBioRefFromString((String)value);
                        }
                        else if (value instanceof QBEBioBean)
                        {
                            value = ((QBEBioBean)value).getQueryBioStub();
                        }
                        break;
                }
                // New bios store the converted value as it is. Search beans go through
                // setQBEExpression: a string becomes an expression plus a literal, null clears
                // both, and other objects are stored directly.
                if (queryBioset == false)
                {
	                if (_forNewBio)
	                {
	                    _queryBio.set(attrName, value);
	                }
	                else
	                {
	                    setQBEExpression(at, attrName, value);
	                }
				}
            }
        }
        catch (EpiDataException ede)
        {
            throwUserException(attrName, ede);
        }

    }

    /**
     * Writes "" straight to the helper bio, bypassing set, which would turn an empty string into
     * null for numeric and date types.
     */
    public void setEmptyString(String attrName) throws EpiDataException
    {
        _queryBio.set(attrName, "");
    }

    /**
     * Parse the numeric or date value and add it to the queryBio.
     * @param attrType attribute type: integer, float, double or date
     * @param attrName name of the attribute
     * @param value value to be set for the above attrName
     */
    private void parseNumericValue(int attrType, String attrName, Object value)
    {
        EpnyState state = getUIBeanManager().getState();
        Locale locale = state.getLocale().getJavaLocale();
        // Operator prefixes are looked up in the user's locale and fall back to the plain symbols,
        // so input is matched against the translated forms.
        String strGrtThanEqual = StringDisplay.getText(locale, "TXT_SEARCH_OPER_GREATER_THAN_EQUAL", ">=");
        String strLessThanEqual = StringDisplay.getText(locale, "TXT_SEARCH_OPER_LESS_THAN_EQUAL", "<=");
        String strGrtThan = StringDisplay.getText(locale, "TXT_SEARCH_OPER_GREATER_THAN", ">");
        String strLessThan = StringDisplay.getText(locale, "TXT_SEARCH_OPER_LESS_THAN", "<");
        String strEqual = StringDisplay.getText(locale, "TXT_SEARCH_OPER_EQUAL", "=");

        String valStr = (String)value;
        // orgString is the text up to the first '|'; it is recorded as the literal shown back to
        // the user.
        StringTokenizer st = new StringTokenizer(valStr, "|");
        String orgString = st.nextToken();
        try
        {
            Range range = null;
            boolean forNew = isForNewBio();
            // for new bio, the queryBio directly contains the literal value. we don't parse numeric for it,
            // thus the range for it is null. so only parse the numeric strings for a query bio.
            if (!forNew)
            {
                // The literal is stored before any parsing so that the entered text can be
                // redisplayed.
                _queryBio.setLiteral(attrName, orgString);
                // A "#EDATE#" marker found after the first character sends the whole unparsed
                // string to setQBEExpression.
                if (valStr.indexOf("#EDATE#") > 0)
                {
                    // value contains an end date marker
                    setQBEExpression(attrType, attrName, valStr);
                    return;
                }
	            // The two-character operators are tested before their one-character prefixes, so
	            // ">=5" is read as ">=" and not as ">" followed by "=5".
	            if (valStr.startsWith(strGrtThanEqual))
	            {
	                // Drops the two operator characters, so ">=5" leaves "5" and yields a range
	                // with start 5 included and no end. The third and fourth Range arguments mark
	                // whether the start and the end are included.
	                valStr = valStr.substring(2);
	                Object start = formatBioAttr(state, attrType, attrName, valStr);
	                // For dates the start is moved back to midnight, so ">=" a day matches the
	                // whole of that day.
	                if (attrType == BioAttributeTypes.DATE_TYPE)
	                    start = getStart((Calendar)start);

	                range = new Range(start, null, true, false);
	            }
	            else if (valStr.startsWith(strLessThanEqual))
	            {
	                // "<=7" gives Range(null, 7, false, true) for numbers. For dates the end
	                // becomes the following midnight and is excluded, which still covers all of
	                // the given day.
	                valStr = valStr.substring(2);
	                Object end = formatBioAttr(state, attrType, attrName, valStr);
	                if (attrType == BioAttributeTypes.DATE_TYPE)
	                    end = getEnd((Calendar)end);
	                range = new Range(null, end, false, (attrType != BioAttributeTypes.DATE_TYPE));
	            }
	            else if (valStr.startsWith(strGrtThan))
	            {
	                // For numbers, ">5" gives a start of 5 that is excluded.
	                valStr = valStr.substring(1);
	                Object start = formatBioAttr(state, attrType, attrName, valStr);
	                // for date type, get the end of the date
	                if (attrType == BioAttributeTypes.DATE_TYPE)
	                    start = getEnd((Calendar)start);
	                // For a date, ">" starts at midnight after the given day and includes that
	                // start, so nothing on the given day matches.
	                range = new Range(start, null, (attrType == BioAttributeTypes.DATE_TYPE), false);
	            }
	            else if (valStr.startsWith(strLessThan))
	            {
	                // For dates the end is midnight at the start of the given day and is excluded,
	                // so nothing on that day matches "<".
	                valStr = valStr.substring(1);
	                Object end = formatBioAttr(state, attrType, attrName, valStr);
	                if (attrType == BioAttributeTypes.DATE_TYPE)
	                    end = getStart((Calendar)end);
	                range = new Range(null, end, false, false);
	            }
	            else if (valStr.startsWith(strEqual))
	            {
	                // "=" is only stripped; the remaining value then takes the no-range path below
	                // and becomes an exact match.
	                valStr = valStr.substring(1);
	            }
            }
            // A range replaces any earlier expression on the attribute, so only the range drives
            // the query.
            if (range != null)
            {
                // this query bio is ready to be queried, so keep the original string
                // to be displayed again.
                range.setOriginalString(orgString);
                _queryBio.setExpression(attrName, null);
                _queryBio.setRange(attrName, range);
            }
            else
            {
                // For a new bio the operators were never stripped, so the whole string reaches the
                // formatter. For a search bean, a plain date becomes a whole-day range through
                // setDate, and other values become expressions from their string form.
                Object val = formatBioAttr(state, attrType, attrName, valStr);
                if (forNew)
                {
                    _queryBio.set(attrName, val);
                }
                else
                {
	                if (attrType == BioAttributeTypes.DATE_TYPE)
                    {
	                    setDate(attrName, (Calendar)val);
	                }
	                else
	                {
                        setQBEExpression(attrType, attrName, val.toString());
                    }
                }
            }
        }
        catch (EpiDataException ede)
        {
            throwUserException(attrName, ede);
        }
    }

    /**
     * Works on a clone, leaving the caller's calendar unchanged, and subtracts each time field to
     * reach midnight, so 14:30:05.250 becomes 00:00:00.000 of the same day.
     */
    private Calendar getStart(Calendar cal)
    {
        Calendar thisCal = (Calendar)cal.clone();
        thisCal.add(Calendar.HOUR_OF_DAY, -thisCal.get(Calendar.HOUR_OF_DAY));
        thisCal.add(Calendar.MINUTE, -thisCal.get(Calendar.MINUTE));
        thisCal.add(Calendar.SECOND, -thisCal.get(Calendar.SECOND));
        thisCal.add(Calendar.MILLISECOND, -thisCal.get(Calendar.MILLISECOND));
        return thisCal;
    }

    /**
     * Same truncation as getStart, followed by one day, so 14:30 becomes 00:00 of the next day;
     * Calendar.add rolls over month and year ends.
     */
    private Calendar getEnd(Calendar cal)
    {
        Calendar nextCal = (Calendar)cal.clone();
        nextCal.add(Calendar.HOUR_OF_DAY, -nextCal.get(Calendar.HOUR_OF_DAY));
        nextCal.add(Calendar.MINUTE, -nextCal.get(Calendar.MINUTE));
        nextCal.add(Calendar.SECOND, -nextCal.get(Calendar.SECOND));
        nextCal.add(Calendar.MILLISECOND, -nextCal.get(Calendar.MILLISECOND));
        nextCal.add(Calendar.DATE, 1);
        return nextCal;
    }

    /**
     * A search bean gets the half-open range from midnight of the day to the next midnight, with
     * the end excluded, so any time within that day matches.
     */
    private void setDate(String attrName, Calendar val) throws EpiDataException
    {
        if (_forNewBio)
        {
            _queryBio.set(attrName, val);
        }
        else
        {
            Calendar thisCal = getStart(val);
            Calendar nextCal = getEnd(val);
            _queryBio.setExpression(attrName, null);
            _queryBio.setRange(attrName, thisCal, nextCal, true, false);
        }
    }

    /**
     * Parsing is delegated to the state's BioAttributeFormatter. The one-element array is an
     * out-parameter: if the formatter fills it, that value is first stored on the attribute's
     * localized-data-type companion through set. Number, date and user parse errors become user
     * exceptions that name the attribute, and the date error cites the pattern MM/dd/yyyy HH:mm:ss
     * z.
     */
    private Object formatBioAttr(EpnyState state, int attrType, String attrName, String valStr)
    {
        Object value = null;
        try
        {
            BioAttributeFormatter bioAttributeFormatter = state.getBioAttributeFormatter();
            String[] localizedDataTypeValue = new String[1];
            String bioTypeName = _queryBio.getTypeName();
            value = bioAttributeFormatter.parse(valStr, bioTypeName, attrName, state, attrType, this, localizedDataTypeValue);
            if (localizedDataTypeValue[0] != null)
            {
                AttributeType att = MetaDataAccess.getInstance().getBioAttributeType(bioTypeName, attrName);
                AttributeType relatedTo = att.getLocalizedDataTypeAttributeType();
                if (relatedTo != null)
                {
                    // set the related key field first
                    set(relatedTo.getName(), localizedDataTypeValue[0]);
                }
            }
        }
        catch (NumberFormatException nfe)
        {
            throwUserException(attrName, new UserException("EXP_NUMBER_PARSE",
                               "Invalid characters in numeric field. Only numbers are allowed in a numeric field",
                               nfe));
        }
        catch (ParseException ex)
        {
            throwUserException(attrName, new EpiException("EXP_DATE_PARSE",
                               "badly formatted date string, must be {0}", SuggestedCategory.UI,
                               ex, new String[]{"MM/dd/yyyy HH:mm:ss z"}));
        }
        catch (UserException ex)
        {
            throwUserException(attrName , ex);
        }
        return value;
    }

    /**
     * Returns the field itself, so any change a caller makes to the stub changes this bean's
     * criteria.
     */
    public HelperBio getQueryBioStub()
    {
        return _queryBio;
    }

    public boolean isTempBio()
    {
        return true;
    }

    public boolean isBio()
    {
        return false;
    }

    public boolean isBioCollection()
    {
        return false;
    }

    /**
     * Goes through set, so a BioRef stays as given; for a search bean it is stored directly
     * because setQBEExpression only rewrites strings.
     */
    public void setRelatedBio(String attr, BioRef ref) throws DataBeanException
    {
        set(attr, ref);
    }

    /**
     * An EpiDataException from building the query is converted into a DataBeanException.
     */
    public Query getQuery() throws DataBeanException
    {
        try
        {
            return _queryBio.getQuery();
        }
        catch (EpiDataException ede)
        {
            throwDataBeanException(ede);
        }
        return null;
    }

    /**
     * A NumberFormatException raised while building the wildcard query means an operator was used
     * that a numeric field cannot take, and it is reported as EXP_NUMBER_OPERATOR.
     */
    public Query getQueryWithWildcards() throws DataBeanException
    {
        try
        {
            return _queryBio.getQueryWithWildcards();
        }
        catch (EpiDataException ede)
        {
            throwDataBeanException(ede);
        }
        catch (NumberFormatException ex)
        {
            throw new DataBeanException(null,
                "EXP_NUMBER_OPERATOR",
                "Invalid characters in numeric field. This operator is not supported",
                ex);
        }

        return null;
    }

    public boolean isEmpty()
    {
		return _queryBio.isEmpty();
    }

    /**
     * setEmpty and setNotEmpty pass the empty-value criterion straight to the helper bio.
     */
    public void setEmpty()
    {
        _queryBio.setEmpty();
    }

	public void setNotEmpty()
    {
        _queryBio.setNotEmpty();
    }

    /**
     * Relies on set treating any ArrayList as OR alternatives.
     */
    public void setForOr(String attrName, ArrayList values)
    {
        set(attrName, values);
    }

    public void setExclusion(String attrName)
    {
        try
        {
            _queryBio.setExclusion(attrName);
        }
        catch (EpiDataException ede)
        {
            throwUserException(attrName , ede);
        }
    }

    public void save()
    {
        save(false);
    }

    /**
     * A session save only raises _savedFlag so the bean survives cleanup; a standard save defers
     * to DataBean.
     */
    public void save(boolean session)
    {
        if (session)
        {
            // saves QBEBioBean for generic session use
            _savedFlag = true;
        }
        else
        {
            // standard save of QBEBioBean to associate to a DataBean
            super.save();
        }
    }

    /**
     * A bean saved for the session is never deletable, whatever the inherited check says.
     */
    public boolean safeToDelete()
    {
        // don't delete QBE Bios saved in the session
       return super.safeToDelete() && (_savedFlag == false);
    }

    /**
     * Lets cleanup on another bean test deletability while ignoring that bean's _savedFlag.
     */
    protected boolean superSafeToDelete()
    {
       return super.safeToDelete();
    }

    /**
     * The flag is cleared before the inherited call, so a session-saved bean can be collected too.
     */
    public void markForGC()
    {
        _savedFlag = false;
        super.markForGC();
    }

    /**
     * Stores the other bean's stub through set and remembers the bean, so restoreRelationships can
     * later attach the built bio to it.
     */
    public void setLink(String attrName, QBEBioBean qbe)
    {
        set(attrName, qbe);
        bioRelationships.put(attrName, qbe);
    }

    /**
     * Through set, a search bean has its expression and literal cleared, while a new bio stores
     * null.
     */
    protected void removeLink(String attrName)
    {
        set(attrName, null);
        bioRelationships.remove(attrName);
    }

    /**
     * The link is recorded on both sides: the child registers this bean as its parent, and
     * setParentBio calls back addChild on this bean.
     */
    public void addBioCollectionLink(String attr, QBEBioBean qbeBean)
    {
        qbeBean.setParentBio(attr, this);
    }

    protected void removeBioCollectionLink(String attr)
    {
        newBCRelationships.remove(attr);
    }

    /**
     * Registers a not-yet-built parent under the composite key, for example "items" plus "Order"
     * gives "itemsOrder". Such a parent is always marked as a collection link, and the parent
     * records this bean as a child.
     */
    public void setParentBio(String attr, QBEBioBean bioBean)
    {
        String key = attr + bioBean.getDataType();
        newParentRelationships.put(key, bioBean);
        bioBean.addChild(attr, this);
        parentIsMulti.put(key, Boolean.TRUE);
        parentAttrs.put(key, attr);
        parentKeys.add(key);
    }

    /**
     * Registers a persisted parent. multi chooses which unlink call cleanup makes later.
     */
    protected void setParentBio(String attr, BioBean bioBean, boolean multi)
    {
        String key = null;
        key = attr + bioBean.getDataType();
        parentRelationships.put(key, bioBean);
        parentIsMulti.put(key, multi?Boolean.TRUE:Boolean.FALSE);
        parentAttrs.put(key, attr);
        parentKeys.add(key);
    }

    /**
     * Keeps one child per attribute; a later child for the same attribute replaces the earlier
     * one.
     */
    protected void addChild(String attrName, QBEBioBean child)
    {
        if (newBCRelationships == null)
            newBCRelationships = new HashMap();
        newBCRelationships.put(attrName, child);
    }

    protected Iterator getParentKeys()
    {
        return parentKeys.iterator();
    }

    protected String getParentAttribute(String key)
    {
        return (String)parentAttrs.get(key);
    }

    /**
     * The argument must be a composite key as built by setParentBio, not a bare attribute name;
     * the same holds for getParentHelperBio.
     */
    protected BioBean getParentBio(String attr)
    {
        return (BioBean)parentRelationships.get(attr);
    }

    protected QBEBioBean getParentHelperBio(String attr)
    {
        return (QBEBioBean)newParentRelationships.get(attr);
    }

    /**
     * Unboxes without a check, so a key that was never registered raises a NullPointerException.
     */
    protected boolean isParentRelationshipOneToMany(String attr)
    {
        return ((Boolean)parentIsMulti.get(attr)).booleanValue();
    }

    /**
     * Acts only on bio and collection attributes and returns null for all others. A new bio gets a
     * bean with defaults for the target type: a bio link stores its stub and records it in
     * bioRelationships, and a collection child registers this bean as its parent. A search bean
     * gets a plain QBE bean whose stub is written straight into _queryBio, bypassing set and the
     * link map.
     */
    private QBEBioBean createHelperBio(String attrName) throws EpiDataException, DataBeanException
    {
        QBEBioBean retValue = null;
        AttributeType attribType = MetaDataAccess.getInstance().getBioAttributeType(getDataType(), attrName);
        int at = attribType.getAttributeType();
        if (at == BioAttributeTypes.BIO_TYPE || at == BioAttributeTypes.BIOCOLLECTION_TYPE)
        {
            if (_forNewBio)
            {
                retValue = getUnitOfWorkBean().getQBEBioWithDefaults(
                                                attribType.
                                                    getTargetBioType().
                                                    getName());
                if (at == BioAttributeTypes.BIO_TYPE)
                {
                    set(attrName, retValue.getQueryBioStub());
                    bioRelationships.put(attrName, retValue);
                }
                else if (at == BioAttributeTypes.BIOCOLLECTION_TYPE)
                {
                    retValue.setParentBio(attrName, this);
                }
            }
            else
            {
                retValue = getUnitOfWorkBean().getQBEBio(
                                                attribType.getTargetBioType().
                                                getName());
                _queryBio.set(attrName, retValue._queryBio);
			}
        }

        return retValue;
    }

    protected BioBean getNewBio()
    {
        return _realBio;
    }

    /**
     * A non-null bio is passed down the linked helpers, and then this bean is marked for
     * collection. null detaches the helpers recursively.
     */
    protected void setNewBio(BioBean newBio) throws EpiException
    {
        _realBio = newBio;
        if (_realBio != null)
        {
            restoreRelationships();
            markForGC();
        }
        else
        {
            clearRelationships();
        }
    }

    /**
     * Only non-empty helpers are attached. Each receives the built bio's bean for the same
     * attribute and in turn passes that down its own links.
     */
    private void restoreRelationships() throws EpiException
    {
        Iterator iter = bioRelationships.keySet().iterator();
        while (iter.hasNext())
        {
            String attrName = (String)iter.next();
            QBEBioBean qbeBio = (QBEBioBean)bioRelationships.get(attrName);
            // connect the relationship to the built bio
            if (qbeBio.isEmpty() == false)
            {
                BioBean bioBean = _realBio.getBioBean(attrName);
                qbeBio.setNewBio(bioBean);
            }
        }
    }

    /**
     * setNewBio(null) only calls clearRelationships, so the catch exists to satisfy the declared
     * checked exception.
     */
    private void clearRelationships()
    {
        // clear the relationship between the QBEBioBeans and the built bios
        Iterator iter = bioRelationships.keySet().iterator();
        while (iter.hasNext())
        {
            String attrName = (String)iter.next();
            QBEBioBean qbeBio = (QBEBioBean)bioRelationships.get(attrName);
            try
            {
                qbeBio.setNewBio(null);
            }
            catch (EpiException ex)
            {
                // expect no problems
            }
        }
    }

    /**
     * Errors are looked up by the bio type name, so every bean of the same type shares one error
     * key.
     */
    public String getErrorMessage(EpnyControllerState state, String bioAttribName)
    {
            Object key = getErrorKey();
            return state.getBioFieldErrorMessage(key, bioAttribName);
    }
    public String getErrorKey()
    {
        return getDataType();
    }

    public BioType getBioType() throws EpiException
    {
        return Metadata.getInstance().getBioType(getDataType());
    }

    /**
     * The forms are copied to an array first, so a form that changes _forms inside setFocus does
     * not disturb the loop.
     */
    public void notifyOnSave(BioBean biobean)
    {
        if (_forms != null)
        {
            RuntimeForm[] forms = new RuntimeForm[_forms.size()];
            forms = (RuntimeForm[])_forms.toArray(forms);
            for (int i = 0; i < forms.length; i++)
            {
                forms[i].setFocus(biobean);
            }
        }

    }

    /**
     * Focuses on the built bio, which is null until setNewBio has supplied one.
     */
    protected void notifyOnSave()
    {
        if (_forms != null)
        {
            RuntimeForm[] forms = new RuntimeForm[_forms.size()];
            forms = (RuntimeForm[])_forms.toArray(forms);
            for (int i = 0; i < forms.length; i++)
            {
                forms[i].setFocus(getNewBio());
            }
        }
    }

    /**
     * Means that a real bio has been built, not that save was called; save(true) does not affect
     * this result.
     */
    public boolean isSaved()
    {
        return (getNewBio() != null);
    }

    /**
     * True only for non-empty new-bio beans that have not been built yet.
     */
    protected boolean shouldSave()
    {
        // only non-empty bios for creation that have not yet been built
		return !isEmpty()
            && (_forNewBio == true)
            && (_realBio == null);
    }

    public boolean isSet(String attrName)
    {
        boolean retVal = false;
        try {
            retVal = _queryBio.isSet(attrName);
        }
        catch (EpiDataException ede)
        {
            throwUserException(attrName, ede);
        }
        return retVal;
    }

    public boolean isForNewBio()
    {
        return _forNewBio;
    }

    /**
     * Returns the text stored by parseNumericValue or setQBEExpression, for example the first '|'
     * token or the truncated input.
     */
    public String getLiteral(String attrName)
    {
        try
        {
            return _queryBio.getLiteral(attrName);
        }
        catch (EpiDataException ede)
        {
            throwUserException(attrName, ede);
        }
        return null;
    }


		/**
		 * A null argument is ignored and leaves the earlier base collection in place.
		 */
		public void setBaseBioCollectionForQuery(BioCollectionBean bioCollection) throws EpiDataException
		{
			if (bioCollection != null)
			{
				_bioCollectionRef = bioCollection.getBioCollectionRef().getBioCollectionRefString();
				_bioCollection = bioCollection;
	  	}

		}

		/**
		 * After deserialization the transient cache is null, so the bean is resolved again from
		 * the stored string and cached.
		 */
		public BioCollectionBean getBaseBioCollectionBean()
		{
			if (_bioCollection == null && _bioCollectionRef != null)
			{
				_bioCollection = getUnitOfWorkBean().getBioCollection(BioCollectionRef.createBioCollectionRefFromString(_bioCollectionRef));
			}
			return _bioCollection;
		}


    /**
     * Runs in a fixed order: unlink from unbuilt parents, unlink from persisted parents, remove
     * session-saved children and linked helpers from the bean manager, clear those maps, then run
     * the inherited cleanup.
     */
    protected void cleanup()
    {

        // remove the relationships between this and its parents so we
        // don't have hash key types referencing overwritten objects
        if (newParentRelationships != null && !newParentRelationships.isEmpty())
        {
            Iterator i = newParentRelationships.keySet().iterator();
            while (i.hasNext())
            {
                Object key = i.next();
                String attr = (String)parentAttrs.get(key);
                QBEBioBean parentBean = (QBEBioBean)newParentRelationships.get(key);
                     // A parent that is not deletable stays alive, so its link to this bean has to
                     // be removed; deletable parents are left alone.
                     if (parentBean.safeToDelete() == false)
                     {
                        if (((Boolean)parentIsMulti.get(key)).booleanValue())
                        {
                            parentBean.removeBioCollectionLink(attr);
                        }
                        else
                        {
                            parentBean.removeLink(attr);
                        }
					}
            }
        }

        // remove the relationships between this and its parents so we
        // don't have hash key types referencing overwritten objects
        if (parentRelationships != null && !parentRelationships.isEmpty())
        {
            Iterator i = parentRelationships.keySet().iterator();
            while (i.hasNext())
            {
                Object key = i.next();
                String attr = (String)parentAttrs.get(key);
                BioBean parentBean = (BioBean)parentRelationships.get(key);
                if (parentBean.safeToDelete() == false)
                {
                    if (((Boolean)parentIsMulti.get(key)).booleanValue())
                    {
                        parentBean.removeBioCollectionLink(attr);
                    }
                    else
                    {
                        // only unlink from the parent if it still links to this bean
                        HashMap existingLinks = parentBean.getBioLinks();
                        // The parent is unlinked only if its link for the attribute still points
                        // to this bean, so a bean linked to it later is not removed.
                        if (existingLinks != null && existingLinks.get(attr) == this)
                        {
                            parentBean.removeLink(attr);
                        }

                    }
                }
            }
        }

        // additionally, we'd like to ensure the QBEBios which operate
        // solely in the session get cleared out of the BioManager
        if (newBCRelationships != null)
        {
            Iterator i = newBCRelationships.values().iterator();
            while (i.hasNext())
            {
                QBEBioBean qbe = (QBEBioBean)i.next();
                // superSafeToDelete is used because safeToDelete is always false for a saved bean;
                // this removes session-saved beans that are otherwise deletable.
                if (qbe._savedFlag == true && qbe.superSafeToDelete())
                {
                    qbe.removeFromBeanManager();
                }
            }
            newBCRelationships.clear();
        }
        if (bioRelationships != null)
        {
            Iterator i = bioRelationships.values().iterator();
            while (i.hasNext())
            {
                QBEBioBean qbe = (QBEBioBean)i.next();
                if (qbe._savedFlag == true && qbe.superSafeToDelete())
                {
                    qbe.removeFromBeanManager();
                }
            }
            bioRelationships.clear();
        }
        // invoke superclass behavior
        super.cleanup();
    }

    /**
     * The map is used as a set. It is created on first use and is transient, so marks do not
     * survive serialization.
     */
    protected void markLinkSaved(String attr)
    {
        if (_savedLinks == null)
        {
            _savedLinks = new HashMap();
        }
        _savedLinks.put(attr, attr);
    }

    protected boolean isLinkSaved(String attr) 
    {
        if (_savedLinks != null)
            return _savedLinks.containsKey(attr);
        return false;
    }

    /**
     * Returns null when the bio type or attribute is unknown, or when reading the metadata throws.
     */
    private AttributeDomain getAttributeDomain(String attrName)
    {
        try
        {
            BioType bt =  getBioType();
            if (bt == null)
                return null;
            AttributeType atType = bt.getAttributeType(attrName, true);
            if (atType == null)
                return null;
            return atType.getAttributeDomain();
        }
        catch (EpiException ee)
        {}
        return null;
    }

    /**
     * For a string, with both state and bio type known, QBEFormatter turns user operators into a
     * bio expression, and the literal becomes the truncated input. null clears both. Any other
     * object is stored as the value with the expression cleared.
     */
    private void setQBEExpression(int at, String attrName, Object value)
    {
        EpnyState state = getUIBeanManager().getState();
        BioType bt = null;
        QBEFormatter qbeFormatter = new QBEFormatter(state);
        try
        {
            bt = getBioType();
            if (state != null && bt != null && value != null && !(value instanceof GregorianCalendar) && value instanceof String)
            {
                // Exact match stays on except for search beans whose bean type is not
                // "SystemQBEBioBean" and whose string value contains the wildcard marker after its
                // first character; for those, the global constant decides.
                boolean useExactMatch = true;
                if (!isForNewBio() && !getBeanType().equalsIgnoreCase("SystemQBEBioBean")) 
                {
                    if (at == BioAttributeTypes.STRING_TYPE)
                    {
                        /*
                        If the input value contains wildcard character then query the
                        global value that contains the information whether the system
                        should make a priority exact match for fields.*/
                        if ((value != null) 
                                && (value.toString().indexOf("@#USE_WILDCARD_SEARCH@#") > 0))
                        {
                            useExactMatch = EpnyServiceManagerServer.getInstance().getGlobalConstantBoolean(
                                    QBEBioBean.USE_EXACT_MATCH);
                        }
                    }
                }
                String formattedVal = qbeFormatter.getBioFormatOperators(bt.getName(), at, attrName, value.toString(), useExactMatch);
                _queryBio.setExpression(attrName, formattedVal);
                String truncatedVal = qbeFormatter.getTruncatedInputString(at, attrName, value.toString());
                _queryBio.setLiteral(attrName, truncatedVal);
            }
            else if (value == null)
            {
                _queryBio.setExpression(attrName, null);
                _queryBio.setLiteral(attrName, null);
            }
            else
            {
                _queryBio.setExpression(attrName, null);
                _queryBio.set(attrName, value);
            }
        }
        catch (EpiException ee)
        {
            // A non-user exception is rewrapped as a UserException that keeps its error name,
            // localized message and arguments.
            EpiException ue = ee;
            if (!(ee instanceof UserException))
                ue = new UserException(ee.getErrorName(),
                                       ee.getLocalizedMessage(),
                                       ee.getErrorArguments());
            throwUserException(attrName, ue);
        }
    }

    public void setUseUserPrefFilter(boolean flag)
    {
        _useUserPrefFilter = flag;
    }

    public boolean getUseUserPrefFilter()
    {
        return _useUserPrefFilter;
    }

    public void setManualQuery(Query query)
    {
        _manualQuery = query;
    }

    public Query getManualQuery()
    {
        return _manualQuery;
    }

    private Object getLocalizedAttributeValue(EpnyState state, int at,
                                              String attrName, Object objVal)
    {
        Object retValue = objVal;
        String strVal = null;
        if (objVal != null && (objVal instanceof AttributeValue || objVal instanceof List))
        {
            if (objVal instanceof List)
            {
                StringBuffer sb = new StringBuffer();
                Iterator itr = ((List)objVal).iterator();
                while(itr.hasNext())
                {
                    Object element = itr.next();
                    sb.append(element);
                    if (itr.hasNext())
                    {
                        sb.append(" @OR ");
                    }
                }
                strVal = sb.toString();
            }
            else
            {
                AttributeValue atVal = (AttributeValue)objVal;
                strVal = atVal.toString();
            }
            try
            {
                QBEFormatter qbeFormatter =
                    new QBEFormatter(state);
                retValue = qbeFormatter.getLocalFormatOperators(getDataType(),
                    at, attrName, strVal);
            }
            catch (EpiException e)
            {
                throwUserException(attrName, new EpiException("EXP_GETTING_LOCAL_OPERATORS",
                                "Error translating bio operators to localized operators",
                                e));
            }
        }
	    Metadata metadata = Metadata.getInstance();
        // When the global constant OptimizeTabGroup is false, attribute type codes 2, 3 and 4 are
        // parsed as int, float and double. The number is kept only if it prints back to exactly
        // the same string, so "5" becomes Integer 5 while "05" and ">5" stay strings.
        if (!metadata.getGlobalConstantBoolean("OptimizeTabGroup"))
        {
            try
            {
                if (2 == at)
                {
                    int i = Integer.parseInt(retValue.toString());
                    // equals against a value that is not a string, such as one already converted,
                    // is false, so such values are never changed.
                    if (String.valueOf(i).equals(retValue))
                        retValue = Integer.valueOf(retValue.toString());
                }
                else if (3 == at)
                {
                    float i = Float.parseFloat(retValue.toString());
                    if (String.valueOf(i).equals(retValue))
                        retValue = Float.valueOf(retValue.toString());
                }
                else if (4 == at)
                {
                    double i = Double.parseDouble(retValue.toString());
                    if (String.valueOf(i).equals(retValue))
                        retValue = Double.valueOf(retValue.toString());
                }
            }
            catch (Exception e)
            {
                // if parsing fails, keep the value unchanged
            }
        }

        return retValue;
    }

    /**
     * Order is manual query, collection reference string, helper bio or its diff, the six
     * relationship maps and the parent key list, the two flags, then the inherited state;
     * readExternal reads in exactly this order. The transient fields are not written. The diff
     * form is used for HelperBioImpl unless the system property
     * QBEBioBean.disableHelperBioDiffSerialization is true.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        EpiSerializer.writeObject(out, _manualQuery);
        EpiSerializer.writeObject(out, _bioCollectionRef);
        // use difference serialization if types match
        if (_queryBio instanceof HelperBioImpl && (!DISABLE_HELPER_BIO_DIFF_SERIALIZATION) )
            EpiSerializer.writeObject(out, ((HelperBioImpl)_queryBio).getDiff());
        else
            EpiSerializer.writeObject(out, _queryBio);
        EpiSerializer.writeObject(out, bioRelationships);
        EpiSerializer.writeObject(out, newBCRelationships);
        EpiSerializer.writeObject(out, newParentRelationships);
        EpiSerializer.writeObject(out, parentRelationships);
        EpiSerializer.writeObject(out, parentAttrs);
        EpiSerializer.writeObject(out, parentIsMulti);
        EpiSerializer.writeObject(out, parentKeys);
        out.writeBoolean(_forNewBio);
        out.writeBoolean(_savedFlag);
        super.writeExternal(out);
    }

    /**
     * Whether createFromDiff is applied depends on this JVM's property and on the object's runtime
     * type, not on a marker in the stream, so writer and reader must agree on the property. The
     * transient fields come back empty or false.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        _manualQuery = (Query)EpiSerializer.readObject(in);
        _bioCollectionRef = (String)EpiSerializer.readObject(in);
        HelperBio queryBio = (HelperBio)EpiSerializer.readObject(in);
        // use difference serialization if types match
        if (queryBio instanceof HelperBioImpl && (!DISABLE_HELPER_BIO_DIFF_SERIALIZATION))
            _queryBio = ((HelperBioImpl)queryBio).createFromDiff(Metadata.getInstance());
        else
            _queryBio = queryBio;
        bioRelationships = (HashMap)EpiSerializer.readObject(in);
        newBCRelationships = (HashMap)EpiSerializer.readObject(in);
        newParentRelationships = (HashMap)EpiSerializer.readObject(in);
        parentRelationships = (HashMap)EpiSerializer.readObject(in);
        parentAttrs = (HashMap)EpiSerializer.readObject(in);
        parentIsMulti = (HashMap)EpiSerializer.readObject(in);
        parentKeys = (ArrayList)EpiSerializer.readObject(in);
        _forNewBio = in.readBoolean();
        _savedFlag = in.readBoolean();
        super.readExternal(in);
    }
}
