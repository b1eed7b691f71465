/*
 * Concrete row type that adds nothing to AsuAnswerChoiceBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuAnswerChoice extends AsuAnswerChoiceBase {
}
