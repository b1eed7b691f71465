/*
 * Shows, saves and clears the external-device sync flags for one user, all of them boolean. Each
 * name in the list is both a preference key and a form widget name; stored values are
 * "BOOLEAN_true"/"BOOLEAN_false" while widgets hold "1"/"0". isAdmin is ignored, so every user can
 * change every flag.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class ExternalDevicePreferences implements IUserPreferences
{

	static String				ExternalDeviceBooleanPreferences[] = {
		"extdevice_always_add_duplicate",
		"extdevice_autoadd_appointments",
		"extdevice_autoadd_contacts",
		"extdevice_autoadd_tasks",
		"extdevice_never_remove_deleted",
		"extdevice_sync_appointments",
		"extdevice_sync_contacts",
		"extdevice_sync_tasks",
	};

	public ExternalDevicePreferences()
	{
	}

	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		for (int i = 0, count = ExternalDeviceBooleanPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(ExternalDeviceBooleanPreferences[i]);
			// A missing preference, or any value other than "BOOLEAN_true", renders as "0".
			fw.setValue("BOOLEAN_true".equals(udb
					.getPreference(ExternalDeviceBooleanPreferences[i]))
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

		for (int i = 0, count = ExternalDeviceBooleanPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(ExternalDeviceBooleanPreferences[i]);
			val = (String) fw.getValue();
			// Reuses the data-sync converter, so only the widget value "1" is stored as
			// "BOOLEAN_true".
			udb.setPreference(ExternalDeviceBooleanPreferences[i],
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

		// Removing each stored flag leaves it absent, which the next preRender shows as "0".
		for (int i = 0, count = ExternalDeviceBooleanPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(ExternalDeviceBooleanPreferences[i]);
			val = (String) fw.getValue();
			udb.deletePreference(ExternalDeviceBooleanPreferences[i]);
		}

	}

}
