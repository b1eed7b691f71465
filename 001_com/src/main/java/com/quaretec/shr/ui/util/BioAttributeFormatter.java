/*
 * Formats bio attribute values (dates, numbers, currencies and streams) into display text for one
 * user, and parses such text back into Calendar or number objects. The constructor reads the
 * user's preferences once into locale, date-style and time-zone fields, and every later format or
 * parse call reads only those fields plus widget properties and attribute metadata. The DataBean
 * format method drives the table path: it gathers rows, formats each cell, maps columns with an
 * attribute domain to their labels, then resolves label and tooltip. Dates travel as
 * pipe-delimited strings of date text, optional zone ID and optional "#edate#" pattern, which
 * getOverridingFormat and parseDate split apart.
 */
package com.quaretec.shr.ui.util;

import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.impl.Range;
import com.quaretec.shr.data.util.DateParser;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.BioFormat;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.date.DateUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.element.BasicCalendarDisplay;
import com.quaretec.shr.util.internationalization.element.BasicNumberDisplay;
import com.quaretec.shr.util.internationalization.element.LocaleElementsCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class BioAttributeFormatter
{
    /**
     * Message key read in the user's locale when no date-format preference exists; its text then
     * goes through formatToInt.
     */
    public static final String DEFAULT_DATE = "DEFAULT_DATE_FORMAT";

    /**
     * Message key read in the user's locale when no time-format preference exists; its text then
     * goes through formatToInt.
     */
    public static final String DEFAULT_TIME = "DEFAULT_TIME_FORMAT";

    /**
     * Marker token inside a pipe-delimited date string; getOverridingFormat takes the token that
     * follows it as the parse pattern.
     */
    public static final String EDATE_KEYWORD = "#edate#";

    /**
     * Global constant naming the locale used for currency amounts when an attribute names no
     * currency locale of its own.
     */
    public static final String DEFAULT_CURRENCY = "defaultCurrencyLocale";

    /**
     * User preference keys read once in the constructor; each one overrides the value the
     * constructor would otherwise derive from the user's own locale.
     */
    public static final String USER_DATE_FORMAT    = "date_format";

    public static final String USER_TIME_FORMAT    = "time_format";

    public static final String USER_TIMEZONE       = "time_zone";

    /**
     * Preference keys whose values are locale names resolved through the metadata; a name the
     * metadata cannot resolve is treated like a missing preference.
     */
    public static final String USER_DATE_TIME_LOCALE       = "language_dates";

    public static final String USER_NUMBER_CURRENCY_LOCALE = "number_currency_locale";

    public static final String UI_DATE_FORMAT_STR = "MM/dd/yyyy HH:mm:ss z";

    /**
     * Once the constructor has finished this is never null, because both the normal path and the
     * DataBeanException path assign it, ending with "GMT".
     */
    protected String _timeZone = null; //NOTE: if don't have a user session time zone use "GMT"
    /**
     * Locales for date and time text and for number and currency digits; both fall back to the
     * user's locale and stay null only if the user has none.
     */
    protected Locale _dateTimeLocale = null;
    protected Locale _numberCurrencyLocale = null;
    /**
     * Set only from the global constant; while null, a currency attribute without its own currency
     * locale fails to format.
     */
    protected Locale _defaultCurrencyLocale = null;
    /**
     * DateFormat style codes used wherever a format asks for the default date or time style.
     */
    protected int _defaultDate = DateFormat.DEFAULT;
    protected int _defaultTime = DateFormat.DEFAULT;
    protected static final TimeZone GMT_TZ = DateUtil.GMT_TZ;

    /**
     * Separates the parts of a date string: the date text first, then an optional time zone ID,
     * then optional further tokens such as the #edate# marker and its pattern.
     */
    public static final String DATE_STRING_DELIMITER = "|";


    /**
     * Returns the shared UI format, the same one parseDate uses when a date string has no third
     * token.
     */
    public static DateFormat getUIDateFormat()
    {
        return DateUtil.DATE_FORMAT;
    }

    protected static int formatToInt(String format)
    {
        //full = DateFormat.FULL
        //long = DateFormat.LONG
        //medium = DateFormat.DEFAULT = DateFormat.MEDIUM
        //short = DateFormat.SHORT
        if ("full".equals(format))
        {
            return DateFormat.FULL;
        }
        else if ("long".equals(format))
        {
            return DateFormat.LONG;
        }
        else if ("short".equals(format))
        {
            return DateFormat.SHORT;
        }
        // Anything other than the three names lands here, including "medium", null and mixed-case
        // spellings, because the comparisons are case-sensitive.
        return DateFormat.DEFAULT;
    }

    /**
     * Resolves every per-user setting once, so the format and parse methods only read fields; each
     * missing preference falls back to the user's locale or to the locale's message text.
     */
    public BioAttributeFormatter(UserBean user)
    {
        Locale userLocale = null;
        LocaleInterface localeInterface = user.getLocale();
        if (localeInterface != null)
        {
            userLocale = localeInterface.getJavaLocale();
        }
        try
        {
            String dateTimeLocale = user.getPreferenceString(USER_DATE_TIME_LOCALE);
            if (dateTimeLocale != null)
            {
                // A null result from the metadata leaves the field unset, so the user-locale
                // fallback below applies.
                EpnyLocale loc = Metadata.getInstance().getLocale(dateTimeLocale);
                if (loc != null)
                {
                    _dateTimeLocale = loc.getJavaLocale();
                }
            }
            // Runs both when the preference is absent and when it names a locale the metadata does
            // not know.
            if (_dateTimeLocale == null) //not set yet
            {
                _dateTimeLocale = userLocale;
            }

            String numberCurrencyLocale = user.getPreferenceString(USER_NUMBER_CURRENCY_LOCALE);
            if (numberCurrencyLocale != null)
            {
                EpnyLocale loc = Metadata.getInstance().getLocale(numberCurrencyLocale);
                if (loc != null)
                {
                    _numberCurrencyLocale = loc.getJavaLocale();
                }
            }
            if (_numberCurrencyLocale == null) //not set yet
            {
                _numberCurrencyLocale = userLocale;
            }

            // The date style comes from the preference first, then from the localized
            // DEFAULT_DATE_FORMAT message; with neither, _defaultDate keeps DateFormat.DEFAULT.
            String defaultDate = user.getPreferenceString(USER_DATE_FORMAT);
            if (defaultDate == null && localeInterface != null)
            {
                defaultDate = MetaDataAccess.getInstance().
                                   getLocalizedTextMessage(DEFAULT_DATE, null, localeInterface);
            }
            if (defaultDate != null)
            {
                _defaultDate = formatToInt(defaultDate);
            }
            String defaultTime = user.getPreferenceString(USER_TIME_FORMAT);
            if (defaultTime == null && localeInterface != null)
            {
                defaultTime = MetaDataAccess.getInstance().
                                   getLocalizedTextMessage(DEFAULT_TIME, null, localeInterface);
            }
            if (defaultTime != null)
            {
                _defaultTime = formatToInt(defaultTime);
            }

            // Precedence is the time-zone preference, then the browser zone carried as a request
            // attribute, then GMT.
            String str = user.getPreferenceString(USER_TIMEZONE);
            if (str == null) //use the browser's time zone
            {
                str = (String)user.getRequestAttribute("browser time zone");
            }
            if (str == null)
            {
                _timeZone = "GMT";
            }
            else
            {
                _timeZone = str;
            }

            Metadata.getInstance();
            // Read from a global constant rather than from user preferences, so the fallback
            // currency locale does not depend on the user.
            String defCurrLoc = Metadata.getGlobalConstantString(DEFAULT_CURRENCY);
            if (defCurrLoc != null)
            {
                EpnyLocale loc = Metadata.getInstance().getLocale(defCurrLoc);
                if (loc != null)
                {
                    _defaultCurrencyLocale = loc.getJavaLocale();
                }
            }
        }
        catch (DataBeanException e)
        {
            // A failed preference read skips the remaining lookups; only the time zone is rebuilt
            // here, while locales already assigned stay set and the others remain null or
            // DateFormat.DEFAULT.
            String str = (String)user.getRequestAttribute("browser time zone");
            if (str == null)
            {
                _timeZone = "GMT";
            }
            else
            {
                _timeZone = str;
            }

        }
    }

    /**
     * Returns the zone resolved in the constructor, with no widget or attribute override applied.
     */
    public String getDefaultTimeZone()
    {
        return _timeZone;
    }

    /**
     * Picks a time zone ID by precedence: the widget's "timezone" property, then the attribute's
     * metadata, then the formatter default whenever the earlier sources give null.
     */
    public String getTimeZone(RuntimeFormWidgetInterface formWidget, String bioType,
        String attributeName, EpnyState state, AttributeType at, Object localizedDataTypeValue)
    {
        String tz = null;

        //first, see if there's a widget level override
        TimeZoneInMeta tzim = null;
        if (formWidget != null)
        {
            tzim = (TimeZoneInMeta)formWidget.getProperty("timezone");
        }
        if (tzim != null)
        {
            tz = tzim.getName();
        }
        else if (attributeName != null) //if it's a bio attribute
        {
            // Callers may pass the attribute type they already fetched; otherwise it is looked up
            // by bio type and attribute name.
            if (at == null)
            {
                at = MetaDataAccess.getInstance().getBioAttributeType(bioType, attributeName);
            }
            // Localized data type 1 takes a zone fixed in metadata, type 2 takes the zone from
            // another bio attribute's value passed in as localizedDataTypeValue, and any other
            // type leaves tz null.
            int localizedDataType = at.getLocalizedDataType();
            if (1 == localizedDataType) //time zone from the metadata
            {
                tzim = at.getTimeZone();
                if (tzim != null)
                {
                    tz = tzim.getName();
                }
            }
            else if (2 == localizedDataType) //time zone from a bio attribute
            {
                //it's a string
                if (localizedDataTypeValue != null && localizedDataTypeValue instanceof String)
                {
                    tz = (String)localizedDataTypeValue;
                }
            }
        }

        //set the top level defaults
        if (tz == null)
        {
            // Example: no widget and an attribute of localized type 2 whose value is null, so tz
            // stays null and the constructor's zone, for instance "GMT", is returned.
            tz = _timeZone;
        }

        return tz;
    }

    /**
     * Returns the name of the attribute type the metadata links to this attribute as its localized
     * data type, or null when no link exists.
     */
    public static String getLocalizedDataTypeAttributeTypeName(String bioType, String attributeName)
    {
        AttributeType at = MetaDataAccess.getInstance().getBioAttributeType(bioType, attributeName);
        AttributeType ldtat = at.getLocalizedDataTypeAttributeType();
        if (ldtat == null)
        {
            return null;
        }
        return ldtat.getName();
    }

    /**
     * Builds label and tooltip for a bio format: collects the named attributes as rows, turns each
     * cell into display text, replaces cells of columns that have an attribute domain by the
     * domain label, then lets the BioFormat resolve both texts.
     */
    public Map format(DataBean bean, BioFormat bf, EpnyState state, int maxSize, String overriddenTitle, String overriddenTooltip)
        throws EpiException
    {
        String[] attributes=bf.getAttributeNames();
        Object[] values;
        // A single bio is wrapped as a one-row table, so both bean kinds go through the same row
        // loops below.
        if (bean.isBio())
        {
            BioBean bb = (BioBean)bean;
            Object[] row = bb.get(attributes);
            values = new Object[1];
            values[0] = row;

        }
        else if (bean.isBioCollection())
        {
            BioCollectionBean bb = (BioCollectionBean)bean;
            // Rows are fetched from index 0 up to maxSize, so maxSize bounds how many rows feed
            // the label.
            values = bb.getAttributes(attributes, 0, maxSize);
        }
        else
        {
            // Any other kind of bean yields no map at all, not an empty one.
            return null;
        }

        String bioType = bf.getBioType().getName();
        // Formatting must come first: afterwards every non-null cell is a String, and the domain
        // lookup below receives that formatted text.
        formatMultipleInPlace(values, bioType, attributes, state);

        //handle the attribute domains map attribute
        AttributeDomain[] attributeDomains = bf.getAttributeDomains();
        // Domain i applies to attribute column i; a null entry leaves that column as plain
        // formatted text.
        for (int i = 0; i < attributeDomains.length; i++)
        {
            if (attributeDomains[i] != null)
            {
                matchMultipleAttDomainsInPlace(values, i, null, attributeDomains[i], state);
            }
        }

        // The map always has the two keys "label" and "tooltip"; overridden title and tooltip go
        // to resolveLabels, which decides how they are used.
        HashMap res = new HashMap(2);
        EpnyLocale loc = (EpnyLocale)state.getLocale();
        res.put("label", bf.resolveLabels(values, "label", loc, overriddenTitle));
        res.put("tooltip", bf.resolveLabels(values, "tooltip", loc, overriddenTooltip));

        return res;
    }

    /**
     * Replaces column num of every row, in place, by the label the attribute domain gives for the
     * cell's text.
     */
    public static void matchMultipleAttDomainsInPlace(Object[] values, int num, RuntimeFormWidgetInterface formWidget, AttributeDomain domain, EpnyState state)
        throws EpiException
    {
        // A widget always wins: its "attribute domain" property replaces the domain argument, even
        // when that property is null.
        if (formWidget != null)
        {
            domain = (AttributeDomain)formWidget.getProperty("attribute domain");
        }

        DropdownContentsContext context = new DropdownContentsContextImpl(state, formWidget);

        // Rows are changed in place, so the caller's values array holds the labels afterwards.
        for (int j = 0; j < values.length; j++)
        {
            Object[] row = (Object[])values[j];
            // Null cells stay null; any other cell is looked up by its toString text.
            String value = (row[num] == null) ? null : row[num].toString();
            if (value != null)
            {
                row[num] = MetaDataAccess.getInstance().
                               getAttributeDomainLabel(context, domain, value);
            }
        }
    }

    /**
     * Overwrites each cell with its display string; attributeNames[i] must name the attribute of
     * column i, and no row may have more cells than there are names.
     */
    protected void formatMultipleInPlace(Object[] values, String bioType,
        String[] attributeNames, EpnyState state)
        throws EpiException
    {
        for (int j = 0; j < values.length; j++)
        {
            Object[] row = (Object[])values[j];
            for (int i = 0; i < row.length; i++)
            {
                // No widget and no localized data type value are passed, so zones of localized
                // type 2 fall back to the default and a variant-currency number reaches
                // formatNumber's EXP_NOCURR exception.
                row[i] = format(row[i], bioType, attributeNames[i], null, state, null); //$TODO - fill this in for complete support of localized_data_type="2" (gets value from bio attribute)
            }
        }
    }

    /**
     * Convert a Stream into a String so that the contents of the stream can be displayed on the presentation layer.
     *
     * @param attribute - object containing the stream to read
     * @return String created from the data found in the Stream
     * @throws EpiException
     */
    public String formatStream(Object attribute) throws EpiException
    {
        // The caller must pass an InputStream; any other object fails this cast with a
        // ClassCastException.
        InputStream inputStream = (InputStream)attribute;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count=0;
        try {
         // Reads chunks of up to 8192 bytes until read returns 0 or -1; the stream is not closed
         // here, so closing it stays with the caller.
         while((count = inputStream.read(buffer, 0, 8192)) > 0)
          content.write(buffer, 0, count);
        } catch (IOException e) {
         throw new CMSException(e);
        }

        // The collected bytes are decoded with the platform default charset, so text stored in
        // another encoding can come out with replacement characters.
        String result=null;
        if(buffer != null)
         result = new String(content.toByteArray());

        return result;
    }

    /**
     * Turns one attribute value into display text, choosing the branch by the attribute's type in
     * metadata; a null value gives null without any metadata lookup.
     */
    public String format(Object attribute, String bioType,
        String attributeName, RuntimeFormWidgetInterface formWidget, EpnyState state, Object localizedDataTypeValue)
        throws EpiException
    {
        if (attribute == null)
        {
            return null;
        }

        // A range is shown by one end only: its start, or its end when the start is null.
        if (attribute instanceof Range)
        {
            attribute = getAttributeFromRange((Range)attribute);
        }

        AttributeType at = MetaDataAccess.getInstance().getBioAttributeType(bioType, attributeName);
        int type = at.getAttributeType();

        if (type == BioAttributeTypes.DATE_TYPE) //date
        {
            return formatDate(attribute, bioType, attributeName, formWidget, state, at, localizedDataTypeValue);
        }
        else if ((type == BioAttributeTypes.DECIMAL_TYPE ||
                    type == BioAttributeTypes.INT_TYPE || type == BioAttributeTypes.FLOAT_TYPE) &&
                            (formWidget == null || !((RuntimeWidget)formWidget).isInQBEForm()))
        {
            // Numbers are localized only outside QBE forms; in a QBE form they fall through to
            // toString. A non-null widget must be a RuntimeWidget or the cast above fails.
            return formatNumber(attribute, bioType, attributeName, formWidget, state, at, type, localizedDataTypeValue);
        }
        else if (type == BioAttributeTypes.STREAMABLE_TYPE)
        {
            // Attribute is binary data (stream), convert it to String so that it can be
            // displayed on the presentation layer.
            return formatStream(attribute);
        }
        else
        {
            // Every other type, and numbers in a QBE form, use the value's own toString.
            return attribute.toString();
        }
    }

    /**
     * Same dispatch without metadata: the caller supplies the type, so no localized data type
     * applies, numbers are never shown as currency, and dates get their zone only from the widget
     * or the default.
     */
    public String format(Object attribute, int type, RuntimeFormWidgetInterface formWidget, EpnyState state)
        throws EpiException
    {
        if (attribute == null)
        {
            return null;
        }

        if (attribute instanceof Range)
        {
            attribute = getAttributeFromRange((Range)attribute);
        }

        if (type == BioAttributeTypes.DATE_TYPE) //date
        {
            return formatDate(attribute, null, null, formWidget, state, null, null);
        }
        else if ((type == BioAttributeTypes.DECIMAL_TYPE ||
                    type == BioAttributeTypes.INT_TYPE || type == BioAttributeTypes.FLOAT_TYPE) &&
                            (formWidget == null || !((RuntimeWidget)formWidget).isInQBEForm()))
        {
            return formatNumber(attribute, null, null, formWidget, state, null, type, null);
        }
        else if (type == BioAttributeTypes.STREAMABLE_TYPE)
        {
            // Attribute is binary data (stream), convert it to String so that it can be
            // displayed on the presentation layer.
            return formatStream(attribute);
        }
        else
        {
            return attribute.toString();
        }
    }

    /**
     * Formats a Number as plain, percentage or currency text; the currency locale comes from the
     * attribute's localized data type, and the widget's "format" and "precision" properties pick
     * the variant.
     */
    protected String formatNumber(Object attribute, String bioType, String attributeName,
        RuntimeFormWidgetInterface formWidget, EpnyState state, AttributeType at, int attributeType, Object localizedDataTypeValue)
        throws EpiException
    {
        int localizedDataType = 0;
        if (at != null)
        {
            localizedDataType = at.getLocalizedDataType();
        }

        Locale currencyLocale = null;
        boolean isVariantCurrencyNoValue = false;
        if (3 == localizedDataType) //currency
        {
            // Localized type 3: the attribute's own currency locale wins, then the global default;
            // with neither, formatting fails with EXP_NOCURRCOL.
            EpnyLocale epnyCurrencyLocale = at.getCurrencyLocale();
            if (epnyCurrencyLocale == null && _defaultCurrencyLocale == null)
            {
                throw new EpiException("EXP_NOCURRCOL", "localized data type is CURRENCY but no currency was specified and defaultCurrencyLocale gloal constant is not defined");
            }
            if (epnyCurrencyLocale == null)
            {
                currencyLocale = _defaultCurrencyLocale;
            }
            else
            {
                currencyLocale = epnyCurrencyLocale.getJavaLocale();
            }
        }
        else if (4 == localizedDataType) //variant currency
        {
            // Outside QBE forms the linked attribute's value must be a String naming a locale; an
            // unknown name falls back to the default currency locale, and EXP_NOCURBAD is thrown
            // only if that default is missing too.
            if (formWidget == null || !((RuntimeWidget)formWidget).isInQBEForm())
            {
                if (localizedDataTypeValue == null)
                {
                    throw new EpiException("EXP_NOCURR", "no value for the currency based on the localized data type bio attribute");
                }
                if (!(localizedDataTypeValue instanceof String))
                {
                    throw new EpiException("EXP_CASTLDT", "localized data type bio attribute must be a STRING");
                }
                EpnyLocale epnyCurrencyLocale = MetaDataAccess.getInstance().getLocale((String)localizedDataTypeValue);
                if (epnyCurrencyLocale == null && _defaultCurrencyLocale == null)
                {
                    throw new EpiException("EXP_NOCURBAD", "defaultCurrencyLocale global constant is not defined and localized data type has a bad currency locale: {0}", null, new Object[]{localizedDataTypeValue});
                }
                if (epnyCurrencyLocale == null)
                {
                    currencyLocale = _defaultCurrencyLocale;
                }
                else
                {
                    currencyLocale = epnyCurrencyLocale.getJavaLocale();
                }
            }
            else
            {
                //for a num type attribute in QBE mode the value space could have a string
                isVariantCurrencyNoValue = true;
            }
        }

        String res;
        String format = null;
        if (formWidget != null)
        {
            format = (String)formWidget.getProperty("format");
        }

        // This branch also covers localized type 4 in a QBE form, because currencyLocale stays
        // null there.
        if (currencyLocale == null)
        {
            //handle format exceptions here (NoGrouping, NoCurrency and Custom)
            if (attributeType == 2) //long
            {
                // The value must be a Number; on this long path the widget precision is never
                // read.
                long val = ((Number)attribute).longValue();
                // Format names are matched as whole strings: "NoGrouping Percentage" matches none
                // of them and gives the grouped, non-percentage form.
                if ("Percentage".equals(format))
                {
                    res = BasicNumberDisplay.formatPercentage(val, _numberCurrencyLocale);
                }
                else if ("Percentage NoGrouping".equals(format))
                {
                    res = BasicNumberDisplay.formatPercentage(val, _numberCurrencyLocale, false);
                }
                else if ("NoGrouping".equals(format))
                {
                    res = BasicNumberDisplay.formatNumber(val, _numberCurrencyLocale, false);
                }
                else
                {
                    res = BasicNumberDisplay.formatNumber(val, _numberCurrencyLocale);
                }
            }
            else
            {
                Integer precision = null;
                if (formWidget != null)
                {
                    // Precision must be stored as an Integer; a null precision selects the
                    // overloads that take no precision argument.
                    precision = (Integer)formWidget.getProperty("precision");
                }
                double val = ((Number)attribute).doubleValue();
                if ("Percentage".equals(format))
                {
                    if (precision == null)
                    {
                        res = BasicNumberDisplay.formatPercentage(val, _numberCurrencyLocale);
                    }
                    else
                    {
                        res = BasicNumberDisplay.formatPercentage(val, _numberCurrencyLocale, precision.intValue());
                    }
                }
                else if ("Percentage NoGrouping".equals(format))
                {
                    if (precision == null)
                    {
                        res = BasicNumberDisplay.formatPercentage(val, _numberCurrencyLocale, false);
                    }
                    else
                    {
                        res = BasicNumberDisplay.formatPercentage(val, _numberCurrencyLocale, false, precision.intValue());
                    }
                }
                else if ("NoGrouping".equals(format))
                {
                    if (precision == null)
                    {
                        res = BasicNumberDisplay.formatNumber(val, _numberCurrencyLocale, false);
                    }
                    else
                    {
                        res = BasicNumberDisplay.formatNumber(val, _numberCurrencyLocale, false, precision.intValue());
                    }
                }
                else
                {
                    if (precision == null)
                    {
                        res = BasicNumberDisplay.formatNumber(val, _numberCurrencyLocale);
                    }
                    else
                    {
                        res = BasicNumberDisplay.formatNumber(val, _numberCurrencyLocale, precision.intValue());
                    }
                }
            }
        }
        else
        {
            // Null leaves grouping and the currency symbol to BasicNumberDisplay; only the
            // NoGrouping and NoCurrency tokens turn them off, in any order, so "NoCurrency
            // NoGrouping" sets both to FALSE.
            Boolean grouping = null;
            Boolean currency = null;
            if (format != null)
            {
                //handle format exceptions here (NoGrouping, NoCurrency and Custom)
                StringTokenizer tok = new StringTokenizer(format);
                while (tok.hasMoreTokens())
                {
                    String next = tok.nextToken();
                    if ("NoGrouping".equals(next))
                    {
                        grouping = Boolean.FALSE;
                    }
                    else if ("NoCurrency".equals(next))
                    {
                        currency = Boolean.FALSE;
                    }
                }
            }

            if (isVariantCurrencyNoValue)
            {
                //expressing a currency type string without a value should work without a value.
                currency = Boolean.FALSE;
            }

            if (attributeType == 2) //long
            {
                long val = ((Number)attribute).longValue();
                // The trailing 0 sits where decimals pass the widget precision, so long amounts
                // ignore any precision property.
                res = BasicNumberDisplay.formatCurrency(val, currencyLocale, _numberCurrencyLocale, grouping, currency, 0);
            }
            else
            {
                Integer precision = null;
                if (formWidget != null)
                {
                    precision = (Integer)formWidget.getProperty("precision");
                }
                double val = ((Number)attribute).doubleValue();
                // Without a widget precision the fraction digits of the locale pattern apply.
                if (precision == null)
                {
                     res = BasicNumberDisplay.formatCurrency(val, currencyLocale, _numberCurrencyLocale, grouping, currency);
                }
                else
                {
                    res = BasicNumberDisplay.formatCurrency(val, currencyLocale, _numberCurrencyLocale, grouping, currency, precision.intValue());
                }
            }
        }
        return res;
    }

    /**
     * Renders a Calendar in the resolved time zone and the user's date-time locale; the widget's
     * "format" property picks date and time styles, with -1 meaning omit and -2 meaning the user
     * default.
     */
    protected String formatDate(Object attribute, String bioType, String attributeName,
        RuntimeFormWidgetInterface formWidget, EpnyState state, AttributeType at, Object localizedDataTypeValue)
        throws EpiException
    {
        String format = null;
        String datetime = null;
        if (formWidget != null)
        {
            format = (String)formWidget.getProperty("format");
            //Get the datetime format.
            datetime = formWidget.getLabel("datetime format",
                state.getLocale()); //LOOK: this can probably be cached for performance
        }
        String result = null;

        int dateStyle = -1; //none
        int timeStyle = -1; //none
        // No format shows both default styles, except in a date picker widget, which shows the
        // date only.
        if (format == null)
        {
            dateStyle = -2; //default
            timeStyle = -2; //default
            if (formWidget != null)
            {
                String widgetName = formWidget.getWidgetName();
                if ("date picker".equals(widgetName))
                {
                    timeStyle = -1;
                }
            }
        }
        else if ("Custom".equals(format))
        {
            //there's no point in formatting this date to the default date pattern or some style time because
            //it's immediately going to be overridden. Especially if the Custom format is something like yyyyMMdd.
        }
        else //handle format exceptions here (NoDefault Custom format)
        {
            // Each recognized token sets one style and a later token for the same part wins;
            // unknown tokens are ignored. Example: "ShortDate LongTime" gives SHORT date and LONG
            // time, while "ShortDate" alone leaves time at -1 and shows the date only.
            StringTokenizer tok = new StringTokenizer(format);
            while (tok.hasMoreTokens())
            {
                String next = tok.nextToken();
                if ("DefaultDate".equals(next))
                {
                    dateStyle = -2; //default
                }
                else if ("DefaultTime".equals(next))
                {
                    timeStyle = -2; //default
                }
                else if ("MediumDate".equals(next))
                {
                    dateStyle = DateFormat.MEDIUM;
                }
                else if ("MediumTime".equals(next))
                {
                    timeStyle = DateFormat.MEDIUM;
                }
                else if ("ShortDate".equals(next))
                {
                    dateStyle = DateFormat.SHORT;
                }
                else if ("ShortTime".equals(next))
                {
                    timeStyle = DateFormat.SHORT;
                }
                else if ("LongDate".equals(next))
                {
                    dateStyle = DateFormat.LONG;
                }
                else if ("LongTime".equals(next))
                {
                    timeStyle = DateFormat.LONG;
                }
                else if ("FullDate".equals(next))
                {
                    dateStyle = DateFormat.FULL;
                }
                else if ("FullTime".equals(next))
                {
                    timeStyle = DateFormat.FULL;
                }
            }

        }

        // The -2 marker is resolved only here, so DefaultDate or DefaultTime in a format means the
        // constructor's _defaultDate or _defaultTime, not MEDIUM.
        if (dateStyle == -2) //default
        {
            dateStyle = _defaultDate;
        }
        if (timeStyle == -2)
        {
            timeStyle = _defaultTime;
        }

        // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a bad zone name
        // shows the date in GMT instead of failing.
        TimeZone timeZone = TimeZone.getTimeZone(getTimeZone(formWidget, bioType, attributeName, state, at, localizedDataTypeValue));
        // The attribute must be a Calendar; its zone is switched for formatting and set back
        // below, and the instant it represents does not change either way.
        Calendar cal = (Calendar)attribute;

        TimeZone oldTimeZone = cal.getTimeZone();
        cal.setTimeZone(timeZone);

        if (timeStyle == -1) //none
        {
            // Both styles at -1 come from "Custom" or from a format with no recognized token; in
            // either case the widget's "datetime format" label supplies the pattern.
            if (dateStyle == -1) //none (timeStyle should also be -1)
            {
                //this means to handle a Custom formart
                result = BasicCalendarDisplay.formatCalendarDateTime(cal, datetime, _dateTimeLocale);
            }
            else
            {
                result = BasicCalendarDisplay.formatCalendarDate(cal, dateStyle, _dateTimeLocale);
            }
        }
        else if (dateStyle == -1) //none
        {
            //therefore time is not -1
            result = BasicCalendarDisplay.formatCalendarTime(cal, timeStyle, _dateTimeLocale);
        }
        else
        {
            result = BasicCalendarDisplay.formatCalendarDateTime(cal, dateStyle, timeStyle, _dateTimeLocale);
        }
        //set the time zone back so that we don't change temporal semantics
        cal.setTimeZone(oldTimeZone);

        return result;
    }

    /**
     * Returns null only when both ends of the range are null.
     */
    private Object getAttributeFromRange(Range range)
    {
        Object attr = range.getStart();
        if (attr == null)
        {
            attr = range.getEnd();
        }
        return attr;
	}

	/**
	 * Applies the same style selection as formatDate but returns a pattern string instead of
	 * formatted text; "Custom" hands back datetimeFormat unchanged.
	 */
	public String getDatetimePattern(String format, String datetimeFormat,
		String widgetName)
	{
		int dateStyle = -1; //none
		int timeStyle = -1; //none
		if (format == null)
		{
			dateStyle = -2; //default
			timeStyle = -2; //default
			if ("date picker".equals(widgetName))
			{
				timeStyle = -1;
			}
		}
		else if ("Custom".equals(format))
		{
			return datetimeFormat;
		}
		else //handle format exceptions here (NoDefault Custom format)
		{
			StringTokenizer tok = new StringTokenizer(format);
			while (tok.hasMoreTokens())
			{
				String next = tok.nextToken();
				if ("DefaultDate".equals(next))
				{
					dateStyle = -2; //default
				}
				else if ("DefaultTime".equals(next))
				{
					timeStyle = -2; //default
				}
				else if ("MediumDate".equals(next))
				{
					dateStyle = DateFormat.MEDIUM;
				}
				else if ("MediumTime".equals(next))
				{
					timeStyle = DateFormat.MEDIUM;
				}
				else if ("ShortDate".equals(next))
				{
					dateStyle = DateFormat.SHORT;
				}
				else if ("ShortTime".equals(next))
				{
					timeStyle = DateFormat.SHORT;
				}
				else if ("LongDate".equals(next))
				{
					dateStyle = DateFormat.LONG;
				}
				else if ("LongTime".equals(next))
				{
					timeStyle = DateFormat.LONG;
				}
				else if ("FullDate".equals(next))
				{
					dateStyle = DateFormat.FULL;
				}
				else if ("FullTime".equals(next))
				{
					timeStyle = DateFormat.FULL;
				}
			}

		}

		if (dateStyle == -2) //default
		{
			dateStyle = _defaultDate;
		}
		if (timeStyle == -2)
		{
			timeStyle = _defaultTime;
		}

		// Row 0 of the locale cache is indexed as a pattern table: entries 0 to 3 hold time
		// patterns by DateFormat style, 4 to 7 date patterns, and 8 the pattern joining time and
		// date.
		String[] dateTimePatterns = LocaleElementsCache.getCache(_dateTimeLocale)[0];
		//NOTE: copied this code from SimpleDateFormat.subFormat
		if (timeStyle >= 0 && dateStyle >= 0) {
		    Object[] dateTimeArgs = {dateTimePatterns[timeStyle],
				     dateTimePatterns[dateStyle + 4]};
		    return MessageFormat.format(dateTimePatterns[8], dateTimeArgs);

		} else if (timeStyle >= 0) {
		    return dateTimePatterns[timeStyle];

		}
		// Date only: a SHORT date style (3) reads entry 7.
		return dateTimePatterns[dateStyle + 4];
	}

    /**
     * Returns the MEDIUM date pattern, entry 6 of the locale's table, independent of any user
     * setting.
     */
    public static String getDatePattern(Locale loc)
    {
        int dateStyle = DateFormat.MEDIUM;
        String[] dateTimePatterns = LocaleElementsCache.getCache(loc)[0];
        return dateTimePatterns[dateStyle + 4];
    }
    
    /**
     * Combines the MEDIUM time and MEDIUM date patterns of the given locale through entry 8,
     * independent of any user setting.
     */
    public static String getDatetimePattern(Locale loc)
    {
        int dateStyle = -1; //none
        int timeStyle = -1; //none
        dateStyle = DateFormat.MEDIUM;
        timeStyle = DateFormat.MEDIUM;

        String[] dateTimePatterns = LocaleElementsCache.getCache(loc)[0];
        //NOTE: copied this code from SimpleDateFormat.subFormat
        if (timeStyle >= 0 && dateStyle >= 0) {
            Object[] dateTimeArgs = {dateTimePatterns[timeStyle],
                     dateTimePatterns[dateStyle + 4]};
            return MessageFormat.format(dateTimePatterns[8], dateTimeArgs);

        } else if (timeStyle >= 0) {
            return dateTimePatterns[timeStyle];

        }
        return dateTimePatterns[dateStyle + 4];
    } 
    
    /**
     * Parses a pipe-delimited date string in the user's date-time locale, using the pattern after
     * #edate# or else the date-picker pattern; the zone name is not reported back.
     */
    public Object parseBasicDate(String attribute)
        throws UserException
    {
        String overridingFormat = getOverridingFormat(attribute);
        return parseDate(attribute, null, _dateTimeLocale, overridingFormat);
    }

    /**
     * Scans the pipe-separated tokens for #edate#, compared ignoring case, and returns the token
     * after it; when the marker appears twice, the last one wins.
     */
    public String getOverridingFormat(String attribute)
    {
        if (attribute == null)
        {
            return null;
        }
        StringTokenizer st = new StringTokenizer(attribute, DATE_STRING_DELIMITER);
        String overridingPattern = null;
        while (st.hasMoreTokens())
        {
            String thisToken = st.nextToken();
            // A trailing #edate# with nothing after it is ignored.
            if (EDATE_KEYWORD.equalsIgnoreCase(thisToken) && st.hasMoreTokens())
            {
                overridingPattern = st.nextToken();
            }
        }
        // Example: "value|GMT|#edate#|yyyyMMdd" gives "yyyyMMdd", while "value|GMT" falls back to
        // the date-picker pattern, the user's default date style with no time. A null string gives
        // null, but an empty one gets the fallback.
        if (overridingPattern == null)
        {
            overridingPattern = getDatetimePattern(null, null, "date picker");
        }
        return overridingPattern;
    }

    /**
     * dataBean is an optional argument that is to be specified by the caller if
     * the variant currency localized data type is being used
     * @throws ParseException
     * @throws UserException
     */
    public Object parse(String attribute, String bioType,
        String attributeName, EpnyState state, int attributeType, DataBean dataBean, String[] localizedDataTypeValue)
        throws ParseException, UserException
    {
        // Delegates with isOldValue false, so a variant currency is read from the bean's current
        // value.
        return parse(attribute, bioType, attributeName, state, attributeType, dataBean, localizedDataTypeValue, false);
    }
    /**
        * @param attribute The string value to parse into a typed object.
        * @param bioType The type of the BIO.
        * @param attributeName The name of the attribute.
        * @param state The EpnyState used to perform this requst.
        * @param attributeType Type of the attribute passed in.
        * @param dataBean Bean containing the data (if available).
        * @param localizedDataTypeValue The object containing the localized data type value.
        * @param isOldValue Indicates whether to search for the old value before parsing
        * @return The object representing the passed in string.
        * @throws ParseException Thrown if the string can't be parsed as the specified type.
        * @throws UserException Thrown if the string parsed as valid but invalid in other ways.
        */
    public Object parse(String attribute, String bioType,
        String attributeName, EpnyState state, int attributeType, DataBean dataBean, String[] localizedDataTypeValue, boolean isOldValue)
        throws ParseException, UserException
    {
        Object res;
        // Code 6 selects date parsing; every other code is parsed as a number, and as currency
        // when the localized data type asks for one.
        if (attributeType == 6) //date
        {
            AttributeType at = MetaDataAccess.getInstance().getBioAttributeType(bioType, attributeName);
            int localizedDataType = at.getLocalizedDataType();

            // For a non-null string this is never null, because getOverridingFormat falls back to
            // the date-picker pattern; parseDate uses it only when the string has a third token.
            String overridingFormat = getOverridingFormat(attribute);

            if (2 == localizedDataType) //time zone from a bio attribute
            {
                // Only for localized type 2 is the array passed, so its first element receives the
                // zone name read from the string.
                res = parseDate(attribute, localizedDataTypeValue, _dateTimeLocale, overridingFormat);
            }
            else
            {
                res = parseDate(attribute, null, _dateTimeLocale, overridingFormat);
            }
        }
        else
        {
            AttributeType at = MetaDataAccess.getInstance().getBioAttributeType(bioType, attributeName);
            int localizedDataType = at.getLocalizedDataType();
            Locale currencyLocale = null;
            if (3 == localizedDataType) //currency
            {
                // Unlike formatNumber, a missing currency locale is not an error here: with no
                // default either, currencyLocale stays null and the text is parsed as a plain
                // number.
                EpnyLocale epnyCurrencyLocale = at.getCurrencyLocale();
                if (epnyCurrencyLocale == null)
                {
                    currencyLocale = _defaultCurrencyLocale;
                }
                else
                {
                    currencyLocale = epnyCurrencyLocale.getJavaLocale();
                }
            }
            else if (4 == localizedDataType) //variant currency
            {
                // The linked attribute holds the currency locale name; its value is read from the
                // bean, taking the old value when isOldValue is true.
                String ldtat = getLocalizedDataTypeAttributeTypeName(bioType, attributeName);
                // Without a bio bean the currency is unknown, so the text falls through to a plain
                // number parse.
                if (dataBean != null && dataBean.isBio())
                {
                    //find the bio attribute with the name specified in the attributAttribute that is specified in the meta data
                    Object ldt = dataBean.getValue(ldtat, isOldValue);
                    if (ldt == null)
                    {
                        // These checks throw unchecked EpiRuntimeException, while formatNumber
                        // raises checked EpiException for the same cases.
                        throw new EpiRuntimeException("EXP_NOCURR", "no value for the currency based on the localized data type bio attribute");
                    }
                    if (!(ldt instanceof String))
                    {
                        throw new EpiRuntimeException("EXP_CASTLDT", "localized data type bio attribute must be a STRING");
                    }
                    EpnyLocale epnyCurrencyLocale = MetaDataAccess.getInstance().getLocale((String)ldt);
                    if (epnyCurrencyLocale == null && _defaultCurrencyLocale == null)
                    {
                        throw new EpiRuntimeException("EXP_NOCURBAD", "defaultCurrencyLocale global constant is not defined and localized data type has a bad currency locale: {0}", null, new Object[]{localizedDataTypeValue});
                    }
                    if (epnyCurrencyLocale == null)
                    {
                        currencyLocale = _defaultCurrencyLocale;
                    }
                    else
                    {
                        currencyLocale = epnyCurrencyLocale.getJavaLocale();
                    }
                }
            }
            // The currency parse takes both the currency locale and the user's number locale.
            if (currencyLocale != null)
            {
                res = BasicNumberDisplay.parseCurrency(attribute, currencyLocale, _numberCurrencyLocale);
            }
            else
            {
                res = BasicNumberDisplay.parseNumber(attribute, _numberCurrencyLocale);
            }
        }
        return res;
    }

    /**
     * Parses a date string without a locale or overriding format.
     */
    public static Calendar parseDate(String attribute)
        throws UserException
    {
        return parseDate(attribute, null, null);
    }

    /**
     * Parses a date string with the given locale and no overriding format.
     */
    public static Calendar parseDate(String attribute, Locale dateTimeLocale)
        throws UserException
    {
        return parseDate(attribute, null, dateTimeLocale);
    }

    /**
     * Parses a date string; if localizedDataTypeValue is given, its first element receives the time zone name.
     */
    public static Calendar parseDate(String attribute, String[] localizedDataTypeValue, Locale dateTimeLocale)
        throws UserException
    {
        return parseDate(attribute, localizedDataTypeValue, dateTimeLocale, null);
    }


    /**
     * Parses "date|zone|...": the first token is the date text, the second an optional zone ID
     * that defaults to GMT, and any third token switches from the fixed UI date format to
     * DateParser with the locale and overriding format.
     */
    public static Calendar parseDate(String attribute, String[] localizedDataTypeValue, Locale dateTimeLocale, String overridingFormat)
        throws UserException
    {
        if (attribute == null)
        {
            return null;
        }

        Calendar cal = null;

        StringTokenizer st = new StringTokenizer(attribute, DATE_STRING_DELIMITER);
        // An empty string has no tokens, so this nextToken call throws NoSuchElementException;
        // only null is handled above.
        String dateStr = st.nextToken();
        String calTZName = "GMT"; //the date might not have a time zone so default to GMT
        if (st.hasMoreTokens())
        {
            calTZName = st.nextToken();
        }
        TimeZone setToTimezone = TimeZone.getTimeZone(calTZName);

        if (st.hasMoreTokens())
        {
            //more tokens follow the time zone: parse the date with the locale and overriding format
            cal = DateParser.parse(dateTimeLocale, dateStr, overridingFormat);
            // With a 'z' anywhere in the pattern, setTimeZone keeps the parsed instant and changes
            // only the zone it is shown in; otherwise the parsed fields are kept and read in the
            // given zone, so fields 10:00 with the zone token GMT become 10:00 GMT.
            if (overridingFormat != null && overridingFormat.indexOf('z') >= 0) //contains a timezone
            {
                cal.setTimeZone(setToTimezone);
            }
            else
            {
                //need to set the time either way or cal.setTimeZone might change the time zone to a locale
                //time zone which we don't want
                setTimeZoneWithoutChangingTheTime(cal, setToTimezone);
            }
        }
        else
        {
            try //otherwise the date is expected in the UI date format
            {
                // The parsed instant is kept, and the zone from the string is applied below
                // without moving it.
                Date date = DateUtil.DATE_FORMAT.parse(dateStr);
                cal = Calendar.getInstance();
                cal.setTime(date);
            }
            catch (ParseException e)
            {
                throw new UserException("EXP_BAD_DATEPICKER_DATE", "Invalid format for date coming from browser date picker", e);
            }
            cal.setTimeZone(setToTimezone); //set to the time zone we got out of the date string
        }

        // The caller's array needs at least one element; it receives the zone name as written, or
        // GMT when the string had none.
        if (localizedDataTypeValue != null)
        {
            localizedDataTypeValue[0] = calTZName;
        }

        return cal;
    }

    /**
     * Changes the calendar's time zone while keeping its date and time fields.
     */
    public static void setTimeZoneWithoutChangingTheTime(Calendar cal, TimeZone setToTimezone)
    { DateUtil.setTimeZoneWithoutChangingTheTime(cal, setToTimezone);
    }

    /**
     * Parses text in the UI date format into a Calendar in the JVM's default time zone; unlike
     * parseDate it reads no zone token and lets ParseException through.
     */
    public static Calendar parseDateWithUIDateFormat(String datestr) throws ParseException
    {
        Date date = DateUtil.DATE_FORMAT.parse(datestr);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
