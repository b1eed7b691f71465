/*
 * Concrete nugget row class; behaviour is inherited from AcpNuggetBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpNugget extends AcpNuggetBase{
}
