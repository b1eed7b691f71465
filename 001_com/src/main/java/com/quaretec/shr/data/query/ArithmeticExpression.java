/*
 * Holds a binary or unary arithmetic operation over query elements and computes its value from
 * them. A unary operation keeps its operand on the right and leaves the left side null, and each
 * method that walks the operands skips a null left side. compile must run before getType means
 * anything: it compiles both operands, then settles the result type by promoting the operand
 * types. getValue evaluates the operands and hands both values to the operator. transform, clone,
 * equals and hashCode walk the same left, operator, right structure.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPArithmeticExpression;
import com.quaretec.shr.data.dp.query.DPArithmeticOperator;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;

public class ArithmeticExpression extends QueryElement implements DPArithmeticExpression, TransformableQueryElement {

	private QueryElement _leftSide;
	private ArithmeticOperator _op;
	private QueryElement _rightSide;
	/**
	 * Result type code, assigned only by compile. Before that it holds the int default 0.
	 */
	private int _type;
	
	public ArithmeticExpression(QueryElement leftSide, ArithmeticOperator op, QueryElement rightSide, ParseDetail parseDetail) {
		super(parseDetail);
		this._leftSide = leftSide;
		this._op = op;
		this._rightSide = rightSide;
	}
	
	/**
	 * Unary form: the single operand goes on the right side and the left side stays null.
	 */
	public ArithmeticExpression(QueryElement qe, ArithmeticOperator op, ParseDetail parseDetail) {
		this(null, op, qe, parseDetail);
	}	
	
	public ArithmeticExpression(QueryElement leftSide, ArithmeticOperator op, QueryElement rightSide) {
		this(leftSide, op, rightSide, null);
	}
	
	public ArithmeticExpression(QueryElement qe, ArithmeticOperator op) {
		this(null, op, qe, null);
	}
	
	/**
	 * @see com.quaretec.shr.data.query.QueryElement#appendString(StringBuffer)
	 */
	public void appendString(StringBuffer strBuf) {
		strBuf.append("(");
		if(this._leftSide != null) {
			this._leftSide.appendString(strBuf);
		}
		// For a unary operation nothing comes before the operator, so the text reads "( op x)"
		// with a leading space.
		strBuf.append(" ").append(this._op.getOperatorString()).append(" ");
		this._rightSide.appendString(strBuf);
		strBuf.append(")");
	}

	/**
	 * @see com.quaretec.shr.data.query.QueryElement#compile(CompilationContext)
	 */
	protected QueryElement compile(CompilationContext ctxt) throws EpiDataException {
		
		if(ctxt.wasNodeCompiled(this)) 
		{
			return this;
		}
		ctxt.setNodeCompiled(this);
		
		// The right side and the operator are required. A null left side is allowed and means a
		// unary operation.
		if((this._leftSide == null && this._rightSide == null) || this._rightSide == null || this._op == null) {
			throw new EpiDataException(	
											"EXP_DATA_INVALID_ARITHMETIC_EXPRESSION",
											"Arithmetic expression has missing operator or operands.",
											 null);
		}
		
		this._leftSide = (this._leftSide!= null) ? this._leftSide.compile(ctxt) : null;
			this._rightSide = this._rightSide.compile(ctxt);
		
		if(this._leftSide != null) {
			// Promotion is tried in both directions and the two results must agree. With a left
			// INT and right FLOAT, promote(INT, FLOAT) keeps FLOAT and promote(FLOAT, INT) widens
			// to FLOAT, so the type is FLOAT. With a left DECIMAL and right INT, both calls give
			// DECIMAL. A pair with no widening between them, such as INT against a non-numeric
			// type, yields two different codes and is rejected.
			int rightSideType = ArithmeticOperator.promote(this._leftSide.getType(), this._rightSide.getType());
			int leftSideType = ArithmeticOperator.promote(rightSideType, this._leftSide.getType());
			if(rightSideType != leftSideType) {
				throw new EpiDataException(	
												"EXP_QUERY_MISMATCHED_TYPES_IN_EXPRESSION",
												"The left and right sides of this arithmetic expression are of incompatible types: {0} and {1}",
												 new Object[] {new Integer(rightSideType), new Integer(leftSideType)});
			}
			this._type = rightSideType;
		}
		else {
			// A unary operation takes its operand's type unchanged.
			this._type = this._rightSide.getType();
		}
		
		return this;
	}
	
	/**
	 * @see com.quaretec.shr.data.query.QueryElement#getValue(EvaluationContext)
	 */
	public Object getValue(EvaluationContext ctxt) throws EpiDataException {
		Object retval = null;
		// For a unary operation the operator receives null as its left value.
		Object leftValue = (this._leftSide != null) ? this._leftSide.getValue(ctxt) : null;
		Object rightValue = this._rightSide.getValue(ctxt);
		
		retval = this._op.evaluate(leftValue, rightValue);
		return retval;
	}
	
	/**
	 * @see com.quaretec.shr.data.query.QueryElement#getType()
	 */
	public int getType() {
		return this._type;
	}
	
	protected void setVariable(String varName, Object varValue) {
		if(this._leftSide != null) {
			this._leftSide.setVariable(varName, varValue);
		}
		this._rightSide.setVariable(varName, varValue);
	}
	
	public Object clone() {
		// Operands are cloned deeply while the operator object is shared. _type is not copied, so
		// the clone reports 0 from getType until it is compiled.
		ArithmeticExpression ae = new ArithmeticExpression(
											(QueryElement)((this._leftSide != null) ? this._leftSide.clone() : null), 
											this._op, 
											(QueryElement)this._rightSide.clone(),
											this.getParseDetail());
		return ae;
	}

	public DPQueryElement getLeftSide()
	{
		return _leftSide;
	}

	public DPQueryElement getRightSide()
	{
		return _rightSide;
	}

	public DPArithmeticOperator getOperator()
	{
		return _op;
	}

	/**
	 * @see com.quaretec.shr.data.query.transform.TransformableQueryElement#transform(QueryTransform)
	 */
	public QueryElement transform(QueryTransform queryTransform) throws EpiDataException {
		// Order: preTransform, then the operands are transformed and stored back, then
		// postTransform. The result of transforming this node is returned and may replace it.
		queryTransform.preTransform(this);
	    if (_leftSide != null)
	    {
	    	TransformableQueryElement tqLeftElem = _leftSide; 
	    	_leftSide = tqLeftElem.transform(queryTransform);
	    }
	    TransformableQueryElement tqRightElem = _rightSide; 
	    _rightSide = tqRightElem.transform(queryTransform);
		queryTransform.postTransform(this);		
		return queryTransform.transform(this);
	}
	
	public int hashCode() {
		
		// The parts' hashes are summed, so swapping the left and right sides gives the same hash,
		// although equals still tells the two apart.
		return 
			((this._op != null) ? this._op.hashCode() : 0) + 
			((this._leftSide != null) ? this._leftSide.hashCode() : 0) + 
			((this._rightSide != null) ? this._rightSide.hashCode() : 0);
	}		

	public boolean equals(Object o) {
			
		if(o == null || !this.getClass().equals(o.getClass())) {
			return false;
		}
		if(o == this) {
			return true;
		}
		
		ArithmeticExpression ae = (ArithmeticExpression)o;
		
		boolean result = 
			(this._op == null ? ae._op == null : this._op.equals(ae._op)) &&
			(this._leftSide == null ? ae._leftSide == null : this._leftSide.equals(ae._leftSide)) &&
			(this._rightSide == null ? ae._rightSide == null : this._rightSide.equals(ae._rightSide));			
		
		return result;
	}
	
	/**
	 * Only ConstantElement operands and nested arithmetic expressions that are themselves constant
	 * count. Any other operand, null included, makes the result false.
	 */
	protected boolean evaluatesToConstant() 
	{
		// Arithmetic expressions evaluate to constants if their left- and 
		// right-hand-side sub-expressions are constant expressions.
		if ((_leftSide instanceof ConstantElement || 
			(_leftSide instanceof ArithmeticExpression && 
			 ((ArithmeticExpression)_leftSide).evaluatesToConstant())) &&
			(_rightSide instanceof ConstantElement || 
			(_rightSide instanceof ArithmeticExpression && 
			((ArithmeticExpression)_rightSide).evaluatesToConstant())))
		{
			return true;
		}
		
		return false;			
	}
}
