package com.quaretec.shr.sf.util;

import javax.ejb.EJBHome;

/**
 * Internal methods required by Client homes
 */
public interface EpnyServiceHomeInternal {
  /**
   * Sets the EpnyServiceManagerInternal on the home.
   */
  public void setServiceManager(EpnyServiceManagerInternal mgr);
  
  /**
   * Sets the name of the EJBHome used by this particular service.
   */
  public void setEjbHomeName(String ejbHomeName);
  
  /**
   * Sets the EJBHome that corresponds to this Object.
   * See also {@link EpnyServiceHomeInternal#setEjbHomeName(String)}.
   */
  public void setEjbHome(EJBHome ejbHome);

}
