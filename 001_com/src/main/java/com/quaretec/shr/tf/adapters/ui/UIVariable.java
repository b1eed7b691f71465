/*
 * Builds the script variable _uiValues, which holds widget values grouped into blocks, or _uiTab,
 * which holds a form's tab status, from the forms kept in an instance's state. initVariables is
 * the entry point: it resets the session _formVisited set, the target variable and _uiFilter, then
 * hands off to processForms, or to processCustomForm for CUSTOM actions. processForms walks the
 * state's "Form" entries and passes matching forms to processForm. For each widget,
 * processFormWidget first tries operation (xop) values, then the instance's current value, then a
 * generated value, and each path ends in addWidgetValue. addWidgetValue merges values into blocks
 * keyed by page, form, row and operation, and records form and row keys so that a later
 * _uiInitMoreValues call skips rows already recorded.
 */
package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.operation.Relationship;
import com.quaretec.shr.tf.testHelpers.Kms;
import com.quaretec.shr.tf.util.Reporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Creates the _uiValues or the _uiTab variable.
// Looks for forms in the state of the given instance and adds the values of their widgets.

public class UIVariable extends UIVariableHelper {

    /**
     * Shared logger passed to every reportTrace call in this class; it is used only when the
     * processor's trace is on.
     */
    protected static Object _log = Reporter.getLog(UIVariable.class);

    /**
     * Dispatches on the action name prefix. It returns false only in two cases: a CUSTOM action
     * whose custom form adds nothing usable, or a prefix that is none of _uiInitValues, _uiInitTab
     * or _uiInitMoreValues while state or CUSTOM is present. When the instance has no state and
     * the action is not CUSTOM, nothing is done and true is returned.
     */
    protected static boolean initVariables(Info script, String actionName, Info actionInstance, Info actionAttributeDataTree, Info actionConfig, Info instance, UnitOfWork uow, Info config, Info session, int level, Processor processor, InfoModificationLog modificationLog) {

        boolean isOk = true;
        // Retrieve script environment.
        Info variableTable = processor.getVariableTable();
        
        // Set only on the init branch, where the session's _formVisited entry is replaced with a
        // fresh one.
        Info session_formVisited = null;
        Info target = null;
        // Assigned inside the branch condition below; it stays false for _uiInitValues because the
        // startsWith check short-circuits first.
        boolean bTab = false;

        // Any "CUSTOM" in the action name selects the custom form path and lets processing
        // continue even without state. The text after "CUSTOM" becomes the form name, e.g.
        // "_uiInitValuesCUSTOMOrder" gives "Order".
        boolean bCustom = actionName.indexOf("CUSTOM") != -1;

        // Retrieve state from instance.
        Info xop = ((ScriptProcessor)processor).getXOP();
        // The state map's "Form" key is what processForms walks; a null state is tolerated only
        // for CUSTOM actions.
        HashMap state = getState(instance, level, processor);
        if (state != null || bCustom) { 
            // Holds the filter, sort and value-range settings derived from the xop and action
            // name; every widget step below reads and mutates it.
            UIVariableArgs args = new UIVariableArgs(xop, actionName, state);
            // Element 0 is the first bio path to match against slots; a second element is tried
            // only when the array has exactly two entries.
            String[] bioPathNames = getBioPathNames(actionName, instance, level, processor);

        
            // For _uiInitValues the second startsWith is never evaluated, so bTab keeps false and
            // the target becomes _uiValues; for _uiInitTab it becomes _uiTab.
            if (actionName.startsWith("_uiInitValues") || (bTab = actionName.startsWith("_uiInitTab")) == true) {
                
                // Reset the _uiBreak flag.
                instance.replaceValue("_uiBreak", "false", null);
                
                // Empty out the _formVisited extension.
                session_formVisited = processor.getSession().replace("_formVisited", new Info(), null);
                // The fresh HashSet is the visited set that checkIfVisited fills during this call
                // and consults in a later _uiInitMoreValues call, so an init call must precede the
                // more-values call.
                session_formVisited.setExtension(new HashSet());
                
                // Empty out the _uiValues or _uiTab variables.
                target = variableTable.replace((bTab == false) ? "_uiValues" : "_uiTab", new Info(), null);
                
                // Determine if this is a "filter continue" call that shares the _uiFilter variable with some preexisting "filter" call.
                boolean isFilterContinue = actionName.indexOf("FILTER_CONTINUE") != -1;
                // Create the filter block in the variable table. It will remain empty unless it's a filter/sort action.
                Info filterDestination = (isFilterContinue == false)? variableTable.replace("_uiFilter", new Info(), null) : null;
                
                // Determine if the parent instance is related to the current instance.
                Info parentInstance = getRelationship(actionName, instance, false, level, processor);

                // If the action requires filtering then obtain a filter instance.
                Info filterInstance = null;                
                // The filter instance must exist before any widget is processed, because
                // addToFilter writes into entry 0 of _uiFilter. A continue call reuses that entry
                // instead of replacing the variable.
                if (args._isFilter || args._isSort) {
                    filterInstance =
                        (isFilterContinue == false) ? 
                            getUIVariableInstance(null, filterDestination, Info.getType(instance), 0)
                            : processor.getVariable("_uiFilter").find(0);
                            
                    // Relationship references are written only on a fresh filter; a continue call
                    // keeps whatever the earlier filter call stored.
                    if (parentInstance != null && isFilterContinue == false) {
                        filterInstance.replaceReference("_relationship", parentInstance, null);
                        filterInstance.replaceReference("_parentInstance", processor.getParentInstance(), null);

                        // Determine if the action is linked to an m2m relationship's role.
                        Info relationshipLinkingGroup = Relationship.getMatchedM2MRelationshipLinkingGroup(level, processor);
                        // Only the first linking group entry is used. Its attribute and role are
                        // added as a filter criterion, and its referenced relationship then
                        // overwrites the _relationship set just above.
                        if (relationshipLinkingGroup != null && relationshipLinkingGroup.xSize() > 0) {
                            relationshipLinkingGroup = relationshipLinkingGroup.xFind(0);                            
                            addToFilter(
                                Info.byReference(relationshipLinkingGroup, "_attribute"),
                                relationshipLinkingGroup.getValue("_role"), null, level, processor);
                                
                            filterInstance.replaceReference("_relationship", Info.byReference(relationshipLinkingGroup), null);
                        }
                    }
                }
                
                // The custom path gets new args built without state, not the args built from the
                // instance state above.
                if (bCustom == true) {
                    isOk = processCustomForm(actionName, target, actionInstance, actionConfig, instance, getBioTypes(instance, parentInstance, level, processor), new UIVariableArgs(xop, actionName, null), level, processor);
                    
                } else {
                    // Slot matching is tried only for tab calls whose action name lacks "Base" and
                    // that have a first bio path. For example, "_uiInitTab" with a path qualifies,
                    // while "_uiInitTabBase" does not.
                    boolean bTabCheckSlots = (bTab == true && actionName.indexOf("Base") == -1 && bioPathNames[0] != null);
                    
                    isOk = processForms(script, xop, actionName, target, actionInstance, actionConfig, instance, args, state, bTab, bTabCheckSlots, bioPathNames[0], uow, session, config, level, processor);
                    
                    // Fallback order when slot matching finds nothing: slots by the second bio
                    // path if there are exactly two, then ordinary form type and bio type matching
                    // with the first path.
                    if (isOk == false && bTabCheckSlots == true) {
                        if (bioPathNames.length == 2) {
                            isOk = processForms(script, xop, actionName, target, actionInstance, actionConfig, instance, args, state, bTab, bTabCheckSlots, bioPathNames[1], uow, session, config, level, processor);
                        }
                    
                        if (isOk == false) {
                            processForms(script, xop, actionName, target, actionInstance, actionConfig, instance, args, state, bTab, false, bioPathNames[0], uow, session, config, level, processor);
                        }
                    }
                    
                    // For non-custom init calls the reported result is true whatever the form
                    // passes above found.
                    isOk = true;
                }
                
            } else if (actionName.startsWith("_uiInitMoreValues") == true) {
                // Only _uiValues is replaced; _formVisited is left as the preceding init call
                // filled it, so checkIfVisited skips rows that call already recorded.
                target = variableTable.replace("_uiValues", new Info(), null);
                // More-values calls never use tab mode or slot matching, and their result is not
                // kept.
                processForms(script, xop, actionName, target, actionInstance, actionConfig, instance, args, state, false, false, bioPathNames[0], uow, session, config, level, processor);

            } else {
                // An action name with none of the known prefixes is reported as a failure.
                isOk = false;
            }
        }
        
        return isOk;
    }

