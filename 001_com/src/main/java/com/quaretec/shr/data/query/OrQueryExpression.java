package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A <code>QueryExpression</code> that joins its component expressions by 
 * boolean "OR". 
 * @see AndQueryExpression
 */
public class OrQueryExpression extends QueryExpression implements DPOrQueryExpression, TransformableQueryExpression
{
	/**
	 * Null only when the List constructor was given null; compile() rejects a null array or one
	 * with fewer than two entries.
	 */
	protected QueryExpression[] _expressions;

	/**
	 * Constructor that takes an array of 
	 * <code>QueryExpression</code> objects.
	 * @param queryExpressions Array of query expression objects
	 * @param parseDetail ParseDetail object that description from, line, column of the query expression if it was parsed.
	 */
	public OrQueryExpression(com.quaretec.shr.data.query.QueryExpression[] queryExpressions, ParseDetail parseDetail)
	{
		super(parseDetail);
		// The caller's array is kept as is, and compile() and transform() overwrite its slots in
		// place, so the caller sees the replaced children.
		_expressions = queryExpressions;
	}

	/**
	 * Constructor that takes a List of 
	 * <code>QueryExpression</code> objects. This constructor is for 
	 * convenience.
	 * @param queryExpressionList List of query expression objects
	 * @param parseDetail ParseDetail object that description from, line, column of the query expression if it was parsed.
	 */
	public OrQueryExpression(List queryExpressionList, ParseDetail parseDetail)
	{
		super(parseDetail);
		// A null list leaves _expressions null, so the node only fails later, when compile()
		// throws.
		if(queryExpressionList != null)
		{
			_expressions = new QueryExpression[queryExpressionList.size()];
			for(int i = 0; i < queryExpressionList.size(); i++)
				_expressions[i] = (QueryExpression)queryExpressionList.get(i);
		}
	}

	/**
	 * Constructor that takes an array of 
	 * <code>QueryExpression</code> objects.
	 * @param queryExpressions Array of query expression objects
	 */
	public OrQueryExpression(com.quaretec.shr.data.query.QueryExpression[] queryExpressions)
	{
		this(queryExpressions, null);
	}

	/**
	 * Constructor that takes a List of 
	 * <code>QueryExpression</code> objects. This constructor is for 
	 * convenience.
	 * @param queryExpressionList List of query expression objects
	 */
	public OrQueryExpression(List queryExpressionList)
	{
		this(queryExpressionList, null);
	}
	
	// From QueryExpression
	protected QueryExpression compile(CompilationContext ctxt) throws EpiDataException
	{
		// Each node is compiled once per context, so a node reached twice returns itself without
		// recompiling its children.
		if(ctxt.wasNodeCompiled(this))
			return this;
		ctxt.setNodeCompiled(this);

		// An OR needs at least two operands; zero or one is rejected here rather than treated as a
		// constant.
		if(_expressions == null || _expressions.length < 2)
			throw new EpiDataException("EXP_DATA_INVALID_OR_QE", "OrQueryExpression has less than two query expressions to OR.", null);

		// Each child is replaced by its compiled form, which may be a different object.
		for(int i = 0; i < _expressions.length; i++)
			_expressions[i] = _expressions[i].compile(ctxt);

		return this;
	}

	// From QueryExpression
	protected boolean evaluateExpression(EvaluationContext ctxt) throws EpiDataException
	{
		// Children are tried in array order and the loop stops at the first true one, so later
		// children are not evaluated.
		for(int i = 0; i < _expressions.length; i++)
			if(_expressions[i].evaluateExpression(ctxt))
				return true;
		return false;
	}

	// From QueryExpression
	protected void setVariable(String variable, Object value)
	{
		if(_expressions != null)
			for(int i = 0; i < _expressions.length; i++)
				_expressions[i].setVariable(variable, value);
	}

	/**
	 * @return Array of component query expression objects.
	 */
	public DPQueryExpression[] getQueryExpressions()
	{
		return _expressions;
	}

