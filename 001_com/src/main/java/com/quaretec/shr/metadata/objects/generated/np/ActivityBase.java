/*
 * Wraps one activity row and turns its foreign-key columns into related objects that load on
 * demand. Plain getters cast fixed positions of the row array. Each parent getter reads an id
 * column, checks its own parentObjs slot for a cached object, and otherwise loads the object by id
 * through the matching factory on getMetaFactory(). Child getters pass this activity's id (row[0])
 * to a factory query and keep the result in a childObjs slot. All parent and child getters are
 * synchronized on the object, so two threads cannot fill the same slot at once.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ActivityBase extends BaseMetaObject {

/**
 * Column 0 is the activity id, and the child queries below use it as their key value.
 */
public String getID() {
	return (String)row[0];
}

public ActivityBase() {
	super();
}
public void setup(BaseFactory myFactory, Object[] values) {
	super.setup(myFactory, values);
	// The getters below use twelve parent slots (0 to 11) and seven child slots (0 to 6). setup
	// must run before any getter indexes these arrays or row.
	this.parentObjs = new Object[12];
	this.childObjs = new Object[7];
}
/*************************************************************
 * Column Access Methods
 ************************************************************/
public Date getAbsoluteTime() {
	// Column positions here are fixed numbers, not factory constants: 12 absolute time, 0 id, 5
	// name, 13 delay, 9 expected duration, 7 and 8 x and y, and 18 to 20 for the last three
	// getters. If a slot holds a value of another type, the cast throws ClassCastException.
	return (Date)row[12];
}
public String getActivityId() {
	return (String)row[0];
}
public String getActivityName() {
	return (String)row[5];
}
public Integer getDelay() {
	return (Integer)row[13];
}
public Integer getExpectedDuration() {
	return (Integer)row[9];
}
public Integer getXPosition() {
	return (Integer)row[7];
}
public Integer getYPosition() {
	return (Integer)row[8];
}
public Integer getManualCompletionFlag() {
	return (Integer)row[18];
}
public Integer getPercentageCompletion() {
	return (Integer)row[19];
}
public Integer getListOrder() {
	return (Integer)row[20];
}

/*************************************************************
 * Parent Access Methods
 ************************************************************/
