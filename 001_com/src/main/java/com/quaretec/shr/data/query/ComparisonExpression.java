package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.dm.BioAttributeComparator;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class ComparisonExpression extends QueryExpression implements DPComparisionExpression, TransformableQueryExpression
{
    // Attributes.
    protected QueryElement _leftSide;
    protected QueryElement _rightSide;
    protected BooleanOperator _operator;

    /**
     * Constructor.
     *
     * @param leftSide the left side of the comparison
     * @param operator the operator
     * @param rightSide the right side of the comparison
     * @param parseDetail the parse detail
     */
    public ComparisonExpression(QueryElement leftSide, BooleanOperator operator, QueryElement rightSide,
                                ParseDetail parseDetail)
    {
        super(parseDetail);
        this._leftSide = leftSide;
        this._operator = operator;
        this._rightSide = rightSide;
    }
    
    
    /*
     * Constructor.
     *
     * @param leftSide the left side of the comparison
     * @param operator the operator
     * @param parseDetail the parse detail
     */
    public ComparisonExpression(QueryElement leftSide, BooleanOperator operator, ParseDetail parseDetail)
    {
        // The unary form fills the right side with the NullElement singleton, so these
        // constructors never leave the right side null.
        this(leftSide, operator, NullElement.getInstance(), parseDetail);
    }
    

    /**
     * Constructor.
     *
     * @param leftSide the left side of the comparison
     * @param operator the operator
     * @param rightSide the right side of the comparison
     */
    public ComparisonExpression(QueryElement leftSide, BooleanOperator operator, QueryElement rightSide)
    {
        this(leftSide, operator, rightSide, null);
    }

    /**
     * Constructor.
     *
     * @param leftSide the left side of the comparison
     * @param operator the operator
     */
    public ComparisonExpression(QueryElement leftSide, BooleanOperator operator)
    {
        this(leftSide, operator, NullElement.getInstance(), null);
    }


    /**
     * @return Returns the leftSide.
     */
    public DPQueryElement getLeftSide()
    {
        return _leftSide;
    }


    /**
     * @return Returns the rightSide.
     */
    public DPQueryElement getRightSide()
    {
        return _rightSide;
    }

    /**
     * @return Returns the operator.
     */
    public DPBooleanOperator getOperator()
    {
        return _operator;
    }


    /**
     * Compile the expression.  This provides an opportunity to simplify part of the expression.
     *
     * @param ctxt the compilation context
     *
     * @return this (if unchanged) or a simplified expression
     */
    protected QueryExpression compile(CompilationContext ctxt)
            throws EpiDataException
    {
        // The node is marked compiled before its sides are compiled, so a second visit to this
        // node in the same pass returns at once.
        if (ctxt.wasNodeCompiled(this))
        {
            return this;
        }
        ctxt.setNodeCompiled(this);
        if (_leftSide == null || _rightSide == null || _operator == null)
            throw new EpiDataException(
                    "EXP_DATA_BAD_COMPARISON_EXP",
                    "ComparisonExpression is missing one or more of left side, right  side or the operator", null);
        QueryExpression qe = this;

        // Casting query element is still needed if casting occurs in a transform
        if (applyBioElementCastingTransform(ctxt, this))
            return this;

        // The terminal-element list is cleared so that it collects only this expression's elements
        // for the logical delete transform below. The finally block clears it again so nothing
        // carries over to the next expression.
        ctxt.clearTerminalElementsCompiled();
        QueryElement newLeftSide = _leftSide.compile(ctxt);
        QueryElement newRightSide = _rightSide.compile(ctxt);

        // No point in creating new expression object if sub expressions' compiled states are unchanged.
        if (newLeftSide.equals(_leftSide) && newRightSide.equals(_rightSide))
        {
            try
            {
                // A null comparison (or is null operator) on a mapped bio element is rewritten as a
                // negated existence check.
                if ((_rightSide instanceof NullElement || _operator.getOperator() == DPBooleanOperator.OPERATOR_IS_NULL)
                       && _leftSide instanceof QueryMappedBioElement)
                {
                    QueryMappedBioElement qe2 = (QueryMappedBioElement) _leftSide;
                    qe = new NotQueryExpression(new ExistsExpression(
                        qe2.getVariableName(), qe2.getQueryElement(), new NotQueryExpression(  
                        new ComparisonExpression(qe2.getAttributeElement(), _operator))));
                    ctxt.registerQueryChange(this, qe);
                    return qe;
                }

                // Each replace returns this when it does not apply. The first one that rewrites
                // wins, so this order sets their priority.
                qe = SpecialComputedAttributeElement.replace(ctxt, this);
                if (qe != this)
                {
                    return qe;
                }

                qe = QueryMappedBioElement.replace(ctxt, this);
                if (qe != this)
                {
                    return qe;
                }

                qe = IfcBranchingAttributeElement.replace(ctxt, this);
                if (qe != this)
                {
                    return qe;
                }

                qe = BioElement.replace(ctxt, this);
                if (qe != this)
                {
                    return qe;
                }

                qe = NamedDateElement.replace(ctxt, this);
                if (qe != this)
                {
                    return qe;
                }

                // These transforms change this expression's sides and operator in place.
                qe = applyCaseInsensitiveComparisonTransform(ctxt, this);

                qe = applyTypeCastTransform(ctxt, this);
                // change constants to a single value
                qe = applyConstantComparisonTransform(ctxt, this);
                qe = applyNullComparisonTransform(ctxt, this);
                // Make sure any logical delete fields exist and are excluded when needed.
                LogicalDeleteTransform ldt = ctxt.getLogicalDeleteTransform();
                List queryElems = ctxt.getTerminalElementsCompiled();
                LogicalDeleteTransform.LogicalDeleteContext ldctxt = ldt.createContext(ctxt, queryElems);
                qe = ldt.apply(ldctxt, ctxt, qe);
                ldt.releaseContext(ldctxt);
                return qe;
            }
            finally
            {
                ctxt.clearTerminalElementsCompiled();
            }
        }
        else
        {
            _leftSide = newLeftSide;
            _rightSide = newRightSide;
            return this;
        }
    }


    /**
     * evaluate the expression and return the result
     *
     * @param ctxt the evaluation context.  If null is passed, then the evaluator should presume no bios (i.e., instance  attribute).
     *
     * @return true or false
     */
    protected boolean evaluateExpression(EvaluationContext ctxt)
            throws EpiDataException
    {
        // Named dates are handed off before either operand value is fetched.
        if (_leftSide instanceof NamedDateElement || _rightSide instanceof NamedDateElement)
            return NamedDateElement.evaluateExpression(ctxt, this);

        Object leftValue = _leftSide.getValue(ctxt);
        Object rightValue = _rightSide.getValue(ctxt);

        // Is-null is tested on the left value alone, before the null check below.
        if (_operator.getOperator() == DPBooleanOperator.OPERATOR_IS_NULL)
        {
            return leftValue == null;
        }
        // Any other comparison with a null operand is false, including not-equals.
        if (leftValue == null || rightValue == null)
            return false;

        //observe case insensitive flags.
        Map bioMap = ctxt != null ? ctxt.getBioMap() : null;
        boolean useCaseInsensitiveComparison = _leftSide.useCaseInsensitiveComparison(bioMap) || _rightSide
            .useCaseInsensitiveComparison(bioMap);
        if (useCaseInsensitiveComparison)
        {
            UserInfo userInfo = ctxt.getUserInfo();
            if (leftValue instanceof String)
            {
                leftValue = (userInfo != null) ? ((String)leftValue).toUpperCase(userInfo.getUserLocale()) : (
                    (String)leftValue).toUpperCase();
            }
            if (rightValue instanceof String)
            {
                rightValue = (userInfo != null) ? ((String)rightValue).toUpperCase(userInfo.getUserLocale()) : (
                    (String)rightValue).toUpperCase();
            }
        }

        // like operator
        if (_operator.getOperator() == DPBooleanOperator.OPERATOR_LIKE)
        {
            if (leftValue instanceof String && rightValue instanceof String)
            {
                String string = (String)leftValue;
                String pattern = (String)rightValue;

                // The following translates the pattern to a series of UTF-16 escapes for regular expression matching.
                //  The characters used are hex characters from 0-f.  This should get around any issues with escaping the
                // %, _ and * characters.
                StringBuffer sb = new StringBuffer();
                byte[] bytes = null;
                String encoding = "UTF-16BE";
                try
                {
                    bytes = pattern.getBytes(encoding);
                }
                catch (UnsupportedEncodingException uee)
                {
                    throw new EpiDataException("EXP_QUERY_COMP_INVALID_ENCODING",
                        "Expected character encoding {0} is not supported by the JVM.", new Object[]{encoding}, uee);
                }
                for (int i = 0; i < bytes.length; i += 2)
                {
                    sb.append("\\u");
                    // Java bytes are signed, so the shift sign-extends a high byte; the mask keeps
                    // the nibble in 0..15 for the code table. For example, byte 0xE9 (-23) shifted
                    // right by 4 gives -2, and -2 & 0x0f is 14, which encodes as 'e'.
                    char ca = encode((byte)((bytes[i] >> 4) & 0x0f));
                    char cb = encode((byte)(bytes[i] & 0x0f));
                    sb.append(ca).append(cb);
                    ca = encode((byte)((bytes[i + 1] >> 4) & 0x0f));
                    cb = encode((byte)(bytes[i + 1] & 0x0f));
                    sb.append(ca).append(cb);
                }
                pattern = Algorithms.stringReplace(sb.toString(), "\\u0025", ".*", false); // multi char wild card
                pattern = Algorithms.stringReplace(pattern, "\\u005f", ".{1}", false); // single char wild card
                RE regexp = null;
                try
                {
                    regexp = new RE(pattern);
                    regexp.setMatchFlags(RE.MATCH_CASEINDEPENDENT);
                    // The value is replaced by "-", and a match is reported only when the result
                    // is exactly "-". This is how the LIKE pattern is anchored to the whole value
                    // without ^ and $. The case-independent flag makes LIKE ignore case whatever
                    // the case-insensitivity flags above say.
                    return "-".equals(regexp.subst(string, "-"));
                }
                catch (RESyntaxException re)
                {
                    throw new EpiDataException("EXP_QUERY_COMP_INVALID_REGEXP",
                        "An invalid regular expression {0} was generated while evaluating the like operator for operands {1} and {2}.",
                        new Object[]{pattern, leftValue.toString(), rightValue.toString()}, re);
                }
            }
            else
            {
                throw new EpiDataException("EXP_QUERY_EVAL_COMP_LIKE_BAD_TYPES",
                    "The like operator (~=) is invalid for data types other than string.  Attempting to compare {0} with {1}.",
                    new Object[]{leftValue.getClass().getName(), rightValue.getClass().getName()});
            }
        }

        Locale locale = null;
        UserInfo userInfo = (ctxt != null) ? ctxt.getUserInfo() : null;
        if (userInfo != null)
        {
            // Having a user info object implies that we are going to show the user the results of this comparison.
            // Thus, we want to expose the results to the user in a locale sensitive manner.
            locale = userInfo.getUserLocale();
        }
        else
        {
            // Without user info, fall back to the default locale.
            locale = Locale.getDefault();
        }

        BioAttributeComparator bac = BioAttributeComparator.getInstance(
            locale, true, true, false, false);

        // Comparability is judged on the values before the bio cast below.
        boolean areComparable = bac.areComparable(leftValue, rightValue);

        // Fend off a class cast exception
        if (leftValue instanceof Bio && rightValue instanceof Bio)
        {
            Bio leftBio = (Bio)leftValue;
            Bio rightBio = (Bio)rightValue;
            BioType leftBioType = ctxt.getUnitOfWork().getMetadata().getBioType(leftBio.getTypeName());
            BioType rightBioType = ctxt.getUnitOfWork().getMetadata().getBioType(rightBio.getTypeName());

            // The two types are widened to a common ancestor. Left is promoted first, then right
            // is promoted against the new left. If right's type is a superclass of left's, the
            // first call lifts left to it and the second call leaves right alone. In the reverse
            // case the second call lifts right.
            leftBioType = promote(leftBioType, rightBioType);
            rightBioType = promote(rightBioType, leftBioType);

            leftValue = leftBio.cast(leftBioType.getName());
            rightValue = rightBio.cast(rightBioType.getName());
        }

        if (areComparable)
        {
            // Operators 0 to 5 are equals, not-equals, greater-than, greater-or-equal, less-than
            // and less-or-equal, as the comparison tests show.
            switch (_operator.getOperator())
            {
                case DPBooleanOperator.OPERATOR_EQUALS:
                    return bac.compare(leftValue, rightValue) == 0;
                case DPBooleanOperator.OPERATOR_NOT_EQUALS:
                    return !(bac.compare(leftValue, rightValue) == 0);
                case DPBooleanOperator.OPERATOR_GREATER_THAN:
                    return bac.compare(leftValue, rightValue) > 0;
                case DPBooleanOperator.OPERATOR_GREATER_THAN_EQUALS:
                    return bac.compare(leftValue, rightValue) >= 0;
                case DPBooleanOperator.OPERATOR_LESS_THAN:
                    return bac.compare(leftValue, rightValue) < 0;
                case DPBooleanOperator.OPERATOR_LESS_THAN_EQUALS:
                    return bac.compare(leftValue, rightValue) <= 0;
                default:
                    // If the assertion does not throw, the comparison evaluates to false.
                    Assert.assertCondition(false,
                        "Unrecognized operator value: " + _operator.getOperator());
                    Assert.assertCondition(false, "Unreachable.");
                    return false;
            }
        }
        else
        {
            // Convert a string operand to a GUID when it is compared with a GUID.
            if ((leftValue instanceof GUID) && (rightValue instanceof String))
            {
                rightValue = new GUID((String)rightValue);
            }
            if ((rightValue instanceof GUID) && (leftValue instanceof String))
            {
                leftValue = new GUID((String)leftValue);
            }
            // Operands that are not comparable support only equals and not-equals; any other
            // operator throws.
            switch (_operator.getOperator())
            {
                case DPBooleanOperator.OPERATOR_EQUALS:
                    return leftValue.equals(rightValue);
                case DPBooleanOperator.OPERATOR_NOT_EQUALS:
                    return !leftValue.equals(rightValue);
                default:
                    throw new EpiDataException("EXP_QUERY_COMP_INVALID_OPERATOR",
                        "Operator {0} is not valid for operands of type {1} and {2} with values {3} and {4}.",
                        new Object[]{_operator.getOperatorString(), leftValue.getClass().getName(),
                        rightValue.getClass().getName(), leftValue.toString(), rightValue.toString()});
                }
            }
        }

    // Create a code array of the characters used.
    static final protected char code[] =
        {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The nibble should be a value between 0 to 15.
     * @param nibble
     * @return the hex character representing of the nibble
     */
    protected char encode(byte nibble)
    {
        // The nibble must be in 0..15; anything else indexes past the code table.
        return code[(nibble)];
    }


    /**
     * set a variable when the variable is encountered
     *
     * @param name the variable name
     * @param value the value to apply
     */
    protected void setVariable(String name, Object value)
    {
        // The variable is applied to both sides.
        _leftSide.setVariable(name, value);
        _rightSide.setVariable(name, value);
    }


    /**
     * Build this part of the string representation of the expression.
     *
     * @param sb the string buffer
     */
    public void appendString(StringBuffer sb)
    {
        sb.append("(");
        _leftSide.appendString(sb);
        sb.append(" ").append(_operator.getOperatorString());
        // In the unary form the NullElement right side is omitted, giving "(left op)".
        if (!(_rightSide instanceof NullElement))
        {
            sb.append(" ");
            _rightSide.appendString(sb);
        }
        sb.append(")");
    }


    /**
     * Transform the expression using the given transform.
     *
     * @param queryTransform the query transform
     *
     * @return this query expression, or a replacement expression
     *
     * @throws EpiDataException if the transform failed
     */
    public QueryExpression transform(QueryTransform queryTransform)
            throws EpiDataException
    {
        // Pre transformation for this expression.
        queryTransform.preTransform(this);

        // Apply transform to sub expressions.
        TransformableQueryElement tqLeftElem = _leftSide;
        // The sides are replaced before postTransform and transform run, so both see the
        // transformed sides.
        _leftSide = tqLeftElem.transform(queryTransform);
        TransformableQueryElement tqRightElem = _rightSide;
        _rightSide = tqRightElem.transform(queryTransform);

        // Post transform for this expression.
        queryTransform.postTransform(this);

        // Then this expression.
        return queryTransform.transform(this);
    }


    /**
     * Clone the expression, cloning both sides and keeping the operator and parse detail.
     *
     * @return an identical instance as a query expression
     */
    protected QueryExpression innerClone()
    {
        // Both sides are cloned, but the operator instance is shared with the copy.
        ComparisonExpression newComparisonExpression = new ComparisonExpression((QueryElement)_leftSide.clone(),
            _operator, (QueryElement)_rightSide.clone(), getParseDetail());
        return newComparisonExpression;
    }


    /**
     * Overridden hashcode for proper use of hashtables.
     *
     * @return the hashcode
     */
    public int hashCode()
    {
        // The hash is the sum of the same three fields that equals compares, with null counting as
        // 0. Swapping the two sides gives the same hash.
        return (_operator != null ? _operator.hashCode() : 0) + (_leftSide != null ? _leftSide.hashCode() : 0)
            + (_rightSide != null ? _rightSide.hashCode() : 0);
    }


    /**
     * Overridden equals for proper use of hashtables.
     *
     * @param o the other object to compare to
     *
     * @return TRUE if equivalent, FALSE if not
     */
    public boolean equals(Object o)
    {
        // The classes must match exactly, so a subclass instance is never equal to a
        // ComparisonExpression.
        if (o != null && getClass().equals(o.getClass()))
        {
            if (o == this)
            {
                return true;
            }
            else
            {

                ComparisonExpression ce = (ComparisonExpression)o;
                return (_operator == null ? (ce._operator == null) : _operator.equals(ce._operator))
                    && (_leftSide == null ? (ce._leftSide == null) : _leftSide.equals(ce._leftSide))
                    && (_rightSide == null ? (ce._rightSide == null) : _rightSide.equals(ce._rightSide));
            }
        }
        else
        {
            return false;
        }
    }

    public QueryExpression applyTypeCastTransform(CompilationContext ctxt, ComparisonExpression exp)
        throws EpiDataException
    {
        QueryElement leftSide = exp._leftSide;
        QueryElement rightSide = exp._rightSide;

        // Case 1:  Apply type cast to right side.
        if (leftSide instanceof FieldElement && rightSide instanceof ConstantElement)
        {
            FieldElement leftFieldElem = (FieldElement)leftSide;
            ConstantElement rightConstElem = (ConstantElement)rightSide;
            Object value = rightConstElem.getValue(EvaluationContext.getEmptyEvaluationContext());
            Object newValue = BioImpl.typeCast(value, leftFieldElem.getType(), null, leftFieldElem.getTargetField());
            // When typeCast returns the same object, the existing element is kept rather than a
            // new one being created.
            exp._rightSide = (value == newValue) ? rightConstElem : new ConstantElement(newValue);
        }
        // Case 2:  Apply type cast to left side side.
        else if (rightSide instanceof FieldElement && leftSide instanceof ConstantElement)
        {
            FieldElement rightFieldElem = (FieldElement)rightSide;
            ConstantElement leftConstElem = (ConstantElement)leftSide;
            Object value = leftConstElem.getValue(EvaluationContext.getEmptyEvaluationContext());
            Object newValue = BioImpl.typeCast(value, rightFieldElem.getType(), null, rightFieldElem.getTargetField());
            exp._leftSide = (value == newValue) ? leftConstElem : new ConstantElement(newValue);
        }

        return exp;
    }

    public QueryExpression applyConstantComparisonTransform(CompilationContext ctxt, ComparisonExpression exp)
        throws EpiDataException
    {
        return compress();
    }

    public QueryExpression applyCaseInsensitiveComparisonTransform(CompilationContext ctxt, ComparisonExpression exp)
        throws EpiDataException
    {
        QueryElement leftSide = exp._leftSide;
        QueryElement rightSide = exp._rightSide;

        // If leftside is a string field whose taget field is defined to have case insensative comparison semantics.
        if (leftSide instanceof FieldElement)
        {
            FieldElement leftFieldElem = (FieldElement)leftSide;
            if (leftFieldElem.useSpecialCaseInsensitiveComparison() && rightSide instanceof ConstantElement)
            {
                ConstantElement rightConstElem = (ConstantElement)rightSide;
                // A non-null original value marks a constant that was already uppercased.
                // Returning here keeps repeated compiles from converting it twice.
                if (rightConstElem.getOriginalValue() != null)
                    return exp;
                Object value = rightConstElem.getValue(EvaluationContext.getEmptyEvaluationContext());
                if (value instanceof String)
                {
                    String stringValue = (String)value;
                    // The constant is uppercased with the data source's Java locale, and the value
                    // as written is kept as the original value.
                    exp._rightSide = new ConstantElement(stringValue.toUpperCase(leftFieldElem.getTargetField()
                        .getRecordSetType().getDataSource().getJavaLocale()));
                    ((ConstantElement)exp._rightSide).setOriginalValue(value);
                }
            }
        }

        // If rightside is a string field whose taget field is defined to have case insensative comparison semantics.
        if (rightSide instanceof FieldElement)
        {
            FieldElement rightFieldElem = (FieldElement)rightSide;
            if (rightFieldElem.useSpecialCaseInsensitiveComparison() && leftSide instanceof ConstantElement)
            {
                ConstantElement leftConstElem = (ConstantElement)leftSide;
                if (leftConstElem.getOriginalValue() != null)
                    return exp;
                Object value = leftConstElem.getValue(EvaluationContext.getEmptyEvaluationContext());
                if (value instanceof String)
                {
                    String stringValue = (String)value;
                    exp._leftSide = new ConstantElement(stringValue.toUpperCase(rightFieldElem.getTargetField()
                        .getRecordSetType().getDataSource().getJavaLocale()));
                    ((ConstantElement)exp._leftSide).setOriginalValue(value);
                }
            }
        }

        return exp;
     }
    
       public QueryExpression applyNullComparisonTransform(CompilationContext ctxt, ComparisonExpression exp) throws EpiDataException
        {
           QueryElement leftSide = exp._leftSide;
           QueryElement rightSide = exp._rightSide;
           
            // A side counts as null when it is a NullElement or a constant whose value is null.
            boolean isLeftSideNull = (leftSide instanceof NullElement) || (leftSide instanceof ConstantElement && ((ConstantElement)leftSide).getConstant() == null);
            boolean isRightSideNull = (rightSide instanceof NullElement) || (rightSide instanceof ConstantElement && ((ConstantElement)rightSide).getConstant() == null);
            
            // A comparison with null (other than is null) can never be true; replace it with 1 = 0.
            if (((isLeftSideNull) || (isRightSideNull)) && !_operator.equals(BooleanOperator.IS_NULL))
            {
                // The constant 1 = 0 can then be folded to false by compress.
                exp._leftSide = new ConstantElement(new Integer(1));
                exp._rightSide = new ConstantElement(new Integer(0));
                exp._operator = BooleanOperator.EQUALS;
                
            }
          
           return exp;
           
            
         }
       private BioType getBioElementBioType(CompilationContext ctxt, QueryElement qe)
       {
           BioType bioType = null;
           if (qe instanceof AttributeElement)
           {
               AttributeElement ae = (AttributeElement)qe;
               FieldMapping fm = ae.getFieldMapping();
               // Without a field mapping, the top bio type is used unless it is an interface. With
               // a mapping, a type is taken only for mapping types 4 and 6. Every other case
               // returns null, which turns casting off for this side.
               if (fm == null && !ae.getTopBioType().isInterface())
               {
                   bioType = ae.getTopBioType();
               }
               else if (fm != null && (fm.getLastAttributeType().getMappingType() == 4 || fm.getLastAttributeType().getMappingType() == 6))
               {
                   bioType = fm.getLastAttributeType().getTargetBioType();
               }
           }
           else if (qe instanceof StaticAttributeElement && !(qe instanceof ContextBioElement))
           {
               StaticAttributeElement sae = (StaticAttributeElement)qe;
               // A null attribute path means the element stands for the bio itself. Its type comes
               // from the bio ref, or else from the context's current bio.
               if (sae.getAttributePath() == null)
               {
                   BioRef bioRef = sae.getBioRef();
                   if (bioRef != null)
                   {
                       bioType = ctxt.getMetadata().getBioType(bioRef.getBioTypeName());
                   }
                   else if (ctxt.getThisBio() != null)
                   {
                       bioType = ctxt.getMetadata().getBioType(ctxt.getThisBio().getTypeName());
                   }
                   else
                   {
                       Assert.assertCondition(false, "StaticAttributeElement has no bio ref.");
                   }
               }
           }
           return bioType;
       }
       
       private QueryElement castBioElement(QueryElement qe, BioType subBioType, BioType superBioType)
       {
           QueryElement result = qe;
           StringBuffer supers = new StringBuffer();
           // Each step up the superclass chain adds one "superclass" segment. A subtype two levels
           // below superBioType yields "superclass.superclass", so an attribute path "owner"
           // becomes "owner.superclass.superclass".
           while ((subBioType != null) && (!subBioType.equals(superBioType)))
           {
               supers.append((supers.length() > 0 ? "." : "") + "superclass");
               subBioType = subBioType.getSuperclass();
           }
           // The types are already equal, so the original element is returned uncast.
           if (supers.length() == 0)
           {
               return result;
           }
           if (qe instanceof AttributeElement)
           {
               AttributeElement ae = (AttributeElement)qe;
               String attributePath = ae.getAttributePath() != null ? ae.getAttributePath() + "." + supers.toString() : supers.toString();
               result = new AttributeElement(attributePath);
           }
           else if (qe instanceof StaticAttributeElement)
           {
               StaticAttributeElement sae = (StaticAttributeElement)qe;
               result = new StaticAttributeElement(sae.getBioRef(), sae.getAttributePath() != null ? sae.getAttributePath() + "." + supers.toString() : supers.toString(), null);
           }
           // Element kinds other than these two come back unchanged.
           return result;
       }
       /**
        * The result is a superclass of target, or target itself. For an interface candidate it is
        * the first implementer that is an ancestor of target. a.isSuperclassType(b) is used here,
        * as in castBioElement, to mean b lies above a in a's superclass chain.
        */
       private BioType promote(BioType target, BioType candidate)
       {
           if (target.equals(candidate))
               return candidate;
           if (target.isSuperclassType(candidate))
               return candidate;
           if (candidate.isInterface())
           {
               BioType [] impls = candidate.getImplementers();
               for (int i=0; i < impls.length; ++i)
               {
                   BioType impl = impls[i];
                   if (target.isSuperclassType(impl))
                       return impl;
               }
           }
           return target;
       }
       /**
       *
       * This method will check for bio element casting that needs to occur.
       * @return true transform applied.
       */
      public boolean applyBioElementCastingTransform(CompilationContext ctxt, ComparisonExpression exp) throws EpiDataException
      {
          boolean applied = false;
          QueryElement leftSide = exp._leftSide;
          QueryElement rightSide = exp._rightSide;
          BioType leftSideBioType = getBioElementBioType(ctxt, leftSide);
          BioType rightSideBioType = getBioElementBioType(ctxt, rightSide);
          // Casting happens only when both sides resolve to a bio type and the types differ. The
          // subtype side is cast up to the other side's type. When one side is an interface, the
          // other side is cast up to the first implementer that lies on its own superclass chain.
          // The loop stops at that implementer even when no cast is needed.
          if ((leftSideBioType != null && rightSideBioType != null) && (!leftSideBioType.equals(rightSideBioType)))
          {
              if (leftSideBioType.isSuperclassType(rightSideBioType))
              {
                  exp._leftSide = castBioElement(leftSide, leftSideBioType, rightSideBioType);
                  applied = true;
              }
              else if (rightSideBioType.isSuperclassType(leftSideBioType))
              {
                  exp._rightSide = castBioElement(rightSide, rightSideBioType, leftSideBioType);
                  applied = true;
              }
              else if (leftSideBioType.isInterface())
              {
                  BioType [] impls = leftSideBioType.getImplementers();
                  for (int i=0; i < impls.length; ++i)
                  {
                      BioType impl = impls[i];
                      if (rightSideBioType.isSuperclassType(impl))
                      {
                          if (!rightSideBioType.equals(impl))
                          {
                              exp._rightSide = castBioElement(rightSide, rightSideBioType, impl);
                              applied = true;
                          }
                          break;
                      }
                  }
              }
              else if (rightSideBioType.isInterface())
              {
                  BioType [] impls = rightSideBioType.getImplementers();
                  for (int i=0; i < impls.length; ++i)
                  {
                      BioType impl = impls[i];
                      if (leftSideBioType.isSuperclassType(impl))
                      {
                          if (!leftSideBioType.equals(impl))
                          {
                              exp._leftSide = castBioElement(leftSide, leftSideBioType, impl);
                              applied = true;
                          }
                          break;
                      }
                  }
              }
         }
          return applied;
      }

       /**
      * check for a constant return value from evaluation
      *
      * @return 2 if the expression is certain _constant_ to always evaluate to false
      *   1 if the expression is certain _constant_  to always evaluate to true
      *  0 otherwise
      *
      * @throws EpiDataException thrown if evaluation cannot be completed correctly
      */
        protected int evaluatesToConstant() throws EpiDataException
       {
           // The expression is constant only when both sides are constants or constant arithmetic.
           // It is then evaluated with no context, which means no bios.
           if (!(_leftSide instanceof ConstantElement) &&
                 !((_leftSide instanceof  ArithmeticExpression && ((ArithmeticExpression) _leftSide).evaluatesToConstant()))
               || !(_rightSide instanceof ConstantElement) &&
                  !((_rightSide instanceof  ArithmeticExpression && ((ArithmeticExpression) _rightSide).evaluatesToConstant())))
               return NEED_EVALUATION;

          return evaluateExpression((EvaluationContext) null)? ALWAYS_TRUE : ALWAYS_FALSE;
       }

        /**
         * Reduce the query to one with constant values, where possible.
         *
         * @return an equivalent, smaller query
         *
         * @throws EpiDataException thrown if an error is encountered with the query
         */
        protected QueryExpression compress()
               throws EpiDataException
        {

            int constEval = evaluatesToConstant();
            if (constEval == NEED_EVALUATION )
                 return this;
            if (_logger.isDebugEnabled())
            {
                _logger.debug("LOG_QUERY_COMPRESS_COMPARISON_CONSTANT",
                              "Comparison expression {0} always evaluates to {1}",
                              SuggestedCategory.DATA_MAPPING, getString(),
                              constEval == ALWAYS_TRUE ?  Boolean.TRUE : Boolean.FALSE);
            }
            // ALWAYS_TRUE maps to TRUE and ALWAYS_FALSE to FALSE; NEED_EVALUATION has already returned this.
            return constEval == ALWAYS_TRUE? ConstantExpression.getTrue(): ConstantExpression.getFalse();

        }
        
    
}
