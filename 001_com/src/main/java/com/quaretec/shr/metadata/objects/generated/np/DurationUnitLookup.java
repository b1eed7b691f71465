/*
 * Customisable duration unit lookup object; it adds nothing to its generated base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DurationUnitLookup extends DurationUnitLookupBase
{
}
