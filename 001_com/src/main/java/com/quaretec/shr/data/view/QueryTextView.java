package com.quaretec.shr.data.view;

import com.quaretec.shr.data.bio.Query;

/**
 * View that wraps a given Query.
 */
class QueryTextView extends View {
  Query _q;
  
  /** package private for now, to be used by View 
   * @param q  the set for queries for the resource set.
   */
  QueryTextView(Query q) {
    _q = q;
  }

  public String getBioTypeName() {
    return _q.getBioTypeName();
  }

  protected String getQueryExpression() {
    return _q.getQueryExpression();
  }

  /** get Query for the resource set
   * @return the Query
   */
  public Query getQuery() {
    return _q;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getRefStringArgs()
   */
  protected String[] getRefStringArgs() {
    // Three entries, in the order the QUERYTEXT case passes them back to new Query: type,
    // expression, sort orders.
    String[] args = new String[3];
    args[0] = _q.getBioTypeName();
    args[1] = _q.getQueryExpression();
    args[2] = _q.getSortOrders();
    return args;
  }

  public int getViewType() {
    return VIEW_TYPE_QUERYTEXT;
  }
}
