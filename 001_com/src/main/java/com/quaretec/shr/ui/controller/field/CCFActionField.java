package com.quaretec.shr.ui.controller.field;

import com.quaretec.shr.ui.action.ccf.CCFAction;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.URIDecoder;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.HashMap;

/**
 * The Class CCFActionField. This is the action field that
 * represents a custom controller fragment called
 * from javascript.
 */
public class CCFActionField extends ActionField {
	/** parsed out params from submit button value which may include arrays */
	protected HashMap _params = null;

	/** The parse out submit button name */
	private String _name = null;

	/** This is set from the URL to know whether we should
	 * persist the state for this CCF or not. */
	private boolean persistState;

	protected static final String ARRAY_PARAM = "__epnyArray__";

	public static final String SLOT_ID = "slotId";
	public static final String FORM_NUMBER = "formNumber";
	public static final String FORM_WIDGET_NAME = "formWidgetName";

	/**
	 * Parses a client-built name of the form "C|objectId|eventCode|name|value|...". The first
	 * token is ignored, and fewer than three tokens throws ArrayIndexOutOfBoundsException.
	 */
	protected void initialize(String name, Object value) {
		_name = name;

		String [] tokens = Algorithms.split(name, "|", null);
		int len = tokens.length;

		objectId = new GUID(tokens[1]);
		eventCode = Integer.parseInt(tokens[2]);

		_params = new HashMap();

		int i = 3;
		while(i < len) {
			String paramName = tokens[i++];
			// A trailing name with no value token is stored with a null value.
			String paramValue = i < len ? tokens[i++] : null;

			if (paramValue != null) {
				// Decoding runs before the caret step, so a caret that arrives percent-encoded
				// also becomes a pipe. A decoded value can never keep a literal caret.
				paramValue = URIDecoder.decode(paramValue);
			}

			// replace any carets with pipes, to reverse the encoding on the
			// client side iff encodeURIComponent is not available.
			if (paramValue != null) {
				paramValue = paramValue.replace('^', '|');
			}

			// An array is sent as name, marker, count, then count element tokens.
			if (ARRAY_PARAM.equals(paramValue)) {
				String paramLenStr = i < len ? tokens[i++] : null;
				int paramLen = paramLenStr != null ? Integer.parseInt(paramLenStr) : 0;
				// The count is clamped to the tokens left. With count 5 and two tokens left, the
				// array has 2 elements. A negative count gives 0, and a non-numeric count throws
				// NumberFormatException.
				paramLen = Math.max(0, Math.min(paramLen, len - i));

				String [] paramValues = new String[paramLen];
				for (int j=0; j < paramLen; ++j) {
					if (i + j < len) {
						paramValues[j] = tokens[i + j];

						if (paramValues[j] != null) {
							paramValues[j] = URIDecoder.decode(paramValues[j]);
						}

						// replace any carets with pipes, to reverse the encoding on the
						// client side iff encodeURIComponent is not available.
						if (paramValues[j] != null) {
							paramValues[j] = paramValues[j].replace('^', '|');
						}
					}
				}

				// Skip the array elements so the next name is read after them.
				i += paramLen;

				_params.put(paramName, paramValues);
			} else {
				_params.put(paramName, paramValue);
			}
		}

		// slotId
		this.slotId = (String) _params.get(SLOT_ID);

		// formNumber
		String formNumberStr = (String) _params.get(FORM_NUMBER);
		this.formWidgetName = (String) _params.get(FORM_WIDGET_NAME);

		// formNumber must be present and numeric, or this throws NumberFormatException.
		this.formNumber = Integer.parseInt(formNumberStr);

		// slot
		this.slot = RuntimeSlot.getRuntimeSlot(slotId);

		// This is true only for "true" in any case. A missing or other value gives false.
		persistState = new Boolean((String) _params.get("persistState")).booleanValue();
	}

	public String getName() {
		// Names for this field come only from the client, so this class never renders one.
		throw new EpiRuntimeException("EXP_SHOULD_NOT_BE_CALLED","CCFActionField.getName() should not be called, it is created by the client");
	}

	protected void setCurrentAction(EpnyControllerState state) {
		if(this.currentAction == null) {
			// The action is built once and then reused on later calls.
			this.currentAction = new CCFAction(objectId, eventCode, _params);
		}
	}

	/**
	 * Gets the type of Field
	 * @return the field type (always 0)
	 */
	public int getType() {
		return CCF;
	}

	public String toString() {
		return _name;
	}

	public boolean shouldChain(EpnyControllerState state) {
		return false;
	}

	public boolean shouldPersistState() {
		return persistState;
	}
}
