/*
 * Concrete factory for asu_action_type rows, with all behaviour inherited from
 * AsuActionTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuActionTypeFactory extends AsuActionTypeFactoryBase {
    public AsuActionTypeFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
