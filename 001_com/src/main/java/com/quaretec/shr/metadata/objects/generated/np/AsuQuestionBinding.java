/*
 * Concrete AsuQuestionBinding type; its behavior comes from AsuQuestionBindingBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQuestionBinding extends AsuQuestionBindingBase
{
}
