/*
 * Concrete extension-instance type inheriting all row access from ExtensionInstanceBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExtensionInstance extends ExtensionInstanceBase {

}