    // Processes the forms found in the given state.
    protected static boolean processForms(Info script, Info xop, String actionName, Info target, Info actionInstance, Info actionConfig, Info instance, UIVariableArgs args, HashMap state, boolean bTab, boolean bTabBySlots, String bioPathName, UnitOfWork uow, Info session, Info config, int level, Processor processor)
    {
        boolean isOk = false;

        // Each value in this map is either a single form array or an ArrayList of form arrays;
        // both shapes are handled below.
        HashMap subtree = (HashMap)state.get("Form");
        
        if (subtree != null) {
            // From the instance select its bio types, which could be a linked instance (which is not related to the parent instance.)
            Info parentInstance = getRelationship(actionName, instance, false, level, processor); 
            // The instance's bio types may come from a linked instance that is unrelated to the
            // parent instance.
            List bioTypes = getBioTypes(instance, parentInstance, level, processor);
            BioType parentBioType = BioAdapter.getBioType(Info.getType(processor.getParentInstance()), level, processor);
            boolean isPopupScreen = isPopupScreen(state);

            // Linked forms are included when the parent instance has no bio type, when its bio
            // type is not among the instance's bio types, or when getRelationship finds no
            // relationship in its second mode. checkFormBioType uses this flag only for tab calls.
            boolean bIncludeLinked = (parentBioType == null || BioAdapter.isInBioTypes(bioTypes, parentBioType.getName(), false, true) == false)
                || getRelationship(actionName, instance, true, level, processor) == null;
                    
            // Ends both loops once a tab form has been filled outside filtering, so a tab call
            // keeps only the first matching form's status.
            boolean bExit = false;
            

            // Walk the forms.
            for (Iterator iter = subtree.entrySet().iterator(); iter.hasNext() == true && bExit == false;) {
                Object form = ((Map.Entry)iter.next()).getValue();
                
                if (form instanceof Object[]) {
                    isOk = processForm(xop, actionName, target, actionInstance, actionConfig, instance, args, state, (Object[])form, subtree, bioTypes, isPopupScreen, bIncludeLinked, bTab, bTabBySlots, bioPathName, uow, session, config, level, processor);
                    
                    if (isOk == true && bTab == true && args._isFilter == false) {
                        bExit = true;
                    }

                } else {    
                    // A list-valued entry holds several form arrays under one key; each is
                    // processed in turn until the exit condition is met.
                    Iterator iter2 = ((ArrayList)form).iterator();
                    form = null;

                    for (; iter2.hasNext() == true && bExit == false;) {
                        form = (Object[])iter2.next();
                        isOk = processForm(xop, actionName, target, actionInstance, actionConfig, instance, args, state, (Object[])form, subtree, bioTypes, isPopupScreen, bIncludeLinked, bTab, bTabBySlots, bioPathName, uow, session, config, level, processor);
                        
                        if (isOk == true && bTab == true && args._isFilter == false) {
                            bExit = true;
                        }
                    }    
                }
            }
        }
        
        return isOk;
    }

    // Processes the form if it is the selected form (or this is a tab call) and either:
    // - the operation is in a popup screen and the form belongs to that popup screen, or
    // - the form is found by bio path in the slots (tab call by slots), or
    // - the form matches the form type and the bio types of the instance.
    protected static boolean processForm(Info xop, String actionName, Info target, Info actionInstance, Info actionConfig, Info instance, UIVariableArgs args, HashMap state, Object[] form, HashMap subtree, List bioTypes, boolean isPopupScreen, boolean bIncludeLinked, boolean bTab, boolean bTabBySlots, String bioPathName, UnitOfWork uow, Info session, Info config, int level, Processor processor) {
        boolean isOk = false;
        Object[] parentForm = null;
            
        // Non-tab calls consider only forms whose element 5 is "_uiSelected"; tab calls consider
        // every form.
        if ("_uiSelected".equals(form[5]) == true || bTab == true) {
            // In a popup screen only checkPopupForm decides. Otherwise, slot-mode tab calls match
            // by bio path, and other calls need both a form type match and a bio type match.
            // Linked bio types are allowed for non-tab calls, for bIncludeLinked, or for actions
            // ending in "LINKED ITEMS", but never while filtering or sorting.
            if ((isPopupScreen == true && checkPopupForm(form, subtree, level, processor) == true) ||
                (isPopupScreen == false &&
                    ((bTab == true && bTabBySlots == true && (parentForm = getSlotFormByBioPath(form, subtree, bioPathName, level, processor)) != null)
                     || ((bTab == false || bTabBySlots == false)
                    && checkFormType(form, subtree, actionName, bTab, level, processor)
                    && checkFormBioType(form, subtree, bioTypes, bioPathName, (bTab == false), false, false, bTab, (bTab == false || bIncludeLinked == true || actionName.endsWith("LINKED ITEMS")) && args._isFilter == false && args._isSort == false, level, processor)))) == true) {
                isOk = processForm(xop, actionName, target, subtree, form, parentForm, actionInstance, actionConfig, instance, bioTypes, args, bTab, level, processor);
            }
        }

        // False means the form was not selected or did not match; the caller uses this to decide
        // whether to stop.
        return isOk;
    }
    
    // Populate the _uiValues or the _uiTab block from the given form.
    protected static boolean processForm(Info xop, String actionName, Info target, HashMap subtree, Object[] form, Object[] parentForm, Info actionInstance, Info actionConfig, Info instance, List bioTypes, UIVariableArgs args, boolean bTab, int level, Processor processor)
    {
        boolean isOk = true;

        BioService uiBioService = null;
        UnitOfWork uiUow = null;
            
        try {
            uiBioService = BioAdapter.getBioService();
            uiUow = uiBioService.getUnitOfWork();
    
            // Element 2 of a form array is the form name used for the metadata lookup; a form with
            // no metadata is skipped and still reports true.
            Form formMD = Metadata.getInstance().getForm((String)form[2]);

            if (formMD != null) {
                if (bTab == true) {
                    // Only the tab path affects the result; the values path always leaves isOk
                    // true.
                    isOk = uiTab(actionName, target, subtree, form, parentForm, formMD, instance, uiUow, args, level, processor);
                    
                } else {
                    uiValues(xop, actionName, target, form, formMD, actionInstance, actionConfig, instance, bioTypes, uiUow, args, level, processor);
                }
            }
            
        } catch (Exception e) {
            // Errors are printed and swallowed; isOk keeps its last value, so the caller continues
            // with the next form.
            e.printStackTrace();
            
        } finally {
            // The unit of work is closed before the service is cleaned up, on success and failure
            // alike.
            if (uiUow != null) {
                uiUow.close();
            }
            
            if (uiBioService != null) {
                uiBioService.cleanup();
                uiBioService = null;
            }
        }

        return isOk;
    }
    
    /**
     * Writes the tab status of a form into the target. It returns true as soon as a status is
     * found for the form or for the slot-matched parent form, even if no block is added.
     */
    protected static boolean uiTab(String actionName, Info target, HashMap subtree, Object[] form, Object[] parentForm, Form formMD, Info instance, UnitOfWork uow, UIVariableArgs args, int level, Processor processor)
    {
        String status = getFormTabStatus(form, subtree, false, level, processor);
        
        // When the form itself has no status, the form found through slot matching is used in its
        // place.
        if (status == null && parentForm != null) {
            form = parentForm;
            status = getFormTabStatus(form, subtree, false, level, processor);
        }
        
        if (status != null) {
            // Climbs through parent forms until it finds one that sits in a multi-tab slot of its
            // parent form; element 6 names the parent form and element 9 the slot. If no ancestor
            // qualifies, the form ends up null and nothing is added.
            for (; form != null; form = getParentForm(form, subtree, level, processor)) {                    
                // Check if the form belongs to a slot that provides multiple tabs. If it is the case then exit from the (new form) loop.
                Form parentFormMD = Metadata.getInstance().getForm((String)form[6]);
                if (parentFormMD != null) {
                    Slot slot = parentFormMD.getFormSlot((String)form[9]);
                    if (slot != null && slot instanceof FormSlot && ((FormSlot)slot).getFormSlotUsage().supportMultipleTabs() == true) {
                        break;
                    }
                }
            }    
                
            // While filtering, uiTab_FilterWorkaround decides whether an existing tab entry is
            // kept or replaced.
            if (form != null && (args._isFilter == false || uiTab_FilterWorkaround(target, form) == true)) {
                // The status is stored as the block's data with the operation "__set" and no row.
                // Because isTab is true, the block is created but no widget value is added to it.
                addWidgetValueWithDifferentDestination(target, instance, null, form, null, null, null, null, null, null, null, null, null, "__set", status, null, args, false, false, false, true, 0, null, level, processor);
            }
            
            return true;
        }
        
        return false;
    }
    
