/*
 * Wraps one nav step row and reads its columns by literal row indices 0 to 4 rather than by named
 * constants. It lazily loads and caches its parent nav section, a single destination and two child
 * lists (labels and nodes) through the shared MetaFactory. These go in parentObjs slot 0 and
 * childObjs slots 0 to 2, and WeakReferences are unwrapped on each read. setup must run first to
 * size those arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuNavStepBase extends BaseMetaObject {

	public String getID() {
		// Slot 0 is also what getAsuNavStepKey returns; both methods give the same value.
		return ((String) row[0]);
	}

	public void setup(BaseFactory bf, Object[] tableRow) {
		super.setup(bf, tableRow);
		parentObjs = new Object[1];   // i.e. 'asu_nav_section'
		// Three child slots: 0 for the destination, 1 for the labels and 2 for the nodes.
		childObjs = new Object[3];
		
	}


	public String getAppModuleId() {
		return ((String) row[4]);
	}




	public synchronized AsuNavSection getAsuNavSectionKey() throws MetaLoadRuntimeException {

		// Slot 1 holds the section key; null means there is no parent, so no query is made.
		if (row[1]==null) return null;
		Object parent = parentObjs[0];
		if ( parent instanceof WeakReference  ) {
			parent = ((WeakReference)parent).get();
		}
		if(parent == NULL_PARENT){
			return null;
		}
        if (parent==null){
            parent = getMetaFactory().getAsuNavSectionFactory().getById(((String) row[1]));
            parentObjs[0] = wrapIfNeeded(parent);
        }
        return (AsuNavSection) parent;
	}


	public synchronized AsuNavStepDestination getAsuNavStepDestinationByAsuNavStepKey() {

		Object childrenObj = childObjs[0];
		if ( childrenObj instanceof WeakReference  ) {
			childrenObj = ((WeakReference)childrenObj).get();
		}
		if(childrenObj == NULL_PARENT){
			return null;
		}
		if (childrenObj == null){

			// Only the first destination is kept: with two destinations, destinations[0] is cached
			// and returned and the second is ignored; an empty result leaves childrenObj null, and
			// that null is what gets passed to wrapIfNeeded and stored.
			AsuNavStepDestination[] destinations = getMetaFactory().getAsuNavStepDestinationFactory().getByAsuNavStepKey(getID());
			childrenObj = destinations.length == 0 ? null : destinations[0];
			childObjs[0] = wrapIfNeeded(childrenObj);
		}
		return (AsuNavStepDestination) childrenObj;
	}


	public String getAsuNavStepKey() {
		return((String) row[0]);
	}




	public synchronized AsuNavStepLabel[] getAsuNavStepLabelByAsuNavStepKey() throws MetaLoadRuntimeException {

		
		Object children = childObjs[1];
		if(children instanceof WeakReference)
		{
			children = ((WeakReference)children).get();  // de-reference
		}

		if (children == null){

			// Labels are fetched by this step's ID through the label factory, for child slot 1.
			children = getMetaFactory().getAsuNavStepLabelFactory().getByAsuNavStepKey(getID());
			if (children==null){
				children = getMetaFactory().getAsuNavStepLabelFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(children);
			}
		}

		return (AsuNavStepLabel[]) children;
	}


	public String getAsuNavStepName() {
		return ((String) row[3]);
	}




	public synchronized AsuNode[] getAsuNodeByAsuNavStepKey() throws MetaLoadRuntimeException {

		
		Object children = childObjs[2];
		if(children instanceof WeakReference)
		{
			children = ((WeakReference)children).get();  // de-reference
		}

		if (children == null){

			// Nodes are fetched by this step's ID through the node factory, for child slot 2.
			children = getMetaFactory().getAsuNodeFactory().getByAsuNavStepKey(getID());
			if (children==null){
				children = getMetaFactory().getAsuNodeFactory().allocateEmptyArray(0);
				childObjs[2] = wrapIfNeeded(children);
			}
		}

		return (AsuNode[]) children;
	}


	public Integer getListorder() {
		// Slot 2 is cast to Integer, so that slot of the row must hold an Integer or null.
		return ((Integer) row[2]);
	}
	public void init() {}

}
