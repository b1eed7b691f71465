/*
 * Gives every ActivexControlIfc getter a body that throws MetadataException naming that getter, so
 * a subclass overrides just the getters its version supports and any other call fails at run time.
 * Because the interface methods declare no exceptions, MetadataException has to be unchecked for
 * these overrides to compile.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

public abstract class ActivexControlSuperStub extends MetadataObjectStub implements ActivexControlIfc
{
    /**
     * The impl is handed unchanged to MetadataObjectStub; this class holds no fields.
     */
    public ActivexControlSuperStub( MetadataObjectImpl  impl ) { super(impl);}
    public  GUID   getActivexControlId() throws MetadataException { throw new MetadataException("Metadata method getActivexControlId not supported in this version"); }
     public  String   getActivexName() throws MetadataException { throw new MetadataException("Metadata method getActivexName not supported in this version"); }
     public  AppModuleIfc   getAppModule() throws MetadataException { throw new MetadataException("Metadata method getAppModule not supported in this version"); }
     public  String   getClassId() throws MetadataException { throw new MetadataException("Metadata method getClassId not supported in this version"); }
     public  String   getFileName() throws MetadataException { throw new MetadataException("Metadata method getFileName not supported in this version"); }
     public  String   getVersionNo() throws MetadataException { throw new MetadataException("Metadata method getVersionNo not supported in this version"); }
     /**
      * The only member that returns a value, so the object's type can be read even when every data
      * getter throws.
      */
     public MetadataObjectType getObjectTypeID(){ return MetadataObjectType.ACTIVEX_CONTROL; }
}
