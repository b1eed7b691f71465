/*
 * Manages instances in a model built from Info nodes: it creates them, finds them, walks and
 * removes their relationships, and reads or sets their subtype, routing key, data instance and
 * user-related values. An instance keeps its type as a "_type" reference, its links in
 * "_relationship" groups whose entries are references to other instances, and its attributes,
 * including "_routingKey", under "_attribute". The Processor passed to nearly every method
 * supplies the variable table, the default instance group, the routing map and tracing. Creation
 * links both sides of a relationship through the Relationship class. Removal clears the super
 * instance, the routing map, both sides of each relationship and every variable entry before the
 * node itself is removed.
 */
package com.quaretec.shr.tf.model;

import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.process.operation.Assign;
import com.quaretec.shr.tf.process.operation.Path;
import com.quaretec.shr.tf.process.operation.Relationship;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Vector;

public class InfoInstance extends InfoOperator {

	/**
	 * Shared logger that every report and reportTrace call in this class passes to the processor.
	 */
	protected static Object _log = Reporter.getLog(InfoInstance.class);

	/**
	 * Matches by object identity against this instance's own type only, so a supertype or an
	 * implemented interface gives false; getInstance below does accept those.
	 */
	public boolean checkType(Info type, int level, Processor processor) {
		if ((type != null) && (type == getType((Info)this))) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves one instance set by path from instance's set and another from sourceInstance's set,
	 * then applies the operator named by the operation's "_operation" value to the two sets. The
	 * result is whatever InfoOperator.evaluate returns.
	 */
	public static boolean setComparison(Info script, Info instance,
																					Info operation, Info sourceInstance,
																					Info variableTable, Info instanceGroup,
																					Info session, int level,
																					Processor processor,
																					InfoModificationLog modificationLog) {
		Info instanceSet1 = Path.getInstanceSetByPath(script, operation,
																									Path.getInstanceSet(instance, processor),
																									sourceInstance, instanceGroup, true,
																									session, level, processor, modificationLog);
		Info instanceSet2 = Path.getInstanceSetByPath(script, operation,
																									Path.getInstanceSet(sourceInstance, processor),
																									sourceInstance, instanceGroup, true,
																									session, level, processor, modificationLog);
		if (!InfoOperator.evaluate(operation.getValue("_operation"), instanceSet1,
															 instanceSet2)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null and reports a warning when type is null; otherwise the new instance always gets
	 * a "_type" reference to type.
	 */
	public static Info newInstance(Info body, Info type, Info instanceGroup,
																 String superVariableType, boolean bWithSuper, int level,
																 Processor processor, InfoModificationLog modificationLog) {
		Info instance = null;
		if (type != null) {
			// Inside a group the instance gets a generated unique name such as "order3"; without a
			// group it is a detached node that is not added anywhere.
			if (instanceGroup != null) {
				instance = instanceGroup.add(getInstanceName(instanceGroup, type), modificationLog);
			}
			else {
				instance = new Info();
			}
			instance.addReference("_type", type, modificationLog);
			if (body != null) {
				// The body's first indexed "_variable" names the variable that will hold the new
				// instance.
				Info variable = body.firstIndexed("_variable");
				if (variable != null) {
					Assign.assignToVariable(variable.getValue(), instance, true, false,
																	level, processor, modificationLog);
				}
			}
			if (bWithSuper) {
				// bCreate is true, so the super instance is created when the type has a super
				// relationship; it stays null when the type has none.
				Info superInstance = InfoInstance.getSuperInstance(instance, type, true,
																											 level, processor);
				if (superVariableType != null) {
					Assign.assignToVariable(superVariableType, superInstance, true, false,
																	level, processor, modificationLog);
				}
			}
		}
		if (instance != null) {
			// Script processors keep their own record of the instances that a script creates.
			if (processor instanceof ScriptProcessor) {
				((ScriptProcessor)processor).addScriptInstance(instance);
			}
			if (processor.isTraceOn()) {
				// type cannot be null here, because instance is only non-null when type was given.
				processor.reportTrace("TF_LOG_TRACE_NEW_INST", type.getLink(),
															instance.getLink(), "=", null, "_new", level, _log);
			}
		}
		else {
			processor.report("TF_LOG_NEW_INST_WARN",
											 "warning :_type = " + ((type != null) ? type.getLink() : "?"),
											 level, _log);
		}
		return instance;
	}

	/**
	 * Follows the type's super relationship from the instance; returns null when the type declares
	 * none, or when nothing is related and bCreate is false.
	 */
	public static Info getSuperInstance(Info instance, Info type, boolean bCreate,
																			int level, Processor processor) {
		Info superRelationship = type.getSuperRelationship();
		Info superInstance = null;
		if (superRelationship != null) {
			superInstance = instance.getRelated(superRelationship, bCreate, true, level,
																					processor);
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_SUPER_INSTANCE", type.getLink(),
														(((superRelationship != null) ? superRelationship.getLink() :
															"?") + "_" + instance.getLink()), ":", null,
														((superInstance != null) ? superInstance.getLink() :
														 null), level, _log);
		}
		return superInstance;
	}

	/**
	 * Re-resolves the instance by the operand's path only when attributeLink is null, equals the
	 * operand's link, or is "_from"; in every other case, including a null operand, the instance
	 * passed in comes back unchanged.
	 */
	public static Info getInstance(Info script, Info operand, String attributeLink,
																 Info instance, Info session, int level,
																 Processor processor,
																 InfoModificationLog modificationLog) {
		if (operand != null) {
			String operandName = operand.getLink();
			if ((attributeLink == null) || attributeLink.equals(operandName) ||
					"_from".equals(attributeLink)) {
				instance = Path.getInstanceByPath(script, operand, instance, null,
																					session, level, processor, modificationLog);
			}
		}
		return instance;
	}

	/**
	 * Picks one instance of type by a cyclic offset within an optional 1-based window [inFrom,
	 * to]. The candidates come from the named variable, else from the parent's named relationship
	 * group, else from the processor's instance group.
	 */
	public static Info getInstance(Info type, String subtypeName,
																 String variableName, Info parentInstance,
																 String relationshipName, int inOffset, int inFrom,
																 int to, int level, Processor processor) {
		Info instance = null;
		Info instanceGroup =
			(variableName != null) ?
			processor.getVariable(variableName) :
			((parentInstance != null) && (relationshipName != null)) ?
			parentInstance.find(Info.composePath("_relationship",
																					 relationshipName)) :
			processor.getInstanceGroup();
		// Converts the inclusive 1-based end to 0-based; a to of 0 becomes -1, which means there
		// is no window.
		to--;
		int from = (inFrom == 0) ? 0 : inFrom - 1;
		// Example: inFrom 2, to 4, inOffset 5 gives from 1, to 3, a window of 3 and offset 1 + 5 %
		// 3 = 3. With to 0 the offset is simply from + inOffset. A negative inOffset keeps its
		// sign under %, and the search is then skipped.
		int offset = from +
			((to == -1) ? inOffset : inOffset % (to - from + 1));
		int finalOffset = -1;
		int size = 0;
		// When no group is found or the offset is negative, the loop never runs and the method
		// returns null.
		if ((instanceGroup != null) && (offset >= 0)) {
			Vector instances = new Vector(2, 2);
			int n = instanceGroup.size();
			for (int i = 0; i < n; i++) {
				instance = instanceGroup.find(i);
				if ((variableName != null) ||
						((parentInstance != null) && (relationshipName != null))) {
					instance = Info.byReference(instance);
				}
				if (instance != null) {
					Info instanceType = Info.getType(instance);
					// Instances whose type is marked as a superclass are never candidates
					// themselves; a match through a subclass is used instead.
					if ((instanceType != null) && !"true".equals(instanceType.getValue("_superclass"))) {
						boolean isSuper = false;
						// A candidate matches when no type is asked for, when its type is the
						// same, when its type's super is the requested type, or when its type
						// implements the requested type as an interface. isSuper is assigned only
						// in the third case, because the earlier tests short-circuit.
						if ((instanceType != null) &&
								((type == null) || (type == instanceType) ||
								 ((isSuper = (type == instanceType.getSuper(level,
																														processor))) ||
									instanceType.isInterface(type, level, processor))) &&
								InfoInstance.checkSubtype(instance, subtypeName)) {
							if (isSuper) {
								// When matched through the supertype, the candidate is replaced by
								// its super instance, which is created if it is missing.
								instance = Info.getSuperInstance(instance, instanceType, true, level,
																								 processor);
							}
							instances.add(instance);
						}
					}
				}
			}
			size = instances.size();
			if (size > 0) {
				if (offset < 0) {
					offset = 0;
				}
				// The offset wraps around the number of matches. Example: 3 matches and an offset
				// of 3 select index 0.
				finalOffset = offset % size;
				instance = (Info)instances.get(finalOffset);
			}
			else {
				// Clears the loop variable, which would otherwise still hold the last scanned
				// entry.
				instance = null;
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_INST",
														(variableName != null) ?
														variableName :
														((parentInstance != null) ?
														 Info.composePath(parentInstance.getLink(),
																							(relationshipName !=
																							 null) ? relationshipName : "?") :
														 null),
														((type != null) ? type.getLink() : "") +
														((subtypeName != null) ?
														 "(" + subtypeName + ")" : "") + " " +
														Integer.toString(inOffset) + "[" +
														Integer.toString(from) + "(" +
														Integer.toString(inFrom) + ")" + "," +
														Integer.toString(to) + "]" + " -> " +
														Integer.toString(offset) + "[" +
														Integer.toString(size) + "] -> " +
														Integer.toString(finalOffset), ":", null,
														((instance != null) ? instance.getLink() :
														 null), level, _log);
		}
		return instance;
	}

	/**
	 * Returns the resolved first entry of the "_linkedInstance" variable, or null when the
	 * variable is missing or empty.
	 */
	public static Info getLinkedInstance(Processor processor) {
		Info linkedInstanceVariable = processor.getVariable("_linkedInstance");
		if ((linkedInstanceVariable != null) && (linkedInstanceVariable.size() > 0)) {
			return Info.byReference(linkedInstanceVariable.find(0));
		}
		return null;
	}

	/**
	 * "_ignore" and two absent subtypes always pass, and exactly one absent subtype fails. Two
	 * present subtypes pass when either is a string prefix of the other. Example: "a.b" with "a"
	 * passes, and "ab" with "ac" fails; the test is plain startsWith, so "ab" with "abc" passes
	 * too.
	 */
	public static boolean checkSubtype(Info instance, String subtypeName) {
		boolean isOk = true;
		String instanceSubtypeName = instance.getValue("_subtype");
		if (!"_ignore".equals(subtypeName) &&
				((subtypeName != null) || (instanceSubtypeName != null))) {
			if ((subtypeName != null) && (instanceSubtypeName != null)) {
				isOk = subtypeName.startsWith(instanceSubtypeName) ||
					instanceSubtypeName.startsWith(subtypeName);
			}
			else {
				isOk = false;
			}
		}
		return isOk;
	}

	/**
	 * Only narrows a subtype. The new name is stored when none is set, or when it strictly extends
	 * the current one. Example: current "a" with new "a.b" is replaced, while new "b" or "a"
	 * leaves "a" in place.
	 */
	public static void setSubtype(Info instance, String subtypeName) {
		if ((instance != null) && (subtypeName != null) &&
				!"_ignore".equals(subtypeName)) {
			String instanceSubtypeName = instance.getValue("_subtype");
			if ((instanceSubtypeName == null) ||
					(subtypeName.startsWith(instanceSubtypeName) &&
					 !subtypeName.equals(instanceSubtypeName))) {
				instance.replaceValue("_subtype", subtypeName, null);
			}
		}
	}

	/**
	 * Requires a ScriptProcessor. The XOP's "_subtype" wins over the instance's, and an XOP value
	 * of "_ignore" returns null without reading the instance.
	 */
	public static String getSubtype(Info instance, Processor processor) {
		Info xop = ((ScriptProcessor)processor).getXOP();
		String subtypeName = (xop != null) ? xop.getValue("_subtype") : null;
		if ("_ignore".equals(subtypeName)) {
			return null;
		}
		if (subtypeName != null) {
			return subtypeName;
		}
		return (instance != null) ? instance.getValue("_subtype") : null;
	}

	/**
	 * Reads back the counter that getInstanceName appends, so "order3" gives 3. Integer.parseInt
	 * throws NumberFormatException when the suffix is not a decimal integer.
	 */
	public static int getInstanceIndex(Info instance) {
		return Integer.parseInt(getInstanceIndexString(instance));
	}

	public static String getInstanceIndexString(Info instance) {
		return Info.getNumericSuffix(instance.getLink());
	}

	/**
	 * Turns a relationship whose target is an interface into the concrete relationship of this
	 * instance's type. A "_mapped" reference, when present, is used in place of inRelationship.
	 */
	public Info getRealRelationship(Info inRelationship, int level,
																	Processor processor) {
		boolean isMapped = true;
		Info relationship = Info.byReference(inRelationship, "_mapped");
		if (relationship == null) {
			relationship = inRelationship;
			isMapped = false;
		}
		Info interfaceType = byReference(relationship, "_target");
		// A target that is not an interface returns the relationship unchanged, whether it is the
		// mapped one or the original.
		if ((interfaceType != null) &&
				"true".equals(interfaceType.getValue("_interface"))) {
			String interfaceImplName = relationship.getImplName();
			Info instanceRelationshipGroup = findLink("_relationship");
			if (instanceRelationshipGroup != null) {
				Info type = getType((Info)this);
				if (type != null) {
					if (isMapped) {
						// For a mapped relationship, the candidate is this type's relationship
						// with the same name as the relationship passed in.
						return
							getDerivedRelationship(type.getRelationship(
																															inRelationship.getLink()),
																						 interfaceType, interfaceImplName, level,
																						 processor);
					}
					else {
						// Without a mapping, this instance's existing relationship groups are
						// tried in order, and the first whose type-level relationship targets an
						// implementation of the interface wins.
						int n = instanceRelationshipGroup.size();
						for (int i = 0; i < n; i++) {
							relationship = getDerivedRelationship(type.getRelationship(instanceRelationshipGroup.find(i).getLink()),
																										interfaceType, interfaceImplName, level,
																										processor);
							if (relationship != null) {
								return relationship;
							}
						}
					}
				}
			}
			// Null when this instance has no relationship groups, has no type, or no group fits
			// the interface.
			return null;
		}
		return relationship;
	}

	/**
	 * Accepts the relationship only when its target type implements interfaceType. If the
	 * relationship has no impl name yet, its value is first set to the interface impl name, "#",
	 * then the target's impl name.
	 */
	protected Info getDerivedRelationship(Info relationship, Info interfaceType,
																				String interfaceImplName, int level,
																				Processor processor) {
		if (relationship != null) {
			Info targetType = byReference(relationship, "_target");
			if ((targetType != null) &&
					targetType.isInterface(interfaceType, level, processor)) {
				if (relationship.getImplName() == null) {
					// The relationship is a type-level node shared by every instance of the type,
					// so the write is made under its monitor.
					synchronized (relationship) {
						relationship.setValue(interfaceImplName + "#" + targetType.getImplName());
					}
				}
				return relationship;
			}
		}
		return null;
	}

	/**
	 * Tries a direct lookup first. For a plain read with bResolveLinked set, a miss then falls
	 * back to the first matched many-to-many linking group, using its referenced base relationship
	 * and its optional "_attribute"/"_role" filter.
	 */
	public Info getRelated(Info relationship, boolean bCreate,
												 boolean bResolveLinked, int level, Processor processor) {
		Info related = null;
		Info baseRelationship = null;
		String roleAttributeName = null;
		String role = null;
		if (relationship != null) {
			related = getRelated(relationship, null, bCreate, level,
													 processor);
			if (bResolveLinked && (related == null) && !bCreate) {
				Info linkingGroup =
					Relationship.getMatchedM2MRelationshipLinkingGroup(level,
																														 processor);
				if ((linkingGroup != null) && (linkingGroup.xSize() > 0)) {
					linkingGroup = linkingGroup.xFind(0);
					baseRelationship = Info.byReference(linkingGroup);
					if (baseRelationship != null) {
						Info roleAttribute = Info.byReference(linkingGroup,
																									"_attribute");
						if (roleAttribute != null) {
							// The role is read only when a role attribute exists; with both left
							// null, getRelatedByRole returns the first related entry.
							roleAttributeName = roleAttribute.getLink();
							role = linkingGroup.getValue("_role");
						}
						related = InfoInstance.getRelatedByRole((Info)this, related,
																										baseRelationship,
																										roleAttributeName, role, level,
																										processor);
					}
				}
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_REL", getLink(),
														((relationship != null) ? relationship.getLink() : null),
														"(" +
														((baseRelationship != null) ?
														 baseRelationship.getLink() : "") + " " +
														((roleAttributeName != null) ?
														 roleAttributeName : "") + " = " +
														((role != null) ? role : "") + ") : ", null,
														((related != null) ? related.getLink() : null),
														level, _log);
		}
		return related;
	}

	/**
	 * A given relationship's link overrides relationshipName. The first entry of the instance's
	 * group for that name is returned, resolved to its target.
	 */
	public Info getRelated(Info relationship, String relationshipName,
												 boolean bCreate, int level, Processor processor) {
		boolean isCreated = false;
		if (relationship != null) {
			relationshipName = relationship.getLink();
		}
		Info related = null;
		Info relationshipGroup = ((Info)this).getRelationship(relationshipName);
		// An existing but empty group also falls through to the primary-relationship fallback
		// below.
		if ((relationshipGroup != null) && (relationshipGroup.xSize() >= 1)) {
			related = Info.byReference(relationshipGroup.xFind(0));
		}
		else if (relationship != null) {
			// For primaryAddress, primaryEmailAddress and primaryTelephone, this searches the base
			// group (addresses, emailAddresses, telephones) for the entry whose primaryFlag is
			// "1".
			Object ret[] = getPrimaryBaseRelationship_Workaround(relationship);
			if (ret != null) {
				related =
					InfoInstance.getRelatedByRole((Info)this, related, (Info)ret[0], (String)ret[1],
																				(String)ret[2], level, processor);
			}
		}
		// Creation runs only after both lookups miss; isCreated switches the trace separator from
		// ":" to "=".
		if ((related == null) && bCreate) {
			related = createRelated(relationshipName, level, processor);
			if (related != null) {
				isCreated = true;
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_REL", getLink(),
														relationshipName,
														isCreated ? "=" : ":", null,
														((related != null) ? related.getLink() : null),
														level, _log);
		}
		return related;
	}

	/**
	 * Walks the multi-segment impl name of relationship hop by hop, starting from this instance.
	 * It returns {instance reached, name of last segment}; the instance is null when a hop finds
	 * nothing.
	 */
	public Object[] getRelatedDeep(Info relationship, String variableName,
																 int from, int to, int offset,
																 boolean bExisting, boolean bCreate,
																 boolean bResolveLinked,
																 boolean bDoLast, int level,
																 Processor processor) {
		Info instance = (Info)this;
		String refName = relationship.getImplName();
		String name = relationship.getLink();
		Info type = null;
		String ret[];
		do {
			Info sourceInstance = instance;
			// Each pass splits off the first segment. When parseOutPathStart returns null, refName
			// is the final segment and the loop ends after that pass.
			ret = Info.parseOutPathStart(refName, true);
			String relationshipName;
			if (ret != null) {
				relationshipName = ret[0];
				refName = ret[1];
				name = (refName != null) ? pathEnd(refName) : name;
			}
			else {
				// The final segment is looked up on the type reached by the previous hop; on a
				// first pass with no split, type is still null and the given relationship is kept.
				if (type != null) {
					relationship = type.getRelationship(refName);
				}
				relationshipName =
						(relationship != null) ? relationship.getLink() : null;
			}
			// Intermediate hops always run, but the final segment runs only with bDoLast. Without
			// it the caller gets the parent of the last hop together with the last segment's name.
			if (bDoLast || (ret != null)) {
				// With an offset, the final hop picks an instance of the relationship target
				// through getInstance, from the existing relationship group when bExisting is set
				// and otherwise from the variable or the processor group, and then links it.
				if ((ret == null) && (offset > -1)) {
					instance =
							InfoInstance.getInstance(relationship.getRelationshipTarget(null,
																																					level,
																																					processor),
																			 null, variableName,
																			 bExisting ? sourceInstance : null,
																			 bExisting ? relationshipName : null,
																			 offset, from, to, level, processor);
					if (instance != null) {
						Relationship.assignRelationshipExt(sourceInstance, relationship,
																							 instance, level, processor, null);
					}
				}
				else if (bExisting || (ret != null)) {
					Info sourceType = InfoInstance.getType(sourceInstance);
					if (sourceType != null) {
						relationship = sourceType.getRelationship(relationshipName);
						instance =
								sourceInstance.getRelated(relationship, bCreate, bResolveLinked, level,
																					processor);
					}
				}
				else if (bCreate) {
					instance = sourceInstance.createRelated(relationshipName, level,
																									processor);
				}
				if (instance == null) {
					processor.report("TF_LOG_GET_REL_DEEP_WARN",
													 "warning :" +
													 Reporter.compose(sourceInstance.getLink(),
																						(relationship != null) ?
																						relationship.getLink() : null, "->", "?",
																						name + "=" + name), level, _log);
					// Stops the walk at the first missing instance, so later segments are never
					// attempted.
					break;
				}
				type = InfoInstance.getType(instance);
			}
		} while (ret != null);
		return new Object[] { instance, name };
	}

	/**
	 * Depth-first collection of every instance reachable through relationships defined on each
	 * visited instance's type. References are appended to instanceSet, and a new set is made when
	 * none is given.
	 */
	public static Info getRelatedInstancesDeep(Info instanceSet, Info instance,
																						 boolean bExcludeParents,
																						 int level,
																						 Processor processor) {
		if (instanceSet == null) {
			instanceSet = new Info();
		}
		Info type = getType(instance);
		Info allRelationshipGroup = instance.findLink("_relationship");
		if ((type != null) && (allRelationshipGroup != null)) {
			int n1 = allRelationshipGroup.size();
			for (int i1 = 0; i1 < n1; i1++) {
				Info relationshipGroup = allRelationshipGroup.find(i1);
				String relationshipName = relationshipGroup.getLink();
				Info relationship = type.getRelationship(relationshipName);
				// With bExcludeParents, relationships flagged "_isParentRelationship" are not
				// followed, so the walk only goes down from the start instance.
				if ((relationship != null) &&
						(!bExcludeParents ||
						 !"true".equals(relationship.
														getValue("_isParentRelationship")))) {
					int n2 = relationshipGroup.xSize();
					for (int i2 = 0; i2 < n2; i2++) {
						Info relatedInstance = Info.byReference(relationshipGroup.xFind(i2));
						if ((relatedInstance != null) &&
								(instanceSet.indexOfReference(relatedInstance) == -1)) {
							instanceSet.appendReference(relatedInstance, null);
							if (processor.isTraceOn()) {
								processor.reportTrace("TF_LOG_TRACE_GET_RELS_DEEP",
																			instance.getLink(), relationshipName,
																			null, null,
																			relatedInstance.getLink(), level, _log);
							}
							getRelatedInstancesDeep(instanceSet, relatedInstance,
																			bExcludeParents, level, processor);
						}
					}
				}
			}
		}
		return instanceSet;
	}

	/**
	 * Creates an instance of the named relationship's target type in the processor's instance
	 * group, without body, super instance or modification log, and links it on both sides. Returns
	 * null when the type, the relationship or its target is missing.
	 */
	public Info createRelated(String relationshipName, int level,
														Processor processor) {
		Info related = null;
		Info type = InfoInstance.getType((Info)this);
		if (type != null) {
			Info relationship = type.getRelationship(relationshipName);
			if (relationship != null) {
				type = Info.byReference(relationship, "_target");
				if (type != null) {
					related = newInstance(null, type,
																processor.getInstanceGroup(), null,
																false, level, processor, null);
					if (related != null) {
						Relationship.
							assignRelationship((Info)this, relationshipName,
																 related, "both", level, processor,
																 null);
					}
				}
			}
		}
		return related;
	}

	/**
	 * Writes the role attribute onto relatedInstance only when it is not already in instance's
	 * group for relationship; existing members keep their role. Nothing is written when the role
	 * name or value is null.
	 */
	public static void setRelatedRole(Info relationship, Info instance,
																		Info relatedInstance,
																		String roleAttributeName,
																		String roleValue, int level,
																		Processor processor,
																		InfoModificationLog modificationLog) {
		boolean isRelated = false;
		Info relationshipGroup = instance.find(Info.composePath("_relationship",
																														relationship.getLink()));
		if ((relationshipGroup != null) && (relatedInstance != null)) {
			int n = relationshipGroup.xSize();
			for (int i = 0; i < n; i++) {
				if (relatedInstance == Info.byReference(relationshipGroup.xFind(i))) {
					isRelated = true;
					break;
				}
			}
		}
		if (!isRelated && (relatedInstance != null) &&
				(roleAttributeName != null) && (roleValue != null)) {
			Info.setInstanceAttribute(relatedInstance, roleAttributeName, roleValue,
																false, modificationLog);
		}
	}

	/**
	 * Returns the first resolved entry whose role attribute equals role; a null role name or role
	 * accepts the first non-null entry. Null when nothing matches, but the related argument comes
	 * back untouched when the group is missing.
	 */
	public static Info getRelatedByRole(Info instance, Info related,
																			Info relationship,
																			String roleAttributeName,
																			String role, int level,
																			Processor processor) {
		Info relationshipGroup =
				instance.getRelationship(relationship.getLink());
		if (relationshipGroup != null) {
			int n = relationshipGroup.xSize();
			for (int i = 0; i < n; i++) {
				related = Info.byReference(relationshipGroup.xFind(i));
				if ((related != null) &&
						((roleAttributeName == null) || (role == null) ||
						 role.equals(Info.
														 getAttributeValue(related, roleAttributeName,
																							 level, processor)))) {
					return related;
				}
				related = null;
			}
		}
		return related;
	}

	/**
	 * Returns the resolved first entry of the "_parentInstance" variable, or null when there is no
	 * variable table or the variable is missing or empty.
	 */
	public static Info getParentInstance(int level, Processor processor) {
		Info variableTable = processor.getVariableTable();
		Info parentInstanceVariable =
			(variableTable != null) ?
			variableTable.findLink("_parentInstance") : null;
		return ((parentInstanceVariable != null) &&
						(parentInstanceVariable.size() > 0)) ?
			Info.byReference(parentInstanceVariable.find(0)) : null;
	}

	/**
	 * Finds which relationship of this instance holds relatedInstance, compared by identity, and
	 * returns the type's relationship of the first group that contains it; null when none does.
	 */
	public Info getRelationshipByRelatedInstance(Info relatedInstance,
																							 int level,
																							 Processor processor) {
		Info type = getType((Info)this);
		Info allRelationshipGroup = findLink("_relationship");
		if ((type != null) && (allRelationshipGroup != null)) {
			int n1 = allRelationshipGroup.size();
			for (int i1 = 0; i1 < n1; i1++) {
				Info relationshipGroup = allRelationshipGroup.find(i1);
				int n2 = relationshipGroup.xSize();
				for (int i2 = 0; i2 < n2; i2++) {
					if (relatedInstance ==
							byReference(relationshipGroup.xFind(i2))) {
						return type.getRelationship(relationshipGroup.getLink());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Always returns true. The super instance is removed first by recursion, with bCreate false so
	 * that nothing is created on the way out.
	 */
	public static boolean removeInstance(Info instance, int level,
																			 Processor processor,
																			 InfoModificationLog modificationLog) {
		if (instance != null) {
			Info type = InfoInstance.getType(instance);
			if (type != null) {
				Info superInstance = InfoInstance.getSuperInstance(instance, type,
																													 false, level,
																													 processor);
				if (superInstance != null) {
					removeInstance(superInstance, level, processor, modificationLog);
				}
			}
			Info instanceGroup = instance.getParent();
			// A detached instance with no parent keeps its relationships and variable entries;
			// only its super instance is removed.
			if (instanceGroup != null) {
				removeInstanceFromRoutingMap(instance, level, processor);
				// All steps run under the group's lock. Relationships go first, on both sides, so
				// inverse entries on other instances are gone before the node is detached.
				synchronized (instanceGroup) {
					instance.removeAllRelationships(instanceGroup, level, processor,
																					modificationLog);
					removeInstanceFromAllVariables(instance, level, processor,
																				 modificationLog);
					instance.remove(modificationLog);
				}
			}
		}
		return true;
	}

	/**
	 * Clears the instance's routing key and each "_subscr_" subscription key from the processor's
	 * routing map; an instance without a stored routing key is left out of the map update.
	 */
	public static void removeInstanceFromRoutingMap(Info instance, int level,
																									Processor processor) {
		Info routingKey = instance.getRoutingKey();
		if (routingKey != null) {
			processor.setRoutingKey(null, null, routingKey.getValue(), level);
			Info subscrGroup = instance.findLink("_subscr_");
			if (subscrGroup != null) {
				int n = subscrGroup.xSize();
				for (int i = 0; i < n; i++) {
					Info subscrKey = subscrGroup.xFind(i);
					processor.setRoutingKey(null, subscrKey.getValue(),
																	routingKey.getValue(), level);
				}
			}
		}
	}

	/**
	 * Calls removeInstanceFromVariable for each entry of the processor's variable table; nothing
	 * happens without a table.
	 */
	public static void removeInstanceFromAllVariables(Info instance, int level,
																										Processor processor,
																										InfoModificationLog modificationLog) {
		Info variableTable = processor.getVariableTable();
		if (variableTable != null) {
			int n = variableTable.size();
			for (int i = 0; i < n; i++) {
				InfoInstance.removeInstanceFromVariable(instance,
																								variableTable.find(i).getLink(),
																								level, processor, modificationLog);
			}
		}
	}

	/**
	 * Drops the entries of the named variable that refer to the instance.
	 */
	public static void removeInstanceFromVariable(Info instance, String variableName,
																								int level, Processor processor,
																								InfoModificationLog modificationLog) {
		Info variableTable = processor.getVariableTable();
		Info variableMap = variableTable.get(variableName, modificationLog);
		variableMap.removeChildByReference(instance, modificationLog);
	}

	/**
	 * Uses the type's link followed by the first counter from 1 that has no available child.
	 * Example: with "order1" and "order2" present, "order3" is returned, and a freed "order1"
	 * would be reused. The loop only ends when a free name is found.
	 */
	public static String getInstanceName(Info instanceGroup, Info type) {
		String prefix = type.getLink();
		for (int i = 1; true; i++) {
			String name = prefix + Integer.toString(i);
			if (!Info.isAvailable(instanceGroup.findLink(name), null)) {
				return name;
			}
		}
	}

	/**
	 * Example of the built key: type "user", link "user1" and suffix "x" give "user? (user1)_x".
	 * The result is null when no key is stored and the instance has no type.
	 */
	public String getRoutingKey(String suffix) {
		// falls back to a key built from the type name and link when none is stored
		String key;
		Info routingKey = getRoutingKey();
		key = (routingKey != null) ? routingKey.getValue() : null;
		if (key == null) {
			String prefix = getRoutingKeyPrefix();
			if (prefix != null) {
				StringBuffer buffer = new StringBuffer(prefix).append("? (").append(getLink()).
					append(")");
				if (suffix != null) {
					buffer.append("_").append(suffix);
				}
				key = buffer.toString();
			}
		}
		return key;
	}

	/**
	 * Reads the stored key node at "_attribute" then "_routingKey"; its value is the key string.
	 */
	public Info getRoutingKey() {
		Info routingKey = null;
		Info attributeGroup = findLink("_attribute");
		if (attributeGroup != null) {
			routingKey = attributeGroup.findLink("_routingKey");
		}
		return routingKey;
	}

	/**
	 * The type's link is the prefix used both in setRoutingKey and in the fallback key.
	 */
	public String getRoutingKeyPrefix() {
		Info type = InfoInstance.getType((Info)this);
		if (type != null) {
			return type.getLink();
		}
		return null;
	}

	/**
	 * When this node is a reference, the key of the instance it points to is removed instead of a
	 * key on the reference.
	 */
	public void removeInstanceRoutingKey() {
		Info instance = Info.byReference((Info)this);
		Info key = ((instance != null) ? instance : (Info)this).getRoutingKey();
		if (key != null) {
			key.remove(null);
		}
	}

	/**
	 * A copy stores the given node, or a fresh empty Info when it is null, as the "_dataInstance"
	 * child and returns what replace stored. A reference stores only a link and returns the
	 * argument.
	 */
	public Info setDataInstance(Info dataInstance, boolean bReference) {
		if (!bReference) {
			dataInstance = ((Info)this).replace("_dataInstance",
														 (dataInstance != null) ? dataInstance : new Info(),
														 null);
		}
		else {
			((Info)this).replaceReference("_dataInstance", dataInstance, null);
		}
		return dataInstance;
	}

	/**
	 * Follows a reference child to its resolved target, so callers get the real data instance.
	 */
	public Info getDataInstance() {
		Info dataInstance = findLink("_dataInstance");
		if ((dataInstance != null) && (dataInstance.getResolved() != null)) {
			dataInstance = dataInstance.getResolved();
		}
		return dataInstance;
	}

	/**
	 * Clears this node's resolved link, then removes the node that getDataInstance returned, which
	 * is the target when the child is a reference.
	 */
	public void removeDataInstance() {
		Info dataInstance = getDataInstance();
		if (dataInstance != null) {
			((Info)this).setResolved(null);
			dataInstance.remove(null);
		}
	}

	/**
	 * Iterates from the end because each removal shrinks the groups; every entry is removed on
	 * both sides.
	 */
	public void removeAllRelationships(Info instanceGroup, int level,
																		 Processor processor,
																		 InfoModificationLog modificationLog) {
		Info allRelationshipGroup = findLink("_relationship");
		if (allRelationshipGroup != null) {
			int n1 = allRelationshipGroup.size();
			for (int i1 = n1 - 1; i1 >= 0; i1--) {
				Info relationshipGroup = allRelationshipGroup.find(i1);
				int n2 = relationshipGroup.xSize();
				for (int i2 = n2 - 1; i2 >= 0; i2--) {
					Info relationship = relationshipGroup.xFind(i2);
					removeSingleRelationship(relationship,
																	 Info.byReference(relationship), "both",
																	 level, processor, modificationLog);
				}
			}
		}
	}

	/**
	 * Removes the last entry referring to relatedInstance, or every entry when relatedInstance is
	 * null. The group itself is removed once it is empty, unless the group is itself a reference.
	 */
	public void doRemoveSingleRelationship(Info relationshipGroup,
																				 Info relatedInstance, String option,
																				 int level, Processor processor,
																				 InfoModificationLog modificationLog) {
		Info instance = null;
		int n = relationshipGroup.xSize();
		for (int i = n - 1; i >= 0; i--) {
			Info entry = relationshipGroup.xFind(i);
			instance = byReference(entry);
			if ((relatedInstance == null) || (relatedInstance == instance)) {
				entry.remove(modificationLog);
				if (relatedInstance != null) {
					break;
				}
			}
			// Reset after each entry, so the trace shows the removed instance only when a single
			// match stopped the loop.
			instance = null;
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_REMOVE_REL", getLink(),
														relationshipGroup.getLink(),
														((relatedInstance != null) ?
														 relatedInstance.getLink() : "") + " : ", null,
														((instance != null) ? instance.getLink() : null),
														level, _log);
		}
		if ((relationshipGroup.size() == 0) && (Info.byReference(relationshipGroup) == null)) {
			relationshipGroup.remove(modificationLog);
		}
	}

	/**
	 * With "both", the inverse entry on the related instance is removed before this instance's own
	 * entry.
	 */
	public void removeSingleRelationship(Info relationship,
																			 Info relatedInstance, String option,
																			 int level, Processor processor,
																			 InfoModificationLog modificationLog) {
		if ("both".equals(option)) {
			removeSingleInverseRelationship(relationship, relatedInstance, level,
																			processor, modificationLog);
		}
		doRemoveSingleRelationship(((Info)this).find(composePath("_relationship",
																								relationship.getLink())),
															 relatedInstance, "original", level, processor,
															 modificationLog);
	}

	/**
	 * Uses the type's inverse relationship name to find the related instance's group and removes
	 * the entry there that points back to this instance. It does nothing without a type, a related
	 * instance, an inverse name or that group.
	 */
	public void removeSingleInverseRelationship(Info relationship,
																							Info relatedInstance, int level,
																							Processor processor,
																							InfoModificationLog modificationLog) {
		Info type = getType((Info)this);
		if ((type != null) && (relatedInstance != null)) {
			String inverseRelationshipName =
				type.getInverseRelationshipName(relationship.
																				getLink());
			if (inverseRelationshipName != null) {
				Info inverseRelationshipGroup =
					relatedInstance.find(composePath("_relationship",
																					 inverseRelationshipName));
				if (inverseRelationshipGroup != null) {
					relatedInstance.doRemoveSingleRelationship(inverseRelationshipGroup,
																										 (Info)this, "inverse",
																										 level, processor, modificationLog);
				}
			}
		}
	}

	/**
	 * Only references whose value path starts with "_instance" are checked as relationships, using
	 * the reference's closest role and its resolved target.
	 */
	protected void checkInstanceReference(Info reference) {
		if ("_instance".equals(pathStart(reference.getValue(), false))) {
			Relationship.checkRelationship((Info)this,
																		 reference.getClosestRole(),
																		 reference.getResolved(), null);
		}
	}

	/**
	 * For a reference node, creates the inverse link from the enclosing "_instance" ancestor to
	 * the referenced target; set nodes are handled by recursing into each child.
	 */
	protected void expandInstanceRelationship(Info expand, int level,
																						Processor processor,
																						InfoModificationLog modificationLog) throws
		Exception {
		if (!expand.isSet()) {
			Info reference = byReference(expand);
			Relationship.
				assignRelationship(reference.findAncestor("_instance", false, true),
													 null, byReference(reference),
													 "inverse", level, processor,
													 modificationLog);
		}
		else {
			int n = expand.size();
			for (int i = 0; i < n; i++) {
				Info entry = expand.find(i);
				expandInstanceRelationship(entry, level, processor,
																	 modificationLog);
			}
		}
	}

	/**
	 * Skips the update when a key exists and bReplace is false, returning true. Otherwise the key
	 * is the type prefix plus key, for example "user" and "42" giving "user42"; it is registered
	 * with the processor first and then stored as the attribute.
	 */
	public static boolean setRoutingKey(Info instance, String key,
																			String qualifier, boolean bReplace,
																			boolean bSetNotDirty, int level,
																			Processor processor) {
		boolean isOk = true;
		if (bReplace ||
				(Info.getInstanceAttribute(instance, "_routingKey") == null)) {
			String routingKey =
				instance.getRoutingKeyPrefix() + key;
			processor.setRoutingKey(instance, null, routingKey, level);
			isOk = Info.setInstanceAttribute(instance,
																			 "_routingKey", routingKey,
																			 bSetNotDirty, null);
			if (processor.isTraceOn()) {
				processor.reportTrace("TF_LOG_TRACE_SET_ROUT_KEY",
															(instance != null) ? instance.getLink() : null,
															"_routingKey", "=", qualifier, routingKey,
															level, _log);
			}
		}
		return isOk;
	}

	/**
	 * Resolves the UI-level instance to the real one. Falls back from a user-typed instance to its
	 * "user" relation, then its "users" relation, then the processor's "user_user" variable.
	 */
	public static Info getUser(Info inInstance, int level,
														 Processor processor) {
		Info realInstance = UIAdapter.getRealInstance(inInstance);
		Info instance = null;
		if ((realInstance != null) &&
				"user".equals(getType(realInstance).getLink())) {
			instance = realInstance;
		}
		else {
			if (realInstance != null) {
				instance =
						realInstance.getRelated(null, "user", false, level, processor);
				if (instance == null) {
					instance =
							realInstance.getRelated(null, "users", false, level, processor);
				}
			}
			if (instance == null) {
				instance =
						processor.getInstanceByVariable("user_user");
			}
		}
		// A user without a routing key gets one from its "name" attribute; bSetNotDirty is true.
		if ((instance != null) &&
				(Info.getInstanceAttribute(instance, "_routingKey") == null)) {
			InfoInstance.setRoutingKey(instance,
																 Info.getAttributeValue(instance,
																												"name", level, processor),
																 null, false, true, level, processor);
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_USER",
														((inInstance != null) &&
														 (inInstance != realInstance)) ?
														inInstance.getLink() : null,
														(realInstance != null) ?
														realInstance.getLink() : null, " : ", null,
														(instance != null) ? instance.getLink() : null,
														level, _log);
		}
		return instance;
	}

	/**
	 * Returns the user's "agentUser" relation without creating it, or null when either lookup
	 * fails.
	 */
	public static Info getAgentUser(Info inInstance, int level,
																	Processor processor) {
		Info agentUser = null;
		Info user = getUser(inInstance, level, processor);
		if (user != null) {
			agentUser = user.getRelated(null, "agentUser", false, level, processor);
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_AGENT_USER", null,
														((user != null) ? user.getLink() : null), ":", null,
														((agentUser != null) ?
														 agentUser.getLink() : null), level, _log);
		}
		return agentUser;
	}

	/**
	 * Takes the user's "application" attribute, then the first "_application" entry in the parent
	 * session processor's config, and finally the default "sales". The parent is cast to
	 * SessionProcessor.
	 */
	public static String getApplicationName(Info instance, int level,
																					Processor processor) {
		String applicationName = null;
		Info userInstance = getUser(instance, level, processor);
		if (userInstance != null) {
			instance = userInstance;
			applicationName =
					Info.getAttributeValue(instance, "application", level, processor);
		}
		if (applicationName == null) {
			SessionProcessor parent =
				(SessionProcessor)processor.getParent();
			if (parent != null) {
				Info config = parent.getConfig();
				if (config != null) {
					Info applicationGroup = config.findLink("_application");
					if (applicationGroup != null) {
						applicationName = applicationGroup.xFind(0).getValue();
					}
				}
			}
		}
		if (applicationName == null) {
			applicationName = "sales";
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_APP_NAME",
														(instance != null) ? instance.getLink() : null,
														"name", " : ", null, applicationName, level,
														_log);
		}
		return applicationName;
	}

	/**
	 * Returns the user's "name" attribute, or null when no user is found.
	 */
	public static String getUserName(Info instance, int level,
																	 Processor processor) {
		String userName = null;
		Info userInstance = getUser(instance, level, processor);
		if (userInstance != null) {
			instance = userInstance;
			userName = Info.getAttributeValue(instance, "name", level, processor);
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_USER_NAME",
														(instance != null) ? instance.getLink() : null,
														"name", " : ", null, userName, level,
														_log);
		}
		return userName;
	}

	/**
	 * Takes the agent user's "agentName" attribute. When it is missing, the value comes from
	 * BioAdapter's "agent_name" and is cached as "agentName", so later calls skip BioAdapter.
	 */
	public static String getAgentName(Info instance, int level,
																		Processor processor) {
		String agentName = null;
		Info agentUserInstance = getAgentUser(instance, level, processor);
		if (agentUserInstance != null) {
			instance = agentUserInstance;
			agentName =
					Info.getAttributeValue(instance, "agentName", level, processor);
			if (agentName == null) {
				agentName =
						(String)BioAdapter.getBioAttributeValue(instance, "agent_name",
																										level, processor);
				if (agentName != null) {
					Info.setInstanceAttribute(instance, "agentName", agentName, true,
																	null);
				}
			}
		}
		if (processor.isTraceOn()) {
			processor.reportTrace("TF_LOG_TRACE_GET_AGENT_NAME",
														(instance != null) ? instance.getLink() : null,
														"name", " : ", null, agentName, level,
														_log);
		}
		return agentName;
	}

	/**
	 * Builds "host:port" from the user's hostName and port attributes with defaults. Example:
	 * hostName "h1" and no port give "h1:1099", and no user gives "localhost:1099".
	 */
	public static String getDesktopTarget(Info instance, int level,
																				Processor processor) {
		String target = null;
		String hostname = null;
		String port = null;
		Info userInstance = getUser(instance, level, processor);
		if (userInstance != null) {
			instance = userInstance;
			hostname =
					Info.getAttributeValue(instance, "hostName", level, processor);
			port =
					Info.getAttributeValue(instance, "port", level, processor);
		}
		target =
				((hostname != null) ? hostname : "localhost") + ":" +
				((port != null) ? port : "1099");
		if (processor.isTraceOn()) {
			// The trace reuses the user-name code, with "_desktopTarget" as the attribute label.
			processor.reportTrace("TF_LOG_TRACE_GET_USER_NAME",
														(instance != null) ? instance.getLink() : null,
														"_desktopTarget", " : ", null, target, level,
														_log);
		}
		return target;
	}

	/* 
		 - object[0] - basic relationship without role attribute
		 - object[1] - role attribute name
		 - object[2] - role attribute value
		 */
	public static Object[] getPrimaryBaseRelationship_Workaround(Info relationship) {
		Object result[] = null;
		// Returns null unless the relationship's type is found and the relationship is one of the
		// three primary names with a matching base relationship on that type.
		Info type = getType(relationship);
		if (type != null) {
			String relationshipName = relationship.getLink();
			String baseRelationshipName = null;
			if ("primaryAddress".equals(relationshipName)) {
				baseRelationshipName = "addresses";
			}
			else if ("primaryEmailAddress".equals(relationshipName)) {
				baseRelationshipName = "emailAddresses";
			}
			else if ("primaryTelephone".equals(relationshipName)) {
				baseRelationshipName = "telephones";
			}
			if (baseRelationshipName != null) {
				Info baseRelationship =
					type.getRelationship(baseRelationshipName);
				if (baseRelationship != null) {
					// The fixed role "primaryFlag" = "1" is what getRelated passes to
					// getRelatedByRole to pick the primary entry.
					result =
							new Object[] { baseRelationship, "primaryFlag", "1" };
				}
			}
		}
		return result;
	}

}
