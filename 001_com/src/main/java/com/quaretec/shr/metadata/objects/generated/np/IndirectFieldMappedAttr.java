/*
 * Concrete IndirectFieldMappedAttr row object; behaviour comes from its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class IndirectFieldMappedAttr extends IndirectFieldMappedAttrBase {


}
