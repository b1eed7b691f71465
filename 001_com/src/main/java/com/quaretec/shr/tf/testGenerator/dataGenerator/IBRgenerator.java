/*
 * Builds DBL expression XML text from a tree of condition `Info` nodes. `generate` looks at each
 * condition's link and sends comparison and domain conditions to builders that emit a `<function>`
 * element. That element wraps a `<bio-ref>` for an attribute and a `<constant>` for a literal
 * value. At the root, a non-empty body is wrapped in an `<expression>` header and footer. The
 * `Processor`'s `isInServer` flag decides whether ids come from runtime metadata lookups (a fresh
 * GUID, the bio type's attribute id) or from the configuration's own links and implementation
 * names.
 */
package com.quaretec.shr.tf.testGenerator.dataGenerator;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.bio.BioMeta;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Operation;
import com.quaretec.shr.tf.process.operation.Path;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.xml.XMLUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Generates DBL expressions (IBR) from condition configurations.
 */

public class IBRgenerator {
	/**
	 * Logger handle passed to `processor.reportTrace` when tracing is on.
	 */
	protected static Object _log = Reporter.getLog(IBRgenerator.class);

	/**
	 * Concatenated in order by `generateAttribute`; the bio type name fills both bio-name and
	 * label, and the attribute id goes into bio-ref-path.
	 */
	public static final String ATTRIBUTE_TEMPLATE1 = "<bio-ref type=\"Normal\" bio-name=\"";
	public static final String ATTRIBUTE_TEMPLATE2 = "\" label=\"";
	public static final String ATTRIBUTE_TEMPLATE3 = "\" dbl-expression-type=\"BIO_REFERENCE\">";
	public static final String ATTRIBUTE_TEMPLATE4 = "<bio-ref-path bio-attribute-id=\"";
	public static final String ATTRIBUTE_TEMPLATE5 = "\"/></bio-ref>";
	/**
	 * Joined by `generateConstant`: pvt-id receives the value-type id and the element body the
	 * XML-escaped value.
	 */
	public static final String CONSTANT_TEMPLATE1 = "<constant pvt-id=\"";
	public static final String CONSTANT_TEMPLATE2 = "\"><value>";
	public static final String CONSTANT_TEMPLATE3 = "</value></constant>";
	/**
	 * Joined by `generateExpressionShell` around an already built body.
	 */
	public static final String EXPRESSION_TEMPLATE1 = "<expression xmlns=\"urn:epiphany-com:dbl\" app_module_id=\"";
	public static final String EXPRESSION_TEMPLATE2 = "\" id=\"";
	public static final String EXPRESSION_TEMPLATE3 = "\" name=\"";
	public static final String EXPRESSION_TEMPLATE4 = "\">";
	public static final String EXPRESSION_END = "</expression>";
	public static final String FUNCTION_CONTAINS = "<function type=\"Contains\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.Contains\">";
	public static final String FUNCTION_CLASSNAME_EQUALS = " classname=\"com.quaretec.shr.metadata.objects.dbl.function.Equals\">";
	public static final String FUNCTION_EQUALS_DAY = "<function type=\"EqualsDay\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.Equals\">";
	public static final String FUNCTION_EQUALS_DECIMAL = "<function type=\"EqualsDecimal\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.Equals\">";
	public static final String FUNCTION_EQUALS_INTEGER = "<function type=\"EqualsInt\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.Equals\">";
	/**
	 * `generateDomain` uses this form for every domain condition, whatever the attribute's type.
	 */
	public static final String FUNCTION_EQUALS_STRING = "<function type=\"EqualsString\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.Equals\">";
		
