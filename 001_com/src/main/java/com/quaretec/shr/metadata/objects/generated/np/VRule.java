package com.quaretec.shr.metadata.objects.generated.np;

/**
 * A V_RULE identifies / names a particular visibility rule for
 * a AppModule.
 * 
 */
public class VRule extends VRuleBase {
}
