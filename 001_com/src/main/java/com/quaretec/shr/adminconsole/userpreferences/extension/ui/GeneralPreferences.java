/*
 * Loads, saves and deletes general per-user settings through form widgets of the same names. Names
 * in the first list are copied as plain strings and skipped when the form has no such widget.
 * Names in the boolean list are converted between stored "BOOLEAN_true"/"BOOLEAN_false" and widget
 * values "1"/"0". isAdmin plays no part.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class GeneralPreferences implements IUserPreferences
{

	/**
	 * "remember_last_filter" appears both here and in the boolean list, so each method handles it
	 * in both loops, and the boolean loop runs second.
	 */
	static String				GeneralPreferences[] = {
		"launch_sales_at_startup",
		"launch_service_at_startup",
		"reminder_option",
		"remember_last_filter",
		"default_sales_process",
		"default_price_list",
		"historyItemsCountPerScreenTab",
		"mainslotTabLabelMaxLength",
		"auto_insert_templates",
		"unresolved_token_behavior",
		"middleware_auto_answer_enabled"
	};

	static String				GeneralBooleanPreferences[] = {
		"remember_last_filter"
	};

	public GeneralPreferences()
	{
	}

	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		for (int i = 0, count = GeneralPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(GeneralPreferences[i]);
			// Skip widgets that are not on this form
			if (fw != null)
			{
				fw.setValue(udb.getPreference(GeneralPreferences[i]));
				// The unresolved-token widget is filled with its stored value but hidden from the
				// user.
				if (GeneralPreferences[i].equals("unresolved_token_behavior"))
				{
					fw.setProperty("hidden", new Boolean(true));
				}
			}
		}

		// Runs after the plain loop, so for remember_last_filter the raw stored text set above is
		// replaced by "1" or "0".
		for (int i = 0, count = GeneralBooleanPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(GeneralBooleanPreferences[i]);
			fw.setValue("BOOLEAN_true".equals(udb
					.getPreference(GeneralBooleanPreferences[i]))
					? "1"
					: "0");
		}

	}

	public void save(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;

		for (int i = 0, count = GeneralPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(GeneralPreferences[i]);
			// Skip widgets that are not on this form
			if (fw != null)
			{
				val = (String) fw.getValue();
				udb.setPreference(GeneralPreferences[i], val);
			}
		}

		// Runs after the plain loop, so remember_last_filter ends up stored as "BOOLEAN_true" or
		// "BOOLEAN_false" rather than as the raw widget text.
		for (int i = 0, count = GeneralBooleanPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(GeneralBooleanPreferences[i]);
			val = (String) fw.getValue();
			udb.setPreference(GeneralBooleanPreferences[i],
					DataSyncPreferences.createBooleanFromString(val));
		}
	}

	public void reset(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;

		// Deletes only the preferences whose widget is on this form.
		for (int i = 0, count = GeneralPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(GeneralPreferences[i]);
			// Skip widgets that are not on this form
			if (fw != null)
			{
				val = (String) fw.getValue();
				udb.deletePreference(GeneralPreferences[i]);
			}
		}

		for (int i = 0, count = GeneralBooleanPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(GeneralBooleanPreferences[i]);
			val = (String) fw.getValue();
			udb.deletePreference(GeneralBooleanPreferences[i]);
		}

	}

}
