package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated object class for asu_chain_retval table.
 *
 */
public class AsuChainRetval extends AsuChainRetvalBase {
}
