package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.exceptions.FieldException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * The Form tag requires a reference to a runtimeform object.
 */
public class FormTag extends EpnyBodyTagSupport {

	/** logger object */
	protected static final ILoggerCategory _logger = LoggerFactory
			.getInstance(FormTag.class);

	/** Bucket variable to hold focus */
	public static final String FOCUS_VARNAME = "_focus";

	/** Form Definition ID variable */
	public static final String FORM_DEF_ID_VARNAME = "_formDefId";

	/** Form Error Variable */
	protected static final String FORM_ERROR_VARNAME = "_epnyFormError";

	/** Rendered variable */
	protected static final String RENDERED = "RENDERED";

	/** Refer to extensions being fired when the form is not displayed */
	protected static final int ON_NO_DISPLAY = 0;

	/** Refer to extensions being fired at init time */
	protected static final int ON_INIT = 1;

	/** Refer to extensions being fired at redisplay time */
	protected static final int ON_REDISPLAY = 2;

	/** The CSS class used to render this form */
	protected String cssClass = null;

	/** The CSS style used to render this form */
	protected String cssStyle = null;

	/**
	 * A boolean flag to indicate whether the Filter form is coming from list
	 * form. If it is then no extensions are fired.
	 */
	private boolean isListFilterForm;

	/**
	 * Setter method for RetCode attribute.
	 *
	 * @param retCode
	 *            the value of RetCode
	 */
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	/**
	 * Getter method for RetCode attribute.
	 *
	 * @return int , the attribute
	 */
	public int getRetCode() {
		return retCode;
	}

	/**
	 * variable to hold return code
	 */
	private int retCode = -1;

	/**
	 * Setter method for Type attribute.
	 *
	 * @param type
	 *            the value of Type
	 */
	public void setType(String type) {
		setValue("type", type);
	}

	/**
	 * Getter method for Type attribute.
	 *
	 * @return String , the attribute
	 */
	public String getType() {
		return (String) getValue("type");
	}

	/**
	 * Setter method for isListFilterForm attribute.
	 *
	 * @param isListFilterForm
	 *            the value of isListFilterForm
	 */
	public void setIsListFilterForm(String isListFilterForm) {
		// The string is parsed case-insensitively, so only "true" sets the flag; null or any other
		// text leaves it false.
		this.isListFilterForm = new Boolean(isListFilterForm).booleanValue();
	}

