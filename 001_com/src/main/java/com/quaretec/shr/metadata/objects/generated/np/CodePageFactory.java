/*
 * Concrete CodePage factory; it adds nothing to CodePageFactoryBase beyond the constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CodePageFactory extends CodePageFactoryBase {
    public CodePageFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
