/*
 * Only clears stored screen-layout preferences: preRender and save do nothing, and reset deletes
 * each listed key for admins and non-admins alike. Each name is looked up as a widget on the form
 * before its preference is deleted.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class ScreenSettingsPreferences implements IUserPreferences
{

	static String				ScreenSettingsPreferences[] = {
		"epnylistColOrder",
		"epnylistColWidths",
		"epnylistfilter",
		"epnyShellPreferences"
	};

	public ScreenSettingsPreferences()
	{
	}

	/**
	 * Left empty, so these values are neither shown nor changed through the form; only reset
	 * affects them.
	 */
	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{

	}

	public void save(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		
	}

	public void reset(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;

		for (int i = 0, count = ScreenSettingsPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(ScreenSettingsPreferences[i]);
			val = (String) fw.getValue();
			udb.deletePreference(ScreenSettingsPreferences[i]);
		}
	}
	
}
