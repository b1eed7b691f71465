/*
 * Concrete factory for AsuAnswerChoice rows, inheriting everything from
 * AsuAnswerChoiceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuAnswerChoiceFactory extends AsuAnswerChoiceFactoryBase {
    public AsuAnswerChoiceFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
