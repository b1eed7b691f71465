package com.quaretec.shr.metadata.objects.generated.np;

/**
 * A V_RULE_INSTANCE links an object and object_type with a visibility rule.
 * 
 */
public class VRuleInstanceFactory extends VRuleInstanceFactoryBase {

    /**
     * Passes the MetaFactory to VRuleInstanceFactoryBase and adds nothing of its own.
     */
    public VRuleInstanceFactory(MetaFactory metaFactory) {
     super(metaFactory);
   }
}
