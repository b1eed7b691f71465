package com.quaretec.shr.data.dp.ldap;

import com.quaretec.shr.data.dp.query.DPAndQueryExpression;
import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPComparisionExpression;
import com.quaretec.shr.data.dp.query.DPConstantElement;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.dp.query.DPNotQueryExpression;
import com.quaretec.shr.data.dp.query.DPOrQueryExpression;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.dp.query.DPQueryExpression;
import com.quaretec.shr.data.dp.query.DPSortOrder;
import com.quaretec.shr.data.dp.query.DPSpecificExpression;
import com.quaretec.shr.data.dp.query.DPVariableElement;

import netscape.ldap.LDAPCompareAttrNames;

public class LDAPQueryGenerator{
  protected DPQuery _query;
  
  public LDAPQueryGenerator(DPQuery query){
    _query = query;
  }
  
  public String getFilter(){
    DPQueryExpression qe = _query.getDPQueryExpression();
    if( qe == null ) return null;
    StringBuffer buf = new StringBuffer();
    buf.append("(");
    getFilterHelper(buf,qe);
    buf.append(")");
    return buf.toString();
  }
  
  protected static final void getFilterHelper(StringBuffer buf, DPQueryExpression qe){
    if( qe instanceof DPAndQueryExpression || 
          qe instanceof DPOrQueryExpression ){
      char qeStr;
      DPQueryExpression[] qes;
      if( qe instanceof DPAndQueryExpression ){
        qeStr = '&';
        DPAndQueryExpression aqe = (DPAndQueryExpression)qe;
        qes = aqe.getQueryExpressions();
      }else{
        qeStr = '|';
        DPOrQueryExpression oqe = (DPOrQueryExpression)qe;
        qes = oqe.getQueryExpressions();
      }
      if( qes == null ) return;
      int len = qes.length;
      if( len <= 0 ) return;
      buf.append(qeStr);
      for(int i=0;i<qes.length;++i){
        buf.append(" (");
        getFilterHelper(buf,qes[i]);
        buf.append(")");
      } 
    }else if( qe instanceof DPNotQueryExpression ){
      DPNotQueryExpression nqe = (DPNotQueryExpression)qe;
      DPQueryExpression innerQueryExpression = nqe.getQueryExpression();
      if( innerQueryExpression == null ) return;
      buf.append("!(");
      getFilterHelper(buf,innerQueryExpression);
      buf.append(")");
    }else if( qe instanceof DPComparisionExpression ){
      DPComparisionExpression cqe = (DPComparisionExpression)qe;
      DPQueryElement leftSide = cqe.getLeftSide();
      String leftSideStr = getStringFromElement(leftSide);
      DPQueryElement rightSide = cqe.getRightSide();
      String rightSideStr = getStringFromElement(rightSide);
      DPBooleanOperator dpOperator = cqe.getOperator();
      int op = dpOperator.getOperator();
      // operator codes as returned by DPBooleanOperator.getOperator()
      switch( op ){
        case DPBooleanOperator.OPERATOR_EQUALS:
            buf.append(leftSideStr).append("=").append(rightSideStr);
          break;
        case DPBooleanOperator.OPERATOR_NOT_EQUALS:
            buf.append("!(").append(leftSideStr).append("=").append(rightSideStr).append(")");
          break;
        case DPBooleanOperator.OPERATOR_GREATER_THAN:
            buf.append("!(").append(leftSideStr).append("<=").append(rightSideStr).append(")");
          break;
        case DPBooleanOperator.OPERATOR_LESS_THAN_EQUALS:
            buf.append(leftSideStr).append("<=").append(rightSideStr);
          break;
        case DPBooleanOperator.OPERATOR_GREATER_THAN_EQUALS:
            buf.append(leftSideStr).append(">=").append(rightSideStr);
          break;
        case DPBooleanOperator.OPERATOR_LESS_THAN:
            buf.append("!(").append(leftSideStr).append(">=").append(rightSideStr).append(")");
          break;
        case DPBooleanOperator.OPERATOR_LIKE:
            buf.append(leftSideStr).append("=*").append(rightSideStr).append("*");
          break;
      }
    }else if( qe instanceof DPSpecificExpression ){
      DPSpecificExpression dpse = (DPSpecificExpression)qe;
      if( dpse.getType().equals(DPSpecificExpression.LDAP_DATA_PROVIDER_SPECIFIC_EXPRESSION_TYPE)){
        buf.append(dpse.getExpression());
      }
    }
  }
  
  protected static final String getStringFromElement(DPQueryElement qe){
    if( qe == null ) return null;
    if( qe instanceof DPFieldElement ){
       return ((DPFieldElement)qe).getTargetField().getPhysicalName();
    }else if( qe instanceof DPConstantElement ){
      return escapeFilterValue(((DPConstantElement)qe).getConstant().toString());
    }else if( qe instanceof DPVariableElement ){
      return escapeFilterValue(((DPVariableElement)qe).getVariable().toString());
    }
    return null;
  }
  
  private static String escapeFilterValue(String value){
    StringBuffer out = new StringBuffer(value.length());
    for(int i=0;i<value.length();++i){
      char c = value.charAt(i);
      switch( c ){
        case '\\': out.append("\\5c"); break;
        case '*': out.append("\\2a"); break;
        case '(': out.append("\\28"); break;
        case ')': out.append("\\29"); break;
        case '\u0000': out.append("\\00"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
  
  public LDAPCompareAttrNames getComparator(){
    DPSortOrder[] sortOrders = _query.getDPSortOrders();
    if( sortOrders == null || sortOrders.length <= 0 ) return null;
    int len = sortOrders.length;
    String[] attrNames = new String[len];
    boolean[] ascendingFlags = new boolean[len];
    for(int i=0;i<len;++i){
      DPSortOrder sortOrder = sortOrders[i];
      attrNames[i] = sortOrder.getFieldElement().getTargetField().getPhysicalName();
      ascendingFlags[i] = sortOrder.isAscending();
    }
    return new LDAPCompareAttrNames(attrNames,ascendingFlags);
  }
  
}
