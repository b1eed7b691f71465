/*
 * Stands in for one query position that could resolve to several alternative elements, one per
 * implementing type. It may also carry an attribute element and one value per branch that identify
 * the implementing type of a row. Compiling leaves it unchanged, and it refuses to give a value or
 * be cloned. Instead, the two static replace methods rebuild the enclosing comparison or EXISTS
 * expression once per branch. They join the copies with OR and register the swap on the
 * compilation context. When the attribute element is present, each copy is ANDed with an equality
 * test of that attribute against the branch's value, matched by index.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;

import java.util.Iterator;
import java.util.List;

/**
 * A node that is temporarily in the query tree for an element that maps to an interface.
 * Since a single BioCollection element cannot be mapped to two recordset types, it is replaced (at
 * ComparisonExpression or ExistsExpression level) with one branch per element of the interface,
 * combined by OR.
 *
 */
public class IfcBranchingAttributeElement extends QueryElement {
  /**
   * One element per alternative. Index i here pairs with index i of _implClassAttrValues when both
   * are used.
   */
  private List _branchElements;


  /**
   * Attribute tested to tell implementations apart. When null, replace builds branches with no
   * type test.
   */
  private AttributeElement _implClassElement;

  /**
   * Constants read by the same index as _branchElements, so when _implClassElement is set there
   * must be at least as many values as branches.
   */
  private List _implClassAttrValues;


  public IfcBranchingAttributeElement(
    List branchElements,
    AttributeElement implClassElement,
    List implClassAttrValues
  )
  {
    _branchElements = branchElements;
    _implClassElement = implClassElement;
    _implClassAttrValues = implClassAttrValues;
  }


  public List getImplClassAttrValues()
  {
    return _implClassAttrValues;
  }

  public List getBranchElements()
  {
    return _branchElements;
  }

  public AttributeElement getImplClassAttrElement()
  {
    return _implClassElement;
  }

  /**
   * Nothing to resolve. Callers check for this type after compiling and rebuild the enclosing
   * expression through replace.
   */
  protected QueryElement compile(CompilationContext ctxt)
  throws EpiDataException
  {
    return this;
  }

  public Object getValue(EvaluationContext ctxt)
    throws EpiDataException
  {
    Assert.assertCondition(
      false,
      "IfcBranchingAttributeElement should never give a value."
    );
    return null;
  }

  public Object clone()
  {
    Assert.assertCondition(
      false,
      "IfcBranchingAttributeElement should never be cloned."
    );
    return null;
  }

  public void appendString(StringBuffer sb){
    sb.append("XX_DEBUG_IFC_BRANCH[");
    sb.append("[");
    // Both lists are iterated without null checks, so debug output needs them non-null, unlike
    // hashCode and equals.
    Iterator branchIterator = _branchElements.iterator();

    while (branchIterator.hasNext()) {
      QueryElement qe = (QueryElement)branchIterator.next();
      qe.appendString(sb);
      if (branchIterator.hasNext()) {
        sb.append(", ");
      }
    }
    sb.append("], ");

    if (_implClassElement != null) {
      _implClassElement.appendString(sb);
    } else {
      // StringBuffer.append(Object) writes "null" for the missing attribute element.
      sb.append(_implClassElement);
    }

    sb.append(", ");

    Iterator valueIterator = _implClassAttrValues.iterator();
    while (valueIterator.hasNext()) {
      sb.append(valueIterator.next());
      if (valueIterator.hasNext()) {
        sb.append(", ");
      }
    }
  }

  public int hashCode() {
    return
      (_branchElements != null ? _branchElements.hashCode() : 0)
      + (_implClassElement != null ? _implClassElement.hashCode() : 0)
      + (_implClassAttrValues != null ? _implClassAttrValues.hashCode() : 0);

  }



  public boolean equals(Object o) {

    if (o == null || !(this.getClass().equals(o.getClass()))) {
      return false;
    }

    if (o == this) {
      return true;
    }

    IfcBranchingAttributeElement ie = (IfcBranchingAttributeElement)o;
    boolean result =
      (_branchElements == null ?
        ie._branchElements == null : _branchElements.equals(ie._branchElements))
    && (_implClassElement == null ?
        ie._implClassElement == null : _implClassElement.equals(ie._implClassElement))
    && (_implClassAttrValues == null ?
        ie._implClassAttrValues == null : _implClassAttrValues.equals(ie._implClassAttrValues));

    return result;
  }



