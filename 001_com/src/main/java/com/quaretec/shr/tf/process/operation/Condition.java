/*
 * Evaluates condition elements of a script tree against an entity instance and returns true or
 * false. perform picks the condition out of a body and handles source/target condition pairs.
 * Other conditions go to doPerform, which dispatches on the link: existence and adapter checks,
 * this/other identity, literal true/false, typed sets, domains, references to named conditions,
 * boolean operators, comparisons, ranges, or running an action for _succeeded/_failed.
 * performWithSet, evaluateBoolean and condition references recurse back into perform, mostly at
 * level + 1, so trace output follows nesting depth. The shared static _log is set once in the
 * static initializer and passed to every trace call.
 */
package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.adapters.ui.UIAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

/**
 * Every method here is static, so evaluation state travels in the parameters (script, instance,
 * session, processor, modification log) rather than in fields; the only shared field is _log.
 */
public class Condition {

    /**
     * reference to the log file
     */
    protected static Object _log;
    /**
     * Link names recognised in the script tree; isCondition uses them to classify elements and
     * doPerform and evaluateBoolean use them to pick the operation to run.
     */
    public static final String _AND = "_and";
    public static final String _CARDINALITY = "_cardinality";
    public static final String _CONTAINS = "_contains";
    public static final String _FAILED = "_failed";
    public static final String _GREATER = "_greater";
    public static final String _GREATER_OR_EQUAL = "_greaterOrEqual";
    public static final String _EQUAL = "_equal";
    public static final String _IN = "_in";
    public static final String _LESS = "_less";
    public static final String _LESS_OR_EQUAL = "_lessOrEqual";
    public static final String _NOT_EQUAL = "_notEqual";
    public static final String _EXISTS = "_exists";
    public static final String _NOT_AND = "_notAnd";
    public static final String _NOT_OR = "_notOr";
    public static final String _OR = "_or";
    public static final String _RANGE = "_range";
    public static final String _SUCCEEDED = "_succeeded";
    /**
     * Symbolic spellings of the operators; they match the op strings that evaluateComparison and
     * isEqual hand to the comparison trace.
     */
    public static final String CONTAINS = "contains";
    public static final String EQUAL = "==";
    public static final String GREATER = ">";
    public static final String GREATER_OR_EQUAL = ">=";
    public static final String IF = "if ";
    public static final String LESS = "<";
    public static final String LESS_OR_EQUAL = "<=";
    public static final String NOT_EQUAL = "!=";

    /**
     * Get condition from body and solve it. If no condition found - true is returned.
     */
    public static boolean perform(
        Info script,
        Info body,
        Info instance,
        Info sourceInstance,
        Info session,
        int level,
        Processor processor,
        InfoModificationLog modificationLog) {

        // getCondition returns the body itself when it is a condition other than a
        // _condition/_sourceCondition/_targetCondition wrapper, otherwise the last child that is a
        // condition, or null.
        Info condition = Condition.getCondition(body);
        if (condition != null) {
            // A _sourceCondition wrapper tests the current instance, while a _targetCondition
            // wrapper tests the set of instances reached through the body's path.
            Info sourceCondition =
                "_sourceCondition".equals(condition.getLink())
                    ? condition
                    : null;
            Info targetCondition =
                "_targetCondition".equals(condition.getLink())
                    ? condition
                    : null;
            // getCondition returns only the last condition child, so when that is the target
            // condition any source condition in the same body has to be looked up separately here.
            if (targetCondition != null) {
                sourceCondition = body.firstIndexed("_sourceCondition");
            }
            // Neither wrapper kind: the condition (for example a _condition wrapper or an _equal
            // child) is traced and evaluated directly one level deeper.
            if (sourceCondition == null && targetCondition == null) {
                if (processor.isTraceOn()) {
                    processor.reportTrace(
                        "TF_LOG_TRACE_COND",
                        Condition.getHeader(condition),
                        level,
                        _log);
                }
                return doPerform(
                    script,
                    condition,
                    instance,
                    sourceInstance,
                    session,
                    level + 1,
                    processor,
                    modificationLog);
            }
            if (sourceCondition != null && processor.isTraceOn()) {
                processor.reportTrace(
                    "TF_LOG_TRACE_SRC_COND",
                    Condition.getHeader(sourceCondition),
                    level,
                    _log);
            }
            // The source condition goes back through perform rather than doPerform so that its own
            // wrapped contents are extracted first; the path and target are only evaluated when
            // there is no source condition or it holds.
            if (sourceCondition == null
                || perform(
                    script,
                    sourceCondition,
                    instance,
                    sourceInstance,
                    session,
                    level + 1,
                    processor,
                    modificationLog)) {
                // The set is resolved from the body's path starting at the current instance's set,
                // so the target condition sees the instances the path leads to, not the current
                // instance itself.
                Info instanceSet =
                    Path.doGetInstanceSetByPath(
                        script,
                        body,
                        Path.getInstanceSet(instance, processor),
                        sourceInstance,
                        null,
                        true,
                        session,
                        level,
                        processor,
                        modificationLog);
                if (targetCondition != null) {
                    if (processor.isTraceOn()) {
                        processor.reportTrace(
                            "TF_LOG_TRACE_TGT_COND",
                            Condition.getHeader(targetCondition),
                            level,
                            _log);
                    }
                    // The target result is the result of perform: every instance of the set must
                    // satisfy it, unless it carries a _cardinality child, in which case only the
                    // set size is checked.
                    return Condition.performWithSet(
                        script,
                        targetCondition,
                        instanceSet,
                        sourceInstance,
                        session,
                        level + 1,
                        processor,
                        modificationLog);
                }
            }
            // Reached when no target condition was evaluated.
            return true;
        }
        else if ("_while".equals(body.getLink())) {
            return true;
        }
        else {
            // With no condition child at all, the body itself is treated as the condition and
            // evaluated at the same level.
            return doPerform(
                script,
                body,
                instance,
                sourceInstance,
                session,
                level,
                processor,
                modificationLog);
        }
    }

