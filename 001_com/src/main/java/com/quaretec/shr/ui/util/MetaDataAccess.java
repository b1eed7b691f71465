package com.quaretec.shr.ui.util;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.permission.AppApplication;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContents;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeNormalForm;
import com.quaretec.shr.ui.view.RuntimeScreen;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.JavaScriptUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;

/**
 * 
 * <b>File</b>: MetaDataAccess.java<br>
 * 
 * <b>Description</b>:<br>
 * Facade for the meta data and some other information needed at runtime such as:
 * <br>
 * <ul>
 * <li>associated translations and constants that could be seen as part of the meta
 * data</li>
 * <li>access to the locale meta data</li>
 * </ul>
 * 
 */
public class MetaDataAccess {
    /**
     * Logger category.
     */
    public static ILoggerCategory _log = LoggerFactory.getInstance(MetaDataAccess.class);

    /**
     * <b>Description</b>: The one and only instance of MetaDataAccess<br>
     */
    private static MetaDataAccess instance = new MetaDataAccess();

    /**
     * Private constructor.<br>
     */
    private MetaDataAccess() {
    }

    /**
     * getInstance<br> return the instance<br><br>
     * @return MetaDataAccess The instance
     */
    public static MetaDataAccess getInstance() {
        // An eager, stateless singleton. Every lookup reads Metadata.getInstance() at call time,
        // so nothing is cached here.
        return instance;
    }

    /**
     * Returns (an instance of) the meta data object repository.<br>
     * 
     * @return Metadata meta data object repository
     */
    public Metadata getMeta() {
        return Metadata.getInstance();
    }

    /**
     * getLoginSuccessEventCode
     * @return Returns event type code for the login successful event<br>
     */
    public int getLoginSuccessEventCode() {
        // Event types are looked up by fixed name. If the lookup returns null, the chained call
        // throws NullPointerException.
        return Metadata.getInstance().getEventType("loginSuccessfulEvent").getEventTypeCode();
    }

    /**
     * getLoginUnsuccessfulEventCode
     * @return Returns event type code for the login unsuccessful event<br>
     */
    public int getLoginUnsuccessfulEventCode() {
        // Same lookup by fixed name, with the same failure when the event type is absent.
        return Metadata.getInstance().getEventType("loginUnsuccessfulEvent").getEventTypeCode();
    }

    /**
     * getLoginForm<br>
     * @param state state object to get the name of the current application
     * 
     * @return RuntimeForm for login form <br>
     */
    public RuntimeForm getLoginForm(EpnyControllerState state) {
        // Portal requests fall back to the "portalLogin" UI handler and all others to "login".
        final String loginForm = state.isPortalRequest() ? "portalLogin" : "login";
        final AppApplication app = Metadata.getInstance().getAppApplication(state.getApplicationName());
        if (app != null) {
            final Form form = Metadata.getInstance().lookupForm(app.getLoginFormID());
            if (form != null) {
                // A login form configured on the application takes precedence. The special form is
                // used only when the application is unknown or its login form ID resolves to
                // nothing. Both paths use form number 0 and the first login screen slot.
                return getInstance().getForm(state, form, RuntimeSlot.getRuntimeSlot(getLoginSlotId(state)), 0);
            }
            // else - try a known special form
        }

        return getSpecialForm(state, loginForm, RuntimeSlot.getRuntimeSlot(getLoginSlotId(state)), 0, false);

    }

    /**
     * getLoignScreen<br> return screen for login
     * @param state state
     * @return RuntimeScreen   RuntimeScreen for login
     */
    public RuntimeScreen getLoginScreen(EpnyControllerState state) {
        // This fallback screen name is kept when the application is unknown, its login screen ID
        // resolves to nothing, or the screen's name is null or empty.
        String screenName = "Login Screen";
        final AppApplication app = Metadata.getInstance().getAppApplication(state
                .getApplicationName());
        if (app != null) {
            // The ID must resolve to a Screen; any other metadata object makes this cast throw
            // ClassCastException.
            final Screen scrn = (Screen) Metadata.getInstance().lookup(app.getLoginScreenID());
            if (scrn != null) {
                final String name = scrn.getName();
                if (name != null && name.length() > 0) {
                    screenName = name;
                }
            }
            // else try a known screen
        }
        return getScreen(screenName, state);
    }

