package com.quaretec.shr.ui.action;

import com.quaretec.shr.qa.Assert;

/**
 * This class is the base navigator implementation for popup and modal request
 * windows
 * 
 * @see {@link ScreenNavigator#isRedisplay()}
 */
public class BasePopupNavigator extends ScreenNavigator {

    /**
     * Constructor
     * @param context
     * @param result
     */
	public BasePopupNavigator(ActionContext context, ActionResult result) {
		super(context, result);

	}

    /**
     * Popup and modal targets redisplay the current form instead of replacing the screen.
     */
    protected boolean isRedisplay() {
        return true;
    }

	protected boolean isNavigationAllowed() {
		// Only window types 0, 1 and 2 may start this navigation. Any other value fails an
		// assertion.
		switch (state.getRequestWindowType()) {
		// Navigation from normal, popup or modal windows is allowed
		case 0:
		case 1:
		case 2:
			return true;
		default:
			Assert
            .assertCondition(false, 
                    "Unrecognized window type: Only Normal, Popup and Modal are supported for now");
			return false;
		}
	}

	public void changeRequestWindowType() {
	    // This makes later requests treat the target window as the request window.
	    state.setRequestWindowType(getDisplayTarget());
	}
}
