/*
 * Interprets script operations. performGroup walks a group's children, skipping _post-prefixed
 * ones when asked and those whose _sourceCondition fails. It sends _preCondition and
 * _postCondition children to condition evaluation and every other child to perform. perform
 * resolves the target instance by path and dispatches on the operation name to assignment, action,
 * relationship, return or error handling. evaluateChildOperations runs a group through perform
 * without that filtering. setOperation, reached for an _action whose value is _set, links the
 * instance to the processor's parent instance before assigning its data. getArgumentDetails splits
 * an argument into an attribute node and a value.
 */
package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

public class Operation {
    protected static Object _log =  Reporter.getLog(
        com.quaretec.shr.tf.process.operation.Operation.class);

    public static final String _ADD                    = "_add";
    public static final String _ASSIGN                 = "_assign";
    public static final String _ASSIGN_DATA            = "_assignData";
    public static final String _ASSIGN_TO              = "_assignTo";
    public static final String _ASSIGN_TO_VARIABLE     = "_assignToVariable";
    public static final String _ASSIGN_RELATIONSHIP    = "_assignRelationship";
    public static final String _BREAK                  = "_break";
    public static final String _CHECK_RELATIONSHIP     = "_checkRelationship";
    public static final String _CHECK_VALUE            = "_checkValue";
    public static final String _COMPARISON_OPERATION   = "_comparisonOperation";
    public static final String _CONCATENATE            = "_concatenate";
    public static final String _CLOSE                  = "_close";
    public static final String _CONTINUE               = "_continue";
    public static final String _DIVIDE                 = "_divide";
    public static final String _ELSE                   = "_else";
    public static final String _ERROR                  = "_error";
    public static final String _FOR_EACH               = "_foreach";
    public static final String _IF                     = "_if";
    public static final String _LOGICAL_OPERATION      = "_logicalOperation";
    public static final String _MULTIPLY               = "_multiply";
    public static final String _NEW                    = "_new";
    public static final String _NUMBER                 = "_number";
    public static final String _OPERAND                = "_operand";
    public static final String _POST                   = "_post";
    public static final String _PROCEDURE              = "_procedure";
    public static final String _REMOVE                 = "_remove";
    public static final String _REMOVE_RELATIONSHIP    = "_removeRelationship";
    public static final String _REPLACE_RELATIONSHIP   = "_replaceRelationship";
    public static final String _RETURN                 = "_return";
    public static final String _SET_RETURN             = "_setReturn";
    public static final String _SUBTRACT               = "_subtract";
    public static final String _TRUE                   = "_true";
    public static final String _UNDO                   = "_undo";
    public static final String _UNDO_ALL               = "_undoAll";
    public static final String _WHILE                  = "_while";
    public static final String BLANK                   = " ";
    public static final String ELSE                    = "else";
    public static final String EQUALS                  = "=";
    public static final String RELATIONSHIP            = "Relationship";

    /**
     * Runs the children of a group in order. A null or empty group returns true. Children skipped
     * by ignorePostOperations or a failed _sourceCondition do not change the result.
     */
    public static boolean performGroup(Info script,
                                       Info group,
                                       Info instance,
                                       boolean reportError,
                                       int level,
                                       Info session, 
                                       boolean ignorePostOperations,
                                       boolean breakOnFirstError,
                                       Processor processor,
                                       InfoModificationLog modificationLog) {
        boolean bok = true;
        if (group != null) {
            int n = group.size();
            for (int i = 0; i < n; i++) {
                Info body = group.find(i);
                // When ignorePostOperations is set, every child whose link starts with "_post" is
                // skipped.
                if (ignorePostOperations && 
                    body.getLink().startsWith(_POST))
                    continue;
                // Only the first indexed _sourceCondition gates the child. It is evaluated one
                // level deeper, with instance passed in both instance positions.
                Info sourceCondition = body.firstIndexed(
                    "_sourceCondition");
                if (sourceCondition != null) {
                    boolean sourcePass = Condition.perform(
                        script,
                        sourceCondition,
                        instance,
                        instance, 
                        session,
                        level+1,
                        processor,
                        modificationLog);
                    if (!sourcePass)
                        continue;
                }
                String operation = body.getLink();
                Info parentInstance = instance;
                // Condition.perform comes before && bok, so it still runs after an earlier child
                // has failed. A failed condition makes bok false but stops the loop only when
                // breakOnFirstError is set.
                if (operation.equals("_preCondition")||
                    operation.equals("_postCondition"))
                    bok = Condition.perform(
                        script,
                        body, 
                        instance, 
                        parentInstance,
                        session, 
                        level+1,
                        processor,
                        modificationLog) && bok;
                else
                    if (!perform(
                        null, // script
                        operation,
                        body,
                        instance,
                        false, // bSchedule,
                        reportError,
                        level+1, 
                        session,
                        processor,
                        modificationLog))
                        bok = false;
                // With breakOnFirstError, the first failure ends the loop, whether it came from a
                // condition or an operation, and later children never run.
                if (!bok && breakOnFirstError)
                    break;
            }
        }
        return bok;
    }

