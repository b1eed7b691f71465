/*
 * Extends the slot resolution with a value rewrite. For each slot index that has a form, it walks
 * that index's widget names and values, adjusts each value by widget type and writes the array
 * back to the event's value property.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Convenience class to convert and set values that get passed down
 */
public class SetValuePushListener extends SetPushListener {
	protected static ILoggerCategory _log = LoggerFactory.getInstance(SetValuePushListener.class);
	protected static long LOGCAT = SuggestedCategory.PUSH;

	public SetValuePushListener(PushCallback c) {
		super(c);
	}
	
	/**
	 * Method for setting the values.
	 * Image values get the static or dynamic content URL prepended, and the values of links and buttons
	 * are localized for the state's locale before being sent.
	 */
	@Override
	public void processValues(EpnyControllerState state, Event e, String[] slots, Form[] forms) {
		String[][] formWidgetNames = (String[][]) e.getEventProperty("formWidgetName");
		String[][] values = (String[][]) e.getEventProperty("value");

		for (int i = 0; i < forms.length; i++) {
			Form form = forms[i];
			// Indexes without a form, such as #% names or slots whose form was not found, keep
			// their values untouched.
			if (form == null) continue;
			
			for (int j = 0; j < formWidgetNames[i].length; j++) {
				String formWidgetName = formWidgetNames[i][j];
				FormWidget fw = form.getFormWidget(formWidgetName);
				String newValue;
				
				// Widgets not found on the form, and widget types other than those handled below,
				// pass their value through unchanged.
				String v = values[i][j];
				newValue = v;
				if (fw != null) {
					String wn = fw.getWidgetName();
					if (wn.equals("image")) {
						String t = (String) fw.getProperty("base");
						if ("static".equals(t)) {
							String u = (String) state.getRequest().getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
							// Example: base "static", attribute "/content/" and value "logo.png"
							// give "/content/logo.png"; a missing attribute keeps "logo.png".
							if (u != null) {
								newValue = u + v;
							}
						}
						else if ("dynamic".equals(t)) {
							String u = (String) state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
							if (u != null) {
								newValue = u + v;
							}
						}
					}
					else if (wn.equals("link") || wn.equals("button") || wn.equals("toolbar button")) {
						newValue = MetaDataAccess.getInstance().getLocalizedTextMessage(v, null, state.getLocale());
					}
				}

				// Every entry is written back, changed or not, before the whole array is set as
				// the value property.
				values[i][j] = newValue;
			}
		}
		
		e.setEventProperty("value", values);
	}
}
