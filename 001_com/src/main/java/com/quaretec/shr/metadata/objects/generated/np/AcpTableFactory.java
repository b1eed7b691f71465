package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class manages the entity: acp_table.
 *
 * @jmi.name factory
 */

public  class AcpTableFactory extends AcpTableFactoryBase
{
    /**
     * Only forwards the shared MetaFactory to the generated base class.
     */
    public AcpTableFactory(MetaFactory metaFactory) {
      super(metaFactory);
    }

}
