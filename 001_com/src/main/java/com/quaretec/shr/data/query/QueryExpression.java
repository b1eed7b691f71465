package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataUserException;
import com.quaretec.shr.data.query.qeparser.ParseException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;
import com.quaretec.shr.data.query.qeparser.Token;
import com.quaretec.shr.data.query.qeparser.TokenMgrError;
import com.quaretec.shr.data.query.transform.CostTransform;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.metadata.Metadata;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Top-level abstract base class for all query expressions. Implements common 
 * functionality for query expressions.
 * @see QueryElement
 */
public abstract class QueryExpression extends QueryString implements DPQueryExpression, TransformableQueryExpression
{
    /**
     * APIs for constants to allow expression to return special constants.
     * NEED_EVALUATION is the default return value, for expressions where this isn't so interesting.
     */
    protected static final int NEED_EVALUATION = 0;
    /**
     * The three values evaluatesToConstant() may return; NEED_EVALUATION (0) means the result
     * depends on the data.
     */
    protected static final int ALWAYS_TRUE = 1;
    protected static final int ALWAYS_FALSE = 2;
    
    /**
     * May be null. setViewHints stores the given map by reference, so clones share this map with
     * the original.
     */
    private Map _viewHints;
    
	/**
	 * Default constructor to be used by sub-classes.
	 */
	protected QueryExpression()
	{
	}
	
	/**
	 * Default constructor to be used by sub-classes.
	 * @param parseDetail ParseDetail object that description from, line, column of the 
	 * query expression if it was parsed.
	 */
	protected QueryExpression(ParseDetail parseDetail)
	{
		super(parseDetail);
	}

	/**
	 * Compile method that creates sub-query instances if required.
	 * @param ctxt CompilationContext object 
	 * @return QueryExpression object this could be the compiled version of the original query expression
	 * @throws EpiDataException
	 */
	protected abstract QueryExpression compile(CompilationContext ctxt) throws EpiDataException;

	/**
	 * Evaluates the boolean value of the BIO with respect to the current 
	 * query expression.
	 * @param bio BioImpl to be checked against the query expression
	 * @return true if the expression evaluates to true against the BIO 
	 * @throws EpiDataException Thrown when invalid query expression is found.
	 */
	public boolean evaluateExpression(BioImpl bio) throws EpiDataException
	{
		// Same as checkOldRecord false, permissions enforced, no user info or user bio, and the
		// cost check on.
		return evaluateExpression(bio, false, true, null);
	}

	/**
	 * Evaluates the boolean value of the BIO with respect to the current 
	 * query expression.
	 * @param bio BioImpl to be checked against the query expression
	 * @param checkOldRecord True if the old record should be checked for a match
	 * @param enforceFlatPermissions Enforce the flat permissions
	 * @param userInfo Information about the user invoking this method.  Used for permission validation.
	 * @param bmeUserBio Bio passed to the evaluation context
	 * @return true if the expression evaluates to true against the BIO 
	 * @throws EpiDataException Thrown when invalid query expression is found.
	 */
	public boolean evaluateExpression(BioImpl bio, boolean checkOldRecord, boolean enforceFlatPermissions, UserInfo userInfo, Bio bmeUserBio) throws EpiDataException
	{
		return evaluateExpression(bio, checkOldRecord, enforceFlatPermissions, userInfo, bmeUserBio, true);
	}

