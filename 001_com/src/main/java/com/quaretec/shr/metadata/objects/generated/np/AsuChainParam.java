package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated object class for asu_chain_param table.
 *
 */
public class AsuChainParam extends AsuChainParamBase {
}
