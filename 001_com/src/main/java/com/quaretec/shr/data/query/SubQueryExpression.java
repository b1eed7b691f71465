/*
 * Evaluates a condition against each member of a bio collection reached through an attribute path,
 * binding each member under a variable name. Subclasses supply the default result and whether the
 * expression is an exists form; both drive the early exit during evaluation and the constant
 * folding in compress. The bio map in the evaluation context is the shared state: the path's base
 * name is read from it, and the loop variable is written into it and removed afterwards.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryExpression;
import com.quaretec.shr.qa.Assert;

import java.util.Map;

public abstract class SubQueryExpression extends QueryExpression implements TransformableQueryExpression {

  protected String _variableName;
  protected QueryElement _queryElement;
  protected QueryExpression _condition;

  public SubQueryExpression(String variableName, QueryElement queryElement, QueryExpression condition,
      ParseDetail parseDetail) {
    super(parseDetail);
    _variableName = variableName;
    _condition = condition;
    _queryElement = queryElement;
  }

  public String getVariableName() {
    return _variableName;
  }

  public DPFieldElement getTargetFieldElement() {
    // The cast assumes the query element is a BioCollectionElement whenever a target field element
    // is requested.
    return (BioCollectionElement) _queryElement;
  }

  public QueryElement getQueryElement() {
    return _queryElement;
  }

  public DPQueryExpression getCondition() {
    return _condition;
  }

  protected abstract boolean getDefaultReturnValue();

  protected boolean evaluateExpression(EvaluationContext ctxt) throws EpiDataException {

    Assert.assertCondition(_queryElement instanceof AttributeElement,
        "Attempt to evaluate expression using a non-attribute based query element.");

    AttributeElement attrElem = (AttributeElement) _queryElement;

    String fullPath = attrElem.getAttributePath();
    // The path is split at the first dot, so "p.visits.items" gives base name "p" and attribute
    // path "visits.items".
    int indexOfDot = fullPath.indexOf('.');
    String baseName = null;
    String attrPath = null;
    if (indexOfDot != -1) {
      baseName = fullPath.substring(0, indexOfDot);
      attrPath = fullPath.substring(indexOfDot + 1);
    }
    else {
      /*
       * We have just a base name and no attribute path.
       */

      Assert.assertCondition(false, "Invalid attribute path.");
    }

    Map bioMap = ctxt.getBioMap();
    // The base name must already be bound in the bio map, for example by an enclosing subquery's
    // variable.
    Bio bio = (Bio) bioMap.get(baseName);
    if (bio == null) {
      Assert.assertCondition(false, "Undefined name.");
    }

    Object attrValue = ((BioImpl) bio).get(attrPath, ctxt.isOldValue(), ctxt.checkPermissions());

    if (attrValue == null) {
      // A null attribute value is treated like an empty collection and returns the default.
      return getDefaultReturnValue();
    }

    if (!(attrValue instanceof BioCollection)) {
      throw new EpiDataException("EXP_DATA_INVALID_EXISTS_QE_NOT_BIO_COLLECTION", "The value for attribute"
          + " path {0} in query expression {1} does not resolve to a bio collection.", new Object[] { fullPath,
          getString() });
    }

    BioCollection coll = (BioCollection) attrValue;

    // stop at the first element whose result differs from the default
    boolean defaultRetval = getDefaultReturnValue();
    boolean retval = defaultRetval;
    // With a default of false, the loop stops and returns true at the first member whose condition
    // holds; an empty collection, or one holding only new bios, returns the default.
    for (int i = 0; i < coll.size(); i++) {
      // it's possible for new bios to be added to a bio collection. Don't evaluate these.
      BioImpl testBio = (BioImpl) coll.elementAt(i);
      if (!testBio.isNewBio()) {
        // Each member overwrites the same variable entry, so the condition always sees the member
        // being tested.
        bioMap.put(_variableName, testBio);
        retval = _condition.evaluateExpression(ctxt);
        if (retval != defaultRetval) {
          break;
        }
      }
    }

    // Removes the binding so the variable is not visible to later evaluation in the same context.
    bioMap.remove(_variableName);

    return retval;
  }

  protected void addViewHints(Map topLevelViewHints) {
    super.addViewHints(topLevelViewHints);

    if (_condition != null) {
      _condition.addViewHints(topLevelViewHints);
      // The condition both adds its hints to the top-level map and is given that same map.
      _condition.setViewHints(topLevelViewHints);
    }
  }

  /**
   * @see TransformableQueryExpression#transform(QueryTransform)
   */
  public QueryExpression transform(QueryTransform queryTransform) throws EpiDataException {
    queryTransform.preTransform(this);

    if (_condition != null) {
      // Children are transformed before postTransform and the final transform, so those see the
      // rewritten condition and element.
      _condition = _condition.transform(queryTransform);
    }

    _queryElement = _queryElement.transform(queryTransform);

    queryTransform.postTransform(this);
    return queryTransform.transform(this);
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode() {
    return (_queryElement != null ? _queryElement.hashCode() : 0) + (_variableName != null ? _variableName.hashCode() : 0)
        + (_condition != null ? _condition.hashCode() : 0);
  }

  protected abstract boolean isExists();

  protected QueryExpression compress() throws EpiDataException {
    if (_condition == null) {
      return this;
    }

    QueryExpression newCondition = _condition.compress();
    if (newCondition instanceof ConstantExpression) {
      // If isExists() is true and the condition folds to constant false, the whole expression is
      // false; if it is false and the condition folds to constant true, the whole is true.
      // Otherwise the compressed condition replaces the old one.
      if (isExists() && newCondition.alwaysFalse()) {
        return ConstantExpression.getFalse();
      }
      else if (!isExists() && newCondition.alwaysTrue()) {
        return ConstantExpression.getTrue();
      }
    }
    _condition = newCondition;
    return this;
  }
}
