/*
 * Moves data-sync settings between a user's stored preferences and the form widgets that share
 * their names. preRender fills the form, save writes widget values back, and reset deletes the
 * stored preferences, each walking the two static name lists. Boolean preferences are stored as
 * "BOOLEAN_true"/"BOOLEAN_false" but held in widgets as "1"/"0", and createBooleanFromString
 * converts them back on save. When isAdmin is false, four widgets are made read-only, and save and
 * reset touch only the other four names.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class DataSyncPreferences implements IUserPreferences
{
	private static ILoggerCategory		_log	= LoggerFactory
															.getInstance(DataSyncPreferences.class);

	/**
	 * Preferences copied as plain strings; each name is both the preference key and the widget
	 * name looked up on the form.
	 */
	static String				DataSyncPreferences[] = {
		"datasync_clock_skew_tolerance",
		"datasync_num_tx",
		"datasync_tx_chunk_size",
	};

	/**
	 * Preferences stored as "BOOLEAN_true"/"BOOLEAN_false" and shown in their widgets as "1"/"0".
	 */
	static String				DataSyncBooleanPreferences[] = {
		"datasync_auto_purge",
		"datasync_check_clock_skew",
		"datasync_display_sync_options_page",
		"datasync_include_skipped_tx",
		"datasync_skip_error_tx",
	};


	public DataSyncPreferences()
	{
	}

	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		// A stored value other than exactly "BOOLEAN_true", including a missing one, shows as "0".
		for (int i = 0, count = DataSyncBooleanPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(DataSyncBooleanPreferences[i]);
			fw.setValue("BOOLEAN_true".equals(udb
					.getPreference(DataSyncBooleanPreferences[i]))
					? "1"
					: "0");
		}

		for (int i = 0, count = DataSyncPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(DataSyncPreferences[i]);
			fw.setValue(udb.getPreference(DataSyncPreferences[i]));
		}

		// Non-admins may see but not edit the two clock-skew settings, the options-page flag and
		// auto-purge; these are exactly the four names that save and reset leave out for them.
		if (!isAdmin)
		{
			fw = form.getFormWidgetByName("datasync_check_clock_skew");
			fw.setProperty("readonly", "true");
			fw = form.getFormWidgetByName("datasync_clock_skew_tolerance");
			fw.setProperty("readonly", "true");
			fw = form.getFormWidgetByName("datasync_display_sync_options_page");
			fw.setProperty("readonly", "true");
			fw = form.getFormWidgetByName("datasync_auto_purge");
			fw.setProperty("readonly", "true");
		}
	}

	public void save(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;
		// Admins write every listed preference; the else branch writes only the four names a
		// non-admin can edit, so the read-only values are not stored from a non-admin's form.
		if (isAdmin)
		{
			for (int i = 0, count = DataSyncBooleanPreferences.length; i < count; i++)
			{
				fw = form.getFormWidgetByName(DataSyncBooleanPreferences[i]);
				val = (String) fw.getValue();
				udb.setPreference(DataSyncBooleanPreferences[i],
						createBooleanFromString(val));
			}

			for (int i = 0, count = DataSyncPreferences.length; i < count; i++)
			{
				fw = form.getFormWidgetByName(DataSyncPreferences[i]);
				val = (String) fw.getValue();
				udb.setPreference(DataSyncPreferences[i], val);
			}
		}
		else
		{
			fw = form.getFormWidgetByName("datasync_tx_chunk_size");
			val = (String) fw.getValue();
			udb.setPreference("datasync_tx_chunk_size", val);

			fw = form.getFormWidgetByName("datasync_num_tx");
			val = (String) fw.getValue();
			udb.setPreference("datasync_num_tx", val);

			fw = form.getFormWidgetByName("datasync_skip_error_tx");
			val = (String) fw.getValue();
			udb.setPreference("datasync_skip_error_tx",
					createBooleanFromString(val));

			fw = form.getFormWidgetByName("datasync_include_skipped_tx");
			val = (String) fw.getValue();
			udb.setPreference("datasync_include_skipped_tx",
					createBooleanFromString(val));

		}

	}

	/**
	 * Only "1" gives "BOOLEAN_true"; "0", null or any other text gives "BOOLEAN_false". The other
	 * preference classes in this package call this method for their boolean widgets.
	 */
	public static String createBooleanFromString(String numericString)
	{
		return "1".equals(numericString)
				? "BOOLEAN_true"
				: "BOOLEAN_false";
	}

	public void reset(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;
		// Deletes stored values rather than writing defaults, with the same admin/non-admin split
		// as save deciding which names are removed.
		if (isAdmin)
		{
			for (int i = 0, count = DataSyncBooleanPreferences.length; i < count; i++)
			{
				fw = form.getFormWidgetByName(DataSyncBooleanPreferences[i]);
				val = (String) fw.getValue();
				udb.deletePreference(DataSyncBooleanPreferences[i]);
			}

			for (int i = 0, count = DataSyncPreferences.length; i < count; i++)
			{
				fw = form.getFormWidgetByName(DataSyncPreferences[i]);
				val = (String) fw.getValue();
				udb.deletePreference(DataSyncPreferences[i]);
			}
		}
		else
		{
			fw = form.getFormWidgetByName("datasync_tx_chunk_size");
			val = (String) fw.getValue();
			udb.deletePreference("datasync_tx_chunk_size");

			fw = form.getFormWidgetByName("datasync_num_tx");
			val = (String) fw.getValue();
			udb.deletePreference("datasync_num_tx");

			fw = form.getFormWidgetByName("datasync_skip_error_tx");
			val = (String) fw.getValue();
			udb.deletePreference("datasync_skip_error_tx");

			fw = form.getFormWidgetByName("datasync_include_skipped_tx");
			val = (String) fw.getValue();
			udb.deletePreference("datasync_include_skipped_tx");

		}

	}
	
}
