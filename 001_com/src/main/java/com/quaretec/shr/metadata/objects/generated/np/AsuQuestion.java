/*
 * Concrete AsuQuestion type; its row access and lazy loading come from AsuQuestionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQuestion extends AsuQuestionBase
{
}
