/*
 * Wraps a generated navigation record. It holds the record's navigation defs sorted by tab list
 * order and takes property defaults from the NavigationType named by its type lookup. Screen and
 * state handling are read as the "Screen" and "State Handling" properties, the same keys
 * NavigationType declares as parameter constants.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class Navigation
	extends PropertiedTable
	implements IMetadataConstants
{
	public static ILoggerCategory _log =
		LoggerFactory.getInstance(Navigation.class);

	com.quaretec.shr.metadata.objects.generated.np.Navigation internal;
	/**
	 * Assigned once in the constructor and kept in ascending tab list order.
	 */
	private List /*of NavigationDef*/ _parts;

	private static final String[] COLS = {
		"navigation_id",
		"navigation_name",
		"navigation_type_lookup_name",
		"object_id",
		"event_type_id",
		"screen_slot_id",
		"form_slot_id",	
		"navigation_listorder",
 		"form_placement_id",

	};
	/**
	 * Loader type codes paired with COLS by position.
	 */
	private static final int[] TYPES = {
		6,
		1,
		1,
		6,
		6,
		134,
		134,
		2,
		134,
	};

	public Navigation(com.quaretec.shr.metadata.objects.generated.np.Navigation nav) {
		super(nav, nav.getNavigationName());
		internal = nav;
		com.quaretec.shr.metadata.objects.generated.np.NavigationDef[] navDefs = nav.getNavigationDefByNavigationId();
		_parts = new ArrayList();
		for (int i = 0; i < navDefs.length; i++) {
			_parts.add(navDefs[i].getWrapper());
		}
		Collections.sort(_parts, new Comparator() {
			public int compare(Object o1, Object o2) {
				NavigationDef a = (NavigationDef)o1;
				NavigationDef b = (NavigationDef)o2;
				// Compares rather than subtracts, so extreme order values cannot overflow;
				// Collections.sort is stable, so defs with equal tab order keep the record's
				// order.
				return a.getTabListOrder() < b.getTabListOrder() ? -1 :
				( a.getTabListOrder() == b.getTabListOrder() ? 0 : 1);
			} 
		});

		// The type is found by the name from getNavigationType, and its defaults are applied to
		// this navigation's properties.
		setDefaults(getMetadata().getMetaFactory().getMetadata().getNavigationType(getNavigationType()), null);

	}

	public String getNavigationType() {
		return internal.getNavigationTypeLookup().getNavigationTypeLookupName();
	}

	public NavigationDef getNavigationDef() {
		if (_parts != null) {
			// Only valid for single-def navigations: the assertion rejects zero or several defs
			// before index 0 is read; use listNavigationDefs otherwise.
			Assert.assertCondition(_parts.size() == 1);
			return (NavigationDef)_parts.get(0);
		} else
			return null;
	}

	public ListIterator listNavigationDefs() {
		return _parts == null ? null : _parts.listIterator();
	}

	public String getScreenName() {
		Screen s = (Screen)getProperty("Screen");
		return s == null ? null : s.getName();
	}

	public String getStateHandling() {
		return (String)getProperty("State Handling");
	}

	/*
	 * @see com.quaretec.shr.metadata.objects.Table#insert()
	 */
	public void insert()
		throws EpiException
	{
		throw new UnsupportedOperationException();
	}

}
