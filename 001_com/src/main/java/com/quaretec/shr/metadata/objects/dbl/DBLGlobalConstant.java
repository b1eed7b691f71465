package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValueFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import org.w3c.dom.Element;

/**
 * The global constant DBL expression. 
 */
public class DBLGlobalConstant extends DBLExpression {
	/**
	 * gc ID
	 */
	GUID _gcID;

	/**
	 * Constructor for DBLGlobalConstant.
	 * @param metadata
	 * @param id
	 * @param dblExpressionName
	 * @param gcID
         */
public DBLGlobalConstant(Metadata metadata, GUID id, String dblExpressionName, GUID gcID) {
		super(metadata, id, dblExpressionName);
		_gcID = gcID;
	}

/**
* Evaluate this DBL expression and return the result. This always returns 
* a primitive result object.
* @param context the current DBL context.
* @return the primitive result of the evaluation.
*/
public Object evaluate (DBLContext context) {
	// Metadata from the context wins; the metadata this expression was built with is used only
	// when the context carries none.
	Metadata mRef = context.getMetadata();
	if (mRef == null)
	{
		mRef = getMetadata();
	}
	// A constant that cannot be found yields null rather than an exception, so callers must accept
	// a null result.
	GlobalConstant gc = mRef.getGlobalConstantById(_gcID.getStringForInsert());
	if (gc == null) { 
	    if (_log.isDebugEnabled()) {
	    	_log.debug("LOG_IBR_GLOBAL_CONSTANT_MISSING", "Can not find global constant {0}", SuggestedCategory.DBL, _gcID);
	    }
	    return null;
	}
	else
	{
		// Boolean constants are read through their own accessor. Every other type is decoded from
		// the first property value, using the type code of the parameter's base value type.
		if ("global_constant_boolean".equals(gc.getParameter().getParameterName()))
		{
			Boolean value = (gc).getGlobalConstantBoolean() ? Boolean.TRUE : Boolean.FALSE;
			return value;
		}
		else
		{
			PropertyValueFactory pvf = gc.getMetaFactory().getPropertyValueFactory();
			return pvf.extractValueFromProperty(gc.getPropertyValueByObjectId()[0], gc.getParameter().getPropertyValueType().getBaseValueType().getTypeCode());
		}
	}
}

/**
* Store this DBL in the Metadata engine. 
* @exception EpiException thrown if the insert fails.
*/
public void insert () throws EpiException {
 	insert("dbl_expression",
			new String[]{ "dbl_expression_id", "DBL_EXPRESSION_NAME", "DBL_EXPRESSION_TYPE", "OBJECT_ID", "OBJECT_TYPE_ID"},
 			new Object[]{getID(), getName(), "GLOBAL_CONSTANT", _gcID, "global_constant"});
}

/**
* Return a string representation of this DBL expression. This string might be in XML or some other form.
* @param context the current DBL context.
* @param depth the current nesting depth of the expression (used for indentation).
* @param sb the StringBuffer to append the XML to.
*/
public StringBuffer toString(DBLContext context, StringBuffer sb, int depth) {
	// Unlike evaluate, this accepts a null context and then uses this expression's own metadata.
	Metadata mRef = null;
	if (context != null)
	{
		mRef = context.getMetadata();
	}
	if (mRef == null)
	{
		mRef = getMetadata();
	}
	GlobalConstant gc = mRef.getGlobalConstantById(_gcID.getStringForInsert());
	if (gc == null)
	{
		return sb.append("Unknown global constant");
	}
	else
	{
		// Output has the form "global-context:NAME <display text> ", built from the first property
		// value only.
		sb.append(getXMLType());
		sb.append(":");
		sb.append(gc.getParameter().getParameterName());
		sb.append(" <");
		sb.append(gc.getPropertyValueByObjectId()[0].getDisplayText());
	}
	return sb.append("> ");
}

protected String getXMLType()
{
	return StrConstant;
}
private final static String StrConstant = "global-context";
private final static String StrGCId = "attribute-id";
private final static String StrPVTId = "pvt-id";
static String XMLType = StrConstant;

/**
 * Writes nothing when there is no constant ID or the constant cannot be found in this expression's
 * metadata.
 */
protected void serialize2XMLSub(Element self) {
	if (_gcID == null) {
		return;
	}

	GlobalConstant gc = getMetadata().getGlobalConstantById(_gcID.toString());
	if (gc == null) {
		return;
	}
	gc.getParameter().getParameterName();
	String pvt_id = gc.getParameter().getPropertyValueType().getID();

	self.setAttribute(StrPVTId, pvt_id);
	self.setAttribute(StrGCId, _gcID.toString());
}

static GUID serializeFromXML(Element self, Metadata fromMetadata, String dblExpressionName, GUID newDBLExpressionID, Metadata toMetadata, XMLGUIDMapper map) {
String gcId = self.getAttribute(StrGCId);
// Only attribute-id is read back; pvt-id is written on export but not consulted here.
DBLGlobalConstant dblgc = new DBLGlobalConstant(toMetadata, newDBLExpressionID, dblExpressionName, new GUID(gcId));
toMetadata.addDBLExpression(dblgc);
return dblgc.getID();
}

}
