/*
 * Passes its MetaFactory straight to AsuChainKeywordFactoryBase and adds nothing.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainKeywordFactory extends AsuChainKeywordFactoryBase {

    public AsuChainKeywordFactory(MetaFactory value) { super(value); }
}
