/*
 * Routes a slice menu click by asking the "SliceCreatorService" startup service whether its
 * configuration has errors. It then navigates to the slicer error page or to the slice shell.
 */
package com.quaretec.shr.slice.extension;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slice.SliceCreatorService;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * ActionExtension class for menu slice
 */
public class SliceActionExtension extends ActionExtensionBase
{
    protected static final ILoggerCategory _log = LoggerFactory.getInstance(SliceActionExtension.class);
    
    protected int execute(ActionContext context, ActionResult result) throws UserException
    {
        SliceCreatorService _svc = null;
        // Starts as true, so a null service or any throwable while fetching or checking it counts
        // as an error.
        boolean hasError = true;
        
        try
        {
            _svc = (SliceCreatorService)
            EpnyServiceManagerServer.getInstance().getStartupService("SliceCreatorService");
            if(_svc != null)
                hasError = _svc.hasConfigurationErrors();
        }
        catch(Throwable t)
        {
            // Throwable is caught so that any failure falls through to the error navigation below
            // instead of escaping the action.
            _log.error("LOG_SLICEACTIONEXTENSION_ERR", "Error while checking slice creator service configuration", t);
        }
        
        if(hasError)
        {
            context.setNavigation("slicerErrorNavigation");
            // Error path returns 2; the normal path below returns 0.
            return 2;
        }
        
        context.setNavigation("menuClickSliceShell");
        return 0; 
    }
}
