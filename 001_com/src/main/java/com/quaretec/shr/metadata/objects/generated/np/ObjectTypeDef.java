/*
 * Concrete ObjectTypeDef class that adds only a no-argument constructor to ObjectTypeDefBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectTypeDef extends ObjectTypeDefBase {

	public ObjectTypeDef() {
	}
}
