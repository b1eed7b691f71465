package com.quaretec.shr.tf.stubs;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.Router;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * AlertStub.java
 *
 *
 */


public class AlertStub extends Processor
{
  /**
   * Name of this stub processor.
   */
  private static final String ALERT_STUB = "alertStub";

  protected static Object _log = Reporter.getLog(AlertStub.class);

  public AlertStub()
  {
    super();
  }

  /**
   * Subscription actions are accepted and ignored; nothing is recorded, so detach has nothing to
   * undo.
   */
  public void attachSubscriptionAction(BioRef alertRef, String bioType,
                                       int actionId, HashMap params)
    throws EpiException
  {
  }

  public void detachSubscriptionAction(BioRef alertRef, String bioType)
    throws EpiException
  {
  }

  public Router getRouter()
  {
    return _router;
  }						   //getRouter()

  /**
   * The name is set on every call, even with a null router. The root is taken only when a router
   * is given, so a null router leaves the previous root in place.
   */
  public void setRouter(Router router)
  {
    _router = router;

    //Set the name.
    _name = ALERT_STUB;

    //Create a reference to the process root.
    if (_router != null)
      _root = _router.getRoot();
  }							   //setRouter(...)

  /**
   * The router to which the Script Processor belongs.
   */
  private Router _router;

}							   //class AlertStub
