/*
 * Fills the "Sync_Action_Details" sub-slot with the skipped actions that belong to the transaction
 * currently focused on the form. It reads the transaction id from the focused record, queries
 * e_skipped_action_log for matching rows and focuses the sub-slot on them as a list.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class SyncSkippedContainerPreRender  extends FormExtensionBase {
	public static ILoggerCategory _log = 
		LoggerFactory.getInstance(SyncSkippedContainerPreRender.class);
		
		protected int modifySubSlots(	UIRenderContext context,
										RuntimeFormExtendedInterface form) throws EpiException {
			// get state for queries
			StateInterface state = context.getState();
			UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
			// The focus must be a BioBean holding a sync_transaction_id; any other focus type
			// throws ClassCastException, and a null id throws NullPointerException on toString.
			BioBean txBIO = (BioBean) form.getFocus();
			String txid = txBIO.get("sync_transaction_id").toString();
			// The id is put into the filter without quotes, so it is compared as written in the
			// record, e.g. "sync_transaction_id = 42".
			Query action_q = new Query("e_skipped_action_log", "e_skipped_action_log.sync_transaction_id = " + txid, "");
			BioCollectionBean action_collection = uowb.getBioCollectionBean(action_q); 
			SlotInterface si = form.getSubSlot("Sync_Action_Details");
			// The list is set even when empty, unlike the results pre-render, which switches empty
			// slots to a blank form.
			form.setFocus(state, si, 0, action_collection, "list"); 
			return 0;
		}
		
}
