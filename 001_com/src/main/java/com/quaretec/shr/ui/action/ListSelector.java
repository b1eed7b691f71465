/*
 * Collects the list forms reachable from a target slot and the items selected in them, for
 * subclasses that act on list selections. getSelectedItemsMap resolves forms through getListForms,
 * then records each selectable form's non-empty selection under a "slotName:formNumber" key.
 * getListForms picks the form by target slot type, falling back to the form's child list forms
 * when cascading, and appends to the list the caller passes in. clearBuckets resets the selections
 * on those forms, refreshes their bio collections and pulls the paging start back when it lies
 * past the end.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.action.util.ActionUtil;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ListSelector extends ActionExtensionBase {

	protected final static ILoggerCategory _logger = LoggerFactory.getInstance(ListSelector.class);

	public static final String TARGET_SLOT_TYPE = "target slot type";
	public static final String FORM_SLOT = "form slot";
	public static final String SCREEN_SLOT = "screen slot";
	public static final String CASCADE = "cascade";
	public static final String TAB_IDENTIFIER = "tab identifier";


	protected final HashMap getSelectedItemsMap(StateInterface state, Slot slot, TabIdentifier tabIdentifier, boolean cascade, ArrayList listForms)
	throws EpiException{

		// This overload always targets by "FORMSLOT", which getListForms handles in its final
		// branch, requiring a FormSlot.
		return getSelectedItemsMap(state, "FORMSLOT", slot, tabIdentifier, cascade, listForms);
	}

	protected final HashMap getSelectedItemsMap(StateInterface state, String targetSlotType,
		Slot slot, TabIdentifier tabIdentifier, boolean cascade, ArrayList listForms)
	throws EpiException{

		// When getListForms returns null, for a wrong slot kind or no list form, the caller gets
		// an empty map rather than null.
		listForms = getListForms(state, targetSlotType, slot, tabIdentifier, cascade, listForms);
		HashMap selectedItemsMap = new HashMap();
		if (listForms == null) {
			return selectedItemsMap;
		}

		Iterator iter = listForms.iterator();
		while (iter.hasNext()) {
			// add the selected items of each list form to the selectedItemsMap.
			addToSelectedItems(selectedItemsMap, (RuntimeListFormInterface)iter.next());
		}
		return selectedItemsMap;
	}


	/**
	 * Get the listforms.
	 */
	protected final ArrayList getListForms(StateInterface state, String targetSlotType, Slot slot, TabIdentifier tabIdentifier, boolean cascade, ArrayList listForms)
	throws EpiException {

		EpnyControllerState epnyState = (EpnyControllerState)state;

		RuntimeForm  form = null;
		// "SELF" uses the current form and "PARENT" its parent; "SCREENSLOT" needs a ScreenSlot,
		// and any other string, including "FORMSLOT", needs a FormSlot.
		if(targetSlotType.equals("SELF")){
			form = (RuntimeForm) state.getCurrentRuntimeForm();
		}
		else if(targetSlotType.equals("PARENT")){
			form = (RuntimeForm) state.getCurrentRuntimeForm().getParentForm(state);
		}
		else if (targetSlotType.equals("SCREENSLOT")) {

			if (!(slot instanceof ScreenSlot)) {
				_logger.warn("LOG_INVALID_SCREENSLOT","Slot {0} is not a screen slot." +
					"Please provide a screen slot as the target slot type has been set to {1}",
					0L,new String[] {slot.getName(),targetSlotType});
				return null;
			}
			form = ActionUtil.getInstance().getForm(epnyState, state.getCurrentRuntimeForm(),
				slot, tabIdentifier);

		}
		else {
			if (!(slot instanceof FormSlot)) {
				_logger.warn("LOG_INVALID_FORMSLOT","Slot {0} is not a form slot." +
					"Please provide a form slot as the target slot type has been set to {1}",
					0L,new String[] {slot.getName(),targetSlotType});
				return null;
			}

			form = ActionUtil.getInstance().getForm(epnyState, state.getCurrentRuntimeForm(),
				slot, tabIdentifier);
		}

		// Without cascade, a missing or non-list form ends in a warning and null. With cascade,
		// all of the form's child list forms are added instead, and null is returned if there are
		// none.
		if (form == null || !form.isListForm()) {
			if (!cascade) {
				_logger.warn("LOG_NOT_LIST_FORM", "The form {1} in the slot {0} is not a list form.",
					0L, new String[] {slot.getName(), form == null ? null : form.getName()});
				return null;
			}

			// if the cascade flag is true, then look for any list forms in
			// the current form.
			ArrayList list = form == null ? null : form.getChildListForms();
			if (list == null || list.size() <= 0) {
				// return null if no list form is found.
				_logger.warn("LOG_NO_LIST_FORMS_FOUND", "There were no list forms found in the specified slot {0} and tab identifier {1}.",
					0L,new String[] {slot.getName(), tabIdentifier == null ? null : tabIdentifier.getName()});
				return null;
			}

			// there are some list forms found.  Add them to the listForms vector.
			listForms.addAll (list);

		} else {
			// add this form to the buckets
			listForms.add(form);
		}

		// The returned list is the same one passed in, now holding the found forms, so repeated
		// calls with one list accumulate forms.
		return listForms;
	}

	/**
	 * Non-selectable forms and null or empty selections add nothing; two forms with the same slot
	 * name and form number overwrite each other's entry.
	 */
	private void addToSelectedItems(HashMap selectedItemsMap, RuntimeListFormInterface listForm) {

		// Some lists may not be selectable, which means they will NOT
		// have a "selected items" list, so ignore all non selectable
		// list forms.
		if (listForm.isSelectable()) {

			ArrayList arr = listForm.getSelectedItems();
			if (arr != null && arr.size() > 0) {

				// key by slot name and form number
				String key = listForm.getSlot().getName() + ":" + listForm.getFormNumber();
				// store the name and the list as key and value.
				selectedItemsMap.put(key, arr);
			}
		}
	}

	/**
	 * Every element must be a RuntimeListForm; a null list does nothing.
	 */
	protected void clearBuckets(ArrayList listForms) {

		if (listForms != null) {

			Iterator iter = listForms.iterator();
			while (iter.hasNext()) {
				RuntimeListForm listForm = (RuntimeListForm)iter.next();
				if (listForm.isSelectable()) {
					// reset selected items.
					listForm.setSelectedListBucket("selection", null);
					DataBean focus = listForm.getFocus();
					if (focus instanceof BioCollectionBean) {
						((BioCollectionBean)focus).refresh();

						try {
							int totalRows = ((BioCollectionBean)focus).size(false);
							IntBucket firstBucket = (IntBucket) listForm.getBucket("listTagIntBucket");
							int first = firstBucket != null ? firstBucket.getIntValue() : 0;

							//If first is past the end of the list,
							//move it back by one list window
							if ( first >= totalRows && firstBucket != null ) {

								// When first is at or past the row count, it moves back one
								// window: with 12 rows, first 15 and listWindow 5, first becomes
								// 7; with 3 rows it would be -2 and is clamped to 0. With no
								// listWindow property the window is 5.
								Integer listWindow = (Integer)listForm.getProperty("listWindow");
								int window = (listWindow == null) ? 5 : listWindow.intValue();
								first = totalRows-window;

								if ( first < 0 ) first = 0;

								firstBucket.setIntValue(first);
							}

						} catch(EpiDataException e) {
							// A size failure only logs a warning; the selection has already been
							// cleared and the paging start stays as it was.
							_logger.warn("LOG_LIST_BIOCOLLLECTION_SIZE","Could get the size of the biocollection", 0L);
						}
					}
				}
			}
		}
	}
}
