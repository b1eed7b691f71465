/*
 * Concrete acp_table row type; behaviour comes entirely from AcpTableBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpTable extends AcpTableBase {}
