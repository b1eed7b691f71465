/*
 * Concrete navigation_type_lookup row type; the parent lookup, child list and accessors live in
 * NavigationTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class NavigationTypeLookup extends NavigationTypeLookupBase
{
	//** Public constructor
	public NavigationTypeLookup() {}
}