	/**
	 * Evaluates the boolean value of the BIO with respect to the current 
	 * query expression.
	 * @param bio BioImpl to be checked against the query expression
	 * @param checkOldRecord True if the old record should be checked for a match
	 * @param enforceFlatPermissions Enforce the flat permissions
	 * @param userInfo Information about the user invoking this method.  Used for permission validation.
	 * @param bmeUserBio Bio passed to the evaluation context
	 * @param checkCost If true, an existing bio is checked for expensive criteria, which are then
	 * 			evaluated by a query
	 * @return true if the expression evaluates to true against the BIO 
	 * @throws EpiDataException Thrown when invalid query expression is found.
	 */
	public boolean evaluateExpression(BioImpl bio, boolean checkOldRecord, boolean enforceFlatPermissions, UserInfo userInfo, Bio bmeUserBio, boolean checkCost) throws EpiDataException
	{
		// Keyed by the bio's type name, so one bio is available under its own type.
		Map bioMap = new HashMap();
		bioMap.put(bio.getTypeName(), bio);
		// Only a bio that already exists, whose primary key record set type has a query instance,
		// goes through the cost check; a new bio is always evaluated in memory.
		if (!bio.isNewBio() && bio.getType().getPrimaryKeyRecordSetType().getQueryInstance() != null && checkCost)
		{
			CostTransform ct = new CostTransform();
			try
			{
				// The transform is run only to see whether it throws ExpensiveQueryException; its
				// return value is ignored.
				this.transform(ct);
			} catch (CostTransform.ExpensiveQueryException e)
			{
				//one of the criteria is expensive, so run the query with the original criteria
				//plus a criterion that restricts it to the original Bio.
				UnitOfWorkImpl uow = bio.getUnitOfWorkImpl();
				// Cloned so that building and running the query works on a copy.
				QueryExpression qe = (QueryExpression) this.clone();

				// ANDs the original criteria with a match on this bio's reference, so the query
				// can return at most this bio.
				qe = new AndQueryExpression(new QueryExpression[] { qe,
							new ComparisonExpression(new StaticAttributeElement(bio.getBioRef()), BooleanOperator.EQUALS,
								new AttributeElement(bio.getTypeName())) });

				// Both permission checks follow enforceFlatPermissions, so the query path applies
				// the same permissions as the in-memory path.
				Query query = new Query(uow, uow.getMetadata(), bio.getType(), qe, null);
				query.setCheckDynamicPermissions(enforceFlatPermissions);
				query.setCheckStaticPermissions(enforceFlatPermissions);

				BioCollection bc = uow.findByQuery(query);
				// Any row returned means the bio matches the criteria.
				return bc.size(false) >= 1;
			}
		}

		// Cheap criteria, a new bio, or checkCost off: evaluate in memory against the bio's
		// primary record.
		Record record = BioImplMethodExposer.getPrimaryRecord(bio);
		return evaluateExpression(new EvaluationContext(bio.getUnitOfWorkImpl(), bioMap, record, checkOldRecord, enforceFlatPermissions, userInfo, bmeUserBio));
	}

	/**
	 * Subclasses BioImpl only to reach its protected static getPrimaryRecord from this package.
	 */
	private static class BioImplMethodExposer extends BioImpl
	{
		protected static Record getPrimaryRecord(BioImpl bio)
		{
			return BioImpl.getPrimaryRecord(bio);
		}
	}


	public boolean evaluateExpression(BioImpl bio, boolean checkOldRecord, boolean enforceFlatPermissions, UserInfo userInfo)
			throws EpiDataException
	{
		return evaluateExpression(bio, checkOldRecord, enforceFlatPermissions, userInfo, null);
	}

	/**
	 * Evaluates against a record directly, with no bio map and no cost check.
	 */
	public boolean evaluateExpression(UnitOfWorkImpl uow, Record record, boolean checkOldRecord, boolean enforceFlatPermissions, UserInfo userInfo) throws EpiDataException
	{
		return evaluateExpression(new EvaluationContext(uow, record, checkOldRecord, enforceFlatPermissions, userInfo));
	}
	
	/**
	 * Method that evaluates whether this expression evaluates to true.
	 * @param ctxt An object containing context neccessary to evaluate the query.
	 * @return true if the expression evaluates to true against the provided context. 
	 * @throws EpiDataException Thrown when invalid query expression is found.
	 */
	protected abstract boolean evaluateExpression(EvaluationContext ctxt) throws EpiDataException;

	/**
	 * Set any variables that this expression refers to
	 * @param variableName
	 * @param value
	 */
	protected abstract void setVariable(String variableName, Object value);

	/**
	 * Makes a clone of the current <code>QueryExpression</code>
	 */
	public Object clone()
	{
		// Subclasses implement only innerClone, and the view hints are then copied onto the copy
		// by reference.
		QueryExpression clone = innerClone();
		clone.setViewHints(getViewHints());
		return clone;
	}
	
	/**
	 * Makes a clone of the current <code>QueryExpression</code>
	 * @return QueryExpression object
	 */
	protected abstract QueryExpression innerClone();

	/**
	 * Method for parsing a string expression into a query expression.
	 * @param expression String expression that will be parsed to create a query expression
	 * @param app Application associated with the query
	 * @return QueryExpression object
	 * @throws EpiDataException Raised when invalid query string was specified to parse. 
	 */	
	public static QueryExpression parseQueryExpression(String expression, com.quaretec.shr.data.server.Application app)
		throws EpiDataException
	{
		return parseQueryExpression(expression, null, app.getMetadata());
	}
	
	/**
	 * Method for parsing a string expression into a query expression.
	 * @param expression String expression that will be parsed to create a query expression
	 * @param substitutions Map of substitutions used to replace values
	 * @param app Application associated with the query
	 * @return QueryExpression object
	 * @throws EpiDataException Raised when invalid query string was specified to parse. 
	 */	
	public static QueryExpression parseQueryExpression(String expression, Map substitutions, com.quaretec.shr.data.server.Application app)
		throws EpiDataException
	{
		return parseQueryExpression(expression, substitutions, app.getMetadata());
	}
	
