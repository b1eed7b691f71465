/*
 * Fills the sub-slots of a sync results form with the records of the most recent sync runs before
 * the form is drawn. The up and down invocation ids come from static fields of XMLSyncResults,
 * which the sync client sets after each sync or restart notice. The TabName parameter picks one of
 * four container layouts, and each layout queries e_sync_results, e_sync_transaction_results or
 * e_skipped_transaction_log through the default unit of work. It then either focuses a sub-slot on
 * the rows found or marks the sub-slot blank.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sync.pkg.results.XMLSyncResults;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SyncResultsPreRender extends FormExtensionBase {

	/**
	 * The ternary stores the resolved Class in cachedClass on first use, so later reads reuse it;
	 * loadClass turns a ClassNotFoundException into NoClassDefFoundError during class
	 * initialisation.
	 */
	public static ILoggerCategory _log = 
		LoggerFactory.getInstance(SyncResultsPreRender.cachedClass == null ? cachedClass = loadClass("com.quaretec.shr.sync.demo.extensions.SyncTxDetailsPreRender") : SyncResultsPreRender.cachedClass);
	
	/**
	 * Compared case-insensitively against the grandparent form's name to decide whether a single
	 * sync invocation id is used.
	 */
	public static String ADMIN_FORM = "sync_admin_sync_results";
	
	protected int modifySubSlots(UIRenderContext context,	RuntimeFormExtendedInterface form) throws EpiException {
		_log.debug("LOG_SYNCRESULTSPRERENDER_ENTER","***** SyncResultsPreRender enter ...", SuggestedCategory.SYNCHRONIZATION, "");
		// get state for queries
		StateInterface state = context.getState();
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		
		// Both ids start at -1; on the admin path the down id keeps that value, so the down
		// queries filter on sync_invocation_id = -1.
		int up_invocation_id = -1;
		int down_invocation_id = -1;
		
		// "sync_results_container" is passed as the default value, so that layout is used when the
		// parameter yields nothing else.
		String formName = getParameterString("TabName", "sync_results_container");
		
		RuntimeForm cf = (RuntimeForm)state.getCurrentRuntimeForm();
		// Walks two levels up the form tree; pf can be null, and then pfName stays null.
		RuntimeForm pf = cf.getParentForm().getParentForm();
		
		String pfName = null;
		
		if (pf!=null)
        	pfName = pf.getName();        // name of the grandparent runtime form
		
		// Calling equalsIgnoreCase on the constant with a null argument returns false, so a form
		// with no grandparent takes the up/down branch.
		if(ADMIN_FORM.equalsIgnoreCase(pfName)) 
			up_invocation_id = XMLSyncResults.getSYNC_INVOCATION_ID();
		else {
			up_invocation_id = XMLSyncResults.getSYNCUP_INVOCATION_ID();
			down_invocation_id = XMLSyncResults.getSYNCDOWN_INVOCATION_ID();
		}
	
		// String forms of the ids used in the transaction-result filters, e.g. an id of 17 becomes
		// "17" and an unset id becomes "-1".
		String id1 = new Integer(up_invocation_id).toString();
		String id2 = new Integer(down_invocation_id).toString();

		Query tx_q = null;
		BioCollectionBean tx_collection = null;

		// query bio collection on recordset and id field value
		SlotInterface si = null;
		
		// The four layout names are distinct, so at most one of these blocks runs; an unknown
		// TabName leaves every sub-slot untouched.
		if (formName.equalsIgnoreCase("sync_results_container")) {
			
			Query resultQuery = new Query("e_sync_results", "e_sync_results.sync_invocation_id = " + up_invocation_id , null);
			BioCollectionBean syncResults = uowb.getBioCollectionBean(resultQuery);
			// Each direction shows the entry fetched with key "0" in "detail" view, or switches
			// the sub-slot to the blank form type when no result row exists.
			si = form.getSubSlot("Sync Up Results");
			if (syncResults.size() > 0) 
				form.setFocus(state, si, null, syncResults.get("0"), "detail");
			else 
				form.setSpecialFormType(state, si, null, "blank");	

			resultQuery = new Query("e_sync_results", "e_sync_results.sync_invocation_id = " + down_invocation_id , null);
			syncResults = uowb.getBioCollectionBean(resultQuery);
			si = form.getSubSlot("Sync Down Results");
			if (syncResults.size() > 0) 
				form.setFocus(state, si, null, syncResults.get("0"), "detail");
			else 
				form.setSpecialFormType(state, si, null, "blank");	
		}
		
		// Same shape as the summary layout but uses the "detail view" view and also loads the
		// transaction results for each direction that has a summary row.
		if(formName.equalsIgnoreCase("sync_additional_results_container")) {
			Query resultQuery = new Query("e_sync_results", "e_sync_results.sync_invocation_id = " + up_invocation_id , null);
			BioCollectionBean syncResults = uowb.getBioCollectionBean(resultQuery);
			si = form.getSubSlot("Sync Up Results");
			if (syncResults.size() > 0){ 
				tx_q = new Query("e_sync_transaction_results","e_sync_transaction_results.sync_invocation_id = " + id1,"");
				tx_collection = uowb.getBioCollectionBean(tx_q);
				form.setFocus(state, si, null, syncResults.get("0"), "detail view");
			}
			else 
				form.setSpecialFormType(state, si, null, "blank");	

			resultQuery = new Query("e_sync_results", "e_sync_results.sync_invocation_id = " + down_invocation_id , null);
			syncResults = uowb.getBioCollectionBean(resultQuery);
			si = form.getSubSlot("Sync Down Results");			

			if (syncResults.size() > 0){ 
				tx_q = new Query("e_sync_transaction_results","e_sync_transaction_results.sync_invocation_id = " + id2,"");
				tx_collection = uowb.getBioCollectionBean(tx_q);
				form.setFocus(state, si, null, syncResults.get("0"), "detail view");
			}
			else 
				form.setSpecialFormType(state, si, null, "blank");	
		}

		// Sub-slots are focused as lists only when both the summary row and at least one
		// transaction row exist; otherwise they are left as they were, with no blank form set.
		if(formName.equalsIgnoreCase("sync_results_detail_container")) {
			Query resultQuery = new Query("e_sync_results", "e_sync_results.sync_invocation_id = " + up_invocation_id  , null);
			BioCollectionBean syncResults = uowb.getBioCollectionBean(resultQuery);
			if (syncResults.size() > 0) {
				tx_q = new Query("e_sync_transaction_results","e_sync_transaction_results.sync_invocation_id = " + id1,"");
				tx_collection = uowb.getBioCollectionBean(tx_q);
				si = form.getSubSlot("Sync Up Details");
				if (tx_collection.size() > 0) {
					form.setFocus(state, si, null, tx_collection, "list");
				}
			}
			resultQuery = new Query("e_sync_results", "e_sync_results.sync_invocation_id = " + down_invocation_id  , null);
			syncResults = uowb.getBioCollectionBean(resultQuery);
			if (syncResults.size() > 0) {
				tx_q = new Query("e_sync_transaction_results","e_sync_transaction_results.sync_invocation_id = " + id2,"");
				tx_collection = uowb.getBioCollectionBean(tx_q);			
				si = form.getSubSlot("Sync Down Details");		
				if (tx_collection.size() > 0) {
					form.setFocus(state, si, null, tx_collection, "list");
				}	
			}
		}
		// Passing null as the filter loads every row of the skipped transaction log, independent
		// of the invocation ids.
		if(formName.equalsIgnoreCase("sync_skipped_container")) {
			Query resultQuery = new Query("e_skipped_transaction_log", null, null);
			BioCollectionBean skippedTxResults = uowb.getBioCollectionBean(resultQuery);
			si = form.getSubSlot("Skipped Tx List");
			if (skippedTxResults.size() > 0) {
				form.setFocus(state, si, null, skippedTxResults, "list");
			}
			else {
				form.setSpecialFormType(state, si, null, "blank");	
			}
		}
		_log.debug("LOG_SYNCRESULTSPRERENDER_EXIT","***** SyncResultsPreRender exit ...", SuggestedCategory.SYNCHRONIZATION, "");
		return 0;
	}

	/**
	 * Resolves a class by name; a missing class surfaces as NoClassDefFoundError carrying the
	 * original message.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static Class cachedClass;		
}
