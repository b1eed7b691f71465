/*
 * Handles PIM sync settings (connector URI, email, mailbox and Domino credentials), copied as
 * plain strings between the user's preferences and widgets of the same names. preRender fills the
 * widgets, locks all but the password for non-admins, then shows or hides fields according to the
 * selected connector. save and reset follow the same split, letting a non-admin change or clear
 * only the Domino password. The class also acts as a form action: execute takes the widget values
 * sent from the form and reruns the same show/hide logic, and the overridden setProperty routes
 * changes through the action context when one exists.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.action.ccf.SendAllWidgetsValuesExtensionBase;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

public class PIMSyncPreferences extends SendAllWidgetsValuesExtensionBase implements IUserPreferences
{

	/**
	 * Each name is both a stored preference key and a widget name on the form.
	 */
	static String				PIMSyncPreferences[] = {
		"pimsync_domino_password",
		"pimsync_domino_username",
		"pimsync_ecs_connector_uri",
		"pimsync_email",
		"pimsync_exchange_mailbox",
	};

	public PIMSyncPreferences()
	{
	}

	public void preRender(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;

		for (int i = 0, count = PIMSyncPreferences.length; i < count; i++)
		{
			fw = form.getFormWidgetByName(PIMSyncPreferences[i]);
			fw.setValue(udb.getPreference(PIMSyncPreferences[i]));
		}
		// Non-admins may edit only pimsync_domino_password, the one name not locked here and the
		// only one save writes for them.
		if (!isAdmin)
		{
			fw = form.getFormWidgetByName("pimsync_domino_username");
			fw.setProperty("readonly", "true");
			fw = form.getFormWidgetByName("pimsync_ecs_connector_uri");
			fw.setProperty("readonly", "true");
			fw = form.getFormWidgetByName("pimsync_email");
			fw.setProperty("readonly", "true");
			fw = form.getFormWidgetByName("pimsync_exchange_mailbox");
			fw.setProperty("readonly", "true");
		}

		// Reads the connector back from the widget just filled, so the visible fields match the
		// stored connector when the form is first shown.
		RuntimeFormWidgetInterface connectorWidget = form.getFormWidgetByName("pimsync_ecs_connector_uri");
		String connectorWidgetValue = (String) connectorWidget.getValue();
		showHideWidgets(form, connectorWidgetValue);
	}

	public void save(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;
		if (isAdmin)
		{
			for (int i = 0, count = PIMSyncPreferences.length; i < count; i++)
			{
				fw = form.getFormWidgetByName(PIMSyncPreferences[i]);
				val = (String) fw.getValue();
				udb.setPreference(PIMSyncPreferences[i], val);
			}
		}
		else
		{
			// A non-admin save stores only the password; the read-only widgets are not written
			// back.
			fw = form.getFormWidgetByName("pimsync_domino_password");
			val = (String) fw.getValue();
			udb.setPreference("pimsync_domino_password", val);
		}

	}

	public void reset(RuntimeFormInterface form,
			UserDataBio udb,
			boolean isAdmin)
			throws EpiException
	{
		RuntimeFormWidgetInterface fw = null;
		String val;
		if (isAdmin)
		{
			for (int i = 0, count = PIMSyncPreferences.length; i < count; i++)
			{
				fw = form.getFormWidgetByName(PIMSyncPreferences[i]);
				val = (String) fw.getValue();
				udb.deletePreference(PIMSyncPreferences[i]);
			}
		}
		else
		{
			// For a non-admin, reset clears only the password and leaves the other stored values
			// in place.
			fw = form.getFormWidgetByName("pimsync_domino_password");
			val = (String) fw.getValue();
			udb.deletePreference("pimsync_domino_password");
		}

	}

	/**
	 * getWidgetsValues(params) yields a map keyed by widget, and the value recorded for formWidget
	 * selects which fields to show. Returns 0.
	 */
	protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget, HashMap params) throws EpiException
	{
		HashMap widgetsVal = getWidgetsValues(params);
		String connectorValue = (String) widgetsVal.get(formWidget);
		showHideWidgets(form, connectorValue);
		return 0;
	}

	/**
	 * Domino is tested before Exchange, so a value containing both words gets the Domino layout.
	 * An empty string is not null, so it falls through to showing all four fields.
	 */
	private void showHideWidgets(RuntimeFormInterface form,
			String connectorWidgetValue)
			throws EpiException
	{
		// PIM connector has not been specified, hide all fields
		if (connectorWidgetValue == null)
		{
			setProperty(form.getFormWidgetByName("pimsync_email"), "hidden", "true");
			setProperty(form.getFormWidgetByName("pimsync_exchange_mailbox"), "hidden", "true");
			setProperty(form.getFormWidgetByName("pimsync_domino_username"), "hidden", "true");
			setProperty(form.getFormWidgetByName("pimsync_domino_password"), "hidden", "true");
		}
		// Selected connector is Domino
		else if (connectorWidgetValue.indexOf("Domino") != -1)
		{
			setProperty(form.getFormWidgetByName("pimsync_email"), "hidden", "false");
			setProperty(form.getFormWidgetByName("pimsync_exchange_mailbox"), "hidden", "true");
			setProperty(form.getFormWidgetByName("pimsync_domino_username"), "hidden", "false");
			setProperty(form.getFormWidgetByName("pimsync_domino_password"), "hidden", "false");
		}
		// Selected connector is Exchange
		else if (connectorWidgetValue.indexOf("Exchange") != -1)
		{
			setProperty(form.getFormWidgetByName("pimsync_email"), "hidden", "false");
			setProperty(form.getFormWidgetByName("pimsync_exchange_mailbox"), "hidden", "false");
			setProperty(form.getFormWidgetByName("pimsync_domino_username"), "hidden", "true");
			setProperty(form.getFormWidgetByName("pimsync_domino_password"), "hidden", "true");
		}
		// Any other connector that is neither Exchange nor Domino is selected,
		// display all fields
		else
		{
			setProperty(form.getFormWidgetByName("pimsync_email"), "hidden", "false");
			setProperty(form.getFormWidgetByName("pimsync_exchange_mailbox"), "hidden", "false");
			setProperty(form.getFormWidgetByName("pimsync_domino_username"), "hidden", "false");
			setProperty(form.getFormWidgetByName("pimsync_domino_password"), "hidden", "false");
		}
	}

	/**
	 * Uses the base class's setProperty when getCCFActionContext() returns a context, and
	 * otherwise sets the property directly on the widget, so showHideWidgets can make the same
	 * call in both cases.
	 */
	protected void setProperty(RuntimeFormWidgetInterface formWidget, String name, String value)
	{
		if (getCCFActionContext() != null)
		{

			super.setProperty(formWidget, name, value);
		}
		else
		{
			formWidget.setProperty(name, value);
		}
	}

}
