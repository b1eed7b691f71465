/*
 * Wraps one dp_operation_lookup row and resolves its related objects on demand: the app module as
 * parent, and the EaiDataprovider and EaiMiprovider objects found by this row's operation id as
 * children. setup must run before the getters, because it creates the parentObjs and childObjs
 * slot arrays they index. Each getter is synchronized and unwraps a WeakReference if its slot
 * holds one. When the slot is empty or the reference has been cleared, it queries the related
 * factory through the MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

// $codepro.audit.disable

//#############################################################################
//               Generated class MetaObject. DO NOT MODIFY!!!
//#############################################################################
public class DpOperationLookupBase extends BaseMetaObject
{

  /*#######################################################################*/
  /*###############################___IDENTITY___###############################*/
  /*#######################################################################*/
    public String getID()
  {
    // Row position 0 is the dp_operation primary key, which must be a String or null for this
    // cast.
    return (String) row[ 0 ];
  }


  /*#######################################################################*/
  /*################################___CTOR_CTOR___############################*/
  /*#######################################################################*/

  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);

    // There is one parent slot, APP_MODULE_OBJ 0, and two child slots,
    // EAI_DATAPROVIDER_BY_DP_OPERATION 0 and EAI_MIPROVIDER_BY_DP_OPERATION 1.
    parentObjs = new Object[1];
    childObjs = new Object[2];
  }

  /*#######################################################################*/
  /*##############################___PARENTS___#############################*/
  /*#######################################################################*/

    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException {
    // A null foreign key means there is no parent, so the getter returns null without touching the
    // cache slot.
    if ( row[ DpOperationLookupFactoryBase.APP_MODULE_ID ] == null ) return null;

	Object retValue = parentObjs[0];
	// A cleared WeakReference yields null, which falls through to a fresh lookup below.
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	// NULL_PARENT is a sentinel that makes the getter return null without querying.
	if ( retValue == NULL_PARENT )
        return null;
		if ( retValue == null )
		{
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[DpOperationLookupFactoryBase.APP_MODULE_ID]);
          parentObjs[0] = wrapIfNeeded(retValue);
		}

        return (AppModule) retValue;
  }


  /*#######################################################################*/
  /*#################################___ATTS_ATTS___###########################*/
  /*#######################################################################*/

      public String getDpOperation(){ return (String)row[DpOperationLookupFactoryBase.DP_OPERATION]; }


  /*#######################################################################*/
  /*################################ ___ONE2MANY___############################*/
  /*#######################################################################*/
    public synchronized EaiDataprovider[] getEaiDataproviderByDpOperation()
            throws MetaLoadRuntimeException {
	Object retValue = childObjs[0];
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	if ( retValue == null )
	{
      retValue = getMetaFactory().getEaiDataproviderFactory().getByDpOperation(getID());
      if ( retValue == null )
      {
        // On a null query result, a zero-length EaiDataprovider array is created and stored in
        // slot 0, so later calls return it from the slot while it stays reachable.
        retValue = getMetaFactory().getEaiDataproviderFactory().allocateEmptyArray(0);
        childObjs[ DpOperationLookupFactoryBase.EAI_DATAPROVIDER_BY_DP_OPERATION ] = wrapIfNeeded(retValue);
      }
	}
        return (EaiDataprovider[]) retValue;
  }


    public synchronized EaiMiprovider[] getEaiMiproviderByDpOperation()
            throws MetaLoadRuntimeException {
	Object retValue = childObjs[1];
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	if ( retValue == null )
	{
      retValue = getMetaFactory().getEaiMiproviderFactory().getByDpOperation(getID());
      if ( retValue == null )
      {
        retValue = getMetaFactory().getEaiMiproviderFactory().allocateEmptyArray(0);
        childObjs[ DpOperationLookupFactoryBase.EAI_MIPROVIDER_BY_DP_OPERATION ] = wrapIfNeeded(retValue);
      }
	}
        return (EaiMiprovider[]) retValue;
  }

  public void init() {
   

 }

}

// $codepro.audit.enable
