/*
 * Concrete CodeParameter factory; it only passes the MetaFactory on to CodeParameterFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class CodeParameterFactory extends CodeParameterFactoryBase {
    public CodeParameterFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
