package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.impl.Range;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValue;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Tag worker with the common functionality for all
 * the single value fields.
 *
 */
public class  BaseFieldTagWorker extends BaseInputTagWorker
{

    /**
     * Worked numbers: 60 * 1000 = 60,000 ms per minute, and 60 * 60,000 = 3,600,000 ms per hour.
     */
    protected static final int MILLIS_PER_MINUTE = 60*1000;
    protected static final int MILLIS_PER_HOUR   = 60*MILLIS_PER_MINUTE;

    private static final String PICKER_POPUP = "pickerPopup";
    /**
     * These texts are the property keys looked up on the form widget, so they must match the
     * widget property names exactly.
     */
    private static final String DATEPICKER_MANUAL_ENTRY_PROP = "manual entry in detail forms";
    private static final String MANUAL_ENTRY_SEARCH_FORMS    = "manual entry in search forms";
    /**
     * These keys are written by parseDateFromObject. For the old value they get the "old" prefix,
     * giving "date"/"olddate", "z"/"oldz", "zzzz"/"oldzzzz" and "tz"/"oldtz".
     */
    private static final String DATE_STR    = "date";
    private static final String Z_STR       = "z";
    private static final String ZZZZ_STR    = "zzzz";
    private static final String TZ_STR      = "tz";
    private static final String OLD_PREFIX  = "old";



    public BaseFieldTagWorker( )
    {

    }

