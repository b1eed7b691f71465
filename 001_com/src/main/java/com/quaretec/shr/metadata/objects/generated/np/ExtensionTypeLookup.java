/*
 * Concrete extension type lookup class; its empty body leaves all behaviour to
 * ExtensionTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExtensionTypeLookup extends ExtensionTypeLookupBase {

}
