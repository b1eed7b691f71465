package com.quaretec.shr.tf.model;

import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

public class InfoEntity extends InfoExpander {
	static protected Object _log;
	
	static {
		// The log is shared by every instance and set up once when the class loads.
		_log = Reporter.getLog(InfoEntity.class);
	}
	
	/**
	Get the entity type with the given name from the entity group.
	Outside the server a missing type is created.
	*/
	public static Info getType(String formLink, 
	int partialContext, 
	Processor processor) {
		Info entityGroup = getEntityGroup();
		Info entityForm = entityGroup.findLink(formLink);
		// A missing type is created only outside the server; inside it, or when formLink is null,
		// the lookup result is returned as is, possibly null.
		if (formLink != null && entityForm == null && ! processor.isInServer()) {
						// create the missing entity type when not running in the server
			Info newEntity = new Info();
			// The entry returned by put is used rather than newEntity, so the caller gets the
			// element as stored in the group.
			entityForm = entityGroup.put(null, formLink, newEntity, null);
		}
		return entityForm;
	}
	/**
	Validate the paths of all elements of this group.
	Returns null as soon as a path cannot be validated.
	*/
	public final Info validatePath(Info formType, int ctx, Processor processor) {
		Info thisType = null;
		int size = size();
		// With a _path group, formType is threaded through the elements: the type each element
		// reaches becomes the start type for the next one.
		for (int i = 0; i < size; i++) {
			
			try {
				thisType = find(i);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
							// with a _path group, validate the element along that path
			Info pathGroup = findLink("_path");
			// The _path group is looked up on this group, so every element takes the same branch.
			if (pathGroup != null) {
				formType = thisType.validatePath(formType, pathGroup, ctx, processor);
				// A failed step stops the loop and leaves the remaining elements unchecked.
				if (formType == null) {
					return null;
				} 
			}
			else {
				// Without a _path group the element's result is discarded and formType goes on
				// unchanged.
				thisType.validatePath(formType, ctx, processor);
			}
		}
		return formType;
	}
	/**
	Validate the elements of the given path group, which is validated only once.
	Returns the type reached at the end of the path, or null if a step has no default path.
	*/
	public Info validatePath(Info formType, Info pathInstances, int ctx, Processor processor) {
		// A path group is walked only once; later calls, including recursive ones reached through
		// checkPathElement, return formType unchanged.
		if (pathInstances.isDone()) {
			return formType;
		}
		// The flag is set before walking so that a path leading back to this group cannot recurse
		// without end.
		pathInstances.isDone(true);
		if (pathInstances == null) {
			return formType;
		}
		if (formType == null) {
			formType = getType((Info)this);
		}
		Info elementType = null;
		int count = pathInstances.size();
		// The walk stops at the first step that yields null, and null is then returned.
		for (int i = 0; i < count && formType != null; i++) {
			elementType = pathInstances.find(i);
			Info pathElementTarget = Info.byReference(elementType);
			String pathRole = elementType.getLink();
			formType = checkPathElement(formType, pathElementTarget, pathRole, ctx, processor);
		}
		return formType;
	}
	/**
	Check one element of a path.
	If the element's type differs from the current type and no default path leads to it,
	a warning is reported and null is returned.
	*/
	private Info checkPathElement(Info formType, Info pathElementTarget, 
	String pathRole, int ctx, Processor processor) {
		if (pathElementTarget != null) {
			Info pathElementType = getType(pathElementTarget);
			// Types are compared by identity; the same type needs no default path.
			if (formType != pathElementType && formType.getDefaultPath(pathElementType, ctx, processor) == null) {
				// The warning text is the current type's link, the element type's link and, if
				// known, the location, separated by spaces.
				StringBuffer sb = new StringBuffer(formType.getLink()).append(" ").append(pathElementType.getLink());
				String valuePath = getLocation();
				if (valuePath != null) {
					sb.append(" ").append(valuePath);
				} 
				reportWarning("TF_LOG_NO_DEFAULT_PATH", sb.toString(), _log);
				// A null result ends the path walk in the caller.
				formType = null;
			}
			else if ("_relationship".equals(pathRole)) {
								// follow the relationship to its target
				formType = pathElementTarget.getRelationshipTarget(pathElementType, ctx, processor);
			}
			else {
				formType = pathElementTarget.validatePath(formType, ctx, processor);
			} 
		}
		return formType;
	}
	public Info getDefaultPath(
	Info targetType, int ctx, Processor processor) {
		Info defaultpathGroup = getDefaultPathGroup(ctx, processor);
		Info targetFormType = null;
		if (defaultpathGroup != null && targetType != null) {
			// Default paths are keyed by the target type's link.
			targetFormType = byReference(defaultpathGroup, targetType.getLink());
		}
		return targetFormType;
	}
	/**
	Derive the defaultPath for all "default" relationships/targets.
	*/
	private Info getDefaultPathGroup(int ctx, 
	Processor processor) {
		// The group is built once and cached under _defaultPath; later changes to _relationship
		// are not reflected in it.
		Info defaultPathGroup = findLink("_defaultPath");
		if (defaultPathGroup == null) {
			Info defaultPathGroupInstance = new Info();
					// for each _default relationship, get the relationship target and add it to the defaultPath
			defaultPathGroup = ((Info) this).add("_defaultPath", defaultPathGroupInstance, null);
			Info relationshipGroup = findLink("_relationship");
			if (relationshipGroup != null) {
				int count = relationshipGroup.xSize();
				for (int i = 0; i < count; i++) {
					Info exemplarInstance = relationshipGroup.xFind(i);
					// Only the exact string value "true" marks a default relationship.
					if ("true".equals(exemplarInstance.getValue("_default"))) {
						Info relationshipTarget = exemplarInstance.getRelationshipTarget(getType((Info) this), ctx, processor);
						if (relationshipTarget != null) {
							// Entries are keyed by the target's link, which is the key
							// getDefaultPath looks up.
							defaultPathGroup.replaceReference(relationshipTarget.getLink(), exemplarInstance, null);
						} 
					}
				}
			}
		}
		return defaultPathGroup;
	}
	/**
	Given group and Attribute names, get the Attribute
	*/
	public Info getAttribute(String entityLink, String attributeLink) {
		return ((Info) this)
		.find(composePath(entityLink, attributeLink));
	}
	/**
	Given an Attribute of another type, get the Attribute of this entity whose mapping
	leads to it. Returns the given attribute if it belongs to this entity or has no type.
	*/
	public Info getAttributeByTargetAttribute(
	Info targetAttribute, 
	Info thisType, Info relationship, int ctx, Processor processor) {
		Info plhldrAttribute = targetAttribute;
		Info targetType = Info.getType(targetAttribute);
		// Identity check: an attribute already owned by this entity is returned unchanged.
		if (targetType != (this)) {
			Info thatAttribute = targetAttribute;
			// An attribute with no type is returned unchanged as well.
			if (targetType != null) {
									// find the attribute of this entity whose mapping ends at the target attribute
				thatAttribute = ((Info) this).getMappedAttributeByTarget(
						targetAttribute.getParentLink(), 
						targetAttribute.getLink(), 
						targetType, 
						thisType, 
						relationship);
			}
			if (processor.isTraceOn()) {
				String data = new StringBuffer().append(targetAttribute != null ? 
					Info.composePath(targetAttribute.getParentLink(), targetAttribute.getLink()) : "?").append(" -> ").append(thatAttribute != null ? thatAttribute.getLink() : "").toString();
				processor.reportTrace("TF_LOG_TRACE_GET_ATR", getLink(), null, "", targetType != null ? targetType.getLink() : null, data, ctx, _log);
			} 
			// This may be null when no attribute of this entity maps to the target.
			plhldrAttribute = thatAttribute;
		}
		return plhldrAttribute;
	}
	public Info getMappedAttributeByTarget(String nestedAttributeLink, 
		String attributeLink, 
		Info attributeTarget, 
		Info relationshipAttributeTarget, Info relationship) {
		// For attributeLink "name" the suffix is ".name"; "customer.name" matches, while "name"
		// and "customer.surname" do not, so only dotted impl names can match.
		String attrLnk = new StringBuffer().append(".").append(attributeLink).toString(); // used for the endsWith search on mapped impl names
		Info nestedAttributeGroup = findLink(nestedAttributeLink);
		if (nestedAttributeGroup != null) {
			int count = nestedAttributeGroup.size();
			for (int i = 0; i < count; i++) {
				Info thisAttribute = nestedAttributeGroup.find(i);
				String implName = thisAttribute.getImplName();
				// The first matching attribute in group order wins.
				if (implName != null && implName.endsWith(attrLnk)) {
				if (isMappedType(implName, attributeTarget, relationshipAttributeTarget, relationship)) {
								// the mapping path leads to the target type
									return thisAttribute;
				}
				}
			}
		}
		return null;
	}
	/**
	@param ctx trace level
	@return the attribute corresponding to the mapping, null if not found. 
	Does not return an attribute if attribute itself is the implnamed attribute.
	*/
	public Info getMappedAttributeTarget(Info pathAttributeInstance, int ctx, Processor processor) {
		Info retAttr = null;
		if (isMappedAttribute(pathAttributeInstance)) {
			Info targetEntity = (Info) this;
			Info nextEntity = null;
			Info relationship = null;
			String implPath = pathAttributeInstance.getImplName();
							// a mapped path also supports chaining.
			String path[] = null;
			// Each pass takes the first element of the impl path and follows the relationship of
			// that name to its _target; implPath keeps what remains.
			while (targetEntity != null) {
				path = Info.parseOutPathStart(implPath, true);
				if (path == null) {
					break;
				}
				implPath = path[1];
				relationship = targetEntity.getRelationship(path[0]);
				if (relationship != null) {
					nextEntity = Info.byReference(relationship, "_target");
				} else {
				// An unknown relationship name ends the walk with no target.
				nextEntity = null;
				}
				targetEntity = nextEntity;
			}
			// A mapping that ends on this entity itself yields no attribute.
			if (targetEntity != null && targetEntity != (this)) {
							// a mapped path
			retAttr = targetEntity.getAttribute(pathAttributeInstance.getParentLink(), implPath);
			}
			// A trace is written only when a mapped attribute is found.
			if (retAttr != null && processor.isTraceOn()) {
					processor.reportTrace("TF_LOG_TRACE_GET_MAP_ATR", getLink(), pathAttributeInstance != null ? pathAttributeInstance.getLink() + 
						":" + 
					pathAttributeInstance.getImplName() : null, 
					"->", 
					targetEntity != null ? targetEntity.getLink() : null, 
					retAttr != null ? retAttr.getLink() : null, 
					ctx, _log);
			} 
		}
		return retAttr;
	}
	/**
	Given a mapping implname, find the mapped type of the attribute's entity.
	@param path the mapping implname
	@return the entity of the mapped path, null if there is no mapping.
	*/
	public Info getMappedType(String path) {
		Info targetEntity = (Info) this;
		Info nextEntity = null;
		Info relationship = null;
		String implPath = path;
							// a mapped path also supports chaining.
		String pathElements[] = null;
		while (targetEntity != null) {
			pathElements = Info.parseOutPathStart(implPath, true);
			if (pathElements == null) {
				break;
			}
			implPath = pathElements[1];
			relationship = targetEntity.getRelationship(pathElements[0]);
			// The superclass relationship is accepted only if its target's link equals the path
			// element, i.e. the path names the super entity directly.
			if (relationship == null) {
				relationship = targetEntity.getSuperRelationship();
				if (relationship != null) {
					nextEntity = Info.byReference(relationship, "_target");
					if (nextEntity == null || ! nextEntity.getLink().equals(pathElements[0])) {
					relationship = null;
					}
				}
			}
			if (relationship != null) {
				nextEntity = Info.byReference(relationship, "_target");
			} else {
				nextEntity = null;
			}
			targetEntity = nextEntity;
		}
		// A mapping that leads back to this entity counts as no mapping.
		if (targetEntity == (this)) {
			targetEntity = null;
		}
		return targetEntity;
	}
	/**
	Given a mapping implname, is the mapped type of the attribute's entity the same as the target?
	@param path the mapping implname
	@return true if the entity of the mapped path is that of the target, false if not or no mapping.
	*/
	public boolean isMappedType(String path, 	
	Info targetEntity, Info relType, Info relationship) {
		Info targetEntityInstance = (Info) this;
		Info nextEntity = null;
		Info nextRelationship = null;
		Info outerRel = relationship;
		String implPath = path;
							// a mapped path also supports chaining.
		String pathElements[] = null;
		while (targetEntityInstance != null) {
			pathElements = Info.parseOutPathStart(implPath, true);
			if (pathElements == null) {
				// Once the path is consumed, the result is whether the entity reached is the
				// target itself.
				return (targetEntityInstance == targetEntity);
			}
			implPath = pathElements[1];
			nextRelationship = targetEntityInstance.getRelationship(pathElements[0]);
			if (nextRelationship == null) {
				nextRelationship = targetEntityInstance.getSuperRelationship();
				if (nextRelationship != null) {
					nextEntity = Info.byReference(nextRelationship, "_target");
					if (nextEntity == null || ! nextEntity.getLink().equals(pathElements[0])) {
						nextRelationship = null;
					}
				}
			}
			// Stepping through the relationship being followed, or an unknown name, ends the walk
			// and gives false.
			if (nextRelationship != null && nextRelationship != outerRel) {
				nextEntity = Info.byReference(nextRelationship, "_target");
				// without a parent relationship, reaching the parent type ends the walk
				if (outerRel == null) {
					// Without an outer relationship, reaching relType ends the walk, which then
					// gives false.
					targetEntityInstance = (nextEntity == relType) ? null : nextEntity;
				}
				else {
					targetEntityInstance = nextEntity;
				}
			} else {
			targetEntityInstance = null;
			}
		}
		return false;
	}
	/**
	@param pathAttributeInstance the attribute
	@return true if the attribute refers to another attribute, false if not
	*/
	public static boolean isMappedAttribute(Info pathAttributeInstance) {
		// An impl name containing a dot is treated as a path through relationships.
		return (pathAttributeInstance != null && pathAttributeInstance.getImplName() != null && 
		(pathAttributeInstance.getImplName()).indexOf(".") != -1);
	}
	/**
	Is the attribute a key of this entity, directly or through a mapped key attribute?
	*/
	public boolean isTestKey(Info formType, 
	Info attributeInstance, int ctx, Processor processor) {
		Info keyInfo = findLink("_key");
		// Direct membership in _key is checked first; mapped keys are checked only when that
		// fails.
		return 
			keyInfo != null && ((keyInfo.indexOfReference(attributeInstance) != -1) ||
				isMappedTestKey(keyInfo, formType, attributeInstance, ctx, processor));
	}
	/**
	Is the attribute the mapping target of one of the key attributes?
	*/
	public boolean isMappedTestKey(Info keyInfo, Info formType, Info attributeInstance, int ctx, Processor processor) {
		int count = keyInfo.size();
		Info thisMappedAttribute = null;
		for (int i = 0; i < count; i++) {
			thisMappedAttribute = keyInfo.find(i);
			thisMappedAttribute = Info.byReference(thisMappedAttribute);
			Info targetMappedAttribute = null;
			if (thisMappedAttribute != null) {
				// Key attributes are resolved through formType's mappings, not this entity's.
				targetMappedAttribute = formType.getMappedAttributeTarget(thisMappedAttribute, ctx, processor);
				if (attributeInstance == targetMappedAttribute) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	Given an entity, a relationship name, the target entity and the inverse relationship name,
	get the relationship.
	Outside the server a missing relationship is created in both directions.
	*/
	public static Info getRelationship(Info riEntity, String relFormName, Info targetEntity, String inverseFormName, int ctx, Processor processor) {
		Info relationshipInstance = null;
		// If any argument is null, nothing is looked up or created and null is returned.
		if (riEntity != null && relFormName != null && 
		targetEntity != null && inverseFormName != null) {
			relationshipInstance = riEntity.getRelationship(relFormName);
			// Inside the server a missing relationship stays null.
			if ((relationshipInstance == null) && ! processor.isInServer()) {
				relationshipInstance = (riEntity).setRelationship(relFormName, targetEntity, inverseFormName, true, ctx, processor);
			} 
		}
		return relationshipInstance;
	}
	/**
	Set the relationship, and with forward set also its inverse.
	*/
	public Info setRelationship(String relFormName, Info targetEntity, String inverseFormName, boolean forward, int ctx, Processor processor) {
		Info relationshipGroup = ((Info) this).get ("_relationship", null);
		Info elementaryRelationship = relationshipGroup.put(null, relFormName, new Info(), null);
					// record knowledge of target
		elementaryRelationship.addReference("_target", targetEntity, null);
		if (forward) {
			// forward is false on the inverse call, so creation stops after one level; the two
			// ends then reference each other under _relationship.
			Info inverseRelationship = targetEntity.setRelationship(inverseFormName, (Info) this, relFormName, false, ctx, processor);
			elementaryRelationship.addReference("_relationship", inverseRelationship, null);
			inverseRelationship.addReference("_relationship", elementaryRelationship, null);
		} 
		return elementaryRelationship;
	}
	/**
	@param ctx trace level
	@return the mapping target of this relationship if it is mapped, otherwise this relationship.
	*/
	public Info getMappedRelationship(int ctx, Processor processor) {
		Info retRel = (Info) this;
		// Relationships without a type or without a dotted impl name are returned as they are.
		Info instancePathEntity = Info.getType(retRel);
		if (instancePathEntity != null && 
		Info.isMappedAttribute(retRel)) {
			// a Mapped Attribute is an Attribute that indicates a path of impls vs a single name.
			retRel = instancePathEntity.getMappedAttributeTarget(retRel, ctx, processor);
		} 
		return retRel;
	}
	/**
	Get the target type of this relationship.
	If there is a link to a target type, use that.
	If the provided target type argument is not null, make a link.
	*/
	public Info getRelationshipTarget(Info thatEntity, int ctx, Processor processor) {
		Info.getType((Info) this);
		Info thisRel = getMappedRelationship(ctx, processor);
		Info targetEntity = null;
		if (thisRel != null) {
			targetEntity = thisRel.findLink("_target");
			if (targetEntity == null) {
				if (thatEntity != null) {
					targetEntity = ((Info) this).addReference("_target", thatEntity, null);
				}
			}
		}
		// The _target link is dereferenced; null stays null.
		return byReference(targetEntity);
	}
	/**
	Is the relationship name a placeholder name known as a relationship implname of this
	element's type?
	*/
	public boolean isPlaceholderRelationshipName(String relationshipName, int ctx, Processor processor) {
		boolean isPhldr = false;
		Info riEntity = null;
		// Only names containing "unknown" in any letter case, e.g. "UnknownRel", are considered
		// placeholders.
		if (InfoEntity.isPlaceholderRelationshipName_Workaround(relationshipName)) {
			riEntity = Info.getType((Info) this);
							// check if the relationship name is known
			if (riEntity != null) {
				isPhldr = riEntity.getByImplName("_relationship", relationshipName) != null;
			}
			if (isPhldr) {
				String data = isPhldr ? "true" : "false";
				if (processor.isTraceOn()) {
					processor.reportTrace(
						"TF_LOG_TRACE_PLCHLDR_REL", riEntity != null ? riEntity.getLink() : null, getLink(), data, null, relationshipName, ctx, _log);
				} 
			}
		} 
		return isPhldr;
	}
	/**
	Get the super entity, the target of the superclass relationship.
	*/
	public Info getSuper(int ctx, Processor processor) {
		Info superRelationship = getSuperRelationship();
		Info superEntity = null;
		if (superRelationship != null) {
			// With a null argument no _target link is created when it is missing.
			superEntity = superRelationship.getRelationshipTarget(null, ctx, processor);
		}
			String data = superRelationship != null ? superRelationship.getLink() : null;
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_SUPER", 
			getLink(), data, ":", null, 
			superEntity != null ? superEntity.getLink() : null, ctx, _log);
		} 
		return superEntity;
	}
	/**
	Get the subtype referenced by the first entry of the _subclass group.
	If that is "organization" or missing, the last entry is used.
	*/
	public Info getSubtype(int ctx, Processor processor) {
		Info subtypeGroup = findLink("_subclass");
		Info subtype = null;
		if (subtypeGroup != null && subtypeGroup.size() > 0) {
			subtype = Info.byReference(subtypeGroup.find(0));
						// workaround for organization
			if (! getSubtype_Workaround(subtype)) {
				subtype = Info.byReference(subtypeGroup.find(subtypeGroup.size() - 1));
			}
		} 
		return subtype;
	}
	/**
	Is the entity check an interface of this entity
	*/
	public boolean isInterface(Info ifcEntity, int ctx, Processor processor) {
		boolean isIfcEntity = false;
		if (ifcEntity != null) {
			isIfcEntity = isInterface(ifcEntity.getImplName(), ctx, processor);
		} 
		return isIfcEntity;
	}
	/**
	Is the entity implName check an interface of this entity
	*/
	public boolean isInterface(String ifcImplNameEntity, int ctx, Processor processor) {
		boolean isIfc = false;
		if (ifcImplNameEntity != null) {
			Info ifcsInfo = findLink("_interfaces");
			if (ifcsInfo != null) {
				int count = ifcsInfo.size();
				for (int i = 0; i < count; i++) {
					Info thisInfo = ifcsInfo.find(i);
					// Interfaces are matched against each entry's value.
					if (ifcImplNameEntity.equals(thisInfo.getValue())) {
						isIfc = true;
						break;
					} 
				}
			}
		} 
		String data = isIfc ? "OK" : null;
		if (processor.isTraceOn()) {
			processor.reportTrace(
				"TF_LOG_TRACE_IS_IFC", 
			null, getLink(), data, null,ifcImplNameEntity, ctx, _log);
		} 
		return isIfc;
	}
	/**
	Given an entity targeted by a relationship of this entity, get that relationship.
	Reports if no such relationship is found.
	*/
	public Info getRelationshipByTarget(Info otherThatEntity, int ctx, Processor processor) {
		Info relationshipGroup = findLink("_relationship");
		Info foundRelationship = null;
		if (otherThatEntity != null) {
			String targetFormName = otherThatEntity.getLink();
			if (relationshipGroup != null) {
				int count = relationshipGroup.xSize();
				for (int i = 0; i < count; i++) {
					Info thisRelationship = relationshipGroup.xFind(i);
					// Targets are compared by identity, and the first match is returned.
					if (Info.byReference(thisRelationship, "_target") == otherThatEntity) {
						foundRelationship = thisRelationship;
						break;
					} 
				}
			}
			if (foundRelationship == null) {
				// The warning is also reported when this entity has no _relationship group.
				processor.report(
					"TF_LOG_TRACE_TYPE_REL_NOT_FOUND", 
					new StringBuffer().append("warning :relationship not found").append(getLink()).
					append(" ").append(targetFormName).toString(), 
					ctx, _log);
			} 
		}
		return foundRelationship;
	}
	/**
	Given a relationship name, get the Relationship of this Entity.
	*/
	public Info getRelationship(
	String relFormName) {
		return ((Info) this).find(composePath("_relationship", relFormName));
	}
	/**
	@param relationshipName the relationship name
	@return the inverse relationship of the named relationship.
	*/
	public Info getInverseRelationship(String relationshipName) {
		if (relationshipName != null) {
			Info relInfo = getRelationship(relationshipName);
						// is _relationship defined on this class?	
			if (relInfo != null) {
				return Info.byReference(relInfo, "_relationship");
			} 
		}
		return null;
	}
	public String getInverseRelationshipName(String relationshipName) {
		Info thisRel = getInverseRelationship(relationshipName);
		if (thisRel != null) {
			return thisRel.getLink();
		} 
		return null;
	}
	/**
	Traverse the linked relationships to find one with the specified target.
	If targetType is null, any relationship is accepted.
	*/
	public Info getLinkedRelationship(Info targetType, int ctx, Processor processor) {
		Info retRel = null;
		Info thisRel = Info.byReference((Info) this, "_relationship");
		Info metaRel = Info.getType(thisRel);
		boolean metaRelFound = false;
		if (metaRel != null) {
			Info linkedRelGroup = metaRel.findLink("_linked");
			Info linkedTarget = Info.byReference(thisRel, "_target");
			if (linkedRelGroup != null) {
				int count = linkedRelGroup.size();
				for (int i = 0; i < count; i++) {
					metaRelFound = false;
					retRel = Info.byReference(linkedRelGroup.find(i));
					Info retRelTarget = Info.byReference(retRel, "_target");
					// Any entry after the first is accepted once its target matches; the first
					// entry must also differ from this relationship, and its linked target must
					// not have targetType as an interface.
					if ((targetType == null || targetType == retRelTarget) && (retRel != thisRel
							&& (linkedTarget == null || ! linkedTarget.isInterface(targetType, ctx, processor)) || i > 0)) {
						metaRelFound = true;
					} 
					if (processor.isTraceOn()) {
						String data = Info.composePath(thisRel != null ? thisRel.getLink() : "", targetType != null ? targetType.getLink() : "");
						processor.reportTrace(
							"TF_LOG_TRACE_GET_LINKED_REL", 
							linkedTarget != null ? linkedTarget.getLink() : null, data, 
							metaRelFound ? "OK" : null, 
							retRelTarget != null ? retRelTarget.getLink() : null, 
							retRel != null ? retRel.getLink() : null, ctx, _log);
					} 
					if (metaRelFound) {
						return retRel;
					} 
					// Reset so that a loop without a match returns null.
					retRel = null;
				}
			}
		}
		return retRel;
	}
	/**
	Get the superclass relationship.
	*/
	public Info getSuperRelationship() {
		return Info.byReference((Info) this, "superclass");
	}
	/**
	Is the superclass relationship itself named "superclass"?
	*/
	public boolean isVirtualSuperRelationship() {
		Info superRel = getSuperRelationship();
		if (superRel != null && "superclass".equals(superRel.getLink())) {
			return true;
		} 
		return false;
	}
	/**
	Get the implementation name of this entity's element matching the given element,
	or the given element's link if there is none.
	*/
	public String getImplName(Info attribute) {
		String implName = attribute.getLink();
		String groupName = attribute.getParentLink();
		if (groupName != null) {
			// This entity's element with the same group and link supplies the impl name; without
			// one, the attribute's link is used.
			Info thisAttribute = ((Info) this).find(composePath(groupName, implName));
			if (thisAttribute != null) {
				implName = thisAttribute.getImplName();
			}
		}
		return implName;
	}
	/**
	Given an implementation name, get an Entity.
	Search the implementation group of the root, then the entity group,
	caching the result in the implementation group.
	*/
	public static Info getTypeByImplName(String implName, int ctx, Processor processor) {
		Info implGroup = InfoEntity.getImplementationGroup();
		// The implementation group caches hits only, so a name that is not found is searched again
		// on every call.
		Info entity = Info.byReference(implGroup, implName);
		if (entity == null) {
			entity = InfoEntity.getRoot().getByImplName("_entity", implName);
			if (entity != null) {
				implGroup.addReference(implName, entity, null);
			} 
		}
		return entity;
	}
	public Info getByImplName(String groupName, String implName) {
		if (implName != null) {
			Info thisInfo = findLink(groupName);
			if (thisInfo != null) {
				int count = thisInfo.size();
				Info foundInfo = null;
				for (int i = 0; i < count; i++) {
					foundInfo = thisInfo.find(i);
					// The first match in group order is returned.
					if (implName.equals(foundInfo.getImplName())) {
						return foundInfo;
					}
				}
			}
		}
		return null;
	}
	public Info getBySelfImplName(String groupName, String implName) {
		if (implName != null) {
			Info thisInfo = findLink(groupName);
			if (thisInfo != null) {
				int count = thisInfo.size();
				Info foundInfo = null;
				for (int i = 0; i < count; i++) {
					foundInfo = thisInfo.find(i);
					if (implName.equals(foundInfo.getSelfImplName())) {
						return foundInfo;
					}
				}
			}
		}
		return null;
	}
	public Info getMappedByImplName(String groupName, String implName, int ctx, Processor processor) {
		Info foundInfo = null;
		if (implName != null) {
			// A match on the element's own impl name wins; otherwise the impl name its mapping
			// leads to is tried, and the element itself, not the target, is returned.
			foundInfo = getBySelfImplName(groupName, implName);
			if (foundInfo == null) {
				Info thisInfo = findLink(groupName);
				if (thisInfo != null) {
					int count = thisInfo.size();
					Info foundInfo1 = null;
					for (int i = 0; i < count; i++) {
						foundInfo = thisInfo.find(i);
						foundInfo1 = getMappedAttributeTarget(foundInfo, ctx, processor);
						if (foundInfo1 != null && implName.equals(foundInfo1.getImplName())) {
							return foundInfo;
						}
						foundInfo = null;
					}
				}
			}
		}
		return foundInfo;
	}
	/**
	Get the actual implname.
	Without a value this is the link, for "_none" it is null,
	otherwise the value or the part of it after '$'.
	*/
	public String getImplName() {
		// For value "acct$ACCOUNT_ID" this gives "ACCOUNT_ID"; "_none" gives null, and no value
		// gives the link.
		String implName = getValue();
		if (implName == null) {
			implName = getLink();
		}
		else if ("_none".equals(implName)) {
			implName = null;
		}
						// handle values of the form a$b
		else {
			int dIndex = implName.indexOf("$");
			if (dIndex != -1) {
				if (dIndex < implName.length()) {
					implName = implName.substring(++dIndex);
				}
				else if (dIndex > 0) {
					implName = implName.substring(0, dIndex);
				}
				// have to resort to link
				else {
					implName = getLink();
				}
			}
		}
		return implName;
	}
	/**
	Get the non-mapped implname.
	Without a value this is the link, for "_none" it is null,
	otherwise the value or the part of it before '$'.
	*/
	public String getSelfImplName() {
		// For value "acct$ACCOUNT_ID" this gives "acct"; a value starting with '$' falls back to
		// the link.
		String implName = getValue();
		if (implName == null) {
			implName = getLink();
		}
		else if ("_none".equals(implName)) {
			implName = null;
		}
						// handle values of the form a$b
		else {
			int dIndex = implName.indexOf("$");
			if (dIndex != -1) {
				if (dIndex > 0) {
					implName = implName.substring(0, dIndex);
				}
				// have to resort to link
				else {
					implName = getLink();
				}
			}
		}
		return implName;
	}
	/**
	<p>Get the value element of the attribute's domain, or of the attribute itself
	if it has no domain.</p>
	@return Info
	*/
	public Info getAttributeValue(String fullEntityPathValue) {
		// Attributes without a _domain reference look up values on themselves.
		Info domain = Info.byReference((Info) this, "_domain");
		if (domain == null) {
			domain = (Info) this;
		}
		Info valueInfo =  domain
			.find(composePath("_value", fullEntityPathValue));
		return valueInfo;
	}
	public boolean isOptional() {
		return false;
	}
	static private boolean isPlaceholderRelationshipName_Workaround(String relationshipName) {
		return (relationshipName != null) ? 
			(relationshipName.toLowerCase().indexOf("unknown") != -1) : false;
	}
	static private boolean getSubtype_Workaround(Info subtype) {
		if (subtype != null && ! "organization".equals(subtype.getLink())) {
			return true;
		}
		return false;
	}
}
