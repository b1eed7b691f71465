/*
 * Static helpers that look up server-side bio type metadata through the Metadata singleton and
 * turn it into answers the transform processor needs: key names, attribute types and flags, key
 * membership, domain values and labels, relationship cardinality and dotted attribute references.
 * Most lookups are gated on processor.isInServer() and fall back to null, false, 0 or a name
 * convention outside the server. Domain value and label lookups each open a temporary BioService
 * and UnitOfWork, wrap them in a DropdownContentsContext, and release both in a finally block.
 * Exceptions from the metadata layer are mostly caught and printed, so callers get null or false
 * instead. When tracing is on, several methods report their inputs and result through reportTrace
 * with _log.
 */
package com.quaretec.shr.tf.adapters.bio;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.bio.PathMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.tf.adapters.metadata.MetaExporter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Value;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class for methods related to metadata. Works with com.quaretec.shr.metadata, com.quaretec.shr.data and com.quaretec.shr.ui core classes
 */

public class BioMeta extends BioMapper {
	/**
	 * Log handle from Reporter, passed as the last argument of every reportTrace call in this
	 * class.
	 */
	protected static Object _log = Reporter.getLog(BioMeta.class);

	/**
	 * Resolves the bio type from the Info's impl name; a null Info or running outside the server
	 * gives null.
	 */
	public static BioType getBioType(Info type, int level, Processor processor) {
		BioType bioType = null;
		if (type != null && processor.isInServer()) {
			String implName = type.getImplName();
			bioType = Metadata.getInstance().getBioType(implName);
		}
		return bioType;
	}
	/**
	 * Server-only lookup by bio type name; outside the server the result is always null.
	 */
	public static BioType getBioType(String name, Processor processor) {
		if (processor.isInServer()) {
			return Metadata.getInstance().getBioType(name);
		}
		return null;
	}
	/**
	 * A null bio gives null; otherwise the lookup goes by the bio's type name.
	 */
	public static BioType getBioType(Bio bio, Processor processor) {
        return bio != null ? getBioType(bio.getTypeName(), processor) : null;
	}

	/**
	 * In the server, returns the names of the bio type's primary key attribute types in the order
	 * getPKAttributeTypes lists them. It returns null when the type is unknown or has no key
	 * attributes. With a null processor or outside the server, it returns a single conventional
	 * name.
	 */
	public static String[] getPrimaryKeyNames(String bioTypeName, Processor processor) {
		String[] primaryKeyNames = null;
		if (processor!=null && processor.isInServer()) {
			BioType bioType = getBioType(bioTypeName, processor);
			if (bioType != null) {
				FieldMappedAttributeType[] mappedAttributeTypes = bioType.getPKAttributeTypes();
				int n = mappedAttributeTypes.length;
				if (n > 0) {
					primaryKeyNames = new String[n];
					for (int i = 0; i < n; i++) {
						primaryKeyNames[i] = mappedAttributeTypes[i].getName();
					}
				}
			}
		} else {
			// Without metadata the key is assumed to be named after the type, e.g. "customer"
			// gives {"customer_id"}.
			primaryKeyNames = new String[]{bioTypeName + "_id"};
		}
		return primaryKeyNames;
	}

