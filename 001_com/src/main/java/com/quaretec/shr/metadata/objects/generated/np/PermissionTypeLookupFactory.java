/*
 * Concrete PermissionTypeLookup factory; construction just hands the MetaFactory to
 * PermissionTypeLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PermissionTypeLookupFactory extends PermissionTypeLookupFactoryBase {

    
    public PermissionTypeLookupFactory(MetaFactory metaFactory){
        super(metaFactory);
    }

    

}
