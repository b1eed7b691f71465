/*
 * Concrete factory for object_type_user_permission that only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectTypeUserPermissionFactory extends ObjectTypeUserPermissionFactoryBase
{

    public ObjectTypeUserPermissionFactory( MetaFactory mf ) { super(mf); }

}
