/*
 * Converts CTI work items to and from named test fields and builds the routing key under which a
 * work item is posted or matched. getResultObject creates an empty item, put fills in its type,
 * its source and destination location types and its parameters, and get reads them back as
 * strings. post and isCustomer both derive the key from the agent user ID and the call handles.
 * Only post stores the key on the item as TF_RoutingKey, and put ignores that field.
 */
package com.quaretec.shr.tf.adapters.cti;

import com.quaretec.shr.cti.util.CtiLocationImpl;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemImpl;
import com.quaretec.shr.tf.adapters.DataMapAdapter;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;

public class CtiWorkItemParameterAdapter extends DataMapAdapter {
	public final static String TYPE = "type";

	public final static String SOURCE = "source";

	public final static String DESTINATION = "destination";

	/**
	 * The length of the name plus one, which is 25 + 1 = 26.
	 */
	public final static int APP_DATA_LEN = "epnyParam_ApplicationData"
            .length() + 1;

	public final static String IS_CUSTOMER = "isCustomer";

	public Object getResultObject(StringBuffer report) {
		CtiWorkItemImpl rslt = new CtiWorkItemImpl();		
		rslt.setSource(new CtiLocationImpl());
		// The source is marked "manager", while the destination gets its location type only when
		// put sets it.
		rslt.getSource().setLocationType("manager");
		rslt.setDestination(new CtiLocationImpl());
		return rslt;
	}

	public Object get(Object dataMap, String field, Object value,
			StringBuffer report) {
		Object result = null;
		if (dataMap != null) {
			try {
				if (TYPE.equals(field))
					value = ((CtiWorkItem) dataMap).getType();
				else if ("epnyParam_Call_Handle_ID".equals(field)
						|| "epnyParam_Call_Handle_Secondary_ID".equals(field)) {
					//field value is object of GUID class
					Object tmp = ((CtiWorkItem) dataMap).getParameter(field);
					// Handle IDs are returned as the text of the stored object, and a missing
					// handle leaves the incoming value as it was. A HashMap is read directly, but
					// only for fields other than type and the two handles.
					if (tmp != null)
						value = tmp.toString();
				} else
					if (dataMap instanceof HashMap)
					value = ((HashMap) dataMap).get(field);
					else
					value = ((CtiWorkItem) dataMap).getParameter(field);
			} catch (Exception ex) {
				// On an exception the incoming value is still reported and returned.
				ex.printStackTrace();
			}
			if (report != null)
				report(field, value != null ? value.toString() : null, report);

			result = value;

		}
		return result;
	}

	public void put(Object dataMap, String field, Object value,
			StringBuffer report) {
		// This keeps test data from replacing the key that post stored, and the field is not
		// reported.
		if("TF_RoutingKey".equals(field))	return;
		if (report != null)
			report(field, (String) value, report);

		if (dataMap != null && field != null && value != null) {

			// The two call handle IDs are wrapped in a GUID built from their text, and any other
			// field becomes a parameter as given.
			if (TYPE.equals(field))
				((CtiWorkItem) dataMap).setType((String) value);
			else if (SOURCE.equals(field))
				((CtiWorkItem) dataMap).getSource().setLocationType(
						(String) value);
			else if (DESTINATION.equals(field))
				((CtiWorkItem) dataMap).getDestination().setLocationType(
						(String) value);
			else if ("epnyParam_Call_Handle_ID".equals(field)
					|| "epnyParam_Call_Handle_Secondary_ID".equals(field)) {
				//field value is object of GUID class
				((CtiWorkItem) dataMap).setParameter(field, new GUID(
						(String) value));
			} else
				((CtiWorkItem) dataMap).setParameter(field, value);
		}
	}

	public static void post(CtiWorkItem workItem, String eventName,
			TestingFrameworkService tfService) {
		// The key is built with bSetParameter true, so TF_RoutingKey is already on the item when
		// it is posted under its type and agent user ID.
		tfService.post("cti", "ctiService", workItem.getType(),
				(String) workItem.getParameter("epnyParam_Agent_User_ID"),
				getRoutingKey(workItem, eventName, true), workItem);
	}

	public static boolean isCustomer(CtiWorkItem workItem, String eventName,
			TestingFrameworkService tfService) {
		// No key is stored here. A match marks the item with epnyParam_Is_Customer "True", and a
		// miss leaves it unchanged.
		if (tfService.checkInstanceCondition(getRoutingKey(workItem,
				eventName, false), null, IS_CUSTOMER)) {
			workItem.setParameter("epnyParam_Is_Customer", "True");
			return true;
		} else
			return false;
	}

	private static String getRoutingKey(CtiWorkItem workItem, String eventName,
			boolean bSetParameter) {
		// For agent user "A7" this gives "partyA7".
		String partyRoutingKey = new StringBuffer().append("party").append(
				(String) workItem.getParameter("epnyParam_Agent_User_ID"))
				.toString();
		String callPartyRoutingKey = null;
		String routingKey = null;
		Object handle = workItem.getParameter("epnyParam_Call_Handle_ID");
		if (handle != null) {
			if ("epnyCallConsultationInitiated".equals(eventName)) {
				handle = workItem.getParameter("epnyParam_Call_Handle_Secondary_ID");
			}
			callPartyRoutingKey = new StringBuffer().append("callParty").append(
					handle.toString()).toString();
			if (bSetParameter)
				workItem.setParameter("TF_RoutingKey", callPartyRoutingKey);
			// Dialing, ringing and consultation initiation route on the party key, even though the
			// call-party key was stored.
			if ("epnyCallDialing".equals(eventName)
					|| "epnyCallRinging".equals(eventName) 
					|| "epnyCallConsultationInitiated".equals(eventName)) {
				routingKey = partyRoutingKey;
			} else if ("epnyCallDisconnected".equals(eventName)) {
				Object lSecondaryHandle = workItem
						.getParameter("epnyParam_Call_Handle_Secondary_ID");
				if (lSecondaryHandle == null
						|| lSecondaryHandle.equals(handle)) {
					routingKey = callPartyRoutingKey;
				} else {
					// For handle H1 and secondary H2 this gives "callPartyH1<old>callPartyH2".
					routingKey = new StringBuffer().append("callParty").append(
							handle.toString()).append("<old>").append(
							"callParty").append(lSecondaryHandle.toString())
							.toString();
				}
			} else
				routingKey = callPartyRoutingKey;
		} else {
			if (bSetParameter)
				workItem.setParameter("TF_RoutingKey", partyRoutingKey);
			// Without a call handle, the party key is both used and stored.
			routingKey = partyRoutingKey;
		}
		return routingKey;
	}
    }
