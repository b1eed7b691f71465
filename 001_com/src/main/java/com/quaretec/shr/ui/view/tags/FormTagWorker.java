package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Locale;

/**
 * FormTagWorker used to do necessary actions for Rendering the FormTag
 */
public class FormTagWorker extends EpnyTagWorker {

	/** Logger */
	protected static ILoggerCategory _log = LoggerFactory
			.getInstance(FormTagWorker.class);

	/** Log Category */
	protected static long LOGCAT = SuggestedCategory.UI;

	/**
	 * These are filled by determineActiveEditingVars. start and end each refill them before use.
	 */
	String menuId = null;
	String formName = null;
	String bioName = null;

	/**
	 * <code>
	 *  -executes start of form tag body
	 *  </code>
	 *
	 * @param cssClass
	 *            the CSS class of the form
	 * @param cssStyle
	 *            the CSS style of the form
	 * @exception EpiTagException
	 */

	public void start(String cssClass, String cssStyle) throws EpiTagException {
		TagsTemplateContext context = getBasicTagsContext();
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);

		// start adds active-editing variables for MainSlot forms, but end leaves them out there.
		// The close template therefore gets no activeEditing flag for main slot forms.
		boolean isActiveEditingEnabled = state.isActiveEditingOn();
		if (isActiveEditingEnabled){
			RuntimeForm form = state.getCurrentForm();
			String type = form.getFormType();

			if (type.equals("TOOLBAR")) {
			    // do not change behavior of toolbar forms
			}
			else {
				String slotName = form.getContainingSlot().getName();

				if ("AgentNotesSlot".equals(slotName)) {

					// do not add active editing to agent notes form

				} else {
					determineActiveEditingVars(form);

					context.put("activeEditing", Boolean.TRUE);
					context.put("formName", formName);
					context.put("bioName", bioName);
					context.put("menuId", menuId);

					if ("MainSlot".equals(slotName)) {
						context.put("mainSlot", Boolean.TRUE);
					} else {
						context.put("mainSlot", Boolean.FALSE);
					}
					// Labels are localised for the user's locale and fall back to the English
					// text.
					Locale loc = state.getLocale().getJavaLocale();
					context
							.put("layoutStr", StringDisplay.getText(loc,
									"TXT_LAYOUTTHISFORM", "Layout this form"));
					context.put("editStr", StringDisplay.getText(loc,
							"TXT_EDITTHISFORM", "Edit this form"));
					context.put("translateStr", StringDisplay.getText(loc,
							"TXT_TRANSTHISFORM", "Translate this form"));
					// bioStr is added only when the form has a focus bean and no special type.
					if (bioName != null) {
						context.put("bioStr", StringDisplay.getText(loc,
								"TXT_EDITTHISBIO", "Edit {0} BIO",
								new Object[] { bioName }));
					}
				}
			}
		}

		// The template sees FALSE outside test mode and the slot's runtime id string in test mode.
		context.put("testModeSlotID", Boolean.FALSE);
		if (state.isTestModeOn()) {
			RuntimeForm form = state.getCurrentForm();
			form.getFormType();
			RuntimeSlot runtimeSlot = form.getContainingSlot();
			String slotID = runtimeSlot.getRuntimeId();
			context.put("testModeSlotID", slotID);
		}

        merge("FormTagWorkerOpen.vm", context);
	}

	private void determineActiveEditingVars(RuntimeForm form) {
		formName = form.getFormMetadata().getName();
		DataBean focus = form.getFocus();
		bioName = null;
		if (form.getSpecialType() == null && focus != null) {
			bioName = focus.getDataType();
		}

		String slotId = form.getContainingSlot().getSlotId();
		int formNum = form.getFormNumberInContainingSlot();
		String formId = form.getId();

		// Parts are joined with no separator; for example, slotId "s1", form number 2 and id "f9"
		// give "s12f9".
		menuId = slotId + formNum + formId;
	}

	/*
	 * <code> -executes end of the form tag body </code>
	 */

	public void end(String cssClass, String cssStyle)
			throws EpiTagException {
		TagsTemplateContext context = getBasicTagsContext();

		// cssClose is true when either a class or a style was set, matching the opening markup.
		if (cssClass == null && cssStyle == null)
			context.put("cssClose", Boolean.FALSE);
		else
			context.put("cssClose", Boolean.TRUE);

		boolean isActiveEditingEnabled = state.isActiveEditingOn();
		if (isActiveEditingEnabled) {

			RuntimeForm form = state.getCurrentForm();
			String type = form.getFormType();

			if (type.equals("TOOLBAR")) {
				// do not change behavior of toolbar forms
			} else {
				String slotName = form.getContainingSlot().getName();

				if ("AgentNotesSlot".equals(slotName)
						|| "MainSlot".equals(slotName)) {

					// do not add active editing to agent notes or main slot forms

				} else {
					determineActiveEditingVars(form);

					context.put("activeEditing", Boolean.TRUE);
					context.put("menuId", menuId);
				}
			}
		}

        merge("FormTagWorkerClose.vm", context);


	}
}
