package com.quaretec.shr.cti.util;

/**
 * This allows passing different types of work items through the adapters.  This type of work item is only to be used for Ctis.
 * Its constructed similarly to the WorkItem, except for the fact that now, the destination and source can be interfaces.
 * Adapters may take in a CtiWorkItem, and translate it to a WorkItem if necessary.
 *
 *         
 */
public interface CtiWorkItem extends CtiGenericParams
{
  /**
   * getDirection returns one of these two values.
   */
  public static final String WORK_ITEM_DIRECTION_TO_APP = "dirToApp";
  public static final String WORK_ITEM_DIRECTION_TO_PROVIDER = "dirToProvider";
  
  public String getType();
  public void setType(String sType);
  public CtiLocation getSource();
  public void setSource(CtiLocation pSource);
  public CtiLocation getDestination();
  public void setDestination(CtiLocation pDestination);

  /**
   * CtiWorkItemImpl returns fixed text here, not the parameters.
   */
  public String getEncodedParams();
  public String getDirection();
  public String toString();
  public String toStringWithIndents();
  
  /**
   * Returns a new work item with the same type, source, destination and parameter entries.
   */
  public CtiWorkItem shallowCopy();
}