    /**
     * getLoignSlotId.<br> return the id of the slot for the login screen
     * @param state state
     * @return String slot's id
     */
    public String getLoginSlotId(EpnyControllerState state) {
        RuntimeScreen rs = getLoginScreen(state);
        // Uses the first slot of the login screen. Each call builds a new RuntimeScreen, and
        // getLoginForm calls this on either path, so the login screen is built every time a login
        // form is made. A login screen with no slots throws ArrayIndexOutOfBoundsException.
        return rs.getRuntimeSlot(rs.getSlotIds()[0].toString()).getRuntimeId();
    }

    /**
     * getSpecialForm.<br> Returns a runtime form of a kind used at runtime only and is therefore not 
     * a normal form at all, like a login form.
     * @param state state
     * @param specialFormType the type of special for that is to be returned
     * @param slot the slot to be associated with the form
     * @param formNumber form number
     * @param disableSlotSetup disable slot setup
     * 
     * @return RuntimeForm
     */
    public RuntimeForm getSpecialForm(EpnyControllerState state, String specialFormType, RuntimeSlot slot, int formNumber, boolean disableSlotSetup) {
        // specialFormType must name an existing UI handler, because the result is dereferenced
        // without a null check.
        final UiHandler uiHandler = Metadata.getInstance().getUiHandler(specialFormType);
        final Form formMD = uiHandler.getForm();

        final RuntimeForm form = createForm(formMD, state, slot, formNumber, null, null, specialFormType, disableSlotSetup);
        return form;
    }

    /**
     * getFormSlot.<br> returns a slot with the specified id
     * @param slotId slotId to find slot
     * @return FormSlot Returns the form slot with the specified id
     */
    public FormSlot getFormSlot(String slotId) {
        // The ID must resolve to a FormSlot, or the cast throws ClassCastException.
        return (FormSlot) Metadata.getInstance().lookup(slotId);
    }

    /**
     * getFormSlotUsage.<br> return form slot usage with a specified name
     * @param usageName usageName
     * @return FromSlotUsage returns form Slot Usage
     */
    public FormSlotUsage getFormSlotUsage(String usageName) {
        return Metadata.getInstance().getFormSlotUsage(usageName);
    }

    /**
     * getScreenSlot.<br> returns a scrren slot for a specific id
     * @param slotId slotId
     * @return ScreenSlot returns the Screen Slot specified by the id
     */
    public ScreenSlot getScreenSlot(String slotId) {
        // The ID must resolve to a ScreenSlot, or the cast throws ClassCastException.
        return (ScreenSlot) Metadata.getInstance().lookup(slotId);
    }

    /**
     * getSlot.<br> retruns the Slot with the specified id
     * @param slotId slotId
     * @return Slot returns the Slot with the specified id
     */
    public Slot getSlot(String slotId) {
        return Metadata.getInstance().lookupSlot(slotId);
    }

    /**
     * getUIHandler.<br> returns UIHandler for the form for the bio class and the perspective
     * @param bioClass bioClass
     * @param perspective perspctive
     * @return Form form
     * @throws EpiException thrown if form not found
     */
    public Form getUIHandler(String bioClass, String perspective) throws EpiException {
        Metadata inst = Metadata.getInstance();
        UiHandler uih = inst.getUiHandler(bioClass, perspective);
        if (uih == null) {
            throw new EpiException("EXP_NO_UIH", "no form for bio class {0} and perspective {1}", null, new String[] { bioClass, perspective });
        }

        return uih.getForm();
    }

