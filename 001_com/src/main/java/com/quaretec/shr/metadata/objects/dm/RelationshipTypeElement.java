package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.util.IConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * One direction of a RelationshipType, plus extra constraints that are merged with the type's own
 * constraints.
 */
public class RelationshipTypeElement implements IConstants
{
	private final boolean _isLeftToRight;
	private final RelationshipType _relationshipType;
	private final List     _constraints;
	// Precomputed list of all constraints for this element (added in from the associated RelationshipType)
	// - this is initially set to null and calculated the first time it is needed
	private List _allConstraints = null;
	/**
	 * Stores the filter used by the relationship. Calculated in constructor.
	 */
	private transient QueryExpression _filter;
	/**
	 * Starts true and is only ever cleared, inside getAllConstraints. It is meaningful only once
	 * that list has been built, which the constructor does through the filter.
	 */
	private boolean _updateableConstraints = true;

	/**
	 * Created lazily by getReverseElement. The two elements then point at each other.
	 */
	private RelationshipTypeElement _reverseElement = null;

	// Property to indicate that the RelationshipTypeElement will inherit the view & update permissions from the related record
	private boolean _permsInheritedBySource = false;
	// Property to indicate that the RelationshipTypeElement will inherit the view & update permissions for sync from the related record
	private boolean _syncPermsInheritedBySource = false;

	public RelationshipTypeElement( RelationshipType relationshipType, boolean isLeftToRight )
	{
		this( relationshipType, isLeftToRight, null );
	}

	public RelationshipTypeElement( RelationshipType relationshipType, boolean isLeftToRight, Collection constraints )
	{
		_isLeftToRight          = isLeftToRight;
		_relationshipType       = relationshipType;
		// Copies the caller's collection, so later changes to it do not reach this element. Null
		// becomes the shared immutable empty list, so _constraints is never null after this line.
		_constraints            = constraints != null ? new ArrayList( constraints ) : Collections.EMPTY_LIST;
		// Building the filter calls getAllConstraints. As a result, the merged list and the
		// updateable flag are settled before the constructor returns.
		_filter                 = getFilterForConstraints();
	}

	public RelationshipTypeElement( RelationshipTypeElement rte, Collection constraints )
	{
		this(rte._relationshipType, rte._isLeftToRight, constraints);
	}

	private QueryExpression getFilterForConstraints()
	{
		QueryExpression constraintExp = null;
		List constraints = getAllConstraints();

		constraintExp = RelationshipConstraint.getQueryExpression( constraints );

		return constraintExp;
	}

	/**
	 * Get the constraints defined for this RelationshipTypeElement in addition
	 * to the constraints defined in the RelationshipType.
	 *
	 * @return List of the additional constraints of this RelationshipTypeElement
	 */

	public List getAdditionalConstraints()
	{
		return _constraints;
	}

	/**
	 * Counts the merged, de-duplicated constraints, not only the additional ones.
	 */
	public int getNumConstraints() {
		return getAllConstraints().size();
	}

	/**
	 * Get all the constraints referenced by this RelationshipTypeElement
	 * (i.e. all the constraints defined in the RelationshipType plus
	 * any additional constraints defined for this element).
	 *
	 * @return List of all constraints referenced by this RelationshipTypeElement
	 */

	public synchronized List getAllConstraints()
	{
		if (_allConstraints == null) {
			// Capacity is the sum of both list sizes, e.g. 2 additional + 3 type constraints
			// reserves 5 slots before duplicates are removed.
			List constraints = new ArrayList( (_constraints != null?_constraints.size():0) + (_relationshipType.getConstraints() != null?_relationshipType.getConstraints().size():0) );
			constraints.addAll( _constraints );
			constraints.addAll( _relationshipType.getConstraints() );

			// Sorting with the same comparator used below puts equal constraints next to each
			// other, so one pass comparing neighbours finds every duplicate. Walking from the end
			// lets remove(i) run without shifting entries that are still to be visited.
			Collections.sort(constraints, RelationshipConstraint.RelationshipConstraintComparator._instance);

			// remove duplicates and check for non-updateable relationship
			for(int i=constraints.size()-1; i>0; i--) {
				RelationshipConstraint cons = (RelationshipConstraint)constraints.get(i);
				RelationshipConstraint prev = (RelationshipConstraint)constraints.get(i-1);
				// A constraint that refers to relationship type elements makes the whole
				// relationship non-updateable.
				if(cons.getRelationshipTypeElements() != null && cons.getRelationshipTypeElements().size() > 0)
					_updateableConstraints = false;
				// remove duplicate if they exist, it doesn't matter which one is removed
				if(RelationshipConstraint.RelationshipConstraintComparator._instance.compare(cons, prev) == 0)
					constraints.remove(i);
				else if(cons.sameField(prev))
				// two constraints on the same field make the relationship non-updateable
					_updateableConstraints = false;
			}
			if(constraints.size() > 0) {
				RelationshipConstraint first = (RelationshipConstraint)constraints.get(0);
				if(first.getRelationshipTypeElements() != null && first.getRelationshipTypeElements().size() > 0)
					_updateableConstraints = false;
			}
			// Built once and cached. Later calls return this same list without re-reading the
			// type's constraints.
			_allConstraints = constraints;
		}
		return _allConstraints;
	}

