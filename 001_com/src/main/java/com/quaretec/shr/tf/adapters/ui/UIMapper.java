/*
 * Base class for the UI adapters. It holds ordinal and name constants, four sentinel pseudo-types,
 * and setMap, which attaches form widgets to the entries of a data mapping. setMap builds a name
 * index with getRefMap and then fills in the extensions under the map's lock. It marks the map
 * done, so the work happens once per map. UIMeta extends this class to reuse these members.
 */
package com.quaretec.shr.tf.adapters.ui;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;

import java.util.HashMap;
import java.util.Iterator;

public class UIMapper {
    
    /**
     * Uses a check, lock, re-check pattern on the done flag. The unlocked check skips locking for
     * maps that are already done. The re-check inside the lock makes sure that only one thread
     * populates the extensions. A map with no children gets a null index and is still marked done.
     */
    protected static void setMap(Info map, int level, Processor processor) {
        if (map!=null && !map.isDone()) {
            synchronized(map) {
                if (!map.isDone()) {
                    HashMap refMap = getRefMap(map);
                    if (refMap!=null) {
                        for (Iterator i=null; i.hasNext(); ) {
                            // Each widget is matched to an entry through its attribute name.
                            // Widgets with no name, or with no matching entry, are skipped.
                            FormWidget widget = (FormWidget) i.next();
                            String dataName = widget.getAttributeName();
                            if (dataName != null) {
                                Info dataMap = (Info) refMap.get(dataName);
                                if (dataMap != null) {
                                    dataMap.setExtension(widget);
                                }
                            }
                        }
                    }
                    // The flag is set while the lock is still held, after the population step, so
                    // a thread blocked on the lock sees done and does not repeat the work.
                    map.isDone(true);
                }
            }
        }
    }
    

    /**
     * Indexes the map's children by data name. It returns null for an empty map and otherwise a
     * HashMap sized to the child count. Only children linked as "_attribute" or "_value" that
     * carry a "_data" reference are indexed. When two children trim to the same key, the later
     * child overwrites the earlier one.
     */
    private static HashMap getRefMap(Info map) {
        HashMap refMap = null;
        int n = map.size();
        if (n > 0) {
            refMap = new HashMap(n);
            for (int i = 0; i < n; i++) {
                Info dataMap = map.find(i);
                String link = dataMap.getLink();
                if ("_attribute".equals(link) || "_value".equals(link)) { 
                    Info data = Info.byReference(dataMap, "_data");
                    if (data != null) {                        
                        // The key is the data link after Info.trimPrefix, and it is compared
                        // against FormWidget.getAttributeName in setMap.
                        refMap.put(Info.trimPrefix(data.getLink()), dataMap);
                    }
                }
            }
        }            
        return refMap;
    }
        

    /**
     * Compares by identity against the four sentinel instances, so an Info with equal content that
     * is not one of them is never a pseudo-type.
     */
    public static boolean isPseudoType(Info type) {
        return (type == _valuesType || type == _bioValueType || type == _tabType ||
                type == _filterType);
    }
    
    
    //ordinals
    public final static int I_PAGE_ID = 0;
    public final static int I_INTERACTION_ID = 1;
    public final static int I_FORM = 2;
    public final static int I_ROW = 3;
    public final static int I_OPERATION = 4;
    public final static int I_IS_BIO_VALUE = 5;
    public final static int I_INSTANCE = 6;
    public final static int I_SORT_ATTRIBUTE = 7;
    public final static int I_VALUES = 8;
    
