/*
 * Static helpers that read and write attribute values on model instances held as Info trees.
 * Instance attributes live under a path composed from "_attribute" and the name, while
 * per-instance data lives in a separate data instance under an optional index name, a group and a
 * name. External-attribute entry points first move to an instance of the attribute's type through
 * Path.getInstanceByType, then delegate to the plain get and set helpers. getInstanceAndAttribute
 * chooses between following references in the old entity model and walking a mapped attribute's
 * implementation name through related instances. Most methods send a trace to the Processor when
 * tracing is on.
 */
package com.quaretec.shr.tf.model;

import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Path;
import com.quaretec.shr.tf.process.operation.Relationship;
import com.quaretec.shr.tf.util.Reporter;

public class InfoInstanceAttribute extends InfoInstance{
	/**
	 * Log handle passed to the processor's report and trace calls in this class.
	 */
	protected static Object _log = Reporter.getLog(InfoInstanceAttribute.class);

	/*
	 * Entity attributes.
	 */
	public static boolean setInstanceExtAttribute (Info script, Info instance, Info attribute, String value,
			String qualifier, boolean isFixedValue, Info session, boolean isPrintNeeded, int depth, Processor processor,
			InfoModificationLog edits) {
		// The names are captured before the instance is swapped for the type lookup's result, so
		// the log shows the caller's instance link, not the resolved one.
		String instName = null, attrName = null;
		
		boolean is_ok = false;
		
		if (instance != null && attribute != null) {
			instName = instance.getLink();
			attrName = attribute.getLink();			
			// If Path finds no instance of the attribute's type, this becomes null and
			// setInstanceAttribute returns false.
			instance = Path.getInstanceByType(script, instance, Info.getType(attribute), session, depth, processor, edits);
			is_ok = setInstanceAttribute(instance, attrName, value, isFixedValue, edits);
		}

		// Reports run even when instance or attribute was null, with null names in the message.
		if (processor.isTraceOn())
			processor.reportTrace ("TF_LOG_TRACE_SET_EXT_ATR", 
								   instName, attrName, "=", qualifier, value, depth, _log);
		else if (isPrintNeeded) 
			processor.report ("TF_LOG_SET_EXT_ATR", 
							  Reporter.compose(instName, attrName, "=", qualifier, value), depth, _log);
		
		return is_ok;
	}

	/**
	 * Returns true whenever both instance and name are non-null, whether or not the stored value
	 * actually changed; the write goes through replaceValue so it is recorded in edits.
	 */
	public static boolean setInstanceAttribute (Info instance, String name, String value, boolean isFixedValue, InfoModificationLog edits) {
		if (instance != null && name != null) {
            Info attr = instance.replaceValue(getAttributePath(name), value, edits);
            //If the value provided is null, clear the resolved info.
            if (value == null) {
                attr.setResolved(null);
            }
			// A fixed value is marked as not dirty right after being written.
			if (isFixedValue) 
				attr.isDirty(false);
			return true;
		}

		return false;
	}

	/**
	 * Returns true only when something changes. For a relationship (obj non-null), that means the
	 * node does not already reference obj. For an attribute, the new value must differ from the
	 * stored one. For example, stored "A" with value "A" gives false, stored null with value null
	 * gives false, and stored "A" with value null gives true and stores null.
	 */
	public static boolean setInstanceData (Info instance, String indexName, String name, String value, Info obj, 
			int depth, Processor processor, InfoModificationLog edits) {
		Info					attr = null;
		boolean					is_ok = false;

		if (instance != null && name != null) {
			is_ok = true;

			// The group is "_relationship" when obj is given and "_attribute" otherwise;
			// createNeeded is true, so a missing data node is created.
			attr = Info.getInstanceData(instance, null, indexName, obj == null ? "_attribute" : "_relationship",
										name, null, true, depth, processor);
			if (obj != null) {
				if (obj == Info.byReference(attr))
					is_ok = false;
				else
					attr.setResolved(obj);
			}
			else if (value == null && attr.getValue() == null || value != null && value.equals(attr.getValue()))
				is_ok = false;
			else {
				attr.setValue(value);
				attr.isValue(true);
				// The resolved link is reset together with the new value, so an older resolution
				// is not kept alongside it.
				attr.setResolved(null);
			}
		}

		if (processor.isTraceOn())
			processor.reportTrace ("TF_LOG_TRACE_SET_INST_DTA",
								   instance != null ? instance.getLink() : null,
								   attr != null ? attr.getLink() : name,
								   attr != null ? (is_ok ? "=" : "@") : "?",
								   null, value, depth, _log);

		return is_ok;
	}

