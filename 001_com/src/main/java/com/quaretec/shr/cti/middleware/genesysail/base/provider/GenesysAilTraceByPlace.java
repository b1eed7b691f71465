/*
 * Trace helper bound to the TraceTelephonyPlace string global constant. Its overloads add no logic
 * and forward their arguments to the matching GenesysAilTrace.info overload.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.genesyslab.ail.event.DnEvent;
import com.genesyslab.ail.event.InteractionEvent;

public class GenesysAilTraceByPlace extends GenesysAilTrace 
{
  /**
   * Replaces the inherited logger with one keyed by the runtime class, so a subclass logs under
   * its own name.
   */
  public GenesysAilTraceByPlace() {
    super();
    _logger = LoggerFactory.getInstance(this.getClass());
    _valueType = "global_constant_string";
    // Same key as GenesysAilTraceValueFromGlobalConstant.TELEPHONY_PLACE, which declares it with
    // the STRING type.
    _key = "TraceTelephonyPlace";
  }

  public void info(Object executionValue, String messageKey, String message, long suggestedCategory,
                   CtiWorkItem item)
  {
    super.info(executionValue, messageKey, message, suggestedCategory, item);
  }

  public void info(Object executionValue, String messageKey, String message, long suggestedCategory,
                   GenesysAilAgentListener ailAgentListener, 
                   InteractionEvent interactionEvent)
  {
    // The base overload takes an extra argument after the category; both listener overloads pass
    // null for it.
    super.info(executionValue, messageKey, message, suggestedCategory,
            null, ailAgentListener, interactionEvent);
  }

  public void info(Object executionValue, String messageKey, String message, long suggestedCategory,
                   GenesysAilAgentListener ailAgentListener, 
                   DnEvent dnEvent)
  {
    super.info(executionValue, messageKey, message, suggestedCategory,
            null, ailAgentListener, dnEvent);
  }

  public void info(Object executionValue, String messageKey, String message, long suggestedCategory,
                   Object[] args) 
  {
    super.info(executionValue, messageKey, message, suggestedCategory, args);
  }

  public void info(Object executionValue, String messageKey, String message, long suggestedCategory) 
  {
    super.info(executionValue, messageKey, message, suggestedCategory);
  }
}
