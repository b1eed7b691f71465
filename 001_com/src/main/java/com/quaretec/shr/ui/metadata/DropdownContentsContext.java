package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;

/**
 * This class represents the information that might be needed to provide
 * a list of values and labels for a drop down dynamically.  This is
 * intended to be used from PDD and UDD implementations of DropdownContents (or subclasses thereof)
 */
public interface DropdownContentsContext
{
    /**
     * @return the form widget.  This is not guaranteed to be
     * non-<code>null</code>, and one should always check for this case before using
     * it
     */

    RuntimeFormWidgetInterface getFormWidget();

    /**
     * @return the locale corresponding to the user.  This is not really
     * optional, as without it, one can't guess at the correct server side locale
     */

    LocaleInterface getLocale();

    /**
     * @return the current state object.  This is not guaranteed to be 
     * not-<code>null</code>, and one should always check for this case before
     * using it
     */

    StateInterface getState();

    /**
     * @return the current UnitOfWork, although this may not be present
     */

    UnitOfWork getUnitOfWork();
}
