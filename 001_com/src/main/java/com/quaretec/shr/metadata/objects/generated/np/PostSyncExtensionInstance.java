/*
 * Concrete row type that PostSyncExtensionInstanceFactoryBase allocates; every accessor is
 * inherited from PostSyncExtensionInstanceBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PostSyncExtensionInstance extends PostSyncExtensionInstanceBase {
}