	/**
	 * Method for parsing a string expression into a query expression.
	 * @param expression String expression that will be parsed to create a query expression
	 * @param metadata Metadata associated with the query
	 * @return QueryExpression object
	 * @throws EpiDataException Raised when invalid query string was specified to parse. 
	 */	
	public static QueryExpression parseQueryExpression(String expression, Metadata metadata)
		throws EpiDataException
	{
		return parseQueryExpression(expression, null, metadata);
	}
	
	/**
	 * Method for parsing a string expression into a query expression.
	 * @param expression String expression that will be parsed to create a query expression
	 * @param substitutions Map of substitutions used to replace values
	 * @param metadata Metadata associated with the query
	 * @return QueryExpression object
	 * @throws EpiDataException Raised when invalid query string was specified to parse. 
	 */	
	public static QueryExpression parseQueryExpression(String expression, Map substitutions, Metadata metadata)
		throws EpiDataException
	{
		// A null expression gives a null result rather than an error.
		if(expression == null)
			return null;
		StringReader in = new StringReader(expression);
		try{
			QueryExpressionParser parser = new QueryExpressionParser(in);
			parser.setMetadata(metadata);
			// substitutions may be null, as the overloads without a map pass it.
			parser.setSubstitutions(substitutions);
			QueryExpression qe = parser.parse();
			return qe;
		}catch(ParseException ex){
			Token t = ex.currentToken;
			// Thrown as a user exception with the ParseException as cause, unlike
			// QueryElement.parseQueryElement.
			throw new EpiDataUserException("EXP_DATA_QE_PARSER", "A parse error was encountered after token ''{0}'' at line {1}, column {2}. \n {3}",new Object[]{t.image, new Integer(t.beginLine), new Integer(t.beginColumn), expression}, ex);
		}catch(TokenMgrError tme){
			throw new EpiDataUserException("EXP_DATA_QE_PARSER_TOKEN_MGR", 
					"A lexical error was encountered during query parsing. \n{0}",
					new String[]{expression}, tme);
		}
	}

	/**
	 * @throws EpiDataException
	 */
	public QueryExpression transform(QueryTransform queryTransform) throws EpiDataException
	{
		// Leaf expressions return themselves, and composites override this to transform their
		// children first.
		return this;
	}

	/**
	 * Get the view hints for this expression, if any.
	 * @return Map
	 */
	public Map getViewHints()
	{
		return _viewHints;
	}
	
	/**
	 * Set the view hints for this query expression.
	 * @param viewHints Map
	 */
	public void setViewHints(Map viewHints)
	{
		_viewHints = viewHints;
	}
	
	protected void addViewHints(Map topLevelViewHints)
	{
		// Null or empty hints add nothing. putAll replaces an existing entry with the same key, so
		// a hint added later wins.
		if (_viewHints != null && !_viewHints.isEmpty())
		{
			topLevelViewHints.putAll(_viewHints);
		}
	}
	
	/**
	 * Composites add their own hints before their children's, so a child's hint overwrites its
	 * parent's for the same key. This node's map is then replaced by the merged, new HashMap.
	 */
	public void computeTopLevelViewHints()
	{
		HashMap topLevelViewHints = new HashMap();
		addViewHints(topLevelViewHints);
		setViewHints(topLevelViewHints);
	}
	
	/**
	 * Answers if this expression will "Always return true", 
	 * i.e. evaluate to always return true regardless of what is used for the in-memory Bio
	 * @return
	 * @throws EpiDataException
	 */
	public final boolean alwaysTrue()
	throws EpiDataException
	{
		// Final, so subclasses change the answer only by overriding evaluatesToConstant().
		return (evaluatesToConstant() == ALWAYS_TRUE);
	}
	
	/**
	 * Answers if this expression will "Always return false"
	 * i.e. evaluate to always return false.
	 * @return
	 * @throws EpiDataException
	 */
	public final boolean alwaysFalse()
	throws EpiDataException
	{
		return (evaluatesToConstant() == ALWAYS_FALSE);
	}
	
	/**
	 * Specific implementation of whether this QueryExpression will always return a constant value.
	 * @return
	 * @throws EpiDataException
	 */
	protected int evaluatesToConstant()
	throws EpiDataException
	{
		// The default means the result always depends on the data.
		return NEED_EVALUATION;
	}
	
	/**
	 * Combines query expressions if optimal (e.g. groups ANDed comparisons that can be expressed in an IN list) 
	 * and possibly returns a modified Query Expression (e.g. optimizes out subqueries that always return true).
	 * @return either the original Query Expression or a new one if compressions were possible
	 * @throws EpiDataException
	 */
	protected QueryExpression compress()
	throws EpiDataException
	{
		// The default means nothing can be combined, so the same object is returned.
		return this;
	}
}
