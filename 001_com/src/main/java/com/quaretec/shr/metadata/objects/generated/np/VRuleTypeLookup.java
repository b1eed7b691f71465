package com.quaretec.shr.metadata.objects.generated.np;

/**
 * The list of V_RULE_TYPES which describe the type of visibility rule for a
 * AppModule.
 * 
 */
public class VRuleTypeLookup extends VRuleTypeLookupBase {
}
