/*
 * Concrete row object for input set definitions; its behaviour is inherited from
 * LookupAdInputSetDefBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdInputSetDef extends LookupAdInputSetDefBase {
}
