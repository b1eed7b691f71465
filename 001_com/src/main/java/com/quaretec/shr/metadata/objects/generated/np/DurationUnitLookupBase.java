/*
 * Wraps one duration_unit_lookup row and resolves on demand its app module parent and five child
 * lists. The children are activities by expected and by delay duration unit, process versions,
 * tasks by due date offset unit and reminder times by offset unit. setup must run before any
 * getter, because it creates the parentObjs and childObjs slot arrays they index. Each getter is
 * synchronized on the object and unwraps a WeakReference if its slot holds one. When the slot is
 * empty or the reference has been cleared, it queries the related factory through the MetaFactory.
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
public class DurationUnitLookupBase extends BaseMetaObject
{

  /*#######################################################################*/
  /*###############################___IDENTITY___###############################*/
  /*#######################################################################*/
    public String getID()
  {
    // Row position 0 is the duration_unit primary key, which must be a String or null for this
    // cast.
    return (String) row[ 0 ];
  }


  /*#######################################################################*/
  /*################################___CTOR_CTOR___############################*/
  /*#######################################################################*/

  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);

    // There is one parent slot for the app module and five child slots, numbered 0 to 4 by the
    // DurationUnitLookupFactoryBase constants.
    parentObjs = new Object[1];
    childObjs = new Object[5];
  }

  /*#######################################################################*/
  /*##############################___PARENTS___#############################*/
  /*#######################################################################*/

    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException {
    // A null app_module_id means there is no parent, so the getter returns null without touching
    // the cache.
    if ( row[ DurationUnitLookupFactoryBase.APP_MODULE_ID ] == null ) return null;

	Object retValue = parentObjs[0];
	// A cleared WeakReference gives null, which leads to the reload below.
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	// NULL_PARENT is a sentinel that makes the getter return null without a query.
	if ( retValue == NULL_PARENT )
        return null;
		if ( retValue == null )
		{
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[DurationUnitLookupFactoryBase.APP_MODULE_ID]);
          // The loaded parent is stored in slot 0 in whatever form wrapIfNeeded returns, and the
          // next call unwraps it above.
          parentObjs[0] = wrapIfNeeded(retValue);
		}

        return (AppModule) retValue;
  }


  /*#######################################################################*/
  /*#################################___ATTS_ATTS___###########################*/
  /*#######################################################################*/

      public String getDurationUnit(){ return (String)row[DurationUnitLookupFactoryBase.DURATION_UNIT]; }


  /*#######################################################################*/
  /*################################ ___ONE2MANY___############################*/
  /*#######################################################################*/
    public synchronized Activity[] getActivityByDelayDurationUnit()
            throws MetaLoadRuntimeException {
	// This getter reads slot 1, ACTIVITY_BY_DELAY_DURATION_UNIT. The getter below uses slot 0 for
	// expected durations, and both query the same Activity factory through different finder
	// methods.
	Object retValue = childObjs[1];
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	if ( retValue == null )
	{
      retValue = getMetaFactory().getActivityFactory().getByDelayDurationUnit(getID());
      if ( retValue == null )
      {
        // On a null query result, a zero-length Activity array is created and stored in the slot,
        // so later calls return it from the slot while it stays reachable.
        retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
        childObjs[ DurationUnitLookupFactoryBase.ACTIVITY_BY_DELAY_DURATION_UNIT ] = wrapIfNeeded(retValue);
      }
	}
        return (Activity[]) retValue;
  }


    public synchronized Activity[] getActivityByExpectedDurationUnit()
            throws MetaLoadRuntimeException {
	Object retValue = childObjs[0];
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	if ( retValue == null )
	{
      retValue = getMetaFactory().getActivityFactory().getByExpectedDurationUnit(getID());
      if ( retValue == null )
      {
        retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
        childObjs[ DurationUnitLookupFactoryBase.ACTIVITY_BY_EXPECTED_DURATION_UNIT ] = wrapIfNeeded(retValue);
      }
	}
        return (Activity[]) retValue;
  }


    public synchronized ProcessVer[] getProcessVerByDurationUnit()
            throws MetaLoadRuntimeException {
	// This getter uses slot 2, PROCESS_VER_BY_DURATION_UNIT, and handles a null query result with
	// the same zero-length-array rule as the other child getters.
	Object retValue = childObjs[2];
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	if ( retValue == null )
	{
      retValue = getMetaFactory().getProcessVerFactory().getByDurationUnit(getID());
      if ( retValue == null )
      {
        retValue = getMetaFactory().getProcessVerFactory().allocateEmptyArray(0);
        childObjs[ DurationUnitLookupFactoryBase.PROCESS_VER_BY_DURATION_UNIT ] = wrapIfNeeded(retValue);
      }
	}
        return (ProcessVer[]) retValue;
  }


    public synchronized Task[] getTaskByDuedateOffsetUnit()
            throws MetaLoadRuntimeException {
	// This getter uses slot 3, TASK_BY_DUEDATE_OFFSET_UNIT, and passes this row's own id as the
	// query value.
	Object retValue = childObjs[3];
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	if ( retValue == null )
	{
      retValue = getMetaFactory().getTaskFactory().getByDuedateOffsetUnit(getID());
      if ( retValue == null )
      {
        retValue = getMetaFactory().getTaskFactory().allocateEmptyArray(0);
        childObjs[ DurationUnitLookupFactoryBase.TASK_BY_DUEDATE_OFFSET_UNIT ] = wrapIfNeeded(retValue);
      }
	}
        return (Task[]) retValue;
  }


    public synchronized WfReminderTime[] getWfReminderTimeByReminderOffsetUnit()
            throws MetaLoadRuntimeException {
	// This getter uses slot 4, the last of the five slots sized in setup, so adding a child
	// relation means enlarging that array too.
	Object retValue = childObjs[4];
	if ( retValue instanceof WeakReference )
		retValue = ((WeakReference) retValue).get();

	if ( retValue == null )
	{
      retValue = getMetaFactory().getWfReminderTimeFactory().getByReminderOffsetUnit(getID());
      if ( retValue == null )
      {
        retValue = getMetaFactory().getWfReminderTimeFactory().allocateEmptyArray(0);
        childObjs[ DurationUnitLookupFactoryBase.WF_REMINDER_TIME_BY_REMINDER_OFFSET_UNIT ] = wrapIfNeeded(retValue);
      }
	}
        return (WfReminderTime[]) retValue;
  }

  public void init() {
   

 }

}

// $codepro.audit.enable
