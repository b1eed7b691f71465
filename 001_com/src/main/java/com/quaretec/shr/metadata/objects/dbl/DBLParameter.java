package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.FormType;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.Widget;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.List;

import org.w3c.dom.Element;

/**
 * COS class representing a java.lang.Object return-type Field, Widget or Widget Type parameter value.
 * Inserts metadata to the database table dbl_expression.
 * Returns the String representation of this DBLExpression.
 * Returns the property value of this parameter name.  Default value is null.
 */
public class DBLParameter extends DBLExpression
{
    private final String _parameterName;
    /**
     * May be null. Then insert resolves the parameter by name alone, and evaluate never reaches
     * the owner fallback.
     */
    private final GUID _ownerID;

    // True if _ownerID represents a FormType and the parameter is one of its widget parameters
    private final boolean _isFormTypeWidget; 

    public final static String StrParameter = "parameter_value";
    public final static String StrParamName = "parameter-name";
    public final static String StrOwnerId = "owner-id";
    /**
     * This XML attribute carries the form-type-widget flag. It is written as "WIDGET_TYPE" only
     * when the flag is true, and any other value or no attribute reads back as false.
     */
    public final static String StrIsFormTypeWidget = "sub-object-type-id";
    public static final String XMLType = "parameter_value";
  
    /**
     * Constructor.
     *
     * @param id a GUID identifying the DBLExpression instance
     * @param name the name of this DBLExpression instance
     * @param paramName the name of the parameter value
     * @param ownerID the GUID of the field, widget, or widget type that owns the parameter
     * @param isFormTypeWidget Set to true if ownerID represents a FormType, otherwise ownerID should point to a widget
     */
    public DBLParameter(Metadata metadata, GUID id, String name, String paramName, GUID ownerID, boolean isFormTypeWidget)
    {
        super(metadata, id, name);
        _parameterName = paramName;
        _ownerID = ownerID;
        _isFormTypeWidget = isFormTypeWidget;
    }

    /**
     * Get the data type of this property, which can be determined from metadata.
     * @return String
     */
    public String getDataType() {
        // The owner must implement Parameterized, and it must be a FormType when the flag is set,
        // or the casts throw ClassCastException.
        Parameterized paramOwner = (Parameterized)getMetadata().lookup(_ownerID);
        if (_isFormTypeWidget)
            paramOwner =  ((FormType)paramOwner).getWidgetParameters();
        return paramOwner.getParameterDataType(_parameterName).getName();
    }

    /**
     * Get the value of this parameter from the context.
     *
     * The widget and then the form in the context are asked for the property of this name.
     * If neither has a value and an owner is set, the widget or form property is looked up
     * in the context, depending on the owner's type.
     * Throw an exception if the owner is neither a widget nor a form type.
     * @param context to evaluate in
     * @return the value of the appropriate property, or null if none is found
     * @throws EpiException
     */
    public Object evaluate(DBLContext context) throws EpiException
    {
        Object ret = null;

        // The widget is asked first, then the form. The first non-null value wins, so a widget
        // property hides a form property of the same name.
        if (context.getWidget() != null)
            ret = context.getWidget().getProperty(_parameterName);

        if (ret == null && context.getForm() != null)
            ret = context.getForm().getProperty(_parameterName);

        // The owner fallback runs only when both lookups found nothing. Only values from this
        // fallback get the boolean conversion below, and there a null becomes Boolean.FALSE, since
        // String.valueOf(null) is "null".
        if (ret == null && _ownerID != null) {
            Parameterized paramOwner = (Parameterized)getMetadata().lookup(_ownerID);

            // The flag is tested before the FormType check, so a form-type widget parameter reads
            // the widget property even though its owner is a FormType.
            if (paramOwner instanceof Widget || _isFormTypeWidget)
                ret = context.getWidgetProperty(_parameterName);
            else if (paramOwner instanceof FormType)
                ret = context.getFormProperty(_parameterName);
            else
                throw new EpiException("EXP_IBR_PARAM_OWNER",
                    "EpiExtension error: An expression to represent a form or widget parameter was constructed with an object id " +
                    "which indicated an object not of type form or widget.   " +
                    "Type of non-form, non-widget object: {0}.  " +
                    "Name of UI object or type of bio object that the extension, if any, is registered on: {1}.  " +
                    "Type of extension, if any, being run: {2}.  " +
                    "Name of the statement, if any, being run: {3}.  " +
                    "During check of predicate number: {4}.  " +
                    "Name of this DBLParameter: {5}.  " +
                    "ID of this DBLParameter: {6}.  " +
                    "ID of the statement, if any, being run: {7}.",
                    new String[] {(paramOwner==null ? "null" : ((Table)paramOwner).getObjectTypeName()),
                    context.getETOName(),
                    context.getExtensionType(),
                    context.getStatementName(),
                    context.getPredNumAsString(),
                    getName()==null ? "\"\"" : getName(),
                    getID()==null ? "\"\"" : getID().toString(),
                    context.getStatementID()});

            // If property type from metadata is boolean, convert return value to Boolean
            if ("BOOLEAN".equalsIgnoreCase(getDataType()))
                ret = "true".equalsIgnoreCase(String.valueOf(ret)) ? Boolean.TRUE : Boolean.FALSE;
        }

        return ret;
    }