    /**
     * Create Form find the form number.<br> creates a new form
     * @param formMD formMD to create form
     * @param state state for singleton
     * @param slot slot to use to create
     * @param formNumber form number
     * @param focus task to use for focus
     * @param perspective perspective
     * @param specialFormType special Form Type
     * @param disableSlotSetup disable slot setup
     * @return RuntimeForm runtime frorm
     */
    private RuntimeForm createForm(Form formMD, EpnyControllerState state, RuntimeSlot slot, int formNumber, DataBean focus, String perspective, String specialFormType,
            boolean disableSlotSetup) {
        // create a form
        RuntimeForm form = null;
        // Only list-type forms become RuntimeListForm; every other form type is built as a
        // RuntimeNormalForm.
        if (formMD.getFormType().isListForm()) {
            form = new RuntimeListForm(slot, formNumber, focus, perspective, formMD, state);
        } else {
            form = new RuntimeNormalForm(slot, formNumber, focus, perspective, formMD, state);
        }
        // set special type on form
        form.setSpecialType(specialFormType);

        // init the fields and widgets
        if (!disableSlotSetup) {
            // With disableSlotSetup the form is returned before its fields and widgets are
            // initialised.
            form.setupRuntimeSlots();
        }
        return form;
    }

    /**
     * Create Form find the form number.<br> creates a new form
     * @param state state for singleton
     * @param formMD formMD to create form
     * @param slot slot to use to create
     * @param formNumber form number
     * @return RuntimeForm runtime frorm
     */
    public RuntimeForm getForm(EpnyControllerState state, Form formMD, RuntimeSlot slot, int formNumber) {
        // The special type comes from the first UI handler of this form that declares one, so a
        // form registered as a special form keeps that marking even when opened through this
        // method. Slot setup is always done here.
        final RuntimeForm rf = createForm(formMD, state, slot, formNumber, null, null, getSpecialFormType(formMD), false);
        return rf;
    }

    /**
     * getForm
     * @param state State
     * @param focus focus
     * @param perspective perspective
     * @param slot slot
     * @param formNumber formNumber
     * @param disableSlotSetup disableSlotSetup
     * @return RuntimeForm
     * @throws EpiException e
     */
    public RuntimeForm getForm(EpnyControllerState state, DataBean focus, String perspective, RuntimeSlot slot, int formNumber, boolean disableSlotSetup) throws EpiException {
        // find the form
        String type = focus.getDataType();
        // The form is chosen by the focus bean's data type and the perspective. Focus must not be
        // null, and a missing handler surfaces as EpiException from getUIHandler.
        Form f = getUIHandler(type, perspective);
        // Forms found through a bio type carry no special type.
        return createForm(f, state, slot, formNumber, focus, perspective, null, disableSlotSetup);
    }

    /**
     * getScreen.<br> returns a runtime screen with the specified name
     * @param screenName screenName
     * @param state state
     * @return ReuntimeScreen screen with the specified name
     */
    public RuntimeScreen getScreen(String screenName, EpnyControllerState state) {
        final Screen screenMD = Metadata.getInstance().getScreen(screenName);
        return new RuntimeScreen(screenMD, state);
    }

    /**
     * getNavigation.<br> returns Navigation element for the data
     * @param objectId objectId
     * @param eventCategory eventCategory
     * @param eventCode eventCode
     * @param slot slot
     * @param bioClassID bioClassID
     * @return Navigation the navigation object for the specified parameters
     */
    public Navigation getNavigation(GUID objectId, int eventCategory, int eventCode, Slot slot, GUID bioClassID) {
        return Metadata.getInstance().getNavigation(objectId, eventCategory, eventCode, slot, bioClassID);
    }

    /**
     * getLocale.<br> returns the loacle for the specified locale name
     * @param locale locale
     * @return EpnyLocale the locale
     */
    public EpnyLocale getLocale(String locale) {
        return Metadata.getInstance().getRealLocale(locale);
    }

    /**
     * getHeader.<br> retuns header for object and locale
     * @param objectId objectId
     * @param locale locale
     * @return String header
     */
    public String getHeader(String objectId, LocaleInterface locale) {
        // Falls back from the "header" label to the "label" label. The result is null only if
        // neither exists for the locale.
        String header = getLabel(objectId, "header", locale);
        if (header == null) {
            header = getLabel(objectId, "label", locale);
        }

        return header;
    }

    /**
     * getHeader.<br> retuns header for object and locale
     * @param objectId objectId
     * @param locale locale
     * @return String header
     */
    public String getHeader(GUID objectId, LocaleInterface locale) {
        return getHeader(objectId.toString(), locale);
    }