    /**
     * Builds the template context for one single value input and merges it into
     * BaseFieldTagWorker.vm. populateField runs first, because its error buffer is checked again
     * before the picker type check.
     */
    public void getMarkup() throws EpiTagException
    {

        //check for errors and populate widget values
        StringBuffer errorsb = populateField( );

        SingleValueInputField tagField = (SingleValueInputField) tagData.getValue( "tagField" );

        TagsTemplateContext context = getBasicTagsContext();


        // Retrieve common values
        String type = (String)tagData.getValue( "type" );
        String name = tagField.getShortName( );

        // Retrieve and put other values into context
        context.put( "type", type );
        context.put( "accept", tagData.getValue( "accept" ) );
        context.put( "maxlength", tagData.getValue( "maxlength" ) );
        context.put( "cols", tagData.getValue( "cols" ) );
        context.put( "clientSideOnchange", "1" );
        context.put( "displayValueSet", tagData.getValue( "displayValueSet" ) );

        // Retrieve style values
        String ime = getIme( );
        String hidden = getHiddenStyle( );

        //populate form widget values
        RuntimeFormWidgetInterface formWidget
            = (RuntimeFormWidgetInterface) tagData.getValue( "formWidget" );
        // widgetName can only be non-null when formWidget is non-null. This is what lets the
        // picker branches below call formWidget without a null check.
        String widgetName = null;
        if ( formWidget != null )
        {
            widgetName = formWidget.getWidgetName( );
        }

        if ( widgetName != null )
        {
            context.put( "widgetName", widgetName );
        }
        else
        {
            // The text "null" is put rather than leaving the key out, so the template always finds
            // a widgetName entry.
            context.put( "widgetName", "null" );
        }

        //define widget type
        boolean isPopup = false;
        boolean isDate  = false;
        boolean isDateTime = false; // date/time picker
        boolean isTime  = false;
        boolean isText  = false;
        boolean isQBE   = false;

        if ( "popup".equals( widgetName ) )
        {
            isPopup = true;
        }
        else
        if ( "date picker".equals( widgetName ) )
        {
            isDate = true;
        }
        else //date/time picker
        if ( "datetime picker".equals( widgetName ) )
        {
            isDateTime = true;
        }
        else
        if ( "time picker".equals( widgetName ) )
        {
            isTime = true;
        }

        // This check is separate from the chain above, but "text" matches none of the picker or
        // popup names, so at most one flag is set.
        if ("text".equals(widgetName))
        isText = true;

        // Retrieve short attribute name (bio attribute type)
        String attr = (String)tagData.getValue( "attribute" );

        // Retrieve value(s) and convert display of values
        String value    = (String) tagData.getValue( "value" );
        String oldValue = (String) tagData.getValue( "oldValue" );

        // Special business case for "QBE" search by value searching is not
        // required for text fields in templates getting populated using QBE bio.
        if (attr != null && isText)
        {
            // Text field bound to an attribute: a temporary QBE bean that is not for a new bio
            // marks a search form. Such a field gets search hints and shows the typed literal
            // instead of the formatted value.
            Controller controller         =     getController( );
            String bucketName             =     (String) tagData.getValue( "bucketName" );
            Bucket     bucket             =     controller.getBucket( state, bucketName );
            String beanId                 =     (String) bucket.getValue( );
            DataBean   bean               =     (DataBean)state.getBeanManager().getBeanFromId(beanId);

            if (isText && bean.isTempBio() && bean instanceof QBEBioBean && !((QBEBioBean) bean).isForNewBio())
            {
                String attrDomain = null;
                AttributeType attrType = MetaDataAccess.getInstance().getBioAttributeType(bean.getDataType(), attr);
                if (attrType != null)
                {
                    AttributeDomain ad = attrType.getAttributeDomain();
                    attrDomain = (ad != null) ? ad.getName() : null;
                }

                // The attribute domain is only sent when it has a name of at least one character.
                if(attrDomain != null && attrDomain.length() >0 )
                {
                    ((BaseHandlerTag)tagData).addClientSideProperty( "ADForQBE", attrDomain );
                }

                if (attrType != null && attrType.getAttributeType() == BioAttributeTypes.STRING_TYPE)
                {
                    boolean useExactMatch = EpnyServiceManagerServer.getInstance().getGlobalConstantBoolean( USE_EXACT_MATCH );
                    if(!useExactMatch)
                    {
                        ( (BaseHandlerTag) tagData ).addClientSideProperty(
                                    "useWildCardSearch", "true" );
                    }
                }
                // Setting isQBE here is what later stops match() from reformatting the literal.
                isQBE = true;
                String literalValue = ((QBEBioBean)bean).getLiteral( attr );
                // A null literal keeps the value taken from the tag data.
                if (literalValue != null) {
                    value = literalValue;
                }
            }

        }

        // -------------------------------------------------------------------
        // Retrieve "input widget" and "image widget" styles and class
        // -------------------------------------------------------------------
        //populate context for css
        HashMap cssInfos = new HashMap( );

        // The time picker passes "Style" and "Class" as the extra argument, where every other
        // widget passes null.
        if (isTime) //forcefully add style for time
        {
          cssInfos.put( "widget style",
                new CSSInfo( tagData, "widget style", false, "Style",computeImeAndHidden(ime,hidden) ) );
          cssInfos.put( "widget class",
                new CSSInfo( tagData, "widget class", true,  "Class" ) );
        }
        else
        {
          cssInfos.put( "widget style",
                new CSSInfo( tagData, "widget style", false, null,computeImeAndHidden(ime,hidden) ) );
          cssInfos.put( "widget class",
                new CSSInfo( tagData, "widget class", true,  null ) );
        }
        if ( "suggest".equals( widgetName ) )
        {
            // Only the suggest widget needs option and mouseover styles.
            cssInfos.put( "option style",
                new CSSInfo( tagData, "option style", false,  "OptionStyle" ) );
            cssInfos.put( "option class",
                new CSSInfo( tagData, "option class", true,  "OptionClass" ) );
            cssInfos.put( "option mouseover style",
                new CSSInfo( tagData, "option mouseover style", false,
                "OptionMouseoverStyle" ) );
            cssInfos.put( "option mouseover class",
                new CSSInfo( tagData, "option mouseover class", true,
                "OptionMouseoverClass" ) );
        }

        //put css info into context
        context.put( "cssInfos", cssInfos );


        // Any non-null hidden style, even an empty one, counts as hidden.
        if ( hidden == null )
        {
            context.put( "hidden", Boolean.FALSE );
        }
        else
        {
            context.put( "hidden", Boolean.TRUE );
        }

        // If the type of widget is a date or time (with picker) and we are in the
        // detail form, and the "force user entry" property will set the input not read only.
        boolean forceInputNotReadonly = false;
        String orgStr = null; // holds the original string entered for dates in detail forms if "force user entry" is set to true
        if ( isPopup )
        {
            cssInfos.put( "image style",
                new CSSInfo( tagData, "image style", false, null, hidden ) );
            cssInfos.put( "image class",
                new CSSInfo( tagData, "image class", true,  null ) );
            context.put( "imagesrc", tagData.getValue( "image src" ) );
            context.put( "codeId",   tagData.getValue( "codeId"    ) );
        }
        else
        if ( isDate || isTime || isDateTime )
        {
            String attribute = (String) tagData.getValue( "attribute" );
            String bioType = null;
            Controller controller         =     getController( );
            String bucketName             =     (String) tagData.getValue( "bucketName" );
            Bucket     bucket             =     controller.getBucket( state, bucketName );
            DataBean bean = null;

            // If the bucket value is not a String, bean stays null. The widget is then handled
            // like a detail form, not a search form.
            if (bucket.getValue() instanceof String)
            {
                String beanId = (String) bucket.getValue( );
                bean = (DataBean)state.getBeanManager().getBeanFromId(beanId);
            }
            // The first branch covers the time picker always, and date or datetime pickers with no
            // bean, a non-QBE bean or a QBE bean for a new bio. The else branch is a date or
            // datetime picker on a search form.
            if ( (!isDate && !isDateTime) || (bean == null) || !(bean instanceof QBEBioBean) || (((QBEBioBean)bean).isForNewBio()) )
            {
                // Only if the manual entry property is set to true will the input be not read only, users must be able to enter into the field.
                if ( isDate )// only consider date picker
                {
                    // Manual entry defaults to true unless the widget property says otherwise.
                    forceInputNotReadonly = formWidget.getBooleanProperty( DATEPICKER_MANUAL_ENTRY_PROP, true );
                    context.put( "widgetSubType", "edate" );
                    context.put( "pickerPopup", Boolean.TRUE );
                    // the original string is stored in tagData before the "|" separator
                    Object valueObj    = tagData.getValue( "valueObj" );
                    if(valueObj instanceof String)
                    {
                        // Example: "abc|xyz" gives orgStr "abc". With no "|", orgStr stays null,
                        // and "|" at the start gives an empty orgStr.
                        int chopPosition = ((String)valueObj).indexOf("|");
                        if(chopPosition > -1)
                        {
                            orgStr = ((String)valueObj).substring(0, chopPosition);
                        }
                    }
                }
            }
            else
            {
                boolean editableInQBEForm = formWidget.getBooleanProperty( MANUAL_ENTRY_SEARCH_FORMS, true );
                if (editableInQBEForm)
                {
                    forceInputNotReadonly = true;
                    context.put( "widgetSubType", "edate" );
                    // On a search form only the date picker keeps the popup. The datetime picker
                    // does not.
                    context.put( "pickerPopup", isDate?Boolean.TRUE:Boolean.FALSE );
                    // A null literal leaves orgStr null, so the value is then passed through
                    // match() below.
                    orgStr = ((QBEBioBean)bean).getLiteral(attribute);
                }
                else
                {
                    context.put( "pickerPopup", Boolean.TRUE );
                }
                // Marking the field as a search field also exempts it from the Calendar/Range type
                // check below.
                isQBE = true;
            }
            // we need to render the date using the time zone from the metadata
            if ( bean != null ) bioType = bean.getDataType( );
            BioAttributeFormatter bioAttributeFormatter = state.getBioAttributeFormatter( );
            Object ldt = tagData.getValue( "localizedDataTypeValue" );
            // The zone comes from widget and bio metadata, not from the server default. An unknown
            // id later resolves to GMT in TimeZone.getTimeZone.
            String tzStr = bioAttributeFormatter.getTimeZone( formWidget, bioType, attribute, state, null, ldt );

            // picker applet displays date in the locale so the template should pass in the locale to the applet
            LocaleInterface locale = state.getLocale( );
            Locale loc = locale.getJavaLocale( );

            //Context and parameter computing
            Object valueObj    = tagData.getValue( "valueObj" );
            Object oldValueObj = tagData.getValue( "oldValueObj" );
            Object defValueObj = tagData.getValue( "default calendar date" );

            // Outside search forms, a picker bound to an attribute with no prior errors must hold
            // null, a Calendar or a Range. Any other value type throws EXP_PICKER_CAL.
            if ( attribute != null && //attribute !=null : if the calendar is not linked to an attribute - we allow pretty much anything
                 errorsb == null && //errorsb ==null : if any error occurs, this has to be fixed first
                 valueObj != null && //valueObj != null we don't need to check anything if it's not been set
                 !(valueObj instanceof Range) && //Range object is allowed
                 !(valueObj instanceof Calendar) && //not Calendar - it's fine
                 !isQBE ) //not qbe form
            {
                throwTagException( "EXP_PICKER_CAL", "the bio attribute {0} linked to the date or datetime picker widget {1} must be of type DATE. Current form: {2}", new Object[]{ attribute, tagData.getValue("formWidgetName"), state.getCurrentForm( ).getName( ) } );
            }

            // The current and old values use the same zone, locale and orgStr and differ only in
            // the "old" key prefix.
            parseDateFromObject(valueObj,orgStr,context,tzStr,loc,false);
            parseDateFromObject(oldValueObj,orgStr,context,tzStr,loc,true);
            // This writes "defaultdate" only when a default calendar date is configured.
            parseDefaultDateFromObject(defValueObj,context);
            if(isDate || isDateTime)
            {
                String format =  ( String ) formWidget.getProperty( "format" );
                String datetimeFormat =  formWidget.getLabel( "datetime format",locale );

                String pattern = bioAttributeFormatter.getDatetimePattern( format, datetimeFormat, widgetName );
                context.put( "pattern", pattern );
                cssInfos.put( "image style",
                    new CSSInfo( tagData, "image style", false, null, hidden ) );
                cssInfos.put( "image class",
                    new CSSInfo( tagData, "image class", true,  null ) );
                context.put( "imagesrc", tagData.getValue( "image src" ) );

                if(isDateTime) //date/time picker
                {
                    // tzAD is only put when a time zone attribute domain was supplied for the
                    // datetime picker.
                    AttributeDomain attributeDomain = (AttributeDomain)tagData.getValue("timezone attribute domain");
                    if(attributeDomain != null)
                       context.put("tzAD",attributeDomain.getName());
                }
            }
            else  //Time Picker
            {
                String pattern = formWidget.getLabel( "datetime format" ,locale);
                if ( pattern == null )
                {
                    // This is the fallback when the widget has no localized datetime format, with
                    // "h : mm a" as the default text.
                    pattern = StringDisplay.getText(
                        loc, "TXT_TIME_PICKER_FORMAT",
                        "h : mm a", null );
                }
                context.put( "pattern", pattern );
            }
        }

        // The user's original entry wins over the stored value. match() is skipped only for text
        // fields on a search form, whose value is already the literal. oldValue is left unmatched
        // when orgStr is set.
        if (orgStr != null)
            value = orgStr;
        else if (!isText || !isQBE) {
            value    = match( value );
            oldValue = match( oldValue );
        }

        context.put( "value", value );
        context.put( "oldValue", oldValue );

        Object inputType    = tagData.getValue( "input type" );

        context.put( "attribute", tagData.getValue( "attribute" ) );

        String bioRef  = (String) tagData.getValue( "bioRef" );
        if ( bioRef != null )
        {
            context.put( "bioRef", bioRef );
        }
        String oldbioRef  = (String) tagData.getValue( "oldbioRef" );
        if ( oldbioRef != null )
        {
            context.put( "oldbioRef", oldbioRef );
        }

        // Add additional event handlers (from the form widget)
        prepareEventHandlers( context );

        // Add client side properties
        prepareClientSideProperties( context, name );

        // display messages only if there is any
        if (errorsb != null)
            context.put("error", errorsb.toString());

        context.put("inputtype", inputType);

        if ( "suggest".equals( widgetName ) )
        {
            System.out.println("Hellow ");
        }


        // Determine if the input field is read only
         makeSureReadOnly(false, context);

         // forceInputNotReadonly is true only for date pickers allowing manual entry, or pickers
         // on a search form allowing entry.
         setInputReadOnlyProperty(widgetName,context,forceInputNotReadonly);


        // Ensure that any changes made to the input field causes a dirty flag
        // to be set if it is not already set
        enableDirtyFlag( context );

        // Values for the "text" and "text area" input fields (only)
        if ( isText )
            enableSpellCheckFlag( context );

        // possible client side validation rules
        setupValidationRules(context);

        //merge
        String generate = (String) tagData.getValue( "GENERATE");
        // Any non-null GENERATE value skips rendering, even though the context has been fully
        // built.
        if (generate == null)
           merge( "BaseFieldTagWorker.vm", context );


    } //getMarkup