	/**
	 * Closes a function opened either by `getFunctionBegin`'s output or by
	 * `FUNCTION_EQUALS_STRING`.
	 */
	public static final String FUNCTION_END = "</function>";
	/**
	 * Generates transformation for the given configuration.
	 * @param condition configuration
	 * @param parentCondition parent configuration (not used)
	 * @param isRoot true if this is root (so that wrapping elements should be added), false otherwise
	 * @param level current level of processing
	 * @param processor context for processing
	 * @return a buffer with the DBL expression
	 */
	public static StringBuffer generate(Info condition, Info parentCondition, boolean isRoot, int level, Processor processor) {
		StringBuffer result = new StringBuffer();
		if (condition != null) {
			if (processor.isTraceOn())
				processor.reportTrace(
					"TF_LOG_TRACE_GEN_IBR",
					new StringBuffer("_ibr").append(" ").append(condition.getLink()).toString(),
					level+1,
					_log);
			// `xResolveDeep` returns a pair: the resolved `Info` at index 0 and its link string at
			// index 1.
			Object[] ret = Info.xResolveDeep(condition);
			Info resolved = (Info)ret[0];
 			String link = (String)ret[1];
			// Checks the resolved link rather than the condition's own link; these cases leave the
			// result empty, so no shell is added even at root.
			if ("_exists".equals(link) || "_closed".equals(link) || "_this".equals(link) || "_other".equals(link)) {
				// nothing is generated for these links
			} else if ("_domain".equals(condition.getParentLink())) {
				result.append(generateDomain(condition, null, level, processor).toString());
			} else {
				String operation = condition.getLink();
				// A null link produces an empty buffer.
				if (operation != null) {
					if ("_and".equals(operation) || "_notAnd".equals(operation) || "_or".equals(operation) || "_notOr".equals(operation)) {
						result.append(generateComplex(condition, level + 1, processor).toString());
					} else if ("_contains".equals(operation) || "_equal".equals(operation) || "_notEqual".equals(operation) || "_greaterOrEqual".equals(operation)
						|| "_greater".equals(operation) || "_lessOrEqual".equals(operation) || "_less".equals(operation)) {
						// Unlike the complex and range branches, comparisons keep the current
						// level.
						result.append(generateComparison(condition, level, processor).toString());
					} else if ("_range".equals(operation)) {
						result.append(generateRange(condition, level + 1, processor).toString());
					} else {
						// Any other link is followed to its resolved target, with `isRoot` false
						// so only the outermost call adds the shell. The identity check keeps a
						// condition that resolves to itself from recursing forever.
						if (resolved != null && resolved != condition)
							result.append(generate(resolved, condition.getParent(), false, level + 1, processor).toString());
					}
				}
			}
		}
		// The shell is added only around a non-empty body, which also means `condition` is
		// non-null when `generateExpressionShell` reads its link.
		if (isRoot && result.length() > 0) {
			generateExpressionShell(result, condition, processor);
		}
		return result;
	}

	/**
  	 * Generates header and footer. It's assumed that this method is called when body has already been constructed.
  	 * @param buffer string buffer, header and footer are attached to it
  	 * @param condition configuration
  	 * @param processor context for processing
  	 */
	public static void generateExpressionShell(StringBuffer buffer, Info condition, Processor processor) {
		String expressionId = null;
		// In the server each call gets a fresh GUID, so repeated generation gives different ids.
		// Elsewhere the link is reused; for example, link `c1` gives `id="c1" name="tf_c1"`.
		if (processor.isInServer()) {
			expressionId = new GUID().toString();
		} else {
			expressionId = condition.getLink();
		}
		// The app_module_id attribute always comes from the `alerts_user_data` application module
		// in the `Metadata` singleton.
		String appModuleId = Metadata.getInstance().getApplicationModule("alerts_user_data").getID().toString();
		// Mutates the caller's buffer in place: the header is inserted at index 0 and the end tag
		// appended.
		buffer.insert(
			0,
			new StringBuffer(EXPRESSION_TEMPLATE1).append(appModuleId).append(EXPRESSION_TEMPLATE2).append(expressionId).append(EXPRESSION_TEMPLATE3).append(
				"tf_").append(expressionId).append(
				EXPRESSION_TEMPLATE4).toString()).append(EXPRESSION_END);
	}
	
