/*
 * Runs a server-side extension for a CCF request and turns its outcome into a result the page can
 * act on. fireEvent unpacks the controller state, request parameters, result object and action
 * context, finds the form and the widget that triggered the event, then calls the overridable
 * execute hook. The protected helpers write status, messages, named results and actions into the
 * shared result object, so they work only once fireEvent has stored that object. After execute
 * returns, any registered ActiveX controls and a pending window close become script in the
 * "jsCode" result entry, placed after whatever JavaScript was already stored there.
 */
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataAccessManager;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.objects.generated.ActivexControlFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.ActivexControlIfc;
import com.quaretec.shr.ui.action.ActionContextImpl;
import com.quaretec.shr.ui.action.CCFActionContext;
import com.quaretec.shr.ui.action.ModalCCFActionContext;
import com.quaretec.shr.ui.controller.field.ActionField;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.ActiveXControl;
import com.quaretec.shr.ui.util.ActiveXControlHelper;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.template.Template;
import com.quaretec.shr.util.template.TemplateContext;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class JSCommandExtensionBase extends ExtensionBaseclass {

    /**
     * Status values written to the result; fireEvent sets success before execute runs and failure
     * when an exception escapes.
     */
    public static final Integer STATUS_FAILURE = new Integer(0);
    public static final Integer STATUS_SUCCESS = new Integer(1);

    public static final String TYPE_DATA = "DATA";
    public static final String TYPE_CMD = "CMD";

    /**
     * Event category that fireEvent handles itself; any other category is passed on to the base
     * class.
     */
    public static final int CAT_CCF_REQUESTS = 7;

    /**
     * Per-request state: fireEvent overwrites result, state and context from its arguments on each
     * CCF call, and the helpers below read them.
     */
    private CCFActionResult result;
    protected EpnyControllerState state;

    /**
     * ActiveX controls registered during execute, created on first registration and kept in
     * registration order for createJSCodeForControls.
     */
    private ArrayList _controls = null;
    private boolean _closeWindow = false;

    private ActionContextImpl context;

    /**
     * Returns the same object as getCCFActionContext, but only for request window types 1 and 2;
     * for every other type the caller gets null.
     */
    protected final ModalCCFActionContext getModalCCFActionContext() {
        // only modal (2) and ActiveX (1) request windows have a modal context
        if (state.getRequestWindowType() == 2 ||
                state.getRequestWindowType() == 1)
            return context;
        else
            return null;
    }

    protected final CCFActionContext getCCFActionContext() {
        return context;
    }

    /**
     * Event codes index EVENT_CODE_STRINGS, which fireEvent uses only for its log line; for
     * example, code 3 is logged as ccfLookup.
     */
    public static int CCF_SEND_WIDGET_VALUE = 0;
    public static int CCF_SEND_DATA = 1;
    public static int CCF_CLOSE_MODAL = 2;
    public static int CCF_LOOKUP = 3;
    public static int CCF_OPEN_MENU = 4;

    /**
     * UI event codes index UI_EVENT_CODE_STRINGS; triggerEventOnFormWidget rejects any code
     * outside 0 to 1 and calls the widget method of that name.
     */
    public static int UI_CLICK_EVENT = 0;
    public static int UI_CHANGE_EVENT = 1;

    public static String[] EVENT_CODE_STRINGS = {
            "ccfSendWidgetValue",
            "ccfSendData",
            "ccfCloseModal",
            "ccfLookup",
            "ccfOpenMenu"
    };

    public static String[] UI_EVENT_CODE_STRINGS = {
            "click",
            "change"
    };


    /**
     * Expects args in the order controller state, parameter map, result, action context; a wrong
     * type or a short array throws inside the try block and ends in the generic failure branch.
     * Returns the execute return code on success and 1 on any failure.
     */
    public final int fireEvent(int category, int code, Object[] args) throws EpiException {

        if (category == CAT_CCF_REQUESTS) {
            try {
                state = (EpnyControllerState) args[0];
                HashMap params = (HashMap) args[1];
                result = (CCFActionResult) args[2];
                context = (ActionContextImpl) args[3];

                // Success is set first, so a subclass that never calls setStatus still reports
                // success; the catch blocks overwrite it.
                setStatus(STATUS_SUCCESS);

                String slotId = (String) params.get("slotId");
                String formNumberStr = (String) params.get("formNumber");
                String formWidgetName = (String) params.get("formWidgetName");

                RuntimeForm form = null;
                RuntimeWidget formWidget = null;

                // A missing or non-numeric formNumber throws NumberFormatException, which reaches
                // the Throwable branch and its generic message.
                int formNumber = Integer.parseInt(formNumberStr);
                form = state.getForm(slotId, formNumber);
                formWidget = (RuntimeWidget) form.getFormWidgetByName(formWidgetName);
                // A missing widget is allowed only when the widget name is "list"; in that case
                // execute receives a null formWidget.
                if (formWidget == null && !"list".equals(formWidgetName)) {
                    throw new EpiException("EXP_BAD_FWIDGETNAME", "Could not find the form widget that triggered this event in slot {0} / form number {1}", new Object[]{slotId, formNumberStr});
                }

                if (_logger.isInfoEnabled())
                    _logger.info("LOG_IN_EXTENSION",
                            "Executing extension [{0}] attached to the event [{1}] of object [{2}]", SuggestedCategory.UI, getClass().getName(), EVENT_CODE_STRINGS[code], formWidgetName);

                // Subclass hook; its return value is passed back unchanged unless it throws.
                int retCode = execute(form, formWidget, params);

                // Generate the javascript for any Activex Controls that may have been registered.
                createJSCodeForControls();

                // Carry the response page id over when the action field is of type 0 and persists state.
                ActionField ac = state.getActionField();
                if (ac != null && ac.getType() == ActionField.CCF && ac.shouldPersistState())
                    result.setResponsePageId(state.getResponsePageId());

                return retCode;

            } catch (EpiException ex) {
                // EpiException and EpiRuntimeException carry an error name and arguments, which
                // are turned into a localized message for this extension ID in the request locale.
                setStatus(JSCommandExtensionBase.STATUS_FAILURE);
                String msg = MetaDataAccess.getInstance().getLocalizedErrorMessage(getExtensionID(),
                        ex.getErrorName(), ex.getErrorArguments(), state.getLocale());
                result.setErrorMessage(msg);
                _logger.error(ex);
                return 1;

            } catch (EpiRuntimeException ex) {
                setStatus(JSCommandExtensionBase.STATUS_FAILURE);
                String msg = MetaDataAccess.getInstance().getLocalizedErrorMessage(getExtensionID(),
                        ex.getErrorName(), ex.getErrorArguments(), state.getLocale());
                result.setErrorMessage(msg);
                _logger.error(ex);
                return 1;

            } catch (Throwable t) {
                setStatus(JSCommandExtensionBase.STATUS_FAILURE);
                // Any other throwable gets a fixed text key; the locale is null when the state has
                // none, and the throwable is wrapped in an EpiException for logging.
                Locale l = (state.getLocale() != null ? state.getLocale().getJavaLocale() : null);
                String msg = StringDisplay.getText(l, "TXT_CCF_UNCAUGHT_EXCEPTION",
                        "There was an unhandled exception. This was probably caused by an application programming error.",
                        null);
                result.setErrorMessage(msg);
                EpiException exp = new EpiException("EXP_CCF_UNCAUGHT_EXCEPTION",
                        "There was an unhandled exception. This was probably caused by an application programming error.", t);
                _logger.error(exp);
                return 1;
            }

        } else {
            // Other categories skip all of the above, so result, state and context keep their
            // previous values.
            return super.fireEvent(category, code, args);
        }
    }

    /**
     * This method is triggered by events in CCF.
     **/
    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget, HashMap params) throws EpiException {
        // This method will be overridden in the subclasses
        return 0;
    }

    /**
     * sets the response status to success or failure
     **/
    protected final void setStatus(Integer status) {
        result.setStatus(status);
    }

    /**
     * sets the error message
     **/
    protected final void setErrorMessage(String errorMessage) {
        result.setErrorMessage(errorMessage);
    }

    /**
     * Sets the form level error message.
     */
    protected final void setFormErrorMessage(String errorMessage) {
        result.setFormErrorMessage(errorMessage);
    }

    /**
     * add the required result data
     **/
    protected final void setResult(String name, Object value) {
        result.setResult(name, value);
    }

    /**
     * Reads back a value stored earlier with setResult, such as the jsCode entry built up so far.
     */
    protected final Object getResult(String name) {
        return result.getResult(name);
    }

    /**
     * sets the response type
     **/

    protected final void setResponseType(String type) {
        result.setResponseType(type);
    }

    /**
     * sets the action to be performed
     **/
    protected final void setAction(String action) {
        result.setAction(action);
    }

    /**
     * adds an action argument
     **/
    protected final void addActionArgs(String name, String value) {
        result.addActionArgs(name, value);
    }

    /**
     * Sets the screen name for CCF.
     */
    protected final void setCCFScreenName(String name) {
        result.setCCFScreenName(name);
    }

    /**
     * Creates an ActiveX control as represented on a form.
     *
     * @param name       the name of an ActiveX control as defined in the metadata
     * @param identifier identifier passed to the created control
     */
    public final ActiveXControl createActiveXControl(String name, String identifier) throws EpiException {
        // Looks up the control metadata by its ActiveX name through the default metadata access
        // manager and releases the manager in the finally block; any lookup exception is rethrown
        // as an EpiException that names the control.
        MetadataAccessManager mgr = null;
        ActivexControlIfc controlMD = null;
        try {
            mgr = MetadataAccessFactory.getDefaultAccessManager();
            ActivexControlFactoryIfc factory = (ActivexControlFactoryIfc) mgr.getFactory(MetadataObjectType.ACTIVEX_CONTROL);
            controlMD = factory.getByActivexName(name);
        } catch (Exception e) {
            throw new EpiException("EXP_FETCH_ACTIVEX_FROM_META",
                    "There was an exception retrieving the ActiveXControl nameed [{0}] from the metadata", e,
                    new String[]{name});
        }
        finally {
            mgr.remove();
        }
        ActiveXControl control = new ActiveXControl(controlMD, identifier);
        return control;
    }

    /**
     * Registers an ActiveX control so that it might be added to the form later on.
     */
    public final void registerActiveXControl(ActiveXControl control) {
        // Registered controls reach the page only if fireEvent gets to createJSCodeForControls
        // after execute returns.
        if (_controls == null)
            _controls = new ArrayList();
        _controls.add(control);
    }

    /**
     * Adds javascript that fires the given UI event on the form widget shortly
     * after the screen is loaded.
     */
    public final void triggerEventOnFormWidget(RuntimeFormWidgetInterface formWidget, int eventCode) {

        // The only valid codes are 0 (click) and 1 (change).
        if (eventCode >= UI_EVENT_CODE_STRINGS.length || eventCode < 0)
            throw new IllegalArgumentException("The argument eventCode " + eventCode + " is not a supported UI event");

        StringBuffer js = new StringBuffer();
        // For slot "s1", form number 2, widget "Save" and eventCode 0 this builds function
        // WidgetClick(){gEpnyWidgetManager.getWidget('s1',2,'Save').click(null,null,true);}setTimeout(WidgetClick,10);
        // so the event fires after a 10 ms delay.
        js.append("function WidgetClick(){gEpnyWidgetManager.getWidget('");
        js.append(formWidget.getForm().getSlotId());
        js.append("',");
        js.append(formWidget.getForm().getFormNumber());
        js.append(",'");
        js.append(HTMLEncoder.encodeJavaScriptStringInScript(formWidget.getName()));
        js.append("'");
        js.append(").").append(UI_EVENT_CODE_STRINGS[eventCode]).append("(null,null,true);");
        js.append("}");
        js.append("setTimeout(WidgetClick,10);");
        // Any earlier jsCode is kept by inserting it in front of the new script; the CRLF goes
        // after the new script, not between the two.
        Object jsCode = result.getResult("jsCode");
        if (jsCode != null)
            js.insert(0, jsCode).append("\r\n");
        result.setResult("jsCode", js.toString());
    }

    /**
     * Retrieves the widget values from the "data" parameter, which holds alternating names and values.
     */
    protected HashMap getWidgetsValues(HashMap params) throws EpiException {
        // Expects the "data" parameter to be a String array of alternating name and value entries.
        HashMap widgetValueMap = null;
        try {
            String[] srcDataWidgets = (String[]) params.get("data");
            int length = srcDataWidgets.length;
            widgetValueMap = new HashMap(length / 2);
            // The loop advances i twice per pass, pairing entry i with entry i+1; with an odd
            // length such as 5, the last entry has no value and is skipped, which gives 2 pairs.
            for (int i = 0; i < length - 1; i++) {
                String key = srcDataWidgets[i];
                String value = srcDataWidgets[++i];
                widgetValueMap.put(key, value);
            }
        } catch (Exception e) {
            // The exception is only printed; when data is missing or is not a String array, the
            // failure happens before the map exists, so null is returned.
            e.printStackTrace();
        }
        return widgetValueMap;
    }

    /**
     * Only sets a flag; the close script is added when createJSCodeForControls runs after execute.
     * For window types other than 1 and 2 the call does nothing.
     */
    public final void closeWindow() {
        if (state.getRequestWindowType() == 2 ||
                state.getRequestWindowType() == 1)
            _closeWindow = true;
    }

    /**
     * Always overwrites jsCode: with no controls and no close flag it stores the earlier jsCode
     * plus CRLF, or an empty string if there was none.
     */
    private void createJSCodeForControls() throws EpiException {
        StringBuffer sb = new StringBuffer();

        if (_controls != null && _controls.size() > 0) {
            // The controls are written into a new blank popup window that is sent to the
            // background; its document is built from a header template, one definition per control
            // and a footer template.
            sb.append("var win = window.open('about:blank', '_blank', 'width=400,height=100,status,resizable');");
            sb.append("win.blur();");
            sb.append("var doc = win.document;");
            sb.append("doc.open();");

            TemplateContext ctx = new TemplateContext();
            StringWriter sw = new StringWriter();
            Template.merge("ActiveXWindowHeader.vm", "ui", ctx, sw);
            // Template output and control definitions go inside a double-quoted writeln call, so
            // they must hold no unescaped double quotes or line breaks.
            sb.append("doc.writeln(\"");
            sb.append(sw.getBuffer());
            sb.append("\");");

            for (int i = 0; i < _controls.size(); i++) {
                ctx = new TemplateContext();
                ActiveXControl control = (ActiveXControl) _controls.get(i);
                sb.append("doc.writeln(\"");
                sb.append(ActiveXControlHelper.getActiveXControlDefinition(state, control));
                sb.append("\");");
            }

            // The footer merge reuses the context from the last pass of the loop, which is as
            // empty as the header's.
            sw = new StringWriter();
            Template.merge("ActiveXWindowFooter.vm", "ui", ctx, sw);
            sb.append("doc.writeln(\"");
            sb.append(sw.getBuffer());
            sb.append("\");");

            sb.append("doc.close();\r\n");
            _logger.info("JS_LAUNCH_ACTIVEX", "Javascript for launching ActiveX control = [{0}]", SuggestedCategory.UI, sb.toString());
        }

        Object jsCode = result.getResult("jsCode");
        if (jsCode != null)
            sb.insert(0, jsCode).append("\r\n");

        // The close call comes last, after any earlier jsCode and the control script.
        if (_closeWindow)
            sb.append("parent.window.close();");

        result.setResult("jsCode", sb.toString());
    }

}
