/*
 * Concrete factory for escalation type lookup rows; it only passes the MetaFactory on to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EscalationTypeLookupFactory extends EscalationTypeLookupFactoryBase {

    public EscalationTypeLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
