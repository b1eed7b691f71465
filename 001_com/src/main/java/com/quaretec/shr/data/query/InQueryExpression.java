package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;

import java.util.ArrayList;

/**
 * This implements the "IN" clause, allowing one to test whether a value is
 * contained in the list defined by the items on the right side.
 *
 */
public class InQueryExpression extends QueryExpression implements TransformableQueryExpression
{
    /**
     * The left side of the comparison.
     */
    protected QueryElement _leftSide;

    /**
     * The right side of the comparison.
     */
    protected QueryListableElement _rightSide;

    /**
     * Creates a new In query expression.
     *
     * @param leftSide the left side of the comparison
     * @param rightSide the list on the right side of the comparison
     * @param parseDetail optional details
     */
    public InQueryExpression (QueryElement leftSide,
                              QueryListableElement rightSide,
                              ParseDetail parseDetail) {
        // A null side is accepted here; compile rejects it with an error, while evaluateExpression
        // treats it as a false result.
        super (parseDetail);
        _leftSide = leftSide;
        _rightSide = rightSide;
    }

    /**
     * Creates a new In query expression.
     *
     * @param leftSide the left side of the comparison
     * @param rightSide the list on the right side of the comparison
     */
    public InQueryExpression (QueryElement leftSide,
                              QueryListableElement rightSide) {
        this (leftSide, rightSide, null);
    }

    /**
     * Compiles this query node.
     */
    protected QueryExpression compile (CompilationContext ctxt)
        throws EpiDataException
    {
        QueryExpression result = this;
        // A node already compiled in this context comes back unchanged. It is marked before
        // rewriting, so a revisit during the rewrite also stops here.
        if (ctxt.wasNodeCompiled (this))
            return this;
        ctxt.setNodeCompiled (this);

        // Unlike evaluateExpression, compiling with a missing side is an error rather than a false
        // result.
        if ((_leftSide == null) || (_rightSide == null))
        {
            throw new EpiDataException ("EPI_DATA_INVALID_IN_QE",
                                   "InQueryExpression does not have the left or right side.",
                                          null);
        }

        // Here we convert the IN clause to an OR clause that tests equality.
        // So first we get the values.
        Object[] listValues = _rightSide.getValues (ctxt.getUserInfo ());

        // Now we create a list of EQUALS queries
        ArrayList qes = new ArrayList (listValues.length);
        for (int i = 0; i < listValues.length; i++)
        {
            // Each EQUALS term gets its own clone of the left side, so the terms share no node.
            // List values that are already QueryElements are used as they are; anything else is
            // wrapped as a constant. For example, x IN (1, 2, 3) becomes (x = 1) OR (x = 2) OR (x
            // = 3). An empty list compiles to constant false, and a single value becomes the bare
            // comparison.
            qes.add (new ComparisonExpression ((QueryElement) _leftSide.clone (),
                                               BooleanOperator.EQUALS,
                                   (listValues[i] instanceof QueryElement)
                                                        ? (QueryElement) listValues[i]
                                                        : new ConstantElement (listValues[i])));
        }

        // Then we apply logic depending on the number of elements
        if (qes.size () == 0)
            result = ConstantExpression.getFalse ();
        else if (qes.size () == 1)
            result = (QueryExpression) qes.get (0);
        else
            result = new OrQueryExpression (qes);

        // The context is told that this node was replaced by result.
        ctxt.registerQueryChange (this, result);
        return result;
    }

    /**
     * Evaluate the expression, returning the result of the comparison.
     */
    protected boolean evaluateExpression (EvaluationContext ctxt)
        throws EpiDataException
    {
        // A missing side makes the test false instead of raising an error.
        if ((_leftSide == null) || (_rightSide == null))
            return false;

        // For now we evaluate this by converting it to the equivalent EQUALS
        // query.
        // First we get the values to test against.
        Object[] listValues = _rightSide.getValues (ctxt.getUserInfo ());

        // Now we test each item in turn until we have a match, or we run out of
        // items to test.  We do this by building a ComparisonExpression
        for (int i = 0; i < listValues.length; i++)
        {
            // The left side is shared here, not cloned, because the comparison exists only for
            // this test. The loop stops at the first match, so later values are not evaluated.
            ComparisonExpression ce = new ComparisonExpression (_leftSide, BooleanOperator.EQUALS,
                                   (listValues[i] instanceof QueryElement)
                                                        ? (QueryElement) listValues[i]
                                                        : new ConstantElement (listValues[i]));
            // And we pass the evaluation on to the comparison expression
            if (ce.evaluateExpression (ctxt))
                return true;
        }
        return false;
    }

    /**
     * Sets the value of a variable.
     */
    protected void setVariable (String name,
                                Object value)
    {
        // Propagate it to the left side
        _leftSide.setVariable (name, value);
    }

    /**
     * Transforms the expression with the supplied transform.
     */
    public QueryExpression transform (QueryTransform queryTransform)
        throws EpiDataException
    {
        // Only the left side is transformed; the right-side list is kept as it is. The order is
        // preTransform, then the left side, then postTransform, and finally the transform of this
        // node itself.
        queryTransform.preTransform (this);

        // Transform the left side as well
        _leftSide = _leftSide.transform (queryTransform);

        queryTransform.postTransform (this);
        return queryTransform.transform (this);
    }

    /**
     * Returns the String representation for this clause.  This should be
     * parseable.
     *
     * @param sb the sb to append this statement to
     */
    public void appendString (StringBuffer sb)
    {
        sb.append ("(");
        _leftSide.appendString (sb);
        sb.append (" IN ");
        _rightSide.appendString (sb);
        sb.append (")");
    }

    /**
     * Clones this query element.
     */
    protected QueryExpression innerClone ()
    {
        // Both sides are cloned, so the copy shares no element with this one. The parse detail is
        // passed along.
        return new InQueryExpression ((QueryElement) _leftSide.clone (),
                                      (QueryListableElement) _rightSide.clone (),
                                      getParseDetail ());
    }

    /**
     * Return the hashcode of this
     */
    public int hashCode()
    {
        // This is built only from the two sides, matching what equals compares. A null side
        // contributes 0.
        return ((_leftSide == null) ? 0 : _leftSide.hashCode ())
             + ((_rightSide == null) ? 0 : _rightSide.hashCode ());
    }

    /**
     * Tests the equality of this.
     */
    public boolean equals (Object o)
    {
        // Only the exact same class is equal, so a subclass instance never equals an
        // InQueryExpression.
        if ((o == null) || !getClass ().equals (o.getClass ()))
            return false;

        if (o == this)
            return true;

        InQueryExpression ie = (InQueryExpression) o;
        // Compare the left and right sides, making sure we handle null values.
        boolean result =
            ((_leftSide == null) ? (ie._leftSide == null) : _leftSide.equals (ie._leftSide))
                && ((_rightSide == null) ? (ie._rightSide == null)
                                         : _rightSide.equals (ie._rightSide));
        return result;
    }
}
