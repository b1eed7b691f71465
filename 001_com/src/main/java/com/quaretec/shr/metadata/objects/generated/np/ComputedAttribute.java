/*
 * Concrete ComputedAttribute type; every member comes from ComputedAttributeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ComputedAttribute extends ComputedAttributeBase {
}