public synchronized Activity getAnchorActivity() throws MetaLoadRuntimeException {
	// Column 21 holds the anchor activity id, and slot 0 caches the object; a null id returns null
	// without touching the cache. A cached WeakReference is unwrapped, and a cleared one yields
	// null. A null slot triggers a new getById load, whose result is stored back through
	// wrapIfNeeded. The NULL_PARENT marker also returns null, without a query.
	if (this.row[21] == null) {
		return null;
	}
	Object retValue = this.parentObjs[0];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getActivityFactory().getById((String)this.row[21]);
		this.parentObjs[0] = wrapIfNeeded(retValue);
	}
	return (Activity)retValue;

}
public synchronized DblExpression getWhileDblExpression() throws MetaLoadRuntimeException {
	// Reads id column 1 and caches in slot 3, following the same steps as getAnchorActivity but
	// loading through DblExpressionFactory.
	if (this.row[1] == null) {
		return null;
	}
	Object retValue = this.parentObjs[3];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getDblExpressionFactory().getById((String)this.row[1]);
		this.parentObjs[3] = wrapIfNeeded(retValue);
	}
	return (DblExpression)retValue;

}
public synchronized WfAutoactTypeLookup getWfAutoactType() throws MetaLoadRuntimeException {
	// Reads id column 17 and caches in slot 1, loading through WfAutoactTypeLookupFactory.
	if (this.row[17] == null) {
		return null;
	}
	Object retValue = this.parentObjs[1];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getWfAutoactTypeLookupFactory().getById((String)this.row[17]);
		this.parentObjs[1] = wrapIfNeeded(retValue);
	}
	return (WfAutoactTypeLookup)retValue;

}
public synchronized DelayTypeLookup getDelayType() throws MetaLoadRuntimeException {
	// Reads id column 10 and caches in slot 9, loading through DelayTypeLookupFactory.
	if (this.row[10] == null) {
		return null;
	}
	Object retValue = this.parentObjs[9];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getDelayTypeLookupFactory().getById((String)this.row[10]);
		this.parentObjs[9] = wrapIfNeeded(retValue);
	}
	return (DelayTypeLookup)retValue;

}
public synchronized DurationUnitLookup getDelayDurationUnit() throws MetaLoadRuntimeException {
	// Reads id column 11 and caches in slot 8. This getter and getExpectedDurationUnit query the
	// same DurationUnitLookupFactory but keep separate columns and slots, so the two units are
	// held apart.
	if (this.row[11] == null) {
		return null;
	}
	Object retValue = this.parentObjs[8];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getDurationUnitLookupFactory().getById((String)this.row[11]);
		this.parentObjs[8] = wrapIfNeeded(retValue);
	}
	return (DurationUnitLookup)retValue;

}
public synchronized ProcessVer getProcessVer() throws MetaLoadRuntimeException {
	// Reads id column 4 and caches in slot 10, loading through ProcessVerFactory.
	if (this.row[4] == null) {
		return null;
	}
	Object retValue = this.parentObjs[10];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getProcessVerFactory().getById((String)this.row[4]);
		this.parentObjs[10] = wrapIfNeeded(retValue);
	}
	return (ProcessVer)retValue;

}
public synchronized ActivityTypeLookup getActivityType() throws MetaLoadRuntimeException {
	// Reads id column 6 and caches in slot 11, loading through ActivityTypeLookupFactory.
	if (this.row[6] == null) {
		return null;
	}
	Object retValue = this.parentObjs[11];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getActivityTypeLookupFactory().getById((String)this.row[6]);
		this.parentObjs[11] = wrapIfNeeded(retValue);
	}
	return (ActivityTypeLookup)retValue;

}
public synchronized BioReference getSubworkflowBioReference() throws MetaLoadRuntimeException {
	// Reads id column 2 and caches in slot 4, loading through BioReferenceFactory.
	if (this.row[2] == null) {
		return null;
	}
	Object retValue = this.parentObjs[4];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getBioReferenceFactory().getById((String)this.row[2]);
		this.parentObjs[4] = wrapIfNeeded(retValue);
	}
	return (BioReference)retValue;

}
public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
	// Reads id column 14 and caches in slot 7, loading through AppModuleFactory.
	if (this.row[14] == null) {
		return null;
	}
	Object retValue = this.parentObjs[7];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getAppModuleFactory().getById((String)this.row[14]);
		this.parentObjs[7] = wrapIfNeeded(retValue);
	}
	return (AppModule)retValue;

}
public synchronized Activity getParentActivity() throws MetaLoadRuntimeException {
	// Reads id column 15 and caches in slot 6, loading through ActivityFactory like the anchor,
	// but kept in its own column and slot.
	if (this.row[15] == null) {
		return null;
	}
	Object retValue = this.parentObjs[6];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getActivityFactory().getById((String)this.row[15]);
		this.parentObjs[6] = wrapIfNeeded(retValue);
	}
	return (Activity)retValue;

}
public synchronized Process getSubworkflowProcess() throws MetaLoadRuntimeException {
	// Reads id column 3 and caches in slot 5, loading through ProcessFactory.
	if (this.row[3] == null) {
		return null;
	}
	Object retValue = this.parentObjs[5];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getProcessFactory().getById((String)this.row[3]);
		this.parentObjs[5] = wrapIfNeeded(retValue);
	}
	return (Process)retValue;

}
public synchronized DurationUnitLookup getExpectedDurationUnit() throws MetaLoadRuntimeException {
	// Reads id column 16 and caches in slot 2, loading through DurationUnitLookupFactory.
	if (this.row[16] == null) {
		return null;
	}
	Object retValue = this.parentObjs[2];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getDurationUnitLookupFactory().getById((String)this.row[16]);
		this.parentObjs[2] = wrapIfNeeded(retValue);
	}
	return (DurationUnitLookup)retValue;

}

/*************************************************************
 * Child access Methods
 ************************************************************/

