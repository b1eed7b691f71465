package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A Navigator that switches to the home interaction tab before populating the screen.
 */

public class ShellNavigator extends ScreenNavigator
{

    /**
     * Creates a shell navigator with the given context and result.
     * @param context the context
     * @param result the result
     */
    public ShellNavigator(ActionContext context, ActionResult result)
    {
        super(context, result);
    }

    /**
     * Always reports a redisplay.
     */
    protected boolean isRedisplay()
    {
        return true;
    }

    protected void populateScreen( )
        throws EpiException
    {
        // The home tab is set before the superclass populates, so the screen is built for that
        // tab.
        state.setInteractionTab( InteractionTab.getHomeInteractionTab() );
        super.populateScreen( );
    }
}
