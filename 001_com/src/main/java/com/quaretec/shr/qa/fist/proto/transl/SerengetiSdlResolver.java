/*
 * Translates test elements into client simulator script text. Each element is looked up in an XML
 * dictionary that is parsed once from the file named by the fist.dict.sdl system property and
 * queried with XPath expressions built from element names, action types and form attributes.
 * resolve passes an element's JDOM tree to genCslForElem, which reads the dictionary entry's
 * elemActionType and emits either implicit navigation plus UI actions or client simulator actions,
 * filling MessageFormat templates from dictionary Action nodes and the element's attributes. The
 * inner classes build the longer pieces: script arrays from comma lists, form population and
 * validation blocks, list select and filter criteria, and parameter lists taken from ActionParm
 * nodes. State persists between calls: source and target forms carry over between UI elements, and
 * generated variable names stay unique until setIsResolvingScenario(false) clears them.
 */
package com.quaretec.shr.qa.fist.proto.transl;

import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.qa.fist.proto.IFistConstants;
import com.quaretec.shr.qa.fist.proto.ITsdlConstants;
import com.quaretec.shr.qa.fist.proto.tstobj.ITestElem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The resolver directly performs SDL-to-Client Simulator Language translation
 * for Serengeti products using a resolver dictionary loaded from the file
 * named by the fist.dict.sdl system property.
 */
