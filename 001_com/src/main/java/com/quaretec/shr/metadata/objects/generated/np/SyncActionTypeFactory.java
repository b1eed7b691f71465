/*
 * Concrete factory for sync action types; passes the MetaFactory to SyncActionTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncActionTypeFactory extends SyncActionTypeFactoryBase {

    public SyncActionTypeFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
