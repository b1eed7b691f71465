/*
 * Adds nothing to ComputedAttributeFactoryBase; the constructor only forwards the MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/*
 * ComputedAttributeFactory  -- ComputedAttribute Factory
 */
public class ComputedAttributeFactory extends ComputedAttributeFactoryBase {

    /**
     * Constructor.
     */
    public ComputedAttributeFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