    // Get relevant attribute values.
    protected static void uiValues(Info xop, String actionName, Info target, Object[] form, Form formMD, Info actionInstance, Info actionConfig, Info instance, List bioTypes, UnitOfWork uow, UIVariableArgs args, int level, Processor processor)
    {
        HashMap values = new HashMap();
        
        // Resolve dependencies among the form's widgets.
        Object[][] dependencies = resolveFormWidgetDependencies(actionName, target, form, formMD, instance, bioTypes, uow, values, args, level, processor);
        
        // Loop through the form's widgets.
        args._bFirst = false;
        // First pass over all widgets: every widget that yields a value is added.
        processFormWidgets(xop, actionName, target, form, formMD, actionInstance, actionConfig, instance, bioTypes, uow, dependencies, values, args, level, processor);
        
        // When a filter or sort pass added nothing, a second pass runs with _bFirst set.
        // processFormWidgets then stops a pass as soon as one value lands in the target.
        if (args._isFilter == true || args._isSort == true) {
            if (target != null && target.size() == 0) {
                args._bFirst = true;
                processFormWidgets(xop, actionName, target, form, formMD, actionInstance, actionConfig, instance, bioTypes, uow, dependencies, values, args, level, processor);
            }
        }
    }

    /**
     * Builds an n-by-2 array only if at least one widget has dependencies; otherwise it returns
     * null. Column 1 holds the list of widgets a widget depends on, and column 0 is set to true
     * when other widgets depend on it. Example: with three widgets where widget 2 depends on
     * widget 0, row 2 gets [w0] and row 0 gets TRUE.
     */
    protected static Object[][] resolveFormWidgetDependencies(String actionName, Info target, Object[] form, Form formMD, Info instance, List bioTypes, UnitOfWork uow, HashMap values, UIVariableArgs args, int level, Processor processor)
    {
        Object[][] dependencies = null;
        int n = formMD.getNumFormWidgets();

        // Determine dependencies among the form's widgets.
        for (int i = 0; i < n; i++) {
            // Get the dependencies (if any).
            FormWidget formWidget = formMD.getFormWidget(i);
            
            List dependency = getFormWidgetDependency(formWidget, level, processor);
            if (dependency != null) {
                if (dependencies == null) {
                    dependencies = new Object[n][2];
                }
                
                dependencies[i][1] = dependency;
                // Flag the widgets this widget depends on as having a dependent.
                flagHasDependent(formMD, dependencies, dependency, n);
            }
        }
        
        return dependencies;
    }
    
    /**
     * Marks every widget that appears in the given dependency list; matching uses List.contains on
     * the form widget objects.
     */
    protected static void flagHasDependent(Form formMD, Object[][] dependencies, List dependency, int n)
    {
        for (int i = 0; i < n; i++) {
            if (dependency.contains(formMD.getFormWidget(i)) == true) {
                dependencies[i][0] = Info.BOOLEAN_TRUE;
            }
        }
    }

    /**
     * Processes widgets in passes by dependency count. Pass 0 handles widgets with no dependency
     * list; pass k handles widgets whose list has exactly k entries. Passes continue while some
     * skipped widget has a longer list. Example: with list sizes 0, 1 and 2, three passes run, so
     * prerequisites are added to values before their dependents.
     */
    protected static void processFormWidgets(Info xop, String actionName, Info target, Object[] form, Form formMD, Info actionInstance, Info actionConfig, Info instance, List bioTypes, UnitOfWork uow, Object[][] dependencies, HashMap values, UIVariableArgs args, int level, Processor processor)
    {
        int dependencyLevel = 0;
        int n = formMD.getNumFormWidgets();
        FormWidget formWidget;
        boolean bOutstandingDependent = true;
        
        while (bOutstandingDependent == true) {
            bOutstandingDependent = false;
            
            for (int i = 0; i < n; i++) {
                int l = 0;
                // The skip test: with dependencies present, a widget is skipped when its list size
                // differs from the current pass, or when it has no list and the pass is not 0.
                // Without dependencies, every widget is handled in the single pass 0.
                if (dependencies != null && dependencies[i] != null &&
                    (dependencies[i][1] != null || dependencyLevel != 0) && 
                     (dependencies[i][1] == null || (l = ((List)dependencies[i][1]).size()) != dependencyLevel)) {
                    
                    // Only a longer list forces another pass; widgets with shorter lists were
                    // already handled in an earlier pass.
                    if (l > dependencyLevel) {
                        bOutstandingDependent = true;
                    }

                    continue;
                }

                formWidget = formMD.getFormWidget(i);
                
                processFormWidget(actionName, target, xop, form, formMD.getName(), formWidget, null, (dependencies != null) ? dependencies[i] : null, actionInstance, actionConfig, instance, bioTypes, uow, values, args, level, processor);
                
                // In a first-value pass, a value in the target ends the current pass only; a pass
                // already flagged as outstanding still runs.
                if (args._bFirst == true && target.size() > 0) {
                    break;
                }
            }
            
            dependencyLevel++;
        }
    }

    /**
     * Processes a form described only by the form map, not by metadata, using the text after
     * "CUSTOM" in the action name as the form name. It returns true when the form's widget map has
     * at least one entry, whatever values were added.
     */
    protected static boolean processCustomForm(String actionName, Info target, Info actionInstance, Info actionConfig, Info instance, List bioTypes, UIVariableArgs args, int level, Processor processor)
    {
        boolean isOk = false;
        Info formMapGroup = null;
        Info widgetMapGroup = null;
        String formName = null;
        
        int p = actionName.indexOf("CUSTOM") + "CUSTOM".length();
        
        // "CUSTOM" at the very end of the action name leaves no form name, so nothing is processed
        // and false is traced.
        if (p < actionName.length()) {
            formName = actionName.substring(p);
            
            formMapGroup = Info.getFormMapGroup();
            if (formMapGroup != null) {
                formMapGroup = formMapGroup.findLink(formName);
                if (formMapGroup != null) {
                    widgetMapGroup = formMapGroup.findLink("_widgetMap");
                    if (widgetMapGroup != null) {
                        String defaultSlotName = formMapGroup.getValue("_slot");
                            
                        // A synthetic form array: element 2 is the name, element 3 is "CUSTOM",
                        // and elements 8 and 9 are the default slot. Element 8 feeds getPageId,
                        // and all widgets of this form share this one array, which addWidgetValue
                        // compares by identity when reusing blocks.
                        Object[] form = {null, null, formName, "CUSTOM", Info.INTEGER_ZERO, null, null, Info.INTEGER_ZERO, defaultSlotName, defaultSlotName, null, null, null, null, null};
                            
                        String displayedType = formMapGroup.getValue("_displayedType");
                        // A "user" displayed type switches to the user's instance, recomputes its
                        // bio types, and drops the xop and state from args.
                        if (displayedType != null && "user".equals(displayedType)) {
                            instance = Info.getUser(instance, level, processor);
                            bioTypes = BioAdapter.getBioTypes(instance, null, false, level, processor);
                            args = new UIVariableArgs(null, actionName, null);
                        }
                        
                        Info widgetMap;
                        String slotName;
                        int n = widgetMapGroup.size();
                        if (n > 0) {
                            for (int i = 0; i < n; i++) {
                                widgetMap = widgetMapGroup.find(i);
                                slotName = widgetMap.getValue("_slot");
                                
                                // The same array is rewritten for each widget, so its page id
                                // follows the widget's own slot, or the form's default slot when
                                // the widget names none.
                                form[8] = (slotName != null) ? slotName : defaultSlotName;  
                                
                                // Custom widgets pass no FormWidget, unit of work or values map;
                                // they are identified only by the widget name from the map.
                                processFormWidget(actionName, target, ((ScriptProcessor)processor).getXOP(), form, formName, null, widgetMap.getValue("_widget"), null, actionInstance, actionConfig, instance, bioTypes, null, null, args, level, processor);

                                if (args._bFirst == true && target.size() > 0) {
                                    break;
                                }
                            }    
                                
                            isOk = true;
                        }
                    }
                }
            }
        }
        
        // The trace reports whether the form map entry and the widget map entry were found, as
        // "OK" markers.
        if (processor.isTraceOn() == true) {
            processor.reportTrace("TF_LOG_TRACE_PRC_CUST_FRM", (instance != null)? instance.getLink() : null, actionName, isOk? "OK" : null, formName, new StringBuffer().append((formMapGroup != null)? "OK" : "").append(" ").append((widgetMapGroup != null)? "OK" : "").toString(), level, _log);
        }

        return isOk;        
    }

