/*
 * Concrete extension-instance-event type inheriting everything from ExtensionInstanceEventBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExtensionInstanceEvent extends ExtensionInstanceEventBase {

}
