package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class manages the entity: acp_table_path_type_lookup.
 *
 * @jmi.name factory
 */

public  class AcpTablePathTypeLookupFactory extends AcpTablePathTypeLookupFactoryBase
{
    /**
     * Only forwards the shared MetaFactory to the generated base class.
     */
    public AcpTablePathTypeLookupFactory(MetaFactory metaFactory) {
      super(metaFactory);
    }

}
