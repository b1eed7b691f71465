/*
 * Concrete factory for version rows; it only passes its MetaFactory to VersionFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class VersionFactory extends VersionFactoryBase {
    public VersionFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
