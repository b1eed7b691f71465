package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * Factory class for AsuActionQuery.
 * Based on database table 'asu_action_query'
 *
 */
public class AsuActionQueryFactory extends AsuActionQueryFactoryBase{
    /**
     * The parent MetaFactory goes to BaseFactory; every asu_action_query lookup runs through
     * getMetaFactory().
     */
    public AsuActionQueryFactory(MetaFactory parent) {
        super(parent);
    }
}
