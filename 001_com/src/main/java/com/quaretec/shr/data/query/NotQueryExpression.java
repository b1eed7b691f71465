/*
 * Wraps one inner query expression and negates it through every phase: compile, evaluate,
 * transform, constant folding and compress. Compile inverts the context's logic around the inner
 * compile, and evaluation returns the opposite of the inner result. Equality and hashing depend
 * only on the inner expression.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;

import java.util.Map;

public class NotQueryExpression 
	extends QueryExpression 
	implements DPNotQueryExpression,TransformableQueryExpression
{
    protected QueryExpression _expression;
    
    /**
     * @param expression the expression to negate
     * @param a_parseDetail parse detail
    */
    public NotQueryExpression(
        QueryExpression expression,
        ParseDetail a_parseDetail)
    {
        super(a_parseDetail);
        _expression = expression;
    }
    public NotQueryExpression(
        QueryExpression expression)
    {
        this(expression, null);
    }
    protected QueryExpression compile(CompilationContext ctxt) 
        throws EpiDataException
    {
    		// Returns at once if this node was already compiled. The node is marked before the
    		// inner compile, so a second visit during that compile does not run the inversion
    		// again.
    		if( ctxt.wasNodeCompiled(this) )
        {
            return this;
        }
        ctxt.setNodeCompiled(this);

        if( _expression == null)
        {
            // A null inner expression fails here, at compile time. Evaluation, transform, cloning
            // and folding call the inner expression directly.
            throw new EpiDataException(
                "EXP_DATA_INVALID_NOT_QE",
                "Expression is null for NOT expression", null);
        }
        // The context's logic is inverted only while the inner expression is compiled.
        ctxt.invertLogic();
        _expression = _expression.compile(ctxt);
        ctxt.invertLogic();
        return this;
    }
    protected boolean evaluateExpression(EvaluationContext ctxt)
        throws EpiDataException
    {
        return !(_expression.evaluateExpression(ctxt));
    }
    protected void setVariable(
        String name,
        Object o)
    {
        // Variables pass straight through to the inner expression; there is nothing to bind on
        // this node itself.
        if(_expression != null)
        {
            _expression.setVariable(name,o);
        }
    }
    public DPQueryExpression getQueryExpression()
    {
        // Exposes the inner expression through the data-provider interface, so callers can walk
        // the negated tree.
        return _expression;
    }
    public void appendString(StringBuffer sb)
    {
			// A null inner expression writes nothing; otherwise the output is "(NOT " followed by
			// the inner text and ")".
			if( _expression == null )
			{
					return;
			}
			sb.append("(NOT ");
			_expression.appendString(sb);
			sb.append(")");
    }
		public QueryExpression transform( 
        QueryTransform queryTransform 
    ) throws EpiDataException
		{
				//	Transform the inner expression, then this expression itself.
				queryTransform.preTransform(this);        
        _expression = _expression.transform(queryTransform);
        queryTransform.postTransform(this);        
				return queryTransform.transform(this);
		}
    protected QueryExpression innerClone()
    {
        // Deep-copies the inner expression and keeps the same parse detail.
        NotQueryExpression newNotQueryExpression = 
            new NotQueryExpression((QueryExpression)_expression.clone(),getParseDetail());
        return newNotQueryExpression;
    }
    /**
     *  Adds this expression's view hints first, then those of the inner expression.
     */
    protected void addViewHints( java.util.Map topLevelViewHints )
    {
        super.addViewHints(topLevelViewHints);
        if( _expression != null )
        {
            _expression.addViewHints( topLevelViewHints );
        }
    }    
    public int hashCode()
    {
        // Matches equals, which compares only the inner expressions; NOT(a) and NOT(b) are equal
        // and hash alike whenever a equals b.
        return((_expression != null)? _expression.hashCode() : 0);
    }
    public boolean equals(Object o)
    {
        if(o == null || this.getClass().equals(o.getClass()) == false)
        {
            return false;
        }
        if(o == this)
        {
            return true;
        }
        NotQueryExpression ne = (NotQueryExpression)o;
        boolean result = 
            ((this._expression == null)? (ne._expression == null) : this._expression.equals(ne._expression));
        return result;
    }
    
    // Inverts the inner expression's constant state: 1 and 2 swap, anything else is 0.
    protected int evaluatesToConstant()
    		throws EpiDataException
    {
    		int iRetVal = NEED_EVALUATION;
    		int innernessExpressionConstantVal = _expression.evaluatesToConstant();
    		switch(innernessExpressionConstantVal)
    		{
    				case ALWAYS_TRUE:
    						iRetVal = ALWAYS_FALSE;
    						break;
    				case ALWAYS_FALSE:
    						iRetVal = ALWAYS_TRUE;
    						break;
    		}
    		return iRetVal;
    }
    protected QueryExpression compress()
    		throws EpiDataException
    {
    		// The inner expression is compressed first. If it collapses to a constant, this node
    		// is replaced by the opposite constant: an inner TRUE returns the shared FALSE.
    		// Otherwise the compressed inner expression is kept and this node survives.
    		QueryExpression newExpression = _expression.compress();
    		if( newExpression instanceof ConstantExpression )
    		{
    				return newExpression.alwaysTrue() ? 
    					ConstantExpression.getFalse() :
    					ConstantExpression.getTrue();
    		}
    		_expression = newExpression;
    		return this;
    }
}
