/*
 * Concrete type with no members of its own; everything comes from AttributeDomainBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AttributeDomain extends AttributeDomainBase {
}
