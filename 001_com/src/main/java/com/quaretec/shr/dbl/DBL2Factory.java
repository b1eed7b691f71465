package com.quaretec.shr.dbl;

import com.quaretec.shr.dbl.exception.EpiInvalidExpressionException;
import com.quaretec.shr.dbl.exception.EpiUnknownEvaluatableException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;
import java.util.Map;

/**
 * Creates, finds, evaluates and deletes DBL statements and expressions, each identified by a
 * Serializable id. evaluate and edgeTriggerEvaluate each have one overload taking the evaluatable
 * and one taking its id. Here the evaluatable comes before the context, the reverse of
 * DBL2Evaluator.evaluate. edgeTriggerEvaluate returns a boolean; evaluate returns an Object whose
 * type depends on the evaluatable. Of the lookups, only findEvaluatable and the id- and
 * evaluatable-based getContext declare EpiUnknownEvaluatableException. The state-based getContext
 * declares no checked exception.
 */
public interface DBL2Factory {

    /**
     * Create a new <code>DBL2Statement</code> of the given <code>DBL2Category</code>
     * @param category The <code>DBL2Category</code> of the <code>DBL2Statement</code> to create
     */
    public DBL2Statement createStatement(DBL2Category category) throws EpiException;

    /**
     * Create a new <code>DBL2Expression</code> of the given <code>DBL2Category</code>
     * @param category The <code>DBL2Category</code> of the <code>DBL2Expression</code> to create
     */
    public DBL2Expression createExpression(DBL2Category category) throws EpiException;

    /**
     * Delete the <code>Evaluatable</code> with the given id
     */
    public void delete(Serializable id) throws EpiException;

    /**
     * Evaluate the given <code>DBL2Evaluatable</code> similar to <code>evaluate</code>
     * except this method uses the edge triggered evaluator
     */
    public boolean edgeTriggerEvaluate(DBL2Evaluatable evaluatable, DBL2Context dbCntx) throws EpiException;

    /**
     * Evaluate the given <code>DBL2Evaluatable</code> similar to <code>evaluate</code>
     * except this method uses the edge triggered evaluator
     */
    public boolean edgeTriggerEvaluate(Serializable evaluatableId, DBL2Context dbCntx) throws EpiException;

    /**
     * Evaluate the given <code>DBL2Evaluatable</code> in the specified <code>DBL2Context</code>.
     *
     * @param dblEv <code>DBL2Evaluatable</code> to evaluate
     * @param dbCntx Specifies the current <code>DBL2Context</code>
     *
     * @return <code>Object</code> result of the evaluation; the type depends on the <code>DBL2Evaluatable</code>
     */
    public Object evaluate(DBL2Evaluatable dblEv, DBL2Context dbCntx) throws EpiException;

    /**
     * Evaluate a <code>DBL2Evaluatable</code> with the given id
     * in the specified <code>DBL2Context</code>.
     *
     * @param evId Id of <code>DBL2Evaluatable</code> to evaluate
     * @param dbCntx Specifies the current <code>DBL2Context</code>
     *
     * @return <code>Object</code> result of the evaluation; the type depends on the <code>DBL2Evaluatable</code>
     */
    public Object evaluate(Serializable evId, DBL2Context dbCntx) throws EpiException;

    /**
     * Attempt to find a <code>DBL2Statement</code> or <code>DBL2Expression</code> with the given ID
     *
     * @param evID an id which uniquely identifies a <code>DBL2Evaluatable</code>
     * @return The <code>DBL2Statement</code> or <code>DBL2Expression</code> with the given ID
     * @throws EpiUnknownEvaluatableException if no object with the given ID can be found
     */
    public DBL2Evaluatable findEvaluatable(Serializable evID) throws EpiUnknownEvaluatableException;

    /**
     * Attempt to retrieve a <code>DBL2Context</code> for the
     * <code>DBL2Category</code> and evaluatable id.
     * 
     * @param dblC <code>DBL2Category</code> of the <code>DBL2Context</code> to find
     * @param cID The ID of the DBL2Statement or DBL2Expression to return the Context for.
     * @param args Map of String keys to <code>Object</code> values which specifies the arguments in the context
     * @param loadContextState True if the contextState should be loaded
     */
    public DBL2Context getContext(DBL2Category dblC, Serializable cID, Map args, boolean loadContextState)
            throws EpiUnknownEvaluatableException;

    /**
     * Attempt to retrieve a <code>DBL2Context</code> for the
     * <code>DBL2Category</code> and <code>DBL2Evaluatable</code>.
     *
     * @param dblC <code>DBL2Category</code> of the <code>DBL2Context</code> to find
     * @param dbl DBL2Evaluatable which will be evaluated using context created here
     * @param args Map of String keys to <code>Object</code> values which specifies the arguments in the context
     * @param loadContextState True if the contextState should be loaded
     */
    public DBL2Context getContext(DBL2Category dblC, DBL2Evaluatable dbl, Map args, boolean loadContextState)
            throws EpiUnknownEvaluatableException;

    /**
     * Attempt to retrieve a <code>DBL2Context</code> for the
     * <code>DBL2Category</code> and DBL2EvaluatableState.
     *
     * @param dblC <code>DBL2Category</code> of the <code>DBL2Context</code> to find
     * @param state DBL2EvaluatableState of the state of statements and expressions to evaluate using this context.
     * @param args Map of String keys to <code>Object</code> values which specifies the arguments in the context
     */
    public DBL2Context getContext(DBL2Category dblC, DBL2EvaluatableState state, Map args);

    /**
     * Obtain a debug <code>DBL2Evaluator</code> for the given evaluator
     *
     * @param eval <code>DBL2Evaluator</code> to perform evaluation
     *
     * @return <code>DBL2Evaluator</code> wrapping the given evaluator
     */
    public DBL2Evaluator getDebugEvaluator(DBL2Evaluator eval);

    /**
     * Obtain an edge triggered <code>DBL2Evaluator</code>.
     *
     * @return <code>DBL2Evaluator</code>
     */
    public DBL2Evaluator getEdgeTriggeredEvaluator();

    /**
     * Evaluator without the debug wrapper or edge triggering. Its evaluate takes the context
     * first, then the evaluatable.
     */
    public DBL2Evaluator getEvaluator();

    public DBL2Category getTopCategory();

    /**
     * Works on raw XML text, so no id or stored evaluatable is needed.
     */
    public boolean isEmptyExpression(String xml);

    /**
     * Return a DBL2Evaluatable with the specified id from String representation
     *
     * @param dbId Id to assign to <code>DBL2Evaluatable</code>
     * @param evString String representation of DBL2Evaluatable to create
     * @param save True if the <code>DBL2Evaluatable</code> should be saved using the specified id.
     */
    public DBL2Evaluatable prepareEvaluatable(Serializable dbId, String evString, boolean save) throws EpiInvalidExpressionException;
}
