package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRelatedFieldSetHint;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;

/**
 * A specification used to conduct fetch operations on persistent and transactable data
 * <code>Record</code>s.
 */
public class FetchSpecification extends Specification implements DPFetchSpecification {
	
	/**
	 * The protected constructor that creates a specification object with no 
	 * <code>DPFieldSetHint</code> and no
	 * optional field set hints.
	 *
	 * @param uow the unit of work to which the fetch specification belongs.
	 */
	protected FetchSpecification (UnitOfWorkImpl uow) {
		this(null, uow);
	}


	/**
	 * The protected constructor that creates a specification object with a given 
	 * <code>DPFieldSetHint</code> and no
	 * optional field set hints.
	 *
	 * @param requiredFieldSet the fieldsethint for the primary recordset, may be null.
	 * @param uow the unit of work to which the fetch specification belongs.
	 */
	protected FetchSpecification (FieldSetHint requiredFieldSet, UnitOfWorkImpl uow) {
		this(requiredFieldSet, null, uow);
	}


	/**
	 * The protected constructor that creates a specification object with a given 
	 * <code>DPFieldSetHint</code> and given
	 * optional field set hints.
	 *
	 * @param requiredFieldSet the fieldsethint for the attributes of retrieved record that should be 
	 *					loaded, may be null.
	 * @param optionalFieldSets optionally the fieldsethints for the attributes of the related records 
	 *							that should be loaded.
	 * @param uow the unit of work to which the fetch specification belongs.
	 */
	protected FetchSpecification (FieldSetHint requiredFieldSet, DPRelatedFieldSetHint[] optionalFieldSets, UnitOfWorkImpl uow) {
		super(uow);
		_requiredFieldSet = requiredFieldSet;
		_optionalFieldSets = optionalFieldSets;
	}

	/**
	 * The field set hint specified for the primary 
	 * <code>RecordSetType</code>.
	 */
	protected FieldSetHint _requiredFieldSet;
	
	/**
	 * The field set hints supplied (optional) 
	 * for the related recordsets.
	 */
	protected DPRelatedFieldSetHint[] _optionalFieldSets;

	/**
	 * The method returns the field set hint (if specified) for the primary <code>RecordSetType</code>.
	 * 
	 * @return the field set hint specified. If none was specified null is returned. 
	 */
	public DPFieldSetHint getRequiredFieldSet () {
		return _requiredFieldSet;
	}


	/**
	 * The method returns the array field set hint (if specified) for the related <code>RecordSetType</code>s.
	 * 
	 * @return The array of field set hints specified. If none was specified null is returned. 
	 */
	public DPRelatedFieldSetHint[] getOptionalRelatedFieldSets () {
		return _optionalFieldSets;
	}

	/**
	 * Instance form of the static method, using this specification's unit of work.
	 */
	public DPRelatedRecordSet getRelatedRecordSet(DPRecord record, ArrayList rtes) throws DPException {
		return getRelatedRecordSet(record, rtes, _uow);
	}