	/**
	 * For each attribute listed under the element group of the base instance's type, fetches its
	 * data entry, finds the owning instance with getRelatedDeep, and then sets a routing key,
	 * copies the data node in, or assigns a relationship. Nothing happens if the type has no such
	 * group.
	 */
	public static void setInstanceFromData (Info baseInstance, Info data, String indexName, String element,
			int depth, Processor processor) {
		Info				type, group, attr, obj, base = null, instance;
		String				name = null;
		Object[]			ref;

		if (baseInstance != null) {
			type = getType(baseInstance);
			if (type != null) {
				if ((group = type.findLink(element)) != null) {
					for (int i = 0, j = group.xSize(); i < j; ++i) {
						attr = group.xFind(i);
						name = attr.getLink();
						// Type attributes without a matching data entry are skipped.
						if ((base = Info.getInstanceData(baseInstance, data, indexName, element, name, type,
									 false, depth, processor)) == null)
							continue;
						attr.getImplName();
						
						// The returned pair holds the target instance at index 0 and the attribute
						// name within it at index 1.
						ref = baseInstance.getRelatedDeep(attr, null, 0, -1, -1, true, true, true, false, depth, processor);
						instance = (Info)ref[0];
						name = (String)ref[1];
						if (instance != null) {
							if ("_attribute".equals(element)) {
								// A data attribute linked "routingKey" is applied through
								// Info.setRoutingKey instead of being copied.
								if ("routingKey".equals(base.getLink())) {
									Info.setRoutingKey(instance, base.getValue(), null, true, true, depth, processor);
								}
								else {
									// replace the instance element with a fresh copy of the data element
									obj = instance.replace(Info.composePath(element, name), new Info(), null);
									obj.copyFrom(base);
								}
							}
							else
								Relationship.assignRelationship(instance, name, Info.byReference(base), "both", depth, processor, null);

							// The base instance and attribute are printed only when the target
							// instance differs from the base.
							if (processor.isTraceOn())
								processor.reportTrace ("TF_LOG_TRACE_SET_FROM_DTA", 
									(instance != baseInstance ? baseInstance.getLink() : null),
									(instance != baseInstance ? attr.getLink() : null),
									(instance != baseInstance ? "->" : ""),
									(instance != null ? instance.getLink() : null),
									name + "=" + Info.xResolveName(base), depth, _log);
						}
					}
				}
			}
		}
	}

	/**
	 * When no instance of the attribute's type is reachable, this falls back to the base
	 * instance's "_attribute" data entry, looked up without creating it.
	 */
	public static Info getInstanceExtAttribute (Info script, Info baseInstance, Info attribute, Info session, int depth, Processor processor,
			InfoModificationLog edits) {
		Info result = null;

		if (baseInstance != null && attribute != null) {
			Info instance = Path.getInstanceByType(script, baseInstance, Info.getType(attribute), session, depth, processor, edits);
			if (instance == null)
				return getInstanceData(baseInstance, null, null, "_attribute", attribute.getLink(), null, false, depth, processor);

			result = getInstanceAttribute(instance, attribute.getLink());
		}

		return result;
	}

	/**
	 * Read-only lookup that returns null when either argument is null or the attribute is absent.
	 */
	public static Info getInstanceAttribute (Info instance, String name) {
		if (instance != null && name != null) 
			return instance.find(getAttributePath(name));

		return null;
	}

	public static String getAttributeNameByTargetAttribute (Info instance, Info extAttr, Info extInstance, Info parent,
			int depth, Processor processor) {
		Info type = Info.getType(instance);
		Info attr = null;
		
		if (type != null) {
			attr = type.getAttributeByTargetAttribute(extAttr, extInstance, parent, depth, processor);
		}

		return attr != null ? attr.getLink() : null;
	}

	/**
	 * Returns element 1 of getInstanceAndAttribute, but only when that node has a parent, so a
	 * node that is not attached to a parent yields null.
	 */
	public static Info getInstanceAttribute(Info script, Info extAttr, Info instance, boolean createNeeded,
									boolean oldEntityModel, Info session, int depth, Processor processor,
									InfoModificationLog edits) {
        Info rv[];
        if (extAttr != null)
            if ((rv = getInstanceAndAttribute(script, extAttr, instance, createNeeded, oldEntityModel, session,
										      depth, processor, edits)) != null
					&& (instance = rv[1]) != null
					&& instance.getParent() != null)
			return instance;
		return null;
   	}

