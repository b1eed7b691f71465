/*
 * Fills an empty timer widget with a default time one hour before now, then prints the value of
 * each of twenty named widgets to standard output as a render-time dump. The form hook
 * preRenderForm does all the work and always returns 0, whatever the values are.
 */
package com.quaretec.shr.ui.view.customization.test;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;

public class PopulateFormWidgets extends FormExtensionBase {
	
	/**
	 * 
	 * Custom action for the prerender event
	 * 
	 * @param uiEventContext
	 *            the ui render context passed to the current UI action
	 * @param form
	 *            the form object for which this event is being fired
	 * @return int the normal/success from execution 
	 * @throws EpiException
	 */
	protected int preRenderForm(UIRenderContext uiEventContext,
			RuntimeNormalFormInterface form) throws EpiException {
		
		// Every one of these names must exist on the form, because each result is dereferenced
		// below with no null check.
		RuntimeFormWidgetInterface checkbox = form.getFormWidgetByName("checkbox");
		RuntimeFormWidgetInterface chooser = form.getFormWidgetByName("chooser");
		RuntimeFormWidgetInterface combobox = form.getFormWidgetByName("combobox");
		RuntimeFormWidgetInterface datepicker = form.getFormWidgetByName("datepicker");
		RuntimeFormWidgetInterface datetimepicker = form.getFormWidgetByName("datetimepicker");
		RuntimeFormWidgetInterface dropdown = form.getFormWidgetByName("dropdown");
		RuntimeFormWidgetInterface fileupload = form.getFormWidgetByName("fileupload");
		// This lookup name contains a space, unlike the variable and the printed label
		// "filebrowser", so the form's widget must be named exactly "file browser".
		RuntimeFormWidgetInterface filebrowser = form.getFormWidgetByName("file browser");
		RuntimeFormWidgetInterface html = form.getFormWidgetByName("html");
		RuntimeFormWidgetInterface html_editor = form.getFormWidgetByName("html-editor");
		RuntimeFormWidgetInterface image = form.getFormWidgetByName("image");
		RuntimeFormWidgetInterface lookup = form.getFormWidgetByName("lookup");
		RuntimeFormWidgetInterface multi_select = form.getFormWidgetByName("multi_select");
		RuntimeFormWidgetInterface password = form.getFormWidgetByName("password");
		RuntimeFormWidgetInterface popup = form.getFormWidgetByName("popup");
		RuntimeFormWidgetInterface textarea = form.getFormWidgetByName("textarea");
		RuntimeFormWidgetInterface timepicker = form.getFormWidgetByName("timepicker");
		RuntimeFormWidgetInterface timer = form.getFormWidgetByName("timer");
		RuntimeFormWidgetInterface one = form.getFormWidgetByName("one");
		RuntimeFormWidgetInterface two = form.getFormWidgetByName("two");
		
		Calendar cal = Calendar.getInstance();
		// Adding -1 to HOUR moves the clock back one hour and carries into the date when needed;
		// for example, 00:20 becomes 23:20 on the previous day.
		cal.add(Calendar.HOUR, -1);
		// A timer that already holds a value keeps it, so only a widget with no value yet receives
		// the default.
		if (timer.getCalendarValue() == null)
			timer.setCalendarValue(cal);
		
		// The separator line marks where each render's dump starts in a shared console log.
		System.out.println("***********************************");
		
	    System.out.println( "checkbox " + checkbox.getValue() );
	    System.out.println( "chooser " + chooser.getValue() );
	    System.out.println( "combobox " + combobox.getValue() );
	    System.out.println( "date picker " + datepicker.getValue() );
	    System.out.println( "datetimepicker " + datetimepicker.getValue() );
	    System.out.println( "dropdown " + dropdown.getValue() );
	    System.out.println( "fileupload " + fileupload.getValue() );
	    System.out.println( "filebrowser " + filebrowser.getValue() );
	    System.out.println( "html " + html.getValue() );
	    System.out.println( "html_editor " + html_editor.getValue() );
	    System.out.println( "image " + image.getValue() );
	    System.out.println( "lookup " + lookup.getValue() );
	    System.out.println( "multi_select " + multi_select.getValue() );
	    System.out.println( "password " + password.getValue() );
	    System.out.println( "popup " + popup.getValue() );
	    System.out.println( "textarea " + textarea.getValue() );
	    // This prints the timer after the default has been applied, so an empty timer shows the
	    // computed time rather than nothing.
	    System.out.println( "timer " + timer.getValue() );
	    System.out.println( "timepicker " + timepicker.getValue() );
	    System.out.println( "one " + one.getValue() );
	    System.out.println( "two " + two.getValue() );
	    // Zero is returned as the status in every case, including when some widget values are
	    // empty.
	    return 0;
	}
}