	/**
	 * Finds the destination recordset and set of related records by traversing the given RelationshipTypeElements, which
	 * are present as a non-empty array list. Each element in the list is traversed starting from the 
	 * start record (first argument). For each traversed <code>RelationshipTypeElement</code> the source 
	 * <code>RecordSetType</code> should be the destination <code>RecordSetType</code> of the previous 
	 * element. Only the last element may be a one to many relationship type element traversed from 
	 * right to left. Any violation of these conditions results in a <code>DPException</code> being thrown.
	 * <p>
	 * When the list holds a single element traversed from right to left, the relationship for the 
	 * start record is looked up in the unit of work, and created and registered there if absent.
	 * 
	 * @param record the start record from which the relationships are traversed.
	 * 
	 * @param rtes the array list of <code>RelationshipTypeElement</code>s to be traversed.
	 * 
	 * @param uow the unit of work holding the record collections and the local cache.
	 * 
	 * @return the instance of <code>RelatedRecordSet</code> for the destination <code>RecordSetType</code>.
	 * 
	 * @throws DPException if the relationship array is invalid
	 */
	public static DPRelatedRecordSet getRelatedRecordSet(DPRecord record, ArrayList rtes, UnitOfWorkImpl uow) throws DPException {
		// The loop needs at least one element; after it, rte and destRST hold the last element,
		// which the code below dereferences.
		Assert.assertCondition (rtes != null && rtes.size() > 0);
		
		RecordSetType currRST = record.getRecordSetType();
		RecordSetType srcRST=null, destRST=null;
		RelationshipTypeElement rte=null;
		
		int size = rtes.size();
		for(int i=0; i<size; i++) {
			rte = (RelationshipTypeElement)rtes.get(i);
			srcRST = rte.getSourceFieldSet().getRecordSetType();
			destRST = rte.getDestinationFieldSet().getRecordSetType();
			
			// Each element must start where the previous one ended; element 0 must start at the
			// start record's recordset type. For example, A->B then B->C passes, while A->B then
			// C->D fails at element 1.
			if(!srcRST.equals(currRST))
				throw new DPException ("EXP_DP_BAD_RELATIONSHIP_ARRAY", 
					"Bad relationship array, element {0} src recordset is ''{1}'', while the dest recordset for previous element is ''{2}''", 
					new Object[] { IntegerConstants.getInteger(i), srcRST.getName(), currRST.getName() });
		
			// A one-to-many element traversed right to left is allowed only in the last position,
			// so the chain can fan out once at most, at its end. One-to-one elements and
			// left-to-right elements pass in any position.
			if((i<size-1) && !rte.getRelationshipType().isOneOne() && !rte.isLeftToRight())
				throw new DPException ("EXP_DP_MIDDLE_ONE_MANY", 
						"Bad relationship array, a middle element is of type one to many " +
						"Relationship src ''{0}'', dest ''{1}'', role ''{2}'', left to right {3}", 
						new Object[] { 
						srcRST.getName(), 
						currRST.getName(),
						rte.getRelationshipType().getRoleName(),
						new Boolean(rte.isLeftToRight()) });
		
			currRST = destRST;
		}
		
		Relationship rel=null;
		// Only a single element traversed right to left gets a Relationship. For longer chains, or
		// a last element traversed left to right, rel stays null and the RelatedRecordSet is built
		// without one.
		if(!rte.isLeftToRight() && rtes.size()==1) {	// backward traversal need to create a RecordKey
			RecordKey parentKey = RecordKey.createRecordKey(record.getPrimaryKey());	// backward only and only for a single element
			
			// Look up first so repeated calls for the same record and element share the one
			// Relationship registered in the unit of work instead of building a new one each time.
			rel = uow.getFromRecordCollection(rte, parentKey, null);
			
			if(rel==null) {
				rel = new Relationship (uow, 
						new RelationshipTypeElement[] { rte }, 
						new RecordKey[] { parentKey }, 
						destRST, 
						0, 
						null, 
						null);
				// Register under the same element and key used for the lookup, so the next call
				// finds this relationship.
				uow.addToRecordCollection(rte, parentKey, null, rel);
			}
		}
		
		return new RelatedRecordSet (destRST, uow.getLocalCache(), rel);
	}


	/**
	 * Instance form of the static check below.
	 */
	public boolean isRelationshipOneToMany(ArrayList rtes) throws DPException {
		return isRelationshipOneToManyS(rtes);
	}

	/**
	 * True as soon as any element is one-to-many traversed right to left, whatever its position;
	 * an empty list gives false. Unlike getRelatedRecordSet, this does not check that the elements
	 * chain.
	 */
	public static boolean isRelationshipOneToManyS(ArrayList rtes) throws DPException {
		Assert.assertCondition (rtes != null);
		
		int size = rtes.size();
		RelationshipTypeElement rte=null;
		
		for(int i=0; i<size; i++) {
			rte = (RelationshipTypeElement)rtes.get(i);
			if(!rte.getRelationshipType().isOneOne() && !rte.isLeftToRight()) 
				return true;
		}
		
		return false;
	}
	
}
