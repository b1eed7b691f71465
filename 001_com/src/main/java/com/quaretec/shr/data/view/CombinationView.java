/*
 * Builds one view from two views of the same Bio type. Its query expression joins the two views'
 * expressions with OR or AND, and its ref string holds the two nested ref strings, which
 * View.createViewFromRefString parses again recursively.
 */
package com.quaretec.shr.data.view;

import com.quaretec.shr.data.error.EpiDataException;

class CombinationView extends View {
  boolean _isOrView;
  View _v1;
  View _v2;
  
  /** package private for now, to be used by View */
  CombinationView(View v1, View v2, boolean isOrView) throws EpiDataViewException {
    // Mixing types is rejected, so getBioTypeName can return the first view's type for both.
    if (!v1.getBioTypeName().equals(v2.getBioTypeName()))
      throw new EpiDataViewException("EXP_VIEW_BAD_COMBO", "Trying to AND/OR two views based on different BIO types ''{0}'' and ''{1}''.",
          new Object[] { v1.getBioTypeName(), v2.getBioTypeName()});
    _v1 = v1;
    _v2 = v2;
    _isOrView = isOrView;
  }

  public String getBioTypeName() {
    return _v1.getBioTypeName();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getQueryExpression()
   */
  protected String getQueryExpression() throws EpiDataException {
    String expr1 = _v1.getQueryExpression();
    String expr2 = _v2.getQueryExpression();
    
    // With one side empty, AND keeps the other side but OR gives "". For example, expr1 "a=1" and
    // expr2 "" give "a=1" for AND and "" for OR.
    if (expr1 == null || expr1.trim().length() == 0)
      return _isOrView ? "" : expr2;
    else if (expr2 == null || expr2.trim().length() == 0)
      return _isOrView ? "" : expr1;
    else {
      // Each side is wrapped in parentheses, so "a=1" and "b=2" become "(a=1) OR (b=2)".
      return new StringBuffer().append("(").append(expr1).append(_isOrView ? ") OR (" : ") AND (").append(expr2).append(")").toString();
    }
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getRefStringArgs()
   */
  protected String[] getRefStringArgs() {
    String[] args = new String[2];
    args[0] = _v1.getRefString();
    args[1] = _v2.getRefString();
    return args;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getViewType()
   */
  public int getViewType() {
    return _isOrView ? VIEW_TYPE_COMB_OR : VIEW_TYPE_COMB_AND;
  }
}
