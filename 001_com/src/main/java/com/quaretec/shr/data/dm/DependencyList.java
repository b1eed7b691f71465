package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.util.IndexedCollection;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.Set;

/**
 * A way to store Dependency objects.
 */
public class DependencyList extends IndexedCollection {
	
	//
	// Construction
	//
	
	public DependencyList() {
		// Index on both keys.
		super(2);
	}
	
	/**
	 * Remove the dependencies of a bio reference.
	 */
	public void removeDependencies(BioImpl bio,int refNum) {
		// A fresh BioImplKey matches stored entries because bio is compared by identity and refNum
		// by value.
		remove(Dependency.BIO_INDEX,new Dependency.BioImplKey(bio,refNum));
	}
	
	/**
	 * Get the dependencies.
	 */
	public Set getDependencies(RecordSetType recordSetType,RecordKey rkey) {
		// Matches stored entries when the record set type is the same object and the record keys
		// are equal.
		return get(Dependency.RECORD_INDEX,new Dependency.RecordSetKey(recordSetType,rkey));
	}
	
	/**
	 * Get the dependencies.
	 */
	public Set getDependencies(BioImpl bio,int refNum) {
		return get(Dependency.BIO_INDEX,new Dependency.BioImplKey(bio,refNum));
	}

}
