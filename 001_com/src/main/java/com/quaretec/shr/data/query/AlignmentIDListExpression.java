package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dm.AlignmentID;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates an "INALIGNMENTLIST" query expression (right side is
 * a list or a valid @List expression).
 * This is order invariant, does not pair up QueryListableElements
 * on the right by ordered index. Values are evaluated
 * at compile time, so we end up with an InQueryExpression. This won't
 * work for correlated subqueries or where variables are used!!
 *
 * <p></p>
 *          
 */
public class AlignmentIDListExpression extends QueryExpression {

// Attribute being tested and the list of alignment IDs it is tested against
private AttributeElement _leftSide;
private QueryListableElement _rightSide;

/**
 * Constructor.
 * @param leftSide The left side of the expression. Must not be null.
 * @param rightSide The right side of the expression. Must not be null.
 */
public AlignmentIDListExpression(AttributeElement leftSide, QueryListableElement rightSide) {
  this(leftSide, rightSide, null);
}
/**
 * Constructor.
 * @param leftSide The left side of the expression. Must not be null.
 * @param rightSide The right side of the expression. Must not be null.
 */
public AlignmentIDListExpression(AttributeElement leftSide, QueryListableElement rightSide, ParseDetail pd) {
  super(pd);
  Assert.assertCondition((leftSide != null) && (rightSide != null));
  _leftSide = leftSide;
  _rightSide = rightSide;
}

public QueryExpression compile(CompilationContext ctxt) throws EpiDataException {
  QueryExpression result = this;
  if (ctxt.wasNodeCompiled(this)) return this;
  ctxt.setNodeCompiled(this);

  // The list is resolved at compile time into a fixed InQueryExpression, which is passed to
  // registerQueryChange as this node's replacement.
  result = getInQueryExpression(ctxt.getUserInfo());
  ctxt.registerQueryChange(this, result);

  return result;
}
private InQueryExpression getInQueryExpression(UserInfo userInfo) throws EpiDataException {
  Object[] listValues = _rightSide.getValues(userInfo);
  // A null list is an error. An empty list gives an IN over no elements.
  if (listValues == null) {
    throw new EpiDataException("EXP_QUERY_INVALID_RS_FOR_ALIGNMENTLIST_EXPR",
                               "Got a null value list from the right side of AlignmentIDListExpression", null);
  }
  FieldMapping lsFM = _leftSide.getFieldMapping();
  // With a field mapping, IDs are matched against the target Bio type of its last attribute.
  // Without one, they are matched against the top Bio type.
  BioType bType = (lsFM != null) ? lsFM.getLastAttributeType().getTargetBioType():_leftSide.getTopBioType();
  List bioElems = new ArrayList();
  for (int i=0; i<listValues.length; i++) {
    // Every value must be an AlignmentID, or this cast throws ClassCastException.
    AlignmentID alignmentID = (AlignmentID)listValues[i];
    // Only IDs of the target bio type's primary record set are kept
    if(!alignmentID.getRecordSetType().equals(bType.getPrimaryKeyRecordSetType())){
      continue;
    }
    bioElems.add(new BioElement(new BioRefImpl(BioRefImpl.createBioRef(bType.getName(), alignmentID.getRecordKey().getIndependentKey(), bType.getMetadata()),
                                               bType.getMetadata())));
  }
  return new InQueryExpression(_leftSide, new QueryListElement(bioElems));
}
protected void setVariable(String name, Object value) {
  _leftSide.setVariable(name, value);
  if (_rightSide instanceof VariableElement)
    ((VariableElement)_rightSide).setVariable(name, value);
}

/**
 * All attribute values MUST have been set for all attribute elements, or
 * this evaluate method will behave incorrectly.
 * @param ctxt Context for this evaluation.
 * @return Calculated truth.
 * @throws EpiDataException Invalid parameter types
 */
protected boolean evaluateExpression(EvaluationContext ctxt) throws EpiDataException {
  // Builds the IN expression again on each call, reading the right side values again.
  return getInQueryExpression(ctxt.getUserInfo()).evaluateExpression(ctxt);
}
protected QueryExpression innerClone() {
  return new AlignmentIDListExpression((AttributeElement)_leftSide.clone(),
                                      (QueryListableElement)_rightSide.clone(),
                                      getParseDetail());
}

public void appendString(StringBuffer sb) {
  sb.append("(");
  _leftSide.appendString(sb);
  sb.append(" @INALIGNMENTLIST ");
  _rightSide.appendString(sb);
  sb.append(")");
}
public QueryExpression transform(QueryTransform queryTransform) throws EpiDataException {
  queryTransform.preTransform(this);
  // Only the left side is transformed. The right side is kept as it is.
  _leftSide = (AttributeElement) _leftSide.transform(queryTransform);
  queryTransform.postTransform(this);
  return queryTransform.transform(this);
}
/**
 * Compares this object to another. This is done by comparing the left sides
 * and the right sides of each element.
 */
public boolean equals(Object o) {
  if (!(o instanceof AlignmentIDListExpression)) return false;
  AlignmentIDListExpression ale = (AlignmentIDListExpression) o;
  return (_leftSide.equals(ale._leftSide) &&
          _rightSide.equals(ale._rightSide));
}
public int hashCode() {
  return (31 * _leftSide.hashCode()) + _rightSide.hashCode();
}
}
