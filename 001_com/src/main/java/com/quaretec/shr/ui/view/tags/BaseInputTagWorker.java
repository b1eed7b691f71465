package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.objects.VRule;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Common part of the workers of the single value input tags (text, textarea, checkbox, timer,
 * file upload, iframe): binds the tag to its input field and puts the field's value into the
 * tag data, and adds the read-only and validation settings of the input to the template
 * context.
 * <p>
 * populateField leaves in the tag data: "tagField" (the SingleValueInputField), "valueObj" and
 * "oldValueObj" (the values as held by the bucket, or the text the user entered when the field
 * has an error), "value" and "oldValue" (their display text), "bioRef"/"oldbioRef" when the value
 * is a bio, and "localizedDataTypeValue".
 */
public class BaseInputTagWorker extends BaseHandlerTagWorker
{
    /** bucket holding the id of a data bean */
    private static final int BEAN_BUCKET_TYPE = 5;

    /** bucket holding a date/time value */
    private static final int CALENDAR_BUCKET_TYPE = 10;

    /** attribute type code of dates */
    private static final int DATE_TYPE = 6;

    /** widgets whose input box is filled by a picker or popup, not typed in */
    private static final String[] PICKED_WIDGETS = { "date picker", "datetime picker", "time picker", "popup" };

    /** rules the browser can check before the form is sent */
    private static final String[] CLIENT_SIDE_RULES = {
        VRule.V_RULE_TYPE_LENGTH, VRule.V_RULE_TYPE_NUMERIC_RANGE, VRule.V_RULE_TYPE_ALPHA,
        VRule.V_RULE_TYPE_ALPHANUMERIC, VRule.V_RULE_TYPE_NUMERIC, VRule.V_RULE_TYPE_LOWERCASE,
        VRule.V_RULE_TYPE_UPPERCASE, VRule.V_RULE_TYPE_CONTAINS, VRule.V_RULE_TYPE_PATTERN,
        VRule.V_RULE_TYPE_NOT_NULL };

    /**
     * Binds the tag to the field of its "attribute".
     *
     * @return the field's error message, or null
     */
    protected StringBuffer populateField() throws EpiTagException
    {
        return populateField( (String) tagData.getValue( "attribute" ) );
    }

    /**
     * Binds the tag to the field of the given attribute of its bucket.
     *
     * @return the field's error message, or null
     */
    protected StringBuffer populateField( String attribute ) throws EpiTagException
    {
        Controller controller = getController();
        String bucketName = (String) tagData.getValue( "bucketName" );
        InputField field = controller.getField( state, bucketName, attribute, false );
        if ( field == null )
        {
            throw new EpiRuntimeException( "EXP_POPULATE_NULL_FIELD",
                "BaseInputTagWorker::populateField() Controller returned a null Field" );
        }
        SingleValueInputField tagField = (SingleValueInputField) field;
        tagData.setValue( "tagField", tagField );

        // exposes the field's short name to the page under the caller-chosen name
        String nameId = (String) tagData.getValue( "nameId" );
        if ( nameId != null )
        {
            pageContext.setAttribute( nameId, tagField.getShortName() );
        }

        Bucket bucket = controller.getBucket( state, bucketName );
        Object valueObj = null;
        Object oldValueObj = null;
        if ( tagField.hasError() )
        {
            // a field in error shows again what the user entered
            valueObj = tagField.getValue();
            oldValueObj = tagField.getOldValue();
        }
        else if ( bucket != null )
        {
            // a field of no attribute shows its bucket's own value (a widget of no bio attribute)
            valueObj = attribute != null ? bucket.getValue( attribute ) : bucket.getValue();
            oldValueObj = valueObj;
            if ( attribute != null && bucket instanceof UIBeanBucket && ( (UIBeanBucket) bucket ).doesGetMethodSupportOldValue( attribute ) )
            {
                oldValueObj = ( (UIBeanBucket) bucket ).getValue( attribute, true );
            }
        }

        Object ldt = getLocalizedDataTypeValue( bucket, attribute );
        tagData.setValue( "localizedDataTypeValue", ldt );
        tagData.setValue( "valueObj", valueObj );
        tagData.setValue( "oldValueObj", oldValueObj );
        setBioRef( "bioRef", valueObj );
        setBioRef( "oldbioRef", oldValueObj );
        tagData.setValue( "value", toDisplayValue( valueObj, bucket, attribute, ldt, tagField.hasError() ) );
        tagData.setValue( "oldValue", toDisplayValue( oldValueObj, bucket, attribute, ldt, tagField.hasError() ) );

        return getErrorMessage();
    }

    /**
     * The text shown for a value: bean attributes are formatted with the user's settings,
     * date/time buckets as dates, anything else as its text.
     */
    private String toDisplayValue( Object valueObj, Bucket bucket, String attribute, Object ldt, boolean entered )
        throws EpiTagException
    {
        if ( valueObj == null )
        {
            return null;
        }
        if ( entered || valueObj instanceof String )
        {
            return valueObj.toString();
        }
        RuntimeFormWidgetInterface formWidget = (RuntimeFormWidgetInterface) tagData.getValue( "formWidget" );
        BioAttributeFormatter formatter = state.getBioAttributeFormatter();
        try
        {
            if ( bucket != null && bucket.getType() == BEAN_BUCKET_TYPE )
            {
                DataBean bean = getBean( bucket );
                if ( bean != null && !( bean instanceof UserBean ) && attribute != null )
                {
                    return formatter.format( valueObj, bean.getDataType(), attribute, formWidget, state, ldt );
                }
            }
            else if ( bucket != null && bucket.getType() == CALENDAR_BUCKET_TYPE )
            {
                return formatter.format( valueObj, DATE_TYPE, formWidget, state );
            }
        }
        catch ( EpiException e )
        {
            throwTagException( "EXP_FORMAT_BIO_ATT", "Exception while formatting the bio attribute {0} mapped to widget {1} in form {2}", e,
                new Object[] { attribute, tagData.getValue( "formWidgetName" ), state.getCurrentForm().getName() } );
        }
        return valueObj.toString();
    }

