/*
 * Collects what an extension reports back: a generic focus, perspective and special form type, an
 * error that stops navigation, selected items grouped by slot and form number, and screen tab
 * context buckets. Focus, perspective and special form type can each be overridden per screen slot
 * name. Per-slot getters fall back to the generic value when the slot has no entry. Selected items
 * live in a map supplied by the caller, and the remove methods edit its lists in place.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Carries information back from an extension to its caller, such as
 * a new focus, perspective, special form type, selected items, an error
 * and screen tab context.
 */

public class ActionResult {

    /**
     * Per-slot focus overrides keyed by screen slot name. specialFormTypes and perspectives hold
     * the matching overrides for the other two values.
     */
    private HashMap result = new HashMap();
    private HashMap specialFormTypes = new HashMap();
    /**
     * Left null until the first setScreenTabContext call, so getScreenContextMap returns null
     * before then.
     */
    private HashMap screenContextMap;
    private HashMap perspectives = new HashMap();

    /**
     * Has three states: -1 means untouched, 0 means do not preserve and 1 means preserve.
     */
    private int preserveContext = -1;
    private boolean _setSelectedItems = false;

    private DataBean _focus;
    private String _perspective;
    private String _specialFormType;

    private Throwable _error;
    private boolean _shouldNavigate = true;

    /**
     * Each key is the slot name, a colon and the form number, and each value is an ArrayList of
     * BioBeans.
     */
    private HashMap _selectedItemsMap;


    public ActionResult(DataBean focus, String perspective) {
        _focus = focus;
        _perspective = perspective;
    }

    /**
     * Pass an Error/Exception and the navigation will be skipped.
     *
     * @param t Throwable An exception to displayed for the user (Optional)
     */
    public void setError(Throwable t) {
        // A null argument is ignored, so it neither clears an earlier error nor turns navigation
        // back on.
        if (t != null) {
            this._error = t;
            this._shouldNavigate = false;
        }
    }

    /**
     * This is the only way to turn navigation back on after setError.
     */
    public void resetNavigate() {
        this._shouldNavigate = true;
    }

    protected boolean shouldNavigate() {
        return _shouldNavigate;
    }

    public DataBean getFocus(String screenSlotName) {
        DataBean focus = (DataBean) result.get(screenSlotName);
        // A slot mapped to null also falls back. For example, with generic focus A and slot detail
        // set to B, getFocus("detail") gives B and getFocus("list") gives A.
        if (focus == null) {
            focus = getFocus();   // fall back to the generic one
        }
        return focus;
    }

    public DataBean getFocus() {
        return _focus;
    }

    public String getPerspective(String screenSlotName) {
        String p = (String) perspectives.get(screenSlotName);
        if (p == null) {
            p = getPerspective();   // fall back to the generic one
        }
        return p;
    }

    public String getPerspective() {
        return _perspective;
    }

    public void setFocus(String screenSlotName, DataBean focus) {
        result.put(screenSlotName, focus);
    }

    public void setFocus(DataBean focus) {
        _focus = focus;
    }

    public void setPerspective(String screenSlotName, String newPerspective) {
        perspectives.put(screenSlotName, newPerspective);
    }

    public void setPerspective(String newPerspective) {
        _perspective = newPerspective;
    }

    public void setSpecialFormType(String specialFormType) {
        _specialFormType = specialFormType;
    }

    public void setSpecialFormType(String screenSlotName,
                                   String specialFormType) {
        specialFormTypes.put(screenSlotName, specialFormType);
    }

    public String getSpecialFormType(String screenSlotName) {
        String sft = (String) specialFormTypes.get(screenSlotName);
        if (sft == null) {
            sft = getSpecialFormType(); // fall back to the generic one
        }
        return sft;
    }

    public String getSpecialFormType() {
        return _specialFormType;
    }

    /**
     * Retrieves the selected items of a slot and tab
     *
     * @param slot
     * @param tab
     * @return ArrayList of BioBeans
     */
    public ArrayList getSelectedItems(SlotInterface slot, TabIdentifier tab) {
        // The cast requires a RuntimeSlot and runs even when no map is set. The tab is turned into
        // a form number, so slot main on form number 2 reads the key main:2.
        int formNumber = ((RuntimeSlot) slot).getFormNumber(tab);
        if (_selectedItemsMap != null) {
            return (ArrayList) _selectedItemsMap.get(slot.getName() + ":" +
                                                     formNumber);
        } else {
            return null;
        }
    }

