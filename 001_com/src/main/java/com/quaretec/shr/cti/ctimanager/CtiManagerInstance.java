package com.quaretec.shr.cti.ctimanager;

import com.quaretec.shr.cti.util.CtiWorkItemProcessor;

/**
 * This interface is a workitem processor and also defines behavior associated
 * with an instance of a CtiManager.
 */
public interface CtiManagerInstance extends CtiWorkItemProcessor
{
  /**
   * Sets the unique id associated with CtiManager instance.
   *
   * @param id Identifier of the CtiManager.
   */
  void setUniqueID(Object id);

  /**
   * Gets the unique identifier associated with the CtiManager.
   *
   * @return Identifier of the CtiManager.
   */
  Object getUniqueID();
}
