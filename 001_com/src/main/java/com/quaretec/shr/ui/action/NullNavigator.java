/*
 * Navigator that populates the screen only by copying the navigation's closeInteraction property
 * into the state as a Boolean, which defaults to false when no navigation info exists.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A NullNavigator is a simple navigator that sets the 'closeInteraction' state
 * from the navigation's 'closeInteraction' property.
 *
 */
public class NullNavigator extends SelfNavigator
{
    public NullNavigator( ActionContext context, ActionResult result )
    {
        super( context, result );
    }
    
    public int getDisplayTarget()
    {
        return 5;
    }

    protected void populateScreen() throws EpiException
    {
        state.setCloseInteraction( shouldCloseInteraction() );
    }

    public Boolean shouldCloseInteraction()
    {
        if( navInfo == null )
        {
            return Boolean.FALSE;
        }
        else
        {
            // Boolean.valueOf is true only for the text "true" in any case, so a null property or
            // text such as "yes" gives false.
            String ci = (String) navInfo.getProperty( "closeInteraction" );
            return Boolean.valueOf( ci );
        }
    }
}