	private static StringBuffer generateComplex(Info condition, int level, Processor processor) {
		return new StringBuffer();
	}

	private static StringBuffer generateRange(Info condition, int level, Processor processor) {
		Info attribute = Info.byReference(condition.firstIndexed("_attribute"));
		if (attribute != null) {
			condition.getValue("_from");
			condition.getValue("_to");
		}
		return new StringBuffer();
	}

	/**
	 * When `domain` is null it is resolved from `condition`. The domain's grandparent is taken as
	 * the attribute, and the result is an `EqualsString` function comparing that attribute's
	 * reference with the looked-up domain value.
	 */
	public static StringBuffer generateDomain(Info condition, Info domain, int level, Processor processor) {
		if (domain == null) {
			domain = Info.xResolveInfo(condition);
		}
		if (domain != null) {
			Info attribute = domain.getGrandparent();
			if (attribute != null) {
				StringBuffer result = generateAttribute(null, attribute, level + 1, processor);
				// The domain value has its prefix trimmed before `BioAdapter` maps it to a lookup
				// id. If the mapping yields null, `generateConstant` returns empty and only the
				// bio-ref is wrapped.
				String value = BioAdapter.getAttributeLookupId(attribute, Info.trimPrefix(Info.getDomainValue(domain)), level, processor);
				result.append(generateConstant(attribute, value, level + 1, processor).toString());
				result.insert(0, FUNCTION_EQUALS_STRING).append(FUNCTION_END);
				return result;
			}
		}
		// Empty when the domain can't be resolved or has no grandparent.
		return new StringBuffer();
	}

	private static StringBuffer generateComparison(Info condition, int level, Processor processor) {
		StringBuffer result = new StringBuffer();
		// Only conditions with exactly two operands produce output; any other size returns an
		// empty buffer.
		if (condition != null && condition.size() == 2) {
			Info a1 = null;
			Info a2 = null;
			String v1 = null;
			String v2 = null;
			// Each operand yields an attribute or a literal value, taken from index 0 and index 1
			// of the returned pair.
			Object[] ret = getArgumentDetails(condition.find(0), level, processor);
			a1 = (Info) ret[0];
			v1 = (String) ret[1];
			ret = getArgumentDetails(condition.find(1), level, processor);
			a2 = (Info) ret[0];
			v2 = (String) ret[1];
			// The function variant is chosen from the first operand's attribute type only.
			String fnBegin = getFunctionBegin(condition.getLink(), BioMeta.getAttributeType(a1, level, processor));
			if (fnBegin != null) {
				// The left side becomes an attribute reference when present. Otherwise it is a
				// constant typed by the right-hand attribute, so a value is typed by whatever it
				// is compared against.
				if (a1 != null){
				    result = generateAttribute(a1, null, level + 1, processor);
				}
				else{
				    result = generateConstant(a2, v1, level + 1, processor);
				}
				if (result != null) {
					// The right side mirrors the left: a constant here is typed by the left-hand
					// attribute `a1`.
					if (a2 != null){
					    result.append(generateAttribute(a2, null, level + 1, processor).toString());
					}
					else{
					    result.append(generateConstant(a1, v2, level + 1, processor).toString());
					}
				}
				// Wraps both sides, e.g. `_greater` with an attribute on the left and a value on
				// the right gives a GreaterThan-based function containing the bio-ref and then the
				// constant.
				result.insert(0, fnBegin).append(FUNCTION_END);
			}
		}
		return result;
	}
	
