package com.quaretec.shr.ui.dropdowns;

import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * An extension for dropdowns that localizes lookup based dropdowns.
 * 
 * Depending on the requested locale, this dropdown returns lookup values with
 * localized labels.
 * 
 * Add a Parameter named <code>Lookup Category Name</code> that contains the
 * name of the lookup category for which you want to localize the labels
 */
public class LookupLocalization extends AttributeDomainExtensionBase {

	/**
	 * Name of the extension parameter that holds the lookup category whose labels are returned for
	 * the request locale.
	 */
	private static final String LOOKUP_CATEGORY_PARAM = "Lookup Category Name";

	protected int execute(DropdownContentsContext context, List values, List labels) throws EpiException {

		localizeLabels(context, values, labels);
		return 0;
	}

	/**
	 * The filter list is not used. This overload localizes exactly like the three-argument one and
	 * also always returns 0.
	 */
	protected int execute(DropdownContentsContext context, List values, List labels, List filter) throws EpiException {

		localizeLabels(context, values, labels);
		return 0;
	}

	private void localizeLabels(DropdownContentsContext context, List values, List labels) throws EpiException {

		List localizedLabels = getLabelsFromLookupCategory(context
				.getLocale(), getParameterString(LOOKUP_CATEGORY_PARAM), 0,
				values);
		// The caller's list is emptied and refilled in place rather than replaced, so the caller's
		// own reference sees the localized labels.
		labels.clear();
		labels.addAll(localizedLabels);
	}
}
