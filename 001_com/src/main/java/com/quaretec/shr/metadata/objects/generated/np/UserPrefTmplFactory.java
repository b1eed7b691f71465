/*
 * Concrete user preference template factory, with no behaviour of its own.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class UserPrefTmplFactory extends UserPrefTmplFactoryBase {

    public UserPrefTmplFactory (MetaFactory metaFactory) {
        super (metaFactory);
    }
}