	/**
	 * The result is an array of target instance, instance attribute node and type attribute. The
	 * path comes from extAttr's parent link and link and is looked up in the instance's type.
	 * extAttr must be non-null, and the result is null when the instance has no type.
	 */
	public static Info[] getInstanceAndAttribute (Info script, Info extAttr, Info instance, boolean createNeeded,
			boolean oldEntityModel, Info session, int depth, Processor processor, InfoModificationLog edits) {
		Info attr = null, type;
		String path;
		Info[] result = null;
		
		path = Info.composePath(extAttr.getParentLink(), extAttr.getLink());

		if ((type = getType(instance)) != null && path != null) {
			attr = type.find(path);
			
			if (oldEntityModel) {
				// Within this branch !oldEntityModel is false, so only indexed-set attributes go
				// to getRelatedInstanceAndAttribute, and all others, null included, go to
				// doGetRelatedInstanceAndAttribute.
				if (!oldEntityModel || attr == null || !attr.isIndexedSet())
					result = doGetRelatedInstanceAndAttribute(script, attr, path, instance, createNeeded, session, depth, processor, edits);
				else
					result = getRelatedInstanceAndAttribute(script, attr, path, instance, createNeeded, session, depth, processor, edits);
			}
			else {
				// In the newer model, a path missing from the type only logs a warning and leaves
				// the result null.
				if (attr != null)
					result = getTargetInstanceAndAttribute(instance, attr, createNeeded, depth, processor, edits);
				else
					processor.report("TF_LOG_GET_INST_AND_ATR_WARN",
									"warning :" + Reporter.compose(instance.getLink(), path, ":", null, null),
									depth, _log);
			}
		}

		return result;
	}

	/**
	 * For a mapped attribute, the implementation name is a path whose leading segments each name a
	 * relation followed from the current instance. When parseOutPathStart returns null the walk
	 * ends, and the remaining path is looked up as an attribute on the final instance's type,
	 * under the source attribute's parent link. A non-mapped attribute is returned with the source
	 * instance unchanged.
	 */
	private static Info[] getTargetInstanceAndAttribute (Info srcInstance, Info srcAttr, boolean createNeeded,
			int depth, Processor processor, InfoModificationLog edits) {
		Info instance = srcInstance, attr = srcAttr, type, next;
		String path = null;
		String[] tokens = null;
		
		if (Info.isMappedAttribute(attr)) {
			path = attr.getImplName();
			
			while (instance != null) {
				if ((tokens = Info.parseOutPathStart(path, true)) == null)
					break;
				path = tokens[1];
				// A missing hop logs a warning and sets instance to null, which ends the loop. The
				// result is then the null instance, a null instance attribute and the unchanged
				// srcAttr.
				if ((next = instance.getRelated(null, tokens[0], false, depth, processor)) == null)
					processor.report("TF_LOG_GET_TRG_INST_WARN",
									"warning :" + Reporter.compose(srcInstance.getLink(), srcAttr.getLink() + ":" + srcAttr.getImplName(), 
											null, instance.getLink(), tokens[0]),
									depth, _log);
				instance = next;
			}

			if (instance != null && (type = Info.getType(instance)) != null) {
				// If the type lacks this attribute, attr becomes null and the warning branch below
				// runs.
				attr = type.getAttribute(srcAttr.getParentLink(), path);
			}

			if (attr != null) {
				if (processor.isTraceOn())
					processor.reportTrace("TF_LOG_TRACE_TRG_INST_AND_ATR", 
										srcInstance.getLink(), 
										(srcAttr != null ? srcAttr.getLink() + ":" + srcAttr.getImplName() : null), 
										"->",
										(instance != null ? instance.getLink() : null), 
										(attr != null ? attr.getLink() : null),
										depth, _log);
			}
			else
				processor.report("TF_LOG_GET_TRG_INST_AND_ATR_WARN",
									"warning :" + Reporter.compose(srcInstance.getLink(), srcAttr.getLink() + ":" + srcAttr.getImplName(), 
											null, (instance != null ? instance.getLink() : null), null),
									depth, _log);
		}

		return new Info[] {
			instance,
			getInstanceAttribute(instance, attr, createNeeded, false, edits),
			attr
		};
	}