	/**
	 * Case-sensitive linear scan of the type's key attribute names. It returns false outside the
	 * server, with a null processor, or when the type is unknown. name must be non-null once a key
	 * attribute exists, because equals is called on it.
	 */
	public static boolean isPrimaryKeyName(String name, String bioTypeName, int level, Processor processor) {
		if (processor!=null && processor.isInServer()) {
			BioType bioType = getBioType(bioTypeName, processor);
			if (bioType != null) {
				FieldMappedAttributeType[] mappedAttributeTypes = bioType.getPKAttributeTypes();
				int n = mappedAttributeTypes.length;
				for (int i = 0; i < n; i++) {
					if (name.equals(mappedAttributeTypes[i].getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the type's attribute types only in the server, otherwise null; bioType must be
	 * non-null in the server.
	 */
	public static Collection getBioAttributeTypes(BioType bioType, Processor processor) {
		if (processor.isInServer()) {
			return bioType.getAttributeTypes();
		}
		return null;
	}

	/**
	 * Returns the numeric attribute type code: 1 outside the server, 0 when the attribute cannot
	 * be resolved, else the metadata code.
	 */
	public static int getBioAttributeType(BioType bioType, String attributeName, int level, Processor processor) {
		int type = 0;
		if (!processor.isInServer()) {
			type = 1;
		} else {
			AttributeType attributeType = getAttributeType(bioType, attributeName, processor);
			if (attributeType != null) {
				type = attributeType.getAttributeType();
			}
		}
		return type;
	}

	/**
	 * Either exactly "id", or ending in "_id" and not on the exclusion list. For example
	 * "customer_id" is true, "event_type_id" is false and "identifier" is false.
	 */
	public static boolean isIdAttribute(String attributeName) {
		return (attributeName != null && (attributeName.equals("id") || (attributeName.endsWith("_id") && !isNotIdAttribute_Workaround(attributeName))));
	}

	/**
	 * True only for attribute type codes 10, 11 and 12; a null attribute type gives false.
	 */
	public static boolean isRelationshipBioAttribute(AttributeType attributeType, int level, Processor processor) {
        if (attributeType != null) {
        	int type = attributeType.getAttributeType();
    		return (type == 10 || type == 11 || type == 12);
    	}
    	return false;
    }

	/**
	 * The instanceof test already rejects null; only many-to-many mapped attribute types yield a
	 * relationship.
	 */
	public static ManyToManyRelationship getManyToManyRelationship(AttributeType attributeType) {
        if (attributeType!= null && attributeType instanceof ManyToManyRelMappedAttributeType) {
            ManyToManyRelMappedAttributeType m2mAttributeType = (ManyToManyRelMappedAttributeType) attributeType;
            return m2mAttributeType.getRelationship();
        }
        return null;
    }

	/**
	 * Decides whether an attribute is a key of the given kind. Test keys are checked first through
	 * the instance's type and its direct super type. Then, if still undecided, a foreign key is
	 * accepted when the attribute is by reference. Otherwise the answer comes from the key flags
	 * of the underlying field.
	 */
	public static boolean isKey(String keyType, Info inAttribute, AttributeType attributeType, boolean bExcludeLookupKeys, Info instance, int level, Processor processor) {
		boolean isKey = false;
		Info attribute = inAttribute;
	   	Info type = (instance!=null ? Info.getType(instance) : null);
	   	Info sourceAttribute = null;
     	Info targetAttribute = null;
		// The test-key path needs an instance, because the type comes from the instance.
		if (type!=null && "_testKey".equals(keyType)) {
    		targetAttribute = getAttributeByAttributeType(attributeType, level, processor);
    		if (targetAttribute!=null) {
    			sourceAttribute = type.getAttributeByTargetAttribute(targetAttribute, null, null, level, processor);
    			// A source attribute that maps onto the target wins over the target itself; if no
    			// target is found, attribute stays inAttribute.
    			attribute = sourceAttribute!=null ? sourceAttribute : targetAttribute;
    		}
    		if (attribute != null && type!=null) {
    			isKey = type.isTestKey(type, attribute, level, processor);
    			if (!isKey) {
    				// Only one level of inheritance is consulted; grandparent types are never
    				// asked.
    				type = type.getSuper(level, processor);
    				if (type != null) {
    					isKey = type.isTestKey(type, attribute, level, processor);
    				}
    			}
    		}
         }
		if (!isKey) {
			if ("_foreignKey".equals(keyType) && attribute!=null && Info.byReference(attribute)!=null) {
    			isKey = true;
    		} else if (attributeType != null && (!bExcludeLookupKeys || !"_testKey".equals(keyType) && attributeType.getAttributeDomain() == null)) {
    			int mappingType = attributeType.getMappingType();
    		    // Mapping type 1 expects a FieldMappedAttributeType and 2 an
    		    // IndirectFieldMappedAttributeType; any other mapping or class leaves isKey false.
    		    if (mappingType == 1) {
    		    	if (attributeType instanceof FieldMappedAttributeType) {
    		    		isKey = isKey(keyType, ((FieldMappedAttributeType)attributeType).getField());
    		    	}
    			} else if (mappingType == 2) {
    				if (attributeType instanceof IndirectFieldMappedAttributeType) {
    					isKey = isKey(keyType, ((IndirectFieldMappedAttributeType)attributeType).getField());
    				}
    			}
    		}
    	}
		// Only positive results are traced.
		if (isKey && processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_IS_KEY", attributeType!=null ? attributeType.getBioType().getName() : null, (attributeType!=null ? attributeType.getName() : "")
					+ "(" +  (sourceAttribute != null ? sourceAttribute.getLink() : "") + ")" + " " + ((inAttribute != null ? inAttribute.getLink() : "")), keyType, type!=null ? type.getLink() : null, attribute!=null ? attribute.getLink() : null, level, _log);
        }
		return isKey;
	}

    /**
     * Maps a key type string to the matching Field flag; "_testKey", unknown strings and a null
     * field give false.
     */
    protected static boolean isKey(String keyType, Field field) {
		if (field!=null) {
            if ("_primaryKey".equals(keyType)) {
                return field.isPartOfPrimaryKey();
            } else if ("_foreignKey".equals(keyType)) {
                return field.isPartOfForeignKey();
            } else if ("_alternateKey".equals(keyType)) {
                return field.isPartOfAlternateKey();
            }
        }
        return false;
    }

	/**
	 * Reverse lookup from metadata to the model: bio type name, then the Info type with that impl
	 * name, then its "_attribute" child named like the attribute type. A miss at any step yields
	 * null.
	 */
	public static Info getAttributeByAttributeType(AttributeType attributeType, int level, Processor processor) {
		Info attribute = null;
		if (attributeType!=null) {
			BioType bioType = attributeType.getBioType();
			if (bioType!=null) {
				Info type = Info.getTypeByImplName(bioType.getName(), level, processor);
				if (type!=null) {
					attribute = type.getByImplName("_attribute",attributeType.getName());
				}
			}
		}
		return attribute;
	}

	/**
	 * Follows a mapped attribute one step to its target, then looks up the metadata attribute type
	 * by the target's type impl name and attribute impl name. The trace shows the redirected path
	 * only when the target differs from the input.
	 */
	public static AttributeType getAttributeType(Info inAttribute, int level, Processor processor) {
        AttributeType attributeType = null;
        Info attribute = inAttribute;
        Info inType = null;
        Info type = null;
		if (attribute != null) {
			inType = Info.getType(attribute);
			if (inType != null) {
				// A null mapping target leaves the result null, and no metadata lookup happens.
				if (Info.isMappedAttribute(attribute)) {
					attribute = inType.getMappedAttributeTarget(attribute, level, processor);
				}
				if (attribute != null) {
					type = Info.getType(attribute);
					attributeType = getAttributeType(BioMeta.getBioType(type.getImplName(), processor), attribute.getImplName(), processor);
				}
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_ATR_TYP", inType!=null ? inType.getLink() : null, inAttribute != null ? inAttribute.getLink() : null, "->" + (attribute != null && attribute != inAttribute ? Info.composePath(type != null ? type.getLink() : "", attribute.getLink()) + ": " : ""), null, attributeType != null ? attributeType.getName() : null, level, _log);
		}
		return attributeType;
	}

	/**
	 * Returns null outside the server, for a null name or type, or when the metadata lookup
	 * throws; the exception is printed.
	 */
	public static AttributeType getAttributeType(BioType bioType, String attributeName, Processor processor) {
		AttributeType attributeType = null;
        if (processor.isInServer() && attributeName != null && bioType != null) {
        	try {
				attributeType = bioType.getAttributeType(attributeName, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return attributeType;
	}

	/**
	 * Returns the attribute type's ID as a string, or null when it cannot be resolved.
	 */
	public static String getAttributeId(BioType bioType, String attributeName, Processor processor) {
		AttributeType attributeType = getAttributeType(bioType, attributeName, processor);
		if (attributeType != null) {
			return attributeType.getID().toString();
		}
		return null;
	}

	/**
	 * This and the two flag getters below answer false whenever the attribute type cannot be
	 * resolved.
	 */
	public static boolean isSortableAttribute(BioType bioType, String attributeName, Processor processor) {
		AttributeType attributeType = getAttributeType(bioType, attributeName, processor);
		if (attributeType != null) {
			return attributeType.isSortable();
		}
		return false;
	}

	public static boolean isUpdatableAttribute(BioType bioType, String attributeName, Processor processor) {
		AttributeType attributeType = getAttributeType(bioType, attributeName, processor);
		if (attributeType != null) {
			return attributeType.isUpdateable();
		}
		return false;
	}

	public static boolean isVisibleAttribute(BioType bioType, String attributeName, Processor processor) {
		AttributeType attributeType = getAttributeType(bioType, attributeName, processor);
		if (attributeType != null) {
			return attributeType.isVisible();
		}
		return false;
	}

	/**
	 * Picks one value from the attribute's domain according to the selector iValue. The domain
	 * comes from the model attribute via MetaExporter first, falling back to the bio type
	 * metadata. The list used holds domain values, not labels. type must be non-null; any
	 * exception inside the try is printed and null is returned.
	 */
	public static String getBioAttributeTypeInternalValue(Info attribute, BioType bioType, AttributeType attributeType, int iValue, Info type, Info instance, String localeName, int level, Processor processor) {
		if (processor.isInServer()) {
			try {
				AttributeDomain attributeDomain = MetaExporter.getAttributeDomain(attribute, type.getLink(), level, processor);
				if (attributeDomain == null && attributeType != null) {
					attributeDomain = getAttributeDomain(bioType, attributeType.getName(), processor);
				}
				String internalValue = null;
				if (attributeDomain != null) {
					String currentValue = null;
					// The instance's current value is read only for selectors -92 and -96. With an
					// attribute type it goes through the mapped attribute or relationship,
					// otherwise through the attribute's link.
					if (iValue == -92 || iValue == -96) {
						if (attributeType != null) {
							currentValue = Info.getInstanceAttributeValueByTargetAttribute(BioAdapter.getAttributeOrRelationshipByBioAttribute(attributeType, true, level, processor), instance, level, processor);
						} else {
							currentValue = Info.getInstanceAttributeValue(attribute.getLink(), false, instance, level, processor);
						}
					}
					List values = BioAdapter.getBioAttributeDomainValuesOrLabels(attributeDomain, null, false, level, processor);
					// Selector -91 is replaced by the instance's index before selection.
					return getValue(values, iValue == -91 ? Info.getInstanceIndex(instance) : iValue, currentValue, level, processor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Converts an external value to its stored form. Date attributes become the string form of the
	 * time from Value.getDateTime, or null when that is not positive. Other attributes are
	 * translated through their domain's dropdown, falling back to value.toString().
	 */
	public static String getBioAttributeTypeInternalValue(Info attribute, BioType bioType, String attributeName, Object value, String localeName, int level, Processor processor) {
		String internalValue = null;
		if (value != null && processor.isInServer()) {
	         AttributeType attributeType = getAttributeType(bioType, attributeName, processor);
	         // If neither the model attribute nor the metadata attribute type is known, no
	         // conversion happens and the raw string is returned.
	         if (attribute != null || attributeType != null) {
		         if (attributeType != null && attributeType.getAttributeType() == BioAttributeTypes.DATE_TYPE) {
		        	// value must be a String for date attributes; this branch returns before the
		        	// fallback and the trace.
		        	long time = Value.getDateTime((String)value, level, processor);
		        	return time > 0L ? String.valueOf(time) : null;
		         } else {
		        	 AttributeDomain attributeDomain = null;
		        	 if (attribute != null) {
		        		Info type = Info.getType(attribute);
			            attributeDomain = MetaExporter.getAttributeDomain(attribute, type != null ? type.getLink() : null, level, processor);
		        	 }
			         if (attributeDomain == null && attributeType != null) {
    	        	     attributeDomain = getAttributeDomain(bioType, attributeName, processor);
			         }
	        	     internalValue = getInternalDomainValue(attributeDomain, value, localeName);
		         }
	         }
	         if (internalValue == null) {
	        	 internalValue = value.toString();
	         }
	         if (processor.isTraceOn()) {
	        	 processor.reportTrace("TF_LOG_TRACE_GET_ATTR_INT_VAL", bioType != null ? bioType.getName() : null, Info.composePath(attributeName, value != null ? value.toString() : null), null, null, internalValue, level, _log);
	         }
		}
		return internalValue;
	}


	/**
	 * Translates a value to the domain's internal value through the dropdown's getValue, using a
	 * temporary service and unit of work. It returns null for no domain, no dropdown or any error;
	 * value must be non-null.
	 */
	public static String getInternalDomainValue(AttributeDomain attributeDomain, Object value, String localeName) {
		String internalValue = null;
		if (attributeDomain != null) {
			DropdownContents dc;
			try {
				dc = attributeDomain.getDropdownContents();
				if (dc != null) {
	        		 BioService tempBioService = null;
	       	         UnitOfWork tempUow = null;
	        		 try {
	        			 tempBioService = BioAdapter.getBioService();
		    	         tempUow = tempBioService.getUnitOfWork();
	    	 	        	 internalValue = dc.getValue(getDropdownContentContext(localeName, tempUow), value.toString());
	        		 } catch (Exception e) {
	        			 e.printStackTrace();
	        		 } finally {
	        			 // The unit of work is closed before the service that produced it is
	        			 // cleaned up.
	        			 if (tempUow != null) {
	    	                 tempUow.close();
	        			 }
	        			 if (tempBioService != null) {
	        				 tempBioService.cleanup();
	        				 tempBioService = null;
	        			 }
	        		 }
				}
         	} catch (Exception e) {
             	e.printStackTrace();
         	}
		}
		return internalValue;
	}

	/**
	 * Translates an internal value to its display label through the attribute type's own domain. A
	 * null processor is treated like the server case.
	 */
	public static String getValueLabel(AttributeType attributeType, String value, String localeName, int level, Processor processor) {
		String label = null;
		if (attributeType != null &&  value != null && (processor == null || processor.isInServer())) {
			try {
	             AttributeDomain attributeDomain = attributeType.getAttributeDomain();
	             if (attributeDomain != null) {
		             DropdownContents dc = attributeDomain.getDropdownContents();
            		 if (dc != null) {
            			 BioService tempBioService = null;
            	         UnitOfWork tempUow = null;
		        		 try {
		        			 tempBioService = BioAdapter.getBioService();
			    	         tempUow = tempBioService.getUnitOfWork();
		        			 label = dc.getLabel(getDropdownContentContext(localeName, tempUow), value);
		        		 } catch (Exception e) {
		        			 e.printStackTrace();
		        		 } finally {
		        			 if (tempUow != null) {
		    	                 tempUow.close();
		        			 }
		        			 if (tempBioService != null) {
		        				 tempBioService.cleanup();
		        				 tempBioService = null;
		        			 }
		        		 }
            		 }
	             }
			 } catch (Exception e) {
	             e.printStackTrace();
	         }
			 // When no label is found, the value itself serves as the label, so the result is
			 // non-null whenever the guard passed.
			 if (label == null) {
				 label = value;
			 }
			 if (processor != null && processor.isTraceOn()) {
		         processor.reportTrace("TF_LOG_TRACE_GET_VAL_LABEL", attributeType.getName(), value, "->", null, label, level, _log);
	         }
		}
		return label;
	}

	/**
	 * Applies the selector. -92 returns currentValue without touching the list. -96 turns the
	 * current value into a 1-based position, indexOf plus one, so a missing or null value gives 0.
	 * Any other selector goes straight to BioAdapter.getValue. For example, values [A, B, C] with
	 * current "B" ask for position 2.
	 */
	protected static String getValue(List values, int iValue, String currentValue, int level, Processor processor) {
		String value = null;
		if (currentValue != null) {
			value = currentValue;
		}
		if (iValue != -92) {
			if (iValue == -96) {
				if (currentValue != null) {
					iValue = values.indexOf(currentValue) + 1;
				} else {
					iValue = 0;
				}
			}
			value = BioAdapter.getValue(values, iValue);
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_VAL", currentValue, Integer.toString(iValue), ":",  null, value, level, _log);
		}
		return value;
	}

	/**
	 * bLabels chooses display labels over internal values; both come from the same context. The
	 * result is null outside the server, for a null domain or dropdown, or on error.
	 */
	public static List getBioAttributeDomainValuesOrLabels(AttributeDomain attributeDomain, String localeName, boolean bLabels, int level, Processor processor) {
		BioService tempBioService = null;
   	    UnitOfWork tempUow = null;
   	    List values = null;
		if (processor.isInServer()) {
			try {
    		if (attributeDomain != null) {
	        	DropdownContents dc = attributeDomain.getDropdownContents();
	        	// The service and unit of work are opened even when the dropdown turns out null;
	        	// the finally block releases them either way.
	        	tempBioService = BioAdapter.getBioService();
	        	tempUow = tempBioService.getUnitOfWork();
	        	if (dc != null) {
					if (bLabels) {
						values = dc.getLabels(getDropdownContentContext(localeName, tempUow));
					} else {
						values = dc.getValues(getDropdownContentContext(localeName, tempUow));
					}
    			}
			}
         	} catch (Exception e) {
         		e.printStackTrace();
        	} finally {
        		if (tempUow != null) {
		               tempUow.close();
        		}
        		if (tempBioService != null) {
        			tempBioService.cleanup();
        			tempBioService = null;
        		}
       	   	}
		}
        return values;
 	}

	/**
	 * Returns the domain of the metadata attribute type, or null when it cannot be resolved.
	 */
	protected static AttributeDomain getAttributeDomain(BioType bioType, String attributeName, Processor processor) {
		AttributeDomain attributeDomain = null;
		AttributeType attributeType = getAttributeType(bioType, attributeName, processor);
	    if (attributeType != null) {
	    	attributeDomain = attributeType.getAttributeDomain();
	    }
		return attributeDomain;
	}

	/**
	 * For mapping type 3, which is cast to PathMappedAttributeType, this builds a dotted reference
	 * from the links of the path attributes followed by the mapped attribute. Any other type
	 * returns null. For example, path [p1, p2] mapped to B gives "p1.p2.B".
	 */
	public static StringBuffer getMappedAttributeReference(StringBuffer reference, AttributeType attributeType, int iDepth, int level, Processor processor) {
		if (attributeType != null && attributeType.getMappingType() == 3) {
            AttributeType mappedAttributeType = ((PathMappedAttributeType)attributeType).getMappedAttributeType();
            // recurse into path-mapped targets, at most 10 levels deep
            boolean isRecursion = iDepth < 10 && mappedAttributeType != null && mappedAttributeType.getMappingType() == 3;
            // When recursing, the mapped attribute is passed as null so it is not appended here;
            // the recursive call appends its own path and target instead. At depth 10 the mapped
            // attribute is appended as the last element.
            reference = getAttributeReference(reference, ((PathMappedAttributeType)attributeType).getPathAttributes(), isRecursion ? null : mappedAttributeType, level, processor);
			if (isRecursion) {
				reference = getMappedAttributeReference(reference, mappedAttributeType, iDepth + 1, level, processor);
			}
			return reference;
		}
		return null;
	}

	/**
	 * Appends every path element in order, then the optional final attribute; reference may start
	 * out null.
	 */
	protected static StringBuffer getAttributeReference(StringBuffer reference, ArrayList attributeTypePath, AttributeType mappedAttributeType, int level, Processor processor) {
		if (attributeTypePath != null) {
			for (int i = 0; i < attributeTypePath.size(); i++) {
				reference = addToAttributeReference(reference, (AttributeType)attributeTypePath.get(i), level, processor);
			}
		}
		if (mappedAttributeType != null) {
			reference = addToAttributeReference(reference, mappedAttributeType, level, processor);
		}
		return reference;
	}

	/**
	 * Finds the model element for the attribute type, under "_relationship" for relationship codes
	 * and "_attribute" otherwise. The first element starts the buffer and later ones are prefixed
	 * with ".", so "order" then "customer" gives "order.customer". Unresolvable elements are
	 * skipped; attributeType must be non-null.
	 */
	protected static StringBuffer addToAttributeReference(StringBuffer reference, AttributeType attributeType, int level, Processor processor) {
        BioType bioType = attributeType.getBioType();
		if (bioType != null) {
			Info type = Info.getTypeByImplName(bioType.getName(), level, processor);
			if (type != null) {
				Info attributeOrRelationship = type.getByImplName(isRelationshipBioAttribute(attributeType, level, processor) ? "_relationship" : "_attribute", attributeType.getName());
		        if (attributeOrRelationship != null) {
		        	if (reference == null) {
		        		reference = new StringBuffer(attributeOrRelationship.getLink());
		        	} else {
		        		reference.append(".").append(attributeOrRelationship.getLink());
		        	}
		        }
			}
		}
		return reference;
	}


    /**
     * Checks many-to-one, then one-to-many, then one-to-one on the first relationship element;
     * anything else, including no element, gives OCCURS_M_M.
     */
    public static String[] getOccurs(AttributeType attributeType) {
		RelationshipTypeElement relationshipTypeElement = getRelationshipTypeElement(attributeType);
    	if (relationshipTypeElement != null) {
    		if (relationshipTypeElement.isManyToOne()) {
    			return OCCURS_M_1;
    		} else if (relationshipTypeElement.isOneToMany()) {
    			return OCCURS_1_M;
    		} else if (relationshipTypeElement.isOneToOne()) {
    			return OCCURS_1_1;
    		}
    	}
    	return OCCURS_M_M;
    }

    /**
     * Returns the relationship type of the first relationship element, or null.
     */
    public static RelationshipType getRelationshipType(AttributeType attributeType) {
    	RelationshipTypeElement relationshipTypeElement = getRelationshipTypeElement(attributeType);
    	if (relationshipTypeElement!= null) {
    		return relationshipTypeElement.getRelationshipType();
    	}
    	return null;
    }

    /**
     * Only the first relationship type element of the field mapping is used; an empty or missing
     * list gives null.
     */
    public static RelationshipTypeElement getRelationshipTypeElement(AttributeType attributeType) {
    	if (attributeType != null) {
    		FieldMapping fieldMapping = FieldMapping.getFieldMapping(attributeType);
    		if (fieldMapping != null) {
    			ArrayList relationshipTypes = fieldMapping.getRelationshipTypeElements();
    			if (relationshipTypes != null && relationshipTypes.size() > 0) {
    				return (RelationshipTypeElement)relationshipTypes.get(0);
    			}
    		}
    	}
    	return null;
    }

    /**
     * Defaults the locale to "en_US" when none is given; the context wraps the caller's unit of
     * work, which the caller still closes.
     */
    public static DropdownContentsContext getDropdownContentContext(String localeName, UnitOfWork uow) {
    	return new DropdownContentsContextImpl(uow, Metadata.getInstance().getLocale(localeName != null ? localeName : "en_US"));
    }

    /**
     * Server only: asks every cluster node to refresh the current application's metadata, printing
     * any failure.
     */
    protected static void refreshMetadata(Processor processor) {
        try {
			if (processor.isInServer()) {
				Metadata.triggerClusterWideMetadataRefresh(Metadata.getInstance().getApplicationName(),
				        new Metadata.RefreshInfo(true, false, false, true));
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Exact names that end in "_id" but must not count as id attributes in isIdAttribute.
     */
    protected static boolean isNotIdAttribute_Workaround(String attributeName) {
        return (attributeName.equals("event_type_id") || attributeName.equals("trigger_ibr_expr_id") || attributeName.equals("filter_ibr_expr_id"));
    }

    /**
     * Reads the shared static _isMetaDirty flag.
     */
    public static boolean isMetaDirty() {
    	return _isMetaDirty;
    }

    /**
     * Stores Info.BOOLEAN_TRUE or Info.BOOLEAN_FALSE into the shared flag.
     */
    public static void isMetaDirty(boolean isMetaDirty) {
    	if (isMetaDirty) {
    		_isMetaDirty = Info.BOOLEAN_TRUE;
    	} else {
    		_isMetaDirty = Info.BOOLEAN_FALSE;
    	}
    }

    /**
     * Polls the domain's labels, refetching on each pass, for as long as Action.delayedRepeat
     * allows, and returns true as soon as the label appears. The domain is resolved once before
     * the loop; attributeType must be non-null.
     */
    public static boolean isLabelInAttributeDomain(AttributeType attributeType, String label, Info actionInstance, Info actionConfig, long origWaitTime, int level, Processor processor) {
        AttributeDomain attributeDomain = getAttributeDomain(attributeType.getBioType(),attributeType.getName(), processor);
    	for (int i = 0; Action.delayedRepeat(true, i, actionInstance, actionConfig, origWaitTime, level, processor); i++) {
    		List labels = BioAdapter.getBioAttributeDomainValuesOrLabels(attributeDomain, null, true, level, processor);
    		if (labels != null && labels.contains(label)) {
    			return true;
    		}
    	}
    	return false;
    }

}
