/*
 * Helpers for metadata-driven method invocation: they classify attribute-type strings, build
 * order-independent signatures of field lists, convert values between data-field and
 * object-parameter forms, resolve class names, look up relationships, and pick the MiMethod whose
 * input data fields fit a given set of used fields. getMethod is the main path: it turns the used
 * fields into an ID set, tries exactMatchMethod, then falls back to methods that can fill their
 * other inputs with defaults, and logs signatures from getSortedFieldNames and getSortedFieldIds
 * when nothing fits. NULL_VALUE is a shared sentinel: getOutputDefaultValues stores it for
 * null-marker defaults, and convertDataFieldToObjectParam turns it back into null.
 */
package com.quaretec.shr.mi.shr;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValue;
import com.quaretec.shr.metadata.objects.generated.np.MiMethod;
import com.quaretec.shr.metadata.objects.generated.np.MiMethodFactory;
import com.quaretec.shr.metadata.objects.generated.np.MiMethodParam;
import com.quaretec.shr.metadata.objects.generated.np.MiObjectParam;
import com.quaretec.shr.metadata.objects.generated.np.MiObjectParamFactory;
import com.quaretec.shr.metadata.objects.generated.np.MiOutputDefaultDef;
import com.quaretec.shr.metadata.sorting.TableVectorSort;
import com.quaretec.shr.mi.exception.MIException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.sorting.BubbleSort;
import com.quaretec.shr.util.sorting.ISortable;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class encapsulates some utility methods to manage metadata.
 * 
 */
public class MetadataUtil {

	/**
	 * Appended after every entry in the signature strings, so it also ends them: two IDs give
	 * "X:Y:" rather than "X:Y".
	 */
	public static final String SEPARATOR = ":";

	/**
	 * getClass treats any class name containing this character as an array type.
	 */
	public static final char OPEN_BRACKET = '[';

	/**
	 * Property name under which each output default definition keeps its default value.
	 */
	private static final String OUTPUT_DEFAULT_VALUE_PROP = "Default Value";

	/**
	 * Default value name that marks an output default as an explicit null rather than a real
	 * value.
	 */
	private static final String EAI_NULL_VALUE = "eai_null_value";

	public static final String CASE_DEFAULT_VALUE = "eai_case_default";

	/**
	 * A single shared instance: getOutputDefaultValues stores it in place of null, and
	 * convertDataFieldToObjectParam maps any NullValue back to null.
	 */
	public static final NullValue NULL_VALUE = new NullValue();

	/**
	 * The comparison ignores case, so "field" and "Field" both match; attrType must not be null or
	 * equalsIgnoreCase throws. The other is* checks follow the same rule.
	 */
	public static boolean isField(String attrType) {
		if (attrType.equalsIgnoreCase("FIELD"))
			return true;
		else
			return false;
	}

	public static boolean isInstanceOf(String attrType) {
		if (attrType.equalsIgnoreCase("INSTANCE_OF"))
			return true;
		else
			return false;
	}

	public static boolean isArrayElem(String attrType) {
		if (attrType.equalsIgnoreCase("ARRAY_ELEM"))
			return true;
		else
			return false;
	}

	public static boolean isSwitch(String attrType) {
		if (attrType.equalsIgnoreCase("SWITCH"))
			return true;
		else
			return false;
	}

	public static boolean isSwitchCase(String attrType) {
		if (attrType.equalsIgnoreCase("SWITCH_CASE"))
			return true;
		else
			return false;
	}

