/*
 * Pairs a bio descriptor with a query expression and bases equality and hashing on both, so
 * instances can serve as map or set keys. The string conversion methods return null.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.bio.BioType;

public class BioCollectionQueryRef implements IConstants {
	protected BioDescriptor _desc;
	protected QueryExpression _qe;

	public BioCollectionQueryRef(BioDescriptor desc, QueryExpression qe) {
		_desc = desc;
		_qe = qe;
	}

	public BioType getBioType() {
		return _desc.getBioType();
	}
	
	public String getBioRefCollectionString() {
		return null;
	}

	public BioRef createBioCollectionRefFromString(String collectionString) {
		return null;
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof BioCollectionQueryRef))
			return false;
		BioCollectionQueryRef ref = (BioCollectionQueryRef) o;
		// Both fields must be non-null on the receiving instance, since equals is called on each
		// of them directly.
		return _desc.equals(ref._desc) && _qe.equals(ref._qe);
	}
	
	public int hashCode() {
		// Java's remainder keeps the sign of the sum, so results range from -32748 to 32748. For
		// example, a descriptor hash of 1 and a query hash of 2 give 21765.
		return (_desc.hashCode() * 21763 + _qe.hashCode()) % 32749;		
	}
}