public synchronized Activity [] getActivityByAnchorActivityId() throws MetaLoadRuntimeException {
// Child slot 0 holds the activities returned by ActivityFactory.getByAnchorActivityId for this id.
// A WeakReference in the slot is unwrapped, and an empty or cleared slot runs the query. When the
// query returns null, a zero-length array from allocateEmptyArray(0) is stored through
// wrapIfNeeded and returned, so a later call can read it from the slot.
Object retValue = this.childObjs[0];
if (retValue instanceof WeakReference) {
	retValue = ((WeakReference)retValue).get();
	}
if (retValue == null) {
	retValue = getMetaFactory().getActivityFactory().getByAnchorActivityId(this.getID());
	if (retValue == null) {
		retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
		this.childObjs[0] = wrapIfNeeded(retValue);
	}
}
return (Activity [])retValue;

}
public synchronized Activity [] getActivityByParentActivityId() throws MetaLoadRuntimeException {
// Child slot 1, filled the same way from ActivityFactory.getByParentActivityId.
Object retValue = this.childObjs[1];
if (retValue instanceof WeakReference) {
	retValue = ((WeakReference)retValue).get();
	}
if (retValue == null) {
	retValue = getMetaFactory().getActivityFactory().getByParentActivityId(this.getID());
	if (retValue == null) {
		retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
		this.childObjs[1] = wrapIfNeeded(retValue);
	}
}
return (Activity [])retValue;

}
public synchronized Transition [] getTransitionBySrcActivityId() throws MetaLoadRuntimeException {
// Child slot 3, filled from TransitionFactory.getBySrcActivityId; slot 4 below uses the
// dest-column query instead.
Object retValue = this.childObjs[3];
if (retValue instanceof WeakReference) {
	retValue = ((WeakReference)retValue).get();
	}
if (retValue == null) {
	retValue = getMetaFactory().getTransitionFactory().getBySrcActivityId(this.getID());
	if (retValue == null) {
		retValue = getMetaFactory().getTransitionFactory().allocateEmptyArray(0);
		this.childObjs[3] = wrapIfNeeded(retValue);
	}
}
return (Transition [])retValue;

}
public synchronized Transition [] getTransitionByDestActivityId() throws MetaLoadRuntimeException {
Object retValue = this.childObjs[4];
if (retValue instanceof WeakReference) {
	retValue = ((WeakReference)retValue).get();
	}
if (retValue == null) {
	retValue = getMetaFactory().getTransitionFactory().getByDestActivityId(this.getID());
	if (retValue == null) {
		retValue = getMetaFactory().getTransitionFactory().allocateEmptyArray(0);
		this.childObjs[4] = wrapIfNeeded(retValue);
	}
}
return (Transition [])retValue;

}
public synchronized Task [] getTaskByActivityId() throws MetaLoadRuntimeException {
// Child slot 2, filled from TaskFactory.getByActivityId. Slot numbers do not follow method order,
// so a new child needs an unused index and a larger childObjs array in setup.
Object retValue = this.childObjs[2];
if (retValue instanceof WeakReference) {
	retValue = ((WeakReference)retValue).get();
	}
if (retValue == null) {
	retValue = getMetaFactory().getTaskFactory().getByActivityId(this.getID());
	if (retValue == null) {
		retValue = getMetaFactory().getTaskFactory().allocateEmptyArray(0);
		this.childObjs[2] = wrapIfNeeded(retValue);
	}
}
return (Task [])retValue;

}
public synchronized WfEmailActivity [] getWfEmailActivityByActivityId() throws MetaLoadRuntimeException {
// Child slot 5, filled from WfEmailActivityFactory.getByActivityId.
Object retValue = this.childObjs[5];
if (retValue instanceof WeakReference) {
	retValue = ((WeakReference)retValue).get();
	}
if (retValue == null) {
	retValue = getMetaFactory().getWfEmailActivityFactory().getByActivityId(this.getID());
	if (retValue == null) {
		retValue = getMetaFactory().getWfEmailActivityFactory().allocateEmptyArray(0);
		this.childObjs[5] = wrapIfNeeded(retValue);
	}
}
return (WfEmailActivity [])retValue;

}
public synchronized WorkflowVariable [] getWorkflowVariableByActivityId() throws MetaLoadRuntimeException {
// Child slot 6, the last of the seven allocated in setup, filled from
// WorkflowVariableFactory.getByActivityId.
Object retValue = this.childObjs[6];
if (retValue instanceof WeakReference) {
	retValue = ((WeakReference)retValue).get();
	}
if (retValue == null) {
	retValue = getMetaFactory().getWorkflowVariableFactory().getByActivityId(this.getID());
	if (retValue == null) {
		retValue = getMetaFactory().getWorkflowVariableFactory().allocateEmptyArray(0);
		this.childObjs[6] = wrapIfNeeded(retValue);
	}
}
return (WorkflowVariable [])retValue;

}

/*************************************************************
 * Public Methods
 ************************************************************/
public void init() {

}


}
