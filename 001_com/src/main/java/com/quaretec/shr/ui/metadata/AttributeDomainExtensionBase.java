/*
 * Routes attribute-domain dropdown events to overridable execute hooks. fireEvent checks for
 * category 22 and picks an execute overload by event code, casting the untyped args array to that
 * overload's parameters. The matching overload first calls the plain values-and-labels hook, then
 * filters the filled lists in place by locale, filters and operator. Static helpers read lookup
 * IDs, codes or labels from a named LookupCategory in Metadata.
 */
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;
import java.util.Locale;

/**
 * Base class for servicing events related to Dropdown contents for AttributeDomain instances.
 */
public class AttributeDomainExtensionBase extends ExtensionBaseclass {
	/*---------------------------------------------------------------------------
    // Event related
    ---------------------------------------------------------------------------*/
	public static final int CAT_ATTRIBUTE_DOMAIN_EVENTS = 22;

	public static final int CODE_GET_VALUES_AND_LABELS = 0;
	public static final int CODE_GET_HIERARCHICAL_VALUES_AND_LABELS = 1;
	public static final int CODE_GET_VALUES_AND_LABELS_MATCHING = 2;
	
    /**
     * Attribute selectors for getValuesFromLookupCategory. They are separate from the event codes
     * above, even though CODE_STRING has the same value, 2, as the matching event.
     */
    public static final int CODE_STRING = 2;
    public static final int CODE_INT = 1;
    public static final int LOOKUP_ID = 0;

	/**
	 * Indexed by event code, so that the warning below can name a code from 0 to 2. Codes outside
	 * that range are logged as plain numbers.
	 */
	public static final String[] EVENT_CODE_STRINGS = { "getValuesAndLabels", "getHierarchicalValuesAndLabels",
			"getValuesAndLabelsMatching" };

	public int fireEvent(final int category, final int code, final Object[] args) throws EpiException {
		if (category == CAT_ATTRIBUTE_DOMAIN_EVENTS) {
			switch (code) {
			case CODE_GET_VALUES_AND_LABELS:
				// The args layout depends on the code: context, values, labels, and then either a
				// filter list or a String[] with an Integer match operator. A shorter array or a
				// wrong type fails with an exception here.
				return execute((DropdownContentsContext) args[0], (List) args[1], (List) args[2]);
				
			case CODE_GET_HIERARCHICAL_VALUES_AND_LABELS:
				return execute((DropdownContentsContext) args[0], (List) args[1], (List) args[2], (List) args[3]);

			case CODE_GET_VALUES_AND_LABELS_MATCHING:
				return execute((DropdownContentsContext) args[0], (List) args[1], (List) args[2], (String[]) args[3],
						((Integer) args[4]).intValue());
			}
		}

		// Reached by any other category and by codes in this category other than 0 to 2. Both are
		// logged and then handed to the base class.
		_logger
				.warn(
						"LOG_EXT_LINKED_WRONG_CATEGORY",
						"The extension [{0}] attached to the event [{1}] did not execute since it belongs to a different category: [{2}] than the one the event belongs to: [{3}]. Make sure that your extension extends the correct base class as well since this determines the extension's category in runtime.",
						0L,
						new String[] { toDebugString(), (code >= 0 && code < EVENT_CODE_STRINGS.length) ? EVENT_CODE_STRINGS[code] : String.valueOf(code),
								Categories.NAMES[CAT_ATTRIBUTE_DOMAIN_EVENTS], Categories.NAMES[category] });

		return super.fireEvent(category, code, args);
	}


	/*---------------------------------------------------------------------------
	// Event-related default methods
	---------------------------------------------------------------------------*/
	protected int execute(final DropdownContentsContext context, List/*String*/ values, List/*String*/ labels) throws EpiException {
		// Default for event code 0: leaves both lists unchanged and returns 0. Subclasses override
		// it to append matching values and labels.
		return 0;
	}

		
	/**
	 * The default implementation calls execute(context, values, labels) and filters the result.
	 * If execute(context, values, labels) returns anything other than 0, it will be returned immediately.
	 */
	protected int execute(DropdownContentsContext context, List/*String*/ values, List/*String*/ labels, String[] filters, int matchOperator) throws EpiException {
		// A nonzero result is returned before filtering, so the lists stay as the hook left them.
		int ret = this.execute(context, values, labels);
		if (ret != 0)
			return ret;
		
		// filter
		LocaleInterface epnyLocale = context.getLocale();
        // A context without a locale passes null to the filter.
        Locale locale = epnyLocale != null ? epnyLocale.getJavaLocale() : null;
        // filter returns a pair: index 0 holds the kept values and index 1 the labels, in matching
        // order.
        List[] valuesAndLabels = DropdownContentsBase.filter(locale, values, labels, filters, matchOperator);
        
        // The caller's lists are cleared and refilled rather than replaced, because the caller
        // reads its results from the same list objects.
        values.clear();
        labels.clear();
        
        values.addAll(valuesAndLabels[0]);
        labels.addAll(valuesAndLabels[1]);

		return ret;
	}
	
	/**
	 * Default for the hierarchical event. Unlike the matching overload, it does not call the plain
	 * hook and simply returns 0.
	 */
	protected int execute(DropdownContentsContext context, List/*String*/ values, List/*String*/ labels, List filter) throws EpiException {
		return 0;
	}
	
	
	/*---------------------------------------------------------------------------
	// Extension/Base Class Methods
	---------------------------------------------------------------------------*/
	
	public static List getLabelsFromLookupCategory(LocaleInterface locale, String lookupCategoryName, int attributeCode, List values) throws EpiException {
		LookupCategory category = Metadata.getInstance().getLookupCategory(lookupCategoryName);
		// The locale is cast to EpnyLocale, so any other LocaleInterface implementation throws a
		// ClassCastException.
		return category.getLabels(values, attributeCode, (EpnyLocale)locale);
	}
	
	
	public static List getValuesFromLookupCategory(String lookupCategoryName, int attributeCode) throws EpiException {
		LookupCategory category = Metadata.getInstance().getLookupCategory(lookupCategoryName);
		List/*String*/ retval = null;
		
		// An attributeCode other than 0, 1 or 2 matches no case, so the method returns null.
		switch (attributeCode) {
			case LOOKUP_ID:
				retval = category.getLookupIDs();
				break;
	
			case CODE_INT:
				retval = category.getCodeInts();
				break;
	
			case CODE_STRING:
				retval = category.getCodeStrings();
				break;
		}
		
		return retval;
	}
	
}
