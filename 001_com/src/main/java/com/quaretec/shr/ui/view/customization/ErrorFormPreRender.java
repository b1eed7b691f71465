/*
 * Builds the HTML body of an error page before the form renders. It reads an error message, a
 * message list and a stack trace from screen buckets, escapes them, and writes the assembled
 * markup into the "content" label of the errorMessage widget. The production flag decides what is
 * shown. In production the page shows the first entry of the message list and no stack trace;
 * otherwise it shows the single message and the stack trace.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.element.StringArrayBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Implements the <code>preRenderForm</code> pre render view extension.
 */
public class ErrorFormPreRender extends FormExtensionBase {

	/**
	 * Form field name that holds the error message.
	 */
	private static final String ERR_MSG_WIDGET = "errorMessage";

	/**
	 * Escapes the five HTML-special characters; for example, "a<b & c" becomes "a&lt;b &amp; c".
	 * Null comes back as null, which StringBuffer.append then writes as the text "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The extra 16 characters leave room for a few entity replacements before the buffer must
		// grow.
		StringBuffer out = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	private boolean isProduction(EpnyControllerState state) {
		// The flag is looked up on every call, so one render reads it twice.
		return state.getServiceManager().getGlobalConstantBoolean("isProductionDeployment");
	}

	/**
	 * Pre render form event.
	 */
	protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException {

		// Get state
		EpnyControllerState epnyState = (EpnyControllerState) context.getState();
		// setLabel at the end goes through this widget, so the form needs a widget with this name.
		RuntimeFormWidgetInterface rfwi = form.getFormWidgetByName(ERR_MSG_WIDGET);

		String defaultMessage = null;
		String[] defaultMessages = null;
		String stackTrace = null;

		// Fetch error bucket.
		StringBucket bucket = (StringBucket) epnyState.getScreenBucket("errorMessage");
		StringArrayBucket msgBucket = (StringArrayBucket) epnyState.getScreenBucket("errorMessages");

		if (bucket != null) {
			defaultMessage = bucket.getStringValue();
		}

		// The same variable is reused for the stack-trace bucket once the message has been read.
		bucket = (StringBucket) epnyState.getScreenBucket("errorStackTrace");
		if (bucket != null) {
			stackTrace = bucket.getStringValue();
		}

		if (msgBucket != null) {
			defaultMessages = (String[]) msgBucket.getArrayValue();
		}

		StringBuffer sb = new StringBuffer(2048);

		sb.append("<h1>").append(getTextMessage("ERROR_PAGE_TITLE", null, epnyState.getLocale())).append("</h1>").append("<p>").append("<B>").append(getTextMessage("ERROR_PAGE_SUB_TITLE", null, epnyState.getLocale())).append(":</B>").append("&nbsp;");

		// Production shows the first list entry, while other deployments show the single message.
		// Each choice reads a different bucket, so one can be filled while the other is empty.
		if (isProduction(epnyState)) {

			// A missing or empty list leaves the message blank after the label.
			if (defaultMessages != null && defaultMessages.length > 0)
				sb.append(escapeHtml(defaultMessages[0]));

		} else
			sb.append(escapeHtml(defaultMessage));

		sb.append("</p>");

		// Stack trace
		if (!isProduction(epnyState)) {

			sb.append("<p>").append("<B>").append(getTextMessage("ERROR_PAGE_BODY_TITLE", null, epnyState.getLocale())).append(":</B>").append("<BR>").append("<pre>").append(escapeHtml(stackTrace)).append("</pre>").append("</p>");

		}

		// The localized texts are appended as they are, while bucket values always pass through
		// escapeHtml first.
		sb.append(getTextMessage("ERROR_PAGE_MSG", null, epnyState.getLocale()));

		rfwi.setLabel("content", sb.toString());

		return 0;
	}
}
