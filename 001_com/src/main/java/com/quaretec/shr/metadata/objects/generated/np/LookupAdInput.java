/*
 * Concrete row object that LookupAdInputFactoryBase allocates; its behaviour is inherited from
 * LookupAdInputBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LookupAdInput extends LookupAdInputBase {
}
