package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dp.query.DPExistsExpression;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.List;

public class ExistsExpression extends SubQueryExpression implements DPExistsExpression {

  /**
   * Creates a query EXISTS expression.
   * @param variableName the name of the variable (i.e. the right hand side of the IN
   * part of the expression).
   * @param queryElement an element identifying the set to apply this function to.
   * @param condition a query expression treated an an implicit WHERE clause.
   * This must be of type boolean if not null.
   */

  public ExistsExpression(
    String variableName,
    QueryElement queryElement,
    QueryExpression condition,
    ParseDetail parseDetail
  )
  {
    super(variableName, queryElement, condition, parseDetail);
  }

  public ExistsExpression(
    String variableName,
    QueryElement queryElement,
    QueryExpression condition
  )
  {
    this(variableName, queryElement, condition, null);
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

    // The node is marked before its parts are compiled, so any later visit to it in the same
    // context returns at once instead of compiling it again.
    ctxt.setNodeCompiled(this);

    // Both the variable and the set are required. The condition may be null.
    if ((_variableName == null) || (_queryElement == null)) {
      throw new EpiDataException(
        "EXP_DATA_INVALID_EXISTS_QE",
        "Attribute element or variable name is null for EXISTS expression",
        null
      );
    }

    // now we compile the attribute element
    _queryElement = _queryElement.compile(ctxt);
    // Only these three element kinds can appear here once the element is compiled. Each one is
    // handled below.
    Assert.assertCondition(
      (_queryElement instanceof BioCollectionElement)
      || (_queryElement instanceof IfcBranchingAttributeElement)
      || (_queryElement instanceof BioElement)
    );

    if (_queryElement instanceof IfcBranchingAttributeElement) {
      // An interface-typed set is replaced by one EXISTS per implementing branch, joined by OR.
      // Nothing below runs for it.
      return IfcBranchingAttributeElement.replace(ctxt, this);
    }
    // Translate bio element to bio collection element. The condition applies to
    // all members of the set and allows for further joining.
    if (_queryElement instanceof BioElement) {
      BioElement bioElement = (BioElement) _queryElement;
      _queryElement = bioElement.getBioCollectionElement(ctxt.getMetadata());
    }

    // Push variable onto stack

    // If a 'q' has been added to avoid collision, then fix value. An outer sibling already used the variable.
    List alias = null;
    String variableName = _variableName;


    //
    // apply mapping
    //
    // The same query mapped bio collection element can appear
    // multiple time in the condition (for example TestResults.asIssue
    // and TestResults.asIssue.code).
    if (_queryElement instanceof QueryMappedBioCollectionElement) {
      QueryMappedBioCollectionElement qmbce = (QueryMappedBioCollectionElement) _queryElement;
      if (!qmbce.transformApplied()) {
        if (qmbce.getAdditionalPath() != null) {
          // The suffix keeps the name apart from an outer set that uses the same variable. For
          // example, "t" becomes "t_q".
          variableName = variableName + "_q";
        }

        QueryExpression result = qmbce.applyQueryMappedBioCollectionTransform(ctxt, _condition, variableName);

        // The context is marked not done so that compilation runs again over the rewritten
        // condition. This pass returns before any variable is pushed.
        ctxt.setIsDone(false);
        ctxt.registerQueryChange(_condition, result);
        _condition = result;
        if (qmbce.getAdditionalPath() != null) {
          _variableName = variableName;
        }
        return this;
      } else if (qmbce.getAdditionalPath() != null) {
        alias = new ArrayList(2);
        alias.add(variableName);
        // The 'q' version of the variable is added because it will collide with outer query sets that already use this
        // variable.
        String additionalPath = qmbce.getAdditionalPath();
        alias.add(additionalPath);
        // This drops the two-character "_q" suffix that an earlier pass added, and binds the plain
        // name to the alias list. For example, "t_q" pushes "t" with ["t_q", path]. It requires
        // _variableName to end with that suffix.
        ctxt.getBioStack().pushToStack(_variableName.substring(0, _variableName.length() - 2), alias);
      }
    }

    // Set up the logical delete transform.
    LogicalDeleteTransform ldt = ctxt.getLogicalDeleteTransform();
    List attrElems = new ArrayList();
    attrElems.add(_queryElement);
    LogicalDeleteTransform.LogicalDeleteContext ldctxt = ldt.createContext(ctxt, attrElems);
    // The cast holds because branching elements returned above and bio elements were converted to
    // collections.
    BioCollectionElement bioCollectionElement = (BioCollectionElement) _queryElement;
    // Field elements in the condition that have no scope take this variable from the top of the
    // stack.
    ctxt.getBioStack().pushToStack(variableName, bioCollectionElement.getTargetBioType());

    // Save and restore compiler state
    boolean isLogicInverted = ctxt.isLogicInverted();
    // The condition is compiled with logic not inverted. The caller's setting is restored
    // afterwards.
    ctxt.setIsLogicInverted(false);

    if (_condition != null) {
      LogicalDeleteTransform.LogicalDeleteContext subldctxt = ldt.
        createInitialContext(
          ctxt,
          bioCollectionElement.getTargetBioType().getPrimaryKeyRecordSetType(),
          null,
          variableName);
      _condition = _condition.compile(ctxt);

      // The inner logical-delete context covers only the condition, keyed to the variable's
      // primary-key record set.
      _condition = ldt.apply(subldctxt, ctxt, _condition);
      ldt.releaseContext(subldctxt);
    }
    ctxt.setIsLogicInverted(isLogicInverted);
    // Pops must match pushes: one for the variable, and a second one when the alias entry was
    // pushed.
    ctxt.getBioStack().popStack();
    if (alias != null) {
      ctxt.getBioStack().popStack();
    }

    // The outer logical-delete context is applied to the whole EXISTS after the inner one has been
    // applied to its condition.
    QueryExpression compiledExpression = ldt.apply(ldctxt, ctxt, this);
    ldt.releaseContext(ldctxt);

    return compiledExpression;
  }

