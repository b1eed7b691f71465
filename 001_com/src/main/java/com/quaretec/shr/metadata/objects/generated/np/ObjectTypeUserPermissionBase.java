/*
 * Wraps one object_type_user_permission row, handed in through setup, and resolves its three
 * foreign-key columns to AppModule, ObjectType and UserPermission objects on demand. Each getter
 * reads a key from row and checks its cached slot in parentObjs. Only when the slot is empty does
 * it ask the matching factory through getMetaFactory, so setup must run before any getter.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class ObjectTypeUserPermissionBase extends BaseMetaObject
{

    public String getID() { return (String) row[ ObjectTypeUserPermissionFactory.OBJECT_TYPE_USER_PERMISSION_ID ]; }
    public void init() { }

    public void setup(BaseFactory _f, Object [] _row)
    {
        super.setup(_f, _row);
    
        // The size must cover the factory's _OBJ slot numbers 0 to 2, because each getter below
        // indexes this array directly.
        parentObjs = new Object[3]; // there are 3 parent(s)
        childObjs = new Object[34]; // there are 34 children.
    }



    public ObjectTypeUserPermissionBase() {}

    /**
     * A null foreign key returns null at once, and a slot holding NULL_PARENT also returns null. A
     * cleared WeakReference gives null from get() and forces a reload, whose answer is stored back
     * through wrapIfNeeded. synchronized keeps each slot's read and write together for one
     * instance. Column 3 and slot 2 match APP_MODULE_ID and APP_MODULE_OBJ.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException 
    {
        String fk_value = (String) row[3];
        if (fk_value == null) return null;
        Object obj_ref = parentObjs[ 2 ];
        Object ret = obj_ref;

        if (obj_ref instanceof java.lang.ref.WeakReference)
        ret = ((java.lang.ref.WeakReference)obj_ref).get();

        if (ret == NULL_PARENT) return null;
        if (ret == null)
        {
            ret = getMetaFactory().getAppModuleFactory().getById(fk_value);
            parentObjs[ 2 ] = wrapIfNeeded( ret );
        }
       return (AppModule) ret;
    }

    /**
     * Same pattern as getAppModule, using column 1 and slot 1 to match OBJECT_TYPE_ID and
     * OBJECT_TYPE_OBJ.
     */
    public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException 
    {
        String fk_value = (String) row[1];
        if (fk_value == null) return null;
        Object obj_ref = parentObjs[ 1 ];
        Object ret = obj_ref;

        if (obj_ref instanceof java.lang.ref.WeakReference)
        ret = ((java.lang.ref.WeakReference)obj_ref).get();

        if (ret == NULL_PARENT) return null;
        if (ret == null)
        {
            ret = getMetaFactory().getObjectTypeFactory().getById(fk_value);
            parentObjs[ 1 ] = wrapIfNeeded( ret );
        }
       return (ObjectType) ret;
    }

    public String  getObjectTypeUserPermissionId() { return (String) row[ObjectTypeUserPermissionFactory.OBJECT_TYPE_USER_PERMISSION_ID]; }

    /**
     * Same pattern, using column 2 and slot 0 to match USER_PERMISSION_ID and USER_PERMISSION_OBJ.
     */
    public synchronized UserPermission getUserPermission() throws MetaLoadRuntimeException 
    {
        String fk_value = (String) row[2];
        if (fk_value == null) return null;
        Object obj_ref = parentObjs[ 0 ];
        Object ret = obj_ref;

        if (obj_ref instanceof java.lang.ref.WeakReference)
        ret = ((java.lang.ref.WeakReference)obj_ref).get();

        if (ret == NULL_PARENT) return null;
        if (ret == null)
        {
            ret = getMetaFactory().getUserPermissionFactory().getById(fk_value);
            parentObjs[ 0 ] = wrapIfNeeded( ret );
        }
       return (UserPermission) ret;
    }



}