    /**
     * Performs condition body for each instance of instance set
     * <br>
     * Example:
     * [ 1 ], [ 2 ], [ 3 ], .....
     */
    public static boolean performWithSet(
        Info script,
        Info condition,
        Info instanceSet,
        Info sourceInstance,
        Info session,
        int level,
        Processor processor,
        InfoModificationLog modificationLog) {

        // A null set is treated as empty, so n is 0 in that case.
        int n = instanceSet != null ? instanceSet.xSize() : 0;
        // A _cardinality child switches from testing each member to testing only how many members
        // there are.
        Info cardinality = condition.findLink("_cardinality");
        if (cardinality != null) {
            // The set listing is built only when tracing, so untraced runs avoid the string work
            // and pass an empty prefix instead.
            String prefix = null;
            if (processor.isTraceOn()) {
                prefix =
                    "|"
                        + Path.getInstanceSetString(instanceSet)
                        + "|"
                        + " = ";
            }
            else {
                prefix = "";
            }
            // The member count n is the value Info.checkRange tests against the cardinality
            // element; with three instances, 3 is what gets checked.
            return Info.checkRange(cardinality, n, prefix, level, processor);
        }
        else {
            // Without cardinality this is a universal check: each member is wrapped with
            // Info.byReference and evaluated in turn, and the first false stops the loop. With
            // members [1], [2], [3] where [2] fails, [3] is never evaluated; an empty set returns
            // true.
            for (int i = 0; i < n; i++) {
                if (!perform(
                    script,
                    condition,
                    Info.byReference(instanceSet.xFind(i)),
                    sourceInstance,
                    session,
                    level + 1,
                    processor,
                    modificationLog)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Perform condition: call actions or perform comparison
     *@param     condition   condition element of body
     *@param     instance    instance for Action
     *@param     session     session for Action
     *@return    true if condition executed successfully, false otherwise.
     */
    public static boolean doPerform(
        Info script,
        Info condition,
        Info instance,
        Info sourceInstance,
        Info session,
        int level,
        Processor processor,
        InfoModificationLog modificationLog) {

        // Starts false, so any branch that does not assign isOk, such as an unrecognised operation
        // link, ends in false.
        boolean isOk = false;
        // A missing condition imposes no restriction and succeeds.
        if (condition == null) {
            isOk = true;
        }
        else {
            // xResolveDeep yields a pair, the resolved Info at index 0 and its link at index 1;
            // the dispatch below tests this resolved link, while the _succeeded/_failed check uses
            // the condition's own link.
            Object[] rend = Info.xResolveDeep(condition);
            Info resolved = (Info) rend[0];
            String link = (String) rend[1];
            // Everything except _succeeded and _failed is evaluated here; those two instead run an
            // action in the branch at the end.
            if (!_SUCCEEDED.equals(condition.getLink())
                && !_FAILED.equals(condition.getLink())) {
                // _exists holds exactly when there is a current instance.
                if (_EXISTS.equals(link)) {
                    if (processor.isTraceOn()) {
                        processor.reportTrace(
                            "TF_LOG_EXISTS",
                            null,
                            null,
                            link,
                            null,
                            instance != null ? instance.getLink() : null,
                            level,
                            _log);
                    }
                    if (instance != null) {
                        isOk = true;
                    }
                }
                else if ("_existsAttached".equals(link)) {
                    // The adapter-backed checks below all require a current instance; with a null
                    // instance they leave isOk false without calling the adapter.
                    if (instance != null && BioAdapter.exists(instance, level, processor)) {
                        isOk = true;
                    }
                }
                else if ("_closed".equals(link)) {
                    if (instance != null && instance.isClosed()) {
                        isOk = true;
                    }
                }
                else if ("_removeAllowed".equals(link)) {
                    if (instance != null && BioAdapter.isRemoveAllowed(instance, level, processor)) {
                        isOk = true;
                    }
                }
                else if ("_ui".equals(link)) {
                    // The exact _ui link must be tested before the prefix test that follows, since
                    // "_ui" also starts with "_ui" and would otherwise go to UIAdapter.check.
                    if (instance != null
                        && BioAdapter.isUI(Info.getType(instance), null, instance, level, processor)) {
                        isOk = true;
                    }
                }
                else if (link != null && link.startsWith("_ui")) {
                    if (instance != null && UIAdapter.check(link, instance, level, processor)) {
                        isOk = true;
                    }
                }
                else if ("_this".equals(link) || "_other".equals(link)) {
                    // Identity is compared with ==, not equals, so _this needs the very same
                    // object as sourceInstance; two null instances also count as _this.
                    if (("_this".equals(link) && instance == sourceInstance)
                        || ("_other".equals(link) && instance != sourceInstance)) {
                        isOk = true;
                    }
                    else {
                        isOk = false;
                    }
                    if (processor.isTraceOn()) {
                        processor.reportTrace(
                            "TF_LOG_CHECK_THIS_OTHER",
                            null,
                            instance != null ? instance.getLink() : null,
                            link,
                            null,
                            sourceInstance != null ? sourceInstance.getLink() : null,
                            level,
                            _log);
                    }
                }
                else {
                    // Only the last path segment of the value is examined, so a value ending in
                    // true or false is taken as a literal result.
                    String value = Info.pathEnd(condition.getValue());
                    if ("true".equals(value)) {
                        isOk = true;
                    }
                    else if ("false".equals(value)) {
                        isOk = false;
                    }
                    else {
                        // a typed condition is checked against every instance of that type
                        Info instanceSet =
                            Path.getInstanceSetByType(
                                script,
                                instance,
                                sourceInstance,
                                Info.getType(Info.byReference(condition)),
                                session,
                                level + 1,
                                processor,
                                modificationLog);
                        // When the condition's type yields a set, the set result is returned at
                        // once, so neither the _notCondition inversion nor the result trace below
                        // applies to it.
                        if (instanceSet != null) {
                            return performWithSet(
                                script,
                                condition,
                                instanceSet,
                                sourceInstance,
                                session,
                                level + 1,
                                processor,
                                modificationLog);
                        }
                        // An element whose parent link is _domain checks whether the instance's
                        // attribute currently holds this domain value.
                        if ("_domain".equals(condition.getParentLink())) {
                            isOk = checkDomain(instance, condition, level, processor);
                        }
                        else if (resolved != null
                            && resolved != condition
                            && !"_entity".equals(resolved.getParentLink())) {
                            // condition refers to another named condition
                            if (processor.isTraceOn()) {
                                processor.reportTrace(
                                    "TF_LOG_TRACE_COND_REF",
                                    null,
                                    null,
                                    resolved.getParentLink(),
                                    null,
                                    null,
                                    level,
                                    _log);
                            }
                            // Named conditions are entered through perform so their own condition
                            // child or wrapper is extracted before evaluation.
                            isOk =
                                perform(
                                    script,
                                    resolved,
                                    instance,
                                    sourceInstance,
                                    session,
                                    level + 1,
                                    processor,
                                    modificationLog);
                        }
                        else {
                            // The operation is the condition's own link, not the resolved one, so
                            // a link such as _and selects the operator here.
                            String operation = condition.getLink();
                            if (operation != null) {
                                if (processor.isTraceOn()) {
                                    processor.reportTrace(
                                        "TF_LOG_TRACE_LOGICAL_OP",
                                        null,
                                        null,
                                        operation,
                                        null,
                                        null,
                                        level,
                                        _log);
                                }
                                // At most one of these flags is set, chosen by the exact link;
                                // evaluateBoolean relies on that to apply a single rule.
                                boolean and = false;
                                boolean isBoolean = false;
                                boolean notAnd = false;
                                boolean or = false;
                                boolean notOr = false;
                                if (_AND.equals(operation)) {
                                    and = true;
                                    isBoolean = true;
                                }
                                else if (_NOT_AND.equals(operation)) {
                                    notAnd = true;
                                    isBoolean = true;
                                }
                                else if (_OR.equals(operation)) {
                                    or = true;
                                    isBoolean = true;
                                }
                                else if (_NOT_OR.equals(operation)) {
                                    notOr = true;
                                    isBoolean = true;
                                }
                                // Logical operators evaluate their children recursively through
                                // evaluateBoolean.
                                if (isBoolean) {
                                    isOk =
                                        evaluateBoolean(
                                            script,
                                            and,
                                            notAnd,
                                            notOr,
                                            or,
                                            condition,
                                            instance,
                                            sourceInstance,
                                            session,
                                            level + 1,
                                            processor,
                                            modificationLog);
                                }
                                else {
                                    // As with the logical flags, exactly one comparison flag is
                                    // set when isComparison is true.
                                    boolean co = false;
                                    boolean eq = false;
                                    boolean isComparison = false;
                                    boolean gr = false;
                                    boolean ge = false;
                                    boolean le = false;
                                    boolean ls = false;
                                    boolean ne = false;
                                    if (_CONTAINS.equals(operation)) {
                                        co = true;
                                        isComparison = true;
                                    }
                                    else if (_EQUAL.equals(operation)) {
                                        eq = true;
                                        isComparison = true;
                                    }
                                    else if (_GREATER_OR_EQUAL.equals(operation)) {
                                        ge = true;
                                        isComparison = true;
                                    }
                                    else if (_GREATER.equals(operation)) {
                                        gr = true;
                                        isComparison = true;
                                    }
                                    else if (_LESS_OR_EQUAL.equals(operation)) {
                                        le = true;
                                        isComparison = true;
                                    }
                                    else if (_LESS.equals(operation)) {
                                        ls = true;
                                        isComparison = true;
                                    }
                                    else if (_NOT_EQUAL.equals(operation)) {
                                        ne = true;
                                        isComparison = true;
                                    }
                                    // Comparison links take their two operands from the
                                    // condition's children.
                                    if (isComparison) {
                                        isOk =
                                            evaluateComparison(
                                                script,
                                                co,
                                                eq,
                                                ge,
                                                gr,
                                                le,
                                                ls,
                                                ne,
                                                condition,
                                                instance,
                                                session,
                                                level + 1,
                                                processor,
                                                modificationLog);
                                    }
                                    else if (_RANGE.equals(operation)) {
                                        // A range result is returned directly, bypassing the
                                        // _notCondition inversion and the result trace below.
                                        return evaluateRange(
                                            script,
                                            condition,
                                            instance,
                                            session,
                                            level + 1,
                                            processor,
                                            modificationLog);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (resolved != null) {
                // For _succeeded and _failed the referenced element is executed as an action with
                // its configuration, and the action's outcome becomes the condition result.
                isOk =
                    Action.perform(
                        script,
                        null,
                        resolved,
                        Action.getActionConfig(resolved, processor),
                        instance,
                        true,
                        false,
                        false,
                        false,
                        true,
                        level + 1,
                        session,
                        processor,
                        modificationLog);
                // _failed inverts the action result, so an action that fails makes the condition
                // true.
                if (_FAILED.equals(link)) {
                    isOk = !isOk;
                }
            }
            // _notCondition inverts whatever result was computed above, including the action
            // outcome; the early returns above skip this step.
            if ("_notCondition".equals(condition.getLink())) {
                isOk = !isOk;
            }
        }

        // The final result is traced as the text true or false at the caller's level.
        if (processor.isTraceOn()) {
            processor.reportTrace(
                "TF_LOG_TRACE_COND_RES",
                null,
                null,
                isOk ? "true" : "false",
                null,
                null,
                level,
                _log);
        }
        return isOk;
    }

    /**
     * Evaluate logical operator, if any
     *@param     _and        true if operation is and
     *@param     _notAnd        true if operation is not and
     *@param     _notOr      true if operation is not or
     *@param     _or         true if operation is or
     *@param     operation   operation to evaluate
     *@param     instance    instance for Action
     *@param     session     session for Action
     *@return    true if operation executed successfully, false otherwise.
     */
    public static boolean evaluateBoolean(
        Info script,
        boolean _and,
        boolean _notAnd,
        boolean _notOr,
        boolean _or,
        Info operation,
        Info instance,
        Info sourceInstance,
        Info session,
        int level,
        Processor processor,
        InfoModificationLog modificationLog) {

        // Children are evaluated in order through perform, so each child's own wrappers and
        // references are handled before its result is combined.
        int n = operation.size();
        for (int i = 0; i < n; i++) {
            boolean t =
                perform(
                    script,
                    operation.find(i),
                    instance,
                    sourceInstance,
                    session,
                    level + 1,
                    processor,
                    modificationLog);
            // _or stops on the first true child; _notOr stops on the first false child, meaning
            // not all are true; _and stops on the first false; _notAnd stops on the first true,
            // meaning none may hold.
            if (_or) {
                if (t) {
                    return true;
                }
            }
            else if (_notOr) {
                if (!t) {
                    return true;
                }
            }
            else if (_and) {
                if (!t) {
                    return false;
                }
            }
            else if (_notAnd) {
                if (t) {
                    return false;
                }
            }
        }
        // Loop finished without an early exit: _or and _notOr yield false, _and and _notAnd yield
        // true. An empty operation is therefore false for _or and true for _and; _notOr over
        // [true, true] gives false, while [true, false] returns true at the second child.
        if (_or || _notOr) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check domain of attribute of given entity instance to be equal to given value
     */

    public static boolean checkDomain(Info instance, Info domain, int level, Processor processor) {
        
        boolean isOk = false;
        // The attribute name is taken from the domain element's grandparent link; without it the
        // check fails.
        String attributeName = domain.getGrandparentLink();
        Info instanceAttribute = null;
        if (attributeName != null) {
            instanceAttribute = Info.getInstanceAttribute(instance, attributeName);
            Info instanceAttributeDomain = Info.byReference(instanceAttribute);
            // A domain already resolved on the instance attribute matches only if it is the same
            // object as the domain being tested.
            if (instanceAttributeDomain == domain) {
                isOk = true;
            }
            else {
                // An attribute with no resolved domain is compared by its raw value against the
                // domain's value; on a match the domain is stored with setResolved, so a later
                // check succeeds through the identity test above.
                if (instanceAttributeDomain == null && instanceAttribute != null) {
                    String instanceAttributeValue = instanceAttribute.getValue();
                    if (instanceAttributeValue != null && instanceAttributeValue.equals(Info.getDomainValue(domain))) {
                        instanceAttribute.setResolved(domain);
                        isOk = true;
                    }
                }
            }
        }
        else {
            // No attribute name means no attribute to inspect, so the domain check fails.
            isOk = false;
        }
        // The trace receives the attribute's resolved domain so a failed check can show which
        // domain the attribute actually held.
        if (processor.isTraceOn()) {
            Condition.reportTraceCheckDomain(instance, Info.byReference(instanceAttribute), attributeName, domain, isOk, level, processor);
        }
        return isOk;
    }

    /**
     * Evaluate comparison operator, if any
     */
    public static boolean evaluateComparison(
        Info script,
        boolean _contains,
        boolean _equal,
        boolean _greaterOrEqual,
        boolean _greater,
        boolean _lessOrEqual,
        boolean _less,
        boolean _notEqual,
        Info condition,
        Info instance,
        Info session,
        int level,
        Processor processor,
        InfoModificationLog modificationLog) {

        boolean isOk = false;
        // A comparison needs exactly two children; any other count, a null condition or a null
        // operand leaves the result false.
        if (condition != null && condition.size() == 2) {
            Info operand1 = condition.find(0);
            Info operand2 = condition.find(1);
            if (operand1 != null && operand2 != null) {
                String op = null;
                if (_contains) {
                    // For contains both operands are read as strings; a null second value always
                    // matches, and a null first value matches only then. With v1 "abcdef" and v2
                    // "cd", indexOf returns 2 and the result is true.
                    String v1 =
                        Value.getStringValue(
                            script,
                            operand1,
                            "_attribute",
                            instance,
                            session,
                            level,
                            processor,
                            modificationLog);
                    String v2 =
                        Value.getStringValue(
                            script,
                            operand2,
                            "_attribute",
                            instance,
                            session,
                            level,
                            processor,
                            modificationLog);
                    isOk = v2 == null || (v1 != null && v1.indexOf(v2) != -1);
                    op = "contains";
                } else if (_equal || _notEqual) {
                    isOk = Condition.isEqual(script, operand1, operand2, instance, _notEqual, session, level, processor, modificationLog);
                    if (_equal) {
                        op = "==";
                    } else {
                        op = "!=";
                    }                        
                }
                else {
                    // The ordering comparisons read both operands as int values through
                    // Value.getIntValue.
                    int v1 =
                        Value.getIntValue(
                            script,
                            operand1,
                            "_attribute",
                            instance,
                            session,
                            level,
                            processor,
                            modificationLog);
                    int v2 =
                        Value.getIntValue(
                            script,
                            operand2,
                            "_attribute",
                            instance,
                            session,
                            level,
                            processor,
                            modificationLog);
                    // The nested branches pick one ordering test; if none of the four flags is
                    // set, isOk stays false and op stays null.
                    if (_greater) {
                        isOk = v1 > v2;
                        op = ">";
                    }
                    else {
                        if (_greaterOrEqual) {
                            isOk = v1 >= v2;
                            op = ">=";
                        }
                        else {
                            if (_less) {
                                isOk = v1 < v2;
                                op = "<";
                            }
                            else {
                                if (_lessOrEqual) {
                                    isOk = v1 <= v2;
                                    op = "<=";
                                }
                            }
                        }
                    }
                    // The trace shows both int values and the operator, prefixed with "!" on
                    // failure.
                    if (processor.isTraceOn()) {
                        Condition.reportTraceComparison(null, Integer.toString(v1), null, Integer.toString(v2), op, isOk, level, processor);          
                    }                    
                }
            }
        }
        return isOk;
    }

    /**
     * Check the integer value of the referenced attribute to be in range
     */
    private static boolean evaluateRange(
        Info script,
        Info condition,
        Info instance,
        Info session,
        int level,
        Processor processor,
        InfoModificationLog modificationLog) {
        // The attribute to test is the one referenced by the condition's _attribute child.
        Info attribute =
            Info.byReference(condition.firstIndexed("_attribute"));
        Info instanceAttribute =
            Info.getInstanceExtAttribute(
                script,
                instance,
                attribute,
                session,
                level,
                processor,
                modificationLog);
        // A missing instance attribute, or a value that Info.getIntegerValue does not return as an
        // Integer, makes the range check fail.
        if (instanceAttribute != null) {
            Integer integer =
                Info.getIntegerValue(
                    Info.getAttributeValue(instanceAttribute, level, processor));
            if (integer != null) {
                // The condition element itself carries the range, so the attribute's integer is
                // checked against it.
                return Info.checkRange(condition, integer, "", level, processor);
            }
        }
        return false;
    }

   /**
     * Compare two operands for equality (or inequality, if isNot is set)
     *@return    true if comparison successful, false otherwise.
     */
    public static boolean isEqual(            
        Info script,
        Info body1,
        Info body2,
        Info instance,
        boolean isNot,
        Info session,
        int level,
        Processor processor,
        InfoModificationLog modificationLog) {
        
        boolean isOk = false;
        
        // Each side is first reduced to its operand element; if either is missing, no values are
        // read and the result is false for both == and !=.
        Info operand1 = Value.getOperand(body1, "_attribute", level, processor);
        Info operand2 = Value.getOperand(body2, "_attribute", level, processor);
        Info instanceAttribute1 = null;
        Info instanceAttribute2 = null;
        String value1 = null;
        String value2 = null;
        Info instance1 = null;
        Info instance2 = null;
        
        if (operand1 != null && operand2 != null) {
            // Each operand resolves its own instance, so the two sides may refer to attributes of
            // different instances.
            instance1 = Info.getInstance(script, body1, "_attribute", instance, session, level, processor, modificationLog);
            instance2 = Info.getInstance(script, body2, "_attribute", instance, session, level, processor, modificationLog);
            if (instance1 != null) {
                instanceAttribute1 = Info.getInstanceExtAttribute(script, instance1, Info.resolveAttribute(operand1), session, level, processor, modificationLog);
            }
            if (instance2 != null) {
                instanceAttribute2 = Info.getInstanceExtAttribute(script, instance2, Info.resolveAttribute(operand2), session, level, processor, modificationLog);
            }
            // Domains are resolved per side from the operand and the instance attribute; they
            // decide whether a value comparison is needed at all.
            Info domain1 = Info.resolveDomain(operand1, instanceAttribute1, level, processor);
            Info domain2 = Info.resolveDomain(operand2, instanceAttribute2, level, processor);
            
            // When tracing, the values are computed up front so they appear in the trace even when
            // the domain shortcut below decides the result.
            if (processor.isTraceOn()) {
                value1 = Value.getValue(script, operand1, instanceAttribute1, domain1, instance1, session, level, processor, modificationLog);
                value2 = Value.getValue(script, operand2, instanceAttribute2, domain2, instance2, session, level, processor, modificationLog);
            }            
            // Values are compared only when both domains are null or they differ; two non-null
            // identical domains count as equal without reading values. For example with domain1 ==
            // domain2 != null, == succeeds and != fails.
            if ((domain1 == null && domain2 == null) || domain1 != domain2) {
                if (!processor.isTraceOn()) {
                    value1 = Value.getValue(script, operand1, instanceAttribute1, domain1, instance1, session, level, processor, modificationLog);
                    value2 = Value.getValue(script, operand2, instanceAttribute2, domain2, instance2, session, level, processor, modificationLog);
                }
                // Two null values count as equal; otherwise the string rules of the private
                // isEqual apply.
                if ((value1 == null && value2 == null) || Condition.isEqual(value1, value2)) {
                    isOk = !isNot;
                }
                else {
                    isOk = isNot;
                }
            }
            else {
                isOk = !isNot;                
            }
        }      
  
        // The trace names both attributes, their values and == or != depending on isNot.
        if (processor.isTraceOn()) {
            Condition.reportTraceComparison(instanceAttribute1, value1, instanceAttribute2, value2, isNot ? "!=" : "==", isOk, level, processor);
        }               
        
        return isOk;       
        
    }
    
    /**
     * Compare two string values; "_exists" on either side matches any non-null value
     *@param     value1  the first value
     *@param     value2  the second value
     *@return    true if comparison successful, false otherwise.
     */
    private static boolean isEqual(String value1, String value2) {
        // A null first value is moved to the second position so the checks below can work with a
        // non-null value1.
        if (value1 == null) {
            return isEqual(value2, value1);
        }
        else {
            // "_exists" on either side matches any non-null other side: ("_exists", "x") and ("x",
            // "_exists") are true, while (null, "_exists") becomes ("_exists", null) and is false.
            if (_EXISTS.equals(value1)) {
                if (value2 != null) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                if (_EXISTS.equals(value2)) {
                    return true;
                }
                else {
                    // Otherwise the values must be equal strings.
                    if (value1.equals(value2)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * returns condition from body
     */
    public static Info getCondition(Info body) {

        // A condition body other than a wrapper is returned as is; wrapper bodies fall through to
        // the child search.
        if (Condition.isCondition(body)) {
            String link = body.getLink();
            if (("_condition".equals(link))
                || "_sourceCondition".equals(link)
                || "_targetCondition".equals(link)) {
                // nothing
            }
            else {
                return body;
            }
        }
        // Children are searched from last to first, so the last condition child wins; with
        // children [a, _condition, b] where b is an _equal element, b is returned.
        int n = body.size();
        for (int i = n - 1; i >= 0; i--) {
            Info condition = body.find(i);
            if (Condition.isCondition(condition)) {
                return condition;
            }
        }
        return null;
    }

    /**
     * checks if given info is condition
     */
    public static boolean isCondition(Info info) {

        // The flag set below is checked first, so an element classified once is not matched
        // against the link list again.
        if (info.isCondition()) {
            return true;
        }
        // Elements flagged as done are never conditions, even if their link would match below.
        if (info.isDone()) {
            return false;
        }
        String link = info.getLink();
        String value = info.getValue();
        // _filter elements are excluded before the link list is checked.
        if ("_filter".equals(link)) {
            return false;
        }

        // Most entries match on the link, but _this and _other match on the value, since those
        // elements carry the marker in their value.
        if ((_AND.equals(link))
            || (_CARDINALITY.equals(link))
            || ("_condition".equals(link))
            || (_CONTAINS.equals(link))
            || ("_domain".equals(link))
            || ("_domainGroup".equals(link))
            || (_FAILED.equals(link))
            || (_GREATER.equals(link))
            || (_GREATER_OR_EQUAL.equals(link))
            || (_EQUAL.equals(link))
            || (_IN.equals(link))
            || (_LESS.equals(link))
            || (_LESS_OR_EQUAL.equals(link))
            || ("_other".equals(value))
            || ("_notCondition".equals(link))
            || (_NOT_EQUAL.equals(link))
            || (_NOT_AND.equals(link))
            || (_NOT_OR.equals(link))
            || (_OR.equals(link))
            || (_RANGE.equals(link))
            || (_SUCCEEDED.equals(link))
            || ("_sourceCondition".equals(link))
            || ("_targetCondition".equals(link))
            || ("_this".equals(value))) {
            // The classification is cached on the element so later calls return at the first
            // check.
            info.isCondition(true);
            return true;
        }
        return false;
    }

    /**
     * Report comparison trace
     */
    private static void reportTraceComparison(
        Info attribute1,
        String value1,
        Info attribute2,
        String value2,
        String op,
        boolean OK,
        int level,
        Processor processor) {

        // A failed comparison is shown by prefixing "!" to the operator, so "==" becomes "!==" and
        // ">" becomes "!>".
        processor.reportTrace(
            "TF_LOG_COMPARISON",
            attribute1 != null ? attribute1.getLink() : null,
            value1,
            OK ? op : new StringBuffer().append("!").append(op).toString(),
            attribute2 != null ? attribute2.getLink() : null,
            value2,
            level,
            _log);
    }

     /**
     * Report check domain trace
     */
    private static void reportTraceCheckDomain(
        Info instance,
        Info instanceDomain,
        String attributeName,
        Info domain,
        boolean OK,
        int level,
        Processor processor) {
        
        // On failure the attribute name is extended with the domain the attribute actually held,
        // or the text "null" when it held none, so the trace shows both sides.
        if (!OK) {
            String instanceDomainName = instanceDomain != null ? instanceDomain.getLink() : "null";
            attributeName = Info.composePath(attributeName, instanceDomainName);            
        }

        processor.reportTrace(
            "TF_LOG_CHECK_DOMAIN",
            instance != null ? instance.getLink() : null,
            attributeName,
            OK ? "==" : "!=",
            null,
            domain.getLink(),
            level,
            _log);
    }
          
    /**
     * Get condition header
     */
    public static String getHeader(Info condition) {

        // Links not starting with "_" are names, and the header is the parent link composed with
        // that name.
        String header = null;
        String link = condition.getLink();
        if (link != null && !link.startsWith("_")) {
            return Info.composePath(condition.getParentLink(), link);
        }
        // For underscore links the header falls back to the resolved name composed with the link,
        // or the bare link when no name resolves.
        String name = Info.xResolveName(condition);
        if (name != null) {
            return Info.composePath(link, name);
        }
        return link;
    }
    
    /**
     * Static block for getting the reference to the log file
     */
    static {
        // Runs once at class load, so _log is set before any trace call from the static methods.
        _log = Reporter.getLog(Condition.class);
    }

}
