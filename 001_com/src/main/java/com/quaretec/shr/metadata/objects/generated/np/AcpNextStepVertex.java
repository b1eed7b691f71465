/*
 * Concrete vertex row class; all behaviour comes from AcpNextStepVertexBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpNextStepVertex extends AcpNextStepVertexBase{
}
