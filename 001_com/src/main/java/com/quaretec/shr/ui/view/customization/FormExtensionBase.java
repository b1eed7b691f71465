package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.action.ModalUIRenderContext;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Extended base class for form events
 *
 * Form customization may start at various points in the form rendering life cycle:
 *
 * 		- preRenderForm / preRenderListForm
 *		- modifyListValues
 *		- setFocusInForm
 *		- modifySubSlots
 *
 * 		each fired on init, on redisplay or with no display, and finally
 *
 * 		- unloadForm
 *
 * 		Events fired in a modal or modeless dialog window are dispatched to the
 * 		overloads taking a <code>ModalUIRenderContext</code>.
 *
 */

public abstract class FormExtensionBase extends ExtensionBaseclass
{
	/**
	 * Type definition for logging
	 */
	protected static final ILoggerCategory _logger = LoggerFactory.getInstance(FormExtensionBase.class);

    ///////////////////////////////////////////////////////////////////////////////////
	/**
	 * The category code of the form customization events
	 */
	public static final int CAT_FORM_CUSTOMIZATION_EVENTS = 6;
	/**
	 * The event code that corresponds to the preRender event of a form
	 */
	public static final int PRE_RENDER_EVENT = 0;
	/**
	 * The event code that corresponds to preRenderFormOnInit method
	 */
	public static final int PRE_RENDER_ON_INIT_EVENT = 1;
	/**
	 * The event code that corresponds to preRenderFormOnRedisplay method
	 */
	public static final int PRE_RENDER_ON_REDISPLAY_EVENT = 2;
	/**
	 * The event code that corresponds to PreRenderFormOnNoDisplay method
	 */
	public static final int PRE_RENDER_NO_DISPLAY_EVENT = 3;
    /**
     * The list, list-value, focus, sub-slot and unload codes continue the sequence. Each code must
     * equal the position of its name in EVENT_CODE_STRINGS, since fireEvent looks names up by
     * code.
     */
    public static final int PRE_RENDER_LIST_ON_INIT_EVENT = 4;
    public static final int PRE_RENDER_LIST_ON_REDISPLAY_EVENT = 5;
    public static final int PRE_RENDER_LIST_NO_DISPLAY_EVENT = 6;
    public static final int MODIFY_LIST_VALUES_ON_INIT_EVENT = 7;
    public static final int MODIFY_LIST_VALUES_ON_REDISPLAY_EVENT = 8;
    public static final int MODIFY_LIST_VALUES_NO_DISPLAY_EVENT = 9;
    public static final int SET_FOCUS_IN_FORM_ON_INIT_EVENT = 10;
    public static final int SET_FOCUS_IN_FORM_ON_REDISPLAY_EVENT = 11;
    public static final int SET_FOCUS_IN_FORM_NO_DISPLAY_EVENT = 12;
    public static final int MODIFY_CHILD_SLOTS_ON_INIT_EVENT = 13;
    public static final int MODIFY_CHILD_SLOTS_ON_REDISPLAY_EVENT = 14;
    public static final int MODIFY_CHILD_SLOTS_NO_DISPLAY_EVENT = 15;
    public static final int UNLOAD_FORM_EVENT = 16;
    /**
     * Indexed by event code 0..16. A new event needs its name appended here and a constant holding
     * the next index.
     */
    public static final String[] EVENT_CODE_STRINGS = {
    	"preRenderForm",
        "preRenderFormOnInit",
        "preRenderFormOnRedisplay",
        "preRenderFormOnNoDisplay",
        "preRenderListFormOnInit",
        "preRenderListFormOnRedisplay",
        "preRenderListFormOnNoDisplay",
        "modifyListValuesOnInit",
        "modifyListValuesOnRedisplay",
        "modifyListValuesOnNoDisplay",
        "setFocusInFormOnInit",
        "setFocusInFormOnRedisplay",
        "setFocusInFormOnNoDisplay",
        "modifySubSlotsOnInit",
        "modifySubSlotsOnRedisplay",
        "modifySubSlotsOnNoDisplay",
        "unloadForm"};
    ///////////////////////////////////////////////////////////////////////////

