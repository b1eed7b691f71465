/*
 * Fills a dropdown's value and label lists with the ECS connector names from the locally
 * registered PIMSyncService, using each name as both label and value.
 */
package com.quaretec.shr.pimsync.extensions.ui;

import com.quaretec.shr.pimsync.PIMSyncService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

/**
 * Domain of the PIMSync ECS connector names.
 */
public class ComputedAttributeECSConnectorNames extends AttributeDomainExtensionBase
{	
	/**
	 * Returns the domain values
	 * @param context context information for rendering domain values
	 */
	protected int execute(DropdownContentsContext context, List lstValues, List lstLabels) throws EpiException
	{

		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

		PIMSyncService pimSyncService = (PIMSyncService)mgr.getLocalService("PIMSyncService");
		// With no local PIMSyncService the lists are left untouched, so the dropdown stays empty.
		if (pimSyncService == null)
		{
			return 0;
		}

		List ecsConnectorNameList = pimSyncService.getPIMSyncECSConnectorList();
		for(Iterator it = ecsConnectorNameList.iterator(); it.hasNext();)
		{
			String ecsConnector = (String)it.next();
			// Labels and values are appended in step, so each index pairs a name with itself.
			lstLabels.add(ecsConnector);
			lstValues.add(ecsConnector);
		}

		// Returns 0 on both paths; the number of added entries is not reported.
		return 0;
	}
}
