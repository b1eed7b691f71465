/*
 * Replaces the first step of an attribute path with a configured list of steps, leaving other
 * element kinds and unmatched paths unchanged; the expression and pre/post hooks do nothing.
 */
package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.metadata.Metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A query transform for substituting prefixes in attribute paths.
 * Supply a map from top path element to the list of path elements that replace it.
 * Only applies to AttributeElements.
 */
public class PrefixSubstitutionTransform implements QueryTransform {

  /**
   * Maps a path's first element, a String, to the List of elements that replace it.
   */
  private final Map _substitutions;
  private final Metadata _metadata;

  public PrefixSubstitutionTransform(Metadata metadata, Map substitutions) {
    _metadata = metadata;
    _substitutions = substitutions;
  }

  public void preTransform(QueryElement qe) throws EpiDataException {
  }

  public void preTransform(QueryExpression qe) throws EpiDataException {
  }

  public QueryElement transform(QueryElement qe) throws EpiDataException {
    if (qe instanceof AttributeElement) {
      AttributeElement attrElem = (AttributeElement)qe;
      List pathList = attrElem.getAttributePathList();
      // A null or empty path has no first element to match, so the element is returned unchanged.
      if (pathList != null && pathList.size() > 0) {
        String topElem = (String) pathList.get(0);
        List substElems = (List) _substitutions.get(topElem);
        if (substElems != null) {
          // Copies the substitution list, so appending the rest of the path leaves the map's list
          // untouched; for example a -> [b, c] turns path [a, x] into [b, c, x].
          List newPath = new ArrayList(substElems);
          for (int i = 1; i < pathList.size(); i++)
            newPath.add(pathList.get(i));
          return new AttributeElement(newPath);
        }
      }
    }
    return qe;
  }

  public QueryExpression transform(QueryExpression qe) throws EpiDataException {
    return qe;
  }

  public void postTransform(QueryElement qe) throws EpiDataException {
  }

  public void postTransform(QueryExpression qe) throws EpiDataException {
  }

}
