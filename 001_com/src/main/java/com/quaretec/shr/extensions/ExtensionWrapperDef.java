/*
 * Holds, for one object, the extensions assigned to it: each extension instance takes one slot
 * across three parallel arrays (registered extension, parameter map, instance GUID). A map from a
 * packed (category, event code) key lists the slots that fire on that event, in ascending
 * priority. addExtensionInstance appends a slot and inserts its entries, and
 * removeExtensionInstance drops a slot and renumbers the higher ones. getEW builds a wrapper by
 * creating one new instance per slot and mapping each key to those instances in stored order.
 * getExtensionInstanceGUIDs lists this object's instance GUIDs, followed by those the manager
 * returns for the object type.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sorting.NumberArraySort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *   	This class contains enough data to build an extension wrapper <p>
 *
 */
class ExtensionWrapperDef
{
	protected final GUID _objectGUID; //same as _objectTypeGUID when defined on the type itself
	protected final GUID _objectTypeGUID;

	/**
	 * These three arrays stay parallel: slot i of each describes the same extension instance, and
	 * every _eiIndex in _codeToIndices points into them, so they must always grow and shrink
	 * together.
	 */
	private RegisteredExtension _regExts[] = new RegisteredExtension[0];
	private HashMap _params[] = new HashMap[0];
	private GUID _eiGUIDs[] = new GUID[0];
	/**
	 * Each value array is kept in ascending _priority order by addExtensionInstance, and its keys
	 * come from getHashValue.
	 */
	private HashMap _codeToIndices = new HashMap(); // Key is a Long (long hashOfArray(int catCode,int eventCode ))
													// value Indices[]

/**
* Indices are structure to store into in the list, each is sorted according to priority
 */
	public static class Indices
	{
		public final int _eiIndex;
		public final int _priority;

		public Indices(int ei, int p)
		{
			_eiIndex = ei;
			_priority = p;
		}


	}


//===============	Begin  the public methods  =======================

/**
* ExtensionWrapper accessor, builds and creates the parts for a new ExtensionWrapper, based on the defintion in here
*/
	public ExtensionWrapper getEW(boolean singleInstance)
	{
		final int numExts = _regExts.length;
		// One instance is made per slot, so an extension registered for several events is the same
		// object in every event's array of this wrapper.
		ExtensionBaseclass[] allExtensions = new ExtensionBaseclass[numExts];
		for (int i=0;i<numExts; i++)
			allExtensions[i] = _regExts[i].getNewInstance(_params[i], _eiGUIDs[i]);
		// Capacity of 1.5 times the entries plus one keeps the table under the default 0.75 load
		// factor, so filling it never triggers a resize.
		HashMap extTable = new HashMap(_codeToIndices.size() *3/2 + 1);
		for (Iterator entries = _codeToIndices.entrySet().iterator(); entries.hasNext(); ) {
			Map.Entry entry = (Map.Entry)entries.next();
			Object curKey = entry.getKey();
			Indices[] indDef = (Indices[]) entry.getValue();
			ExtensionBaseclass[] extsForThisCode = new ExtensionBaseclass[indDef.length];
			for (int i = 0; i < indDef.length; i++) {
				extsForThisCode[i]= allExtensions[indDef[i]._eiIndex];
			}
			extTable.put(curKey,extsForThisCode);
		}
		return( new ExtensionWrapper(extTable, this, singleInstance));
	}

	/**
	* Returns the array of indices stored for the given 64 bit event hash value
	*/
	protected Indices[] getIndices(Long hashOfArrayLong)
	{
		return( (Indices[]) _codeToIndices.get(hashOfArrayLong));
	}

