package com.quaretec.shr.router;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

/*
 * Listens for the custom RulesChanged Events and reinitializes the
 * Rules stack(reloadRules) so that the changes made
 * are reflected in the rules being used by Router/Dispatcher.
 *
 */

public class RouterRulesChangedListener extends EventListener implements MessageDrivenBean
{
  private static ILoggerCategory _log = LoggerFactory.getInstance(RouterRulesChangedListener.class);
  
  private MessageDrivenContext mdbCtx;


  /**
   * Static; registers the RulesChanged event definition with the EventDefinitionManager under a
   * fixed name, so no listener instance is needed to call it.
   */
  public static void addRouterEventDefinitions()
  {  
    EventDefinition routerRulesEventDefinition = new EventDefinition("RouterRulesChangedEventID", 
      "Router RulesChanged Event", "RouterEvent");   
    EventDefinitionManager.registerEventDefinition("RouterRulesChangedEventDefinition", routerRulesEventDefinition);
  }

  public MessageDrivenContext getMessageDrivenContext()
  {
    return mdbCtx;
  }
  
  /**
   * The container supplies the context; it is only kept for the getter.
   */
  public void setMessageDrivenContext(MessageDrivenContext ctx)
  {
    mdbCtx = ctx;
  }
    
  public void ejbCreate()
  {
    
  }
  
  public void ejbRemove()
  {
    
  }
  
  // Implement the onEvent method. This is the interface between the messaging service and the listener.
	protected void onEvent(Event e) throws AEFCatchableException
	{
    if (_log.isDebugEnabled())
      { _log.debug("LOG_ROUTER_RULESCHANGED_EVENT", "RouterRulesChangedListener called", 0L); }
   
    RuleEngine re = RuleEngine.getInstance();
    // reloadRules replaces the shared instance rather than changing re, so an engine fetched
    // before this call keeps the old rules.
    re.reloadRules();
  }

}
