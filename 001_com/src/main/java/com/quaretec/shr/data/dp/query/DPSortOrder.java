/*
 * LDAPQueryGenerator.getComparator reads the target field's physical name and the ascending flag
 * from this.
 */
package com.quaretec.shr.data.dp.query;

public interface DPSortOrder{
  public boolean isAscending();
  public DPFieldElement getFieldElement();
}