	/**
	 * Get all the constraints referenced by this RelationshipTypeElement
	 * (i.e. all the constraints defined in the RelationshipType plus
	 * any additional constraints defined for this element).
	 *
	 * @return List of all constraints referenced by this RelationshipTypeElement
	 * @throws EpiDataException
	 * @throws RelationshipNotUpdateableException if the relationship is not updateable
	 */

	public List getUpdateConstraints() throws EpiDataException
	{
		List constraints = getAllConstraints();

		// The flag is only set while getAllConstraints builds the list, so that call has to come
		// first.
		if (! _updateableConstraints)
			throw new RelationshipNotUpdateableException("EXP_DATA_RELATIONSHIP_NOT_UPDATEABLE","An attempt was made to update a non-updateable relationship {0} with left-to-right flag {1} and constraint expression {2}", new Object[]{_relationshipType.getName(),_isLeftToRight?Boolean.TRUE:Boolean.FALSE,_filter.getString()});

		return constraints;
	}

	public RelationshipType getRelationshipType()
	{
		return _relationshipType;
	}

	public boolean isLeftToRight()
	{
		return _isLeftToRight;
	}

	/**
	 * Returns the destination (i.e. "sink") field set for this element,
	 * based on the direction of the element.
	 * (i.e. if the RelationshipTypeElement is left-to-right, then the
	 * RightFieldSet of the RelationshipType is returned).
	 *
	 * @return The destination "sink" FieldSet based on the direction of this element
	 */

	public FieldSet getDestinationFieldSet()
	{
		return _isLeftToRight ? _relationshipType.getRightFieldSet() : _relationshipType.getLeftFieldSet();
	}

	/**
	 * Returns the source field set for this element,
	 * based on the direction of the element.
	 * (i.e. if the RelationshipTypeElement is left-to-right, then the
	 * LeftFieldSet of the RelationshipType is returned).
	 *
	 * @return The source FieldSet based on the direction of this element
	 */

	public FieldSet getSourceFieldSet()
	{
		return _isLeftToRight ? _relationshipType.getLeftFieldSet() : _relationshipType.getRightFieldSet();
	}

	/**
	 * Returns whether or not the SOURCE DataObject for this relationship
	 * type element allows unjoined rows based on the direction of the
	 * relationship.
	 *
	 * @return The unjoinedRowsAllowed flag for the source DataObject
	 */

	public boolean areSourceUnjoinedRowsAllowed()
	{
		return _isLeftToRight ? _relationshipType.areLeftUnjoinedRowsAllowed() : _relationshipType.areRightUnjoinedRowsAllowed();
	}

	/**
	 * Returns whether or not the DESTINATION DataObject for this
	 * relationship type element allows unjoined rows based on the
	 * direction of the relationship.
	 *
	 * @return The unjoinedRowsAllowed flag for the destination DataObject
	 */

	public boolean areDestinationUnjoinedRowsAllowed()
	{
		return _isLeftToRight ? _relationshipType.areRightUnjoinedRowsAllowed() : _relationshipType.areLeftUnjoinedRowsAllowed();
	}

	/**
	 * Returns whether or not the SOURCE DataObject for this relationship
	 * type element allows basic unjoined rows based on the direction of the
	 * relationship.
	 *
	 * @return The unjoinedBasicRowsAllowed flag for the source DataObject
	 */

	public boolean areSourceUnjoinedRowsAllowedBasic()
	{
		return _isLeftToRight ? _relationshipType.areLeftUnjoinedRowsAllowedBasic() : _relationshipType.areRightUnjoinedRowsAllowedBasic();
	}