    /**
     * Writes the display string and short/long zone names under "date", "z", "zzzz" and "tz", or
     * under the "old"-prefixed keys for the old value. With no usable date, the zone names are
     * computed for the current moment.
     */
    private void parseDateFromObject(Object valueObj, String orgStr, TagsTemplateContext context, String tzStr, Locale loc, boolean isOldValue)
    {
        String optionalOldPrefix = isOldValue?OLD_PREFIX:"";
        Calendar cal = null;
        Date date = null;
        boolean def      = false;
        String valstr    = null; //used only in date/time picker
        if ( valueObj != null )
        {
            if ( valueObj instanceof java.util.Calendar )
            {
               cal = (Calendar) valueObj;
               date = cal.getTime( );
               DateFormat sdf = BioAttributeFormatter.getUIDateFormat( );
               valstr = sdf.format( date );
               // A non-null orgStr replaces the formatted Calendar so the user's text is shown
               // unchanged.
               if (orgStr != null)
                  valstr = orgStr;
            }
            else if (valueObj instanceof Range)
            {
                Range range = (Range) valueObj;
                // A Range with no start uses its end for the zone lookup. The text shown is the
                // range's original string.
                cal = (Calendar) range.getStart( );
                if ( cal == null )
                {
                    cal = (Calendar) range.getEnd( );
                }
                date = cal.getTime( );
                // take the date string from the originalString in the range object
                valstr = range.getOriginalString( );
            }
            else if(valueObj instanceof String)
            {
                if(orgStr != null)
                    valstr = orgStr;
                // A String value carries no date, so the current date is used for the zone names.
                // The shown text is orgStr, which may be null.
                def = true;
            }


            // picker applet displays date in the locale so the template should pass in the locale to the applet
            context.put( optionalOldPrefix+DATE_STR, valstr);
        }
        else
        {
            // With a null value, no date key is written at all.
            def = true;
        }

        if (def) //use current date
        {
           cal = Calendar.getInstance( );
           date = cal.getTime( );
        }

        TimeZone tz = TimeZone.getTimeZone( tzStr );
        // whether the date falls in daylight saving time
        boolean daylight = tz.inDaylightTime( date );
        context.put( optionalOldPrefix+Z_STR, tz.getDisplayName( daylight, TimeZone.SHORT, loc ) );
        context.put( optionalOldPrefix+ZZZZ_STR, tz.getDisplayName( daylight, TimeZone.LONG,  loc ) );

        // send id to applet to uniquely identify the time zone
        context.put( optionalOldPrefix+TZ_STR, tzStr);
    }

