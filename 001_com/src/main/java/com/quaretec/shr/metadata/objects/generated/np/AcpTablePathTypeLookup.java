package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class contains the entity: acp_table_path_type_lookup.
 *
 * Lookup table for the path type
 *
 */

public  class AcpTablePathTypeLookup extends AcpTablePathTypeLookupBase
{
}
