/*
 * Concrete factory for entrypoint records that hands the meta factory to its Base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuChainEntrypointFactory extends AsuChainEntrypointFactoryBase {

    public AsuChainEntrypointFactory(MetaFactory f) {
        super(f);
    }
}
