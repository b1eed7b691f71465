/*
 * Base for action extensions. fireEvent receives the event category and code plus an argument
 * array, whose first entry is the action context and second the action result. It logs the call at
 * info level and then dispatches to one of two execute overloads. The modal overload is chosen
 * when the state's request window type is 1 or 2, and by default it delegates to the plain
 * overload, which returns 0. Subclasses override either overload.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class is the base class for all Action Extensions.
 * An Action Extension is an extension which is executed when an action event
 * is fired, for example clicking on a button or selecting a list item.
 * The event arguments are passed to the fireEvent() method in this class.
 */
public class ActionExtensionBase extends ExtensionBaseclass {

    // event category of action events
    public static final int CAT_ACTION_EVENTS = 2;

    // defines event codes
    public static final int CODE_CLICK_EVENT = 0;
    /**
     * The codes run consecutively from 0 because each one doubles as an index into
     * EVENT_CODE_STRINGS. A new code needs its name added at the same position.
     */
    public static final int CODE_MENU_CLICK_EVENT = 1;
    public static final int CODE_LIST_NEXT_EVENT = 2;
    public static final int CODE_LIST_SELECT_EVENT = 3;
    public static final int CODE_LOGIN_SUCCESSFUL_EVENT = 4;
    public static final int CODE_LOGIN_UNSUCCESSFUL_EVENT = 5;
    public static final int CODE_LIST_PREV_EVENT = 6;
    public static final int CODE_LIST_GOTOSTART_EVENT = 7;
    public static final int CODE_LIST_GOTOEND_EVENT = 8;
    public static final int CODE_CLOSE_MODAL_DIALOG_EVENT = 9;
    public static final int CODE_CANCEL_MODAL_DIALOG_EVENT = 10;
    public static final int CODE_LIST_REFRESH_EVENT = 11;
    public static final int CODE_LIST_FILTER_EVENT = 12;
    public static final int CODE_CHANGE_EVENT = 13;
    public static final int CODE_LIST_SORT_EVENT = 14;
    public static final int CODE_CLOSE_INTERACTION_EVENT = 15;
    public static final int CODE_LABEL_CLICK_EVENT = 16;
    public static final int CODE_LIST_SINGLESELECT_EVENT = 17;
    public static final int CODE_DYNAMIC_MENU_CLICK_EVENT = 18;
    public static final int CODE_TAB_CLICK_EVENT = 19;
    public static final int CODE_TOGGLE_FORM_EVENT = 20;
    
    public static final String[] EVENT_CODE_STRINGS = {
        "clickEvent",
        "menuClickEvent",
        "listNextEvent",
        "listSelectEvent",
        "loginSuccessfulEvent",
        "loginUnsuccessfulEvent",
        "listPreviousEvent",
        "listGotoStartEvent",
        "listGotoEndEvent",
        "closeModalDialog",
        "cancelModalDialog",
        "listRefreshEvent", 
        "listFilterEvent", 
        "changeEvent",
        "listSortEvent",
        "closeInteractionEvent",
        "labelClickEvent",
        "listSingleSelectEvent",
        "dynamicMenuClickEvent",
        "tabClickEvent",
        "toggleForm"
        
    };

    /**
     * Only the action category is turned into a name, so its code must lie in 0 to 20. For
     * example, (2, 3) gives listSelectEvent, while (5, 3) gives 5:3.
     */
    protected String getEventName(int category, int code) {
        return (category == CAT_ACTION_EVENTS) ? EVENT_CODE_STRINGS[code] 
            : category + ":" + code;
    }

    /**
     * The first argument is expected to be an ActionContext,
     * the second one an ActionResult.
     */
    public int fireEvent(int category,
        int code,
        Object[] args) throws EpiException {
        // Both args entries are cast without checks, so args must hold at least two entries of the
        // expected types.
        ActionContext ctx = (ActionContext) args[0];
        EpnyControllerState state = (EpnyControllerState) ctx.getState();

        // The guard stops the event name and class name from being built when info logging is off.
        if (_logger.isInfoEnabled()) {
            String eventName = getEventName(category, code);
            _logger.info("LOG_UI_ACTION_EXTENSION",
                         "Executing extension [{0}] attached to the event [{1}] of object [{2}]",
                         SuggestedCategory.UI, this.getClass()
            .getName(), eventName,
                                       ctx.getActionObject().getName());
        }

        // args[0] is cast to ModalActionContext here, so for these window types the context passed
        // in must implement that interface.
        if (state.getRequestWindowType() == 2
            || state.getRequestWindowType() == 1) {

            // for modal context using ModalActionContext
            return execute((ModalActionContext) args[0],
                           (ActionResult) args[1]);

        } else {
            return execute((ActionContext) args[0],
                           (ActionResult) args[1]);
        }
    }

    protected int execute(ActionContext context, ActionResult result)
        throws EpiException {
        // The default does nothing and returns 0.
        return 0;
    }

    protected int execute(ModalActionContext ctx, ActionResult result)
        throws EpiException {
        // Casting back to ActionContext selects the plain overload, so a subclass that overrides
        // only that overload handles modal requests too.
        return execute((ActionContext) ctx, result);
    }

}
