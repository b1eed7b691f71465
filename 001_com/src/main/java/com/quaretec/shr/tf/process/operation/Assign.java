package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoInstance;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

/**
* Instance assignment operations
* <ul>
* <li>_assign the assignment operation itself
* <ul>
* 	<li>_domain
* 	<li>_close
* 	<li>_new
* 	<li>_remove
* </ul>
* <li>assign to attribute or to relationship
* <ul>
* 	<li>_assignTo
* </ul>
* <li>assign to variable
* <ul>
* 	<li>_assignToVariable
* </ul>
* <li>assign data
* <ul>
* 	<li>_assignData
* </ul>
* 
* @see com.quaretec.shr.tf.model.Info
* @see com.quaretec.shr.tf.process.Processor
 */

public class Assign
{
	// logging
    // -----------------------------------------------------------------------
    protected static Object _log = Reporter.getLog(Assign.class);

    // operation processing
    // -----------------------------------------------------------------------
          
	/**
	 * Perform an assignment operation <br>
	 * Supported assignment operations are
	 * <ul>
	 * <li><b>_assign</b>
	 * <li><b>_assignTo</b>
	 * <li><b>_assignToVariable</b>
	 * <li><b>_assignData</b>
	 * </ul>
	 * 
	 * @param script Info tree containing the script
	 * @param operation String verb
	 * @param body Body of the operation 
	 * @param instance Current instance
	 * @param baseInstance base instance for instance path resolution
	 * @param isReportError true, if error should be reported
	 * @param level Tabbing level of the operation (for trace purposes)
	 * @param session instance Root session instance element
	 * @param processor Processor activating the operation
	 * @param modificationLog current modification log
	 * @return boolean True for successful return / false for error
	 */
    public static boolean perform (
	Info script,
	String operation, Info body,
	Info instance,
	Info baseInstance,
	boolean isReportError,
	int level,
	Info session,
	Processor processor,
	InfoModificationLog modificationLog)
    {
	// An unrecognised operation name returns false.
	boolean isOk = false;

	if ("_assign".equals(operation)) {
	    isOk = assign(script, operation, body, instance,
			  isReportError, level, session, processor,
			  modificationLog);
	} else if ("_assignTo".equals(operation)) {
	    isOk = assignToAttribute(script, body, instance,
			      session, level,
			      processor,
			      modificationLog);
	} else if ("_assignToVariable".equals(operation)) {
	    Info variable = body.firstIndexed("_toVariable");
	    if (variable != null) {
		Info replace = body.firstIndexed("_replace");
		Info remove = body.firstIndexed("_remove");
		Info instanceSet = null;

		// The variable name "_dependentInstances" is special only while the processor's XOP link
		// contains "Cascade". The set is then gathered by a deep walk from the current instance.
		// This branch requires the processor to be a ScriptProcessor.
		if ("_dependentInstances".equals(variable.getValue())) {
		    Info xop = ((ScriptProcessor)processor).getXOP();
		    if (xop != null) {
			String op = xop.getLink();
			if (op != null && op.indexOf("Cascade") != -1) {
			    instanceSet =
				Info.getRelatedInstancesDeep(
				    null,
				    instance,
				    true,
				    level, processor);
			}
		    }
		}
		if (instanceSet == null) {
		    instanceSet =
			Path.getInstanceSetByPath(script, body,
			    Path.getInstanceSet(instance, processor),
			    baseInstance,
			    processor.getInstanceGroup(),
			    false,
			    session,
			    level, processor,
			    modificationLog);
		}
		// With no instance set, the current instance itself is assigned. Replace is the default
		// unless "_replace" is exactly "false", and removal needs "_remove" to be exactly "true".
		if (instanceSet == null) {
		    isOk = assignToVariable(variable.getValue(),
					instance,
					replace == null ||
					    !"false".equals(replace.getValue()),
					remove != null &&
					"true".equals(remove.getValue()),
					level, processor,
					modificationLog);
		} else {
		    int n = instanceSet.xSize();
		    // Only the first member honours the replace flag, and the rest always append, so the
		    // variable ends up holding the whole set. For example, with three instances and the
		    // default replace, the first call clears and appends, and the next two append, leaving
		    // three references. An empty set leaves the variable untouched and the result false.
		    for (int i = 0; i < n; i++) {
			isOk = assignToVariable(variable.getValue(),
					Info.byReference(instanceSet.xFind(i)),
					i == 0 &&
					    (replace == null ||
					    !"false".equals(replace.getValue())),
					remove != null &&
					"true".equals(remove.getValue()),
					level, processor,
					modificationLog);
		    }
		}
	    }
	} else if ("_assignData".equals(operation)) {
	    isOk = assignData(script, body, instance, baseInstance,
			      session, level, processor, modificationLog);
	}

	return isOk;
    }
    
