/*
 * Concrete activity type lookup object; all behavior is inherited from ActivityTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ActivityTypeLookup extends ActivityTypeLookupBase {
}
