package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Place to put custom code for concrete class KmParentMapping.
 */

public class KmParentMapping extends KmParentMappingBase {
}
