/*
 * Concrete path-mapped attribute definition object, taking all behaviour from its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PathMappedAttributeDef extends PathMappedAttributeDefBase {

}
