/*
 * Builds a map from runtime widgets to the values a client event submitted, and queues per-widget
 * commands as results for the client. getWidgetsValues reads parallel String arrays from the event
 * map and caches each located form by its slot index so that each slot is looked up once. The set*
 * helpers build a result key of the form command|slotId|formNumber|widgetName from the widget's
 * own form and hand it, with a payload, to setResult. setProperty is the only helper that reads
 * the existing result first, so repeated calls for one widget accumulate instead of replacing.
 */
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the base for CCF ActionHandlers that want to pull all the widget
 * values out of the CCF.
 * 
 */
public class SendAllWidgetsValuesExtensionBase extends JSCommandExtensionBase {

	/**
	 * Shared by all instances; used only to report forms that cannot be found.
	 */
	private final static ILoggerCategory _logger = LoggerFactory
			.getInstance(SendAllWidgetsValuesExtensionBase.class);

	/**
	 * widgetSlotNum, widgetName and widgetValue are parallel by widget, while slots and
	 * formNumbers are parallel by slot index; widgetSlotNum[i] picks the slot entry for widget i.
	 */
	protected HashMap getWidgetsValues(HashMap params) throws EpiException {

		try {

			// A key that is absent yields null and is caught by the check below; a key holding
			// something other than a String[] fails this cast and is reported through the
			// ClassCastException handler.
			String[] slot = (String[]) params.get("slots");
			String[] formNumber = (String[]) params.get("formNumbers");
			String[] widgetSlotNum = (String[]) params.get("widgetSlotNum");
			String[] widgetName = (String[]) params.get("widgetName");
			String[] widgetValue = (String[]) params.get("widgetValue");

			// sanity check
			if (slot == null || formNumber == null || widgetName == null
					|| widgetSlotNum == null || widgetValue == null) {
				throw new EpiException(
						"EXP_BAD_CCF_EVENT",
						"This event does not contain the correct information. "
								+ "Make sure you client side extension is a CCFSendAllWidgetsValuesExtension");
			}

			// keep a cache of forms already accessed
			RuntimeForm[] form = new RuntimeForm[slot.length];
			// Declared outside the loop and reassigned on every iteration, so no value carries
			// over between widgets.
			RuntimeWidget formWidget = null;
			RuntimeForm theForm = null;

			// Keys are RuntimeWidget objects, not names, so callers must look values up with the
			// widget instance.
			HashMap res = new HashMap(widgetName.length);

			// map each widget to its value
			for (int i = 0; i < widgetName.length; i++) {
				// For example, widgetSlotNum[i] = "1" reads slot[1] and formNumbers[1]. A
				// non-numeric entry throws NumberFormatException, which this method does not
				// convert. An index outside the slots array throws an index exception.
				int slotNum = Integer.parseInt(widgetSlotNum[i]);
				// A non-null entry means an earlier widget in the same slot already found the
				// form, so the lookup below is skipped.
				theForm = form[slotNum];
				if (theForm == null) {

					// get the information needed to find the form (the slot id
					// and the form number)
					String theSlot = slot[slotNum];
					// formNumbers is indexed by the slot index, not by the widget index.
					int theFormNumber = Integer.parseInt(formNumber[slotNum]);

					// get the form that is related to the current value
					theForm = state.getForm(theSlot, theFormNumber);

					// The cache entry stays null, so a later widget in the same slot repeats the
					// lookup and logs again.
					if (theForm == null) {

						// if we could not locate the form, just log a message
						// and go on.
						_logger
								.error(
										"LOG_BAD_CCF_FORM",
										"Could not find the form with runtime id {0} and form number {1}"
												+ " where form widget {2} is. The value of this widget will not be available in CCF extensions",
										SuggestedCategory.UI,
										new Object[] { theSlot,
												IntegerConstants
														.getInteger(theFormNumber),
												widgetName[i] });
						// The widget is left out of the result rather than failing the whole
						// event.
						continue;
					} else {
						// if the form was found, then cache into form map for
						// quick future access
						form[slotNum] = theForm;
					}
				}

				// get the widget using the widget name
				formWidget = (RuntimeWidget) theForm
						.getFormWidgetByName(widgetName[i]);

				// add to the map
				res.put(formWidget, widgetValue[i]);
			}

			// The result holds at most one entry per widget; if a name appears twice in the same
			// form, the later value replaces the earlier one.
			return res;
		} catch (ClassCastException e) {
			// A cast failure gets the same error code and message as missing parameters, so
			// callers see one failure kind for a malformed event.
			throw new EpiException(
					"EXP_BAD_CCF_EVENT",
					"This event does not contain the correct information. "
							+ "Make sure you client side extension is a CCFSendAllWidgetsValuesExtension");
		}
	}

