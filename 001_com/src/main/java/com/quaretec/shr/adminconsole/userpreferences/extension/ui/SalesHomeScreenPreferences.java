/*
 * Copies the six sales home screen slot choices, as plain strings, between the user's stored
 * preferences and the form widgets of the same names. preRender fills the widgets, save stores
 * their values, and reset deletes the stored keys. isAdmin is ignored, so every user can change
 * every slot.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class SalesHomeScreenPreferences implements IUserPreferences
{

	/**
	 * Every name is looked up on the form and its widget used directly, so a name added here must
	 * also exist as a widget on that form.
	 */
	static String				SalesHomeScreenPreferences[] = {
		"sales_home_screen_slot_1_1",
		"sales_home_screen_slot_1_2",
		"sales_home_screen_slot_2_1",
		"sales_home_screen_slot_2_2",
		"sales_home_screen_slot_3_1",
		"sales_home_screen_slot_3_2",
	};

	public SalesHomeScreenPreferences()
	{
	}

	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		for (int i = 0, count = SalesHomeScreenPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(SalesHomeScreenPreferences[i]);
			fw.setValue(udb.getPreference(SalesHomeScreenPreferences[i]));
		}

	}

	public void save(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;

		for (int i = 0, count = SalesHomeScreenPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(SalesHomeScreenPreferences[i]);
			val = (String) fw.getValue();
			udb.setPreference(SalesHomeScreenPreferences[i], val);
		}
	}

	public void reset(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;

		for (int i = 0, count = SalesHomeScreenPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(SalesHomeScreenPreferences[i]);
			val = (String) fw.getValue();
			// Deleting the key leaves the slot with no stored value; the next preRender sets the
			// widget from getPreference for the missing key.
			udb.deletePreference(SalesHomeScreenPreferences[i]);
		}
	}

}