	/**
	 * General purpose assignment
	 * 
	 * @param script Info tree containing the script
	 * @param operation String verb
	 * @param body Body of the operation 
	 * @param instance Current instance
	 * @param isReportError true, if error should be reported
	 * @param level Tabbing level of the operation (for trace purposes)
	 * @param session instance Root session instance element
	 * @param processor Processor activating the operation
	 * @param modificationLog current modification log
	 * @return boolean True for successful return / false for error 
	 */
    private static boolean assign (
	Info script,
	String operation, Info body,
	Info instance,
	boolean isReportError,
	int level,
	Info session,
	Processor processor,
	InfoModificationLog modificationLog)
    {
	Object[] ret = Info.xResolve(body, "_assign");
	Info operand = ret != null ? (Info) ret[0] : null;
	String reserved = ret != null ? (String) ret[1] : null;

	if (reserved != null && reserved.startsWith("_")) {
	    if (processor.isTraceOn()) {
		String instanceName = null;
		String typeName = null;
		if (instance != null) {
		    instanceName = instance.getLink();
		    Info type = Info.getType(instance);
		    if (type != null) {
			typeName = type.getLink();
		    }
		}
	    }

	    // "_close" and "_remove" need a current instance; without one, control falls through to
	    // the domain or child evaluation below.
	    if (instance != null && "_close".equals(reserved)) {
		if (Info.isAvailable(instance, processor)) {
		    instance.isClosed(true, true, level, processor, modificationLog);
		    return true;
		}
	    } else if ("_new".equals(reserved)) {
		// Success means a new instance of the "_type" child was created under the session's
		// "_instance" element.
		return Info.newInstance(body,
					Info.byReference(body.firstIndexed("_type")),
					processor.getSession().findLink("_instance"),
					null, false,
					level, processor, modificationLog) != null;
	    } else if (instance != null && "_remove".equals(reserved)) {
		return InfoInstance.removeInstance(
		    instance,
		    level,
		    processor,
		    modificationLog);
	    }
	}
	// An operand whose parent link is "_domain" is a domain value assigned directly. Any other
	// operand has its children evaluated one level deeper.
	if (Info.isAvailable(instance, processor) && operand != null &&
	    "_domain".equals(operand.getParentLink())) {
	    return assignDomainValue(script, operand, instance,
				session, level, processor, modificationLog);
	}
	return Operation.
	    evaluateChildOperations(script, operand, instance,
				    isReportError, level + 1,
				    session, processor, modificationLog);
    }

    /**
     * Assign the Value of the specified attribute
     * @param script the script Info tree
     * @param domainValue the domain value to assign
     * @param instance the Info fo the instance to update
     * @param session a place to store service responses
     * @param level the nesting level
     * @param processor the active processor
     * @param modificationLog keep records of what changes are made
     * @return true iff operation does not result in an error
     */
    private static boolean assignDomainValue(Info script,
					Info domainValue,
					Info instance,
					Info session,
					int level,
					Processor processor,
					InfoModificationLog modificationLog)
    {
	boolean isOk = true;
	String instanceName = null;
	String attributeName = null;
	String value = null;

	// The target may be moved to the instance matching the domain value's type, which need not be
	// the current instance.
	instance = Path.getInstanceByType(script, instance,
	    Info.getType(domainValue), session, level, processor, modificationLog);

	if (domainValue != null) {
	    // A domain value sits under "_domain" under its attribute, so the attribute name is the
	    // grandparent link.
	    attributeName = domainValue.getGrandparentLink();
	    value = domainValue.getLink();
	} else {
	    isOk = false;
	}
	if (Info.isAvailable(instance, processor)) {
	    instanceName = instance.getLink();
	} else {
	    isOk = false;
	}
	// Replacing with a fresh node and then resolving it makes the attribute refer to the domain
	// entry rather than hold a literal.
	if (isOk) {
	    Info instanceAttribute =
		instance.replace(
		    Info.getAttributePath(attributeName),
		    new Info(),
		    modificationLog);
	    instanceAttribute.setResolved(domainValue);
	}

	reportAssignValue(
	    instanceName, attributeName, value,
	    isOk,
	    level, processor);

	return isOk;
    }