    /**
     * Resolves one widget to an attribute and adds a value. Sources are tried in order: operation
     * (xop) values, then the current instance value, then a generated value. Any exception is
     * printed and swallowed, so one failing widget does not stop the rest of the form.
     */
    protected static void processFormWidget(String actionName, Info target, Info xop, Object[] form, String formName, FormWidget formWidget, String customWidgetName, Object[] formWidgetDependency, Info actionInstance, Info actionConfig, Info instance, List bioTypes, UnitOfWork uow, HashMap values, UIVariableArgs args, int level, Processor processor)
    {
        Info attribute, relationship;
        Info valueMapGroup = null;
        AttributeType attributeType = null;
        String attributeName = null;
        
        try {
            // The "Choose Repositories" widget is filled entirely by the workaround, which adds
            // one block per chosen repository.
            if (processFormWidget_kmsChooseRepositoriesWorkaround(actionName, target, xop, form, formName, formWidget, instance, values, args, level, processor) == true) {
                return;
            }
        
            // Exclusion applies only to metadata widgets. The second check, with its flag set, is
            // applied only outside filter and sort calls.
            if (customWidgetName == null) {
                // Skip if the property is excluded.
                if ((isExcluded(formWidget.getName(), formWidget, form, actionName, false, args, level, processor) == true) ||
                    ((args._isFilter == false && args._isSort == false) && (isExcluded(formWidget.getName(), formWidget, form, actionName, true, args, level, processor)) == true)) {
                    return;
                }
            }
        
            boolean isKms = Kms.isKms(Info.getType(instance));

            // Get the widget's attribute type, attribute, relationship and value map.
            Object[] ret = getWidgetAttributeType(formWidget, customWidgetName, form, instance, level, processor);
            // Falls back to the linked instance when no mapping is found, or when a kms instance
            // maps only an attribute type. From here on, the linked instance replaces the instance
            // for this widget.
            if (ret == null || (ret[1] == null && ret[2] == null && isKms == true)) {
                instance = Info.getLinkedInstance(processor);
                if (instance != null) {
                    ret = getWidgetAttributeType(formWidget, customWidgetName, form, instance, level, processor);
                }
            }
        
            if (ret != null) {
                attributeType = (AttributeType)ret[0];
                attribute = (Info)ret[1];
                relationship = (Info)ret[2];
                valueMapGroup = (Info)ret[3];
                
                boolean isBioValue = BioAdapter.isRelationshipBioAttribute(attributeType, level, processor);
                boolean isKeyValue = false;
                boolean isForcedKeyValue = false;
                boolean isRelated = isBioValue;

                // The widget may point to an augmented relationship.
                // In that case use the related primary key's attribute type and treat the value as a key value.
                if (attributeType == null && relationship != null) {
                    attributeType = getAttributeTypeForAugmentedRelationship(instance, relationship, level, processor);
                    if (attributeType != null) {
                        attribute = relationship;
                        isForcedKeyValue = true;
                    }
                }
                
                // Forced key values skip the foreign key test. The fourth argument to isKey is
                // false only when the operation link starts with "__verify".
                if (attributeType != null && isForcedKeyValue == false) {
                    // Check if the attribute is a foreign key, and retrieve the attribute for the attribute type.
                    isKeyValue = BioAdapter.isKey("_foreignKey", attribute, attributeType, (xop == null || xop.getLink().startsWith("__verify") == false), instance, level, processor);
                    isRelated = isBioValue || isKeyValue;
                    
                    // Keep the attribute already found by name for a kms instance.
                    if (isKms == false || attribute == null) {
                        // The attribute found by widget name is kept only for kms instances;
                        // otherwise the attribute is re-derived from the attribute type.
                        attribute = BioAdapter.getAttributeOrRelationshipByBioAttribute(attributeType, true, level, processor);
                    }
                    
                    // If the property uses the _verify operation or is skipped then don't display the value.
                    if ((isBioValue == true && xop != null && xop.getLink().startsWith("__verify")) || 
                        (customWidgetName == null && skipAttribute_TemporaryWorkaround(attribute, attributeType, formWidget, isBioValue, level, processor) == true)) {
                        return;
                    }
                }
                
                if (processor.isTraceOn() == true) {
                    processor.reportTrace("TF_LOG_TRACE_UI_PRC_WIDG", formName, (customWidgetName != null) ? customWidgetName : formWidget.getName(), null, (customWidgetName == null)? (String)formWidget.getProperty("input type") : null, null, level, _log);
                }
        
                if (attribute != null) {
                    int iRange = 0;
                    int iValue = 0;
                    int ordinal = 0;
                    Object defaultValue = null;
                    boolean hasDependent = false;
                    
                    if (customWidgetName == null) {
                        // The dependency count becomes the ordinal that addWidgetValue uses as the
                        // block id, so widgets with different dependency counts go into different
                        // blocks.
                        hasDependent = (formWidgetDependency != null) && (formWidgetDependency[0] != null);
                        if (formWidgetDependency != null && formWidgetDependency[1] != null) {
                            ordinal = ((List)formWidgetDependency[1]).size();
                        }
                    }
                    
                    // Check whether the widget is filtered in.
                    boolean bFilterIn = (customWidgetName != null) || filterFormWidget(attribute, attributeType, formWidget, (String)defaultValue, bioTypes, args, instance, level, processor);
        
                    if (bFilterIn == true) {
                        // Get the attribute's value index.
                        iRange = args.getAttributeRange((customWidgetName != null) ? customWidgetName : formWidget.getName(), level, processor);
                        if (iRange != -1) {
                            iValue = (isRelated == false) ? args._iValue[iRange] : args._iRelated[iRange];
                            // -91 is replaced with the instance's own index before any value
                            // lookup.
                            if (iValue == -91) {
                                iValue = Info.getInstanceIndex(instance);
                            }
                        }
                    }

                    if (processor.isTraceOn() == true) {
                        processor.reportTrace("TF_LOG_TRACE_UI_WIDG_RANGE_CHOICE", formName, (customWidgetName != null)? customWidgetName : formWidget.getName(), null, new StringBuffer().append(" isBioValue=").append(isBioValue).append(", isKeyValue=").append(isKeyValue).append(", iValue=").append(iValue).toString(), null, level, _log);
                    }
        
                    // -97 skips every source. Otherwise, if no xop value was added, a filtered-in
                    // widget with a range gets its current value when _isCurrentValue is set.
                    // Failing that, it gets a generated value, except in sort calls, for date
                    // attributes, or when there is no attribute type.
                    if (iValue != -97 && addXOPValues(actionName, target, xop, form, formName, formWidget, customWidgetName, formWidgetDependency, hasDependent, ordinal, attributeType, attribute, valueMapGroup,  isBioValue, isForcedKeyValue, iValue, values, args, uow, actionInstance, actionConfig, instance, level, processor) == false) {
                        // If no operation value was added then add the current value (if requested), otherwise a generated value.
                        if (bFilterIn == true && iRange != -1 && 
                            (args._isCurrentValue[iRange] == false || 
                             addCurrentValue(actionName, target, xop, form, formName, formWidget, customWidgetName, formWidgetDependency, hasDependent, ordinal, attributeType, attribute, valueMapGroup, actionInstance, actionConfig, instance, isBioValue, (isKeyValue || isForcedKeyValue), values, args, uow, level, processor) == false)) {
                            
                            if (args._isSort == false) {
                                if (attributeType != null && attributeType.getAttributeType() != BioAttributeTypes.DATE_TYPE) {
                                    addGeneratedValue(actionName, target, xop, form, formName, formWidget, customWidgetName, formWidgetDependency, hasDependent, ordinal, attributeType, attribute, valueMapGroup, actionInstance, actionConfig, instance, bioTypes, isBioValue, (isKeyValue || isForcedKeyValue), iValue, (String)defaultValue, uow, values, args, level, processor);
                                }
                            }
                        }
                    }
                }
            }    
            
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }
    
    // Finds the attribute type of the target's primary key when the instance's foreign key implements the given relationship.
    protected static AttributeType getAttributeTypeForAugmentedRelationship(Info instance, Info relationship, int level, Processor processor)
    {
        AttributeType attributeType = null;
        String targetBioPrimaryKeyName = null;
        
        // Get the target entity.
        Info targetType = Info.byReference(relationship, "_target");
        if (targetType != null) {
            // Convert it to a bio type.
            BioType targetBioType = BioAdapter.getBioType(targetType, level, processor);
            if (targetBioType != null) {
                // Get the name of bio type's primary key (if any).
                String[] targetBioPrimaryKeyNames = BioAdapter.getPrimaryKeyNames(targetBioType.getName(), processor);
                if (targetBioPrimaryKeyNames != null && targetBioPrimaryKeyNames.length > 0) {
                    // Convert the primary key name to an entity attribute.
                    targetBioPrimaryKeyName = targetBioPrimaryKeyNames[0];
                    Info targetPrimaryKey = targetType.getByImplName("_attribute", targetBioPrimaryKeyName);
                    // Make sure that the instance's actual entity type is valid.
                    Info type = Info.getType(instance);
                    if (type != null && targetPrimaryKey != null) {
                        // Get the instance's foreign key attribute that points to the target primary key.
                        Info foreignKey = type.getAttribute("_attribute", targetPrimaryKey.getLink());
                        // Make sure that the foreign key implements the relationship.
                        if (Info.byReference(foreignKey) == relationship) {
                            // Use the primary key attribute's attribute type.
                            attributeType = BioAdapter.getAttributeType(targetBioType, targetBioPrimaryKeyName, processor);
                        }
                    }
                }
            }
        }
        
        return attributeType;
    }
    
    /**
     * Tries the form map first, using element 2 as the form name. Failing that, for metadata
     * widgets it uses the widget's bio display attribute and looks up the instance attribute by
     * implementation name. That fallback never carries a relationship or a value map.
     */
    protected static Object[] getWidgetAttributeType(FormWidget formWidget, String customWidgetName, Object[] form, Info instance, int level, Processor processor)
    {
        Object[] ret = getWidgetAttributeType(formWidget, customWidgetName, (String)form[2], instance, level, processor);

        if (ret == null) {
            BioDisplayAttribute formWidgetAttributeDisplay = (customWidgetName == null) ? formWidget.getBioDisplayAttribute() : null;
            if (formWidgetAttributeDisplay != null) {   // The formWidget specifies the bio attribute type
                AttributeType attributeType = formWidgetAttributeDisplay.getAttributeType();
                if (attributeType != null) {
                    Info type = Info.getType(instance);
                    Info attribute = null;
                    
                    if (type != null) {
                        attribute = type.getMappedByImplName("_attribute", attributeType.getName(), level, processor);
                    }
                    
                    ret = new Object[] { attributeType, attribute, null, null};
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Returns [attribute type, attribute, relationship, value map], or null when none of the first
     * three was found. A relationship is looked up only when no attribute matches the mapped name,
     * and an attribute type exists only when an attribute was found.
     */
    protected static Object[] getWidgetAttributeType(FormWidget formWidget, String customWidgetName, String formName, Info instance, int level, Processor processor)
    {
        AttributeType attributeType = null;
        String attributeName = null;
        Info valueMapGroup = null;
        Info attribute = null;
        Info relationship = null;
        Info type = null;
        
        Info formMapGroup = Info.getFormMapGroup();
        if (formMapGroup != null) {
            formMapGroup = formMapGroup.findLink(formName);
            if (formMapGroup != null) {
                String widgetName = (customWidgetName != null) ? customWidgetName : formWidget.getName();
                Info widgetMapGroup = formMapGroup.findLink("_widgetMap");
                if (widgetMapGroup != null) {
                    // Find the attribute that matches the form widget name.
                    Info widgetMap = widgetMapGroup.getMapped(widgetName, "_widget");
                    if (widgetMap != null) {
                        // Get the attribute name.
                        attributeName = widgetMap.getValue("_attribute");
                        valueMapGroup = widgetMap.findLink("_valueMap");
                        // Get the instance's type.
                        type = Info.getType(instance);
                        if (type != null) {
                            // Find the attribute by name. If no attribute is found then look for a relationship.
                            attribute = type.getAttribute("_attribute", attributeName);
                            if (attribute == null) {
                                relationship = type.getAttribute("_relationship", attributeName);
                            }
                            if (attribute != null) {
                                attributeType = BioAdapter.getAttributeType(attribute, level, processor);
                            }
                        }
                    }
                }
                
                if (processor.isTraceOn() == true) {
                    processor.reportTrace("TF_LOG_TRACE_GET_WIDG_ATR_TYP", formName, widgetName, new StringBuffer().append("->").append(Info.composePath(((type != null)? type.getLink() : ""), ((attributeName != null)? attributeName : ""))).append(":").toString(), (attributeType != null)? attributeType.getBioType().getName() : null, new StringBuffer().append((attributeType != null)? attributeType.getName() : "?").append(" ").append((valueMapGroup != null)? valueMapGroup.getLink() : "").toString(), level, _log);
                }
            }
        }
        
        if (attributeType == null && attribute == null && relationship == null) {
            return null;
            
        } else {
            return new Object[] {attributeType, attribute, relationship, valueMapGroup};
        }
    }
    
    // Add the instance value of the attribute (no xop value or the xop value was filtered out.)
    protected static boolean addCurrentValue(String actionName, Info target, Info xop, Object[] form, String formName, FormWidget formWidget, String customWidgetName, Object[] formWidgetDependency, boolean hasDependent, int ordinal, AttributeType attributeType, Info attribute, Info valueMapGroup, Info actionInstance, Info actionConfig, Info instance, boolean isBioValue, boolean isKeyValue, HashMap values, UIVariableArgs args, UnitOfWork uow, int level, Processor processor)
    {
        Info type = Info.getType(attribute);
        boolean isAdded = false;
        Info relatedInstance = null;
        
        if (type != null) {
            String operation = (xop != null)? xop.getLink() : null;
            String typeName = type.getLink();
            String attributeName = attribute.getLink();
            Object value;
            String label = null;
            // Plain attributes read the instance's value through the target attribute; a
            // "__search" operation with no value falls back to the attached bio value.
            if (isBioValue == false && isKeyValue == false) {
                value = Info.getInstanceAttributeValueByTargetAttribute(attribute, instance, level, processor);
                if (xop != null && "__search".equals(xop.getLink()) && value == null) {
                    value = BioAdapter.getAttachedBioAttributeValueByTargetAttribute(instance, attribute, level, processor);
                }
                
                // The label keeps the raw stored string, while the value is converted to the bio
                // internal form when the type knows an implementation name, and then mapped to the
                // widget value.
                if (value != null && formWidget != null) {
                    String implName = type.getImplName(attribute);
                    label = (String)value;
                    if (implName != null) {
                        value = BioAdapter.getBioAttributeTypeInternalValue(attribute, attributeType.getBioType(), implName, label, null, level, processor);
                    }
                    value = getWidgetValue(instance, formWidget, attributeType, label, (String)value, valueMapGroup, level, processor);
                }
                
            } else {
                // For related attributes the result is a pair of related instance and value. Key
                // values unpack it, while bio values keep the pair, whose first element
                // addWidgetValue uses as the row.
                value = getBioWidgetValue(formWidget, actionInstance, actionConfig, instance, attribute, null, null, 0, 0, uow, level, processor);
                if (isBioValue == false && value != null) {
                    relatedInstance = (Info)((Object[])value)[0];
                    value = ((Object[])value)[1];
                }
            }

            if (processor.isTraceOn() == true) {
                processor.reportTrace("TF_LOG_TRACE_ADD_VAL", typeName, attributeName, null, new StringBuffer().append(instance.getLink()).append(" : ").toString(), (value != null && isBioValue == true) ? Info.composePath(((Info)((Object[])value)[0]).getLink(), (String)((Object[])value)[1]) : (String)value, level, _log);
            }
        
            if (value != null) {
                addWidgetValue(actionName, target, form, formName, formWidget, customWidgetName, attributeType, attributeName, attribute, value, label, operation, values, instance, relatedInstance, args, isBioValue, isKeyValue, hasDependent, ordinal, Info.composePath(instance.getLink(), attributeName), valueMapGroup, level, processor);
                isAdded = true;
            
            } else {
                if (processor.isTraceOn() == true) {
                    processor.reportTrace("TF_LOG_TRACE_ADD_VAL_2", typeName, attributeName, null, instance.getLink(), null, level, _log);
                }
            }
        }
        
        return isAdded;
    }
    
    /**
     * Looks for the attribute's value in the operation's children and stops at the first one that
     * adds a value. It returns false without an xop. The instance attribute and its path come from
     * getAttributeByTargetAttribute, relative to the parent instance.
     */
    public static boolean addXOPValues(String actionName, Info target, Info xop, Object[] form, String formName, FormWidget formWidget, String customWidgetName, Object[] formWidgetDependency, boolean hasDependent, int ordinal, AttributeType attributeType, Info targetAttribute, Info valueMapGroup, boolean isBioValue, boolean isKeyValue, int iValue, HashMap values, UIVariableArgs args, UnitOfWork uow, Info actionInstance, Info actionConfig, Info instance, int level, Processor processor)
    {
        Info parentInstance;
        boolean isAdded = false;

        // Walk the xop (operation) and add the attribute's value.
        if (xop != null) {
            parentInstance = processor.getParentInstance();
            Info type = (instance != null) ? Info.getType(instance) : null;
        
            // Get the instance's attribute that matches the target attribute.
            Info attribute = null;
            String pathName = null;
            String attributeName = null;
            if (type != null) {
                Object[] ret = getAttributeByTargetAttribute(targetAttribute, type, instance, parentInstance, level, processor);
                if (ret != null) {
                    pathName = (String)ret[0];
                    attribute = (Info)ret[1];
                    attributeName = (attribute != null) ? attribute.getLink() : null;
                }
            }
            
            String operation = xop.getLink();
            Info op;
            int n = xop.size();
            xop.getIntValue("_thisAction");
            xop.getIntValue("_nextAction");
            
            for (int i = 0; i < n; i++) {
                op = xop.find(i);
                
                // If the op's link matches the attribute name then add the op's value.
                // Links other than "_type" and "_role" (and, among the instruction links, only "__set" and "__verify") are then checked for the attribute's data.
                String link = op.getLink();
                if (link != null) {
                    // A plain child link equal to the attribute name carries the value directly.
                    // If that does not add, the child is still searched below for nested data with
                    // the attribute's name.
                    if (link.startsWith("_") == false) {
                        if (link.equals(attributeName) == true) {
                            isAdded = addXOPValue(actionName, target, xop, form, formName, formWidget, customWidgetName, formWidgetDependency, hasDependent, ordinal, pathName, attributeType, attribute, op.getValue(), valueMapGroup, actionInstance, actionConfig, instance, operation, isBioValue, isKeyValue, true, iValue, values, args, uow, level, processor);
                            
                            if (isAdded == true) {
                                break;
                            }
                        }
                        
                    } else if (link.equals("_type") == false && link.equals("_role") == false && link.equals("__set") == false && link.startsWith("__verify") == false) {
                        continue;
                    }
                    
                    // _type and _role pass the skip test above but are filtered out here, so they
                    // never contribute a value.
                    if (link.equals("_type") == false && link.equals("_role") == false) {
                        isAdded = addXOPValue(actionName, target, xop, form, formName, formWidget, customWidgetName, formWidgetDependency, hasDependent, ordinal, pathName, attributeType, attribute, valueMapGroup, actionInstance, actionConfig, parentInstance, instance, op, isBioValue, isKeyValue, iValue, values, args, uow, level, processor);
                        
                        if (isAdded == true) {
                            break;
                        }
                    }
                }
            }
        }
        
        return isAdded;
    }
    
    // Adds the value of the op's data entry that matches the attribute.
    public static boolean addXOPValue(String actionName, Info target, Info xop, Object[] form, String formName, FormWidget formWidget, String customWidgetName, Object[] formWidgetDependency, boolean hasDependent, int ordinal, String pathName, AttributeType attributeType, Info attribute, Info valueMapGroup, Info actionInstance, Info actionConfig, Info parentInstance, Info instance, Info op, boolean isBioValue, boolean isKeyValue, int iValue, HashMap values, UIVariableArgs args, UnitOfWork uow, int level, Processor processor)
    {
        boolean isAdded = false;
    
        if (attribute != null) {
            String opName = op.getLink();
            String attributeName = attribute.getLink();
        
            // Get the op's data for this attribute.
            int n = op.size();
            for (int i = 0; i < n; i++) {
                Info data = op.find(i);
            
                if (data.getLink().equals(attributeName) == true) {
                    isAdded = addXOPValue(actionName, target, xop, form, formName, formWidget, customWidgetName, formWidgetDependency, hasDependent, ordinal, pathName, attributeType, attribute, data.getValue(), valueMapGroup, actionInstance, actionConfig, instance, opName, isBioValue, isKeyValue, true, iValue, values, args, uow, level, processor);
                
                    if (isAdded == true) {
                        break;
                    }
                }
            }
        }
        
        return isAdded;
    }
    
    /**
     * Resolves a raw operation value and adds it. It returns true whenever the resolved value is
     * non-null, even if setInstanceData refuses it and nothing is added, so the callers stop
     * searching further operations.
     */
    public static boolean addXOPValue(String actionName, Info target, Info xop, Object[] form, String formName, FormWidget formWidget, String customWidgetName, Object[] formWidgetDependency, boolean hasDependent, int ordinal, String pathName, AttributeType attributeType, Info attribute, Object value, Info valueMapGroup, Info actionInstance, Info actionConfig, Info instance, String opName, boolean isBioValue, boolean isKeyValue, boolean bAdd, int iValue, HashMap values, UIVariableArgs args, UnitOfWork uow, int level, Processor processor)
    {
        Info resolved = null, relatedInstance = null;
        String label = null;

        // Values starting with "&" and containing "#" are indirect references, resolved through
        // getIndirectAttributeValue with the current value index.
        if (value != null && ((String)value).startsWith("&") && ((String)value).indexOf("#") != -1) {
            value = getIndirectAttributeValue(iValue, (String)value, level, processor);
        }

        // Metadata widgets whose attribute is a bio value or a key, including a foreign key found
        // here, are resolved through getBioWidgetValue. The result is a pair, unpacked as in
        // addCurrentValue.
        if (customWidgetName == null && (isBioValue == true || isKeyValue == true ||
            BioAdapter.isKey("_foreignKey", attribute, attributeType, true, instance, level, processor) == true)) {
            value = getBioWidgetValue(formWidget, actionInstance, actionConfig, null, attribute, null, (String)value, 0, 0, uow, level, processor);
        
            if (value != null) {
                resolved = (Info)((Object[])value)[0];
                if (isBioValue == false) {
                    value = ((Object[])value)[1];
                    relatedInstance = resolved;
                }
            }
        
        } else {
            label = (String)value;
        
            // _userName and _agentName are replaced by the instance's user or agent name for both
            // label and value.
            if ("_userName".equals(label) == true) {
                value = label = Info.getUserName(instance, level, processor);
            
            } else if ("_agentName".equals(label) == true) {
                value = label = Info.getAgentName(instance, level, processor);
            
            } else if (customWidgetName == null) {
                if (attribute != null || attributeType != null) {
                    // The keywords map to value indexes: _autoValue to -91, _currentValue to -97
                    // and _nextValue to -96.
                    if ("_autoValue".equals(label) == true) {
                        iValue = -91;
                    
                    } else if ("_currentValue".equals(label) == true) {
                        iValue = -97;
                    
                    } else if ("_nextValue".equals(label) == true) {
                        iValue = -96;
                    }
                
                    // Any index from -96 to -1, whether from a keyword or from the caller, first
                    // looks for an existing internal value and otherwise generates one. Example:
                    // "_nextValue" gives -96, which is inside the range. Other values, -97
                    // included, are converted literally to the internal form.
                    if (iValue < 0 && iValue > -97) {
                        // Check if there is any existing value for the target attribute.
                        value = BioAdapter.getBioAttributeTypeInternalValue(attribute, attributeType.getBioType(), attributeType, iValue, Info.getType(instance), instance, null, level, processor);
                        if (value == null) {
                            value = BioAdapter.generateAttributeValue(instance, attribute, attributeType, iValue, level, processor);
                        }
                    
                        label = BioAdapter.getValueLabel(attributeType, (String)value, null, level, processor);
                    } else {
                        value = BioAdapter.getBioAttributeTypeInternalValue(attribute, (attributeType != null)? attributeType.getBioType() : null, (attributeType != null)? attributeType.getName() : null, value, null, level, processor);
                    }
                }
            
                // The internal value is mapped to what the widget shows, using the widget map's
                // value map when there is one.
                value = getWidgetValue(instance, formWidget, attributeType, label, (String)value, valueMapGroup, level, processor);
            }
        }

        if (processor.isTraceOn() == true) {
            processor.reportTrace("TF_LOG_TRACE_ADD_XOP_VAL", instance.getLink(), attribute.getLink(), ":", null, (value != null && isBioValue == true) ? Info.composePath(((Info)((Object[])value)[0]).getLink(), (String)((Object[])value)[1]) : (String)value, level, _log);
        }

        if (value != null) {
            if (bAdd == true) {
                String attributeName = attribute.getLink();
                
                // "__search" operations never write into the instance; other operations must be
                // accepted by setInstanceData before the value is added.
                if (xop == null || "__search".equals(xop.getLink()) == false) {
                    bAdd = Info.setInstanceData(instance, pathName, attributeName, label, resolved, level, processor, null);
                }
                
                if (bAdd == true) {
                    addWidgetValue(actionName, target, form, formName, formWidget, customWidgetName, attributeType, attributeName, attribute, value, label, opName, values, instance, relatedInstance, args, isBioValue, isKeyValue, hasDependent, ordinal, Info.composePath(opName, attributeName), valueMapGroup, level, processor);
                }
            }
        
            return true;
        }
    
        return false;
    }
    
    /**
     * Produces a value when neither the operation nor the instance supplied one: a default when
     * defaults are enabled, a dependent or generated plain value, or a related value. It returns
     * true once a value exists, whether or not it is finally added.
     */
    protected static boolean addGeneratedValue(String actionName, Info target, Info xop, Object[] form, String formName, FormWidget formWidget, String customWidgetName, Object[] formWidgetDependency, boolean hasDependent, int ordinal, AttributeType attributeType, Info attribute, Info valueMapGroup, Info actionInstance, Info actionConfig, Info instance, List bioTypes, boolean isBioValue, boolean isKeyValue, int iValue, String defaultValue, UnitOfWork uow, HashMap values, UIVariableArgs args, int level, Processor processor)
    {
        boolean isOk = false;
        Object value = null;
        Info resolved = null, relatedInstance = null;
        String data = null;
        
        if (args._bDefault == true && defaultValue != null) {
            value = defaultValue.toString();

        // If it is not a related attribute then generate a plain value for the widget.
        } else if (isBioValue == false && isKeyValue == false) {
            if (attributeType != null) {
                // A widget with prerequisites derives its value from the prerequisites' values
                // already collected in values.
                if (formWidgetDependency != null && formWidgetDependency[1] != null) {
                    value = getDependentWidgetInternalValue(attributeType, formWidget, formWidgetDependency, iValue, values, level, processor);
                } else if (isKeyValue == false) {
                    value = BioAdapter.getBioAttributeTypeInternalValue(attribute, attributeType.getBioType(), attributeType, iValue, Info.getType(instance), instance, null, level, processor);
                }
                if (value == null) {
                    value = BioAdapter.generateAttributeValue(instance, attribute, attributeType, iValue, level, processor);
                }

                // data keeps the internal string before it is mapped for the widget; it becomes
                // the label stored in the instance and in the block.
                data = (String)value;
                if (customWidgetName == null) {
                    value = getWidgetValue(instance, formWidget, attributeType, null, (String)value, valueMapGroup, level, processor);
                }
            } else {
                // Without an attribute type, a string is generated from the widget name.
                value = data = BioAdapter.generateStringValue(instance, (customWidgetName != null)? customWidgetName : formWidget.getName(), (String)value, false);
            }
        
        } else {    // For a related attribute get the related bio widget value.
            value = getBioWidgetValue(formWidget, actionInstance, actionConfig, null, attribute, null, null, iValue, 0, uow, level, processor);
            if (value != null) {
                resolved = (Info)((Object[])value)[0];
                if (isBioValue == false) {
                    value = ((Object[])value)[1];
                    relatedInstance = resolved;
                }
            }
        }
        
        if (value != null) {
            // Find the corresponding attribute or relationship.
            String attributeName = null;
            String pathName = null;
            // The generated value is written back into the instance attribute that matches the
            // target attribute, except under "__search". A refusal from setInstanceData means the
            // value is not added.
            Object[] ret = getAttributeByTargetAttribute(attribute, Info.getType(instance), instance, processor.getParentInstance(), level, processor);
            if (ret != null) {
                pathName = (String)ret[0];
                attributeName = ((Info)ret[1]).getLink();
            }
            
            boolean bAdd = true;
            if (attributeName != null) {
                if (xop == null || "__search".equals(xop.getLink()) == false) {
                    bAdd = Info.setInstanceData(instance, pathName, attributeName, BioAdapter.getValueLabel(attributeType, data, null, level, processor), resolved, level, processor, null);
                }
            }
        
            if (bAdd == true) {
                // The trace source for a generated value is its value index, e.g. "0" or "-96".
                addWidgetValue(actionName, target, form, formName, formWidget, customWidgetName, attributeType, attributeName, attribute, value, data, (xop != null)? xop.getLink() : null, values, instance, relatedInstance, args, isBioValue, isKeyValue, hasDependent, ordinal, Integer.toString(iValue), valueMapGroup, level, processor);
            }

            isOk = true;
        }
        
        return isOk;
    }
    
    // Adds the widget value to an existing matching block of the variable or to a new one.
    protected static boolean addWidgetValue(String actionName, Info target, Object[] form, String formName, FormWidget formWidget, String customWidgetName, AttributeType attributeType, String attributeName, Info attribute, Object value, String label, String operation, HashMap values, Info instance, Info relatedInstance, UIVariableArgs args, boolean isBioValue, boolean isKeyValue, boolean hasDependent, int ordinal, String source, Info valueMapGroup, int level, Processor processor)
    {
        String row = null;
        
        // For a custom widget the row is the instance's row in a list, otherwise empty.
        if (customWidgetName != null) {
            // Custom widgets use the instance's row reference in "LIST" actions and an empty row
            // otherwise, and they bypass the visited check.
            row = (actionName != null && actionName.endsWith("LIST") == true) ?
                BioAdapter.getRowBioRef(instance, false, level, processor)
                    : "";
        } else {
            if (isBioValue == true) {
                // The row is the related instance.
                row = BioAdapter.getRowBioRef((Info)((Object[])value)[0], false, level, processor);
                
            } else if (actionName != null && actionName.endsWith("LIST") == true) {
                row = BioAdapter.getRowBioRef(instance, false, level, processor);
                
            } else {
                row = getRow(formWidget, args._isFilter, args._isSort);
            }
            
            // Init calls record the form and row here; _uiInitMoreValues calls drop values for
            // rows already recorded.
            if (checkIfVisited(actionName, formName, row, level, processor) == true) {
                return false;
            }
        }
        
        String widgetName = (customWidgetName != null)? customWidgetName : formWidget.getName();
        if (processor.isTraceOn() == true) {
            processor.reportTrace("TF_LOG_TRACE_UI_ADD_WIDG", formName, Info.composePath((row != null)? row : "null", widgetName), null, source, (value != null && isBioValue == true) ? Info.composePath(((Info)((Object[])value)[0]).getLink(), (String)((Object[])value)[1]) : (String)value, level, _log);
        }
        
        // With a null row, nothing is added, yet the value still counts as handled.
        if (row != null) {
            Info info = null;
            
            // Reuse an existing block with the same ordinal, page, form, row and operation.
            if (isBioValue == false && args._isSort == false) {
                // A block is reused only when all of these match: the ordinal equals its id, its
                // page id equals args._pageId, it holds the same form array, the same row and the
                // same non-null operation, and it is not a bio value block. Bio and sort values
                // always get a new block.
                for (int i = 0, n = target.xSize(); i < n; i++) {
                    Info entry = target.xFind(i);
                    
                    if (ordinal == entry.getId()) {
                        info = Info.byReference(entry);
                        if (info != null) {
                            Object[] extension = (Object[])info.getExtension();
                            if (args._pageId.equals(extension[0]) == true && form == extension[2] && row.equals(extension[3]) == true &&
                                operation != null && operation.equals(extension[4]) == true && (((Boolean)extension[5]).booleanValue() == false)) {
                                
                                addWidgetValue(info, extension, formName, formWidget, customWidgetName, attributeType, attributeName, attribute, value, label, isBioValue, isKeyValue, hasDependent, operation, values, instance, relatedInstance, args, ordinal, valueMapGroup, level, processor);
                                return true;
                            }
                        }
                    }
                }
            }
            
            // Plain values get a fresh HashMap as block data to collect widget values; bio and
            // sort blocks get null, because their element 8 is overwritten instead.
            return addWidgetValueWithDifferentDestination(target, instance, relatedInstance, form, formName, formWidget, customWidgetName, attributeType, attributeName, attribute, value, label, row, operation, (isBioValue == false && args._isSort == false)? new HashMap() : null, values, args, isBioValue, isKeyValue, hasDependent, false, ordinal, valueMapGroup, level, processor);
        }    
        
        return true;
    }
    
    /**
     * Stores one value into a block's extension array and sets the block's flags. Element 8
     * receives the value, or the widget map for plain values; element 7 receives the sort
     * attribute.
     */
    protected static void addWidgetValue(Info info, Object[] extension, String formName, FormWidget formWidget, String customWidgetName, AttributeType attributeType, String attributeName, Info attribute, Object value, String label, boolean isBioValue, boolean isKeyValue, boolean hasDependent, String operation, HashMap values, Info instance, Info relatedInstance, UIVariableArgs args, int ordinal, Info valueMapGroup, int level, Processor processor)
    {
        String widgetName = (customWidgetName != null)? customWidgetName : (formWidget != null)? formWidget.getName() : null;
        String decoratedWidgetName = null;
        boolean hasPopup = (formWidget != null) ? "popup".equals(formWidget.getWidgetName()) : false;
        
        // Under a "__verify" operation the block's map key gets a "?" prefix, e.g. "Name" becomes
        // "?Name", while the values map keeps "Name" for dependent widgets.
        if (widgetName != null && operation != null && operation.startsWith("__verify") == true) {
            decoratedWidgetName = new StringBuffer().append("?").append(widgetName).toString();
        } else {
            decoratedWidgetName = widgetName;
        }
        
        if (isBioValue == true) {
            extension[8] = value;
        } else if (args._isSort == true) {
            if (attributeType != null) {
                extension[8] = attributeType.getName();
            }
            extension[7] = attribute;
            
        } else if (decoratedWidgetName != null && value != null) {
            ((HashMap)extension[8]).put(decoratedWidgetName, value);
            if (values != null) { 
                values.put(widgetName, value);            
            }
            
            // Filter calls also record the criterion in _uiFilter; key values pass no label, so
            // the related instance stands for them.
            if (args._isFilter == true) {
                addToFilter(attribute, (isKeyValue == false)? label : null, relatedInstance, level, processor);
            }
        }
            
        // The flags are set on the block itself, so a block flagged by one widget stays flagged
        // for all widgets merged into it later.
        boolean hasDependentForm = setCustomValueFlag(info, valueMapGroup, label, "_hasDependentForm", "_uiHasDependentForm", level, processor);
        
        if (hasDependent == true) {
            info.replaceValue("_uiHasDependent", "true", null);
        }
        
        if (hasPopup == true) {
            info.replaceValue("_uiHasPopup", "true", null);
        }
        
        boolean hasOnChangeEvent = (formWidget != null) ? hasEvent(formWidget, "onchange", true, level, processor) : false;                
        if (hasOnChangeEvent == true) {
            info.replaceValue("_uiHasOnChangeEvent", "true", null);
        }
            
        if (processor.isTraceOn() == true) {
            processor.reportTrace("TF_LOG_TRACE_UI_ADD_WIDG_DO", new StringBuffer("ordinal=").
                append(Integer.toString(ordinal)).append(" ").
                append("_uiHasDependentForm=").append(new Boolean(hasDependentForm).toString()).append(" ").
                append("_uiHasDependent=").append(new Boolean(hasDependent).toString()).append(" ").
                append("_uiHasOnChangeEvent=").append(new Boolean(hasOnChangeEvent).toString()).append(" ").
                append("_uiHasPopup=").append(new Boolean(hasPopup).toString()).append(" ").
                append("PageId=").append(extension[0]).append(" ").
                append("InteractionId=").append(extension[1]).append(" ").
                append("op=").append(extension[4]).append(" ").
                append("Form=").append(formName).append(" ").
                append("Row=").append(extension[3]).append(" ").
                append("widget=").append(decoratedWidgetName).append(" ").
                append("value=").append((value != null)? value  : "null").
                    append("(").append((label != null)? label : "null").append(")").toString(), level, _log);
        }
    }
    
    // Creates a new block in the variable for the value.
    protected static boolean addWidgetValueWithDifferentDestination(Info target, Info instance, Info relatedInstance, Object[] form, String formName, FormWidget formWidget, String customWidgetName, AttributeType attributeType, String attributeName, Info attribute, Object value, String label, String row, String operation, Object data, HashMap values, UIVariableArgs args, boolean isBioValue, boolean isKeyValue, boolean hasDependent, boolean isTab, int ordinal, Info valueMapGroup, int level, Processor processor)
    {
        Object[] extension = { getPageId(form, args, level, processor), args._interactionID, form, row, operation, new Boolean(isBioValue), instance, null, data };

        // The block type is the bio value type for bio values, otherwise the tab type or the
        // values type.
        Info info = getUIVariableInstance(extension, target, (isBioValue == true)? _bioValueType : ((isTab == true)? _tabType : _valuesType), ordinal);
        // Tab blocks only carry their data; they never receive widget values, and false is
        // returned for them.
        if (info != null && isTab == false) {
            addWidgetValue(info, extension, formName, formWidget, customWidgetName, attributeType, attributeName, attribute, value, label, isBioValue, isKeyValue, hasDependent, operation, values, instance, relatedInstance, args, ordinal, valueMapGroup, level, processor);
            return true;
        }    
    
        return false;
    }
    
    /**
     * Combines the form's element 8 with args._pageId. If the result is null or does not start
     * with "P", and state is available, it recurses into the parent form. A null form ends the
     * recursion with args._pageId.
     */
    protected static String getPageId(Object[] form, UIVariableArgs args, int level, Processor processor)
    {
        String pageId = null;
        
        if (form != null) {
            pageId = decoratePageId((String)form[8], args._pageId);
            if (pageId == null || pageId.startsWith("P") == false) {  // Formulate the container page from the parent form (the current form's "page".)
                if (args._state != null) {
                    pageId = getPageId(getParentForm(form, (HashMap)args._state.get("Form"), level, processor), args, level, processor);
                }
            }
        } else {
            pageId = args._pageId;
        }
        
        return pageId;
    }
    
    /**
     * The key is the form name followed by the row, with null parts left empty, e.g. "Order" and
     * "R1" give "OrderR1". Without a _formVisited set, nothing is ever treated as visited.
     */
    protected static boolean checkIfVisited(String actionName, String formName, String row, int level, Processor processor)
    {
        Info session_formVisited = processor.getSession().find("_formVisited");
        if (session_formVisited != null) {
            String key = new StringBuffer().append((formName != null)? formName : "").append((row != null)? row : "").toString();
            
            Object obj = session_formVisited.getExtension();
            if (obj != null) {
                HashSet entries = (HashSet)obj;
                 
                if (actionName.startsWith("_uiInitMoreValues") == true) {
                    if (entries.contains(key) == true) {
                        return true;
                    }
                } else {
                    entries.add(key);
                }
            }
        }
        
        return false;
    }

    // Compare the XOP instance's attribute values with the current values instance attribute values.
    protected static boolean compareXOPInstanceAttrWithValuesVariable(Info instance, int level, Processor processor)
    {
        Info xop = ((ScriptProcessor)processor).getXOP();
        if (xop != null) {
            for (int i = 0; i < xop.size(); i++) {
                Info entry = xop.find(i);
                String link = entry.getLink();
                if (link != null && link.startsWith("_") == false) {
                    String instanceAttrValue = Info.getInstanceAttributeValue(link, false, instance, level, processor);
                    if (instanceAttrValue == null || instanceAttrValue.equals(entry.getValue()) == false) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }

    /**
     * Writes into the filter instance at entry 0 of _uiFilter. Plain values go under a path
     * composed of "_attribute" and the attribute link, marked as a value; related values go under
     * "_relationship" with the related instance as the extension.
     */
    protected static void addToFilter(Info attribute, String value, Info relatedInstance, int level, Processor processor)
    {
        if (attribute != null) {
            Info target = Info.byReference(processor.getVariable("_uiFilter").find(0));
        
            Info info = target.replaceReference((relatedInstance == null)? Info.composePath("_attribute", attribute.getLink()) : Info.composePath("_relationship", attribute.getLink()), attribute, null);
            if (info != null) {
                if (relatedInstance == null) {
                    info.setValue(value);
                    info.isValue(true);
                } else {
                    info.setExtension(relatedInstance);
                }
            }
        }        
    }
    
    /**
     * An empty target accepts the tab. A filled target keeps its entry unless the form is a search
     * form, in which case the earlier entries are cleared so that the search form's tab replaces
     * them.
     */
    protected static boolean uiTab_FilterWorkaround(Info target, Object[] form)
    {
        if (target.size() > 0) {
            if (isSearchForm_Workaround(form) == false) {
                return false;
            } else {
                target.removeChildren(null);
            }
        }
        
        return true;
    }
    
    /**
     * For the "Choose Repositories" widget, each chosen repository is a pair of value and label
     * and gets its own block with an empty row and ordinal 0. It returns true even when there are
     * no repositories, so the caller skips normal processing of that widget.
     */
    protected static boolean processFormWidget_kmsChooseRepositoriesWorkaround(String actionName, Info target, Info xop, Object[] form, String formName, FormWidget formWidget, Info instance, HashMap values, UIVariableArgs args, int level, Processor processor)
    {
        if (formWidget != null && "Choose Repositories".equals(formWidget.getName()) == true) {
            Iterator iter = Kms.getChosenRepositories(level, processor);
            if (iter != null) {
                while (iter.hasNext() == true) {
                    String[] entry = (String[])iter.next();
                    
                    addWidgetValueWithDifferentDestination(target, instance, null, form, formName, formWidget, null, null, null, null, entry[0], entry[1], "", (xop != null) ? xop.getLink() : null, new HashMap(), values, args, false, false, false, false, 0, null, level, processor);
                }
            }
            
            return true;
        }
    
        return false;
    }
 }
