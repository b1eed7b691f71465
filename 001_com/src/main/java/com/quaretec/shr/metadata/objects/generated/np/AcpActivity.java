/*
 * Concrete acp_activity object; all of its behavior is inherited from AcpActivityBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpActivity extends AcpActivityBase {

}
