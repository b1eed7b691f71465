/*
 * Represents a logical AND over two or more child query expressions and passes each tree operation
 * down to them. compile checks the child count and replaces each child with its compiled form.
 * After that, evaluateExpression stops at the first false child. transform and compress rebuild
 * the tree bottom-up: children are handled first, and the node may be replaced by whatever the
 * transform or compression returns. The static appendString and compress helpers take an operator
 * string or flag, so OR expressions can reuse them, and evaluatesToConstant reports when the
 * children fix the result.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AndQueryExpression extends QueryExpression implements DPAndQueryExpression, TransformableQueryExpression 
{

	/**
	 * Child expressions in query order. They may be null or too few until compile, which requires
	 * at least two. Compile, transform and compress overwrite entries in place.
	 */
	protected QueryExpression[] _expressions;
	
	public AndQueryExpression(QueryExpression[] exps, ParseDetail parseDetail)
	{
		super(parseDetail);
		_expressions = exps;
	}
	
	/**
	 * Copies the list into an array, so later changes to the list are not seen here. A null list
	 * leaves the children null, which compile then rejects.
	 */
	public AndQueryExpression(List exps, ParseDetail parseDetail)
	{
		super(parseDetail);
		_expressions = (exps != null) ? (QueryExpression[])exps.toArray(new QueryExpression[0]) : null;
	}
	
	public AndQueryExpression(List exps)
	{
		this(exps, null);
	}
	
	public AndQueryExpression(QueryExpression[] exps)
	{
		this(exps, null);
	}
	
	protected QueryExpression compile(CompilationContext ctxt) 
		throws EpiDataException
	{
		// The node is marked before its children are compiled, so a node reached a second time
		// through the same context returns at once instead of being compiled again.
		if(ctxt.wasNodeCompiled(this))
		{
			return this;
		}
		ctxt.setNodeCompiled(this);
		
		if(this._expressions == null || this._expressions.length < 2) {
			throw new EpiDataException(	
										"EXP_DATA_INVALID_AND_QE",
										"AndQueryExpression has less than two query expressions to AND.",
										 null);
		}
		
		for(int i = 0; i < this._expressions.length; i++) {
			// Each child is replaced by whatever its compile returns, which may be a different
			// node from the one passed in.
			this._expressions[i] = this._expressions[i].compile(ctxt);
		}
		return this;
	}
	
	protected void setVariable(String varName, Object varValue) 
	{
		if(this._expressions != null) {
			for(int i = 0; i < this._expressions.length; i++) {
				this._expressions[i].setVariable(varName, varValue);
			}
		}
	}

	/**
	 * Assumes compile has already run, since a null child array is not checked here. Evaluation
	 * stops at the first false child, so later children are not evaluated.
	 */
	protected boolean evaluateExpression(EvaluationContext ctxt) throws EpiDataException
	{
		for(int i = 0; i < this._expressions.length; i++) 
		{
			if(!this._expressions[i].evaluateExpression(ctxt)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @see com.quaretec.shr.data.dp.query.DPAndQueryExpression#getQueryExpressions()
	 */
	public DPQueryExpression[] getQueryExpressions() {
		// Returns the internal array itself, so writing to it changes this node.
		return this._expressions;
	}
	
	public void appendString(StringBuffer strBuf)
	{
		appendString(strBuf, this._expressions, " AND ");
	}
	
	/**
	 * Writes the expressions joined by the operator string, adding parentheses only when there are
	 * two or more. For example, children a, b, c with " AND " give "(a AND b AND c)". A single
	 * child gives just "a", and a null or empty array writes nothing.
	 */
	public static void appendString(StringBuffer strBuf, 
									QueryExpression[] expressions,
									String boolOperatorString)
	{
		if(expressions == null || expressions.length == 0) 
		{
			return;
		}
		
		if(expressions.length == 1) {
			expressions[0].appendString(strBuf);
		}
		else {
			strBuf.append("(");
			expressions[0].appendString(strBuf);
			for(int i = 1; i < expressions.length; i++) {
				strBuf.append(boolOperatorString);
				expressions[i].appendString(strBuf);
			}
			strBuf.append(")");
		}
	}

	/**
	 * @see
	 * com.quaretec.shr.data.query.transform.TransformableQueryExpression#transform(
	 * QueryTransform)
	 */
	public QueryExpression transform(QueryTransform queryTransform) throws EpiDataException
	{
		// Order: preTransform, then every child is transformed and stored back, then
		// postTransform. Finally the transform's result for this node is returned and may replace
		// it in the parent.
		queryTransform.preTransform(this);
	    for (int i = 0; i < _expressions.length; i++) 
	    {
	    	_expressions[i] = _expressions[i].transform(queryTransform);
	    }
		queryTransform.postTransform(this);
		return queryTransform.transform(this);
	}
	
	protected QueryExpression innerClone()
	{
		// Each child is cloned so the copy shares no child nodes with this one. The parse detail
		// is passed along as is.
		QueryExpression[] cloneExpressions = new QueryExpression[this._expressions.length];
		
		for (int i = 0; i < this._expressions.length; i++) 
		{
			cloneExpressions[i]= (QueryExpression)this._expressions[i].clone();
		}
		
		AndQueryExpression newAndQueryExpression = 
			new AndQueryExpression(cloneExpressions, this.getParseDetail());
	
		return newAndQueryExpression;
	}

	/**
	 * @see com.quaretec.shr.data.query.QueryElement#addViewHints(java.util.Map)
	 */
	protected void addViewHints(Map topLevelViewHints)
	{
		super.addViewHints(topLevelViewHints);
		for (int i = 0; i < this._expressions.length; i++) 
		{
			this._expressions[i].addViewHints(topLevelViewHints);
		}
	}
	
	public int hashCode() 
	{
		// List hashing makes the hash depend on child order, matching equals.
		return _expressions != null ? 
				Arrays.asList(_expressions).hashCode() : 0;
	}		

	public boolean equals(Object o) {
		
		if(o == null || !this.getClass().equals(o.getClass())) {
			return false;
		}
		if(o == this) {
			return true;
		}
		
		AndQueryExpression ae = (AndQueryExpression)o;

		// Children are compared pairwise in order, so (a AND b) is not equal to (b AND a).
		boolean result = (this._expressions == null) ? 
				 			ae._expressions == null : 
							Arrays.asList(this._expressions).
								equals(Arrays.asList(ae._expressions));
		
		return result;
	}

	protected int evaluatesToConstant() throws EpiDataException 
	{
		// 1: always true, 2: always false, 0: not a constant
		boolean allTrue = true;
		boolean oneFalse = false;
		
		// Every child is asked, even after one reports always false, because both allTrue and
		// oneFalse feed the result.
		for (int i = 0; i < this._expressions.length; i++) 
		{
			int constEval = this._expressions[i].evaluatesToConstant();
			if (constEval != ALWAYS_TRUE)
			{
				allTrue = false; 
			}
			if (constEval == ALWAYS_FALSE)
			{
				oneFalse = true;
			}
		}
		
		// The all-true check wins first, and an empty child array gives ALWAYS_TRUE. Otherwise one
		// always-false child decides the result, so children reporting ALWAYS_TRUE, ALWAYS_FALSE and NEED_EVALUATION give ALWAYS_FALSE.
		return (allTrue) ? ALWAYS_TRUE 	: 
					   (oneFalse) ? ALWAYS_FALSE : 
					   	NEED_EVALUATION;
	}

	protected QueryExpression compress() throws EpiDataException 
	{
		// Passing true selects the AND rules in the shared helper: nested ANDs are flattened and
		// an always-false constant ends the scan.
		return AndQueryExpression.compress(this._expressions, this, true);
	}

	/**
	 * Compresses the sub-expressions of an AND (isAnd) or OR expression,
	 * flattening nested expressions of the same kind and folding constants.
	 */
	protected static QueryExpression compress(QueryExpression[] expressions, 
												QueryExpression originalExpr,
												boolean isAnd) 
		throws EpiDataException
	{
		// Stays null while every child compresses to itself and is neither a constant nor a nested
		// node of the same kind. An untouched tree therefore returns the original node without
		// building a new one.
		List newExprList = null; 
		QueryExpression compressedExpr = null; 
		for (int i = 0; i < expressions.length; i++) 
		{
			compressedExpr = expressions[i].compress(); 
			
			/* 
			 * Continue processing if any non-trivial transformations 
			 * have occurred previously OR if the compressed expression
			 * has the possibility of undergoing transformation.
			 */
			if (compressedExpr != expressions[i] ||
				compressedExpr instanceof ConstantExpression || 
				(isAnd && compressedExpr instanceof AndQueryExpression) ||
				(!isAnd && compressedExpr instanceof OrQueryExpression) ||
				newExprList != null)
			{
				if (newExprList == null)
				{
					// On the first change, the children already passed over are copied in
					// unchanged, so the new list keeps the original order.
					newExprList = new ArrayList(expressions.length);
					for (int j = 0; j < i; j++) 
					{
						newExprList.add(expressions[j]);
					}
				}
				// A constant that does not decide the result (true under AND, false under OR)
				// matches neither inner branch, so it is dropped and never added to the list.
				if (compressedExpr instanceof ConstantExpression)
				{
					if (isAnd && compressedExpr.alwaysFalse())
					{
						// Under AND a false child makes the whole expression false, so the
						// constant itself is returned at once and the remaining children are
						// skipped.
						return compressedExpr;
					}
					else if (!isAnd && compressedExpr.alwaysTrue())
					{
						return compressedExpr;
					}
				}
				else if (	(isAnd && compressedExpr instanceof AndQueryExpression) ||
							(!isAnd && compressedExpr instanceof OrQueryExpression))
				{
					// Nested expressions of the same kind are flattened: the children of an inner
					// AND are spliced into this list, so a AND (b AND c) becomes a AND b AND c.
					newExprList.addAll(Arrays.asList(
											isAnd ? 
												((AndQueryExpression)compressedExpr).getQueryExpressions() : 
												((OrQueryExpression)compressedExpr).getQueryExpressions()
											)
					);
				}
				else
				{
					newExprList.add(compressedExpr);
				}
			}
		}
		
		// If no children are left (all were neutral constants), the result is the neutral
		// constant: true for AND, false for OR. One child left is returned alone without a
		// wrapper, and more build a new node of the same kind. For example, AND[a, TRUE, AND(b,
		// c)] builds the list [a] at TRUE, drops TRUE, then adds b and c, giving a new AND of a, b
		// and c.
		return 
			newExprList != null ? 
				(newExprList.size() == 0) ? 
					(isAnd ? ConstantExpression.getTrue() : ConstantExpression.getFalse()) :
					(newExprList.size() == 1) ?
						(QueryExpression)newExprList.get(0) :
						(isAnd ? 
							new AndQueryExpression(newExprList) :
							new OrQueryExpression(newExprList)) :
				originalExpr;   
	}
}