	/**
	 * Maps a condition link to a DBL function type and class name. It then appends a suffix chosen
	 * by the attribute type code, and returns the opening tag text or null when no function
	 * applies.
	 */
	private static String getFunctionBegin(String conditionType, AttributeType attributeType) {
		String fnType = null;
		String fnClsName = null;
		if ("_greater".equals(conditionType)) {
			fnType = "GreaterThan";
			fnClsName = "com.quaretec.shr.metadata.objects.dbl.function.GreaterThan";
		} else if ("_greaterOrEqual".equals(conditionType)) {
			fnType = "GreaterThanOrEqual";
			fnClsName = "com.quaretec.shr.metadata.objects.dbl.function.GreaterThanOrEqual";
		} else if ("_equal".equals(conditionType)) {
			fnType = "Equals";
			fnClsName = "com.quaretec.shr.metadata.objects.dbl.function.Equals";
		} else if ("_less".equals(conditionType)) {
			fnType = "LessThan";
			fnClsName = "com.quaretec.shr.metadata.objects.dbl.function.LessThan";
		} else if ("_lessOrEqual".equals(conditionType)) {
			fnType = "LessThanOrEqual";
			fnClsName = "com.quaretec.shr.metadata.objects.dbl.function.LessThanOrEqual";
		} else if ("_notEqual".equals(conditionType)) {
			fnType = "NotEquals";
			fnClsName = "com.quaretec.shr.metadata.objects.dbl.function.NotEquals";
		}
		// A missing attribute type becomes -1, which matches no branch below, so the base name is
		// used without a suffix.
		int attrType = attributeType != null ? attributeType.getAttributeType() : -1;
		// `_contains` gets a function only when the type code is 1. For any other code the class
		// name stays null and null is returned, so `generateComparison` emits nothing.
		if ("_contains".equals(conditionType) && attrType == 1) {
			fnType = "Contains";
			fnClsName = "com.quaretec.shr.metadata.objects.dbl.function.Contains";
		} else if (attrType == 6) {
			if ("_equal".equals(conditionType)) {
				fnType += "Day";
			} else {
				fnType += "Date";
			}
		} else if (attrType == 4) {
			fnType += "Decimal";
		} else if (attrType == 2) {
			fnType += "Int";
		} else if (attrType == 1) {
			fnType += "String";
		}  else if (attrType == 7) {
			fnType += "Boolean";
		} 
		StringBuffer result = new StringBuffer();
		// Null also covers links not listed above, such as `_range`.
		if (fnType != null && fnClsName != null )
			return result.append("<function type=\"").append(fnType).append("\" classname=\"").append(fnClsName).append("\">").toString();
		else
			return null;
	}

	private static Object[] getArgumentDetails(Info operand, int level, Processor processor) {
		Info a = null;
		String v = null;
		// Operands without `_variable` are handed to `Operation.getArgumentDetails`. A variable
		// operand is instead resolved by path to an instance, and its attribute's current value is
		// read, so it leaves the attribute null and acts as a constant.
		if (operand.firstIndexed("_variable") == null) {
			Object[] ret = Operation.getArgumentDetails(operand, level, processor);
			a = (Info) ret[0];
			v = (String) ret[1];
		} else {
			Info instance = Path.getInstanceByPath(null, operand, null, null, null, level, processor, null);
			if (instance != null) {
				Info attribute = Info.byReference(operand.firstIndexed("_attribute"));
				if (attribute != null) {
					v = Info.getAttributeValue(instance, attribute.getLink(), level, processor);
				}
			}
		}
		// Index 0 holds the attribute (or null) and index 1 the value (or null).
		return new Object[] { a, v };
	}

