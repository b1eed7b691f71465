package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Base class for extensions in the slot customization category. Subclasses override
 * prePopulateSlot or modifySlotProperties; both return 0 unless overridden.
 */
public class SlotExtensionBase extends ExtensionBaseclass {

	protected static final ILoggerCategory _logger = LoggerFactory.getInstance(FormExtensionBase.class);
	
	public static final int CAT_SLOT_CUSTOMIZATION_EVENTS = 19;
	
	public static final int PRE_POPULATE_SLOT_EVENT = 0;
	
	public static final int MODIFY_SLOT_PROPERTIES_EVENT = 1;

	
	/**
	 * This array is indexed by event code, so its order must match PRE_POPULATE_SLOT_EVENT (0) and
	 * MODIFY_SLOT_PROPERTIES_EVENT (1). A new event needs its name added at the index of its code.
	 */
	public static String [] EVENT_CODE_STRINGS = {
		"prePopulateSlot",
		"modifySlotProperties"
	};	

	public int fireEvent(int category, int eventCode, Object[] params) throws EpiException {
	   
  	   if (category == CAT_SLOT_CUSTOMIZATION_EVENTS)
	   {
		   // All events in this category carry (UIRenderContext, SlotInterface, additional Object for event-specific modifications)
		   SlotInterface slot = (SlotInterface) params[1];
		   // params[1] is cast before the event code is checked, so every event in this category
		   // must pass a SlotInterface at index 1.
		   if (_logger.isInfoEnabled()) {
			   _logger.info("LOG_IN_EXTENSION", "Executing extension [{0}] attached to the event [{1}] of object [{2}]", SuggestedCategory.UI, getClass().getName(), EVENT_CODE_STRINGS[eventCode], slot.getName());
		   }
  	       switch (eventCode)
  	       {
  	       
  	       case PRE_POPULATE_SLOT_EVENT:
	   		  // The third parameter's type depends on the event: RuntimeFormExtendedInterface
	   		  // here, RuntimeFormInterface for the modify event.
	   		  return prePopulateSlot((UIRenderContext) params[0], slot, (RuntimeFormExtendedInterface) params[2]);
	   	   case MODIFY_SLOT_PROPERTIES_EVENT:
	   		   return modifySlotProperties((UIRenderContext) params[0], slot, (RuntimeFormInterface) params[2]);
	   	   default:
  	       
  	       }
	   }
	   // This is reached for a foreign category and also for an unlisted code in this category.
	   // An eventCode outside EVENT_CODE_STRINGS is logged by its number.
	   _logger.warn("LOG_EXT_LINKED_WRONG_CATEGORY", "The extension [{0}] attached to the event [{1}] did not execute " +
	   		"since it belongs to a different category: [{2}] than the one the event belongs to: [{3}]. Make sure that your extension extends the " +
	   		"correct base class as well since this determines the extension's category in runtime.", 
	   		0L,
	   		new String[] {toDebugString(), (eventCode >= 0 && eventCode < EVENT_CODE_STRINGS.length) ? EVENT_CODE_STRINGS[eventCode] : String.valueOf(eventCode), Categories.NAMES[CAT_SLOT_CUSTOMIZATION_EVENTS], Categories.NAMES[category]});
	   return super.fireEvent(category, eventCode, params);
	
	}
	
	/**
	 * 
	 * Custom action for the pre populate slot event
	 * 
	 * @param ctx
	 *            the ui render context passed to the current UI action
	 * @param runtimeSlot
	 *            the slot object for which this event is being fired
	 * @param form
	 *            the runtime form that is yet to be generated
	 * @return the execution status
	 * @throws EpiException
	 */
	protected int prePopulateSlot(UIRenderContext ctx,
			SlotInterface runtimeSlot, RuntimeFormExtendedInterface form)
			throws EpiException {
		return 0;
	}
	
	/**
	 * 
	 * Custom action for the modify slot properties event
	 * 
	 * @param ctx
	 *            the ui render context passed to the current UI action
	 * @param runtimeSlot
	 *            the slot object for which this event is being fired
	 * @param form
	 *            the runtime form that was already generated
	 * @return the execution status
	 * @throws EpiException
	 */
	protected int modifySlotProperties(UIRenderContext ctx,
			SlotInterface runtimeSlot, RuntimeFormInterface form)
			throws EpiException {
		return 0;
	}

}
