package com.quaretec.shr.metadata.objects.generated.np;

/**
 * A V_RULE_INSTANCE links an object and object_type with a visibility rule.
 * 
 */
public class VRuleInstance extends VRuleInstanceBase {
}
