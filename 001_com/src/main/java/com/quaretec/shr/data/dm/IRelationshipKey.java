package com.quaretec.shr.data.dm;

import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;

/**
 * The key identifying a relationship by its parent keys, relationship type elements
 * and bio descriptor.
 */
public interface IRelationshipKey {
	/**
	 * A relationship is identified by all three values together, not by its parent keys alone.
	 */
	public RecordKey[] getParentKeys ();
	public RelationshipTypeElement[] getRelationshipTypeElements ();
	public BioDescriptor getBioDescriptor ();
}
