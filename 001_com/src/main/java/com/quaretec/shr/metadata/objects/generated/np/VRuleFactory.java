package com.quaretec.shr.metadata.objects.generated.np;

/**
 * A V_RULE identifies / names a particular visibility rule for
 * a AppModule.
 * 
 */
public class VRuleFactory extends VRuleFactoryBase {

    /**
     * Passes the MetaFactory to VRuleFactoryBase and adds nothing of its own.
     */
    public VRuleFactory(MetaFactory metaFactory) {
     super(metaFactory);
   }
}