  protected void setVariable(String name, Object value) {
    if (_condition != null) {
      _condition.setVariable(name, value);
    }
  }



  protected boolean getDefaultReturnValue() {
    // EXISTS defaults to false, while FOR ALL defaults to true.
    return false;
  }



  public void appendString(StringBuffer sb){
    appendString(sb, _variableName, this._queryElement, this._condition, "EXISTS ");
  }

  public static void appendString(
    StringBuffer sb,
    String variableName,
    QueryElement qe,
    QueryExpression cond,
    String operator
  )
  {
    // The output looks like "(EXISTS t IN <set> : <cond>)". When there is no condition, "()"
    // stands in its place.
    sb.append("(");
    sb.append(operator);
    sb.append(variableName);
    sb.append(" IN ");
    qe.appendString(sb);
    sb.append(" : ");
    if (cond != null) {
      cond.appendString(sb);
    } else {
      sb.append("()");
    }
    sb.append(")");
  }



  protected QueryExpression innerClone()
  {
    ExistsExpression existsQueryExpression =
      new ExistsExpression(
        _variableName,
        (QueryElement)_queryElement.clone(),
        _condition != null ? (QueryExpression) _condition.clone() : null,
        getParseDetail());
    return existsQueryExpression;
  }



  public boolean equals(Object o) {

    // Classes must match exactly, so an EXISTS never equals a FOR ALL with the same parts.
    if (o == null || !(this.getClass().equals(o.getClass()))) {
      return false;
    }
    if (o == this) {
      return true;
    }
    ExistsExpression ee = (ExistsExpression)o;
    boolean result =
      (_variableName == null ?
        ee._variableName == null : _variableName.equals(ee._variableName))
      && (_queryElement == null ?
        ee._queryElement == null : _queryElement.equals(ee._queryElement))
      && (_condition == null ?
        ee._condition == null : _condition.equals(ee._condition));

    return result;
  }



  protected int evaluatesToConstant() throws EpiDataException
  {
    if ((_condition != null) && (_condition.evaluatesToConstant() == ALWAYS_FALSE)
    ) {
      return ALWAYS_FALSE;
    }

    return NEED_EVALUATION;
  }



  /**
   * Indicates if this query expression is an EXISTS expression
   * @return true if this query expression is an EXISTS expression, otherwise false
   */
  protected boolean isExists()
  {
    return true;
  }
}