	/**
	 * Returns whether or not the DESTINATION DataObject for this
	 * relationship type element allows basic unjoined rows based on the
	 * direction of the relationship.
	 *
	 * @return The unjoinedBasicRowsAllowed flag for the destination DataObject
	 */

	public boolean areDestinationUnjoinedRowsAllowedBasic()
	{
		return _isLeftToRight ? _relationshipType.areRightUnjoinedRowsAllowedBasic() : _relationshipType.areLeftUnjoinedRowsAllowedBasic();
	}

	/**
	 * Returns whether or not this is a one-to-one relationship based on the type of relationship defined in the RelationshipType
	 *
	 * @return whether the relationship is a one-to-one relationship
	 */

	public boolean isOneToOne()
	{
		return _relationshipType.isOneOne();
	}

	/**
	 * Returns whether the relationship is not one-to-one and this element
	 * runs right-to-left.
	 *
	 * @return whether the relationship is a one-to-many relationship
	 */

	public boolean isOneToMany()
	{
		return !_relationshipType.isOneOne() && !_isLeftToRight;
	}

	/**
	 * Returns whether the relationship is not one-to-one and this element
	 * runs left-to-right.
	 *
	 * @return whether the relationship is a many-to-one relationship
	 */

	public boolean isManyToOne()
	{
		return !_relationshipType.isOneOne() && _isLeftToRight;
	}

	/**
	 * Get the "reverse" RelationshipTypeElement for this RelationshipTypeElement.
	 *
	 * @return "Reverse" element
	 */

	public synchronized RelationshipTypeElement getReverseElement()
	{
		// The reverse keeps the same additional constraints with the opposite direction. Linking
		// it back means the reverse of the reverse is this object, not a new one.
		if ( _reverseElement == null)
		{
			_reverseElement         = new RelationshipTypeElement( _relationshipType, !_isLeftToRight, _constraints );
			_reverseElement._reverseElement = this;
		}

		return _reverseElement;
	}

	/**
	 * Returns whether the view permission of the related source record is inherited by a record of the
	 * related dest object.
	 */
	public boolean arePermsInheritedBySourceRecord()
	{
		return _permsInheritedBySource;
	}

	public void setPermsInheritedBySourceRecord()
	{
		_permsInheritedBySource = true;
	}

	/**
	 * Returns whether the view permission of the related dest record is inherited by a record of the
	 * related source object.
	 */
	public boolean arePermsInheritedByDestinationRecord()
	{
		// Destination permissions are stored as the source flag of the reverse element. To set
		// them, call the setter on getReverseElement().
		return getReverseElement().arePermsInheritedBySourceRecord();
	}

	public boolean areSyncPermsInheritedBySourceRecord()
	{
		return _syncPermsInheritedBySource;
	}

	public void setSyncPermsInheritedBySourceRecord()
	{
		_syncPermsInheritedBySource = true;
	}

	/**
	 * Returns whether the sync permission of the related dest record is inherited by a record of the
	 * related source object.
	 */
	public boolean areSyncPermsInheritedByDestinationRecord()
	{
		return getReverseElement().areSyncPermsInheritedBySourceRecord();
	}


	/**
	 * Compares direction, relationship type and additional constraints only. The cached list,
	 * filter, permission flags and reverse link are ignored.
	 */
	public boolean equals( Object o )
	{
		if ( o == null || !(o instanceof RelationshipTypeElement))
			return false;

		RelationshipTypeElement rte = (RelationshipTypeElement)o;

		return _isLeftToRight == rte._isLeftToRight          &&
		_relationshipType.equals( rte._relationshipType ) &&
		(_constraints != null ? _constraints.equals( rte._constraints ) : rte._constraints == null);

	}

	public int hashCode()
	{
		// Uses the same three parts as equals. The sum can overflow to a negative value, so the
		// result lies between -32748 and 32748; e.g. a sum of 32750 gives 1.
		return (_relationshipType.hashCode() + (_isLeftToRight ? 1 : 0) + (_constraints != null ? _constraints.hashCode() : 0)) % 32749;
	}

	/**
	 * Returns the QueryExpression built from the constraints of this element.
	 */

	public QueryExpression getFilter()
	{
		// Rebuilds the expression from the cached constraint list on each call rather than
		// returning _filter.
		return getFilterForConstraints();
	}
}
