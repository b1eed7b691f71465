package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPForAllExpression;
import com.quaretec.shr.data.error.EpiDataException;

/**
 * A query FOR ALL expression is a specialization of an EXISTS query expression
 * where the condition is negated in the inner expression and the set is tested
 * for emptiness instead of non-emptiness.
 *
 */
public class ForAllExpression extends SubQueryExpression implements DPForAllExpression {


  /**
   * Constructor
   * @param variableName the name of the variable (i.e. the right hand side of the IN
   * part of the expression).
   * @param attributeElement an element identifying the set to apply this function to.
   * @param condition the sub query part of the expression. This must be of type boolean.
   */
  public ForAllExpression(
    String variableName,
    AttributeElement attributeElement,
    QueryExpression condition,
    ParseDetail parseDetail
  )
  {
    super(variableName, attributeElement, condition, parseDetail);
  }

  public ForAllExpression(
    String variableName,
    AttributeElement attributeElement,
    QueryExpression condition
  )
  {
    this(variableName, attributeElement, condition, null);
  }

  /**
   * Compiles this expression for later evaluation.
   * @return the compiled version of this expression or another expression
   * if transformations were applied.
   */
  protected QueryExpression compile(CompilationContext ctxt)
    throws EpiDataException
  {
    // Return if already compiled
    if (ctxt.wasNodeCompiled(this)) {
      return this;
    }

    ctxt.setNodeCompiled(this);

    if ((_variableName == null) || (_queryElement == null)) {
      throw new EpiDataException(
        "EXP_DATA_INVALID_FORALL_QE",
        "Attribute element or variable name is null for " +
          "FOR ALL expression",
        null
      );
    }

    // FOR ALL x IN s : c is rewritten as NOT (EXISTS x IN s : NOT c). With no condition it becomes
    // NOT (EXISTS x IN s), which is true only for an empty set.
    NotQueryExpression notQueryExpression =
      new NotQueryExpression(
        new ExistsExpression(
          _variableName,
          _queryElement,
          _condition != null ? new NotQueryExpression(_condition) : null
        )
      );

    notQueryExpression.compile(ctxt);

    // The rewrite is registered so that the compiler puts the new tree in place of this node.
    ctxt.registerQueryChange(this, notQueryExpression);

    return notQueryExpression;

  }

  protected void setVariable(String name, Object value) {
    if (_condition != null) {
      _condition.setVariable(name, value);
    }
  }



  protected boolean getDefaultReturnValue() {
    // FOR ALL defaults to true, while EXISTS defaults to false.
    return true;
  }



  public void appendString(StringBuffer sb){
    ExistsExpression.appendString(
      sb,
      this._variableName,
      this._queryElement,
      this._condition,
      "FOR ALL "
    );
  }

  protected QueryExpression innerClone()
  {
    ForAllExpression forAllQueryExpression =
      new ForAllExpression(
        _variableName,
        (AttributeElement)_queryElement.clone(),
        _condition != null ? (QueryExpression) _condition.clone() : null,
        getParseDetail());

    return forAllQueryExpression;

  }


  public boolean equals(Object o) {

    // Classes must match exactly, so a FOR ALL never equals an EXISTS with the same parts.
    if (o == null || !(this.getClass().equals(o.getClass()))) {
      return false;
    }

    if (o == this) {
      return true;
    }

    ForAllExpression fe = (ForAllExpression)o;
    boolean result =
      (_queryElement == null ?
        fe._queryElement == null : _queryElement.equals(fe._queryElement))
      && (_variableName == null ?
        fe._variableName == null : _variableName.equals(fe._variableName))
      && (_condition == null ?
        fe._condition == null : _condition.equals(fe._condition));

    return result;
  }



  protected int evaluatesToConstant() throws EpiDataException
  {
    if (this._condition != null && this._condition.evaluatesToConstant() == ALWAYS_TRUE) {
      return ALWAYS_TRUE;
    }

    return NEED_EVALUATION;
  }



  /**
   * Indicates if this query expression is an EXISTS expression
   * @return false, since this query expression is a FORALL expression
   */
  protected boolean isExists()
  {
    return false;
  }


}