	/**
	 * Fires the extension
	 *
	 * @param	category int category code of the event
	 * @param	code int event code
	 * @param	args Object[] objects to be processed as part of extension
	 * @return	the result of the extension method
	 */
	public int fireEvent(int category, int code, Object[] args) throws EpiException {

		// args[0] must be a UIRenderContext. args[1] must be a RuntimeForm that also implements
		// the interface the event's handler takes; any mismatch ends in a ClassCastException.
		if(category==CAT_FORM_CUSTOMIZATION_EVENTS) {
			UIRenderContext ctx = (UIRenderContext)args[0];
	        RuntimeForm form = (RuntimeForm)args[1];
	        EpnyControllerState state = (EpnyControllerState)ctx.getState();

	        // Indexes EVENT_CODE_STRINGS by code, so with info logging on, a code outside 0..16
	        // throws before the switch is reached.
	        if (_logger.isInfoEnabled())
	            _logger.info("LOG_FORM_PRERENDER_EXTENSION",
	            		     "Executing extension [{0}] attached to the event [{1}] of object [{2}]",
	            		     0x10000000L, new String[]{this.getClass().getName(), EVENT_CODE_STRINGS[code],form.getName()});

	        // window types 1 and 2 are dialog windows, which get the modal overloads
	        switch(code) {

	        // PreRender Event
		    case PRE_RENDER_EVENT:
		    	// The only event routed to execute; the handler gets the state rather than the
		    	// render context.
		    	return execute(state,form);


			// The three variants share one handler. The handler receives only the context and the
			// form, so it cannot tell init, redisplay and no-display apart.
			case PRE_RENDER_ON_INIT_EVENT:
			case PRE_RENDER_ON_REDISPLAY_EVENT:
			case PRE_RENDER_NO_DISPLAY_EVENT:
				if(state.getRequestWindowType() == 2 || state.getRequestWindowType() == 1)
			    	return preRenderForm((ModalUIRenderContext)ctx, (RuntimeNormalFormInterface)args[1]);
				return preRenderForm(ctx, (RuntimeNormalFormInterface)args[1]);


			case PRE_RENDER_LIST_ON_INIT_EVENT:
            case PRE_RENDER_LIST_ON_REDISPLAY_EVENT:
            case PRE_RENDER_LIST_NO_DISPLAY_EVENT:
            	if(state.getRequestWindowType() == 2 || state.getRequestWindowType() == 1)
               		return preRenderListForm((ModalUIRenderContext)ctx, (RuntimeListFormInterface)args[1]);
            	return preRenderListForm(ctx, (RuntimeListFormInterface)args[1]);

			// By default modifyListValues calls execute, so an extension that overrides only
			// execute runs both for PRE_RENDER_EVENT and for these three codes.
			case MODIFY_LIST_VALUES_ON_INIT_EVENT:
            case MODIFY_LIST_VALUES_ON_REDISPLAY_EVENT:
            case MODIFY_LIST_VALUES_NO_DISPLAY_EVENT:
            	if(state.getRequestWindowType() == 2 || state.getRequestWindowType() == 1)
            		return modifyListValues((ModalUIRenderContext)ctx, (RuntimeListFormInterface)args[1]);
            	return modifyListValues(ctx, (RuntimeListFormInterface)args[1]);

			case SET_FOCUS_IN_FORM_ON_INIT_EVENT:
            case SET_FOCUS_IN_FORM_ON_REDISPLAY_EVENT:
            case SET_FOCUS_IN_FORM_NO_DISPLAY_EVENT:
            	if(state.getRequestWindowType() == 2 || state.getRequestWindowType() == 1)
               		return setFocusInForm((ModalUIRenderContext)ctx, (RuntimeNormalFormInterface)args[1]);
           		// args[1] is cast to RuntimeNormalFormInterface, although the handler's parameter
           		// accepts any RuntimeFormInterface.
           		return setFocusInForm(ctx, (RuntimeNormalFormInterface)args[1]);


			case MODIFY_CHILD_SLOTS_ON_INIT_EVENT:
            case MODIFY_CHILD_SLOTS_ON_REDISPLAY_EVENT:
            case MODIFY_CHILD_SLOTS_NO_DISPLAY_EVENT:
            	if(state.getRequestWindowType() == 2 || state.getRequestWindowType() == 1)
            		return modifySubSlots((ModalUIRenderContext)ctx, (RuntimeFormExtendedInterface)args[1]);
            	return modifySubSlots(ctx, (RuntimeFormExtendedInterface)args[1]);

			// Unload has a single code, with no init, redisplay or no-display variants.
			case UNLOAD_FORM_EVENT:
            	if(state.getRequestWindowType() == 2 || state.getRequestWindowType() == 1)
            		return unloadForm((ModalUIRenderContext)ctx, (RuntimeFormExtendedInterface)args[1]);
            	return unloadForm(ctx, (RuntimeFormExtendedInterface)args[1]);


            // Codes in this category but not listed above land here. The warning is logged without
            // checking the log level, then the base class handles the call.
            default:
            	_logger.warn("LOG_EXT_LINKED_INVALID_EVENT", "The extension [{0}] attached to the event [{1}] did not execute " +
                	 			  "since the event [{1}] does not belong to the category [{2}].",
		                          0l,new String[] {this.toDebugString(), String.valueOf(code), Categories.NAMES[CAT_FORM_CUSTOMIZATION_EVENTS]});
		        
            	return super.fireEvent(category, code, args);

	        }
		}
		else {
			// A code outside 0..16 is logged as its number rather than its name, and category
			// must be a valid index into Categories.NAMES.
			_logger.warn("LOG_EXT_LINKED_WRONG_CATEGORY_CODE",
					         "The extension [{0}] attached to the event code [{1}]" +
					         " did not execute since it belongs to a different category: " +
					         "[{2}] than the one the event belongs to: {3}." +
					         " Make sure that your extension extends" +
					         " the correct base class as well since this determines the extension's category in runtime."
					          ,0l,new String[] {this.toDebugString(),(code >= 0 && code < FormExtensionBase.EVENT_CODE_STRINGS.length) ? FormExtensionBase.EVENT_CODE_STRINGS[code] : String.valueOf(code), Categories.NAMES[CAT_FORM_CUSTOMIZATION_EVENTS], Categories.NAMES[category] });

		}

		// Reached only for a foreign category, since every branch of the switch returns.
		return super.fireEvent(category, code, args);
	}

