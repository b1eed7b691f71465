/*
 * Hides a menu or menu item in the applications listed by URL in the comma-separated applications
 * parameter, and in every application when that parameter is missing or empty. The menu base class
 * picks an execute overload by element type, and both overloads share one helper that only ever
 * sets hidden to true.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuElementInterface;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.StringTokenizer;

public class HideMenuInApplication extends MenuExtensionBase
{
	private static final String PARAM_APPLICATIONS = "applications";
	
	protected int executeHelper(StateInterface state, RuntimeMenuElementInterface menuItem) throws EpiException
	{
		boolean hideMenu = false;
		String applications = this.getParameterString(PARAM_APPLICATIONS);
		// A missing or empty parameter hides the element everywhere, not nowhere.
		if((applications == null)  || ("".equals(applications)))
		{
			hideMenu = true;
		}
		else
		{
			EpnyControllerState controllerState = (EpnyControllerState)state;
			
			AppApplication app = controllerState.getApp();
			String currentApplication = "";
			if(app != null)
				currentApplication = app.getUrl();
			
			// Comma-separated list of application URLs in which the menu is hidden
			StringTokenizer st = new StringTokenizer(applications, ",");
			
			while(st.hasMoreTokens())
			{
				// Tokens are compared exactly with no trimming, so for "sales, hr" and current URL
				// "hr" the token " hr" does not match and the element stays visible.
				if(currentApplication.equals(st.nextToken()))
				{
					hideMenu = true;
					break;
				}
					
			}
		}
			
		if(hideMenu)
			menuItem.setBooleanProperty("hidden", true);
		return 0;
	}
	
	protected int execute(StateInterface state, RuntimeMenuInterface menu) throws EpiException
	{
		return executeHelper(state, menu);
	}
	
	protected int execute(StateInterface state, RuntimeMenuItemInterface menu) throws EpiException
	{
		return executeHelper(state, menu);
	}
}
