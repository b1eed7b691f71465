package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.adminconsole.userpreferences.extension.helper.IUserPreferenceTemplateConstants;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * The regional preferences form: date and time formats, the locales of dates, sorting and
 * numbers/currencies, and the time zone. A key whose widget is not on the form is skipped.
 * isAdmin is ignored, so all users can change all of them.
 */
public class RegionalPreferences implements IUserPreferences
{
	static String				RegionalPreferences[] = {
		IUserPreferenceTemplateConstants.DATE_FORMAT,
		IUserPreferenceTemplateConstants.TIME_FORMAT,
		IUserPreferenceTemplateConstants.LANGUAGE_DATES,
		IUserPreferenceTemplateConstants.LANGUAGE_SORTING,
		IUserPreferenceTemplateConstants.NUMBER_CURRENCY_LOCALE,
		IUserPreferenceTemplateConstants.TIME_ZONE
	};

	public RegionalPreferences()
	{
	}

	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		for (int i = 0, count = RegionalPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(RegionalPreferences[i]);
			if (fw != null)
			{
				fw.setValue(udb.getPreference(RegionalPreferences[i]));
			}
		}
	}

	public void save(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		for (int i = 0, count = RegionalPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(RegionalPreferences[i]);
			if (fw != null)
			{
				udb.setPreference(RegionalPreferences[i], (String) fw.getValue());
			}
		}
	}

	public void reset(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		for (int i = 0, count = RegionalPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(RegionalPreferences[i]);
			if (fw != null)
			{
				udb.deletePreference(RegionalPreferences[i]);
			}
		}
	}
}
