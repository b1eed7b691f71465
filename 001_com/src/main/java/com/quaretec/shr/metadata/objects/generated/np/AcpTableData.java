/*
 * Concrete acp_table_data row type; behaviour comes entirely from AcpTableDataBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpTableData extends AcpTableDataBase {}