	/**
	 * Tries each member of the indexed set and stops at the first that yields both an instance and
	 * an instance attribute. Otherwise it returns the last attempt, or null for an empty set.
	 */
	private static Info[] getRelatedInstanceAndAttribute (Info script, Info attr, String path, Info instance, boolean createNeeded,
			Info session, int depth, Processor processor, InfoModificationLog edits) {
		Info[] result = null;

		int i, j;
		for (i = 0, j = attr.size(); i < j; ++i) {
			result = doGetRelatedInstanceAndAttribute(script, attr.find(i), path, instance, createNeeded, session, depth, processor, edits);
			if (result != null && result[0] != null && result[1] != null)
				break;
		}

		return result;
	}

	/**
	 * Follows attr's reference and walks the instance along it with Path.getInstanceByPath; an
	 * indexed set found there recurses back through getRelatedInstanceAndAttribute. Without a
	 * reference, both attr and instance are used unchanged.
	 */
	private static Info[] doGetRelatedInstanceAndAttribute (Info script, Info attr, String path, Info instance, boolean createNeeded,
			Info session, int depth, Processor processor, InfoModificationLog edits) {
		Info attr2 = Info.byReference(attr);

		if (attr2 != null && instance != null) {
			instance = Path.getInstanceByPath(script, attr2, instance, null, session, depth, processor, edits);
			attr = attr2;
			
			if (attr != null && attr.isIndexedSet())
				return getRelatedInstanceAndAttribute(script, attr, path, instance, createNeeded, session, depth, processor, edits);
		}

		return new Info[] {
			instance,
			getInstanceAttribute(instance, attr, createNeeded, true, edits),
			attr
		};
	}

	private static Info getInstanceAttribute (Info instance, Info attr, boolean createNeeded,
											boolean makeItUp, InfoModificationLog edits) {
		Info attr2 = null;
		String path;

		if (instance != null && attr != null) {
			// createNeeded chooses get, which records into edits, over a read-only find.
			path = Info.composePath(attr.getParentLink(), attr.getLink());
			if (createNeeded)
				attr2 = instance.get(path, edits);
			else
				attr2 = instance.find(path);
			if (attr2 == null && makeItUp) 
				(attr2 = new Info()).setLink(pathEnd(path));
		}

		return attr2;
	}

	/**
	 * Looks up the path "[indexName]/group/name" in the data instance. If that fails, it falls
	 * back to group/<typeLink>_<name> without the index, for example type "Order" and name "id"
	 * give "Order_id". The fallback is always a plain find. instance must be non-null whenever
	 * data is null.
	 */
	public static Info getInstanceData(Info instance, Info data, String indexName, String group, String name, Info type,
			boolean createNeeded, int depth, Processor processor) {
		Info attr = null;
		String path;
		
		if (data == null)
			data = instance.getDataInstance();
		
		if (data == null && createNeeded)
			data = instance.setDataInstance(null, false);

		if (data != null) {
			path = Info.composePath(group, name);
			if (indexName != null)
				path = Info.composePath(indexName, path);
				
			attr = createNeeded ? data.get(path, null) : data.find(path);
			if (attr == null) {
				if (type == null)
					type = Info.getType(instance);
				if (type != null)
					attr = data.find(Info.composePath(group, type.getLink() + "_" + name));
			}
			
			if (attr != null) {
				// Read-only attribute lookups resolve "_domain" and, only if that leaves no
				// reference, "_condition". This runs under the node's monitor, so two threads
				// cannot resolve the same node at once.
				if (!createNeeded && "_attribute".equals(group)) {
					synchronized (attr) {
						attr.tryResolve("_domain");
						if (Info.byReference(attr) == null)
							attr.tryResolve("_condition");
					}
				}

				if (processor.isTraceOn())
					processor.reportTrace ("TF_LOG_TRACE_GET_INST_DTA_ATR", 
								(instance != null ? instance.getLink() : null),
								path, ":",
								attr.getGrandparentLink(), attr.getLink(), depth, _log);
			}
		}

		return attr;
	}

	/**
	 * A node already under "_attribute" is returned as is; otherwise it is resolved through its
	 * "_attribute" reference.
	 */
	public static Info resolveAttribute (Info attr) {
		if ("_attribute".equals(attr.getParentLink()))
			return attr;

		return Info.xResolveInfo(attr, "_attribute");
	}

