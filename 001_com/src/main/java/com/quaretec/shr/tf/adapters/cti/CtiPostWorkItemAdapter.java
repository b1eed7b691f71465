/*
 * Forwards CTI work items whose destination location type is "application" to the testing
 * framework, using a service looked up once and kept in a field. The item is posted through
 * CtiWorkItemParameterAdapter.post only while the service is active for either the cti client or
 * the cti application on the client side.
 */
package com.quaretec.shr.tf.adapters.cti;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiLocation;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.tf.service.TestingFrameworkService;

public class CtiPostWorkItemAdapter extends CtiRuleBehaviorCommonImpl
		implements CtiBehavior {

	private TestingFrameworkService _tfService;

	public CtiPostWorkItemAdapter() {
	}

	public int evaluate(CtiWorkItem workItem, CtiDataAccess ctiDataAccess) {
		//post work item to the interface adapter
		CtiLocation dest = workItem.getDestination();
		if(dest.getLocationType() != null && dest.getLocationType().equals("application")) {

			// The lookup runs only while the field is null, so a failed lookup leaves it null and
			// is tried again on the next call.
			if (_tfService == null) {
				EpnyServiceManager serviceMgr = EpnyServiceManagerFactory
						.getInstance();
				try {
					_tfService = (TestingFrameworkService) serviceMgr
							.getLocalService("TestingFrameworkService");
				} catch (Exception ex) {

				}
			}
			// Post workItem to interface adapter only when the service is
			// available and active on the client side.
			if (_tfService != null && (_tfService.isActive("cti", "ctiClient", "clientSide") ||
					_tfService.isActive("cti", "ctiApplication", "clientSide"))) {
				// The item's own type is passed as the event name, and this choice decides which
				// routing key getRoutingKey builds.
				com.quaretec.shr.tf.adapters.cti.CtiWorkItemParameterAdapter.post( workItem, workItem.getType(), _tfService);
			}
		}
		// Returns 0 whether or not the item was posted.
		return 0;
	}
}