    /**
     * Returns the number of selected items of a slot and tab
     *
     * @param slot
     * @param tab
     * @return Number of selected items
     */
    public int getSelectedItemsCount(SlotInterface slot, TabIdentifier tab) {
        int formNumber = ((RuntimeSlot) slot).getFormNumber(tab);
        // Stays 0 when no map was set or the key has no list.
        int size = 0;

        if (_selectedItemsMap != null) {
            ArrayList arr =
                (ArrayList) _selectedItemsMap.get(slot.getName() + ":" +
                                                  formNumber);
            if (arr != null) {
                size = arr.size();
            }
        }
        return size;
    }

    /**
     * This methods returns all the selected Items of all slots and tabs.
     *
     * @return ArrayList of BioBeans
     */
    public ArrayList getSelectedItems() {
        // Builds a new list that joins every group in the map's key order, which is unspecified.
        // The list is empty when no map was set.
        ArrayList selectedItems = new ArrayList();

        if (_selectedItemsMap != null) {
            Iterator iter = _selectedItemsMap.keySet().iterator();

            while (iter.hasNext()) {
                String key = (String) iter.next();
                ArrayList items = (ArrayList) _selectedItemsMap.get(key);
                selectedItems.addAll(items);
            }
        }
        return selectedItems;
    }

    /**
     * Remove items from a specific slot and tab
     *
     * @param bioBeans
     * @param slot
     * @param tab
     */
    public void removeFromSelectedItems(ArrayList bioBeans, SlotInterface slot,
                                        TabIdentifier tab) {
        int formNumber = ((RuntimeSlot) slot).getFormNumber(tab);
        if (_selectedItemsMap != null) {
            ArrayList items =
                (ArrayList) _selectedItemsMap.get(slot.getName() + ":" +
                                                  formNumber);
            if (items == null) {
                return;
            }

            // Each given bean removes at most one item: the first whose bio reference string
            // matches, ignoring case. Duplicates in the list therefore need repeated entries in
            // bioBeans.
            Iterator beanIter = bioBeans.iterator();
            while (beanIter.hasNext()) {
                String bioRefString =
                    ((BioBean) beanIter.next()).getBioRef().getBioRefString();
                for (int i = 0; i < items.size(); i++) {
                    String bioref =
                        ((BioBean) items.get(i)).getBioRef().getBioRefString();
                    if (bioref.equalsIgnoreCase(bioRefString)) {
                        items.remove(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * This method removes the selected items from all the slots and tabs
     *
     * @param bioBeans
     */
    public void removeFromSelectedItems(ArrayList bioBeans) {
        if (_selectedItemsMap != null) {
            Iterator beanIter = bioBeans.iterator();
            while (beanIter.hasNext()) {
                String bioRefString =
                    ((BioBean) beanIter.next()).getBioRef().getBioRefString();

                // Unlike the slot-specific version, this removes the same bean once from every
                // group that contains it.
                Iterator iter = _selectedItemsMap.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    ArrayList items = (ArrayList) _selectedItemsMap.get(key);

                    for (int i = 0; i < items.size(); i++) {
                        String bioref =
                            ((BioBean) items.get(i)).getBioRef().getBioRefString();
                        if (bioref.equalsIgnoreCase(bioRefString)) {
                            items.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The map is kept by reference, so later removals change the lists the caller handed in.
     */
    public void setSelectedItems(HashMap selectedItemsMap) {
        this._selectedItemsMap = selectedItemsMap;
        this._setSelectedItems = true;
    }

    /**
     * Returns true after any setSelectedItems call, even one that passed null.
     */
    public boolean hasSelectedItems() {
        return this._setSelectedItems;
    }

    public void preserveScreenTabContext(boolean flag) {
        // Either flag makes isScreenTabContextOverridden return true.
        preserveContext = (flag) ? 1 : 0;
    }

    public Map getScreenContextMap() {
        return screenContextMap;
    }

    /**
     * A name that is already present has its bucket replaced.
     */
    public void setScreenTabContext(String name, Bucket bucket) {
        if (screenContextMap == null) {
            screenContextMap = new HashMap();
        }
        screenContextMap.put(name, bucket);
    }

    /**
     * Returns false both when untouched and when set to false; isScreenTabContextOverridden tells
     * those two cases apart.
     */
    public boolean shouldPreserveScreenTabContext() {
        return preserveContext == 1;
    }

    public boolean isScreenTabContextOverridden() {
        return preserveContext != -1;
    }
}
