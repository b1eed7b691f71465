package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;

/**
 * A rendering context is an object used to provide additional contextual information about
 * UI elements such as forms. When a component (such as a form) receives a render call, it is passed
 * a rendering context which may be used to obtain additional information. Note in particular that
 * the methods in this interface are only available during rendering, and not for the lifetime of
 * the component. 
 */
public interface UIRenderContext
{

  /**
   * Retrieves the state. 
   * @return the State
   */
  public StateInterface getState();

  /**
   * Retrieves a runtime source widget.
   * @return a runtime form widget
   */
  public RuntimeFormWidgetInterface getSourceWidget();


  /**
   * Retrieves the service manager. 
   * @return the service manager
   */
  public EpnyServiceManager getServiceManager();


  /**
   * Retrieves the current action object. 
   * @return the action object
   */
  public ActionObjectInterface getActionObject();

  /**
   * Retrieves the user bio for the 'agent' user.
   * @return a bio for the user, null if that user account does not exist
   */
  public Bio getAgentUserBio();

  /**
   * Retrieves the user bio for a named application user.
   * @param userId the user id
   * @return a bio for the user, null if that user account does not exist 
   */
  public Bio getAppUserBio( String userId );

  
}
