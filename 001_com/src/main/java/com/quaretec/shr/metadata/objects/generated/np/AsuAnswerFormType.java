/*
 * Concrete AsuAnswerFormType type; every member comes from AsuAnswerFormTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuAnswerFormType extends AsuAnswerFormTypeBase
{
}