    private void setBioRef( String key, Object valueObj )
    {
        tagData.setValue( key, bioRefString( valueObj ) );
    }

    /**
     * The ref string of a bio value (a BioBean of a saved bio, or a BioRef), else null.
     */
    private static String bioRefString( Object valueObj )
    {
        BioRef ref = null;
        if ( valueObj instanceof BioBean )
        {
            ref = ( (BioBean) valueObj ).getBioRef();
        }
        else if ( valueObj instanceof BioRef )
        {
            ref = (BioRef) valueObj;
        }
        return ( ref != null ) ? ref.getBioRefString() : null;
    }

    /**
     * The value of the attribute that holds the localized data type (currency, time zone) of
     * the given attribute, read from the same bucket.
     */
    private Object getLocalizedDataTypeValue( Bucket bucket, String attribute )
    {
        if ( bucket == null || attribute == null || bucket.getType() != BEAN_BUCKET_TYPE )
        {
            return null;
        }
        DataBean bean = getBean( bucket );
        if ( bean == null || bean instanceof UserBean )
        {
            return null;
        }
        String ldtat = BioAttributeFormatter.getLocalizedDataTypeAttributeTypeName( bean.getDataType(), attribute );
        return ( ldtat != null ) ? bucket.getValue( ldtat ) : null;
    }

    /**
     * The data bean whose id a bean bucket holds, or null.
     */
    private DataBean getBean( Bucket bucket )
    {
        Object beanId = bucket.getValue();
        if ( beanId instanceof String )
        {
            return (DataBean) state.getBeanManager().getBeanFromId( (String) beanId );
        }
        return null;
    }

    /**
     * Whether the input box itself can be typed in: not when the widget is read-only, nor when a
     * picker or popup fills it, unless forceInputNotReadonly (manual entry allowed) is set.
     * Puts "is_input_readonly".
     */
    protected void setInputReadOnlyProperty( String widgetName, TagsTemplateContext context, boolean forceInputNotReadonly )
    {
        boolean readOnly = Boolean.TRUE.equals( context.get( "is_readonly" ) );
        if ( !readOnly && !forceInputNotReadonly && widgetName != null )
        {
            for ( int i = 0; i < PICKED_WIDGETS.length; i++ )
            {
                if ( PICKED_WIDGETS[i].equals( widgetName ) )
                {
                    readOnly = true;
                    break;
                }
            }
        }
        context.put( "is_input_readonly", readOnly ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Puts "validationRules": the validation rules of the field's bio attribute that the browser
     * can check, each a map of the rule's "type", "name" and its properties (Min, Max, Pattern,
     * ...). Nothing is put when the attribute has none.
     */
    protected void setupValidationRules( TagsTemplateContext context )
    {
        AttributeType attrType = getAttributeType();
        if ( attrType == null )
        {
            return;
        }
        List rules = attrType.getValidationRules();
        if ( rules == null || rules.isEmpty() )
        {
            return;
        }
        ArrayList clientRules = new ArrayList();
        for ( Iterator it = rules.iterator(); it.hasNext(); )
        {
            VRule rule = (VRule) it.next();
            if ( !isClientSideRule( rule.getType() ) )
            {
                continue;
            }
            HashMap ruleInfo = new HashMap();
            ruleInfo.put( "type", rule.getType() );
            ruleInfo.put( "name", rule.getName() );
            HashMap props = rule.getProperties();
            if ( props != null )
            {
                for ( Iterator names = props.keySet().iterator(); names.hasNext(); )
                {
                    String prop = (String) names.next();
                    ruleInfo.put( prop, rule.getPropertyAsString( prop ) );
                }
            }
            clientRules.add( ruleInfo );
        }
        if ( !clientRules.isEmpty() )
        {
            context.put( "validationRules", clientRules );
        }
    }

    private static boolean isClientSideRule( String type )
    {
        for ( int i = 0; i < CLIENT_SIDE_RULES.length; i++ )
        {
            if ( CLIENT_SIDE_RULES[i].equals( type ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The bio attribute type the tag's field is bound to, or null when the tag is not bound to an
     * attribute of a bean.
     */
    private AttributeType getAttributeType()
    {
        String attribute = (String) tagData.getValue( "attribute" );
        String bucketName = (String) tagData.getValue( "bucketName" );
        if ( attribute == null || bucketName == null )
        {
            return null;
        }
        Bucket bucket = getController().getBucket( state, bucketName );
        if ( bucket == null || bucket.getType() != BEAN_BUCKET_TYPE )
        {
            return null;
        }
        DataBean bean = getBean( bucket );
        if ( bean == null || bean instanceof UserBean )
        {
            return null;
        }
        return MetaDataAccess.getInstance().getBioAttributeType( bean.getDataType(), attribute );
    }
}
