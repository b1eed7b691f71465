package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeScreen;
import com.quaretec.shr.ui.view.RuntimeSlot;

/**
 * The DialogWindowHelper class is a collection of utility methods that are used to figure out the details about the dialog window using the state
 * and the metadata. All the methods presume that the dialog window is being created using the standard metadata.
 */
public final class DialogWindowHelper {

    /**
     * Returns the runtime form that is being used to render the top section of the dialog
     * 
     * @param state
     * @return the runtime form in the top slot in the dialog window
     */
    public static final RuntimeForm getWindowTopForm(EpnyControllerState state) {
        // The metadata has a screen slot in the popup screen that renders the top form
        Metadata metadata = state.getMetadata();
        // Requires the "Popup Screen" runtime screen and the PopupTopSlot metadata to exist.
        // Unlike the body lookup, no null check is made.
        ScreenSlot slot = metadata.getScreenSlot("PopupTopSlot");
        // Get the Top slot of the popup screen
        RuntimeSlot rs = state.getRuntimeScreen("Popup Screen").getRuntimeSlot(slot.getID().toString());
        // find the runtime form in the top slot using the slotId of the top slot. This would always be form zero
        return state.getForm(rs.getId(), 0);
    }

    /**
     * Returns the runtime form that is being used to render the body section of the dialog
     * 
     * @param state
     * @return the runtime form in the body slot in the dialog window, or null if there is none
     */
    public static final RuntimeForm getWindowBodyForm(EpnyControllerState state, int formNumber) {
        // The metadata has a screen slot in the popup screen that renders the body form
        Metadata metadata = state.getMetadata();
        // The PopupBodySlot metadata must exist, since its ID is read once the screen is found.
        ScreenSlot slot = metadata.getScreenSlot("PopupBodySlot");
        RuntimeScreen screen = state.getRuntimeScreen("Popup Screen");
        RuntimeSlot rs = null;
        if (screen != null) {
            rs = screen.getRuntimeSlot(slot.getID().toString());
        }
        // With no popup screen or no body slot on it, this returns null instead of throwing.
        if (rs == null) {
            return null;
        }
        // Unlike the top and footer forms, the form number comes from the caller, so several body
        // forms can share the slot.
        return state.getForm(rs.getId(), formNumber);
    }

    /**
     * Returns the runtime form that is being used to render the footer section of the dialog
     * 
     * @param state
     * @return the runtime form in the footer slot in the dialog window
     */
    public static final RuntimeForm getWindowFooterForm(EpnyControllerState state) {
        // The metadata has a screen slot in the popup screen that renders the footer form
        Metadata metadata = state.getMetadata();
        // Requires the "Popup Screen" runtime screen and the PopupFooterSlot metadata to exist;
        // nothing is null-checked.
        ScreenSlot slot = metadata.getScreenSlot("PopupFooterSlot");
        // Get the Footer slot of the popup screen
        RuntimeSlot rs = state.getRuntimeScreen("Popup Screen").getRuntimeSlot(slot.getID().toString());
        // find the runtime form in the footer slot using the slotId of the footer slot. This would always be form zero
        return state.getForm(rs.getId(), 0);
    }
}
