/*
 * Concrete factory for esc_action_type_param rows; it only passes the MetaFactory on to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EscActionTypeParamFactory extends EscActionTypeParamFactoryBase {

    public EscActionTypeParamFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
