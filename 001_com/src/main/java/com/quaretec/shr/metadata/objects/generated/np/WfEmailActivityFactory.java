package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Implementation of the object factory for the wf_email_activity metadata object.
 */
public class WfEmailActivityFactory extends WfEmailActivityFactoryBase {

    /**
     * @param metaFactory The metaFactory that this object factory is a part of.
     */
    public WfEmailActivityFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
