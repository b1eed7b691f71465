/*
 * Concrete factory for asu_action_query_param rows, inheriting all behaviour from
 * AsuActionQueryParamFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuActionQueryParamFactory extends AsuActionQueryParamFactoryBase {
    public AsuActionQueryParamFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
