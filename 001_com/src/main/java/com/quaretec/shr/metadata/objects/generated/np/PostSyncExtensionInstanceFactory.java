/*
 * Concrete factory for PostSyncExtensionInstance; lookups, key metadata and row conversion all
 * come from PostSyncExtensionInstanceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/*****************************************************************
 *
 * Factory of PostSyncExtensionInstance
 *
 *****************************************************************/
public class PostSyncExtensionInstanceFactory extends PostSyncExtensionInstanceFactoryBase {


    /**
     * Create The Factory
     */
    public PostSyncExtensionInstanceFactory(MetaFactory metaFactory) {
        // Passes the MetaFactory up; the inherited queries reach the storage manager through it.
        super(metaFactory);
    }
  
}
