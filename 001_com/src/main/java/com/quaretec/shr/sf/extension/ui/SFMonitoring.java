/*
 * Form extension for the service framework monitoring form. Before rendering, it logs a debug
 * entry and reads the context state. It then returns 0 without changing the form.
 */
package com.quaretec.shr.sf.extension.ui;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SFMonitoring extends FormExtensionBase 
{
	public static final String WID_SERVERNAME     = "servername";
	public static final String WID_GET_SERVICEINFO= "get_serviceinfo";

    private static ILoggerCategory _log = LoggerFactory.getInstance( SFMonitoring.class);

	public SFMonitoring() 
	{
		super();
	}
	
	protected int preRenderForm(UIRenderContext context,RuntimeNormalFormInterface form) throws UserException
    {
        _log.debug( "LOG_SFMONITORING_ENTER", "Executing SFMonitoring extension.", 0L);
		context.getState();
		return 0;
	}    
}
