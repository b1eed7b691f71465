/*
 * EJB session bean that forwards four service calls to a plain UserAuthenticationService. The
 * delegate is created from the home factory in ejbCreate and ejbActivate and dropped in
 * ejbPassivate and ejbRemove, so business methods work only between those lifecycle calls.
 */
package com.quaretec.shr.eai.security.ejb;

import com.quaretec.shr.eai.security.UserAuthenticationService;
import com.quaretec.shr.eai.security.UserAuthenticationServiceHomeImpl;
import com.quaretec.shr.eai.security.UserContext;
import com.quaretec.shr.sf.util.EpnySession;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiInvalidSessionException;
import com.quaretec.shr.util.exceptions.EpiSessionExpiredException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class UserAuthenticationServiceBeanEJB implements SessionBean {
  /**
   * Kept from the container's setSessionContext call.
   */
  private SessionContext ctx;
  /**
   * Transient because it is rebuilt on activation rather than kept across passivation; every
   * business method dereferences it.
   */
  private transient UserAuthenticationService svc = null;

  public UserAuthenticationServiceBeanEJB() {
  }

  public void ejbActivate() throws EJBException {

    svc = new UserAuthenticationServiceHomeImpl().create();

  }

  public void ejbPassivate() throws EJBException {

    svc = null;
  }

  public void ejbCreate() throws CreateException {
     svc = new UserAuthenticationServiceHomeImpl().create();

  }

  public void ejbRemove() throws EJBException {

    svc  = null;
  }

  public void setSessionContext(SessionContext sessionContext) throws EJBException {

      ctx = sessionContext;
  }


  /**
   * Each business method passes its arguments and exceptions through to the delegate unchanged.
   */
  public EpnySession getUserSession(String username, String password) throws
      EpiException {

    return svc.getUserSession(username, password);
  }


  public EpnySession getEpnySession(String username, String password,
                                    String applicationName) throws
      EpiException {

    return svc.getEpnySession(username, password, applicationName);
  }


  public UserContext getUserContext(EpnySession session) throws
      EpiInvalidSessionException, EpiSessionExpiredException {

    return svc.getUserContext(session);
  }


  public EpnySession validateUserSession(EpnySession session) throws
      EpiInvalidSessionException, EpiSessionExpiredException {

    return svc.validateUserSession(session);
  }


}
