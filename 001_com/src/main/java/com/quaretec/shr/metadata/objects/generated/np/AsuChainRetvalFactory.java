/*
 * Passes its MetaFactory straight to AsuChainRetvalFactoryBase and adds nothing.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainRetvalFactory extends AsuChainRetvalFactoryBase {

    public AsuChainRetvalFactory(MetaFactory value) { super(value); }
}