  protected static QueryExpression replace(
    CompilationContext ctxt, ComparisonExpression target
  )
  throws EpiDataException
  {
    QueryExpression result = target;
    QueryElement leftSide = (QueryElement)target.getLeftSide();
    QueryElement rightSide = (QueryElement)target.getRightSide();
    IfcBranchingAttributeElement branchingElement;
    QueryElement otherElement;

    // The left side is checked first, so it is the one expanded when it branches.
    if (leftSide instanceof IfcBranchingAttributeElement) {
      branchingElement = (IfcBranchingAttributeElement)leftSide;
      otherElement = rightSide;
    } else if (rightSide instanceof IfcBranchingAttributeElement) {
      branchingElement = (IfcBranchingAttributeElement)rightSide;
      otherElement = leftSide;
    } else {
      // cannot replace, one side doesn't have a branching attribute element
      return result;
    }

    BooleanOperator op = (BooleanOperator)target.getOperator();
    AttributeElement implClassAttrElem =  branchingElement.getImplClassAttrElement();


    // We have an interface
    int i = 0;

    List branchElements = branchingElement.getBranchElements();
    QueryExpression[] branches = new QueryExpression[branchElements.size()];
    List implClassAttrValues = branchingElement.getImplClassAttrValues();

    for (i = 0; i < branchElements.size(); i++) {
      QueryElement branchElem = (QueryElement)branchElements.get(i);
      // Each branch gets its own copy of the non-branching side, so the generated comparisons
      // share no nodes.
      QueryElement otherClone = (QueryElement)otherElement.clone();
      QueryElement newLeft = branchingElement == leftSide ? branchElem : otherClone;
      QueryElement newRight = branchingElement == leftSide ? otherClone : branchElem;
      if (implClassAttrElem == null) {
        // no concrete types
        branches[i] =
          new ComparisonExpression(
            newLeft,
            op,
            newRight
          );
      } else {
        ComparisonExpression comparison =
          new ComparisonExpression(
            newLeft,
            op,
            newRight
          );

        // Type guard. With values [V0, V1], branch 1 becomes (implAttr = V1) AND (comparison over
        // branch element 1).
        ComparisonExpression implementerExp =
          new ComparisonExpression(
            (QueryElement)implClassAttrElem.clone(),
            BooleanOperator.EQUALS,
            new ConstantElement(implClassAttrValues.get(i))
          );
        branches[i] = new AndQueryExpression(new QueryExpression[] {implementerExp, comparison});
      }
    }
    // A single branch is used directly rather than wrapped in OR. An empty branch list has no
    // element 0, so at least one branch is required.
    result = branches.length > 1 ? new OrQueryExpression(branches) : branches[0];
    // Records that target was replaced by result, so the context sees the tree change.
    ctxt.registerQueryChange(target, result);
    return result;
  }

  /**
   * @param ctxt CompilationContext
   * @param target ExistsExpression
   * @return QueryExpression
   */
  protected static QueryExpression replace(
    CompilationContext ctxt, ExistsExpression target
  )
  throws EpiDataException {
    QueryExpression result = target;
    QueryElement element = target.getQueryElement();
    String variableName = target.getVariableName();
    // The condition is cloned per branch below, because each new ExistsExpression compiles and
    // reassigns its own condition during compilation.
    QueryExpression condition = (QueryExpression)target.getCondition();

    if (element instanceof IfcBranchingAttributeElement) {
      IfcBranchingAttributeElement ifcElem =
        (IfcBranchingAttributeElement)element;
      AttributeElement implClassAttrElem =
        ifcElem.getImplClassAttrElement();


      List branchElements = ifcElem.getBranchElements();
      List implClassAttrValues = ifcElem.getImplClassAttrValues();
      QueryExpression branches[] = new QueryExpression[branchElements.size()];
      for (int i = 0; i < branchElements.size(); i++) {
        // Every branch binds the same variable name. The branches are separate alternatives, so
        // each binds it within its own EXISTS.
        if (implClassAttrElem == null) {
          // no concrete type
          branches[i] =
            new ExistsExpression(
              variableName,
              (QueryElement)branchElements.get(i),
              condition != null ? (QueryExpression)condition.clone() : null
            );
        } else {
          ExistsExpression existsExp =
            new ExistsExpression(
              variableName,
              (QueryElement)branchElements.get(i),
              condition != null ? (QueryExpression)condition.clone() : null
            );
          ComparisonExpression implementerExp =
            new ComparisonExpression(
              (QueryElement)implClassAttrElem.clone(),
              BooleanOperator.EQUALS,
              new ConstantElement(implClassAttrValues.get(i))
            );
          branches[i] = new AndQueryExpression(new QueryExpression[] {implementerExp, existsExp});
        }
      }
      // As in the comparison case, one branch is returned as is and several are combined with OR.
      result = branches.length > 1 ? new OrQueryExpression(branches) : branches[0];
      ctxt.registerQueryChange(target, result);
      return result;
    } else { // if element
      // The element is not branching, so target is returned unchanged and no query change is
      // registered.
      return result;
    }
  }

}
