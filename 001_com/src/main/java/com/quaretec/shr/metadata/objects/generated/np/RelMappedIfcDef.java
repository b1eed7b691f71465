/*
 * Concrete rel_mapped_ifc_def type; all its behaviour is inherited from RelMappedIfcDefBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelMappedIfcDef extends RelMappedIfcDefBase {
}
