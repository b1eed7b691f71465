package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Factory for asu_chain_param rows; it only passes the MetaFactory on to the generated base.
 */
public class AsuChainParamFactory extends AsuChainParamFactoryBase {

    public AsuChainParamFactory(MetaFactory value) { super(value); }
}