    /**
     * Assign the specified attribute value to a runtime variable.  This
     * variable hold instance references (or perhaps references to other
     * data instances).
     *
     * @param variable name of the variable to hold the value
     * @param instance instance to set as value
     * @param bReplace true iff replacing value observed, otherwise, appending
     * @param bRemove true means, remove
     * @param level nesting level used for reporting
     * @param processor active processor
     * @param modificationLog keep record of what model changes are made
     * @return true iff operation does not result in an error
     */
    public static boolean assignToVariable(String variable,
					Info instance,
					boolean bReplace,
					boolean bRemove,
					int level,
					Processor processor,
					InfoModificationLog modificationLog)
    {
	if (variable != null) {
	    Info variableTable = processor.getVariableTable();
	    Info variableMap = variableTable.get(variable, modificationLog);
	    // Clearing happens before remove or append, so replace together with remove leaves the
	    // variable empty.
	    if (bReplace) {
		variableMap.removeChildren(modificationLog);
	    }
	    // Removal takes precedence: when bRemove is set the instance is never appended.
	    if (bRemove) {
		variableMap.removeChildByReference(instance, modificationLog);
	    } else if (instance != null) {
		variableMap.appendReference(instance, modificationLog);

		if (processor.isTraceOn()) {
		    processor.reportTrace(
			"TF_LOG_TRACE_ASSIGN_VAR",
			"_variable", variable,
			bReplace ? "=" : "+=", null,
			instance != null ? instance.getLink() : null,
			level, _log);
		}
	    }
	}

	// Always true, including for a null variable name, which changes nothing.
	return true;
    }

    /**
     * Assign the Value of the specified attribute
     * @param script the script Info tree
     * @param body the assign action Info subtree
     * @param instance the Info fo the instance to update
     * @param session a place to store service responses
     * @param level the nesting level
     * @param processor the active processor
     * @param modificationLog keep records of what changes are made
     * @return true iff operation does not result in an error
     */
    private static boolean assignToAttribute(Info script,
					Info body,
					Info instance,
					Info session,
					int level,
					Processor processor,
					InfoModificationLog modificationLog)
    {
	boolean isOk = true;
	String instanceName = null;
	String attributeName = null;
	String value = null;

	Object[] ret = Info.xResolve(body, "_attribute");
	Info attribute = ret != null ? (Info) ret[0] : null;

	// A "_routingKey" target is never redirected by type, so it is always written on the current
	// instance.
	if (attribute != null && !"_routingKey".equals((String) ret[1])) {
	    Info type = Info.getType(attribute);
	    if (type != null) {
		instance = Path.getInstanceByType(script, instance, type,
		    session, level, processor, modificationLog);
	    }
	}

	// The name written is the resolved name returned by xResolve, not the link of the attribute
	// Info.
	attributeName = ret != null ? (String) ret[1] : null;

	if (Info.isAvailable(instance, processor)) {
	    instanceName = instance.getLink();

	    if (attributeName != null) {
		Info constant =
		    body.firstIndexed("_constant");
		// A "_constant" child wins over any compute or "_from" operand. A constant with a null
		// value is an error and the attribute is left as it was.
		if (constant != null) {
			//literal constant value
			value = constant.getValue();

			if (value != null) {
			    //inject constant value on instance
			    Info.setInstanceAttribute(
				instance,
				attributeName,
				value,
				false,
				modificationLog);
			} else {
			    //attr cannot be null
			    isOk = false;
			}
		} else {
		    // Without a compute child the value comes from "_from". That path reports on its own,
		    // so return here to avoid a second report.
		    Info compute = Compute.getCompute(body);
		    if (compute == null) {
			return assignToAttributeFrom(
					    script, body, instance,
					    instanceName, attributeName,
					    session, level,
					    processor, modificationLog);
		    } else {

			value = Compute.perform(script, compute, instance,
					session,
					level,
					processor, modificationLog);
			if (value != null) {
			    //inject computed value on instance
			    Info.setInstanceAttribute(
				instance,
				attributeName,
				value,
				false,
				modificationLog);
			} else {
			    //attr cannot be null
			    isOk = false;
			}
		    }
		}
	    }
	    reportAssignValue(
		instanceName, attributeName, value,
		isOk,
		level, processor);
	}

	return isOk;
    }