	/**
	 * Performs the main initialization of the tag.
	 *
	 * @return int
	 * @exception EpiTagException
	 *                when firing the customization extensions fails.
	 */
	protected int doEpnyStartTag() throws EpiTagException {

		EpnyState state = getState();
		Controller controller = getController();

		// set bucket variable to pass onto other dependencies (e.g., trigger)
		// that are not inside the FormTag's body.
		Bucket focusBucket = controller.getBucket(state, FOCUS_VARNAME);
		// The focus bucket becomes a page attribute only when the controller returns one;
		// FormTagExtraInfo declares it as a scripting variable inside the tag body.
		if (focusBucket != null)
			pageContext.setAttribute(FOCUS_VARNAME, focusBucket);

		// get the current form
		RuntimeForm form = state.getCurrentForm();
		boolean shouldDisplay = state.shouldDisplay(form);

		// Apply the permissions defined on the focus BIO and on the form
		// itself to decide whether the form is editable and visible.
		EpnyServiceManager serviceManager = state.getServiceManager();
		// Both flags start from the form's own settings. Each check below runs only while its flag
		// is still true, so a permission can only turn editing or display off. An undefined
		// permission keeps the current value.
		boolean active = !form.getBooleanProperty("readonly", false);
		boolean visible = shouldDisplay;

		boolean isLoggedIn = state.isLoggedIn();

		// With no service manager or no logged-in user, no permission is consulted, and the form
		// keeps its readonly property and the state's display decision.
		if (shouldDisplay && serviceManager != null && isLoggedIn) {

			// BIO-level UPDATE and READ checks need the focus data type, so they run only for
			// forms without a special type. Form-level ACTIVE and VIEW checks follow and can
			// narrow the result further.
			if (form.getSpecialType() == null) {
				String bioTypeName = form.getFocus().getDataType();

				BioType bioType = Metadata.getInstance()
						.getBioType(bioTypeName);
				if (active
						&& serviceManager.hasPermissionDefined(bioType.getID(),
								"UPDATE")) {
					active = serviceManager.hasPermission(bioType.getID(),
							"UPDATE");
				}
				if (visible
						&& serviceManager.hasPermissionDefined(bioType.getID(),
								"READ")) {
					visible = serviceManager.hasPermission(bioType.getID(),
							"READ");
				}
			}

			// need to check ACTIVE permission type for forms
			// if no additional permission type is defined we back to the
			// default active permission

			if (active
					&& serviceManager.hasPermissionDefined(form
							.getFormMetadata().getID(), "ACTIVE")) {
				active = serviceManager.hasPermission(form.getFormMetadata()
						.getID(), "ACTIVE");
			}

			if (visible
					&& serviceManager.hasPermissionDefined(form
							.getFormMetadata().getID(), "VIEW")) {
				visible = serviceManager.hasPermission(form.getFormMetadata()
						.getID(), "VIEW");
			}

			// From here on, a form hidden by permissions counts as not displayed, and the end tag
			// will write no closing markup for it.
			shouldDisplay = visible;

			// The readonly property is written only for a displayed form. Redisplay and view flags
			// are written even when permissions hide it.
			if (shouldDisplay)
				form.setBooleanProperty("readonly", !active);
			form.setRedisplay(visible);
			form.setCanViewForm(visible);
		}

		// now store whether the form is displayed or not in the value stack
		// of the tag, so the end tag knows whether to render

		if (shouldDisplay)
			setValue("shouldDisplay", Boolean.TRUE);
		else
			setValue("shouldDisplay", Boolean.FALSE);

		// Every widget is visited even when the form is not displayed, so missing buckets are
		// still created. Widget properties are written only when the form is shown.
		int numWidgets = form.getNumFormWidgets();
		for (int j = 0; j < numWidgets; j++) {

			RuntimeWidget widget = form.getFormWidget(j);
			boolean widgetActive = !widget.isReadOnly();

			// if form View permission is false so is the Widget's View
			boolean widgetVisible = visible
					&& !widget.getBooleanProperty(
							"hidden", false);

			// A widget without an attribute takes its value from a state bucket with the widget's
			// name. A missing bucket is created here so later lookups by that name find it.
			if (widget.getAttribute() == null) {
				// at this point the widget is not associated with an attribute;
				// look at the related bucket to retrieve the value of the
				// bucket
				Bucket b = state.getBucket(widget.getName());
				String name = widget.getName();

				if (b == null) {

					// create the missing bucket depending on the form type
					// and the widget's bucket type

					if (form.getFormType().equals("LIST")) {
						HashMap map = new HashMap();
						BucketAssignment ba = new BucketAssignment(map, null,
								BucketFactory.HASHMAP,
								BucketAssignment.VALUE);
						b = BucketFactory.getBucket(ba);
					} else {
						// A bucket type other than 0, 1 or 2 leaves b null, and no bucket is
						// stored.
						switch (widget.getBucketType()) {
						case 0: {
							BucketAssignment ba = new BucketAssignment(null,
									null, BucketFactory.CALENDAR,
									BucketAssignment.VALUE);
							b = BucketFactory.getBucket(ba);
							break;
						}
						case 1: {
							b = BucketFactory.getBucket("");
							break;
						}
						case 2: {
							BucketAssignment ba = new BucketAssignment(null,
									null, BucketFactory.STRING_ARRAY,
									BucketAssignment.VALUE);
							b = BucketFactory.getBucket(ba);
							break;
						}
						}
					}
					if (b != null)
						state.setBucket(name, b);
				}

				// Widgets without an attribute have no attribute permissions, so only the
				// widget-level ACTIVE and VIEW checks apply.
				if (shouldDisplay && serviceManager != null && isLoggedIn) {
					if (widgetActive
							&& serviceManager.hasPermissionDefined(widget
									.getID(), "ACTIVE")) {
						widgetActive = serviceManager.hasPermission(widget
								.getID(), "ACTIVE");
					}

					if (widgetVisible
							&& serviceManager.hasPermissionDefined(widget
									.getID(), "VIEW")) {
						widgetVisible = serviceManager.hasPermission(widget
								.getID(), "VIEW");
					}
				}
			} else {

				// here there is the case of not null attribute in a widget and
				// there is a check for used bio

				if (shouldDisplay && serviceManager != null && isLoggedIn) {

					if (form.getSpecialType() == null) {

						String bioTypeName = form.getFocus().getDataType();
						BioType bioType = Metadata.getInstance()
								.getBioType(bioTypeName);
						AttributeType at = bioType
								.getAttributeType(widget.getAttribute());

						// If the BIO type has no such attribute, the attribute-level checks are
						// skipped and only widget-level permissions apply.
						if (serviceManager != null && at != null) {
							if (widgetActive
									&& serviceManager.hasPermissionDefined(at
											.getID(), "UPDATE")) {
								widgetActive = serviceManager.hasPermission(at
										.getID(), "UPDATE");
							}
							if (widgetVisible
									&& serviceManager.hasPermissionDefined(at
											.getID(), "READ")) {
								widgetVisible = serviceManager.hasPermission(at
										.getID(), "READ");
							}
						}
					}

					// ok do the same with the widget here when there is an
					// permission defined on top

					if (widgetActive
							&& serviceManager.hasPermissionDefined(widget
									.getID(), "ACTIVE")) {
						widgetActive = serviceManager.hasPermission(widget
								.getID(), "ACTIVE");
					}

					if (widgetVisible
							&& serviceManager.hasPermissionDefined(widget
									.getID(), "VIEW")) {
						widgetVisible = serviceManager.hasPermission(widget
								.getID(), "VIEW");
					}
				}
			}

			if (shouldDisplay) {
				widget.setBooleanProperty("readonly", !widgetActive);
			    widget.setBooleanProperty("hidden",
				    	!widgetVisible);
			}
		}

		if (_logger.isInfoEnabled()) {
			if (shouldDisplay) {
				/* <logcode>LOG_FORM_RENDER</logcode> */
				_logger.info(
						"LOG_FORM_RENDER",
						"Rendering form [{0}]",
						SuggestedCategory.UI, form.getName());
			} else {
				/* <logcode>LOG_SKIP_FORM_RENDER</logcode> */
				_logger.info("LOG_SKIP_FORM_RENDER",
						"Skipping rendering of form [{0}]",
						SuggestedCategory.UI, form.getName());
			}
		}

		if (form != null) {
			boolean readOnly = false;
			int code = ON_NO_DISPLAY;

			// The event choice uses the state's own display decision, not the permission-adjusted
			// flag. A form hidden by permissions can therefore still fire init or redisplay
			// events.
			if (!form.hasBeenDisplayedPreviously()
					&& state.shouldDisplay(form))
				code = ON_INIT;
			else if (state.shouldDisplay(form)) {
				code = ON_REDISPLAY;
			}

			// fire up the customization extension events
			boolean listFilter = false; // is a list filter form

			// Each case fires a general event first, then either the list-form event or two
			// non-list events. Return values are ignored.
			switch (code) {
			case ON_INIT:
				fireExtensions(10, state,
						form);

				listFilter = form.isListForm();
				if (listFilter)
					fireExtensions(4,
							state, form);
				else {
					fireExtensions(13,
							state, form);
					fireExtensions(1,
							state, form);
				}

				break;

			case ON_REDISPLAY:
				fireExtensions(11,
						state, form);

				listFilter = form.isListForm();
				if (listFilter)
					fireExtensions(
							5,
							state, form);
				else {
					fireExtensions(14,
							state, form);
					fireExtensions(2,
							state, form);
				}

				break;

			case ON_NO_DISPLAY:
				fireExtensions(12,
						state, form);

				listFilter = form.isListForm();
				if (listFilter)
					fireExtensions(
							6,
							state, form);
				else {
					fireExtensions(15,
							state, form);
					fireExtensions(
							3,
							state, form);
				}

				break;
			}

			// Pre-render fires for every non-list form, including forms that are not displayed.
			if (!form.isListForm()) {
				// only fire pre render event if not a list form
				fireExtensions(0, state,
						form);
			}

			if (shouldDisplay) {
				readOnly = form.getBooleanProperty("readonly",
						false);
				int size = form.getNumFormWidgets();

				if (_logger.isDebugEnabled()) {
					/* <logcode>LOG_FIRE_FORM_WIDGET_EVENT</logcode> */
					_logger.debug("LOG_FIRE_FORM_WIDGET_EVENT",
							"Firing [{0}] event on form widgets",
							SuggestedCategory.UI, "preRenderWidget");
				}

				for (int i = 0; i < size; i++) {
					RuntimeWidget widget = form.getFormWidget(i);
					fireExtensions(0,
							state, widget);
				}

				// check whether the form properties have "form class" and
				// "form style" and apply them on form level after the pre
				// render is executed
				Object cssClassObj = form.getProperty("form class");
				// Class and style are read after the pre-render extensions have run, so those
				// extensions can change them.
				if (cssClassObj != null) {
					cssClass = ((CssClass) cssClassObj).getName();
				}
				Object cssStyleObj = form.getProperty("form style");
				if (cssStyleObj != null) {
					cssStyle = ((CssStyle) cssStyleObj).getStyle();
				}
				// get the style for readonly forms
				if (readOnly && !form.getFormType().equals("TOOLBAR")) {
					CssStyle readonlyStyle = Metadata.getInstance().getCssStyle(
							"readonly");
					if (readonlyStyle != null) {
						if (cssStyle == null) {
							cssStyle = readonlyStyle.getStyle();
						} else {
							cssStyle = cssStyle + readonlyStyle.getStyle();
						}
					}
				}

				// we need to set data into the bean
				FormTagWorker worker = (FormTagWorker) super.getWorker();
				// The opening markup is written only here. The end tag writes the closing markup
				// under the same stored shouldDisplay value, so the two stay paired.
				worker.start(cssClass, cssStyle);
			}

			// A list form that is not displayed still includes its filter form when search-more is
			// on and the filter form is not already included.
			if (form.isListForm() && !state.shouldDisplay(form)) {
				RuntimeListForm listForm = (RuntimeListForm) form;
				if (listForm.showSearchMoreFieldForm()
						&& !listForm.isFilterFormIncluded()) {
					ListTagWorker listWorker = (ListTagWorker) EpnyTagWorkerFactory
							.getWorker(ListTag.class, state, this, pageContext);
					listWorker.includeListFilterForm(state, listForm
							.getFilterRowBean());
				}
			}
		}

		// with tab group optimization, skip the body of forms that are
		// neither selected in a tab or link nor displayed before
		if (state.isIFrameEnabled() && form != null) {
			Metadata metadata = Metadata.getInstance();
			if (metadata.getGlobalConstantBoolean("OptimizeTabGroup")) {
				if (!form.isSelectedInTabOrLink()
						&& !form.hasBeenDisplayedPreviously()) {
					// Returning here skips setting RENDERED, so the end tag will not mark this
					// form as rendered.
					return SKIP_BODY;
				}
			}
		}

		// Save the rendered flag
		setValue(RENDERED, Boolean.TRUE);

		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Closes the form markup and marks the current form as rendered.
	 *
	 * @return int
	 * @exception EpiTagException
	 *                when the form markup cannot be written.
	 */
	protected int doEpnyEndTag() throws EpiTagException {
		EpnyState state = getState();

		FormTagWorker worker = (FormTagWorker) super.getWorker();

		// The start tag always stores this value before the end tag runs.
		boolean shouldDisplay = ((Boolean) getValue("shouldDisplay"))
				.booleanValue();
		if (shouldDisplay)
			worker.end(cssClass, cssStyle);

		// Save the rendered flag
		if (state.getCurrentForm() != null && getValue(RENDERED) != null
				&& getValue(RENDERED).equals(Boolean.TRUE)) {
			state.getCurrentForm().setNotRenderedYet(false);
		}

		return EVAL_PAGE;
	}

	/**
	 * Releases all the object fields used.
	 */
	protected void reset() {
		super.reset();
		// Clearing these stops a reused tag instance from carrying over the previous form's class
		// or style.
		cssClass = null;
		cssStyle = null;
	}

	/**
	 * Fires the form customization extensions.
	 *
	 * @param eventCode
	 *            The event type.
	 * @return int
	 * @exception EpiTagException
	 *                Generic exception while execution of extensions.
	 */
	public int fireExtensions(int eventCode, EpnyState state, RuntimeForm form)
			throws EpiTagException {
		// List filter forms fire no extensions at all. None of the callers in this class use the
		// return value.
		if (isListFilterForm) {
			return SKIP_BODY;
		}
		// eventCode must be a valid index into EVENT_CODE_STRINGS.
		if (_logger.isDebugEnabled()) {
			/* <logcode>LOG_FIRE_FORM_EVENT</logcode> */
			_logger.debug("LOG_FIRE_FORM_EVENT",
					"Firing [{0}] event on form [{1}]",
					SuggestedCategory.UI,
					FormExtensionBase.EVENT_CODE_STRINGS[eventCode],
					form.getName());
		}

		try {
			// The state must be an EpnyControllerState, because it supplies the action context
			// passed to the extensions.
			return form.fireExtensions(6,
					eventCode, new Object[] {
							((EpnyControllerState) state).getActionContext(),
							form });
		} catch (FormException fe) {
			String errorName = fe.getErrorName();
			Object[] errorArgs = fe.getErrorArguments();
			GUID objectId = fe.getObjectId();
			String errorMsg = fe.getErrorMessage();

			((EpnyControllerState) state).setFormErrorMessage(objectId,
					errorName, errorMsg, errorArgs);

			return EVAL_BODY_BUFFERED;
		} catch (EpiException epiException) {
			throw new EpiTagException("EXP_CUSTOM_EXTENSIONS",
					"System exception while firing customization extensions",
					epiException, null, 1);
		} // end fire customization extensions
	}

	public int fireExtensions(int eventCode, EpnyState state,
			RuntimeWidget formWidget) throws EpiTagException {
		if (isListFilterForm) {
			return SKIP_BODY;
		}

		try {
			return formWidget.fireExtensions(
					11, eventCode,
					new Object[] { state, formWidget });
		} catch (FormException fe) {
			String errorName = fe.getErrorName();
			Object[] errorArgs = fe.getErrorArguments();
			GUID objectId = fe.getObjectId();
			String errorMsg = fe.getErrorMessage();

			((EpnyControllerState) state).setFormErrorMessage(objectId,
					errorName, errorMsg, errorArgs);
		} catch (FieldException fe) {
			fe.getErrorName(0);
			fe.getErrorArguments(0);
			fe.getObjectId();

			((EpnyControllerState) state).setFieldErrorMessage(fe, "_focus");

		} catch (EpiException epiException) {
			throw new EpiTagException("EXP_CUSTOM_EXTENSIONS",
					"System exception while firing customization extensions",
					epiException, null, 1);
		} // end fire customization extensions

		return EVAL_BODY_BUFFERED;
	}
}
