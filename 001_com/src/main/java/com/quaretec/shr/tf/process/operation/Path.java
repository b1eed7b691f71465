package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

/**
 * Info traversal
 *
 *
 */

public class Path { 

	/// Reporting
	
	static protected Object _log = Reporter.getLog(Path.class);	

	/// Paths and Link references
	
	public final static String BASE = "base";
	public final static String PATH = "path";
	public final static String PATH_END = "path-end";
	public final static String SOURCE = "source";
	
	/**
	 * Perform get role instance.
	 * @param target - The script instance
	 * @param roleName - The role name
	 * @param info - The info the process is executed on
	 * @param sourceInstance - The current instance
	 * @param usingSession - The session
	 * @param level - The level of processing
	 * @param processor - The processor
	 * @param modificationLog - The modification log
	 * @return info
	 */	
	static public Info getRoleInstance(Info target, String roleName, Info info, Info sourceInstance, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		// With no path under roleName, the source instance itself is the role instance.
		Info roleInstance = sourceInstance;
		Info pathInfo = info.firstIndexed(roleName);
		if (pathInfo != null) {
			roleInstance = Path.getInstanceByPath(target, pathInfo, sourceInstance, null, usingSession, level, processor, modificationLog);
		}
		return roleInstance;
	}

	/**
	 * Perform get role instance set.
	 * @param target - The script instance
	 * @param roleName - The role name
	 * @param info - The info the process is executed on
	 * @param sourceInstance - The current instance
	 * @param usingSession - The session
	 * @param level - The level of processing
	 * @param processor - The processor
	 * @param modificationLog - The modification log
	 * @return info
	 */	
	static public Info getRoleInstanceSet(Info target, String roleName, Info info, Info sourceInstance, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		// The default is a one-element set holding the source instance, or null when that instance
		// is not available.
		Info roleInstanceSet = Path.getInstanceSet(sourceInstance, processor);
		Info pathInfo = info.firstIndexed(roleName);
		if (pathInfo != null) {
			roleInstanceSet = Path.getInstanceSetByPath(target, pathInfo, roleInstanceSet, sourceInstance, null, false, usingSession, level, processor, modificationLog);
		}
		return roleInstanceSet;
	}


	/**
	 * Get instance by <i>type</i>
	 * @param inInstanceInfo - The current instance
	 * @param instanceInfo - The expected type
	 * @param level - The level of processing
	 * @param processor - The processor
	 * @return info
	 */	
	static public Info getInstanceByType(Info target, Info inInstanceInfo, Info instanceInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		Info selectedInstance = inInstanceInfo;
		
		Info actualTypeInfo = Info.getType(selectedInstance);
		// Shortcut if the base instance is already the requested type
		if (selectedInstance != null && actualTypeInfo != instanceInfo) {
			// Search the type path based on the reported type from the base instance
			Info typePathInfo = actualTypeInfo.getDefaultPath(instanceInfo, level, processor);
			// Follow the path
			if (typePathInfo != null) {
				// The base instance serves both as the start of the path and as the instance
				// group, one level deeper.
				selectedInstance = getInstanceByPath(target, typePathInfo, selectedInstance, selectedInstance, usingSession, level + 1, processor, modificationLog);
			} else {
				selectedInstance = null;
			}
			// Couldn't reach the requested type through the path. Report
			if (selectedInstance == null || selectedInstance == inInstanceInfo) {
				// On script processors the task state is marked as failed before the warning is
				// reported.
				if (processor instanceof ScriptProcessor) ((ScriptProcessor)processor).reportTaskState(false);
				processor.report("TF_LOG_INST_BY_TYPE_NOT_FOUND_WARN", 
						Reporter.compose(actualTypeInfo != null ?  Integer.toString(actualTypeInfo.getId()) + " " + actualTypeInfo.getLink() : null,
										 inInstanceInfo.getLink(), "->",
										 instanceInfo != null ?  Integer.toString(instanceInfo.getId()) + " " + instanceInfo.getLink(): null,
										 selectedInstance != null? selectedInstance.getLink(): null), level, _log);
			}
			// The path led back to the base instance, return null
			if (selectedInstance == inInstanceInfo) {
				selectedInstance = null;
			}
		}
		
		// A null input, or one already of the requested type, is returned unchanged and nothing is
		// reported.
		return selectedInstance;
			
	}

	/**
	 * Get instance set by <i>type</i>
	 * @param selectedInstance - The pivot instance
	 * @param instanceInfo - The current instance
	 * @param targetTypeInfo - The expected type
	 * @param usingSession - The session
	 * @param level - The level of processing
	 * @param processor - The processor
	 * @return info
	 */	
	static public Info getInstanceSetByType(Info target, Info selectedInstance, Info instanceInfo, Info targetTypeInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		
		// Null is returned both when the instance is already of the requested type and when no
		// default path exists; only a followed path yields a set.
		Info selectedInstanceSet = null;
		Info actualTypeInfo = Info.getType(selectedInstance);
		// Shortcut if the base instance is already the requested type
		if (selectedInstance != null && actualTypeInfo != targetTypeInfo) {
			// Search the type path based on the reported type from the base instance
			Info typePathInfo = actualTypeInfo.getDefaultPath(targetTypeInfo, level, processor);
			// Follow the path
			if (typePathInfo != null) {
				// Start the traversal with the selectedInstance
				return getInstanceSetByPath(target, typePathInfo, getInstanceSet(selectedInstance, processor), instanceInfo, null, true, usingSession,  level + 1, processor, modificationLog);
			}
		}
		
		return selectedInstanceSet;
			
	}

