/*
 * Concrete row object for asu_content_answer_form; all behaviour comes from
 * AsuContentAnswerFormBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuContentAnswerForm extends AsuContentAnswerFormBase
{
}
