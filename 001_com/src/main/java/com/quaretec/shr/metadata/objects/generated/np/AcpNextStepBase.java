/*
 * Represents one acp_next_step row in row: column 0 is its id, 1 and 2 are the start and
 * destination step ids, 3 is the sort order and 4 is the app module id. setup allocates three
 * parent slots and three child slots and must run first. Parent getters resolve a foreign key
 * column through the cached slot or a getById call. Child getters query the child factory by this
 * row's id and substitute a zero-length array when the query returns null. Every getter that
 * touches a cache is synchronized on the object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

public class AcpNextStepBase extends BaseMetaObject {


    public String getID() {
        return (String)row[0];
    }

        public void setup(BaseFactory myFactory,Object [] values) {
        super.setup(myFactory,values);
        
	    // Slots are 0 start step, 1 destination step and 2 app module; these indices differ from
	    // the row columns they load from.
	    parentObjs = new Object[3];
	
        // Slots are 0 AcpBioAttrWire, 1 AcpNextStepVertex and 2 Label.
        childObjs = new Object [3];
	   }

    public	synchronized AcpBioAttrWire[] getAcpBioAttrWireByAcpNextStepId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      // A WeakReference is unwrapped first; if its get() returns null, the result is treated
	      // as empty and the query runs.
	      Object retValue = childObjs[0];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     if (retValue == null) {
		     // Children are filtered by this step's own id, row[0].
		     retValue = getMetaFactory().getAcpBioAttrWireFactory().getByAcpNextStepId(getID());
		     if (retValue == null) {
			     // The factory's zero-length array keeps the result non-null and of the right
			     // array type for the cast below.
			     retValue = getMetaFactory().getAcpBioAttrWireFactory().allocateEmptyArray(0);
			     childObjs[0] = wrapIfNeeded(retValue);
		     }
	     }
		return (AcpBioAttrWire[])retValue;
	    }	
	
    public	synchronized AcpStep getAcpDestStep() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      // The destination id lives in column 2 but is cached in parent slot 1.
	      if (row[2] == null) return null;
	     Object retValue = parentObjs[1];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     // The NULL_PARENT marker returns null without looking the parent up again.
	     if (retValue == NULL_PARENT) return null;
	     if (retValue == null) {
		     retValue = getMetaFactory().getAcpStepFactory().getById((String)row[2]);
		     parentObjs[1] = wrapIfNeeded(retValue);
	     }
	     return (AcpStep)retValue;
	    }	
	
    public	String getAcpNextStepId() {
	      return (String)row[0];
	    }	
	
    public	synchronized AcpNextStepVertex[] getAcpNextStepVertexByAcpNextStepId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      Object retValue = childObjs[1];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     if (retValue == null) {
		     retValue = getMetaFactory().getAcpNextStepVertexFactory().getByAcpNextStepId(getID());
		     if (retValue == null) {
			     retValue = getMetaFactory().getAcpNextStepVertexFactory().allocateEmptyArray(0);
			     childObjs[1] = wrapIfNeeded(retValue);
		     }
	     }
		return (AcpNextStepVertex[])retValue;
	    }	
	
    public	synchronized AcpStep getAcpStartStep() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      // The start step id is read from column 1 and cached in slot 0.
	      if (row[1] == null) return null;
	     Object retValue = parentObjs[0];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     if (retValue == NULL_PARENT) return null;
	     if (retValue == null) {
		     retValue = getMetaFactory().getAcpStepFactory().getById((String)row[1]);
		     parentObjs[0] = wrapIfNeeded(retValue);
	     }
	     return (AcpStep)retValue;
	    }	
	
    public	synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      if (row[4] == null) return null;
	     Object retValue = parentObjs[2];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     if (retValue == NULL_PARENT) return null;
	     if (retValue == null) {
		     retValue = getMetaFactory().getAppModuleFactory().getById((String)row[4]);
		     parentObjs[2] = wrapIfNeeded(retValue);
	     }
	     return (AppModule)retValue;
	    }	
	
    public	synchronized Label[] getLabelByObjectId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      Object retValue = childObjs[2];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     if (retValue == null) {
		     // Labels are matched where their object id equals this step's id.
		     retValue = getMetaFactory().getLabelFactory().getByObjectId(getID());
		     if (retValue == null) {
			     retValue = getMetaFactory().getLabelFactory().allocateEmptyArray(0);
			     childObjs[2] = wrapIfNeeded(retValue);
		     }
	     }
		return (Label[])retValue;
	    }	
	
    /**
     * The cast expects the row value to already be an Integer and throws ClassCastException
     * otherwise; a null value is returned as null.
     */
    public	Integer getSortorder() {
	      return (Integer)row[3];
	    }	
	          
        
    public void init() {
        //blank init
    }

}
