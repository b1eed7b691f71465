/*
 * Concrete row type for acp_next_step; all behaviour comes from AcpNextStepBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpNextStep extends AcpNextStepBase {

}