	/**
	 * Get instance by <i>path</i>
	 * @param pathInfo - The path
	 * @param baseInstanceInfo - The starting point of the path
	 * @param instanceGroupInfo - The instance group for "_any" and "_name" path elements
	 * @param usingSession - The session
	 * @param level - The level of processing
	 * @param processor - The processor
	 * @return info
	 */	
	static public Info getInstanceByPath(Info target, Info pathInfo, Info baseInstanceInfo, Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		Info pathInstanceInfo = null;
		
		if (pathInfo != null) {
			// The processor's default instance then serves both as the start of the path and as
			// the value returned when the path yields no set.
			if (!Info.isAvailable(baseInstanceInfo, processor)) {
				// Default request if appropriate
				baseInstanceInfo = processor.getDefaultInstance();
			}
			// Compute instance set using the path 
			Info instanceSet = getInstanceSetByPath(target, pathInfo, getInstanceSet(baseInstanceInfo, processor), baseInstanceInfo, instanceGroupInfo, false, usingSession, level, processor, modificationLog);
			// The path returns the base (start) instance when it does not have a next step
			if (instanceSet == null) {
				pathInstanceInfo = baseInstanceInfo;
			// Take the first instance found; an empty set returns null
			} else if (instanceSet.size() >= 1) {
				pathInstanceInfo = Info.byReference(instanceSet.xFind(0));
			}
		}
		
		return pathInstanceInfo;
	}

