package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Place to put custom code for concrete class KmMapping.
 */

public class KmMapping extends KmMappingBase {
}