	/**
	 * Accepts either an instance attribute or a type attribute. With only the instance attribute,
	 * the type comes from its grandparent and the attribute is found under that type by the
	 * instance attribute's link.
	 */
	private static StringBuffer generateAttribute(Info instanceAttribute, Info attribute, int level, Processor processor) {
		if (instanceAttribute != null || attribute != null) {
			Info type = null;
			if (attribute == null) {
				type = Info.getType(instanceAttribute.getGrandparent());
				if (type != null)
					attribute = type.find(Info.composePath("_attribute", instanceAttribute.getLink()));
			} else {
				type = Info.getType(attribute);
			}
			String attributeName = attribute != null ? attribute.getImplName() : null;
			if (attributeName != null) {
				String bioTypeName = type.getImplName();
				if (bioTypeName != null) {
					BioType bioType = BioAdapter.getBioType(bioTypeName, processor);
					// In the server the bio type must exist and the attribute id comes from it.
					// Outside the server the attribute's implementation name is used as the id
					// directly.
					if (bioType != null || ! processor.isInServer()) {
						String attributeId = null;
						if (processor.isInServer()) {
							attributeId = BioAdapter.getAttributeId(bioType, attributeName, processor);
						} else {
							attributeId = attributeName;
						}
						if (attributeId != null) {
							return new StringBuffer(ATTRIBUTE_TEMPLATE1)
								.append(bioTypeName)
								.append(ATTRIBUTE_TEMPLATE2)
								.append(bioTypeName)
								.append(ATTRIBUTE_TEMPLATE3)
								.append(ATTRIBUTE_TEMPLATE4)
								.append(attributeId)
								.append(ATTRIBUTE_TEMPLATE5);
						}
					}
				}
			}
		}
		// Empty whenever the attribute, its name, the type name, the bio type (in server) or the
		// attribute id is missing.
		return new StringBuffer();
	}

	private static StringBuffer generateConstant(Info attribute, String value, int level, Processor processor) {
		// A null value produces an empty buffer, leaving the enclosing function with only its
		// other argument.
		if (value != null) {
			AttributeType attributeType = BioMeta.getAttributeType(attribute, level, processor);
			String attrValTypeId = getAttributeValueTypeId(attributeType, level, processor);
			// Date values must be numeric epoch milliseconds, or `Long.parseLong` throws
			// `NumberFormatException`. They are formatted in the JVM's default time zone without
			// zero padding for hours, minutes or seconds, e.g. `0` in UTC becomes `01/01/1970
			// 0:0:0 UTC`.
			if("PVT_DATE".equals(attrValTypeId)) {
				// Date values come in milliseconds and are written as MM/dd/yyyy H:m:s z
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy H:m:s z");
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date(Long.parseLong(value)));
				value =sdf.format(cal.getTime());
			}
			// Escaping keeps characters such as `<` or `&` in the value from breaking the
			// generated XML.
			return new StringBuffer(CONSTANT_TEMPLATE1).append(attrValTypeId).append(CONSTANT_TEMPLATE2).append(XMLUtil.xmlEscape(value)).append(CONSTANT_TEMPLATE3);
		}
		return new StringBuffer();
	}
	
	private static String getAttributeValueTypeId(AttributeType attributeType, int level, Processor processor) {
		if (attributeType != null) {
			int iAttributeType = attributeType.getAttributeType();
			// For field-mapped attributes, the mapped field's data type replaces the attribute's
			// own type code.
			if (attributeType instanceof FieldMappedAttributeType) {
				iAttributeType = ((FieldMappedAttributeType) attributeType).getField().getDataType();
			}
			if (iAttributeType == BioAttributeTypes.STRING_TYPE) {
				return "PVT_STRING";
			} else if (iAttributeType == BioAttributeTypes.BOOLEAN_TYPE) {
				return "PVT_BOOLEAN";		
			} else if (iAttributeType == BioAttributeTypes.DECIMAL_TYPE) {
				return "PVT_DECIMAL";
			} else if (iAttributeType == BioAttributeTypes.INT_TYPE) {
				return "PVT_INTEGER";
			} else if (iAttributeType == BioAttributeTypes.DATE_TYPE) {
				return "PVT_DATE"; 
			}
		}
		// A null type or an unmatched code falls back to the metadata id of the `VARIANT` property
		// value type rather than a `PVT_` name.
		return Metadata.getInstance().getPropertyValueType("VARIANT").getID().toString();
	}
}
