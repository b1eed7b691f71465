/*
 * Carries provider-native expression text tagged with a type string. LDAPQueryGenerator copies the
 * text unescaped into the filter only when the type equals "LDAP".
 */
package com.quaretec.shr.data.dp.query;

import java.util.ArrayList;

public interface DPSpecificExpression extends DPQueryExpression{
  
  public final String SQL_DATA_PROVIDER_SPECIFIC_EXPRESSION_TYPE = "SQL";
  
  public final String LDAP_DATA_PROVIDER_SPECIFIC_EXPRESSION_TYPE = "LDAP";
  
  public final String XML_DATA_PROVIDER_SPECIFIC_EXPRESSION_TYPE = "XML";
  
  public final String SP_DATA_PROVIDER_SPECIFIC_EXPRESSION_TYPE = "SP";
  
  public String getType();
  public String getExpression();
  public boolean expressionHasFields();
  public ArrayList getExpressionWithFieldElements();
}