	/**
	 * This method gets an ID string of all fields, which are sorted with
	 * TableVectorSort. This is used as an unique signature of a list of data
	 * fields regardless of their orders.
	 */
	public static String getSortedFieldIds(Vector fieldList) {
		// Duplicates are removed by ID, keeping the first occurrence, so a field listed twice adds
		// only one entry to the signature.
		Vector toBeSorted = new Vector();
		HashSet fields = new HashSet();
		// remove duplicate fields
		for (int i = 0; i < fieldList.size(); i++) {
			// Every element must be a Field, or the cast throws ClassCastException.
			Field field = (Field) fieldList.get(i);
			if (!fields.contains(field.getID())) {
				fields.add(field.getID());
				toBeSorted.add(field);
			}
		}
		// sort
		ISortable sortable = new TableVectorSort(toBeSorted);
		// The order comes entirely from TableVectorSort, so two lists holding the same fields in
		// any order give the same string; an empty vector gives "".
		BubbleSort bSort = new BubbleSort(sortable);
		bSort.sort();
		// generate the id string
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < toBeSorted.size(); i++) {
			// Only getID from Table is needed here, so the broader cast is enough for elements
			// already checked as Field above.
			Table field = (Table) toBeSorted.get(i);
			ids.append(field.getID());
			ids.append(SEPARATOR);
		}
		return ids.toString();
	}
	
	
	/**
	 * This method gets an name string of all fields used for this method, which are sorted
	 * with TableVectorSort. This is used as an unique signiture of a list of data fields
	 * regardless of their orders. It is also used for error message.
	 */
	public static String getSortedFieldNames(Vector fieldList) {
		// sort and remove dups
		Vector toBeSorted = new Vector();
		// Same de-duplication by ID as getSortedFieldIds, so both signatures list the same fields
		// in the same order.
		HashSet fields = new HashSet();
		// remove duplicate fields
		for (int i = 0; i < fieldList.size(); i++) {
			Field field = (Field) fieldList.get(i);
			if (!fields.contains(field.getID())) {
				fields.add(field.getID());
				toBeSorted.add(field);
			}
		}
		// sort
		ISortable sortable = new TableVectorSort(toBeSorted);
		BubbleSort bSort = new BubbleSort(sortable);
		bSort.sort();
		// generate the name string
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < toBeSorted.size(); i++) {
			Field field = (Field) toBeSorted.get(i);
			// Each entry reads "recordSetName.fieldName:"; getMethod uses this readable form in
			// its log and error messages.
			names.append(field.getRecordSetType().getRecordSetPhysicalName());
			names.append(".");
			names.append(field.getPhysicalName());
			names.append(SEPARATOR);
		}
		return names.toString();
	}
	
	/**
	 * This converts object parameter value to data field value so it can be
	 * used in the data processing logics.
	 */
	public static Object convertObjectParamToDataField(Field field,
			String objectParamType, Object value) throws MIException {
		// A null value passes through unchanged with no type check, and so do field types that no
		// branch handles.
		Object convertedValue = value;
		// Errors are collected here and thrown after the try block, so the type errors raised
		// directly and the wrapped parse failures leave through the same throw.
		MIException error = null;
		if (convertedValue != null) {
			String fieldType = AttributeType.lookupType(field.getDataType());
			try {
				// Fields of this type are always rejected, whatever the value.
				if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[5]))
					error = new MIException("MI_DP_UNSUPPORTED_TYPE_IN_WS",
							"The data type {0} is not supported for web services.",new Object[]{fieldType});
				else if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[2])) {
					// A value of another class is parsed from its string form; for example "12"
					// becomes Integer 12, while "1.5" throws NumberFormatException, which the
					// catch below turns into an MIException.
					if(!(value instanceof Integer))
						convertedValue = new Integer(value.toString());
				} else if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[3])) {
					if(!(value instanceof Double))
						convertedValue = new Double(value.toString());
				} else if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[4])) {
					if(!(value instanceof BigDecimal))
						convertedValue = new BigDecimal(value.toString());
				} else if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[9]))
					convertedValue = new GUID(value.toString());
				else if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[6])) {
					// Date and Calendar values are both moved to GMT before they are stored.
					TimeZone tz = TimeZone.getTimeZone("GMT");
					if (value instanceof Date) {
						// A plain Date is wrapped in a fresh GMT Calendar holding the same
						// instant.
						Calendar dateValue = Calendar.getInstance(tz);
						dateValue.setTime((Date) value);
						convertedValue = dateValue;
					} else if (value instanceof Calendar) {
						((Calendar) value).getTime();
						((Calendar) value).setTimeZone(tz);
						((Calendar) value).getTime();
						convertedValue = value;
					} else {
						// When the caller gives no parameter type, the error names the value's
						// runtime class instead.
						if (objectParamType == null)
							objectParamType = value.getClass().getName();
						error = new MIException("MI_DP_INVALID_PARAM_TYPE",
								"The field data type {0} is not compatible with the parameter type {1}.",new Object[]{fieldType, objectParamType});
					}
				} else if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[7])) {
					// Boolean(String) is true only for "true" in any case, so "YES" or "1" both
					// give false rather than an error.
					if(!(value instanceof Boolean))
						convertedValue = new Boolean(value.toString().toUpperCase());
				} else if (fieldType.equals(BioAttributeTypes.TYPE_STRINGS[1]))
					convertedValue = value.toString();
			} catch (Exception e) {
				// Any failure in the branches above, such as a NumberFormatException, becomes one
				// MIException naming the value, the field as "recordSet.field", and its type.
				error = new MIException("MI_DP_ERROR_OBJECT_TO_DATA_FIELD",
						"Error on converting the object parameter value {0} to the value of data field {1} with type {2}",new Object[]{value.toString(),(field.getRecordSetType().getRecordSetPhysicalName()+"."+field.getPhysicalName()),fieldType});
			}
		}
		if (error != null)
			throw error;
		return convertedValue;
	}

	/**
	 * Turns an int query setting into the requested parameter type; objectParamType must not be
	 * null, and an unlisted type returns null.
	 */
	public static Object convertQuerySetting(int querySetting,
			String objectParamType) {
		Object convertedValue = null;
		// Only exact class names match, so a name with extra spaces or an unlisted type such as
		// "java.lang.Byte" falls through to null.
		if (objectParamType.equals("java.lang.String"))
			convertedValue = Integer.toString(querySetting);
		else if (objectParamType.equals("java.lang.Integer")
				|| objectParamType.equals("int"))
			convertedValue = new Integer(querySetting);
		else if (objectParamType.equals("java.lang.Float")
				|| objectParamType.equals("float"))
			convertedValue = new Float(querySetting);
		else if (objectParamType.equals("java.lang.Double")
				|| objectParamType.equals("double"))
			convertedValue = new Double(querySetting);
		else if (objectParamType.equals("java.lang.Long")
				|| objectParamType.equals("long"))
			convertedValue = new Long(querySetting);
		else if (objectParamType.equals("java.math.BigDecimal"))
			convertedValue = new java.math.BigDecimal((double) querySetting);
		else if (objectParamType.equals("java.lang.Short")
				|| objectParamType.equals("short"))
			convertedValue = new Short(new Integer(querySetting).shortValue());
		else if (objectParamType.equals("java.math.BigInteger"))
			convertedValue = new java.math.BigInteger(Integer
					.toString(querySetting));
		// The Short branch narrows silently: 70000 becomes 4464 (70000 − 65536), and the
		// BigDecimal branch builds from a double, which is exact for any int.
		return convertedValue;
	}

	public static Object convertDataFieldToObjectParam(Field field,
			String objectParamType, Object value) throws MIException {
		// Turns a stored data-field value into the Java type a method parameter expects; null
		// input returns null, and an unlisted parameter type returns the value unchanged.
		Object convertedValue = value;
		String fieldType = null;
		String valueType = null;
		// Undoes the sentinel that getOutputDefaultValues puts in for null-marker defaults.
		if (value instanceof NullValue) {
			return null;
		}
		if (value != null) {
			valueType = value.getClass().getName();
			if (field != null)
				fieldType = AttributeType.lookupType(field.getDataType());
			// A GUID value may only go to a String parameter, and not even then when the field's
			// "Actual Data Type" property equals the type entry at index 5. This branch reads a
			// field property, so field must not be null here.
			if (value instanceof GUID) {
				String actualDataType = (String) field
						.getProperty("Actual Data Type");
				if (actualDataType == null
						|| !actualDataType.equals(BioAttributeTypes.TYPE_STRINGS[5])) {
					if (objectParamType.equals("java.lang.String"))
						convertedValue = value.toString();
					else
						throw new MIException(
								"MI_DP_INVALID_PARAM_TYPE",
								"The field data type {0} with class {1} is not compatible with the parameter type {2}.",new Object[]{fieldType, valueType, objectParamType});
				} else
					throw new MIException(
							"MI_DP_INVALID_PARAM_TYPE",
							"The field data type {0} with class {1} is not compatible with the parameter type {2}.",new Object[]{fieldType, valueType, objectParamType});
			} else if (value instanceof Calendar) {
				// The calendar is rezoned in place to the field's zone, so the caller's object is
				// changed as well.
				Calendar dateval = (Calendar) value;
				if (field != null) {
					TimeZoneInMeta tz = field.getTimeZone();
					if (tz != null) {
						TimeZone tz1 = tz.getTimeZone();
						dateval.setTimeZone(tz1);
					}
				}
				// Date.toString in the String branch formats in the JVM default zone, not in the
				// zone set above; a Calendar parameter gets the calendar itself.
				if (objectParamType.equals("java.util.Date"))
					convertedValue = dateval.getTime();
				else if (objectParamType.equals("java.lang.String"))
					convertedValue = dateval.getTime().toString();
				else if (objectParamType.equals("java.util.Calendar")) {
				} else {
					throw new MIException(
							"MI_DP_INVALID_PARAM_TYPE",
							"The field data type {0} with class {1} is not compatible with the parameter type {2}.",new Object[]{fieldType, valueType, objectParamType});
				}
			} else {
				// Numeric targets are parsed from the value's string form. For example Double 3.0
				// to an Integer parameter calls new Integer("3.0"), whose NumberFormatException
				// leaves this method unwrapped rather than as an MIException.
				if (objectParamType.equals("java.lang.String"))
					convertedValue = value.toString();
				else if (objectParamType.equals("java.lang.Integer")
						|| objectParamType.equals("int")) {
					if (!(value instanceof Integer))
						convertedValue = new Integer(value.toString());
				} else if (objectParamType.equals("java.lang.Float")
						|| objectParamType.equals("float")) {
					if (!(value instanceof Float))
						convertedValue = new Float(value.toString());
				} else if (objectParamType.equals("java.lang.Double")
						|| objectParamType.equals("double")) {
					if (!(value instanceof Double))
						convertedValue = new Double(value.toString());
				} else if (objectParamType.equals("java.lang.Long")
						|| objectParamType.equals("long")) {
					if (!(value instanceof Long))
						convertedValue = new Long(value.toString());
				} else if (objectParamType.equals("java.math.BigDecimal")) {
					if (!(value instanceof BigDecimal))
						convertedValue = new BigDecimal(value.toString());
				} else if (objectParamType.equals("java.util.Date")
						|| objectParamType.equals("java.util.Calendar"))
					throw new MIException(
							"MI_DP_INVALID_PARAM_TYPE",
							"The field data type {0} with class {1} is not compatible with the parameter type {2}.",new Object[]{fieldType, valueType, objectParamType});
				else if (objectParamType.equals("java.lang.Boolean")
						|| objectParamType.equals("boolean")) {
					// As above, only "true" in any case gives true; every other string gives
					// false.
					if (!(value instanceof Boolean))
						convertedValue = new Boolean(value.toString()
								.toUpperCase());
				} else if (objectParamType.equals("java.lang.Byte")
						|| objectParamType.equals("byte")) {
					if (!(value instanceof Byte))
						convertedValue = new Byte(value.toString());
				} else if (objectParamType.equals("java.lang.Short")
						|| objectParamType.equals("short")) {
					if (!(value instanceof Short))
						convertedValue = new Short(value.toString());
				} else if (objectParamType.equals("java.lang.Character")
						|| objectParamType.equals("char")) {
					// Only the first character is kept, so "abc" gives 'a', and an empty string
					// throws StringIndexOutOfBoundsException.
					if (!(value instanceof Character))
						convertedValue = new Character(value.toString()
								.charAt(0));
				} else if (objectParamType.equals("java.math.BigInteger")) {
					if (!(value instanceof BigInteger))
						convertedValue = new BigInteger(value.toString());
				}
			}
		}
		return convertedValue;
	}

	/**
	 * Resolves a parameter type name to a Class: primitive names map to their class literals,
	 * names containing '[' to an array class, and anything else goes through Class.forName on the
	 * trimmed name.
	 */
	public static Class getClass(String className) throws MIException {
		Class theClass = null;
		if (className.equals("int"))
			theClass = int.class;
		else if (className.equals("float"))
			theClass = float.class;
		else if (className.equals("double"))
			theClass = double.class;
		else if (className.equals("long"))
			theClass = long.class;
		else if (className.equals("boolean"))
			theClass = boolean.class;
		else if (className.equals("char"))
			theClass = char.class;
		else if (className.equals("byte"))
			theClass = byte.class;
		else if (className.equals("short"))
			theClass = short.class;
		else if (className.indexOf(OPEN_BRACKET) != -1) {
			// Everything before the first bracket is the element type, resolved recursively, so
			// "int[]" gives int[].class and "java.lang.String []" gives String[].class. The result
			// always has one dimension, since a zero-length array is created only to obtain its
			// class.
			int bracketIndex = className.indexOf(OPEN_BRACKET);
			String objectType = className.substring(0, bracketIndex).trim();
			Object createdInstance = Array.newInstance(getClass(objectType), 0);
			theClass = createdInstance.getClass();
		} else {
			try {
				theClass = Class.forName(className.trim());
			} catch (ClassNotFoundException e) {
				// The ClassNotFoundException is kept as the cause of the MIException.
				throw new MIException("MI_CLASS_NOT_FOUND",
								"Class {0} is not found.",new Object []{className},e);					
						}
		}
		return theClass;
	}

	public static HashMap getRelatedRecordSetTree(MiMethod method,
			String primaryRSTName) throws MIException {
		// Delegates to the Metadata reached through the method's meta factory; any exception,
		// including a runtime one, is wrapped into a single MIException.
		HashMap tree = null;
		try {
			tree = method.getMetaFactory().getMetadata()
					.getRelatedRecordSetTree(method, primaryRSTName);
		} catch (Exception e) {
			throw new MIException("MI_ERROR_ON_GETTING_RELATED_RST_TREE", "Error on getting related record tree", e);
		}
		return tree;
	}

	public static RelationshipTypeElement getRelationshipTypeElement(
			Metadata metadata, String sourceRSTName, String destinationRSTName)
			throws MIException {
		RelationshipTypeElement relationshipTypeElement = null;
		// Relationships are grouped first by source record set name, then by destination name,
		// into lists.
		HashMap relationships = metadata.getRelationshipsBySource(sourceRSTName);
		ArrayList relationshipList;
		if (relationships != null) {
			relationshipList = (ArrayList) relationships.get(destinationRSTName);

			if (relationshipList != null) {
				// A list that is present must hold at least one entry, since the first one is read
				// directly and becomes the result.
				relationshipTypeElement = (RelationshipTypeElement) relationshipList
						.get(0);
				for (int i = 1; i < relationshipList.size(); i++) {
					RelationshipTypeElement relationshipTypeElement2 = (RelationshipTypeElement) relationshipList
							.get(i);
					// Several entries are accepted only when every one equals the first; any
					// difference is an ambiguous relationship and throws. No map or no list for
					// the pair returns null.
					if (!relationshipTypeElement.equals(relationshipTypeElement2)) {
						throw new MIException(
								"MI_DP_MORE_THAN_ONE_REL",
								"You have more than one relationship between record set {0} and record set {1} where they are not the equal."
										,new Object [] {sourceRSTName, destinationRSTName});
					}
				}
			}
		}
		return relationshipTypeElement;
	}

	/**
	 * Same lookup narrowed by field set names: it returns the first relationship whose source and
	 * destination field set names both match, or null when none does.
	 */
	public static RelationshipTypeElement getRelationshipTypeElement(
			Metadata metadata, String sourceRSTName,
			String destinationRSTName, String lefthandFSName,
			String righthandFSName) throws MIException {
		RelationshipTypeElement relationshipTypeElement = null;
		HashMap relationships = metadata.getRelationshipsBySource(sourceRSTName);

		if (relationships != null) {
			ArrayList relationshipList = (ArrayList) relationships.get(destinationRSTName);

			if (relationshipList != null) {
				for (int i = 0; i < relationshipList.size(); i++) {
					try {
						relationshipTypeElement = (RelationshipTypeElement) relationshipList
								.get(i);
						FieldSet lefthandFS = relationshipTypeElement
								.getSourceFieldSet();
						FieldSet righthandFS = relationshipTypeElement.getDestinationFieldSet();

						String theLeftHandFSName = lefthandFS
								.getName();
						String theRightHandFSName = righthandFS
								.getName();

						// A null field set name never matches, even when the name asked for is
						// also null.
						if (theLeftHandFSName != null
								&& theLeftHandFSName.equals(lefthandFSName)
								&& theRightHandFSName != null
								&& theRightHandFSName.equals(righthandFSName)) {
							return relationshipTypeElement;
						} else {
							// Reset so that a loop which ends without a match returns null instead
							// of the last entry tried.
							relationshipTypeElement = null;
						}
					} catch (Exception e) {
						// Any exception while reading a relationship, for example a missing field
						// set, ends the search; it is reported without the original exception as
						// cause.
						throw new MIException(
								"MI_DP_EXCEPTION_WHILE_GETTING_RELATIONSHIP_TYPE_ELEMENT",
								"Exception occurred while getting relationshipTypeElement for source RS Name {0}, destination RS name {1}, left ahd FS Name {2}, right hand FS Name {3}",
								new Object[]{sourceRSTName, destinationRSTName,
										lefthandFSName, righthandFSName});
					}
				}
			}
		}
		return relationshipTypeElement;
	}

	public static Vector getRelatedDataFields(
			MiObjectParamFactory miObjectParamFactory, String methodParamId,
			MiObjectParam objectParam) {
		// Delegates to the object parameter, passing the factory and method parameter ID it needs.
		return objectParam.getRelatedDataFields(miObjectParamFactory,
				methodParamId);
	}
	

	/**
	 * Returns input parameter names in the order of getInputParams; a null list gives null, and an
	 * empty list gives a zero-length array.
	 */
	public static String[] generateParamNames(MiMethod method) {
		ArrayList paramList = method.getInputParams();
		String[] paramNames = null;
		if (paramList != null) {
			paramNames = new String[paramList.size()];
			for(int i=0; i<paramList.size();i++) {
				MiMethodParam methodParam = (MiMethodParam) paramList.get(i);
				paramNames[i] = methodParam.getMiMethodParamName();
			}
		}
		return paramNames;
	}
	
	public static String getReturnValName(MiMethod method) {
		ArrayList paramList = method.getOutputParams(); 
		String returnValName = null;
		// A name is returned only when there is exactly one output parameter; none or several give
		// null.
		if (paramList!=null && paramList.size()==1) {
			MiMethodParam returnValue = (MiMethodParam) paramList.get(0);
			returnValName = returnValue.getMiMethodParamName();
		}
		return returnValName;
	}
	
	/**
	 * Matches a method whose input data fields are exactly the used fields: equal counts plus
	 * every used ID being a key means the two sets are the same.
	 */
	private static MiMethod exactMatchMethod(MiMethod[] methods,
			HashSet usedDataFields,boolean hasQueryWindow) {
		MiMethod exactMatchMethod = null;
		for (int i = 0; i < methods.length; i++) {
			HashMap inputDataFields = methods[i].getInputDataFields();
			boolean isMatched = true;
			if (inputDataFields.size() == usedDataFields.size()) {
				for (Iterator itr = usedDataFields.iterator(); itr.hasNext();) {
					Object fieldId = itr.next();
					if (inputDataFields.get(fieldId) == null) {
						isMatched = false;
						break;
					}
				}
				if (isMatched) {
					// With a query window asked for, a matching method that has one wins at once;
					// otherwise the first match is kept as a fallback in case none has a window.
					if (hasQueryWindow) {
						if (methods[i].hasQueryWindow()) {
							exactMatchMethod = methods[i];
							break;
						} else if (exactMatchMethod == null)
							exactMatchMethod = methods[i];
					} else {
						exactMatchMethod = methods[i];
						break;
					}
				}
			}
		}
		return exactMatchMethod;
	}

	/**
	 * @param usedDataFields,
	 *            this is the collection of fields used as the arguments of the
	 *            operation in the method.
	 */
	public static MiMethod getMethod(MiMethodFactory methodFactory,
			String eai_mi_providerId, Vector usedDataFields,
			String operationName, String recordSetName,
			boolean hasQueryWindow) throws MIException {
		return getMethod(methodFactory, eai_mi_providerId, usedDataFields,
				null, operationName, recordSetName, hasQueryWindow);
	}

	/**
	 * True when every required input ID is among the used IDs, meaning every input left out has a
	 * default; an empty required set always gives true.
	 */
	public static boolean defaultValuesEnough(HashSet requiredInputDataFields,
			HashSet usedDataFieldsSet) {
		boolean defaultValuesEnough = true;
		for (Iterator itr = requiredInputDataFields.iterator();itr.hasNext();) {
			Object dataFieldId = itr.next();
			if(!usedDataFieldsSet.contains(dataFieldId)) {
				defaultValuesEnough = false;
				break;
			}
		}
		return defaultValuesEnough;
	}

	/**
	 * With unmodifiedDataFieldsForUpdate null this is the plain path; a map switches the
	 * default-value search to update rules, and only the map's keys are used.
	 */
	public static MiMethod getMethod(MiMethodFactory methodFactory,
			String eai_mi_providerId, Vector usedDataFields,
			HashMap unmodifiedDataFieldsForUpdate, String operationName,
			String recordSetName, boolean hasQueryWindow) throws MIException {

		// Fields are reduced to a set of IDs, so duplicates in usedDataFields count once in every
		// size comparison below.
		HashSet usedDataFieldsSet = new HashSet(usedDataFields.size());
		for (int i = 0; i < usedDataFields.size(); i++) {
			usedDataFieldsSet.add(((Field) usedDataFields.get(i)).getID());
		}
		MiMethod[] methods = methodFactory
				.getByEaiMiproviderId(eai_mi_providerId);
		if (methods == null) {
			throw new MIException("MI_DP_NO_METHOD", "There is no method associated with MI data provider {0} for {1} on record set {2}.",new Object[]{eai_mi_providerId, operationName, recordSetName});
		}

		// Look for method with the exact match. In other words, all arguements
		// match.
		MiMethod satisfiedMethod = exactMatchMethod(methods, usedDataFieldsSet,
				hasQueryWindow);

		// if not found, look for method with default values
		if (satisfiedMethod == null) {
			for (int i = 0; i < methods.length; i++) {
				HashMap inputDataFields = methods[i].getInputDataFields();
				boolean isMatched = true;
				// This pass looks only at methods whose input count differs from the used count;
				// the check below then requires every used field to be an input, which leaves only
				// methods with strictly more inputs than the caller supplies.
				if (inputDataFields.size() != usedDataFieldsSet.size()) {
					for (Iterator itr = usedDataFieldsSet.iterator(); itr
							.hasNext();) {
						Object fieldId = itr.next();
						if (inputDataFields.get(fieldId) == null) {
							isMatched = false;
							break;
						}
					}
					if (isMatched) {
						HashSet requiredInputDataFields = methods[i]
								.getRequiredInputDataFields();

						// Example: used {A,B} and inputs {A,B,C}; the method fits when C is not
						// required, since C then takes its default. The query window preference
						// works as in exactMatchMethod.
						if (unmodifiedDataFieldsForUpdate == null) {
							boolean areDefaultsEnough = defaultValuesEnough(
									requiredInputDataFields, usedDataFieldsSet);
							if(areDefaultsEnough) {
								if (hasQueryWindow) {
									if (methods[i].hasQueryWindow()) {
										satisfiedMethod = methods[i];
										break;
									} else if (satisfiedMethod == null)
										satisfiedMethod = methods[i];
								} else {
									satisfiedMethod = methods[i];
									break;
								}
							}
						} else {
							// Update rule: an input that is neither used nor unmodified is allowed
							// only when it is not required, and then a default fills it; a missing
							// required input rejects the method.
							Iterator dataFieldsInInputParams = inputDataFields
									.keySet().iterator();
							boolean useDefaultValueForUpdate = false;
							boolean missingRequiredField = false;
							while (dataFieldsInInputParams.hasNext()) {
								Object dataFieldId = dataFieldsInInputParams.next();
								if (usedDataFieldsSet.contains(dataFieldId)
										|| unmodifiedDataFieldsForUpdate.containsKey(dataFieldId)) {
									continue;
								}
								if (requiredInputDataFields.contains(dataFieldId)== false){
									// the data field is not required in
									// the update but will use a default
									// value for it
									useDefaultValueForUpdate = true;
									continue;
								} else{
									missingRequiredField = true;
									break;
								}
							}
							// the remaining input data fields for this method
							// are included in the usedDataFieldsSet of
							// unmodifiedDataFieldsForUpdate
							if(!missingRequiredField){
								// we can use this method.
								if (useDefaultValueForUpdate) {
									// A method that needs defaults is only a fallback: the first
									// one is kept, and a later method covering every input through
									// used or unmodified fields replaces it and ends the search.
									// The query window flag plays no part in update matching.
									if(satisfiedMethod == null){
										satisfiedMethod = methods[i];
									}
								}else{
									satisfiedMethod = methods[i];
									break;
								}
							}
						}
					}
				}
			}

		}

		if (satisfiedMethod == null) {
			// The trace includes the ID signature as well as the names, so two different fields
			// that share a readable name can still be told apart.
			MILogger.trace("No matched external operation is found for "
					+ operationName + " in record set " + recordSetName
					+ " with parameter list "
					+ MetadataUtil.getSortedFieldNames(usedDataFields)
					+ " and data field signature "
					+ MetadataUtil.getSortedFieldIds(usedDataFields));
			throw new MIException(
					"MI_DP_NO_MATCHINNG_EXT_OPERATION",
					"No matched external operation is found for {0} in record set {1} with parameter list {2}.",new Object[]{operationName, recordSetName, MetadataUtil.getSortedFieldNames(usedDataFields)});
		} else {
			// The guard avoids building the signature string when debug output is off.
			if (MILogger.isDebugEnabled())
				MILogger.trace("Picked up method "
						+ satisfiedMethod.getMethodName()
						+ " with parameter list "
						+ MetadataUtil.getSortedFieldNames(usedDataFields));
		}
		return satisfiedMethod;
	}

	public static boolean isNullDefault(DefaultValue defaultValue) {
		
		// A missing default is not a null default; otherwise the default's name is compared with
		// the null marker, so the name must not be null.
		if (defaultValue == null) {
			return false;
		} else {
			return defaultValue.getDefaultValueName().equals(EAI_NULL_VALUE);
		}

	}

	public static HashMap getOutputDefaultValues(MiMethod method) {
		HashMap outputDefaults = new HashMap();
		// Builds a map from data field GUID to its output default; null definitions, or
		// definitions without a default value, add nothing.
		MiOutputDefaultDef[] outputs = method.getMiOutputDefaultDefByMiMethodId();
		for (int i = 0; outputs != null && i < outputs.length; i++) {
			// The data field is reached through the definition's object parameter map, and its
			// GUID is the key.
			GUID dataFieldId = outputs[i].getMiObjectParamMap()
					.getDataField().getIDasGUID();
			Object defaultValue = outputs[i]
					.getMetaFactory()
					.getPropertyValueFactory()
					.getProperty(
							outputs[i],
							OUTPUT_DEFAULT_VALUE_PROP);
			if (defaultValue != null) {
				// The property value must be a DefaultValue or this cast throws; null-marker
				// defaults are stored as NULL_VALUE, because a plain null could not be told apart
				// from a missing entry by get.
				if(isNullDefault((DefaultValue)defaultValue)){
					defaultValue = NULL_VALUE;
				}
				outputDefaults.put(dataFieldId, defaultValue);
			}
		}
		return outputDefaults;
	}
}
