/*
 * Concrete acp_step row type; behaviour comes entirely from AcpStepBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpStep extends AcpStepBase {}
