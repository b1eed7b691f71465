/*
 * Action that reloads metadata by running MetadataReloaderClient's command-line entry point with
 * the -permissiononly option.
 */
package com.quaretec.shr.sso.extension.ui;

import com.quaretec.shr.metadata.MetadataReloaderClient;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.action.ModalActionContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class SSOReloadMeta extends ActionExtensionBase
{
    protected int execute(ActionContext context, ActionResult result)
        throws EpiException
    {
        try 
        {
            MetadataReloaderClient.main(new String [] {"-permissiononly"});
        } 
        catch(Exception _ex) 
        {
            // Any exception from the reload becomes result code 1, and success returns 0.
            return(1);
        }

        return(0);
    }

    /**
     * The modal variant does no work and always returns 0.
     */
    protected int execute(ModalActionContext ctx, ActionResult args)
        throws EpiException
    {
        return(0);
    }
}
