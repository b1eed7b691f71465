/*
 * Concrete factory for extension references; it adds nothing to ExtensionReferenceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExtensionReferenceFactory extends ExtensionReferenceFactoryBase {
    public ExtensionReferenceFactory(MetaFactory mf) {
        super(mf);
    }
}
