/*
 * Abstract processor for stubs that act as the system under test inside a script run. setParent
 * ties a stub to a parent processor, an instance name and an action name. autoReply then starts a
 * thread that waits briefly and calls reply. reply looks up the action on the instance's type and
 * sets, then posts, that action's expected events back to the parent. getEventData supplies
 * made-up call IDs, routing keys and a customer ID when scripts ask for event data. Subclasses
 * provide setName, which setRouter calls.
 */
package com.quaretec.shr.tf.stubs;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.tf.adapters.ActionAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.Router;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.operation.Event;

import java.lang.reflect.Method;

/**
 * BaseStub.java
 *
 *
 */


public abstract class BaseStub
  extends Processor
{
  /**
   * Header text.
   */
  public static final String SUT = "SUT";

  /**
   * The router to which the Script Processor belongs.
   */
  protected Router _router;
  /**
   * Set by setParent; autoReply and Reply use these to find the action to answer.
   */
  protected String _instanceName;
  protected String _actionName;
  /**
   * Per-stub counter; the first call ID handed out is "1".
   */
  protected int _callID;

  /**
   * Static, so it is shared by every stub; the first routing-key suffix handed out is "1000".
   */
  private static int routingKeySuffix = 999;

  /**
   * Creates a reply thread to send the expected event back
   * to the BPM process.
   */
  public void autoReply()
  {
    // Needs setParent to have set _parent to a ScriptProcessor, since the cast fails for any other
    // Processor.
    new Reply(this, (ScriptProcessor)_parent, _instanceName,
              _actionName).start();
  }							   //autoReply()

  /**
   * Looks up the public three-argument setParent(Processor, String, String) on the given class and
   * registers it with the adapter under this processor's list index. It then calls it on the
   * component with the links of the stimulus instance and its type. Any failure, such as a missing
   * method or a failed invoke, is ignored.
   */
  public static void setParent(ActionAdapter adapter, Info stimInstance, Info stimInstanceType, Class clazz, Object component, int processorListIndex, Processor processor)
  {
      Method method = null;
      try {
          Class[] parameters = { Processor.class, String.class, String.class };
          Object[] arguments = { processor, stimInstance.getLink(), stimInstanceType.getLink() };

          method = clazz.getMethod("setParent", parameters);
          adapter.setMethod(method.getName(), parameters, processorListIndex, processor);
          method.invoke(component, arguments);
      } catch (Exception ex) {
      }
  }

  protected synchronized void reply(ScriptProcessor parent,
                                    String instanceName, String actionName, Processor processor)
  {
    // Without a parent or router, nothing is posted and the call returns silently.
    if (parent == null || _router == null)
      return;

    // Each lookup in this chain goes instance group, then instance by name, then its type, then
    // the "_action" group, then the action by name. If any step is null, reply ends without
    // posting.
    Info instGroup = parent.getInstanceGroup();

    if (instGroup != null)
    {
      Info instance = instGroup.findLink(instanceName);

      if (instance != null)
      {
        Info type = Info.getType(instance);

        if (type != null)
        {
          Info actionGroup = type.findLink("_action");

          if (actionGroup != null)
          {
            Info action = actionGroup.findLink(actionName);

            if (action != null)
            {
              String activityLabel = null;

              // The label becomes "SUT <text> " only when the parent is reporting and not limited
              // to header and footer; otherwise null is passed.
              if (parent != null && parent.isReportingOn()
                  && !parent.isHeaderFooterOnly())
                activityLabel = new StringBuffer(SUT).append(" ").append(
                    getText()).append(" ").toString();

              // Takes the variable table from the given processor; Reply passes the parent here,
              // so the stub works with the parent's table.
              _variableTable = processor.
                  getVariableTable();

              // The expected events for the action must be set before they are posted below, so
              // posting has events to send.
              Event.setExpectedEvents(parent.getScript(),
                                      action, null, instance,
                                      null,
                                      parent.getVariableTable(),
                                      null, true, true, true, true,
                                      parent.getSession(),
                                      10,
                                      this, null);

              Event.postExpectedEvents(parent.getScript(),
                                       action,
                                       parent.getVariableTable
                                       (),
                                       null, 0, true, parent
                                       .getSession(), 10,
                                       activityLabel, this, null);
            }					   //if action != null
          }					   //if actions != null
        }					   //if type != null
      }						   //if instance != null
    }						   //if instance grp != null
  }						   //reply(...)

  /**
   * Provides a default implementation of the event data for SUT stubs.
   *
   * @param source Source workitem of the View data.
   * @param name Data to Retrieve
   * @param instance Instance processing the event
   *
   * @return String value of the variable.
   */
  public String getEventData(Object source, String name, Info instance)
  {
    if (source instanceof CtiWorkItem)
    {
      String workItemType = ((CtiWorkItem)source).getType();

      // Only these three CTI work-item types get generated values; any other work-item type
      // returns null.
      if ("epnyCallDialing".equals(workItemType) ||
          "epnyCallConsultationInitiated".equals(
              workItemType)
          || "epnyCallRinging".equals(workItemType))
      {
        if ("epnyParam_Call_ID".equals(name) ||
            "epnyParam_Call_Handle_Secondary_ID".equals(name)
            || "epnyParam_Call_Handle_ID".equals(name))
          return Integer.toString(++_callID);
        else if ("TF_RoutingKey".equals(name))
        {
          String routingKeySuffixValue;

          synchronized (this)
          {
            // Increments the shared suffix under the lock. For example, the first request yields
            // "1000", which the instance turns into its routing key.
            routingKeySuffixValue =
                Integer.toString(++routingKeySuffix);
          }
          return instance.getRoutingKey(routingKeySuffixValue);
        }
      }
    }
    else if ("customer_Id".equals(name))
      return "StubCustomer";

    return null;
  }

  /**
   * The parent must be non-null, because its router is read at once.
   */
  public void setParent(Processor parent, String instName, String actionName)
  {
    _parent = parent;
    _router = parent.getRouter();
    _instanceName = instName;
    _actionName = actionName;
  }

  public Router getRouter()
  {
    return _router;
  }						   //getRouter()

  /**
   * setName is called whatever the router value is, and _root is refreshed only for a non-null
   * router.
   */
  public void setRouter(Router router)
  {
    _router = router;

    //Set the name.
    setName();

    //Create a reference to the process root.
    if (_router != null)
      _root = _router.getRoot();
  }							   //setRouter(...)

  /**
   * Set Processor name in router
   *
   */
  protected abstract void setName();

  /**
   * Thread that delays the reply so it happens after the current call has returned.
   */
  static protected class Reply
    extends Thread
  {
    protected Reply(BaseStub stub, ScriptProcessor parent, String instName,
                    String actionName)
    {
      super();
      this.stub = stub;
      _parent = parent;
      _instanceName = instName;
      _actionName = actionName;
    }

    /**
     * After about 100 ms, any interruption of the sleep is ignored and the reply still runs. The
     * parent is passed both as the script processor and as the source of the variable table.
     */
    public void run()
    {
      try
      {
        Thread.sleep(100);
      }							   //try
      catch (Exception e)
      {  // Believe it or not, the snooze may have an expected problem...
      }							   //catch

      //Now reply.
      stub.reply(_parent, _instanceName, _actionName, _parent);
    }

    ScriptProcessor _parent;
    protected String _instanceName;
    protected String _actionName;
    private final BaseStub stub;
  }
}
