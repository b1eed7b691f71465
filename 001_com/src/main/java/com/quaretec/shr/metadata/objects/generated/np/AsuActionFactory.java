package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * Factory class for AsuAction.
 * Based on database table 'asu_action'
 *
 */
public class AsuActionFactory extends AsuActionFactoryBase{
    /**
     * The parent MetaFactory goes to BaseFactory; every asu_action lookup runs through
     * getMetaFactory().
     */
    public AsuActionFactory(MetaFactory parent) {
        super(parent);
    }
}