    /**
     * Insert this DBLParameter to dbl_expression
     * @throws EpiException
     */
    public void insert() throws EpiException
    {
        // The metadata must be a MetadataForChanges. Both SQL forms below store this application
        // module ID.
        String appModuleId = ((MetadataForChanges)getMetadata()).getApplicationModule().getID().toString();
        StringBuffer sb = new StringBuffer();
        // Find the real parameter id.
        if (_ownerID == null) {
            // evolved parameter specific
            MetadataLoader loader = getMetadata().getMetadataLoader();
            // The parameter is matched by name only, and the first returned row is used. An empty
            // result makes get(0) throw.
            List rets = loader.loadMetadata(new String[]{"parameter_id"},
                                            new int[]{6},
                                            "parameter",
                                            "parameter_name=" + getStringForInsert(_parameterName)
                                            );
            List rec = (List)rets.get(0);
            GUID paramid = (GUID)rec.get(0);
            sb.append("INSERT INTO DBL_EXPRESSION (DBL_EXPRESSION_ID, ");
            sb.append("DBL_EXPRESSION_NAME, DBL_EXPRESSION_TYPE, app_module_id,  PARAMETER_ID, key_name) ");
            sb.append(" VALUES ('").append(getID()).append("',");
            sb.append(getStringForInsert(getName())).append(",'PARAMETER_VALUE',");
            sb.append(getStringForInsert(appModuleId)).append(",");
            sb.append(getStringForInsert(paramid)).append(",'unknown')");
        } else {
            // form/widget/widgetType parameter specific
            Table table = (Table)getMetadata().lookup(_ownerID);
            // INSERT ... SELECT resolves the parameter ID in the database. For an owner type
            // "widget" it joins "widget t on p.object_id = t.widget_id". If no row matches, no row
            // is inserted and no error is raised here.
            sb.append("INSERT INTO DBL_EXPRESSION (DBL_EXPRESSION_ID, ");
            sb.append("DBL_EXPRESSION_NAME, DBL_EXPRESSION_TYPE, app_module_id,  PARAMETER_ID) ");
            sb.append(" SELECT '").append(getID()).append("',");
            sb.append(getStringForInsert(getName())).append(",'PARAMETER_VALUE',");
            sb.append(getStringForInsert(appModuleId)).append(",");
            sb.append("p.parameter_id FROM parameter p inner join ");
            sb.append(table.getObjectTypeName()).append(" t on p.object_id = t.");
            sb.append(table.getObjectTypeName()).append("_id AND parameter_name=");
            sb.append(getStringForInsert(_parameterName)).append(" AND UPPER(t.");
            // The column is upper-cased before comparing, so a match also needs table.getID() to
            // render in upper case.
            sb.append(table.getObjectTypeName()).append("_id) = '");
            sb.append(table.getID()).append("'");
            
            // Add the criteria for disambiguating widget and widget type parameters
            if (_isFormTypeWidget)
                sb.append(" AND p.sub_object_type_id IS NOT NULL");
            else
                sb.append(" AND p.sub_object_type_id IS NULL");
        }
        getMetadata().executeStatement(sb.toString());
    }

    /**
     * Provide in-place string represenation.
     */
    public StringBuffer toString(DBLContext context, StringBuffer sb, int indent)
    {
        // Produces "parameter_value:" plus the parameter name, followed by the base output. For
        // example, "color" gives "parameter_value:color".
        sb.append(getXMLType());
        sb.append(":");
        sb.append(_parameterName);

        return super.toString(context, sb, indent);
    }

    protected String getXMLType()
    {
        return XMLType;
    }

    /**
     * template method to add attributes to the dom node
     * @param expr
     */
    protected void serialize2XMLSub(Element expr)
    {
        expr.setAttribute(StrParamName, _parameterName);
            // Attributes are written only when set. Reading treats a missing flag attribute as
            // false.
            if (_ownerID != null){
                expr.setAttribute(StrOwnerId, _ownerID.toString());
            }
            if (_isFormTypeWidget){
                expr.setAttribute(StrIsFormTypeWidget, "WIDGET_TYPE");
            }
    }

    /**
     * Deserialize a DBLParameter from XML.
     */
    static GUID serializeFromXML(Element expr, Metadata readMeta, String strObjTypeName, 
                                 GUID dblExpressionID, Metadata writeMeta, XMLGUIDMapper relatedObjs)
        throws EpiException
    {
        // Get parameter name attribute
        String strParameterName = expr.getAttribute(DBLParameter.StrParamName);
        GUID ownerId = XMLUtil.getXMLGUID(expr, DBLParameter.StrOwnerId);
        // Only the exact value "WIDGET_TYPE" sets the flag; the comparison is case-sensitive.
        boolean isFormTypeWidget = "WIDGET_TYPE".equals(expr.getAttribute(DBLParameter.StrIsFormTypeWidget));
        
        // Make the DBLParameter and add it to writeMeta
        DBLParameter dblParam = new DBLParameter(writeMeta, dblExpressionID, strObjTypeName, strParameterName, ownerId, isFormTypeWidget);
        // The new expression is added to writeMeta, not readMeta.
        writeMeta.addDBLExpression(dblParam);

        // Return its GUID
        return dblParam.getID();
    }

}//DBLParameter
