/*
 * Concrete mapping-type lookup object; all behaviour comes from MappingTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MappingTypeLookup extends MappingTypeLookupBase {
}
