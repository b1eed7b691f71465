package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This class contains the entity: acp_table_path.
 *
 * Holds the paths to find the acp db table data row connected to a particular biological ref path.
 *
 */

public  class AcpTablePath extends AcpTablePathBase
{
}