    /**
     * Does nothing when no default is configured. Otherwise the DefaultValue is evaluated to a
     * Calendar and formatted with the same UI format as Calendar values. An evaluation error
     * becomes EXP_PICKER_DEFAULT_CAL.
     */
    private void parseDefaultDateFromObject(Object valueObj, TagsTemplateContext context) throws EpiTagException
    {
        if(valueObj == null)
            return;

        Calendar cal = null;
        Date date = null;
        String valstr = null;

        DefaultEvaluatorContext ctx = DefaultEvaluatorFactory.getInstance( ).getDefaultEvaluatorContext(
            null, new EpnyServiceContextImpl( EpnyServiceManagerServer.getInstance( ) ), null, 1 );
        try
        {
            cal  = (Calendar)((DefaultValue)valueObj).evaluate( ctx );
        }
        catch ( EpiException e )
        {
            throwTagException( "EXP_PICKER_DEFAULT_CAL", "the default calendar date linked to the date or datetime picker widget {1} cannot be retrieved. Current form: {2}", new Object[]{ tagData.getValue("formWidgetName"), state.getCurrentForm( ).getName( ) } );
        }
        date = cal.getTime( );
        DateFormat sdf = BioAttributeFormatter.getUIDateFormat( );
        valstr = sdf.format( date );

        context.put(  new String("defaultdate"), valstr);

    }
}