    /**
     * getLabel.<br> retuns label for object, labelType and locale
     * @param objectId objectId
     * @param labelType labelType
     * @param locale locale
     * @return String Label
     */
    public String getLabel(String objectId, String labelType, LocaleInterface locale) {
        // The string ID is parsed into a GUID before the lookup.
        return getLabel(new GUID(objectId), labelType, locale);
    }

    /**
     * getLabel.<br> retuns label for object, labelType and locale
     * @param objectId objectId
     * @param labelType labelType
     * @param locale locale
     * @return String Label
     */
    public String getLabel(GUID objectId, String labelType, LocaleInterface locale) {
        // The locale must be an EpnyLocale; any other LocaleInterface implementation throws
        // ClassCastException here.
        return Metadata.getInstance().getLabelLookup().getLabel(objectId, labelType, (EpnyLocale) locale);
    }

    /**
     * getLocalizedErrorMessage.<br> returns an  errer message for the specified error key <br>
     * @param objectId objectId
     * @param messageKey messageKey
     * @param arguments arguments
     * @param locale locale
     * @return String message
     */
    public String getLocalizedErrorMessage(GUID objectId, String messageKey, Object[] arguments, LocaleInterface locale) {
        // try the user defined text first then if that is not filled try the code's resources file text
        String errorMessage = getLocalizedUserDefinedText(objectId, messageKey, arguments, (EpnyLocale) locale);

        // get standard text if no user defined label has been found
        if (errorMessage.equals(messageKey)) {
            // The user-defined lookup signals "not found" by handing back the key itself, so the
            // resource text is tried only then. A user-defined text that is literally equal to its
            // key is also treated as missing.
            errorMessage = getLocalizedTextMessage(messageKey, arguments, locale);
        }

        return errorMessage;
    }

    /**
     * getLocalizedUserDefinedText.<br> usert defined text for the specified key and locale
     * @param objectId objectId
     * @param messageKey messageKey
     * @param locale locale
     * @param arguments arguments
     * @return String text for key
     */
    public String getLocalizedUserDefinedText(GUID objectId, String messageKey, Object[] arguments, LocaleInterface locale) {
        String textMessage = Metadata.getInstance().getLabelLookup().getUserDefinedText(objectId, messageKey, (EpnyLocale) locale);
        if (textMessage == null) {
            // Returning the key rather than null is the not-found signal that
            // getLocalizedErrorMessage tests with equals(), so the two must stay in step.
            return messageKey;
        }

        // check if there are substitution arguments
        if (arguments != null && arguments.length != 0) {
            // Text goes through MessageFormat only when arguments are given. Without arguments the
            // raw text is returned and quoting is not processed: "Can''t save {0}" stays as
            // written, while with arguments {"x"} it becomes "Can't save x".
            return getTextFormattedString(textMessage, arguments, locale);
        }

        return textMessage;
    }

    /**
     * getLocalizedTextMessage.<br> returns text for specified key
     * @param messageKey messageKey
     * @param arguments arguments
     * @param locale  locale
     * @return String text for key
     */
    public String getLocalizedTextMessage(String messageKey, Object[] arguments, LocaleInterface locale) {
        final String textMessage = Metadata.getInstance().getLabelLookup().getTextMessage(messageKey, (EpnyLocale) locale);
        if (textMessage == null) {
            return messageKey;
        }

        // check if there are substitution arguments
        if (arguments != null && arguments.length != 0) {
            return getTextFormattedString(textMessage, arguments, locale);
        }

        return textMessage;
    }

    /**
     * getTextFormattedString.<br> returns a MessageFormat for the text
     * @param textMessage textMessage
     * @param arguments argumnets
     * @param locale locale
     * @return String string
     */
    public String getTextFormattedString(String textMessage, Object[] arguments, LocaleInterface locale) {
        // A malformed pattern, such as an unclosed brace, makes this constructor throw
        // IllegalArgumentException.
        final MessageFormat mf = new MessageFormat(textMessage);
        // The locale must not be null.
        mf.setLocale(locale.getJavaLocale());

        StringBuffer result = new StringBuffer();
        mf.format(arguments, result, null);

        return result.toString();
    }

