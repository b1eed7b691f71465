/*
 * Clears cached dropdown contents after a bio is inserted, updated or deleted. All three hooks
 * call one refresh method, which clears every AttributeDomain listed in this extension's
 * "attribute_domains" parameter.
 */
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * This is a bio extension that clears the dropdown contents of the dependent
 * attribute domains after a bio is inserted, updated or deleted
 */

public class AttributeDomainRefreshBioExtension extends BioExtensionBase {
	protected int bioAfterInsert(final EpnyServiceContext origContext,	final BioRef bioInserted) throws EpiException {
		return refreshDependentAttributeDomains(origContext);
	}

	protected int bioAfterUpdate(final EpnyServiceContext origContext, final BioRef bioChanged) throws EpiException {
		return refreshDependentAttributeDomains(origContext);
	}

	protected int bioAfterDelete(final EpnyServiceContext origContext) throws EpiException {
		return refreshDependentAttributeDomains(origContext);
	}

	protected int refreshDependentAttributeDomains(final EpnyServiceContext origContext) throws EpiException {
		// If the parameter is not set, nothing is cleared and the method still returns 0.
		List attributeDomains = (List) getParameter("attribute_domains"); 
		if (attributeDomains != null)
			for (int i = 0; i < attributeDomains.size(); i++) {
				AttributeDomain ad = (AttributeDomain) attributeDomains.get(i); 
				// Null entries in the list are skipped.
				if (ad != null)
					ad.clearDropdownContentsForCluster(2, false, true);
			}
		return 0;
	}
	
}
