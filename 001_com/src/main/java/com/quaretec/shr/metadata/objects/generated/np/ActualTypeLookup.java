/*
 * Concrete actual type lookup object; all behavior is inherited from ActualTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ActualTypeLookup extends ActualTypeLookupBase {
}
