/*
 * Wraps one object_target_mapping row, held in the inherited row array, and turns its foreign-key
 * columns into parent metadata objects only when asked. Each parent getter reads its key column
 * from row and returns null if the key is null. Otherwise it checks its cache slot in parentObjs,
 * unwrapping a WeakReference and treating the NULL_PARENT sentinel as no parent. On a miss it
 * loads the parent through the matching factory on the meta factory and caches it with
 * wrapIfNeeded. The getters are synchronized per instance, so the check and fill of a slot happen
 * together.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ObjectTargetMappingBase extends BaseMetaObject {


  /*
  ============================================
  Getters and setters for  properties.
  ============================================
   */

  public String getID() {
    return (String)row[0];
  }

  /*
  ============================================
  Getters and setters for  parent objects
  ============================================
   */

  public void setup(BaseFactory myFactory, Object[] values ) {
     // After the base setup runs, allocates seven parent cache slots, one per foreign-key column
     // (the *_OBJ indexes 0 to 6 in ObjectTargetMappingFactoryBase), and one child slot; every
     // parent getter indexes parentObjs, so setup has to run before them.
     super.setup(myFactory, values );

     // TODO: will these always be the right length?

     parentObjs = new Object[7];
     childObjs = new Object[1];

  }

  /**
   * Reads app_module_id from row[7] and caches the AppModule in slot 6, using the same steps as
   * the other parent getters.
   */
  public synchronized AppModule getAppModule () throws MetaLoadRuntimeException {


    if( row[7] == null )
      return null;

    Object retValue = parentObjs[6];

    // A WeakReference whose object has been collected yields null here, which sends the getter
    // into the reload branch below.
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

    // NULL_PARENT differs from an empty slot: it returns null without a lookup, while a plain null
    // triggers one.
    if( retValue == NULL_PARENT )
      return null;

    if( retValue == null ) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[7]);
      // The slot is filled through wrapIfNeeded, so it may hold a WeakReference instead of the
      // object, which is why every read unwraps first.
      parentObjs[6] = wrapIfNeeded(retValue);
    }

    return (AppModule)retValue;

  }


  /**
   * Unlike the other getters, the parent's table is not fixed: it is taken from this row's
   * ObjectType, and object_id (row[1]) is looked up as that table's primary key; the result is
   * cached in slot 2.
   */
  public synchronized BaseMetaObject getObject () throws MetaLoadRuntimeException {


    if( row[1] == null )
      return null;

    Object retValue = parentObjs[2];

    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

    if( retValue == NULL_PARENT )
      return null;

    if( retValue == null ) {
      // For example, if the ObjectType names table T, the factory for T supplies T's primary key
      // columns and row[1] is the single value queried.
      String table = getObjectType().getObjectTypeName();
      BaseFactory otherFactory = getMetaFactory().getFactory(table);
      retValue = getMetaFactory().getStorageManager()
             .queryMeta(table, otherFactory.getPK(), new Object[]{row[1]});
      parentObjs[2] = wrapIfNeeded(retValue);
    }

    return (BaseMetaObject)retValue;

  }


  /**
   * Returns the same value as getID, the primary key in column 0.
   */
  public String getObjectTargetMappingId() {
    return (String)row[0];
  }


  /**
   * Resolves object_type_id (row[6]) into slot 0; getObject relies on this to choose its table.
   */
  public synchronized ObjectType getObjectType () throws MetaLoadRuntimeException {


    if( row[6] == null )
      return null;

    Object retValue = parentObjs[0];

    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

    if( retValue == NULL_PARENT )
      return null;

    if( retValue == null ) {
      retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[6]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }

    return (ObjectType)retValue;

  }


  /**
   * Resolves replica_id (row[4]) into slot 4.
   */
  public synchronized Replica getReplica () throws MetaLoadRuntimeException {


    if( row[4] == null )
      return null;

    Object retValue = parentObjs[4];

    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

    if( retValue == NULL_PARENT )
      return null;

    if( retValue == null ) {
      retValue = getMetaFactory().getReplicaFactory().getById((String)row[4]);
      parentObjs[4] = wrapIfNeeded(retValue);
    }

    return (Replica)retValue;

  }


  /**
   * Resolves server_environment_id (row[2]) into slot 3; note the column and slot numbers differ.
   */
  public synchronized ServerEnvironment getServerEnvironment () throws MetaLoadRuntimeException {


    if( row[2] == null )
      return null;

    Object retValue = parentObjs[3];

    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

    if( retValue == NULL_PARENT )
      return null;

    if( retValue == null ) {
      retValue = getMetaFactory().getServerEnvironmentFactory().getById((String)row[2]);
      parentObjs[3] = wrapIfNeeded(retValue);
    }

    return (ServerEnvironment)retValue;

  }


  /**
   * Resolves service_partition_id (row[3]) into slot 1.
   */
  public synchronized ServicePartition getServicePartition () throws MetaLoadRuntimeException {


    if( row[3] == null )
      return null;

    Object retValue = parentObjs[1];

    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

    if( retValue == NULL_PARENT )
      return null;

    if( retValue == null ) {
      retValue = getMetaFactory().getServicePartitionFactory().getById((String)row[3]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }

    return (ServicePartition)retValue;

  }


  /**
   * Resolves the target_type column (row[5]) into slot 5 through the TargetTypeLookup factory.
   */
  public synchronized TargetTypeLookup getTargetType () throws MetaLoadRuntimeException {


    if( row[5] == null )
      return null;

    Object retValue = parentObjs[5];

    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();

    if( retValue == NULL_PARENT )
      return null;

    if( retValue == null ) {
      retValue = getMetaFactory().getTargetTypeLookupFactory().getById((String)row[5]);
      parentObjs[5] = wrapIfNeeded(retValue);
    }

    return (TargetTypeLookup)retValue;

  }


  /**
   * Nothing to prepare for this row type after setup.
   */
  public void init() {

  }


}