	// From QueryString
	public void appendString(StringBuffer sb)
	{
		// Shares AndQueryExpression's formatter and differs only in the " OR " separator.
		AndQueryExpression.appendString(sb, _expressions, " OR ");
	}

	// Implement TransformableQueryExpression.
	public com.quaretec.shr.data.query.QueryExpression transform(QueryTransform queryTransform) throws EpiDataException
	{
		// The order is preTransform on this node, then each child in turn, then postTransform,
		// then transform of this node with its children already replaced.
		queryTransform.preTransform(this);
		for(int i = 0; i < _expressions.length; i++)
			_expressions[i] = _expressions[i].transform(queryTransform);
		queryTransform.postTransform(this);
		return queryTransform.transform(this);
	}

	// From QueryExpression
	protected QueryExpression innerClone()
	{
		// Deep copy: each child is cloned, so changing the copy's children leaves this tree
		// unchanged.
		com.quaretec.shr.data.query.QueryExpression[] expressions = new com.quaretec.shr.data.query.QueryExpression[_expressions.length];
		for(int i = 0; i < _expressions.length; i++)
			expressions[i] = (com.quaretec.shr.data.query.QueryExpression)_expressions[i].clone();
		QueryExpression newOrQueryExpression = new OrQueryExpression(expressions, getParseDetail());
		return newOrQueryExpression;
	}

	// From QueryExpression
	protected void addViewHints(Map topLevelViewHints)
	{
		super.addViewHints(topLevelViewHints);
		for(int i = 0; i < _expressions.length; i++)
			_expressions[i].addViewHints(topLevelViewHints);
	}

	// From QueryString
	public int hashCode()
	{
		// Order-sensitive, because list hashing depends on position, so (a OR b) and (b OR a) hash
		// differently and are also unequal.
		return _expressions != null ? Arrays.asList(_expressions).hashCode() : 0;
	}

	// From QueryString
	public boolean equals(Object o)
	{
		// Needs an exact class match, so a subclass instance never equals an OrQueryExpression.
		if(o == null || !getClass().equals(o.getClass()))
			return false;
		if(o == this)
			return true;
		OrQueryExpression oe = (OrQueryExpression)o;
		boolean result = _expressions == null ?
			oe._expressions == null :
			Arrays.asList(_expressions).equals(Arrays.asList(oe._expressions));
		return result;
	}
	
	/*
	 * @see com.quaretec.shr.data.query.QueryExpression#evaluatesToConstant()
	 */
	protected int evaluatesToConstant() throws EpiDataException
	{
		// ALWAYS_FALSE only if every child is ALWAYS_FALSE, ALWAYS_TRUE if any child is
		// ALWAYS_TRUE, otherwise NEED_EVALUATION. For example {ALWAYS_FALSE, ALWAYS_TRUE} gives
		// ALWAYS_TRUE and {ALWAYS_FALSE, NEED_EVALUATION} gives NEED_EVALUATION.
		boolean allFalse = true;
		boolean oneTrue = false;
		for (int i = 0; i < _expressions.length; i++)
		{
			int constEval = _expressions[i].evaluatesToConstant();
			if (constEval != ALWAYS_FALSE)
				allFalse = false;
			if (constEval == ALWAYS_TRUE)
				oneTrue = true;
		}
		
		// allFalse and oneTrue cannot both be true, so the order of the tests does not change the
		// result.
		return (allFalse ? ALWAYS_FALSE : (oneTrue ? ALWAYS_TRUE : NEED_EVALUATION));
	}

	/**
	 * Combines query expressions if possible (e.g. groups ANDed comparisons that can be expressed in an IN list) 
	 * and possibly returns modified query expressions (e.g. optimizes out subqueries that always return true).
	 * @return either the original Query Expression or a new one if compressions were possible
	 * @throws EpiDataException
	 */
	protected QueryExpression compress() throws EpiDataException
	{
		// Uses the same compression routine as AndQueryExpression, called with this node and
		// false.
		return AndQueryExpression.compress(_expressions, this, false);
	}
}
