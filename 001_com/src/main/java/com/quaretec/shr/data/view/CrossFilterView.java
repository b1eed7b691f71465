package com.quaretec.shr.data.view;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.qeparser.ParseException;
import com.quaretec.shr.data.query.qeparser.QueryExpressionParser;

import java.io.StringReader;

/**
 * A view on _bioTypeName whose filter is another view's expression, reached through this type.
 */
class CrossFilterView extends View {

  String _bioTypeName;
  String _attrName;
  View _v;
  
  /** create a view based on filtering the resource set from another view.
   * Package protected for now.
   * @param bioTypeName  the Bio Class name to use in the query expression
   * @param attrName the attribute names of the filter Bio Class (not the same as the current view's Bio class name)
   * @param v  the view whose resource set is used as the filter
   * @throws EpiDataViewException
   */
  CrossFilterView(String bioTypeName, String attrName, View v) throws EpiDataViewException {
    _bioTypeName = bioTypeName;
    _attrName = attrName;
    _v = v;
  }
  
  public String getBioTypeName() {
    return _bioTypeName;
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getQueryExpression()
   */
  protected String getQueryExpression() throws EpiDataException {
    // The other view's expression is parsed, and its top element is rewritten from v's type to
    // "<bioTypeName>.<attrName>". For example, with bioTypeName "order", attrName "buyer" and v on
    // "customer", the path becomes "order.buyer".
    String expr = _v.getQueryExpression();
    
    QueryExpressionParser conv = new QueryExpressionParser(new StringReader(expr));
    // The extra 100 characters leave room for the inserted prefixes, so the buffer seldom has to
    // grow.
    StringBuffer outBuf = new StringBuffer(expr.length() + 100);
    try {
      conv.convertTopElement (_v.getBioTypeName(), new StringBuffer().append(_bioTypeName).append(".").append(_attrName).toString(), outBuf);
    }
    catch (ParseException ex) {
      // The ParseException is wrapped so that callers only deal with EpiDataException. The message
      // shows the expression that failed.
      throw new EpiDataViewException("EXP_VIEW_BAD_QUERYSTRING", "Parse error encountered while converting query expression\n\t{0}",
          new Object[] {expr});
    }
    
    return outBuf.toString();
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getRefStringArgs()
   */
  protected String[] getRefStringArgs() {
      // The order matches the POUR case in createViewFromRefString: type name, attribute, then the
      // nested view's ref string.
      String[] args = new String[3];
      args[0] = _bioTypeName;
      args[1] = _attrName;
      args[2] = _v.getRefString();
      return args;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.view.View#getViewType()
   */
  public int getViewType() {
    return VIEW_TYPE_POUR;
  }
}
