/*
 * Holds one data_recordset row and resolves its related objects on demand. Plain getters cast a
 * fixed row position to its type. Parent getters read a foreign key from the row and fetch the
 * parent through its factory's getById, while child getters query a factory by this record set's
 * ID. setup must run before any related-object getter, because it creates the parentObjs and
 * childObjs arrays those getters read and write; each such getter is synchronized on the instance.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataRecordsetBase extends BaseMetaObject {


    /**
     * Returns the same row[0] value as getDataRecordsetId; the child getters pass it as the
     * foreign key value.
     */
    public String getID() {
        return (String)row[0] ;
    }

    /**
     * The slot counts must cover the highest index used below: parent slots run 0 to 8 and child
     * slots 0 to 7, so adding a relation means growing these sizes too.
     */
    public void setup( BaseFactory myFactory, Object[] values) {
        super.setup( myFactory, values);
        /* initialize parent array */
        parentObjs = new Object[9];
        /* initialize child array */
        childObjs = new Object[8];
    } // end setup

    /**
     * All parent getters follow this pattern. A null foreign key (here row[17]) returns null at
     * once; otherwise the slot is read, a WeakReference in it is unwrapped, and a NULL_PARENT
     * marker returns null. An empty slot, or a cleared reference, triggers getById with the key,
     * and the result is stored through wrapIfNeeded. Example: with row[17] set and parentObjs[0]
     * empty, the first call queries the app module factory, and a later call reads parentObjs[0]
     * instead while it still yields a non-null value.
     */
    public synchronized  AppModule getAppModule()  throws MetaLoadRuntimeException {

        if (row[17] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[0];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[17]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue ;
    } // end getAppModule



    /**
     * Plain column getters cast row slots directly, so the row must already hold a Boolean,
     * Integer or String at each of these positions, or the cast throws ClassCastException.
     */
    public Boolean getAutoPkDmGenFlag() {
        return  (Boolean)row[16] ;
    }

    /**
     * All child getters follow this pattern. A WeakReference in the slot is unwrapped, and when
     * nothing is held the factory is queried with getID(). A null answer is replaced by a
     * zero-length array from the same factory, so the cast to BioClass[] depends on both the query
     * and allocateEmptyArray producing that array type.
     */
    public synchronized BioClass[] getBioClassByDataRecordsetId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[0];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getBioClassFactory().getByDataRecordsetId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getBioClassFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
        	}
        }
        return (BioClass[])retValue ;
    } // end getBioClassByDataRecordsetId



    public Integer getCacheExpirationPeriod() {
        return  (Integer)row[13] ;
    }

    /**
     * The foreign key is in row[12], cached in parent slot 1.
     */
    public synchronized  CachingTypeLookup getCachingType()  throws MetaLoadRuntimeException {

        if (row[12] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[1];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getCachingTypeLookupFactory().getById((String)row[12]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (CachingTypeLookup)retValue ;
    } // end getCachingType



    /**
     * Child slot 1; DataRecordset.init walks this array to attach each field's wrapper, so this
     * query runs during that init.
     */
    public synchronized DataField[] getDataFieldByDataRecordsetId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[1];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getDataFieldFactory().getByDataRecordsetId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getDataFieldFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
        	}
        }
        return (DataField[])retValue ;
    } // end getDataFieldByDataRecordsetId



    public String getDataRecordsetId() {
        return  (String)row[0] ;
    }

    public String getDataRecordsetName() {
        return  (String)row[2] ;
    }

    /**
     * The foreign key is in row[1], cached in parent slot 8, the last of the nine slots created in
     * setup.
     */
    public synchronized  DataSource getDataSource()  throws MetaLoadRuntimeException {

        if (row[1] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[8];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getDataSourceFactory().getById((String)row[1]);
            parentObjs[8] = wrapIfNeeded(retValue);
        }
        return (DataSource)retValue ;
    } // end getDataSource



    /**
     * Child slot 2; the data source view factory is queried by object ID, with this record set's
     * ID as the value.
     */
    public synchronized DataSourceView[] getDataSourceViewByObjectId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[2];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getDataSourceViewFactory().getByObjectId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getDataSourceViewFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
        	}
        }
        return (DataSourceView[])retValue ;
    } // end getDataSourceViewByObjectId



    /**
     * Child slot 3.
     */
    public synchronized DataSourceViewNode[] getDataSourceViewNodeByDataRecordsetId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[3];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getDataSourceViewNodeFactory().getByDataRecordsetId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getDataSourceViewNodeFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
        	}
        }
        return (DataSourceViewNode[])retValue ;
    } // end getDataSourceViewNodeByDataRecordsetId



    /**
     * The five DpImplClassType getters share one factory, but each has its own key column and
     * slot: delete row[11]/slot 5, fetch row[7]/slot 6, insert row[10]/slot 3, query row[8]/slot
     * 4, update row[9]/slot 2. Giving two of them the same slot would hand back another getter's
     * cached class.
     */
    public synchronized  DpImplClassType getDeleteMethodClass()  throws MetaLoadRuntimeException {

        if (row[11] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[5];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getDpImplClassTypeFactory().getById((String)row[11]);
            parentObjs[5] = wrapIfNeeded(retValue);
        }
        return (DpImplClassType)retValue ;
    } // end getDeleteMethodClass



    public synchronized EaiDataprovider[] getEaiDataproviderByDataRecordsetId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[4];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getEaiDataproviderFactory().getByDataRecordsetId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getEaiDataproviderFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
        	}
        }
        return (EaiDataprovider[])retValue ;
    } // end getEaiDataproviderByDataRecordsetId



    public synchronized EaiMiprovider[] getEaiMiproviderByDataRecordsetId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[5];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getEaiMiproviderFactory().getByDataRecordsetId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getEaiMiproviderFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
        	}
        }
        return (EaiMiprovider[])retValue ;
    } // end getEaiMiproviderByDataRecordsetId



    public synchronized  DpImplClassType getFetchMethodClass()  throws MetaLoadRuntimeException {

        if (row[7] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[6];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getDpImplClassTypeFactory().getById((String)row[7]);
            parentObjs[6] = wrapIfNeeded(retValue);
        }
        return (DpImplClassType)retValue ;
    } // end getFetchMethodClass



    /**
     * Child slot 6; DataRecordsetFactory.init calls this for every record set, so the field sets
     * load during startup.
     */
    public synchronized FieldSet[] getFieldSetByDataRecordsetId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[6];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getFieldSetFactory().getByDataRecordsetId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getFieldSetFactory().allocateEmptyArray(0);
                childObjs[6] = wrapIfNeeded(retValue);
        	}
        }
        return (FieldSet[])retValue ;
    } // end getFieldSetByDataRecordsetId



    public Boolean getHasPkFlag() {
        return  (Boolean)row[14] ;
    }

    public synchronized  DpImplClassType getInsertMethodClass()  throws MetaLoadRuntimeException {

        if (row[10] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[3];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getDpImplClassTypeFactory().getById((String)row[10]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (DpImplClassType)retValue ;
    } // end getInsertMethodClass



    public Boolean getIsLogicalDeleteDefault() {
        return  (Boolean)row[6] ;
    }

    /**
     * The foreign key is in row[4], cached in parent slot 7.
     */
    public synchronized  LockingStrategyLookup getLockingStrategy()  throws MetaLoadRuntimeException {

        if (row[4] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[7];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getLockingStrategyLookupFactory().getById((String)row[4]);
            parentObjs[7] = wrapIfNeeded(retValue);
        }
        return (LockingStrategyLookup)retValue ;
    } // end getLockingStrategy



    /**
     * Child slot 7, the last of the eight child slots created in setup.
     */
    public synchronized MiObjectParamMapDef[] getMiObjectParamMapDefByDataRecordsetId()  throws MetaLoadRuntimeException {
        Object  retValue = childObjs[7];
        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }

        if (retValue == null) {
        	retValue = getMetaFactory().getMiObjectParamMapDefFactory().getByDataRecordsetId(this.getID());
        	if (retValue == null) {
        		retValue = getMetaFactory().getMiObjectParamMapDefFactory().allocateEmptyArray(0);
                childObjs[7] = wrapIfNeeded(retValue);
        	}
        }
        return (MiObjectParamMapDef[])retValue ;
    } // end getMiObjectParamMapDefByDataRecordsetId



    public Boolean getPrimaryKeyAutoFlag() {
        return  (Boolean)row[15] ;
    }

    public synchronized  DpImplClassType getQueryMethodClass()  throws MetaLoadRuntimeException {

        if (row[8] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[4];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getDpImplClassTypeFactory().getById((String)row[8]);
            parentObjs[4] = wrapIfNeeded(retValue);
        }
        return (DpImplClassType)retValue ;
    } // end getQueryMethodClass



    public String getRecordsetPhysicalName() {
        return  (String)row[3] ;
    }

    public Boolean getSupportsLogicalDelete() {
        return  (Boolean)row[5] ;
    }

    public synchronized  DpImplClassType getUpdateMethodClass()  throws MetaLoadRuntimeException {

        if (row[9] == null) {
         return null;
        } // end if


        Object  retValue = parentObjs[2];

        if ( retValue instanceof WeakReference ) {
             retValue = ((WeakReference) retValue ).get();
        }
        if ( retValue == NULL_PARENT  ) {
             return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getDpImplClassTypeFactory().getById((String)row[9]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (DpImplClassType)retValue ;
    } // end getUpdateMethodClass

    /**
     * Does nothing here; DataRecordset overrides it to build its wrapper.
     */
    public void init() {}
} // end class