    /**
     * Assign the value of the _from operand to the specified attribute
     * @param script the script Info tree
     * @param body the assign action Info subtree
     * @param instance the Info fo the instance to update
     * @param instanceName the name of the instance to update
     * @param attributeName the name of the attribute to update
     * @param session a place to store service responses
     * @param level the nesting level
     * @param processor the active processor
     * @param modificationLog keep records of what changes are made
     * @return true iff operation does not result in an error
     */
    private static boolean assignToAttributeFrom (Info script,
						Info body,
						Info instance,
						String instanceName,
						String attributeName,

						Info session,
						int level,
						Processor processor,
						InfoModificationLog modificationLog)
    {
	boolean isOk = false;
	String fromInstanceName = null;
	String fromAttributeName = null;
	String value = null;

	Info fromOperand = Value.getOperand(body, "_from", level, processor);
	if (fromOperand != null) {
	    isOk = true;
	    Info fromInstance =
		Info.getInstance(
		    script, fromOperand,
		    null, null,
		    session,
		    level, processor, modificationLog);

	    Info fromInstanceAttribute = null;
	    // The attribute is looked up on the source instance first. When found there, its own link
	    // becomes the reported name. Otherwise instance data is searched by "_attribute" name.
	    if (Info.isAvailable(fromInstance, processor)) {
		fromInstanceName = fromInstance.getLink();
		fromAttributeName = Info.resolveAttributeName(fromOperand);

		fromInstanceAttribute =
		    Info.getInstanceAttribute(
			fromInstance,
			fromAttributeName);
		if (fromInstanceAttribute == null) {

		    fromInstanceAttribute =
			Info.getInstanceData(
			    fromInstance,
			    null,
			    null,
			    "_attribute",
			    fromAttributeName,
			    null,	// path
			    false,	// bChildren
			    level,
			    processor);
		} else {
		    fromAttributeName = fromInstanceAttribute.getLink();
		}
	    }
	    // A resolved domain takes precedence over a plain value. The attribute is replaced by an
	    // empty node that refers to the domain entry, and only the domain's link is kept for the
	    // report.
	    Info fromDomain = Info.resolveDomain(fromOperand, fromInstanceAttribute, level, processor);
	    if  (fromDomain != null) {
		Info instanceAttribute =
		    instance.replace(
			Info.getAttributePath(attributeName),
			new Info(),
			modificationLog);
		instanceAttribute.setResolved(fromDomain);

		value = fromDomain.getLink();
	    } else {
		value = Value.getValue(script, fromOperand,
			fromInstanceAttribute,
			fromDomain,
			instance, session,
			level, processor, modificationLog);
		// Plain values are decorated before storing. The two flags say whether the target
		// attribute and the source attribute are routing keys.
		if (value != null) {
		    instance.replace(
				Info.getAttributePath(attributeName),
				new Info(
				    Info.decorateAttributeValue(
					instance,
					fromInstance,
					value,
					"_routingKey".equals(attributeName),
					fromInstanceAttribute != null &&
					"_routingKey".equals(fromInstanceAttribute.getLink()),
					level, processor)),
				modificationLog);
		} else {
		    // A null source value removes the target attribute instead of leaving its previous
		    // value, and still counts as success.
		    Info instanceAttribute =
			instance.find(
			    Info.getAttributePath(attributeName));
		    if (instanceAttribute != null) {
			instanceAttribute.remove(modificationLog);
		    }
		}
	    }
	}

	reportAssignAttribute(instanceName, attributeName,
			fromInstanceName, fromAttributeName,
			value, isOk, level,
			processor);

	return isOk;
    }