	/**
	 * Get instance set by <i>path</i>
	 * @param pathInfo - The path
	 * @param instanceSetInfo - The initial set
	 * @param sourceInstance - The source instance - for conditions
	 * @param instanceGroupInfo - The instance group for "_any" and "_name" path elements
	 * @param bReportResult - Reporting turned on 
	 * @param usingSession - The session
	 * @param level - The level of processing
	 * @param processor - The processor
	 * @return info
	 */	
	static public Info getInstanceSetByPath(Info target, Info pathInfo, Info instanceSetInfo, Info sourceInstance, Info instanceGroupInfo, boolean bReportResult, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		Info selectedInstanceSet = null;
		
		// Top-level condition, check if we need to filter the instance set
		Info conditionInfo = Condition.getCondition(pathInfo);
		if (conditionInfo != null) {
			Info sourceConditionInfo = "_sourceCondition".equals(conditionInfo.getLink()) ? conditionInfo : null;
			Info targetConditionInfo = "_targetCondition".equals(conditionInfo.getLink()) ? conditionInfo : null;
			// If it's a target condition, get the source condition from the pathInfo
			if (targetConditionInfo != null) {
				// Only a target condition triggers the lookup of a separate source condition. When
				// the first condition is itself a source condition, no target condition is looked
				// up.
				sourceConditionInfo = pathInfo.firstIndexed("_sourceCondition");
			}
			if (sourceConditionInfo != null || targetConditionInfo != null) {
				// Pre-select as needed
				if (sourceConditionInfo != null && processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_SRC_COND", Condition.getHeader(sourceConditionInfo), level, _log);
				// A failing source or target condition yields a new empty set, never null. The
				// difference matters to getInstanceByPath, which treats a null set as "stay on the
				// base instance" and an empty set as "no instance found".
				if (sourceConditionInfo == null || Condition.performWithSet(target, sourceConditionInfo, instanceSetInfo, sourceInstance, usingSession, level + 1, processor, modificationLog)) {
					selectedInstanceSet = doGetInstanceSetByPath(target, pathInfo, instanceSetInfo, sourceInstance, instanceGroupInfo, bReportResult, usingSession, level, processor, modificationLog);
					// Filter with target condition as required
					if (targetConditionInfo != null && processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_TGT_COND", Condition.getHeader(targetConditionInfo), level, _log);
					if (targetConditionInfo != null && !Condition.performWithSet(target, targetConditionInfo, selectedInstanceSet, sourceInstance, usingSession, level + 1, processor, modificationLog)) {
						selectedInstanceSet = new Info();
					}
				} else {
					selectedInstanceSet = new Info();
				}
			} else {
				// Filter the base set
				if (processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_COND", Condition.getHeader(conditionInfo), level, _log);
				// Here the path is not traversed at all. The result is the input set itself when
				// the condition holds, otherwise a new empty set.
				if (!Condition.performWithSet(target, conditionInfo, instanceSetInfo, sourceInstance, usingSession, level + 1, processor, modificationLog)) {
					selectedInstanceSet = new Info();
				} else {
					selectedInstanceSet = instanceSetInfo;
				} 
			}
		// Filter with base set
		} else if (Condition.isCondition(pathInfo)) {
			if (processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_CONDB", pathInfo.getLink(), level, _log);
			// Unlike the nested conditions above, this check runs at the same level, not level +
			// 1.
			if (Condition.performWithSet(target, pathInfo, instanceSetInfo, sourceInstance, usingSession, level, processor, modificationLog)) {
				selectedInstanceSet = instanceSetInfo;
			} else {
				selectedInstanceSet = new Info();
			}
		} else {
			selectedInstanceSet = doGetInstanceSetByPath(target, pathInfo, instanceSetInfo, sourceInstance, instanceGroupInfo, bReportResult, usingSession, level, processor, modificationLog);
		}
		
		return selectedInstanceSet;			
	}

	/**
	 * Execute get instance set by <i>path</i>
	 * @param pathInfo The path
	 * @param baseInstanceSetInfo The initial instance set
	 * @param sourceInstance - The source instance - for conditions
	 * @param instanceGroupInfo The instance group for "_any" and "_name" path elements
	 * @param bReportResult Reporting turned on
	 * @param usingSession - The session
	 * @param level The level of processing
	 * @param processor The processor
	 * @return info
	 */
	static public Info doGetInstanceSetByPath(Info target, Info pathInfo, Info baseInstanceSetInfo, Info sourceInstance, 
											  Info instanceGroupInfo, boolean bReportResult, Info usingSession, int level, 
											  Processor processor, InfoModificationLog modificationLog) {
		Info currentInstanceSet = null;

		Info variableGroupInfo = processor.getVariableTable();
		if (pathInfo != null) {
			// The header is only built when tracing is on.
			if (processor.isTraceOn()) { String traceHeader = Path.getHeader(pathInfo); processor.reportTrace("TF_LOG_TRACE_PATH_DO", traceHeader, level, _log); }
			// The base instance set is taken at the first traversal element unless an iterator already set it
			boolean bStart = true;
			// Set once an _any, _name or _variable step or _foreach has seeded the current set;
			// after that the base set is never used as a start.
			boolean bIterator = false;
			int nEntries = pathInfo.xSize();
			// Only traversal steps are handled in this loop. _type, _filter and _setComparison
			// entries are applied by filterInstance, which scans forward from the step before
			// them. Each filter therefore binds to the nearest traversal step on its left.
			for (int iEntry = 0; iEntry < nEntries; iEntry++) {
				Info pathElementInfo = pathInfo.xFind(iEntry);
				String sPathElementLink = pathElementInfo.getLink();
				// _any only counts as an iterator when its value is the string "true". Any other
				// value falls through to the last branch as an ordinary element.
				if ("_any".equals(sPathElementLink) && "true".equals(pathElementInfo.getValue())) {
					// this is an unconstrained relationship expression
					// just process on all related instances from the initial
					// instance set, already found in the instance group and apply the sub_path
					currentInstanceSet =
						getInstanceSetByInstanceSet(
							target,
							pathInfo,
							iEntry + 1,
							nEntries,
							instanceGroupInfo,
							false,
							sourceInstance,
							variableGroupInfo,
							instanceGroupInfo,
							usingSession,
							level + 1,
							processor, modificationLog);
					bIterator = true;
				} else if ("_name".equals(sPathElementLink)) {
					// add the instance set from the instance group
					if (instanceGroupInfo != null) {
						// Unlike _any and _variable, which replace the current set, _name adds
						// into it, so several _name entries accumulate. A null instance group
						// leaves the set unchanged but still marks the iterator.
						currentInstanceSet =
							addToInstanceSet(
								target,
								currentInstanceSet, // Current selected instance set
								pathInfo,
								iEntry + 1,
								nEntries,
								instanceGroupInfo.findLink(pathElementInfo.getValue()),
								sourceInstance,
								variableGroupInfo,
								instanceGroupInfo,
								usingSession,
								level + 1,
								processor, modificationLog);
					}
					bIterator = true;
				} else if ("_variable".equals(sPathElementLink)) {
					// The variable's members replace whatever set the earlier steps built.
					currentInstanceSet = getInstanceSetFromVariable(target, pathInfo, iEntry + 1, nEntries, pathElementInfo.getValue(), sourceInstance, variableGroupInfo, instanceGroupInfo, usingSession, level + 1, processor, modificationLog);
					bIterator = true;
				} else {
					if (bStart) {
						// Start from base instance
						if (!bIterator) {
							// _foreach seeds from the instance group and filters from position 0,
							// so filters at the head of the path apply to each group member. Group
							// members are added as they are, while base set entries are
							// dereferenced first.
							if ("_foreach".equals(pathInfo.getLink())) {
								currentInstanceSet =
									getInstanceSetByInstanceSet(
										target,
										pathInfo,
										0,
										nEntries,
										instanceGroupInfo,
										false,
										sourceInstance,
										variableGroupInfo,
										instanceGroupInfo,
										usingSession,
										level + 1,
										processor, modificationLog);
								bIterator = true;
							} else if (baseInstanceSetInfo != null) {
								currentInstanceSet =
									getInstanceSetByInstanceSet(
									target,
										pathInfo,
										0,
										nEntries,
										baseInstanceSetInfo,
										true,
										sourceInstance,
										variableGroupInfo,
										instanceGroupInfo,
										usingSession,
										level + 1,
										processor, modificationLog);
							}
						}
						bStart = false;
					}
					// Passing iEntry + 1 makes the filters written after this relationship apply
					// to the instances it reaches.
					if ("_relationship".equals(pathElementInfo.getParentLink())) {  // "normal" process with the current instance set - with a default relationship name
						currentInstanceSet =
							getToInstanceSetByRelationship(
								target,
								pathInfo,
								iEntry + 1,
								nEntries,
								pathElementInfo,
								currentInstanceSet,
								sourceInstance,
								variableGroupInfo,
								instanceGroupInfo,
								true,
								usingSession,
								level + 1,
								processor, modificationLog);
					} else if ("_path".equals(sPathElementLink)) {
						// deferred path resolution
						Info subPathInfo = Info.byReference(pathElementInfo);
						// A _path element with no reference names a built-in step by its value.
						// _allRelated starts again from the base set, not the current one. It
						// passes iEntry rather than iEntry + 1, so filterInstance first meets this
						// _path element and accepts every instance; the filtering of the result is
						// left to filterInstanceSet below. Any other value leaves the current set
						// as it is.
						if (subPathInfo == null) {
							if ("_allRelated".equals(pathElementInfo.getValue())) {
								// all instances related to the base instance set
								currentInstanceSet =
									getToInstanceSetByRelationship(
										target,
										pathInfo,
										iEntry,
										nEntries,
										null,
										baseInstanceSetInfo,
										sourceInstance,
										variableGroupInfo,
										instanceGroupInfo,
										false,
										usingSession,
										level + 1,
										processor, modificationLog);
							} else if ("_user".equals(pathElementInfo.getValue())) {
								// currentInstanceSet corresponding user
								currentInstanceSet =
									getUserInstanceSet(
										target,
										pathInfo,
										iEntry + 1,
										nEntries,
										currentInstanceSet,
										sourceInstance,
										variableGroupInfo,
										instanceGroupInfo,
										usingSession,
										level + 1,
										processor, modificationLog);								
							}
						} else if (subPathInfo.isRelationship()) {
							currentInstanceSet =
								getToInstanceSetByRelationship(
									target,
									pathInfo,
									iEntry + 1,
									nEntries,
									subPathInfo,
									currentInstanceSet,
									sourceInstance,
									variableGroupInfo,
									instanceGroupInfo,
									true,
									usingSession,
									level + 1,
									processor, modificationLog);
						} else {
							// A referenced path that is not a relationship is resolved recursively
							// against the current set, with its own conditions, and its result is
							// traced.
							currentInstanceSet =
								getInstanceSetByPath(
									target,
									subPathInfo,
									currentInstanceSet,
									sourceInstance,
									instanceGroupInfo,
									true,
									usingSession,
									level + 1,
									processor, modificationLog);
						}
						// filter with any embedded condition and/or type
						currentInstanceSet = filterInstanceSet(
							target,
							pathInfo,
							currentInstanceSet,
							sourceInstance,
							variableGroupInfo,
							instanceGroupInfo,
							iEntry + 1,
							nEntries,
							usingSession,
							level + 1,
							processor, modificationLog);
					}
				}
			}
			if (bReportResult && currentInstanceSet != null && processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_DOE",  getInstanceSetString(currentInstanceSet), level + 1,_log);
		}
		return currentInstanceSet;
	}

	/**
	 * <p>Returns an instance set formed from <i>instanceInfo</i></p>
	 * @param instanceInfo The instance
	 * @param processor The processor
	 * @return info
	 */
	static public Info getInstanceSet(Info instanceInfo, Processor processor) {
		// Null rather than an empty set when the instance is not available. A null base set makes
		// a path traversal produce no set, which getInstanceByPath turns into "stay on the base".
		Info selectedInstanceSet = null;
		
		if (Info.isAvailable(instanceInfo, processor)) {
			selectedInstanceSet = new Info();
			selectedInstanceSet.appendReference(instanceInfo, null);
		}
		return selectedInstanceSet;
	}
	
	/**
	 * <p>Returns an instance set formed from <i>baseInstanceSetInfo</i></p>
	 * @param iEntry - the current position in the path
	 * @param nEntries - the total length of the path
	 * @param baseInstanceSetInfo 
	 * @param isReferenceSet 
	 * @param sourceInstance 
	 * @param variableGroupInfo 
	 * @param instanceGroupInfo 
	 * @param usingSession 
	 * @param level 
	 * @param processor 
	 * @return info
	 */
	static private Info getInstanceSetByInstanceSet(Info target, Info pathInfo, int iEntry, int nEntries, 
													Info baseInstanceSetInfo, boolean isReferenceSet, Info sourceInstance, Info variableGroupInfo, 
													Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		// Always returns a set, empty when the base set is null or nothing passes the filters.
		Info selectedInstanceSet = new Info();

		if (baseInstanceSetInfo != null) {
			int nBaseSize = baseInstanceSetInfo.size();
			for (int iBaseInstance = 0; iBaseInstance  < nBaseSize; iBaseInstance++) {
				selectedInstanceSet =
					addToInstanceSet(
						target,
						selectedInstanceSet,
						pathInfo,
						iEntry,
						nEntries,
						isReferenceSet ? Info.byReference(baseInstanceSetInfo.find(iBaseInstance)) : baseInstanceSetInfo.find(iBaseInstance),
						sourceInstance,
						variableGroupInfo,
						instanceGroupInfo,
						usingSession,
						level,
						processor, modificationLog);
			}
		}
		return selectedInstanceSet;
	}
	
	/**
	 * <p>Returns an instance set formed from the variable <i>variableName</i></p>
	 * @param iEntry - the current position in the path
	 * @param nEntries - the total length of the path
	 * @param variableName 
	 * @param sourceInstance 
	 * @param variableGroupInfo 
	 * @param instanceGroupInfo 
	 * @param usingSession 
	 * @param level 
	 * @param processor 
	 * @return info
	 */
	static private Info getInstanceSetFromVariable(Info target, Info pathInfo, int iEntry, int nEntries, String variableName, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		// A null name or an unknown variable gives an empty set. The trace is only written when
		// the variable exists.
		Info selectedInstanceSet = new Info();
		
		if (variableGroupInfo != null && variableName != null) {
			Info variableInfo = variableGroupInfo.findLink(variableName);
			if (variableInfo != null) {
				int nBaseSize = variableInfo.size();
				for (int iBaseAdd = 0; iBaseAdd  < nBaseSize; iBaseAdd++) {
					selectedInstanceSet =
						addToInstanceSet(
							target,
							selectedInstanceSet,
							pathInfo,
							iEntry,
							nEntries,
							Info.byReference(variableInfo.find(iBaseAdd)),
							sourceInstance,
							variableGroupInfo,
							instanceGroupInfo,
							usingSession,
							level,
							processor, modificationLog);
				}
				if (processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_GET_FROM_VAR", "_variable", variableName, ":", null, getInstanceSetString(selectedInstanceSet), level, _log);
			}
		}
		return selectedInstanceSet;
	}

	/**
	 * <p>Returns an instance set formed by traversing all related instances through <i>relationshipInfo<i> from 
	 * the instances in <i>baseInstanceSetInfo</i>.</p>
	 * @param iEntry - the current position in the path
	 * @param nEntries - the total length of the path
	 * @param relationshipInfo 
	 * @param baseInstanceSetInfo 
	 * @param sourceInstance 
	 * @param variableGroupInfo 
	 * @param instanceGroupInfo 
	 * @param bSuper Including super-relationships
	 * @param usingSession 
	 * @param level 
	 * @param processor 
	 * @return info
	 */
	static public Info getToInstanceSetByRelationship(Info target, Info pathInfo, int iEntry, int nEntries, Info relationshipInfo, Info baseInstanceSetInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, boolean bSuper, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		Info selectedInstanceSet = new Info();
		
		/// Select all instances reachable through the designated relationship in the current instance set
		if (baseInstanceSetInfo != null) {
			// Get the relationship type from relationship Info
			Info relationshipTypeInfo = relationshipInfo != null ? Info.getType(relationshipInfo.getGrandparent()) : null;
			int nBaseSize = baseInstanceSetInfo.size();
			for (int iBaseTraverse = 0; iBaseTraverse  < nBaseSize; iBaseTraverse++) {
				Info baseInstanceInfo = Info.byReference(baseInstanceSetInfo.find(iBaseTraverse));
				if (Info.isAvailable(baseInstanceInfo, processor)) {
					// Get instance type
					Info instanceTypeInfo = Info.getType(baseInstanceInfo);
					// Follow the designated relationship, or all relationships when none is designated
					if (relationshipInfo != null) {
						// When the instance is not itself of the relationship's type, it is first
						// moved along the default type path to instances of that type, and the
						// relationship is followed from those. With no such path the instance
						// contributes nothing.
						if (instanceTypeInfo != relationshipTypeInfo) {
							// Search relationship type path based on instance type
							Info relationshipTypePathInfo = instanceTypeInfo.getDefaultPath(relationshipTypeInfo, level, processor);
							// Follow the path
							if (relationshipTypePathInfo != null) {
								// Start the traversal with the current instance
								Info intermediateInstanceSet = 
									getInstanceSetByPath(
										target, 
										relationshipTypePathInfo, 
										getInstanceSet(baseInstanceInfo, processor),
										sourceInstance,
										instanceGroupInfo,
										true, 
										usingSession,
										level + 1,
										processor, modificationLog);
								// Add instance related by the designated relationship name
								if (intermediateInstanceSet != null) {
									selectedInstanceSet = addRelatedInstancesWithSet(
										target, 
										selectedInstanceSet, 
										pathInfo, 
										iEntry,
										nEntries,
										relationshipInfo,
										intermediateInstanceSet,
										sourceInstance,
										variableGroupInfo,
										instanceGroupInfo,
										usingSession,
										level,
										processor, modificationLog);
								}
							}
						} else {
							// Add instance related by the designated relationship name to the current instance
							selectedInstanceSet = addRelatedInstances(
								target, 
								selectedInstanceSet, 
								pathInfo, 
								iEntry,
								nEntries,
								relationshipInfo, 
								baseInstanceInfo,
								sourceInstance,
								variableGroupInfo,
								instanceGroupInfo,
								usingSession,
								level,
								processor, modificationLog);
						}
					} else {
						// Add all instances related to the current one through all relationships
						selectedInstanceSet = addRelatedInstances(
							target,
							selectedInstanceSet, 
							pathInfo, 
							iEntry,
							nEntries,
							baseInstanceInfo,
							sourceInstance,
							variableGroupInfo,
							instanceGroupInfo,
							bSuper,
							usingSession,
							level, 
							processor, modificationLog);
					}
				}
			}
		}
		return selectedInstanceSet;			
	}

	/**
	 * <p>Returns an instance set formed by the users of the instances in <i>baseInstanceSetInfo</i>.</p>
	 * @param iEntry - the current position in the path
	 * @param nEntries - the total length of the path
	 * @param baseInstanceSetInfo 
	 * @param sourceInstance 
	 * @param variableGroupInfo 
	 * @param instanceGroupInfo 
	 * @param usingSession 
	 * @param level 
	 * @param processor 
	 * @return info
	 */
	static public Info getUserInstanceSet(Info target, Info pathInfo, int iEntry, int nEntries, Info baseInstanceSetInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		Info selectedInstanceSet = new Info();
		
		// Add the user of all instances of the current instance set
		if (baseInstanceSetInfo == null) return selectedInstanceSet;
		int nBaseSize = baseInstanceSetInfo.size();
		for (int iBaseAdd = 0; iBaseAdd  < nBaseSize; iBaseAdd++) {
			Info baseInstanceInfo = Info.byReference(baseInstanceSetInfo.find(iBaseAdd));
			if (Info.isAvailable(baseInstanceInfo, processor)) {
				selectedInstanceSet =
					addToInstanceSet(
						target,
						selectedInstanceSet,
						pathInfo,
						iEntry,
						nEntries,
						Info.getUser(baseInstanceInfo, level, processor),
						sourceInstance,
						variableGroupInfo,
						instanceGroupInfo,
						usingSession,
						level,
						processor, modificationLog);
			}
		}
		return selectedInstanceSet;
	}

	/**
	 * <p>Returns an instance set formed after traversing through relationship for the instance in <i>baseInstanceSetInfo</i></p>
	 * @param iEntry - the current position in the path
	 * @param nEntries - the total length of the path
	 * @param relationshipInfo 
	 * @param baseInstanceSetInfo 
	 * @param variableGroupInfo 
	 * @param instanceGroupInfo 
	 * @param usingSession 
	 * @param level 
	 * @param processor 
	 * @return info
	 */
	static private Info addRelatedInstancesWithSet(Info target, Info selectedInstanceSet, Info pathInfo, int iEntry, int nEntries, Info relationshipInfo, Info baseInstanceSetInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		if (baseInstanceSetInfo != null) {
			int nBaseSize = baseInstanceSetInfo.size();
			for (int iBaseTraverse = 0; iBaseTraverse  < nBaseSize; iBaseTraverse++) {
				selectedInstanceSet = 
					addRelatedInstances(
						target, 
						selectedInstanceSet, 
						pathInfo,
						iEntry,
						nEntries,
						relationshipInfo, 
						Info.byReference(baseInstanceSetInfo.find(iBaseTraverse)),
						sourceInstance,
						variableGroupInfo,
						instanceGroupInfo,
						usingSession,
						level,
						processor, modificationLog);
			}
		}
		return selectedInstanceSet;
	}
		
	static private Info addRelatedInstances(Info target, Info selectedInstanceSet, Info pathInfo, int iEntry, int nEntries, Info relationshipInfo, Info baseInstanceInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		if (processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_REL_DO", 
				Info.composePath(baseInstanceInfo.getLink(), relationshipInfo.getLink()), level, _log);
		// Obtain the designated relationship instances from the source instance
		Info linkGroupInfo = baseInstanceInfo.findLink("_relationship");
		if (linkGroupInfo != null) {
			linkGroupInfo = linkGroupInfo.findLink(relationshipInfo.getLink());
			if (linkGroupInfo != null) {
				int nRelatedCount = linkGroupInfo.xSize();
				for (int iRelatedInstance = 0; iRelatedInstance < nRelatedCount; iRelatedInstance++) {
					Info relatedInstanceInfo = linkGroupInfo.xFind(iRelatedInstance);
					if (Info.isAvailable(relatedInstanceInfo, processor)) {
						// Add each target instance
						selectedInstanceSet = 
							addToInstanceSet(
								target, 
								selectedInstanceSet, 
								pathInfo,
								iEntry,
								nEntries,
								Info.byReference(relatedInstanceInfo), 
								sourceInstance,
								variableGroupInfo,
								instanceGroupInfo,
								usingSession,
								level,
								processor, modificationLog);
					}
				}
			}
		}
		// The closing trace is only written for a non-empty result.
		if (selectedInstanceSet != null && selectedInstanceSet.size() > 0 && processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_REL_DOE", getInstanceSetString(selectedInstanceSet), level + 1, _log);
		return selectedInstanceSet;
	}
		
	static private Info addRelatedInstances(Info target, Info selectedInstanceSet, Info pathInfo, int iEntry, int nEntries, Info baseInstanceInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, boolean bSuper, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		if (processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_ALL_REL_DO", baseInstanceInfo.getLink(), level, _log);
		// Obtain all relationship instances from the source instance
		Info allLinkGroupInfo = baseInstanceInfo.findLink("_relationship");
		if (allLinkGroupInfo != null) {
			// Every relationship group of the instance is followed, whatever its name.
			int nTypes = allLinkGroupInfo.size();
			for (int iTypeRelationship = 0; iTypeRelationship < nTypes; iTypeRelationship++) {
				Info linkGroupInfo = allLinkGroupInfo.find(iTypeRelationship);
				if (linkGroupInfo != null) {
					// Look up the relationship in the type hierarchy if needed
					if (!bSuper) {
						Info sourceInstanceType = Info.getType(baseInstanceInfo);
						if (sourceInstanceType != null) {
							sourceInstanceType.getRelationship(linkGroupInfo.getLink());
						}
					}
					// Iterate
					int nRelatedCount = linkGroupInfo.xSize();
					for (int iRelatedInstance = 0; iRelatedInstance < nRelatedCount; iRelatedInstance++) {
						Info relatedInstanceInfo = linkGroupInfo.xFind(iRelatedInstance);
						if (Info.isAvailable(relatedInstanceInfo, processor)) {
							// Add each target instance
							selectedInstanceSet = 
								addToInstanceSet(
									target, 
									selectedInstanceSet, 
									pathInfo,
									iEntry,
									nEntries,
									Info.byReference(relatedInstanceInfo), 
									sourceInstance,
									variableGroupInfo,
									instanceGroupInfo,
									usingSession,
									level,
									processor, modificationLog);
						}
					}
				}
			}
		}
		if (selectedInstanceSet != null && selectedInstanceSet.size() > 0 && processor.isTraceOn()) processor.reportTrace("TF_LOG_TRACE_PATH_ALL_REL_DOE", getInstanceSetString(selectedInstanceSet), level + 1, _log);
		return selectedInstanceSet;
	}
		
	static private Info addToInstanceSet(Info target, Info instanceSetInfo, Info pathInfo, int iEntry, int nEntries, Info instanceInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		// Add instance as long as it passes the filter
		if (Info.isAvailable(instanceInfo, processor) &&
			filterInstance(
				target,
				pathInfo, 
				iEntry, 
				nEntries, 
				instanceInfo,
				sourceInstance,
				variableGroupInfo,
				instanceGroupInfo,
				usingSession, 
				level, 
				processor, modificationLog)) {
			// Create a new instance set if needed
			if (instanceSetInfo == null) {
				// The set is created lazily, so a null set stays null until some instance passes
				// the filter.
				instanceSetInfo = new Info();
			} else {
				// Return if duplicate
				int nInstanceCount = instanceSetInfo.size();
				// Duplicates are detected by identity of the dereferenced instance with a linear
				// scan, so building a set of n instances costs on the order of n² comparisons.
				for (int iInstanceAdd = 0; iInstanceAdd < nInstanceCount; iInstanceAdd++) {
					if (instanceInfo == Info.byReference(instanceSetInfo.find(iInstanceAdd))) {
						return instanceSetInfo;
					}
				}
			}
			// Add instance
			instanceSetInfo.appendReference(instanceInfo, null);
		}
		return instanceSetInfo;
	}
	
	static private Info removeFromInstanceSet(Info instanceSetInfo, Info childInfo) {
		// Unlink child
		if (childInfo != null) {
			// The entry is detached from its parent. The set reference itself is returned
			// unchanged.
			childInfo.remove(null);
		}
		return instanceSetInfo;
	}
	
	static private Info filterInstanceSet(Info target, Info pathInfo, Info instanceSetInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, int iEntry, int nEntries, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		// Check path and instance set
		if (pathInfo != null && instanceSetInfo != null) {
			int nInstances = instanceSetInfo.size();
			// Remove the instance which do not pass the filter
			for (int iInstance = nInstances - 1; iInstance >= 0; iInstance--) {
				Info instanceEntry = instanceSetInfo.find(iInstance);
				Info instanceInfo = Info.byReference(instanceEntry);
				// Remove instances that do not pass the filter
				if (Info.isAvailable(instanceInfo, processor) && !filterInstance(
					target,
					pathInfo, 
					iEntry, 
					nEntries, 
					instanceInfo, 
					sourceInstance,
					variableGroupInfo,
					instanceGroupInfo,
					usingSession, 
					level, 
					processor, modificationLog)) {
					removeFromInstanceSet(instanceSetInfo, instanceEntry);
				}
			}
		}
		return instanceSetInfo;
	}
	
	static private boolean filterInstance(Info target, Info pathInfo, int iEntry, int nEntries, Info instanceInfo, Info sourceInstance, Info variableGroupInfo, Info instanceGroupInfo, Info usingSession, int level, Processor processor, InfoModificationLog modificationLog) {
		// Check and process path elements that are relevant for instance filtering
		for (; iEntry < nEntries; iEntry++) {
			Info childInfo = pathInfo.xFind(iEntry);
			if (childInfo == null) return false;
			String sLink = childInfo.getLink();
			// Check for <type>
			if ("_type".equals(childInfo.getLink())) {
				if (!Info.isAvailable(instanceInfo, processor) || !instanceInfo.checkType(Info.byReference(childInfo), level, processor)) {
					return false;
				}
			// Execute condition, and process result
			} else if ("_filter".equals(childInfo.getLink())) {
				if (!Info.isAvailable(instanceInfo, processor) || !Condition.perform(target,childInfo, instanceInfo, sourceInstance, usingSession, level, processor, modificationLog)) {
					return false;
				}
			} else if ("_setComparison".equals(childInfo.getLink())) {
				// _setComparison is checked even for an unavailable instance, and one level
				// deeper.
				if (!Info.setComparison(target, instanceInfo, childInfo, sourceInstance, variableGroupInfo, instanceGroupInfo, usingSession, level + 1, processor, modificationLog)) {
					return false;
				} 				
			// If found a relationship, stop processing and return true
			} else if ("_relationship".equals(childInfo.getParentLink()) || "_path".equals(sLink) || "_setComparison".equals(sLink)) {
				return true;
			}
		}
		// End of path - if we reach this point, instance is valid
		return true;
	}
	
	
	/**
	 * Check if <i>info</i> has a possible path element.
	 * @param info The Info being analized
	 * @return If <i>info</i> is a possible path element
	 */
	 public static boolean isPathDetail(Info info) {
		// Quick check to see if we are already on it
		if (info.isPathDetail()) return true;
		// Return false if processed
		if (info.isDone()) return false;
		// Check and initialize as necessary
		String linkValue = info.getLink();
		// Only these six links count as path details. A positive answer is cached on the info, so
		// later calls return at once.
		if ("_type".equals(linkValue) || "_variable".equals(linkValue) || "_name".equals(linkValue) || "_filter".equals(linkValue) || "_path".equals(linkValue) || "_setComparison".equals(linkValue)) {
			info.isPathDetail(true);
			return true;
		}
		// This is not a path detail
		return false;
	}
	
	/**
	 * Get a descriptive path for the <i>path</i>.
	 * @param path The path to be described
	 * @return A description of <i>path</i>
	 */
	public static String getHeader(Info path) {
		String pathLink = path.getLink();
		// A link without the underscore prefix is a named path and wins. Otherwise the path is
		// described by its first named child, then by a script parent, and last by the bare link.
		if (pathLink != null && !pathLink.startsWith("_")) {
			// This is a named path
			return Info.composePath(path.getParentLink(), pathLink);
		}
		if (path.size() > 0) {
			// Get the first named object - path is tightly linked to its client
			String idName = Info.xResolveName(path.find(0));
			if (idName != null) {
				return Info.composePath(pathLink, idName);
			}
		} 
		if ("_script".equals(path.getParentLink())) {
			return Info.composePath("_script", pathLink);
		}
		if ("__script".equals(path.getParentLink())) {
			return Info.composePath("__script", pathLink);
		}
		return pathLink;
	}
	
	/**
	 * Get a descriptive instance set list for the <i>instanceSetInfo</i>.
	 * @param instanceSetInfo The instance set to be described
	 * @return A description of <i>instanceSetInfo</i>
	 */
	public static String getInstanceSetString(Info instanceSetInfo) {
		// Returns null, not "{}", for a null or empty set. For two instances the result reads "{a,
		// b}", and an entry that no longer resolves prints as "?".
		StringBuffer resultBuffer = null;
		if (instanceSetInfo != null) {
			int nInstances = instanceSetInfo.size();
			if (nInstances > 0) resultBuffer = new StringBuffer("{");
			for (int iInstance = 0; iInstance < nInstances; iInstance++) {
				Info instanceInfo = Info.byReference(instanceSetInfo.find(iInstance));
				if (iInstance > 0) resultBuffer.append(", ");
				if (instanceInfo != null) {
					resultBuffer.append(instanceInfo.getLink());
				} else {
					resultBuffer.append("?");
				}
			}
			if (nInstances > 0) resultBuffer.append("}");
		}
		if (resultBuffer != null) return resultBuffer.toString();
		return null;
	}
 

    // Class loading support
	

}