    /**
     * getLocalizedTextMessage.<br> getLocalizedTextMessage
     * @param messageKey messageKey
     * @param locale locale
     * @return String text for key, or the messageKey itself if not found
     */
    public String getLocalizedTextMessage(String messageKey, LocaleInterface locale) {
        return getLocalizedTextMessage(messageKey, null, locale);
    }

    /**
     * getAttributeDomain.<br> returns attribute domain for specified name
     * @param attributeDomainName attributeDomainName
     * @return AttributeDomain attributeDomain for name
     * @throws EpiException e 
     */
    public AttributeDomain getAttributeDomain(String attributeDomainName) throws EpiException {
        return Metadata.getInstance().getAttributeDomain(attributeDomainName);
    }

    /**
     * getAttributeDomainLabel.<br> return attribute domain label for widget and specified value
     * @param widget widget
     * @param value value
     * @param state state
     * @return String label of attribute domain
     * @throws EpiException e 
     */
    public String getAttributeDomainLabel(RuntimeFormWidgetInterface widget, String value, StateInterface state) throws EpiException {
        // A null widget yields a null label instead of an exception.
        if (widget == null) {
            return null;
        }

        // The property must hold an AttributeDomain or null; a null domain makes the label null.
        final AttributeDomain attributeDomain = (AttributeDomain) widget.getProperty("attribute domain");

        return getAttributeDomainLabel(new DropdownContentsContextImpl(state, widget), attributeDomain, value);
    }

    /**
     * getAttributeDomainLabel.<br> returns attribute domain label for context and domain
     * @param context context
     * @param domain domain
     * @param value value
     * @return String attribute domain label for context and domain
     * @throws EpiException e 
     */
    public String getAttributeDomainLabel(DropdownContentsContext context, AttributeDomain domain, String value) throws EpiException {
        if (domain == null) {
            return null;
        }

        final DropdownContents contents = domain.getDropdownContents();
        if (contents == null) {
            return null;
        }

        return contents.getLabel(context, value);
    }

    /**
     * getAttributeDomainValuesAndLabelsMatching.<br> returns a list of attribute domain values and labels
     * @param widget wdiget
     * @param label label
     * @param state state
     * @return List[] returns a list of attribute domain values and labels
     * @throws EpiException e 
     */
    public List[] getAttributeDomainValuesAndLabelsMatching(RuntimeFormWidgetInterface widget, String label, StateInterface state) throws EpiException {
        if (widget == null) {
            return null;
        }

        AttributeDomain attributeDomain = null;
        final Object ad = widget.getProperty("attribute domain");
        // A domain of the generated np type is only logged, leaving attributeDomain null so the
        // method returns null.
        if (ad instanceof com.quaretec.shr.metadata.objects.generated.np.AttributeDomain) {
            com.quaretec.shr.metadata.objects.generated.np.AttributeDomain obj = (com.quaretec.shr.metadata.objects.generated.np.AttributeDomain) ad;
            _log.warn("LOG_WRONG_ATTRIBUTE_DOMAIN_FOUND", "Attribute Domain with id = {0} cannot be found in old meta", SuggestedCategory.METADATA, new Object[] {obj.getID()});
        } else {
            attributeDomain = (AttributeDomain) ad;
        }

        if (attributeDomain == null) {
            return null;
        }

        final DropdownContents contents = attributeDomain.getDropdownContents();
        if (contents == null) {
            return null;
        }

        return contents.getValuesAndLabelsMatching(new DropdownContentsContextImpl(state, widget), label, DropdownContents.MATCH_OPERATOR_STARTS_WITH_EXACT);
    }

    /**
     * getDropdownContents.<br> Contents
     * @param widget widget
     * @param depVal depVal
     * @param state state
     * @return List[] dropdown contents
     * @throws EpiException e 
     */
    public List[] getDropdownContents(RuntimeFormWidgetInterface widget, List depVal, StateInterface state) throws EpiException {
        return getDropdownContents(widget, depVal, state, null);
    }