	public static String resolveAttributeName (Info attr) {
		if ("_attribute".equals(attr.getParentLink()))
			return attr.getLink();

		return Info.xResolveName(attr, "_attribute");
	}

	public static String getAttributePath(String name) {
		return Info.composePath("_attribute", name);
	}

	/**
	 * A non-null attribute takes precedence, and its reference is returned even if null. Otherwise
	 * a node under "_domain" is itself the domain, and a node named "_domain" is followed by deep
	 * reference.
	 */
	public static Info resolveDomain (Info domain, Info attr, int depth, Processor processor) {

		if (attr != null)
			return Info.byReference(attr);

		if (domain != null) {
			if ("_domain".equals(domain.getParentLink()))
				return domain;

			String	 name = domain.getLink();

			if ("_domain".equals(name))
				return Info.byReferenceDeep(domain);
		}

		return null;
	}

	public static String getDomainValue(Info domain) {
		String value = null;

		if (domain != null)
			value = domain.getLink();
		
		return value;
	}

	public static String getAttributeValue(Info instance, String name, int depth, Processor processor) {
		 return getAttributeValue(getInstanceAttribute(instance, name), depth, processor);            
	}

	/**
	 * When the attribute references a domain node, the value is that node's link passed through
	 * trimPrefix; otherwise it is the attribute's own stored value.
	 */
	public static String getAttributeValue(Info attr, int depth, Processor processor) {
		String value = null;

		if (attr != null) {
			Info domain = Info.byReference(attr);
			if (domain != null)
				value = trimPrefix(getDomainValue(domain));
			else
				value = attr.getValue();

			if (processor.isTraceOn())
				processor.reportTrace ("TF_LOG_GET_ATTR_VALUE", attr.getGrandparentLink(), attr.getLink(), ":", null,
									value, depth + 1, _log);
		}

		return value;
	}
	
	/**
	 * Converts between the routing-key form and bare values. A key target fed from a non-key
	 * source gets the target prefix prepended and is registered as the routing key. A key source
	 * feeding a non-key target loses the first prefix-length characters, only when the value is
	 * longer. For example, prefix "P-" turns "P-7" into "7" and leaves "P-" as is. With both flags
	 * set, the value is registered unchanged.
	 */
	public static String decorateAttributeValue(Info target, Info source, String value, boolean targetKey, 
			boolean sourceKey, int depth, Processor processor) {
		if (targetKey) {
			if (!sourceKey)
				value = target.getRoutingKeyPrefix() + value;
			processor.setRoutingKey(target, null, value, depth);
		} else if (sourceKey) {
			int stripCount = source.getRoutingKeyPrefix().length();
			if (stripCount < value.length())
				value = value.substring(stripCount);
		}

		return value;
	}

	/**
	 * With a null extAttr or untyped instance, attr stays null and the result is null, though a
	 * trace is still emitted.
	 */
	public static String getInstanceAttributeValueByTargetAttribute (Info extAttr, Info instance, int depth, Processor processor) {
		String value = null;
		Info attr = null, type = getType(instance);

		if (extAttr != null && type != null)
			attr = type.getAttributeByTargetAttribute(extAttr, null, null, depth, processor);

		return getInstanceAttributeValue(attr, instance, depth, processor);
    }

	/**
	 * implName selects lookup by implementation name instead of by attribute name, both within
	 * "_attribute".
	 */
	public static String getInstanceAttributeValue (String name, boolean implName, Info instance, int depth, Processor processor) {
		Info type = Info.getType(instance);

		return getInstanceAttributeValue(type != null 
									? (implName ?
										type.getByImplName("_attribute", name) : type.getAttribute("_attribute", name))
									: null, instance, depth, processor);
	}

	public static String getInstanceAttributeValue(Info attr, Info instance, int depth, Processor processor) {
		String value = null;
		
		if (attr != null) {
			// Uses the processor's session, with no script and no edits log.
			Info instAttr = Info.getInstanceAttribute(null, attr, instance, false, false,
							processor.getSession(), depth, processor, null);
			if (instAttr != null)
				value = instAttr.getValue();
		}

		if (processor.isTraceOn())
			processor.reportTrace ("TF_LOG_TRACE_GET_INST_ATTR_VAL",
									instance != null ? instance.getLink() : null,
									attr != null ? attr.getLink() + "(" + attr.getImplName() + ")" : "?",
									" : ", null, value, depth, _log);

		return value;
	}

}