    /**
     * Returns false only for a null operation, a failing handler or _error. Path details,
     * conditions, control keywords and unknown names all return true. The order of the checks
     * matters, because some names match more than one rule.
     */
    public static boolean perform(Info script,
                                  String operation,
                                  Info item,
                                  Info parentInstance, 
                                  boolean bSchedule,
                                  boolean reportError,
                                  int level,
                                  Info session,
                                  Processor processor,
                                  InfoModificationLog modificationLog) {
        if (Path.isPathDetail(item) || Condition.isCondition(item))
            return true;
        if (operation == null)
            return false;
        // A missing parent falls back to the processor's default instance before any handler sees
        // it.
        if (parentInstance == null) {
            parentInstance = processor.getDefaultInstance();
        }
        // _assignToVariable is handled before path resolution. The parent instance is passed in
        // both instance positions, so no instance is looked up for it.
        if (_ASSIGN_TO_VARIABLE.equals(operation)) {
            return Assign.perform(
                script, 
                operation, 
                item, 
                parentInstance, 
                parentInstance,
                reportError,
                level+1,
                session,
                processor,
                modificationLog);
        }
        // Every remaining operation resolves its target instance from the item's path relative to
        // the parent. This includes names such as _break that then ignore the instance.
        Info instance = Path.getInstanceByPath(
            script,
            item, 
            parentInstance, 
            processor.getInstanceGroup(),
            session,
            level,
            processor,
            modificationLog);
        if ("_action".equals(operation)) {
            // An _action item whose value is _set runs no action and goes to setOperation instead.
            if ("_set".equals(item.getValue()))
                return setOperation(instance, level, processor);
            else {
                // Precondition checking stays on unless _checkPreCondition is exactly the string
                // false. A missing value or another spelling, such as FALSE, keeps it on.
                boolean bCheckPreCondition = !"false".equals(item.getValue("_checkPreCondition"));
                // The action type is the item's own reference or, failing that, the reference of
                // its first indexed _action child. It can still be null when passed on to Action.
                Info actionType = Info.byReference(item);
                if (actionType == null)
                    actionType = Info.byReference(item.firstIndexed("_action"));
                return Action.perform(script,
                                      item,
                                      actionType,
                                      Action.getActionConfig(actionType, processor), 
                                      instance, 
                                      bCheckPreCondition,
                                      true,
                                      bSchedule,
                                      false,
                                      reportError,
                                      level+1,
                                      session,
                                      processor,
                                      modificationLog);
            }
        }
        // Tested before the _assign prefix. _assignRelationship ends with Relationship and so goes
        // to Relationship.evaluate, as do _checkRelationship, _removeRelationship and
        // _replaceRelationship. _assign, _assignData and _assignTo fall through to Assign.
        if (operation.endsWith(RELATIONSHIP)) {
            return Relationship.evaluate(script,
                                         operation,
                                         item,
                                         instance,
                                         parentInstance,
                                         session, 
                                         level+1,
                                         processor,
                                         modificationLog);
        }
        if (operation.startsWith(_ASSIGN)) {
            return Assign.perform(
                script,
                operation, 
                item, 
                instance, 
                parentInstance,
                reportError,
                level+1,
                session,
                processor,
                modificationLog);
        }
        // _break, _continue, _foreach, _else and _while take no action in this method and succeed.
        if (_BREAK.equals(operation)) {
            return true;
        }
        if (_CONTINUE.equals(operation)) {
            return true;
        }
        if (_FOR_EACH.equals(operation))
            return true;
        if (_ELSE.equals(operation))
            return true;
        if (_WHILE.equals(operation))
            return true;
        // _return and _setReturn both store the item's value as the return value; only _return
        // also sets the return flag. The processor must be a ScriptProcessor here, or the cast
        // throws ClassCastException.
        if (_SET_RETURN.equals(operation) ||
            _RETURN.equals(operation)) {
            if (_RETURN.equals(operation))
                ((ScriptProcessor)processor).isReturn(true);
            ((ScriptProcessor)processor).setReturnValue(item.getValue());
            if (processor.isTraceOn())
                processor.reportTrace(
                    "TF_LOG_TRACE_RETURN_OP", null, null, operation, null, item.getValue(), level, _log);
            return true;
        }
        // _error stores false as the return value and marks the task failed. It is the only named
        // operation that fails by itself rather than through a handler's result.
        if (_ERROR.equals(operation)) {
            ((ScriptProcessor)processor).setReturnValue("false");
            processor.getTaskResult().isSuccess(false);
            return false;
        }
        // Unrecognised operation names succeed without effect, after their instance path has
        // already been resolved.
        return true;
    }

