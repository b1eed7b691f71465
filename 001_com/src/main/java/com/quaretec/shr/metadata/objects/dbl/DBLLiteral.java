package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BaseValueTypes;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
* A literal value in the data buffer language. Literals can be: integers, strings, booleans, etc
*/
public class DBLLiteral extends DBLExpression {

/**
* Property name of a variant value
*/
public static final String DBL_LITERAL_VARIANT_PROPERTY = "Variant Value";
/**
* Property name of a string value
*/
public static final String DBL_LITERAL_STRING_PROPERTY = "String Value";
/**
* Property name of an integer value
*/
public static final String DBL_LITERAL_INTEGER_PROPERTY = "Integer Value";
/**
* Property name of a boolean value
*/
public static final String DBL_LITERAL_BOOLEAN_PROPERTY = "Boolean Value";
/**
* Property name of a date value
*/
public static final String DBL_LITERAL_DATE_PROPERTY = "Date Value";
/**
* Property name of a decimal value
*/
public static final String DBL_LITERAL_DECIMAL_PROPERTY = "Decimal Value";
/**
* Property name of a string vector value
*/
public static final String DBL_LITERAL_STRINGV_PROPERTY = "String Vector Value";
/**
* Property name of an integer vector value
*/
public static final String DBL_LITERAL_INTEGERV_PROPERTY = "Integer Vector Value";
/**
* Property name of a date vector value
*/
public static final String DBL_LITERAL_DATEV_PROPERTY = "Date Vector Value";
/**
* Property name of a decimal vector value
*/
public static final String DBL_LITERAL_DECIMALV_PROPERTY = "Decimal Vector Value";
/**
* Property name of a CSS style value
*/
public static final String DBL_LITERAL_CSS_STYLE_PROPERTY = "CSS Style Value";
/**
* Property name of a CSS class value
*/
public static final String DBL_LITERAL_CSS_CLASS_PROPERTY = "CSS Class Value";
/**
* Property name of a DBL statement value
*/
public static final String DBL_LITERAL_DBL_STATEMENT_PROPERTY = "IBR Statement Value";

/**
* Create a new DBL literal without an object reference.
*
* @param meta
* the metadata environment
* @param exprGUID
* the unique interface ID of the DBL Literal
* @param exprName
* the user-supplied name of the literal
*/
public DBLLiteral(Metadata meta, GUID exprGUID, String exprName) {
	super(meta, exprGUID, exprName);
}

/**
 * Used only when no property is defined: object_id names a metadata object and object_type_id its
 * property value type.
 */
protected GUID object_id = null;
protected GUID object_type_id = null;

/**
* Create a new DBL literal from a pair of object IDs.
*
* @param meta
* the metadata environment
* @param exprGUID
* the unique interface ID of the DBL Literal
* @param exprName
* the user-supplied name of the literal
* @param objectID
* the object ID of the literal
* @param pvt_id
* the property value type of the object
*/
public DBLLiteral(Metadata meta, GUID exprGUID, String exprName, GUID objectID, GUID pvt_id) {
	super(meta, exprGUID, exprName);
	object_id = objectID;
	object_type_id = pvt_id;
}

/**
 * The type comes from the first defined property. It defaults to STRING when there is no property
 * or no parameter info for it.
 */
public PropertyValueType getPVT() {	
	Iterator it = iterateDefinedProperties();
	if (!it.hasNext()) {
		return getMetadata().getPropertyValueType("STRING");
	}
	String propertyName = (String)it.next();
	Parameterized p = getParameterInfo(propertyName);
	if (p == null)
	{
		return getMetadata().getPropertyValueType("STRING");
	}
	else
	{
		return p.getParameterDataType(propertyName);
	}
}

/**
 * Only the first defined property counts. Without one, the object reference is looked up; with
 * neither, the result is null. The context is never read.
 */
public Object evaluate(DBLContext context) {
	Iterator it = iterateDefinedProperties();
	if (it.hasNext()) {
		String firstPropertyName = (String)it.next();
		Object firstPropertyValue = getProperty(firstPropertyName);
		if (DBL_LITERAL_BOOLEAN_PROPERTY.equals(firstPropertyName)) {
			// Matching is exact and case-sensitive, so "TRUE" or "1" come back unchanged as the
			// stored value.
			if ("true".equals(firstPropertyValue)) {
				return Boolean.TRUE;
			}
			if ("false".equals(firstPropertyValue)) {
				return Boolean.FALSE;
			}
			return firstPropertyValue;
		}
		else if (DBL_LITERAL_DATE_PROPERTY.equals(firstPropertyName)) {
			// A Date becomes a Calendar in GMT with the same wall-clock fields and milliseconds
			// zeroed. For example, 10:30:15.250 local becomes 10:30:15.000 GMT, a different
			// instant unless local time is GMT.
			if (firstPropertyValue instanceof java.util.Date) {
				java.util.Date date = (java.util.Date)firstPropertyValue;
				Calendar dateval = Calendar.getInstance();
   				dateval.setTime(date);
				dateval.getTime();
				java.util.TimeZone tzgmt = java.util.TimeZone.getTimeZone("GMT");
				java.util.Calendar cal = java.util.Calendar.getInstance();
				cal.setTimeZone(tzgmt);
				// same wall-clock fields, interpreted in GMT
				cal.set(dateval.get(java.util.Calendar.YEAR), dateval.get(java.util.Calendar.MONTH), dateval.get(java.util.Calendar.DAY_OF_MONTH),
					dateval.get(java.util.Calendar.HOUR_OF_DAY), dateval.get(java.util.Calendar.MINUTE), dateval.get(java.util.Calendar.SECOND));
				cal.set(java.util.Calendar.MILLISECOND, 0);
				// getTime() makes the Calendar recompute its time from the fields just set before
				// it is returned.
				cal.getTime();	
				return cal;
			}
			else {
				return firstPropertyValue;
            }
		}
		else {
			return firstPropertyValue;
        }
	}
	else if (object_id != null) {
		return getMetadata().lookup(object_id);
	}
	else {
		return null;
        }
	}

/**
* Store this DBL in the Metadata engine.
* @exception EpiException thrown if the insert fails.
*/
public void insert() throws EpiException {
	// The row holds only the object reference columns; values of defined properties are not among
	// them.
	String[] cols = {"DBL_EXPRESSION_ID", "DBL_EXPRESSION_NAME", "DBL_EXPRESSION_TYPE", "OBJECT_ID", "OBJECT_TYPE_ID"};
	Object[] values = {getID(), getName(), "CONSTANT", object_id, object_type_id};
	insert("dbl_expression", cols, values);
}

protected String getXMLType() {
	return StrConstant;
}

private final static String StrConstant = "constant";
private final static String StrValue = "value";
private final static String StrPVTId = "pvt-id";
static String XMLType = StrConstant;

protected void serialize2XMLSub(Element self) {
	Iterator it = iterateDefinedProperties();
	// With no property, the object reference is exported as the value, with its type as pvt-id;
	// without a full reference, an empty value is written.
	if (!it.hasNext()) {
		if ((object_id != null) && (object_type_id != null)) {
			self.setAttribute(StrPVTId, object_type_id.toString());
			XMLUtil.setValue(self, StrValue, object_id.toString());
		}
		else
		{
			XMLUtil.setValue(self, StrValue, "");
		}
		return;
	}
	String propertyName = (String)it.next();
	String pvt_id = getParameterInfo(propertyName).getParameterDataType(propertyName).getID().toString();
	self.setAttribute(StrPVTId, pvt_id);
	Parameterized param = getParameterInfo(propertyName);
	PropertyValueType pvt = param.getParameterDataType(propertyName);
	// Vector types pass each element to setValue in list order; scalars write a single value, with
	// null written as "".
	if (pvt.isVectorType())
	{
		java.util.List strList = getPropertyAsStringList(propertyName);
		for(int i = 0; i < strList.size(); ++i)
		{
		XMLUtil.setValue(self, StrValue, (String)strList.get(i));
		}
	}
	else
	{
		String val = getPropertyAsString(propertyName);
		XMLUtil.setValue(self, StrValue, (val == null) ? "" : val);
	}
}

public java.lang.StringBuffer toString(DBLContext context, java.lang.StringBuffer sb, int depth) {
	sb.append(getXMLType());
	sb.append(":");
	sb.append(getPVT().getName());
	sb.append(" <");
	// Passing a null context is possible because literal evaluation never uses it; date literals
	// therefore print as a Calendar.
	sb.append(evaluate(null));
	return sb.append("> ");
}

/**
 * Maps a PVT name to the property that holds a literal of that type. On import, a PVT name missing
 * from this map is treated as an object reference.
 */
public static final Map PVT_TO_PROPERTY_NAME = new HashMap(5);
static
{
	PVT_TO_PROPERTY_NAME.put("VARIANT", DBL_LITERAL_VARIANT_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("STRING", DBL_LITERAL_STRING_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("INTEGER", DBL_LITERAL_INTEGER_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("BOOLEAN", DBL_LITERAL_BOOLEAN_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("DATE", DBL_LITERAL_DATE_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("DECIMAL", DBL_LITERAL_DECIMAL_PROPERTY);
	PVT_TO_PROPERTY_NAME.put(PropertyValueType.makeVectorName("STRING"), DBL_LITERAL_STRINGV_PROPERTY);
	PVT_TO_PROPERTY_NAME.put(PropertyValueType.makeVectorName("INTEGER"), DBL_LITERAL_INTEGERV_PROPERTY);
	PVT_TO_PROPERTY_NAME.put(PropertyValueType.makeVectorName("DATE"), DBL_LITERAL_DATEV_PROPERTY);
	PVT_TO_PROPERTY_NAME.put(PropertyValueType.makeVectorName("DECIMAL"), DBL_LITERAL_DECIMALV_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("CSS_STYLE", DBL_LITERAL_CSS_STYLE_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("CSS_CLASS", DBL_LITERAL_CSS_CLASS_PROPERTY);
	PVT_TO_PROPERTY_NAME.put("DBL STATEMENT", DBL_LITERAL_DBL_STATEMENT_PROPERTY);
}

static GUID serializeFromXML(Element self, Metadata fromMetadata, String dblExpressionName, GUID newDBLExpressionID, Metadata toMetadata, XMLGUIDMapper map) throws EpiException {
	String pvt_id = self.getAttribute(StrPVTId);
	// The pvt-id is resolved in the source metadata. An unknown type gives a literal with neither
	// property nor reference.
	PropertyValueType pvt = fromMetadata.getPropertyValueTypeByID(new GUID(pvt_id));
	DBLLiteral literal;
	if (pvt == null) {
		literal = new DBLLiteral(toMetadata, newDBLExpressionID, dblExpressionName, null, null);
	}
	else {
		String pvt_name = pvt.getName();
		String propertyName = (String)PVT_TO_PROPERTY_NAME.get(pvt_name);
		if (propertyName == null) {
			// The exported value is parsed as the GUID of the referenced object.
			literal = new DBLLiteral(toMetadata, newDBLExpressionID, dblExpressionName, new GUID(XMLUtil.getValue(StrValue, self)), pvt.getID());
		}
		else {
			literal = new DBLLiteral(toMetadata, newDBLExpressionID, dblExpressionName, null, null);
			if (pvt.isVectorType())
			{
				List values = new java.util.LinkedList();
				// Each value element contributes its first text child, in document order.
				NodeList valuePairs = self.getElementsByTagName(StrValue);
				for(int i = 0; i < valuePairs.getLength(); ++i)
				{
				Node name = valuePairs.item(i);
				Node child = name.getFirstChild();
				String value = (child == null) ? "" : ((Text)child).getNodeValue();
				values.add(value);
				}
				literal.setPropertyAsString(propertyName, values);
			}
			else
			{
				int bvt = BaseValueTypes.getCodeByPK(pvt.getBaseValueTypeID());
				String value = XMLUtil.getValue(StrValue, self);
				// base value type 6 holds an object reference
				if (bvt == 6)
				{
					// The value is resolved in the source metadata, not the target.
					literal.setProperty(propertyName, fromMetadata.lookup(value));
				}
				else
				{
					try
					{
					literal.setPropertyAsString(propertyName, value);
					}
					catch (RuntimeException t)
					{
					    // The failure is printed and then rethrown, so the import still aborts.
					    t.printStackTrace(System.out);
					    throw t;
					}
				}
			}
		}
	}
	toMetadata.addDBLExpression(literal);
	return literal.getID();
}

}
