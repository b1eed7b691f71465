/*
 * Concrete row object for input sets; all behaviour is inherited from LookupAdInputSetBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdInputSet extends LookupAdInputSetBase {
}