    /**
     * Unlike performGroup, this passes the given script and level unchanged to perform. It applies
     * no _sourceCondition gate, no _post filtering and no early stop, and it returns false if any
     * child fails.
     */
    public static boolean evaluateChildOperations(
            Info script,
            Info group,
            Info instance,
            boolean reportError,
            int level,
            Info session,
            Processor processor,
            InfoModificationLog modificationLog) {
        boolean bok = true;
        if (group != null) {
            int n = group.size();
            for (int i = 0; i < n; i++) {
                Info item = group.find(i);
                if (!perform(
                    script,
                    item.getLink(), 
                    item, 
                    instance,
                    false, // bSchedule,
                    reportError,
                    level, 
                    session,
                    processor,
                    modificationLog))
                    bok = false;
            }
        }
        return bok;
    }
    /**
     * Answer a two-element array containing the attribute and the value
     * of the argument passed.
     * @param argument argument info
     */
    public static Object[] getArgumentDetails(
            Info argument,
            int level,
            Processor processor) {
        Info type = null;
        String value = null;
        // A reference to a node outside _entity classifies the argument by that node's parent
        // link. An unreferenced or entity-referencing argument is either a _constant or goes to
        // Compute.
        Info v = Info.byReference(argument);
        if (v == null || "_entity".equals(v.getParentLink())) {
            String name = argument.getLink();
            if ("_constant".equals(name))
                value = 
                    Value.getConstantValue(argument, level, processor);
            else
                return Compute.getDetails(
                    argument, level, processor);
        } else {
            String name = v.getParentLink();
            // An _attribute reference gives {attribute node, null}, a _domain reference gives
            // {null, link of the domain entry}, and any other parent link gives {null, null}.
            if ("_attribute".equals(name))
                type = v;
            if ("_domain".equals(name))
                value = v.getLink();
        }
        return new Object[] {type, value};
    }
    
    /**
     * Always returns true. When the processor's parent instance is a different object from
     * instance, the instance is first linked to it through the XOP child relationship, unless
     * checkRelationship reports that link already present. Then the instance's data is assigned
     * and its data instance removed.
     */
    public static boolean setOperation(Info instance, 
                                int level, 
                                Processor processor) {
        if (processor.isTraceOn()) {
            String name = (instance != null) ? instance.getLink() : null;
            processor.reportTrace(
                    "TF_LOG_TRACE_OP_SET", name, "_set",
                    null, null, null, level, _log);
        }
        
        Info partyInstance = processor.getParentInstance();
        // Compared by identity: the same object skips linking, but an equal yet distinct object
        // does not.
        if (partyInstance != null && instance != partyInstance) {
            Info xopRelationship =
                ((ScriptProcessor)processor).getXOPChildRelationship(null, level);
            // Nothing is reassigned when no XOP child relationship exists or when
            // checkRelationship already finds it between the parent instance and instance.
            if (xopRelationship != null &&
                !Relationship.checkRelationship(
                    partyInstance, 
                    xopRelationship.getLink(), 
                    instance,
                    processor)) {
                // The XOP relationship is replaced by the linking relationship found for the two
                // instances, and that replacement is what gets assigned.
                xopRelationship = Relationship.getLinkingRelationship(
                        xopRelationship, 
                        partyInstance, 
                        instance, 
                        level, 
                        processor,
                        null);
                Relationship.assignRelationshipExt(
                        partyInstance,
                        xopRelationship, 
                        instance, 
                        level, 
                        processor,
                        null);
                // The linked instance is fetched only after the assignment above, and its type
                // selects the linked relationship used for the second link.
                Info xopInstance = Info.getLinkedInstance(processor);
                Info linkedRelationship = xopRelationship.getLinkedRelationship(
                        Info.getType(xopInstance), level, processor);
                // The second link, both data assignments and the removal of the linked instance's
                // data instance happen only when the linked relationship and the linked instance
                // both exist.
                if (linkedRelationship != null && xopInstance != null) {
                    Relationship.assignRelationshipExt(
                            instance,
                            linkedRelationship, 
                            xopInstance, 
                            level, 
                            processor,
                            null);
                    Assign.doAssignData(
                        xopInstance, 
                        instance,
                        linkedRelationship.getLink(),
                        level,
                        processor, 
                        null);
                    Assign.doAssignData(xopInstance, xopInstance, null, level, processor, null);
                    xopInstance.removeDataInstance();
                }
            }
        }
        // Runs on every call, whether or not linking took place.
        Assign.doAssignData(instance, instance, null, level, processor, null);
        instance.removeDataInstance();
        return true;
    }
    
}