	/**
	 * Execute the extension method. Derived classes should override this method
	 * when they need to provide implementation to it.
	 *
	 * @param	state current state object
	 * @param	form the current form
	 * @return	execution success
 	 * @see com.quaretec.shr.ui.view.RuntimeForm
	 */
    protected int execute(StateInterface state, RuntimeFormInterface form) throws EpiException
    {
		// The default does nothing and reports 0. It also serves as the default for
		// modifyListValues.
		return 0;
    }

    /**
     * Trigger the normal form pre-render event extension
     *
     * @param context    the render context
     * @param form        the form to render
     * @return execution success
     */
    protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException
    {
        return 0;
    }

    /**
     * Trigger the modal normal form pre-render event extension
     *
     * @param    context    the modal render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int preRenderForm(ModalUIRenderContext context, RuntimeNormalFormInterface form) throws EpiException
    {
        // Each modal overload forwards to its non-modal counterpart. A subclass that overrides
        // only the non-modal method therefore handles both window kinds; override the modal one
        // only to treat dialogs differently.
        return preRenderForm((UIRenderContext)context, form);
    }

    /**
     * Trigger the modify sub slots event extension
     *
     * @param    context    the render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int modifySubSlots(UIRenderContext context, RuntimeFormExtendedInterface form) throws EpiException
    {
        return 0;
    }

    /**
     * Trigger the modal modify sub slots event extension
     *
     * @param    context    the modal render context
     * @param    form    the form to render
     * @return   execution success
     */
    protected int modifySubSlots(ModalUIRenderContext context, RuntimeFormExtendedInterface form) throws EpiException
    {
        return modifySubSlots((UIRenderContext)context, form);
    }

    /**
     * Trigger the set focus event extension
     *
     * @param    context    the render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int setFocusInForm(UIRenderContext context, RuntimeFormInterface form) throws EpiException
    {
        return 0;
    }

    /**
     * Trigger the modal set focus event extension
     *
     * @param    context    the modal render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int setFocusInForm(ModalUIRenderContext context, RuntimeFormInterface form) throws EpiException
    {
        return setFocusInForm((UIRenderContext)context, form);
    }

    /**
     * Trigger the list pre-render event extension
     *
     * @param    context    the render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws EpiException
    {
        return 0;
    }

    /**
     * Trigger the modal list pre-render event extension
     *
     * @param    context    the modal render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int preRenderListForm(ModalUIRenderContext context, RuntimeListFormInterface form) throws EpiException
    {
        return preRenderListForm((UIRenderContext)context, form);
    }

    /**
     * Trigger the modify list values event extension
     *
     * @param    context    the render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int modifyListValues(UIRenderContext context, RuntimeListFormInterface form) throws EpiException
    {
        return execute(context.getState(),form);
    }

    /**
     * Trigger the modal modify list values event extension
     *
     * @param    context    the modal render context
     * @param    form    the form to render
     * @return   execution success
     */
    protected int modifyListValues(ModalUIRenderContext context, RuntimeListFormInterface form) throws EpiException
    {
    	return modifyListValues((UIRenderContext)context, form);
    }


    /**
     * Trigger the unload form event extension
     *
     * @param    context    the render context
     * @param    form    the form to render
     * @return    execution success
     */
    protected int unloadForm(UIRenderContext context, RuntimeFormExtendedInterface form) throws EpiException
    {
        return 0;
    }

    /**
     * Trigger the modal unload form event extension
     *
     * @param    context    the modal render context
     * @param    form    the form to render
     * @return   execution success
     */
    protected int unloadForm(ModalUIRenderContext context, RuntimeFormExtendedInterface form) throws EpiException
    {
        return unloadForm((UIRenderContext)context, form);
    }
}
