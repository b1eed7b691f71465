/*
 * Adds nothing to ComputedBiorefFactoryBase; the constructor only forwards the MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/*
 * ComputedBiorefFactory -- ComputedBioref Factory
 */
public class ComputedBiorefFactory extends ComputedBiorefFactoryBase {

    /**
     * Constructor.
     */
    public ComputedBiorefFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
