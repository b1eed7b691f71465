/*
 * Concrete ObjectType class; it adds nothing to ObjectTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectType extends ObjectTypeBase {

}
