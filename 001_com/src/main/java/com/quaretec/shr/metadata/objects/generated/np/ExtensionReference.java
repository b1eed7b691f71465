/*
 * Concrete extension reference type; all its behaviour is inherited from ExtensionReferenceBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExtensionReference extends ExtensionReferenceBase {

}