    /**
     * getDropdownContents.<br> Contents
     * @param widget widget
     * @param depVal depVal
     * @param state state
     * @param attributeDomain attributeDomain
     * @return List[] dropdown contents
     * @throws EpiException EpiException
     */
    public List[] getDropdownContents(RuntimeFormWidgetInterface widget, List depVal, StateInterface state, AttributeDomain attributeDomain) throws EpiException {
        // An explicitly passed domain wins over the widget's "attribute domain" property, which is
        // read only when no domain is given. With neither, the result is null.
        if (attributeDomain == null && widget != null) {
            final Object ad = widget.getProperty("attribute domain");
            if (ad instanceof com.quaretec.shr.metadata.objects.generated.np.AttributeDomain) {
                com.quaretec.shr.metadata.objects.generated.np.AttributeDomain obj = (com.quaretec.shr.metadata.objects.generated.np.AttributeDomain) ad;
                // As in getAttributeDomainValuesAndLabelsMatching, an np domain is logged and the
                // result is null.
                _log.warn("LOG_WRONG_ATTRIBUTE_DOMAIN_FOUND", "Attribute Domain with id = {0} cannot be found in old meta", SuggestedCategory.METADATA, new Object[] {obj.getID()});
            } else {
                attributeDomain = (AttributeDomain) ad;
            }
        }

        if (attributeDomain == null) {
            return null;
        }

        List[] result = null;
        final DropdownContentsContext ctxt = new DropdownContentsContextImpl(state, widget);

        // Any non-null depVal, even an empty list, selects the hierarchical contents filtered by
        // the dependent values. Only a null depVal selects the flat list.
        if (depVal != null) {
            final HierarchicalDropdownContents contents = attributeDomain.getHierarchicalDropdownContents();
            if (contents == null) {
                return null;
            }

            result = contents.getValuesAndLabels(ctxt, depVal);
        } else {
            final DropdownContents contents = attributeDomain.getDropdownContents();
            if (contents == null) {
                return null;
            }

            result = contents.getValuesAndLabels(ctxt);
        }

        return result;
    }

    /**
     * This will run for the HTTP request that is originating from the date selector
     * 
     * It will extract information from the request to build the dropdown contents
     * for the timezone selector.
     * 
     * The timezone list is loaded from the attribute domain named by the
     * "TZAD" request parameter into a Java array
     * and then converted into a JavaScript array named "tz".
     * 
     * example:
     * 
     * <script type="text/javascript">
     * var tz = new Array();
     * tz[0] = new Array(2);
     * tz[0][0] = "1";
     * tz[0][1] = "(GMT -12:00) International Date Line West";
     * tz[1] = new Array(2);
     * tz[1][0] = "0";
     * tz[1][1] = "(GMT -11:00) Samoa";
     * </script>
     * 
     * @param request the HTTP request
     * @return the script generated or an empty string
     * @throws EpiException e 
     */
    public static String getDatePickerDropdownContents(ServletRequest request) throws EpiException {
        // retrieve the timezone attribute domain that should be used to build the client-side drop down
        final String timezoneAttributeDomain = request.getParameter("TZAD");

        // Without a TZAD parameter or a user locale, the page gets an empty string instead of a
        // script.
        if (timezoneAttributeDomain == null) {
            return "";
        }

        // retrieve the locale info
        String locale = EpnyServiceManagerServer.getInstance().getUserContext().getLocale();

        if (locale == null) {
            return "";
        }

        LocaleInterface eLocale = Metadata.getInstance().getRealLocale(locale);

        // build a context for the dropdown contents interface
        DropdownContentsContext ctxt = new DropdownContentsContextImpl(eLocale);

        // get the timezone attribute domain:
        AttributeDomain attributeDomain = Metadata.getInstance().getAttributeDomain(timezoneAttributeDomain);

        // ask the attribute domain for a dropdown contents
        DropdownContents contents = attributeDomain.getDropdownContents();

        // and extract the data...
        List[] result = contents.getValuesAndLabels(ctxt);

        // Converts the value and label lists into a script that declares the JavaScript variable
        // tz. An unknown TZAD domain name fails before this line, because the domain and its
        // contents are used without null checks.
        final String resHTML = JavaScriptUtil.javaObjectToJavaScriptConstructorInScript("tz", result);
        return resHTML;
    }