	/**
	 * Uses the same setValueNoChange key as setValue, but the payload is a map with key and value
	 * entries instead of a plain string.
	 */
	protected void setPopupWidgetValue(RuntimeFormWidgetInterface formWidget,
			String bioRefString, String value) {

		RuntimeFormInterface form = formWidget.getForm();

		HashMap m = new HashMap();
		m.put("key", bioRefString);
		m.put("value", value);

		// For example, widget "city" on slot "S1", form 2 gives the key
		// setValueNoChange|S1|2|city.
		setResult("setValueNoChange|" + form.getSlotId() + "|"
				+ form.getFormNumber() + "|" + formWidget.getName(), m);
	}

	protected void setValue(RuntimeFormWidgetInterface formWidget, String value) {

		RuntimeFormInterface form = formWidget.getForm();

		setResult("setValueNoChange|" + form.getSlotId() + "|"
				+ form.getFormNumber() + "|" + formWidget.getName(), value);
	}

	protected void setDomain(RuntimeFormWidgetInterface formWidget,
			String[] values, String[] labels) {

		RuntimeFormInterface form = formWidget.getForm();

		HashMap map = new HashMap();
		map.put("values", values);
		map.put("labels", labels);

		// Both setDomain overloads build the same key and map; only the container type of values
		// and labels differs.
		setResult("setDomainFromObj|" + form.getSlotId() + "|"
				+ form.getFormNumber() + "|" + formWidget.getName(), map);
	}

	protected void setDomain(RuntimeFormWidgetInterface formWidget,
			List values, List labels) {

		RuntimeFormInterface form = formWidget.getForm();

		HashMap map = new HashMap();
		map.put("values", values);
		map.put("labels", labels);

		setResult("setDomainFromObj|" + form.getSlotId() + "|"
				+ form.getFormNumber() + "|" + formWidget.getName(), map);
	}

	protected void setProperty(RuntimeFormWidgetInterface formWidget,
			String name, String value) {
		RuntimeFormInterface form = formWidget.getForm();

		String key = "setPropertyFromObj|" + form.getSlotId() + "|"
				+ form.getFormNumber() + "|" + formWidget.getName();
		String[] val = new String[] { name, value };
		// The first pair is stored as a String[]. A second pair replaces it with an ArrayList
		// holding both. Later pairs are appended to that list in place, which is why no further
		// setResult call is made.
		Object existing = getResult(key);
		if ( existing == null ) {
			setResult(key, val);
		} else  {
			if ( existing instanceof String[]) {
				ArrayList list=new ArrayList();
				list.add(existing);
				list.add(val);
				setResult(key,list);
			} else
			{
				// Relies on the only other stored shape being the ArrayList created just above.
				ArrayList list=(ArrayList) existing;
				list.add(val);
			}
		}
	}

	protected void setErrorMessage(RuntimeFormWidgetInterface formWidget,
			String msg) {

		RuntimeFormInterface form = formWidget.getForm();

		// The message replaces any earlier error message queued for the same widget key.
		setResult("setErrorMessage|" + form.getSlotId() + "|"
				+ form.getFormNumber() + "|" + formWidget.getName(), msg);
	}

}
