package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Generated object class for asu_chain_keyword table.
 *
 */
public class AsuChainKeyword extends AsuChainKeywordBase {
}
