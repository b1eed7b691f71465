/*
 * Concrete type with no members of its own; everything comes from ScrutinySqlTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public  class ScrutinySqlTypeLookup extends ScrutinySqlTypeLookupBase {

}