public class SerengetiSdlResolver implements IResolver, ITsdlConstants,
        IFistConstants {
    /**
     * Path read from the fist.dict.sdl system property during doInit and kept after the dictionary
     * has been loaded.
     */
    private String _dictFileName;

    /**
     * Parsed dictionary; every SdlElement, Action, ActionParm and ImplicitNavigations lookup runs
     * an XPath query against this document.
     */
    private Document _sdlDictDoc;

    /**
     * One XPath helper reused for every query on the dictionary document; it is created only after
     * a successful parse.
     */
    private CachedXPathAPI _cachedXPath;

    /**
     * Set only at the end of doInit, so a load that throws leaves it false and a later init call
     * tries again.
     */
    private boolean _initialized = false;

    /**
     * Every script variable name handed out by genUniqueJsVarName, stored with the name as both
     * key and value; only the key's presence is checked. It is cleared only by
     * setIsResolvingScenario(false), so names stay unique across all elements of one scenario.
     */
    private Map _elementScopeVarNames = new HashMap();

    /**
     * Maps a name root such as smtpObj to the most recent name generated from it. It is cleared
     * after each element in genCslForElem, so a later action can only reference a variable
     * declared earlier within the same element.
     */
    private Map _actionScopeVarNames = new HashMap();

    private boolean _isResolvingScenario = false;

    /**
     * Form the script was on before the current UI element; genUiNavigationCsl sets it from the
     * previous target form.
     */
    private FormInfo _srcFormInfo;

    /**
     * Form the current UI element acts on, built from the dictionary SdlElement attributes. It is
     * null until the first UI element is translated, and genUiNavigationCsl uses that null to
     * detect the first element.
     */
    private FormInfo _targetFormInfo;

    /**
     * FormInfo of the dictionary Action node currently being translated. It is replaced on each
     * pass of genUiActionSequenceCsl, and the form populators, validators and
     * getActionStepTargetForm read it, so they must run inside that pass.
     */
    private FormInfo _actionFormInfo;

    /**
     * Loads the dictionary at construction. If the property is unset, FileInputStream receives
     * null and throws; a missing or malformed file also makes the constructor throw.
     */
    public SerengetiSdlResolver() throws Exception {
        init();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.qa.fist.proto.transl.IResolver#resolve(com.quaretec.shr.qa.fist.proto.tstobj.ITestElem)
     */
    public void resolve(ITestElem te) throws Exception {
        // Stores the translated script on the test element; the return value of genCslForElem is
        // never null, only possibly empty.
        te.setCslPayload(genCslForElem(te.getXmlElement()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.qa.fist.proto.transl.IResolver#setIsResolvingScenario(boolean)
     */
    public void setIsResolvingScenario(boolean b) {
        // Ending a scenario with false forgets all element-scope names, so numbering in the next
        // scenario starts again from the bare root. Source and target form info are not touched
        // here.
        _isResolvingScenario = b;
        if (!b) {
            _elementScopeVarNames.clear();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaretec.shr.qa.fist.proto.transl.IResolver#getIsResolvingScenario()
     */
    public boolean getIsResolvingScenario() {
        return _isResolvingScenario;
    }

    /**
     * Synchronized method to initialize this resolver, so that the
     * initialization does not occur more than once.
     * @throws Exception
     */
    protected synchronized void init() throws Exception {
        // Synchronized on the instance, so concurrent callers run doInit one at a time; the flag
        // check inside then makes every call after the first successful one a no-op.
        doInit();
    }

    /**
     * Initialize this resolver. Loads resolver dictionary into memory.
     * @throws FileNotFoundException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws TransformerConfigurationException
     * @throws TransformerException
     * @throws IOException
     */
    protected void doInit() throws FileNotFoundException,
            ParserConfigurationException, SAXException,
            TransformerConfigurationException, TransformerException, IOException {
        // Guard that makes a repeated init skip the file read and the parse.
        if (!_initialized) {
            _dictFileName = System.getProperty("fist.dict.sdl");
            InputSource in = new InputSource(new FileInputStream(_dictFileName));
            DocumentBuilderFactory dfactory = DocumentBuilderFactory
                    .newInstance();
            // Namespace awareness is switched on before the builder is created, because factory
            // settings only affect builders made afterwards.
            dfactory.setNamespaceAware(true);
            // do not resolve external entities from the dictionary
            dfactory.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            dfactory.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            // Any parse error propagates as SAXException or IOException, and _initialized stays
            // false.
            _sdlDictDoc = dfactory.newDocumentBuilder().parse(in);
            // The XPath helper is created after the document exists and is used for every later
            // query.
            _cachedXPath = new CachedXPathAPI();
            _initialized = true;
        }
    }

    /**
     * @param testElem
     * @return the CSL generated for the element
     * @throws Exception
     */
    private String genCslForElem(Element testElem) throws Exception {
        //      look up the element using its name and its action
        //      type (e.g., UI_ACTION), then generate the CSL for each action
        StringBuffer csl = new StringBuffer();
        String s = null;

        //      gather action information for this element name
        NodeList actionNodes = getSdlActionNodes(testElem.getName());
        // getSdlElementNode returns the first SdlElement whose name attribute matches, or null. A
        // name absent from the dictionary therefore causes a NullPointerException at the attribute
        // lookup below, as does an entry without an elemActionType attribute.
        Node dictElemNode = getSdlElementNode(testElem.getName());
        dictElemNode.getAttributes();
        // elemActionType chooses the translation path; a value not handled below yields an empty
        // string.
        String elemActionType = dictElemNode.getAttributes().getNamedItem(
                "elemActionType").getNodeValue();

        // generate navigation CSL
        // generate action CSL
        if (elemActionType.equals("UI_ACTION")) {
            s = genUiNavigationCsl(testElem);
            if (s != null) csl.append(s);
            s = genUiActionCsl(testElem);
            if (s != null) csl.append(s);
        } else if (elemActionType.equals("CLIENT_SIM_ACTION")) {
            // Reuses the Action nodes already fetched above instead of querying the dictionary
            // again.
            csl.append(genClientSimActionCsl(testElem, actionNodes));
        } else if (elemActionType.equals("SVR_ACTION")) {
            // add server action logic here
        }
        //     after the elment has been translated flush the action scoped
        //     variable name map
        _actionScopeVarNames.clear();
        return csl.toString();
    }

    /**
     * Advances the source and target forms by one step and returns the script for moving between
     * them. It returns null when no implicit navigation applies or when the matching navigation
     * actions produce no text.
     */
    private String genUiNavigationCsl(Element testElem) throws Exception {
        Node dictElem = getSdlElementNode(testElem.getName());
        NamedNodeMap elemAttrs = dictElem.getAttributes();

        //     if target form info reference is null then the SDL
        //     action is the first in a scenario; set both the source
        //     and target forms to the form referenced in the SDL
        if (getTargetFormInfo() == null) {
            // Two separate FormInfo objects are built from the same attributes, so the first
            // element navigates from its own form to itself.
            setSrcFormInfo(new FormInfo(elemAttrs));
            setTargetFormInfo(new FormInfo(elemAttrs));
        }
        //     if not set the source form to the previous action's
        //     target form and the target form to SDL form
        else {
            // The previous target becomes the new source, so consecutive UI elements chain their
            // navigation through the forms they name.
            setSrcFormInfo(getTargetFormInfo());
            setTargetFormInfo(new FormInfo(elemAttrs));
        }

        // Null when either form has neither a bio class nor a special form type; an empty NodeList
        // is also possible, and genUiActionSequenceCsl turns that into null.
        NodeList navActions = getImplicitNavActionNodes();

        if (navActions != null) return genUiActionSequenceCsl(testElem,
                navActions);
        return null;
    }

    /**
     * @param testElem
     * @return the CSL for the element's UI actions, or null if there is none
     */
    private String genUiActionCsl(Element testElem) throws Exception {
        // Every Action child of the element's dictionary entry, in document order; the actions run
        // in that order.
        NodeList formActions = getSdlActionNodes(testElem.getName());
        return genUiActionSequenceCsl(testElem, formActions);
    }

    /**
     * Emits script for each dictionary Action node in turn, choosing a template by the node's
     * actionType. Slot, tab and widget values come from the node's own attributes, while user
     * values come from the test element. It returns null instead of an empty string when nothing
     * was produced, and unknown action types add nothing.
     */
    private String genUiActionSequenceCsl(Element testElem, NodeList actions)
            throws Exception {
        Node actionNode = null;
        NamedNodeMap actionAttrs = null;
        String actionType = null;
        Object[] args = null;
        String formSlotId = null;
        String tabIdx = null;
        String widgetId = null;
        StringBuffer cslBuff = new StringBuffer();
        String csl = null;

        for (int i = 0; i < actions.getLength(); i++) {
            actionNode = actions.item(i);
            actionAttrs = actionNode.getAttributes();

            // The new action form info must be set before any branch runs, because
            // getActionStepTargetForm and the inner populators and validators read it rather than
            // taking parameters.
            setActionFormInfo(new FormInfo(actionAttrs));

            formSlotId = getActionFormInfo().getFormSlotId();
            tabIdx = getActionFormInfo().getTabIdx();
            // For the simple click templates the arguments are fixed at {0}=form slot, {1}=widget
            // id, {2}=tab index.
            widgetId = getActionFormInfo().getWidgetId();

            //     1. generate the concrete UI action CSL based on the action type
            actionType = actionAttrs.getNamedItem("actionType").getNodeValue();

            if (actionType.equals("doLogin")) {
                // Login credentials come from the test element's userId and password attributes;
                // JDOM returns null for a missing attribute, so both must be present.
                String userId = testElem.getAttribute("userId").getValue();
                String userPasswd = testElem.getAttribute("password")
                        .getValue();
                args = new Object[]{userId, userPasswd};
                cslBuff.append(TEMPL_USER_LOGIN.format(args));
            } else if (actionType.equals("logGolden")) {
                // argValue is a literal stored on the dictionary Action node, not a value from the
                // test element.
                String arg = actionAttrs.getNamedItem("argValue").getNodeValue();
                args = new Object[]{arg};
                cslBuff.append(TEMPL_LOG_GOLDEN.format(args));
            } else if (actionType.equals("clickMenu")) {
                args = new Object[]{formSlotId, widgetId, tabIdx};
                cslBuff.append(TEMPL_CLICK_MENU.format(args));
            } else if (actionType.equals("logGolden")) {
                String arg = actionAttrs.getNamedItem("argValue").getNodeValue();
                args = new Object[]{arg};
                cslBuff.append(TEMPL_LOG_GOLDEN.format(args));
            } else if (actionType.equals("waitHere")) {
                // The wait argument also comes from argValue on the dictionary Action node.
                String arg = actionAttrs.getNamedItem("argValue").getNodeValue();
                args = new Object[]{arg};
                cslBuff.append(TEMPL_WAIT_HERE.format(args));
            } else if (actionType.equals("clickMenuItem")) {
                args = new Object[]{formSlotId, widgetId, tabIdx};
                cslBuff.append(TEMPL_CLICK_MENU_ITEM.format(args));
            } else if (actionType.equals("setFormValues")) {
                // **** SEQUENCE FOR SETTING FORM VALUES
                //
                //     1. Get the current action step's target form using action step
                //     subform, from dict-subform reference, and formSlot info
                Form f = getActionStepTargetForm();

                //     2. get the form type. for normal forms populate the form by
                //     looking up each form widget using the form element attribute
                List inputAttrs = testElem.getAttributes();

                // Only normal forms produce population script; every other form type adds nothing
                // for this action.
                if (f.getFormType().isNormalForm()) {
                    //     determine how to populate this form ..
                    NormalFormPopulator nfp = new NormalFormPopulator(f,
                            inputAttrs);
                    nfp.genFormPopulation();
                    // getScript returns null when no attribute matched a supported widget, so
                    // nothing is appended.
                    if (nfp.getScript() != null) cslBuff.append(nfp.getScript());
                } else if (f.getFormType().isLinkedItemsForm()
                        || f.getFormType().isToolbarForm()) {
                    // **** FIXME: implement linked items and toolbar
                }
            } else if (actionType.equals("clickButton")) {
                args = new Object[]{formSlotId, widgetId, tabIdx};
                cslBuff.append(TEMPL_CLICK_BUTTON.format(args));
            } else if (actionType.equals("clickWidgetButton")) {
                args = new Object[]{formSlotId, widgetId, tabIdx};
                cslBuff.append(TEMPL_CLICK_WIDG_BUTTON.format(args));
            } else if (actionType.equals("validateUserLoggedIn")) {
                args = new Object[]{formSlotId, widgetId, tabIdx};
                // A logged-in check is expressed as a test that the named form element exists.
                cslBuff.append(TEMPL_VAL_FORM_ELEM_EXISTS.format(args));
            } else if (actionType.equals("validateForm")) {
                // get form for current action step
                Form f = getActionStepTargetForm();

                // lookup sdl attributes and data types
                List validationAttrs = testElem.getAttributes();

                // generate val script
                String validationScript = null;

                if (f.getFormType().isNormalForm()) {
                    // create a form validator and generate java script
                    NormalFormValidator nfv = new NormalFormValidator(f,
                            validationAttrs);
                    // Returns null when no attribute matched a text or text-area widget, so
                    // validationScript stays null and nothing is appended.
                    validationScript = nfv.genValidation();
                } else if (f.getFormType().isListForm()) {
                    // The list validator receives the current action's form info, not the
                    // resolver's target form info, so its slot and tab come from this Action node.
                    ListFormValidator lfv = new ListFormValidator(
                            getActionStepTargetForm(), getActionFormInfo(),
                            testElem, actionAttrs);
                    validationScript = lfv.genValidation();
                } else if (f.getFormType().isLinkedItemsForm()
                        || f.getFormType().isToolbarForm()) {
                    // implement linked item and special form validation
                }

                if (validationScript != null) cslBuff.append(validationScript);

            } else if (actionType.equals("clickLinkItemInList")) {
                //     list select
                //     get the current action step's target form using action step
                //     subform, from dict-subform reference, and formSlot info
                //     determine the list column to map the primary search key to
                //     determine list order for sub-form field attributes
                //     generate list criterion and list select
                Form f = getActionStepTargetForm();
                // The criterion computes the primary search key column and value, plus optional
                // extra column/value arrays, from the test element's attributes.
                ListSelectCriterion lsc = new ListSelectCriterion();
                args = lsc.genListSelCriterionArray(formSlotId, tabIdx, f,
                        testElem, actionAttrs);

                // Both array declarations are appended before the click call so the variables
                // exist when it runs; they are appended even with a single criterion, and then
                // only the by-values template refers to them.
                cslBuff.append(lsc.getColumnArrayCsl());
                cslBuff.append(lsc.getValueArrayCsl());
                MessageFormat template = null;
                // Extra column/value pairs beyond the primary search key switch the call to the
                // multi-value template, which takes six arguments instead of four.
                if (lsc.hasMultipleSelectCriterion()) {
                    template = TEMPL_CLICK_LIST_ITEM_BY_VALUES;
                } else {
                    template = TEMPL_CLICK_LIST_ITEM_BY_VALUE;
                }

                cslBuff.append(template.format(args));
            } else if (actionType.equals("selCheckBoxAttr")) {
                // put a method call here to grab contents of check box and put
                // it into real XML doc
                SdlActionParmConverter apConv = new SdlActionParmConverter(
                        testElem, actionType, null);
                apConv.convertActionParms();
            } else if (actionType.equals("clickListSelectionWidget")) {
                // get the current action step's target form using dict-subform reference
                // and formSlot info
                Form f = getActionStepTargetForm();
                // Every clickListSelectionWidget action must carry a selWidgetType attribute; a
                // missing one throws here.
                String selWidgetType = actionAttrs
                        .getNamedItem("selWidgetType").getNodeValue();
                ListSelectCriterion lsc = new ListSelectCriterion();
                MessageFormat template = null;
                args = lsc.genListSelCriterionArray(formSlotId, tabIdx, f,
                        testElem, actionAttrs);
                // These arrays are appended before the widget type is examined, so they stay in
                // the output even for the branches that replace args or skip the action.
                cslBuff.append(lsc.getColumnArrayCsl());
                cslBuff.append(lsc.getValueArrayCsl());
                // determine the list column to map the primary search key to
                // determine list order for sub-form field attributes
                // generate list criterion and list select
                if (selWidgetType.equals("singleSelCheckIcon")) {
                    if (lsc.hasMultipleSelectCriterion()) {
                        template = TEMPL_LIST_SEL_ITEM_ICON_BY_VALUES;
                    } else {
                        template = TEMPL_LIST_SEL_ITEM_ICON_BY_VALUE;
                    }
                } else if (selWidgetType.equals("singleSelCheckBox")) {
                    if (lsc.hasMultipleSelectCriterion()) {
                        template = TEMPL_LIST_CHECK_ROW_CHECK_BOX_BY_VALUES;
                    } else {
                        template = TEMPL_LIST_CHECK_ROW_CHECK_BOX_BY_VALUE;
                    }
                } else if (selWidgetType.equals("selectAllCheckBox")) {
                    // Select-all needs only the slot and tab, so the criterion arguments computed
                    // above are discarded.
                    args = new Object[]{formSlotId, tabIdx};
                    template = TEMPL_LIST_CHECK_SELECT_ALL;
                } else if (selWidgetType.equals("insertMailTemplIcon")) {
                    if (lsc.hasMultipleSelectCriterion()) {
                        template = TEMPL_LIST_CLICK_INSERT_EMAIL_TEMPL_BY_VALUES;
                    } else {
                        template = TEMPL_LIST_CLICK_INSERT_EMAIL_TEMPL_BY_VALUE;
                    }
                } else if (selWidgetType.equals("viewDetailIcon")) {
                    // Icon widgets need the icon's list column as well, so a second criterion is
                    // built from the form widget named view_detail. Its arrays get new unique
                    // names such as columnIdx2 and are appended next to the first pair.
                    IconizedListSelectCriterion ilsc = new IconizedListSelectCriterion(
                            "view_detail");
                    args = ilsc.genListSelCriterionArray(formSlotId, tabIdx, f,
                            testElem, actionAttrs);
                    cslBuff.append(ilsc.getColumnArrayCsl());
                    cslBuff.append(ilsc.getValueArrayCsl());
                    if (ilsc.hasMultipleSelectCriterion()) {
                        template = TEMPL_LIST_CLICK_VIEW_DETAIL_ICON_BY_VALUES;
                    } else {
                        template = TEMPL_LIST_CLICK_VIEW_DETAIL_ICON_BY_VALUE;
                    }
                } else if (selWidgetType.equals("viewDetailInSubformIcon")) {
                    // Same as the view-detail case, but the icon column comes from the widget
                    // named view_detail_in_subform; the two cases share templates.
                    IconizedListSelectCriterion ilsc = new IconizedListSelectCriterion(
                            "view_detail_in_subform");
                    args = ilsc.genListSelCriterionArray(formSlotId, tabIdx, f,
                            testElem, actionAttrs);
                    cslBuff.append(ilsc.getColumnArrayCsl());
                    cslBuff.append(ilsc.getValueArrayCsl());
                    if (ilsc.hasMultipleSelectCriterion()) {
                        template = TEMPL_LIST_CLICK_VIEW_DETAIL_ICON_BY_VALUES;
                    } else {
                        template = TEMPL_LIST_CLICK_VIEW_DETAIL_ICON_BY_VALUE;
                    }
                } else {
                    // unknown selection widget type: skip this action
                    continue;
                }

                cslBuff.append(template.format(args));
            } else if (actionType.equals("setListFilterValues")) {
                //     list filter
                //     get the current action step's target form using action step
                //     subform, from dict-subform reference, and formSlot info
                Form f = getActionStepTargetForm();

                //     lookup field names using dict-subform reference to search form
                //     get data types for corresponding field names in default form
                //     determine list order for field attributes
                //     generate list criterion and list filter
                ListFilterCriterion lfc = new ListFilterCriterion();
                args = lfc.genListFilterCriterionArray(formSlotId, tabIdx, f,
                        testElem, actionAttrs);

                // The three arrays and the filter call are emitted only when at least one
                // attribute resolved to a search widget; otherwise this action adds nothing,
                // although variable names were still reserved.
                if (lfc.hasSelectionCriterion()) {
                    cslBuff.append(lfc.getWidgetTypeArrayCsl());
                    cslBuff.append(lfc.getWidgetNameArrayCsl());
                    cslBuff.append(lfc.getWidgetValArrayCsl());
                    cslBuff.append(TEMPL_LIST_FILTER_BY_VALUES.format(args));
                }
            } else if (actionType.equals("clickListFilterIcon")) {
                args = new Object[]{formSlotId, tabIdx};
                cslBuff.append(TEMPL_CLICK_LIST_FILTER_ICON.format(args));
            } else if (actionType.equals("toggleHtmlEditor")) {
                // argValue on the dictionary Action node supplies the toggle value, passed as
                // template argument {2}.
                String toggleVal = actionAttrs.getNamedItem("argValue")
                        .getNodeValue();
                args = new Object[]{formSlotId, tabIdx, toggleVal};
                cslBuff.append(TEMPL_TOGGLE_HTML_EDITOR_WIDG.format(args));
            }
        }

        // Null rather than an empty string lets callers test for "no output" and skip appending.
        if (cslBuff.length() > 0) csl = cslBuff.toString();

        return csl;
    }

    /**
     * Emits script for each client simulator Action node of the element. Init actions declare a
     * fresh object variable, and the later send and validate actions pick that variable up through
     * the action-scope map, so an init must come earlier in the same element. Unknown action types
     * add nothing, and an empty string is returned when no action produced text.
     */
    private String genClientSimActionCsl(Element testElem, NodeList actions)
            throws Exception {
        Node actionNode = null;
        NamedNodeMap actionAttrs = null;
        String actionType = null;
        Object[] args = null;
        StringBuffer csl = new StringBuffer();

        for (int i = 0; i < actions.getLength(); i++) {
            actionNode = actions.item(i);
            actionAttrs = actionNode.getAttributes();
            //     1. client action type lookup
            actionType = actionAttrs.getNamedItem("actionType").getNodeValue();

            if (actionType.equals("smtpInit")) {
                // Declares the SMTP object variable and records it as the latest smtpObj, which a
                // later smtpSend in this element will reference.
                String smtpObjVar = genUniqueJsVarName("smtpObj");

                // pre-process the smpt init parms for possible array values
                Map arrayParms = new HashMap();
                arrayParms.put("attachments", null);
                SdlActionParmConverter apConv = new SdlActionParmConverter(
                        testElem, actionType, arrayParms);
                apConv.convertActionParms();
                String arrayCsl = apConv.getArrayParmCsl();
                // Array declarations must come before the init call that names them.
                csl.append(arrayCsl);

                Object[] parms = apConv.getActionParmValues();

                // Template layout is {0}=object variable followed by the ActionParm values in
                // dictionary order; with three parameters, args has four slots and the parameters
                // fill 1 to 3.
                args = new Object[parms.length + 1];

                args[0] = smtpObjVar;
                for (int j = 0; j < parms.length; j++) {
                    args[j + 1] = parms[j];
                }

                csl.append(TEMPL_SMTP_OBJ_INIT.format(args));
            } else if (actionType.equals("smtpSend")) {
                // Null when no smtpInit ran earlier in this element; MessageFormat then writes the
                // text null in place of the variable.
                String smtpObjVar = getLatestActionVarRef("smtpObj");
                String smtpSentVar = genUniqueJsVarName("smtpMsgSent");

                SdlActionParmConverter apConv = new SdlActionParmConverter(
                        testElem, actionType, null);
                apConv.convertActionParms();
                Object[] parms = apConv.getActionParmValues();

                // Layout is {0}=sent-flag variable, {1}=SMTP object variable, then the parameters
                // from index 2 onwards.
                args = new Object[parms.length + 2];

                args[0] = smtpSentVar;
                args[1] = smtpObjVar;
                for (int j = 0; j < parms.length; j++) {
                    args[j + 2] = parms[j];
                }

                csl.append(TEMPL_SMTP_SEND.format(args));
            } else if (actionType.equals("pop3Init")) {
                // Declares the POP3 object variable that a later pop3ValidateMsg in the same
                // element references.
                String pop3ObjRef = genUniqueJsVarName("pop3Obj");
                SdlActionParmConverter apConv = new SdlActionParmConverter(
                        testElem, actionType, null);
                apConv.convertActionParms();

                Object[] parms = apConv.getActionParmValues();
                args = new Object[parms.length + 1];

                args[0] = pop3ObjRef;
                for (int j = 0; j < parms.length; j++) {
                    args[j + 1] = parms[j];
                }

                csl.append(TEMPL_POP3_INIT.format(args));
            } else if (actionType.equals("pop3ValidateMsg")) {
                // Null if no pop3Init ran earlier in this element, with the same null-text effect
                // as for smtpSend.
                String pop3ObjRef = getLatestActionVarRef("pop3Obj");
                String isPop3MsgValidRef = genUniqueJsVarName("isPop3MsgValid");

                // pre-process the pop3 validation parms for possible array values
                Map arrayParms = new HashMap();
                arrayParms.put("toAddr", null);
                arrayParms.put("ccAddr", null);
                arrayParms.put("attachments", null);
                SdlActionParmConverter apConv = new SdlActionParmConverter(
                        testElem, actionType, arrayParms);
                apConv.convertActionParms();
                String arrayCsl = apConv.getArrayParmCsl();
                if (arrayCsl.length() > 0) csl.append(arrayCsl);

                args = new Object[2];
                args[0] = isPop3MsgValidRef;
                args[1] = pop3ObjRef;
                // Validation is emitted as three templates: a declaration with {0}=validity
                // variable and {1}=POP3 object, a body filled directly from the parameter values,
                // and a test of the validity variable.
                csl.append(TEMPL_POP3_VALIDATE_MSG_DECL.format(args));

                Object[] parms = apConv.getActionParmValues();
                // The body template is filled with the parameter array itself, so its placeholders
                // {0}, {1} and so on follow ActionParm order in the dictionary.
                csl.append(TEMPL_POP3_VALIDATE_MSG_BODY.format(parms));

                args = new Object[]{isPop3MsgValidRef};
                csl.append(TEMPL_POP3_VALIDATE_MSG_TST.format(args));
            }
        }

        return csl.toString();
    }

    /**
     * @return the implicit navigation Action nodes from the source form to
     * the target form, or null if either form has neither a bio class
     * nor a special form type
     * @throws IOException
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws FileNotFoundException 
     */
    private NodeList getImplicitNavActionNodes()
            throws FileNotFoundException, ParserConfigurationException,
            SAXException, TransformerConfigurationException,
            TransformerException, IOException {
        // Target and source each use their bio class if present, otherwise their special form
        // type, together with the perspective. An example with made-up values: target bio class A
        // in perspective p, and source special type B in perspective q, give
        // //ImplicitNavigations/Target[@bioClassName="A"][@perspective="p"]/Source[@specialFormType="B"][@perspective="q"]/Action.
        String bioClassName = getTargetFormInfo().getBioClassName();
        String sftName = getTargetFormInfo().getSpecialFormTypeName();
        String perspective = getTargetFormInfo().getPerspective();
        NodeList nl = null;
        StringBuffer formExpr = new StringBuffer();

        formExpr.append("//ImplicitNavigations/Target[@");

        // Values are placed between double quotes without escaping, so a value containing a double
        // quote produces an invalid expression; a null perspective becomes the literal text null.
        if (bioClassName != null) {
            formExpr.append("bioClassName=\"");
            formExpr.append(bioClassName);
        } else if (sftName != null) {
            formExpr.append("specialFormType=\"");
            formExpr.append(sftName);
        } else {
            // Returns before any query, so callers get null rather than an empty list.
            return null;
        }

        formExpr.append("\"][@perspective=\"");
        formExpr.append(perspective);
        formExpr.append("\"]");

        bioClassName = getSrcFormInfo().getBioClassName();
        sftName = getSrcFormInfo().getSpecialFormTypeName();
        perspective = getSrcFormInfo().getPerspective();

        formExpr.append("/Source[@");

        if (bioClassName != null) {
            formExpr.append("bioClassName=\"");
            formExpr.append(bioClassName);
        } else if (sftName != null) {
            formExpr.append("specialFormType=\"");
            formExpr.append(sftName);
        } else {
            return null;
        }

        formExpr.append("\"][@perspective=\"");
        formExpr.append(perspective);
        formExpr.append("\"]/Action");

        // Yields the Action nodes under the matching Source in document order; no match gives an
        // empty list.
        nl = _cachedXPath.selectNodeList(_sdlDictDoc, formExpr.toString());
        return nl;
    }

    /**
     * @param sdlElementName
     * @return the Action nodes defined for this element
     * @throws IOException
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws FileNotFoundException 
     */
    private NodeList getSdlActionNodes(String sdlElementName)
            throws FileNotFoundException, ParserConfigurationException,
            SAXException, TransformerConfigurationException,
            TransformerException, IOException {
        NodeList nl = null;
        StringBuffer expr = new StringBuffer();

        // The // prefix matches SdlElement entries at any depth, and entries sharing a name
        // contribute all of their Action children.
        expr.append("//SdlElement[@name=\"");
        expr.append(sdlElementName);
        expr.append("\"]");
        expr.append("/Action");

        nl = _cachedXPath.selectNodeList(_sdlDictDoc, expr.toString());

        return nl;
    }

    /**
     * @param sdlElementName
     * @param actionType
     * @return the ActionParm nodes of the element's action of the given type
     */
    private NodeList getSdlActionParmNodes(String sdlElementName,
            String actionType) throws FileNotFoundException,
            ParserConfigurationException, SAXException,
            TransformerConfigurationException, TransformerException,
            IOException {
        NodeList nl = null;
        StringBuffer expr = new StringBuffer();

        expr.append("//SdlElement[@name=\"");
        expr.append(sdlElementName);
        expr.append("\"]");
        expr.append("/Action[@actionType=\"");
        expr.append(actionType);
        expr.append("\"]");
        expr.append("/ActionParm");

        nl = _cachedXPath.selectNodeList(_sdlDictDoc, expr.toString());

        return nl;
    }

    /**
     * @param sdlElementName
     * @return the dictionary SdlElement node with the given name
     * @throws TransformerException
     */
    private Node getSdlElementNode(String sdlElementName)
            throws TransformerException {
        Node n = null;
        StringBuffer expr = new StringBuffer();

        expr.append("//SdlElement[@name=\"");
        expr.append(sdlElementName);
        expr.append("\"]");

        n = _cachedXPath.selectSingleNode(_sdlDictDoc, expr.toString());

        return n;
    }

    /**
     * Turns one comma-separated value string into script that declares an array variable and fills
     * it. The variable name is chosen during generation and recorded in the resolver's maps, so a
     * generator is used once, calling genArrayParmCsl before asking for the name or the script.
     */
    private abstract class BaseArrayParmGenerator {
        /**
         * Raw comma-separated values; may be null or empty, which yields only a declaration.
         */
        protected String _arrayParms;

        /**
         * Root for the generated variable name; the same text is the action-scope key under which
         * that name is recorded.
         */
        protected String _parmName;

        protected String _arrayParmVarName;

        protected StringBuffer _arrayParmCsl = new StringBuffer();

        public BaseArrayParmGenerator(String parmName, String arrayParms) {
            _parmName = parmName;
            _arrayParms = arrayParms;
        }

        /**
         * Returns the name chosen by the last generation whatever the argument; it is null if no
         * generation has run.
         */
        public String getArrayParmVarName(String parmName) {
            return _arrayParmVarName;
        }

        public String getArrayParmCsl() {
            return _arrayParmCsl.toString();
        }

        /**
         * Each call appends to the accumulated script and reserves a further variable name.
         */
        public String genArrayParmCsl() {
            return doGenArrayParmCsl();
        }

        final protected void setArrayParmVarName(String varName) {
            _arrayParmVarName = varName;
        }

        abstract protected String doGenArrayParmCsl();
    }

    private class JScriptArrayParmGenerator extends BaseArrayParmGenerator {
        public JScriptArrayParmGenerator(String parmName, String arrayParms) {
            super(parmName, arrayParms);
        }

        /**
         * Example: root valueIdx with values "3,5" and no earlier valueIdx in the scenario
         * declares valueIdx, then fills index 0 with 3 and index 1 with 5. StringTokenizer drops
         * empty tokens, so "3,,5" and a trailing comma still give two elements, and spaces around
         * values are kept.
         */
        protected String doGenArrayParmCsl() {
            int elemCounter = 0;
            String token = null;
            // genUniqueJsVarName also records this name as the latest for the root, which
            // SdlActionParmConverter reads back through getLatestActionVarRef.
            String arrayVarName = SerengetiSdlResolver.this
                    .genUniqueJsVarName(_parmName);
            setArrayParmVarName(arrayVarName);
            Object[] declareArgs = new Object[]{arrayVarName};
            _arrayParmCsl.append(TEMPL_JSCRIPT_ARRAY_VAR_DECLARE
                    .format(declareArgs));

            if (_arrayParms != null && _arrayParms.length() > 0) {
                StringTokenizer st = new StringTokenizer(_arrayParms, ",");

                while (st.hasMoreTokens()) {
                    token = st.nextToken();
                    Object[] initArgs = {arrayVarName, new Integer(elemCounter),
                            token};
                    _arrayParmCsl.append(TEMPL_JSCRIPT_ARRAY_VAR_INIT
                            .format(initArgs));
                    elemCounter++;
                }
                elemCounter = 0;
            }
            return _arrayParmCsl.toString();
        }
    }

    /**
     * Wraps each comma-separated token in double quotes inside a script array literal: "a,b"
     * becomes new Array(["a","b"]), and an empty string becomes new Array([]). Token text is not
     * escaped.
     */
    private String quoteStringArrayInitialization(String parmValue) {
        StringTokenizer st = new StringTokenizer(parmValue, ",");
        StringBuffer sb = new StringBuffer();
        sb.append("new Array([");
        while (st.hasMoreTokens()) {
            sb.append("\"");
            sb.append(st.nextToken());
            sb.append("\"");
            if (st.hasMoreTokens()) sb.append(",");
        }
        sb.append("])");
        return sb.toString();
    }

    /**
     * @return a variable name built from the root that is unique within
     * the element scope
     */
    private String genUniqueJsVarName(String varNameRoot) {
        // Tries the bare root first, then appends 2, 3 and so on until the name is unused in
        // element scope. For example, the third smtpObj request in a scenario yields smtpObj, then
        // smtpObj2, then smtpObj3; there is never a suffix 1.
        StringBuffer var = new StringBuffer(varNameRoot);
        int rootLength = varNameRoot.length();
        Object o = null;
        int i = 1;

        while ((o = _elementScopeVarNames.get(var.toString())) != null) {
            // Truncating back to the root before appending keeps suffixes from piling up, so the
            // candidate becomes root3 rather than root23.
            var.setLength(rootLength);
            i++;
            var.append(i);
        }

        String v = var.toString();
        // Reserved for the rest of the scenario, and also stored as the latest name for this root
        // until the current element is finished.
        _elementScopeVarNames.put(v, v);
        _actionScopeVarNames.put(varNameRoot, v);

        return v;
    }

    /**
     * @param key
     * @param value
     */
    private void setLatestActionVarRef(String key, String value) {
        _actionScopeVarNames.put(key, value);
    }

    /**
     * @param key
     */
    private String getLatestActionVarRef(String key) {
        // Null when no name was generated for this key since the action-scope map was last
        // cleared.
        return (String) _actionScopeVarNames.get(key);
    }

    /**
     * @return FormInfo
     */
    private FormInfo getActionFormInfo() {
        return _actionFormInfo;
    }

    /**
     * @param fi
     */
    private void setActionFormInfo(FormInfo fi) {
        _actionFormInfo = fi;
    }

    /**
     * @return FormInfo
     */
    private FormInfo getSrcFormInfo() {
        return _srcFormInfo;
    }

    /**
     * @param fi
     */
    private void setSrcFormInfo(FormInfo fi) {
        _srcFormInfo = fi;
    }

    /**
     * @return FormInfo
     */
    private FormInfo getTargetFormInfo() {
        return _targetFormInfo;
    }

    /**
     * @param fi
     */
    private void setTargetFormInfo(FormInfo fi) {
        _targetFormInfo = fi;
    }

    /**
     * Resolves the metadata form for the current Action node: its bio class takes priority and is
     * looked up by perspective; otherwise its special form type is used. It returns null when the
     * action names neither, and callers in this class do not check for that.
     */
    private Form getActionStepTargetForm() {
        Form f = null;

        if (getActionFormInfo().getBioClassName() != null) {
            f = SerengetiMdQueryHelper.getForm(getActionFormInfo()
                    .getBioClassName(), getActionFormInfo().getPerspective());
        } else if (getActionFormInfo().getSpecialFormTypeName() != null) {
            f = SerengetiMdQueryHelper.getSpecialForm(getActionFormInfo()
                    .getSpecialFormTypeName(), getActionFormInfo()
                    .getPerspective());
        }

        return f;
    }

    /**
     * Template-method base for form validation script. genValidation runs the subclass's
     * doGenValidation, which lazily creates the header and body and sets _hasFormValidations;
     * getScript then adds a tail that uses the same exception variable as the header. It returns
     * null when no validation step was produced.
     */
    private abstract class FormValidator {
        protected Form _targetForm;

        protected List _attrs;

        protected String _script;

        protected String _header;

        /**
         * Stays null until the first validation step creates it, so the body is only safe to read
         * once _hasFormValidations is true.
         */
        protected StringBuffer _body;

        protected String _tail;

        protected boolean _hasFormValidations = false;

        /**
         * One unique variable per form validation, referenced by the header, every step and the
         * tail, so they must all come from the same validator.
         */
        protected String _valExceptionVar;

        protected String _isValidatingVar;

        public FormValidator(Form targetForm, List sdlAttrs) {
            _targetForm = targetForm;
            _attrs = sdlAttrs;
        }

        public String genValidation() {
            doGenValidation();
            return getScript();
        }

        abstract protected void doGenValidation();

        protected boolean hasFormValidations() {
            return _hasFormValidations;
        }

        protected String getFormValidationHeader() {
            return _header;
        }

        protected String getFormValidationBody() {
            return _body.toString();
        }

        protected String getFormValidationTail() {
            return _tail;
        }

        protected void genFormValidationHead(String formName) {
            // Allocating the exception variable here is why the header must be generated before
            // any step or the tail formats it.
            _valExceptionVar = SerengetiSdlResolver.this
                    .genUniqueJsVarName("validationException");
            Object[] args = new Object[2];
            args[0] = _valExceptionVar;
            args[1] = formName;

            _header = TEMPL_FORM_VALIDATION_HEAD.format(args);
        }

        protected void genFormValidationTail() {
            Object[] args = new Object[]{_valExceptionVar};
            _tail = TEMPL_FORM_VALIDATION_TAIL.format(args);
        }

        protected String getScript() {
            String script = null;
            // The tail is built only when validations exist, which guarantees the header has
            // already set the exception variable it formats.
            if (hasFormValidations()) {
                StringBuffer sb = new StringBuffer();
                sb.append(_header);
                sb.append(_body);
                genFormValidationTail();
                sb.append(_tail);
                script = sb.toString();
            }

            return script;
        }
    }

    private class NormalFormValidator extends FormValidator {
        public NormalFormValidator(Form targetForm, List sdlAttrs) {
            super(targetForm, sdlAttrs);
        }

        /**
         * Walks the test element's attributes, treating each name as a widget on the target form
         * and each value as the expected content. Text and text-area widgets produce a step that
         * reads the widget into a fresh variable and compares it with the expected value;
         * attributes with no matching widget are skipped.
         */
        protected void doGenValidation() {
            try {
                StringBuffer cslBuff = new StringBuffer();
                Attribute validationAttr = null;
                String exptdAttrName = null;
                String exptdVal = null;
                FormWidget fw = null;
                String fwTypeName = null;
                String actualValVar = null;
                String clientSimMethod = null;
                boolean formValHeaderGenerated = false;
                // Slot and tab come from the current Action node, so this must run inside the
                // action loop that set the action form info.
                String formSlotId = getActionFormInfo().getFormSlotId();
                String tabIdx = getActionFormInfo().getTabIdx();
                String widgetId = null;

                Iterator attrIt = _attrs.iterator();
                while (attrIt.hasNext()) {
                    validationAttr = (Attribute) attrIt.next();
                    exptdAttrName = validationAttr.getName();
                    exptdVal = validationAttr.getValue();
                    fw = _targetForm.getFormWidget(exptdAttrName);
                    if (fw != null) {
                        widgetId = fw.getName();
                        fwTypeName = SerengetiMdQueryHelper
                                .getFormWidgetTypeName(fw);

                        if (fwTypeName.equals("WIDG_text")
                                || fwTypeName.equals("WIDG_textarea")) {
                            actualValVar = genUniqueJsVarName("actualTxt");
                            Object[] args = new Object[]{formSlotId, widgetId,
                                    tabIdx};
                            // The formatted read call becomes template argument {1} of the
                            // validation step.
                            clientSimMethod = TEMPL_GET_TEXT_WIDG_VAL
                                    .format(args);
                        } else if (fwTypeName.equals("WIDG_dropdown")) {
                            actualValVar = genUniqueJsVarName("actualVal");
                            Object[] args = new Object[]{formSlotId, widgetId,
                                    tabIdx};
                            //  FIXME: no value generation CSL for dropdowns
                        }

                        if (clientSimMethod != null) {
                            // The header and body are created on the first supported widget only,
                            // so a form with no matching widgets yields no script at all.
                            if (!hasFormValidations()) {
                                genFormValidationHead(_targetForm.getName());
                                _body = new StringBuffer();
                                _hasFormValidations = true;
                            }
                            // Step layout: {0}=actual-value variable, {1}=read call, {2}=expected
                            // value, {3}=exception variable.
                            Object[] args = new Object[]{actualValVar,
                                    clientSimMethod, exptdVal, _valExceptionVar};
                            _body.append(TEMPL_FORM_VALIDATION_STEP
                                    .format(args));
                        }
                    }
                    // Reset on every pass so a later attribute without a supported widget does not
                    // reuse the previous widget's read call.
                    clientSimMethod = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Validates list rows by reusing the list-select criterion: the primary search key and any
     * extra column/value pairs from the test element, along with the slot and tab of the supplied
     * form info, fill the row-values template.
     */
    private class ListFormValidator {
        protected Form _targetForm;

        protected FormInfo _targetFormInfo;

        protected Element _element;

        protected NamedNodeMap _actionAttrs;

        public ListFormValidator(Form targetForm, FormInfo targetFormInfo,
                Element testElem, NamedNodeMap actionAttrs) {
            _targetForm = targetForm;
            _targetFormInfo = targetFormInfo;
            _element = testElem;
            _actionAttrs = actionAttrs;
        }

        public String genValidation() {
            StringBuffer cslBuff = new StringBuffer();
            ListSelectCriterion lsc = new ListSelectCriterion();

            Object[] args = lsc.genListSelCriterionArray(_targetFormInfo
                    .getFormSlotId(), _targetFormInfo.getTabIdx(), _targetForm,
                    _element, _actionAttrs);

            String columnArray = lsc.getColumnArrayCsl();
            if (columnArray.length() > 0) cslBuff.append(columnArray);
            String valueArray = lsc.getValueArrayCsl();
            if (valueArray.length() > 0) cslBuff.append(valueArray);

            // args has four or six entries depending on whether extra criteria exist, and both
            // forms go into the same template.
            cslBuff.append(TEMPL_VAL_LIST_FORM_ROW_VALS.format(args));
            return cslBuff.toString();
        }
    }

    /**
     * Template-method base for form population: genFormPopulation resets the script buffer, lets
     * the subclass append to it, and returns null when nothing was appended.
     */
    private abstract class FormPopulator {
        protected Form _targetForm;

        protected List _attrs;

        protected StringBuffer _script;

        FormPopulator(Form targetForm, List sdlAttrs) {
            _targetForm = targetForm;
            _attrs = sdlAttrs;
        }

        public String genFormPopulation() {
            _script = new StringBuffer();
            doGenFormPopulation();
            return getScript();
        }

        abstract protected void doGenFormPopulation();

        protected String getScript() {
            String s = null;
            if (_script.length() > 0) s = _script.toString();
            return s;
        }
    }

    private class NormalFormPopulator extends FormPopulator {

        NormalFormPopulator(Form targetForm, List sdlAttrs) {
            super(targetForm, sdlAttrs);
        }

        /**
         * Writes each test element attribute into the widget of the same name. Dropdowns get a
         * select call, text and text-area widgets a set-text call, and HTML editors a
         * set-widget-text call, all with {0}=slot, {1}=widget name, {2}=tab, {3}=value. Attributes
         * matching no widget or an unsupported type add nothing, and any exception stops the loop
         * after printing its stack trace, keeping what was appended so far.
         */
        public void doGenFormPopulation() {
            try {
                String formSlotId = getActionFormInfo().getFormSlotId();
                String tabIdx = getActionFormInfo().getTabIdx();
                String widgetId = getActionFormInfo().getWidgetId();
                String clientSimScript = null;
                FormWidget fw = null;
                String fwTypeName = null;
                Attribute attr = null;
                String attrName = null;
                String attrValue = null;

                Iterator attrIt = _attrs.iterator();
                while (attrIt.hasNext()) {
                    attr = (Attribute) attrIt.next();
                    attrName = attr.getName();
                    attrValue = attr.getValue();

                    fw = _targetForm.getFormWidget(attrName);

                    if (fw != null) {
                        fwTypeName = SerengetiMdQueryHelper
                                .getFormWidgetTypeName(fw);
                    }

                    if ("WIDG_dropdown".equals(fwTypeName)) {
                        Object[] args = new Object[]{formSlotId,
                                fw.getName(), tabIdx, attrValue};
                        clientSimScript = TEMPL_SELECT_IN_DROPDOWN
                                .format(args);
                    } else if ("WIDG_text".equals(fwTypeName)
                            || "WIDG_textarea".equals(fwTypeName)) {
                        Object[] args = new Object[]{formSlotId,
                                fw.getName(), tabIdx, attrValue};
                        clientSimScript = TEMPL_SET_TEXT_WIDG_VAL.format(args);
                    } else if ("WIDG_html_editor".equals(fwTypeName)) {
                        Object[] args = new Object[]{formSlotId,
                                fw.getName(), tabIdx, attrValue};
                        clientSimScript = TEMPL_SET_WIDG_TEXT_VAL.format(args);
                    }

                    if (clientSimScript != null) {
                        _script.append(clientSimScript);
                    }

                    fw = null;
                    // Clearing the type name matters: without it, an attribute with no widget
                    // would match the previous widget's type while fw is null.
                    fwTypeName = null;
                    clientSimScript = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SdlActionParmConverter {

        private Element _testElem;

        private String _actionType;

        /**
         * Only the keys are consulted; null means that no parameter becomes an array.
         */
        private Map _arrayParms;

        private StringBuffer _arrayParmCsl = new StringBuffer();

        private Object[] _parmVals;

        public SdlActionParmConverter(Element testElem, String actionType,
                Map arrayParms) {
            _testElem = testElem;
            _actionType = actionType;
            _arrayParms = arrayParms;
        }

        public void convertActionParms() throws Exception {
            setActionParmValues();
        }

        public String getArrayParmCsl() {
            return _arrayParmCsl.toString();
        }

        public Object[] getActionParmValues() {
            return _parmVals;
        }

        private void setActionParmValues() throws Exception {
            NodeList actionParms = getSdlActionParmNodes(
                    _testElem.getName(), _actionType);
            // One slot per ActionParm node, so every value lines up with the template placeholder
            // at the same position.
            _parmVals = new Object[actionParms.getLength()];
            Node actionParm;
            String parmName;
            String parmValue;

            for (int i = 0; i < actionParms.getLength(); i++) {
                actionParm = actionParms.item(i);
                parmName = actionParm.getAttributes().getNamedItem("name")
                        .getNodeValue();
                parmValue = actionParm.getAttributes().getNamedItem("value")
                        .getNodeValue();

                // Example: a parameter named attachments with value @SDL_ATTR, on an element with
                // attachments="a.txt,b.txt" and attachments in the array map, declares an array
                // attachments holding two entries, and the parameter value becomes that variable's
                // name.
                if (parmValue.indexOf("@SDL_ATTR") != -1) {
                    Attribute sdlAttr = _testElem.getAttribute(parmName);
                    if (sdlAttr != null) {
                        parmValue = sdlAttr.getValue();
                        if (_arrayParms != null
                                && _arrayParms.containsKey(parmName)) {
                            JScriptArrayParmGenerator jsArrayGen = new JScriptArrayParmGenerator(
                                    parmName, parmValue);
                            _arrayParmCsl.append(jsArrayGen.genArrayParmCsl());
                            // The generator has just stored its variable under the parameter name
                            // in the action-scope map, so this lookup returns the name it chose,
                            // for example attachments2 if attachments was already taken.
                            parmValue = getLatestActionVarRef(parmName);
                        }
                    } else {
                        // A missing attribute is treated like an empty value, so the default
                        // handling below applies.
                        parmValue = null;
                    }
                }

                if (parmValue == null || parmValue.length() == 0) {
                    Node defaultValNode = actionParm.getAttributes()
                            .getNamedItem("defaultValue");
                    String defaultValNodeVal = null;

                    if (defaultValNode != null) {
                        defaultValNodeVal = defaultValNode.getNodeValue();
                        parmValue = defaultValNodeVal;
                    } else {
                        // With neither a value nor a defaultValue, the placeholder is filled with
                        // an empty string rather than null.
                        parmValue = "";
                    }
                }

                _parmVals[i] = parmValue;
            }
        }
    }

    /**
     * Builds the three parallel arrays for a list filter call: search widget types, search widget
     * names and the values to enter. Each list is collected as a comma string, then turned into a
     * script array whose variable name goes into the call arguments.
     */
    private class ListFilterCriterion {
        protected JScriptArrayParmGenerator _widgetTypeGen;

        protected JScriptArrayParmGenerator _widgetNameGen;

        protected JScriptArrayParmGenerator _widgetValGen;

        protected String _typeArrayVals;

        protected String _nameArrayVals;

        protected String _valueArrayVals;

        public ListFilterCriterion() {
        }

        /**
         * Argument layout: {0}=slot, {1}=tab, then the type, name and value array variables. The
         * generators exist only after genListFilterCriterion has finished normally.
         */
        public Object[] genListFilterCriterionArray(String formSlotId,
                String tabIdx, Form f, Element testElem, NamedNodeMap actionAttrs) {
            genListFilterCriterion(f, testElem, actionAttrs);

            Object[] args = new Object[5];
            args[0] = formSlotId;
            args[1] = tabIdx;
            args[2] = _widgetTypeGen.getArrayParmVarName("widgetTypes");
            args[3] = _widgetNameGen.getArrayParmVarName("widgetNames");
            args[4] = _widgetValGen.getArrayParmVarName("widgetVals");

            return args;
        }

        protected void genListFilterCriterion(Form f, Element testElem,
                NamedNodeMap actionAttrs) {
            String formSlotId = actionAttrs.getNamedItem("formSlotId")
                    .getNodeValue();
            String tabIdx = actionAttrs.getNamedItem("tabIdx").getNodeValue();
            List attrs = testElem.getAttributes();
            Attribute attr = null;
            FormWidget fw = null;
            // The primarySearchKey attribute and the attribute it names are left out of the
            // filter, since they identify a row rather than filter the list.
            Attribute pskAttr = testElem.getAttribute("primarySearchKey");
            String pskAttrColumn = null;
            if (pskAttr != null) pskAttrColumn = pskAttr.getValue();
            String attrName = null;
            String attrValue = null;
            Object prop = null;
            StringBuffer widgetTypeVals = new StringBuffer();
            StringBuffer widgetNameVals = new StringBuffer();
            StringBuffer widgetValueVals = new StringBuffer();
            String fwTypeName = null;

            Iterator attrIt = attrs.iterator();
            while (attrIt.hasNext()) {
                attr = (Attribute) attrIt.next();
                attrName = attr.getName();
                attrValue = attr.getValue();

                if (attrName.equals("primarySearchKey")
                        || attrName.equals(pskAttrColumn)) continue;
                // Every other attribute must name a widget on the form; a null widget throws at
                // the property lookup.
                fw = f.getFormWidget(attrName);
                // Only widgets with a searchFormWidget property take part, and it is the search
                // widget's type and name that go into the arrays.
                prop = fw.getProperty("searchFormWidget");

                if (prop != null) {
                    fw = (FormWidget) prop;

                    // get the widget name and values
                    // call getWidgetType to set up the type param
                    try {
                        fwTypeName = SerengetiMdQueryHelper
                                .getFormWidgetTypeName(fw);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    widgetTypeVals.append(fwTypeName);
                    widgetNameVals.append(fw.getName());
                    widgetValueVals.append(attrValue);

                    // A separator is added whenever more attributes follow, even ones that are
                    // skipped later; the trailing comma this can leave yields no extra element
                    // because StringTokenizer drops empty tokens.
                    if (attrIt.hasNext()) {
                        widgetTypeVals.append(",");
                        widgetNameVals.append(",");
                        widgetValueVals.append(",");
                    }
                }

                // The three strings are always set together, so they are either all null or all
                // non-null.
                if (widgetTypeVals.length() > 0)
                        _typeArrayVals = widgetTypeVals.toString();
                if (widgetNameVals.length() > 0)
                        _nameArrayVals = widgetNameVals.toString();
                if (widgetValueVals.length() > 0)
                        _valueArrayVals = widgetValueVals.toString();
            }

            // Arrays are generated even when the strings are null, producing bare declarations and
            // reserving names such as widgetTypes2.
            genWidgetTypeArrayCsl();
            genWidgetNameArrayCsl();
            genWidgetValArrayCsl();
        }

        public String getWidgetTypeArrayVals() {
            return _typeArrayVals;
        }

        public String getWidgetNameArrayVals() {
            return _nameArrayVals;
        }

        public String getWidgetValueArrayVals() {
            return _valueArrayVals;
        }

        public boolean hasSelectionCriterion() {
            // True once any attribute resolved to a search widget.
            return (_typeArrayVals != null && _nameArrayVals != null && _valueArrayVals != null);
        }

        public String getWidgetTypeArrayCsl() {
            return _widgetTypeGen.getArrayParmCsl();
        }

        public String getWidgetNameArrayCsl() {
            return _widgetNameGen.getArrayParmCsl();
        }

        public String getWidgetValArrayCsl() {

            return _widgetValGen.getArrayParmCsl();
        }

        protected void genWidgetTypeArrayCsl() {
            _widgetTypeGen = new JScriptArrayParmGenerator("widgetTypes",
                    getWidgetTypeArrayVals());
            _widgetTypeGen.genArrayParmCsl();
        }

        protected void genWidgetNameArrayCsl() {
            _widgetNameGen = new JScriptArrayParmGenerator("widgetNames",
                    getWidgetNameArrayVals());
            _widgetNameGen.genArrayParmCsl();
        }

        protected void genWidgetValArrayCsl() {
            _widgetValGen = new JScriptArrayParmGenerator("widgetVals",
                    getWidgetValueArrayVals());
            _widgetValGen.genArrayParmCsl();
        }
    }

    /**
     * Works out how to find one row of a list form from the test element's attributes. The key
     * column is a form widget's listCol property minus one, so a 1-based column becomes a 0-based
     * index, and any further attributes with widgets become parallel column-index and value
     * arrays.
     */
    private class ListSelectCriterion {
        protected String _columnArrayVals;

        protected String _valueArrayVals;

        /**
         * Zero-based key column; it stays 0 when no key widget is found.
         */
        protected int _pskListOrder;

        protected String _pskVal;

        protected JScriptArrayParmGenerator _columnArrayGen;

        protected JScriptArrayParmGenerator _valueArrayGen;

        public ListSelectCriterion() {
            super();
        }

        /**
         * Example: primarySearchKey="lastName" lastName="Smith" city="Oslo", where lastName is in
         * list column 2 and city in column 4, gives key column 1, key value Smith, column array
         * "3" and value array "Oslo". With more than one attribute, the primarySearchKey attribute
         * is required, or getAttribute returns null and this throws.
         */
        protected void genListSelectCriterion(Form f, Element testElem,
                NamedNodeMap actionAttrs) {
            String elemName = testElem.getName();
            String formSlotId = actionAttrs.getNamedItem("formSlotId")
                    .getNodeValue();
            String tabIdx = actionAttrs.getNamedItem("tabIdx").getNodeValue();
            Element element = testElem;
            List attrs = element.getAttributes();

            if (attrs.size() > 1) {
                Attribute attr = null;
                FormWidget fw = null;
                String pskAttrColumn = element.getAttribute(
                        "primarySearchKey").getValue();
                String attrName = null;
                String attrValue = null;
                StringBuffer columnArrayVals = new StringBuffer();
                StringBuffer valueArrayVals = new StringBuffer();
                Iterator attrIt = attrs.iterator();
                while (attrIt.hasNext()) {
                    attr = (Attribute) attrIt.next();
                    attrName = attr.getName();
                    attrValue = attr.getValue();

                    // The primarySearchKey attribute only names the key column, so it is never a
                    // criterion itself.
                    if (attrName.equals("primarySearchKey")) continue;
                    if (attrName.equals(pskAttrColumn)) {
                        fw = f.getFormWidget(attrName);
                        if (fw != null) {
                            // Each widget used here must have an Integer listCol property; a
                            // missing one throws.
                            _pskListOrder = ((Integer) fw
                                    .getProperty("listCol")).intValue() - 1;
                            _pskVal = attrValue;
                        }
                    } else {
                        fw = f.getFormWidget(attrName);

                        if (fw != null) {
                            columnArrayVals
                                    .append((((Integer) fw.getProperty("listCol"))
                                            .intValue()) - 1);
                            valueArrayVals.append(attrValue);

                            // Same separator rule as the list filter: a comma is added when more
                            // attributes follow, and empty tokens are dropped later by
                            // StringTokenizer.
                            if (attrIt.hasNext()) {
                                columnArrayVals.append(",");
                                valueArrayVals.append(",");
                            }
                        }
                    }

                    if (columnArrayVals.length() > 0)
                            _columnArrayVals = columnArrayVals.toString();
                    if (valueArrayVals.length() > 0)
                            _valueArrayVals = valueArrayVals.toString();
                }
            } else if (attrs.size() == 1) {
                String attrName = ((Attribute) attrs.get(0)).getName();
                String attrValue = ((Attribute) attrs.get(0)).getValue();
                FormWidget fw = f.getFormWidget(attrName);

                if (fw != null) {
                    _pskListOrder = ((Integer) fw.getProperty("listCol"))
                            .intValue() - 1;
                }

                _pskVal = attrValue;
            }

            // Both generators always run, so getColumnArrayCsl and getValueArrayCsl always return
            // at least a declaration after this call.
            genColumnArrayCsl();
            genValueArrayCsl();
        }

        public Object[] genListSelCriterionArray(String formSlotId,
                String tabIdx, Form f, Element testElem, NamedNodeMap actionAttrs) {
            // Calls the possibly overridden genListSelectCriterion, so a subclass's extra fields
            // are set before the arguments are read.
            genListSelectCriterion(f, testElem, actionAttrs);
            Object[] args = null;

            // Layout: {0}=slot, {1}=tab, {2}=key column, {3}=key value, and with extra criteria
            // also {4}=column array and {5}=value array variables.
            if (hasMultipleSelectCriterion()) {
                args = new Object[6];
                args[0] = formSlotId;
                args[1] = tabIdx;
                args[2] = getPrimarySearchKeyColumn();
                args[3] = getPrimarySearchKey();
                args[4] = _columnArrayGen.getArrayParmVarName("columnIdx");
                args[5] = _valueArrayGen.getArrayParmVarName("valueIdx");
            } else {
                args = new Object[4];
                args[0] = formSlotId;
                args[1] = tabIdx;
                args[2] = getPrimarySearchKeyColumn();
                args[3] = getPrimarySearchKey();
            }

            return args;
        }

        public String getPrimarySearchKeyColumn() {
            // Rendered as plain decimal text, for example 1 for a widget in list column 2.
            return (new Long(_pskListOrder)).toString();
        }

        public String getPrimarySearchKey() {
            return _pskVal;
        }

        public String getColumnArrayVals() {
            return _columnArrayVals;
        }

        public String getValueArrayVals() {
            return _valueArrayVals;
        }

        public boolean hasMultipleSelectCriterion() {
            // True only when at least one non-key attribute matched a widget, because both strings
            // are set in the same pass.
            return (_columnArrayVals != null && _valueArrayVals != null);
        }

        public String getColumnArrayCsl() {
            return _columnArrayGen.getArrayParmCsl();
        }

        public String getValueArrayCsl() {
            return _valueArrayGen.getArrayParmCsl();
        }

        protected void genColumnArrayCsl() {
            _columnArrayGen = new JScriptArrayParmGenerator("columnIdx",
                    getColumnArrayVals());
            _columnArrayGen.genArrayParmCsl();
        }

        protected void genValueArrayCsl() {
            _valueArrayGen = new JScriptArrayParmGenerator("valueIdx",
                    getValueArrayVals());
            _valueArrayGen.genArrayParmCsl();
        }
    }

    /**
     * List criterion that also locates an icon column from the form widget named at construction,
     * so that icon templates can click that column in the chosen row.
     */
    private class IconizedListSelectCriterion extends ListSelectCriterion {
        private String _widgetName;

        private String _iconColumnIdx;

        public IconizedListSelectCriterion(String widgetName) {
            super();
            _widgetName = widgetName;
        }

        /**
         * Runs the base computation first, then sets the icon column index as listCol minus one;
         * it stays null when the form has no widget of that name.
         */
        public void genListSelectCriterion(Form f, Element testElem,
                NamedNodeMap actionAttrs) {
            super.genListSelectCriterion(f, testElem, actionAttrs);
            FormWidget fw = f.getFormWidget(_widgetName);
            int i;
            if (fw != null) {
                i = ((Integer) fw.getProperty("listCol")).intValue() - 1;
                _iconColumnIdx = Integer.toString(i);
            }
        }

        /**
         * Same layout as the base class, with the icon column inserted at {2} so that the key and
         * arrays shift up one place: five arguments, or seven with extra criteria.
         */
        public Object[] genListSelCriterionArray(String formSlotId,
                String tabIdx, Form f, Element testElem, NamedNodeMap actionAttrs) {
            genListSelectCriterion(f, testElem, actionAttrs);
            Object[] args = null;

            if (hasMultipleSelectCriterion()) {
                args = new Object[7];

                args[0] = formSlotId;
                args[1] = tabIdx;
                args[2] = getIconColumnIdx();
                args[3] = getPrimarySearchKeyColumn();
                args[4] = getPrimarySearchKey();
                args[5] = _columnArrayGen.getArrayParmVarName("columnIdx");
                args[6] = _valueArrayGen.getArrayParmVarName("valueIdx");
            } else {

                args = new Object[5];

                args[0] = formSlotId;
                args[1] = tabIdx;
                args[2] = getIconColumnIdx();
                args[3] = getPrimarySearchKeyColumn();
                args[4] = getPrimarySearchKey();
            }

            return args;
        }

        public String getIconColumnIdx() {
            return _iconColumnIdx;
        }
    }
}