    /**
     * This second ordinal series restarts at 0 and overlaps the first series, so an ordinal has
     * meaning only for the structure it indexes.
     */
    public final static int I_HID_WIDGETS = 0;
    public final static int I_RDONLY_WIDGETS = 1;
    public final static int I_FORM_NAME = 2;
    public final static int I_FORM_TYPE = 3;
    public final static int I_FORM_NUMBER = 4;
    public final static int I_FORM_STATUS = 5;
    public final static int I_PARENT_FORM_NAME = 6;
    public final static int I_PARENT_FORM_NUMBER = 7;
    public final static int I_PARENT_SLOT_RT_ID = 8;
    public final static int I_PARENT_SLOT_NAME = 9;
    public final static int I_PARENT_FORM_REF = 10;
    public final static int I_INTERACTION_ID_REF = 11;
    public final static int I_FOCUS_BIO_REFS = 12;
    public final static int I_TYPE = 13;
    public final static int I_ERROR_MSG = 14;
    
    
    public final static String _AUTO = "_AUTO";
    public final static String _CONFIRM_REQUIRED = "_confirmRequired";
    public final static String _DEFAULT = "_DEFAULT";
    public final static String _DEFAULT_ONLY = "_DEFAULTONLY";
    public final static String _DEFAULT_VALUE = "DEFAULTVALUE";
    public final static String _FIRST_VALUE = "_FIRSTVALUE";
    public final static String _LAST_VALUE = "_LASTVALUE";
    public final static String _MIDDLE_VALUE = "_MIDDLEVALUE";
    public final static String _NORMAL = "_NORMAL";
    public final static String _NORMAL_ONLY = "_NORMALONLY";
    public final static String _UI = "_ui";
    public final static String _UI_ACTION = "_uiAction";
    public final static String _UI_BIO_TYPE_SEARCH_NAME = "_uiBioTypeSearchName";
    public final static String _UI_BIO_SEARCH_TEXT = "_uiBioSearchText";
    public final static String _UI_BREAK = "_uiBreak";
    public final static String _UI_DELAY = "_uiDelay";
    public final static String _UI_GLOBAL_ACTION = "_uiGlobalAction";
    public final static String _UI_HAS_DEPENDENT = "_uiHasDependent";
    public final static String _UI_HAS_DEPENDENT_FORM = "_uiHasDependentForm";
    public final static String _UI_HAS_MORE_VALUES = "_uiHasMoreValues";
    public final static String _UI_HAS_ONCHANGE_EVENT = "_uiHasOnChangeEvent";
    public final static String _UI_HAS_POPUP = "_uiHasPopup";
    public final static String _UI_HAS_CONFIRM = "_uiHasConfirm";
    public final static String _UI_IS_CHILD = "_uiIsChild";
    /**
     * Has the same value as _UI, and every _UI_* name above starts with it.
     */
    public final static String _UI_PREFIX = "_ui";
    public final static String _UI_INIT = "_uiInit";
    public final static String _UI_INIT_VALUES = "_uiInitValues";
    public final static String _UI_INIT_MORE_VALUES = "_uiInitMoreValues";
    public final static String _UI_INIT_TAB = "_uiInitTab";
    public final static String _UI_OK_ACTION = "_uiOkAction";
    public final static String _UI_FILTER = "_uiFilter";
    public final static String _UI_TAB = "_uiTab";
    public final static String _UI_LOADED = "_uiLoaded";
    public final static String _UI_SELECTED = "_uiSelected";
    public final static String _UI_SET_VALUES = "_uiSetValues";
    public final static String _UI_SET_BIO_VALUE = "_uiSetBioValue";
    public final static String _UI_VALUES = "_uiValues";
    public final static String DROPPED = "dropped";
    /**
     * FILTER_ROW and SORT_ROW hold the negative numbers "-1" and "-2" as strings.
     */
    public final static String FILTER_ROW = "-1";
    public final static String HASH_PERCENT_POPUP = "#%POPUP";
    public final static String HOME_INTERACTION_ID = "homeInteractionId";
    public final static String LIST_SELECT_ACTION = "ListSelectAction";
    public final static String LIST_SINGLE_SELECT_ACTION = "ListSingleSelectAction";
    public final static String LIST_SET = "ListSet";
    public final static String LOOKUP_PREFIX = "%LOOKUP%";
    public final static String INDIRECT_ATTRIBUTE_NOT_FOUND = "indirect attribute not found";
    public final static String WIZARD_NEXT_ACTION = "WizardNextAction";
    public final static String POPUP = "Popup";
    public final static String POPUP_BODY_SLOT = "PopupBodySlot";
    public final static String POPUP_FOOTER_SLOT = "PopupFooterSlot";
    public final static String POPUP_SCREEN = "Popup Screen";
    public final static String SAVE_ACTION = "SaveAction";
    public final static String TREE_EXPAND_ACTION = "TreeExpandAction";
    public final static String TREE_COLLAPSE_ACTION = "TreeCollapseAction";
    public final static String TREE_SELECT_ACTION = "TreeSelectAction";
    public final static String TYPELESS = "Typeless";
    public final static String UNAVAILABLE = "unavailable";
    public final static String SORT_ROW = "-2";
    public final static String TAB = "Tab";

    public final static String TF_DATA = "tfData";
    public final static String UI_STATE = "uiState";
    public final static String UI_FEEDBACK = "uiFeedback";
    
    /**
     * Each sentinel is a distinct new Info, and isPseudoType recognises it only by identity.
     */
    protected final static Info _valuesType = new Info();
    protected final static Info _bioValueType = new Info();
    protected final static Info _tabType = new Info();
    protected final static Info _filterType = new Info();  
    
    /**
     * A one-element array whose single slot starts as null.
     */
    protected final static Object[] _emptyForm = new Object[1];
}
