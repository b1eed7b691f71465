/*
 * Concrete factory for extension instances; it adds nothing to ExtensionInstanceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExtensionInstanceFactory extends ExtensionInstanceFactoryBase {
    public ExtensionInstanceFactory(MetaFactory mf) {
        super(mf);
    }
}
