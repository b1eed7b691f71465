/*
 * Provides two shared, immutable boolean constants for query trees, each shaped as the comparison
 * 1 = 1 (true) or 1 = 0 (false) so it renders like any other comparison. Evaluation, constant
 * folding, compile, transform, compress and cloning return the stored flag or the instance itself.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.util.algorithm.IntegerConstants;

/**
 * The boolean constants for a query.
 */
public class ConstantExpression extends ComparisonExpression
{
    /**
     * Created at class load; getTrue and getFalse hand out these instances.
     */
    private static ConstantExpression _trueInstance = new ConstantExpression(true);
    private static ConstantExpression _falseInstance = new ConstantExpression(false);

    private boolean _isTrue;

    /**
     * Private, so code outside this class cannot make further instances.
     */
    private ConstantExpression(boolean isTrue)
    {
        super(new ConstantElement(IntegerConstants.getInteger(1)), BooleanOperator.EQUALS,
              new ConstantElement(IntegerConstants.getInteger(isTrue ? 1 : 0)));
        _isTrue = isTrue;
    }

    public static ConstantExpression getTrue()
    {
        return _trueInstance;
    }

    public static ConstantExpression getFalse()
    {
        return _falseInstance;
    }

    /**
     * Returning the same instance is enough because nothing in it ever changes.
     */
    protected QueryExpression innerClone()
    {
        return this;// immutable
    }

    protected boolean evaluateExpression(EvaluationContext ctxt)
    {
        return _isTrue;
    }

    protected int evaluatesToConstant() throws EpiDataException
    {
        return _isTrue ? ALWAYS_TRUE : ALWAYS_FALSE;
    }

    protected QueryExpression compile(CompilationContext ctxt) throws EpiDataException
    {
        ctxt.setNodeCompiled(this);
        return this;
    }

    public QueryExpression transform(QueryTransform queryTransform) throws EpiDataException
    {
        return this;
    }

    protected QueryExpression compress() throws EpiDataException
    {
        return this;
    }

}
