/*
 * Concrete factory for esc_action_type rows; it only passes the MetaFactory on to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EscActionTypeFactory extends EscActionTypeFactoryBase {

    public EscActionTypeFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
