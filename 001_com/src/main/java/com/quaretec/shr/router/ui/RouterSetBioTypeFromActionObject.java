/*
 * Prepares the routing rule list for the bio type the user picked. The first word of the clicked
 * action object's name, lower-cased, becomes bio_type_name on the query-by-example focus unless
 * one is set, and is_default_rule is set to 0. The focus's query then yields a collection sorted
 * by listorder, put into the "Routing Rule List Slot" only when that slot had no collection before
 * or its size differs.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class RouterSetBioTypeFromActionObject extends FormExtensionBase {

/**
 * this will set the bio type of the current bio bean based on the 
 * action object clicked on by the user.
 */
	protected int execute(StateInterface state, RuntimeFormInterface form) throws UserException {
		ActionObjectInterface ai = state.getActionObject();
		String name = ai.getName();
		// For an action named "Order Rules", idx is 5 and the bio type becomes "order"; a name
		// without a space leaves bio_type_name as it was.
		int idx = name.indexOf(" ");
		QBEBioBean qbeBio = (QBEBioBean)state.getFocus();
		qbeBio.set("is_default_rule", new Integer(0));
		if (idx != -1 && qbeBio.get("bio_type_name") == null){
			qbeBio.set("bio_type_name", name.substring(0, name.indexOf(" ")).toLowerCase());
		}
		Query query = null;
		try {
			query = qbeBio.getQuery();
		} catch(DataBeanException ex) {
			throwUserException(ex, "ERROR_INVALID_QUERY_QACTION", null);
		}
		BioCollectionBean prev = null;
		// prev is the collection the list slot's first subform shows now, or null when the slot,
		// the subform or a collection focus is missing.
		SlotInterface si = form.getSubSlot("Routing Rule List Slot");
		if (si != null) {
			RuntimeFormInterface subform = state.getRuntimeForm(si, 0);
			if (subform != null && subform.getFocus() instanceof BioCollectionBean) {
				prev = (BioCollectionBean)subform.getFocus();
			}
		}
		
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		BioCollectionBean bioCollectionBean = uowb.getBioCollectionBean(query);
		bioCollectionBean.setQBEBioBean(qbeBio);
		String orderByClause = "routing_rule.listorder asc";
		Query sortQuery = new Query(bioCollectionBean.getDataType(), null, orderByClause);
		try {
			// A Query with a null where clause reorders without filtering, here by ascending
			// listorder.
			bioCollectionBean = bioCollectionBean.filterBean(sortQuery);
		} catch (EpiDataException ex) {
			throw new EpiRuntimeException("EXP_INVALID_QUERY_FILTER_QACTION", "The sort order {1} was invalid for the bio {0}", new String[] { bioCollectionBean.getDataType(), orderByClause });
		}
		try {
			
			// When sizes match the shown list is kept; without a "perspective" parameter the
			// "list" perspective is used.
			if (prev == null || prev.getSize() != bioCollectionBean.getSize()) {
				Perspective p = (Perspective)getParameter("perspective");
				String perspectiveName;
				if (p == null)
					perspectiveName = "list";
				else
					perspectiveName = p.getName();
				form.setFocus(state, "Routing Rule List Slot", 0, bioCollectionBean, perspectiveName);
			}
		} catch(EpiException e) {
			// A refocus failure is only logged at debug level, and the method still returns 0.
			_log.debug("EXP_ROUTER_SET_BIO_TYPE_FROM_ACTION_OBJECT", "Cannot set focus", e);
		}	
		return 0;
	}

private static ILoggerCategory _log = LoggerFactory.getInstance(RouterSetBioTypeFromActionObject.class);
}