	/**
		Removes the extension instance from all the codeToIndices.

	*/
	protected void removeExtensionInstance(GUID eiGUID)
	{
		// -1 means no slot matched yet; the assertion checks that every match across all keys
		// names the same slot.
		int eiIndex = -1;
		for (Iterator it = _codeToIndices.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Indices[] inds = (Indices[]) entry.getValue();
			for (int i = 0; i < inds.length; i++) {
				if (_eiGUIDs[inds[i]._eiIndex].equals(eiGUID)) {
					Assert.assertCondition(eiIndex == -1 || eiIndex == inds[i]._eiIndex, "Trouble-->eiIndexes of both " + eiIndex + " and " + inds[i]._eiIndex + " were found.");
					eiIndex = inds[i]._eiIndex;
					// The break stops at the first match in each key's array, and the map is given
					// the array that removeFromArray returns.
					inds = (Indices[]) Algorithms.removeFromArray(inds, i, ExtensionWrapperDef.Indices.class);
					_codeToIndices.put(entry.getKey(),inds);
					break;
				}
			}
		}
		if (eiIndex != -1) {
			// The same slot is removed from all three arrays so they stay aligned; the Class
			// object is looked up once and cached in registeredExtensionClass.
			_regExts = (RegisteredExtension[]) Algorithms.removeFromArray(_regExts, eiIndex, registeredExtensionClass == null ? (registeredExtensionClass = classForName("com.quaretec.shr.extensions.RegisteredExtension")) : registeredExtensionClass);
			_params = (HashMap[]) Algorithms.removeFromArray(_params, eiIndex, HashMap.class);
			_eiGUIDs = (GUID[]) Algorithms.removeFromArray(_eiGUIDs, eiIndex, GUID.class);
			// Slots above the removed one have moved down by one.
			for (Iterator it = _codeToIndices.values().iterator(); it.hasNext();) {
				Indices[] inds = (Indices[]) it.next();
				for (int i = 0; i < inds.length; i++) {
					if (inds[i]._eiIndex > eiIndex)
						inds[i] = new Indices(inds[i]._eiIndex - 1, inds[i]._priority);
				}
			}
		}
	}


	/**
	Adds the extension instance to all the codeToIndices, insert
	  indices in sorted order, insert if not present
	 */
	protected int addExtensionInstance(RegisteredExtension regExt, ArrayList eventIDs, ArrayList priorities, HashMap params, com.quaretec.shr.extensions.ExtensionManager mgr, GUID eiGUID)
	{
		// A new slot is appended at the end, so its index is the current length; this value is
		// returned even when no event used it and no slot was created.
		int eiIndex = _regExts.length;

		int numAdded = 0;
		final int numEvents = eventIDs.size();
		for (int i = 0;i<numEvents;i++) {
			int priority = ((Integer)priorities.get(i)).intValue();
			// A negative priority means the extension is not assigned to that event.
			if (priority >= 0) {
				numAdded++;

				GUID eventID = (GUID)eventIDs.get(i);
				final int eventCategory = mgr.getCatCode(eventID);
				final int eventCode = mgr.getEventCode(eventID);


				final long hashOfArray = getHashValue(eventCategory, eventCode);
				final Long hashOfArrayLong = new Long(hashOfArray);
				Indices index = new Indices(eiIndex, priority);

				Indices[] indList = (Indices[]) _codeToIndices.get(hashOfArrayLong);
				if (indList == null) {
					indList = new Indices[1];
					indList[0] = index;
				}  else {

				// insert the new index into the correct place in the array
					int insertionSpot = 0;
					int indListLength = indList.length;
					// The scan stops at the first entry whose priority is not lower, so the new
					// entry goes before equal priorities: inserting 3 into priorities [1,3,3,5]
					// lands at spot 1.
					for (insertionSpot = 0; insertionSpot < indListLength && indList[insertionSpot]._priority < priority; insertionSpot++) {
						;
					}
					indList = (Indices[]) Algorithms.insertIntoArray(indList, ExtensionWrapperDef.Indices.class, insertionSpot, index);
				}
				_codeToIndices.put(hashOfArrayLong, indList);  // just add to the map, old one replaced...

			}
		}
		// The slot is only appended if at least one event entry now refers to eiIndex, which keeps
		// entries and arrays consistent.
		if (numAdded > 0) {
			_regExts = (RegisteredExtension[]) Algorithms.addToArray(_regExts, registeredExtensionClass == null ? (registeredExtensionClass = classForName("com.quaretec.shr.extensions.RegisteredExtension")) : registeredExtensionClass, regExt);
			_params = (HashMap[]) Algorithms.addToArray(_params, HashMap.class, params);
			_eiGUIDs= (GUID[]) Algorithms.addToArray(_eiGUIDs, GUID.class, eiGUID);
		}

		return(eiIndex);
	}

	/**
	 * Reloads the class of each registered extension whose _reloadThisRE flag is set.
	 */
	public void refreshEWD() throws EpiException
	{
		for (int i =0;i< _regExts.length;i++)
			if (_regExts[i]._reloadThisRE)
				_regExts[i].loadClass();
	
	}

