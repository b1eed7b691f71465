/*
 * Concrete factory for PourableBio; key lookups and GUID conversion are inherited from
 * PourableBioFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/*****************************************************************
 *
 * Factory of PourableBio
 *
 *****************************************************************/
public class PourableBioFactory extends PourableBioFactoryBase {


    /**
     * Create The Factory
     */
    public PourableBioFactory(MetaFactory metaFactory) {
        // Passes the MetaFactory up; the inherited queries use it.
        super(metaFactory);
    }
  
}
