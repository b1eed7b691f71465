/*
 * Declares nothing of its own and only forwards the MetaFactory to CopyPasteHistDetailFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/*
 * CopyPasteHistDetailFactory -- CopyPasteHistDetail Factory
 */
public class CopyPasteHistDetailFactory extends CopyPasteHistDetailFactoryBase {

    /**
     * Constructor.
     */
    public CopyPasteHistDetailFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