	//	 For debugging
	public String toString()
	{
		return( "I have " + _regExts.length + " registered extensions, " + _params.length + " params");
	}

	public String toDebugString()
	{
		StringBuffer buf= new StringBuffer(2000);
		buf.append("Extensions on object id '").append(_objectGUID).append("'\n");
		buf.append("            object type '").append(_objectTypeGUID).append("'\n");
		buf.append("Exts: \n");
		for (int i=0;i< _regExts.length;i++)
			buf.append("\t").append(i).append(".").append(_regExts[i].toString()).append("\n");
		buf.append("\nAssignments: \n\n");
		// Keys are sorted so the assignments print in a stable order.
		Long[] hashValues = (Long[]) _codeToIndices.keySet().toArray(new Long[_codeToIndices.size()]);
		NumberArraySort.sort(hashValues);
		for (int i = 0; i < hashValues.length; i++) {
			long hashValue = hashValues[i].longValue();
			long eventCategory = getEventCategory(hashValue);
			long eventCode = getEventCode(hashValue);
			Indices[] inds = (Indices[]) _codeToIndices.get(hashValues[i]);
			buf.append("\tCat: ").append(eventCategory).append(", code: ").append(eventCode).append(" has\n");

			for (int whichInd = 0; whichInd < inds.length; whichInd++) {
				ExtensionWrapperDef.Indices ind = inds[whichInd];
				buf.append("\t\text ").append(ind._eiIndex).append(", prior: ").append(ind._priority).append(", name: ").append(_regExts[ind._eiIndex].getClassName()).append("\n");
			}
		}


		return(buf.toString());
	}


	public ExtensionWrapperDef(GUID objectAssignedTo, GUID objectTypeAssignedTo)
	{
		_objectGUID = objectAssignedTo;
		_objectTypeGUID = objectTypeAssignedTo;
	}



	//===============	Begin  the non public methods  =======================


	private static long getHashValue(long eventCategory, long eventCode)
	{
		// The category goes in the high 32 bits and the code is added to the low ones: category 2,
		// code 5 gives 2<<32 + 5 = 8589934597.
		return( (eventCategory<<32) + eventCode);
	}

	private static long getEventCategory(long hashValue)
	{
		// The arithmetic shift drops the low 32 bits, so 8589934597 yields 2.
		return( hashValue>>32);
	}

	private static long getEventCode(long hashValue)
	{
		// Shifting left then arithmetically right keeps only the low 32 bits, sign-extended, so
		// 8589934597 yields 5.
		return( (hashValue<<32)>>32);
	}

	// Returns all the extension instance guids for this event code, followed by those
	// registered on the object type
	protected  GUID[] getExtensionInstanceGUIDs(int catCode, int eventCode)
	{
		// With no type GUID there is no type-level list to consult and no per-object result is
		// given.
		if ( _objectTypeGUID == null) // we are on the types guid==null(Global's), we have none of these
			return(new GUID[0]);
		final long hashOfArray = getHashValue(catCode, eventCode );
		Long hashOfArrayLong = new Long( hashOfArray);
		Indices indList[] = (Indices[]) _codeToIndices.get(hashOfArrayLong);

		// When this definition belongs to the type itself there is nothing separate to append, so
		// the type lookup is skipped.
		GUID[] globalList = _objectGUID.equals(_objectTypeGUID) ? new GUID[0] : ExtensionManager.getExtensionInstanceGUIDs(_objectTypeGUID, catCode, eventCode);

		if (indList == null)
			return(globalList);


		int resLength = indList.length + globalList.length;
		GUID[] res = new GUID[resLength];

		// This object's GUIDs come first in priority order, then the type's list is copied in
		// after them.
		for (int i= 0; i < indList.length;i++)
			res[i]=_eiGUIDs[indList[i]._eiIndex];


		System.arraycopy(globalList,0,res,indList.length,globalList.length);

		return(res);
	}


	protected boolean wouldReload()
	{
		// When reloading is disabled globally, no extension is checked.
		if (RegisteredExtension.neverReload())
			return(false);
		int size = _regExts.length;
		for(int i=0; i<size; i++){
			if(_regExts[i].requiresVersionReloadExternal())
				return(true);
		}
		return(false);
	}

	static Class registeredExtensionClass;
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so callers
	 * need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}//end of class