	/**
	 * enhance the instance with some of data matched
	 * @param script the script Info tree
	 * @param body body of the operation
	 * @param instance Info of the instance data being assembled
	 * @param baseInstance base instance for instance path resolution
	 * @param session root session instance element
	 * @param level nested depth
	 * @param processor the active processor
	 * @param modificationLog keep records of what is modified on the repository
	 * @return boolean false --> error/true --> no error
	 * */
	public static boolean assignData (Info script,
					Info body,
					Info instance,
					Info baseInstance,
					Info session,
					int level,
					Processor processor,
					InfoModificationLog modificationLog) {
	boolean isOk = true;

	// The "_from" set is resolved against baseInstance, not the instance being filled.
	Info fromInstanceSet =
			Path.getRoleInstanceSet(
					script, "_from",
					body, baseInstance,
					session,
					level, processor, modificationLog);
	if (fromInstanceSet != null) {
		int n = fromInstanceSet.xSize();
		// A failing source does not stop the loop; every source is applied, and any single failure
		// makes the result false.
		for (int i = 0; i < n; i++) {
			Info fromInstance = Info.byReference(fromInstanceSet.xFind(i));
			if (!doAssignData(instance, fromInstance, null, level, processor, modificationLog)) {
				isOk = false;
			}
		}
	}

	return isOk;
	}

	/**
	 * enhance the instance with some of data matched
	 * @param instance Info of the instance data being assembled
	 * @param fromInstance Info of the instance data matching
	 * @param pathName path name
	 * @param level nested depth
	 * @param processor the active processor
	 * @param modificationLog keep records of what model changes are to be made
	 * @return boolean false --> error/true --> no error
	 * */
	public static boolean doAssignData (Info instance,
					Info fromInstance,
					String pathName,
					int level,
					Processor processor,
					InfoModificationLog modificationLog) {
	boolean isOk = false;

	// Both instances must be available, otherwise nothing is copied and the result is false.
	if (Info.isAvailable(instance, processor) && Info.isAvailable(fromInstance, processor)) {
		isOk = true;
		String instanceName = null;
		String fromInstanceName = null;

		if (Info.isAvailable(instance, processor) && Info.isAvailable(fromInstance, processor)) {
			Info dataInstance = fromInstance.getDataInstance();

			// relationships first, then attributes
			Info.setInstanceFromData(instance, dataInstance, pathName, "_relationship", level, processor);
			Info.setInstanceFromData(instance, dataInstance, pathName, "_attribute", level, processor);
		}
	}

	return isOk;
	}

    /**
     * Report assignment of value to instance attribute
     * @param instance Info of the instance to update
     * @param attribute Info of the attribute being updated
     * @param value updated value
     * @param isOk true iff all Info can be resolved
     * @param level nesting level
     * @param processor the active processor
     */
    public static void reportAssignValue
	(String instance, String attribute, String value,
	 boolean isOk,
	 int level,
	 Processor processor)
    {
	// Errors are reported even with tracing off; successful assignments only under trace.
	if (processor != null && (!isOk || processor.isTraceOn())) {
	    String s = Reporter.compose(instance, attribute, "=", null, value);
	    if (isOk) {
		processor.reportTrace("TF_LOG_TRACE_ASSIGN_VALUE", s, level, _log);
	    } else {
		processor.report("TF_LOG_ASSIGN_VALUE_ERROR", "error : " + s,
			level, _log);
	    }
	}
    }

    /**
     * Report assignment of value to instance attribute
     * @param instance Info of the instance to update
     * @param attribute Info of the attribute being updated
     * @param fromInstance Info of the instance being copied
     * @param fromAttribute Info of the attribute instance being copied
     * @param fromValue Info of the attribute instance being copied
     * @param isOk true iff all Info can be resolved
     * @param level nesting level
     * @param processor the active processor
     */
    public static void reportAssignAttribute
	(String instance, String attribute, 
	String fromInstance, String fromAttribute, String fromValue,
	 boolean isOk,
	 int level,
	 Processor processor)
    {
	// A null source value is shown as the text "null" in the composed path.
	if (processor != null && (!isOk || processor.isTraceOn())) {
	    String s = Reporter.compose(
		    instance, attribute, 
		    "=", fromInstance, 
		Info.composePath(fromAttribute, fromValue != null ? fromValue : "null"));

	    if (isOk) {
		processor.reportTrace("TF_LOG_TRACE_ASSIGN_ATTR", s, level, _log);
	    } else {
		processor.report("TF_LOG_ASSIGN_ATTR_ERROR", "error : " + s,
			level, _log);
	    }
	}
    }

}
