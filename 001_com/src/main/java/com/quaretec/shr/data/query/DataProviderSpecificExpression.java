/*
 * An expression carrying raw text meant for a data provider rather than for in-memory evaluation.
 * The constructor splits the text at each @[...] marker into alternating literal pieces and parsed
 * query elements. compile and transform replace those elements in place while keeping their order,
 * and evaluating in memory always throws. The string form and clones are built from the original
 * type and text, not from the split list.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.dp.query.DPSpecificExpression;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * This expression class allows for data provider specific functionality to be included
 * in expressions so that they can be interpreted by the underlying data provider.
 */
public class DataProviderSpecificExpression extends QueryExpression
        implements DPSpecificExpression, TransformableQueryExpression
{

    protected String _type;
    protected String _expression;
    protected Metadata _metadata;

    /**
     * Alternates literal text and QueryElement entries and always ends with a text piece, possibly
     * empty.
     */
    protected ArrayList _expressionWithAttributeElements;

    public DataProviderSpecificExpression(String type, String anExpression, Metadata metadata, ParseDetail parseDetail)
    {
        super(parseDetail);

        _type = type;
        _expression = anExpression;
        _metadata = metadata;

        _expressionWithAttributeElements = new ArrayList();
        // Example: "x > @[age] and y" becomes ["x > ", element for age, " and y"]; text with no
        // marker becomes a one-item list.
        String afterExpression = _expression;
        while (true)
        {
            // Each pass takes off one marker and the text before it.
            int startIndex = afterExpression.indexOf("@[");
            if (startIndex == -1)
            {
                _expressionWithAttributeElements.add(afterExpression);
                break;
            }

            // The closing bracket is searched from the marker onward, so a ']' before "@[" is left
            // as text.
            int endIndex = afterExpression.indexOf(']', startIndex);
            if (endIndex == -1)
            {
                Assert.assertCondition(false, "Data provider specific expression attribute path was malformed: " + _expression);
            }

            String beforeExpression = afterExpression.substring(0, startIndex);
            // startIndex + 2 skips the two characters of "@[".
            String expression = afterExpression.substring(startIndex + 2, endIndex);
            afterExpression = afterExpression.substring(endIndex + 1);

            QueryElement queryElement = null;
            try
            {
                queryElement = QueryElement.parseQueryElement(expression, metadata);
            }
            catch (EpiDataException ede)
            {
                Assert.assertCondition(false, "failed to parse");
            }
            _expressionWithAttributeElements.add(beforeExpression);
            _expressionWithAttributeElements.add(queryElement);
        }
    }

    public DataProviderSpecificExpression(String type, String expression, Metadata metadata)
    {
        this(type, expression, metadata, null);
    }

    public String getType()
    {
        return _type;
    }

    public String getExpression()
    {
        return _expression;
    }

    /**
     * More than one entry means at least one marker was found.
     */
    public boolean expressionHasFields()
    {
        return ((_expressionWithAttributeElements != null) && (_expressionWithAttributeElements.size() > 1));
    }

    public ArrayList getExpressionWithFieldElements()
    {
        return _expressionWithAttributeElements;
    }

    /**
     * Throws when the type or the text is null, after the node has already been marked compiled.
     */
    protected QueryExpression compile(CompilationContext ctxt) throws EpiDataException
    {
        if (ctxt.wasNodeCompiled(this))
        {
            return this;
        }
        ctxt.setNodeCompiled(this);

        if (_type == null || _expression == null)
        {
            throw new EpiDataException("EXP_DATA_INVALID_DPE",
                                       "Type or expression for data provider specific expression was null", null);
        }

        // Each element is removed and its compiled form added at the same place; ListIterator.add
        // inserts before the cursor, so the new entry is not visited again. This changes the
        // stored list itself.
        ListIterator i = _expressionWithAttributeElements.listIterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (o instanceof QueryElement)
            {
                Assert.assertCondition(o instanceof TransformableQueryElement);
                QueryElement qe = (QueryElement)o;
                i.remove();
                qe = qe.compile(ctxt);
                i.add(qe);
            }
        }

        return this;
    }

    protected void setVariable(String name, Object value)
    {
        //Do nothing
    }

    /**
     * Always throws EpiDataError.
     */
    protected boolean evaluateExpression(EvaluationContext ctxt) throws EpiDataException
    {
        throw new EpiDataError("EXP_DATA_INVALID_DPE_EVAL",
                               "DataProviderSpecificExpression cannot be evaluated against an in-memory Bio", null);
    }

    /**
     * Uses the original text, so changes that compile or transform make to the list do not show
     * here.
     */
    public void appendString(StringBuffer sb)
    {
        sb.append("DPE('").append(QueryHelper.escape(_type)).append("', '").append(QueryHelper.escape(_expression)).append("')");
    }

    /**
     * Nested elements are transformed between preTransform and postTransform, in place as in
     * compile, and the result of transform(this) may replace this expression.
     */
    public QueryExpression transform(QueryTransform queryTransform) throws EpiDataException
    {
        queryTransform.preTransform(this);

        ListIterator i = _expressionWithAttributeElements.listIterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (o instanceof QueryElement)
            {
                Assert.assertCondition(o instanceof TransformableQueryElement);
                TransformableQueryElement tqe = (TransformableQueryElement)o;
                i.remove();
                tqe = tqe.transform(queryTransform);
                i.add(tqe);
            }
        }

        queryTransform.postTransform(this);
        return queryTransform.transform(this);
    }

    /**
     * Reparses the original text, so the clone gets freshly parsed elements rather than this
     * instance's compiled or transformed ones.
     */
    protected QueryExpression innerClone()
    {
        DataProviderSpecificExpression dataProviderSpecificExpression =
                new DataProviderSpecificExpression(_type, _expression, _metadata, getParseDetail());

        return dataProviderSpecificExpression;
    }

    /**
     * Sums the hashes of all four fields; because compile and transform replace list entries, the
     * hash and equality can change after those calls.
     */
    public int hashCode()
    {
        return (_type != null ? _type.hashCode() : 0) +
               (_expression != null ? _expression.hashCode() : 0) +
               (_metadata != null ? _metadata.hashCode() : 0) +
               (_expressionWithAttributeElements != null ? _expressionWithAttributeElements.hashCode() : 0);
    }

    public boolean equals(Object o)
    {
        //short circuit evaluation if classes are different
        //or either is null
        if (o == null || !(getClass().equals(o.getClass())))
        {
            return false;
        }

        //same class so rest of comparison can continue cast safely
        if (o == this) return true;
        DataProviderSpecificExpression de = (DataProviderSpecificExpression)o;
        boolean result = (_type == null ? de._type == null : _type.equals(de._type)) &&
                         (_expression == null ? de._expression == null : _expression.equals(de._expression)) &&
                         (_metadata == null ? de._metadata == null : _metadata.equals(de._metadata)) &&
                         (_expressionWithAttributeElements == null ? de._expressionWithAttributeElements == null : _expressionWithAttributeElements.equals(de._expressionWithAttributeElements));

        return result;
    }

}