    /**
     * Return the filter attribute of a bio.
     * 
     * @param bioTypeName bio type 
     * @param attrName name of the filter attribute
     * @return the attribute type which as to be used to filter the records in the selection tree
     */
    public AttributeType getBioAttributeType(String bioTypeName, String attrName) {
        AttributeType at = null;
        BioType bt = getBioType(bioTypeName);
        if (bt != null) {
            // -1 means the bio type has no attribute of that name. The result is then null, the
            // same as for an unknown bio type.
            int index = bt.getBioDescriptor().getAttributeIndex(attrName);
            if (index == -1) {
                return null;
            }
            at = bt.getBioDescriptor().getAttributeType(index);
        }
        return at;
    }

    /**
     * getBioType
     * @param bioTypeName bioTypeName
     * @return BioType bioType
     */
    public BioType getBioType(String bioTypeName) {
        return Metadata.getInstance().getBioType(bioTypeName);
    }

    /**
     * getBioSorting
     * @param bioSortingName BioSortingName
     * @return BioSorting BioSorting
     */
    public BioSorting getBioSorting(String bioSortingName) {
        return Metadata.getInstance().getBioSorting(bioSortingName);
    }

    /**
     * getQueryForBioSorting.<br> Sample query where = Registration.REG_ID ASC
     * @param bioType bioType
     * @param sortName SortName
     * @return Query SHR query
     */
    public Query getQueryForBioSorting(String bioType, String sortName) {
        // Builds the sort string from the sorting's tuples. For bioType "Registration" with REG_ID
        // descending then NAME ascending, this yields "Registration.REG_ID DESC, Registration.NAME
        // ASC". The sort name must exist and its tuples must be an ArrayList, or this fails.
        BioSorting sorting = getInstance().getBioSorting(sortName);
        StringBuffer sb = new StringBuffer();
        final ArrayList alist = (ArrayList) sorting.getBioSortingTuples();
        for (int i = 0; i < alist.size(); i++) {
            BioSorting.BioSortingElement elem = (BioSorting.BioSortingElement) alist.get(i);
            // A comma goes only between elements, so a sorting with no tuples gives an empty sort
            // string.
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(bioType).append(".").append(elem.getAttributeType().getName());
            sb.append(" ");
            sb.append((elem.isDescending()) ? "DESC" : "ASC");
        }
        Query q = new Query(bioType, null, sb.toString());
        return q;
    }
    
    /**
     * @param formMD formMD
     * @return String
     */
    private String getSpecialFormType(Form formMD) {
        // The first UI handler that declares a special type wins, so the handler order from
        // metadata decides when several do.
        final ArrayList al = Metadata.getInstance().getUiHandlers(formMD.getID());
        if (al != null) {
            for (int i = 0; i < al.size(); i++) {
                UiHandler uih = (UiHandler) al.get(i);
                if (uih.getSpecialFormType() != null) {
                    return uih.getSpecialFormType().getName();
                }
            }
        }
        return null;
    }

    /**
     * @param formMD formMD
     * @param bioType biotype
     * @return String
     */
    public String getPerspective(Form formMD, String bioType) {
        final ArrayList al = Metadata.getInstance().getUiHandlers(formMD.getID());
        if (al != null) {
            for (int i = 0; i < al.size(); i++) {
                UiHandler uih = (UiHandler) al.get(i);
                // Bio type names compare case-insensitively and the first match's perspective is
                // returned. Null entries and handlers without a bio type are skipped.
                if (uih != null && uih.getBioType() != null && uih.getBioType().getName().equalsIgnoreCase(bioType)) {
                    return uih.getPerspective().getName();
                }
            }
        }
        return null;
    }

    /**
     * @return Returns default locale for the application.
     */
    public EpnyLocale getDefaultLocale() {
        return Metadata.getInstance().getDefaultLocale();
    }
}
