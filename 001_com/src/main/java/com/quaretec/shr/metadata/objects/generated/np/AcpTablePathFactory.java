package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class manages the entity: acp_table_path.
 *
 * @jmi.name factory
 */

public  class AcpTablePathFactory extends AcpTablePathFactoryBase
{
    /**
     * Only forwards the shared MetaFactory to the generated base class.
     */
    public AcpTablePathFactory(MetaFactory metaFactory) {
      super(metaFactory);
    }

}
