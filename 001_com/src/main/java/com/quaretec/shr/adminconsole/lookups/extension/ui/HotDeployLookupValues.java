/*
 * Action that walks every attribute domain held by the Metadata singleton and asks each
 * lookup-type domain to clear its dropdown contents across the cluster. Domains of other types are
 * skipped, and the action returns 0 either way.
 */
package com.quaretec.shr.adminconsole.lookups.extension.ui;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;

/**
 * This class will exectue the actions for clearing the lookup cache.
 * 
 *
 */
public class HotDeployLookupValues extends ActionExtensionBase {

	private static ILoggerCategory _log = LoggerFactory.getInstance(HotDeployLookupValues.class);
	
	protected int execute(ActionContext ctx, ActionResult result)
		throws EpiException {
		// Any exception is only logged and the action still returns 0. If a failure happens
		// part-way, the domains already cleared stay cleared and the rest keep their contents.
		try {
			Metadata m = Metadata.getInstance();
			Iterator it = m.getAttributeDomains();
			while(it.hasNext()){
				AttributeDomain ad = (AttributeDomain)it.next();
				if(ad instanceof LookupAttributeDomain)
					ad.clearDropdownContentsForCluster(2,false, true);
			}
		}
		catch (Exception e) {
			_log.error("LOG_HOTDEPLOYLOOKUPVALUES_","LOG_HOTDEPLOYLOOKUPVALUES  {0}", e);
		}
		return 0;
	}
}
