/*
 * Describes one direction of travel across a many-to-many relationship, optionally narrowed to one
 * role. The direction flag picks which of the relationship's left and right attribute types act as
 * source and destination. Those attribute types are turned into relationship type elements that
 * carry one constraint per role value. getReverseElement lazily creates the opposite-direction
 * element with the same role, and the two elements point at each other.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ManyToManyRelationshipTypeElement implements IConstants {

	/**
	 * True means travel goes from the left-side attribute to the right-side one.
	 */
	private boolean _isLeftToRight;
	private final ManyToManyRelationship _relationship;
	private final ManyToManyRelationshipRole _role;
	private transient ManyToManyRelationshipTypeElement _reverseElement = null;

	public ManyToManyRelationshipTypeElement(ManyToManyRelationship relationship, ManyToManyRelationshipRole role, boolean isLeftToRight) {
		_isLeftToRight = isLeftToRight;
		_role = role;
		_relationship = relationship;
	}

	public ManyToManyRelationship getRelationship() {
		return _relationship;
	}

	public boolean isLeftToRight() {
		return _isLeftToRight;
	}

	public ManyToManyRelationshipRole getRole() {
		return _role;
	}

	/**
	 * Left-to-right gives the right side as destination and the left side as source; false swaps
	 * them.
	 */
	public AttributeType getDestinationAttributeType() {
		return _isLeftToRight ? _relationship.getRightSideAttributeType() : _relationship.getLeftSideAttributeType();
	}

	public AttributeType getSourceAttributeType() {
		return _isLeftToRight ? _relationship.getLeftSideAttributeType() : _relationship.getRightSideAttributeType();
	}

	/**
	 * A plain relation-mapped attribute is used as it is. An interface attribute is first resolved
	 * for the given source bio type through getDef, then combined with the role constraints.
	 */
	public RelationshipTypeElement getSourceRelationshipTypeElement(BioType srcBioType) { 
		AttributeType at = getSourceAttributeType();
		RelMappedAttributeType rmat = null;
		if (at instanceof RelMappedAttributeType) {
			rmat = (RelMappedAttributeType)at;
		} else if (at instanceof RelMappedIfcAttributeType) {
			RelMappedIfcAttributeType rmifc = (RelMappedIfcAttributeType)at;
			rmat = rmifc.getDef(srcBioType);
		}
		return new RelationshipTypeElement(rmat.getRelationshipTypeElement(), getRoleConstraints()); 
	}

	public RelationshipTypeElement getDestinationRelationshipTypeElement(BioType destBioType) { 
		AttributeType at = getDestinationAttributeType();
		RelMappedAttributeType rmat = null;
		if (at instanceof RelMappedAttributeType) {
			rmat = (RelMappedAttributeType)at;
		} else if (at instanceof RelMappedIfcAttributeType) {
			RelMappedIfcAttributeType rmifc = (RelMappedIfcAttributeType)at;
			rmat = rmifc.getDef(destBioType);
		}
		return new RelationshipTypeElement(rmat.getRelationshipTypeElement(), getRoleConstraints()); 
	}

	/**
	 * The bio type that owns the source attribute type.
	 */
	public BioType getRelationshipBioType() {
		return getSourceAttributeType().getBioType();
	}

	public AttributeType getRoleAttributeType() {
		return _relationship.getRoleAttributeType();
	}

	/**
	 * Both parts are needed: the relationship must have a role attribute and this element must
	 * carry a role.
	 */
	public boolean hasRole() {
		return getRoleAttributeType() != null && getRole() != null;
	}

	/**
	 * Builds one constraint on the role field for each role value. An abstract role with three
	 * children gives three constraints, a concrete role gives one, and a missing role or role
	 * attribute gives an empty list.
	 */
	public List getRoleConstraints() {
		ManyToManyRelationshipRole role = getRole();
		AttributeType roleAttr = getRoleAttributeType();
		if (role != null && roleAttr != null) {
			List roleValues = role.getRoleValues();
			FieldMapping fm = FieldMapping.getFieldMapping(roleAttr);
			Field roleField = fm.getTargetField();
			// The role attribute's field mapping must have a target field for the constraints to
			// be built.
			Assert.assertCondition(roleField != null, "Role field is null!");
			ArrayList rtes = fm.getRelationshipTypeElements();
			RelationshipConstraint[] constraints = new RelationshipConstraint[roleValues.size()];
			for (int i=0; i<roleValues.size(); ++i) {
				String roleValue = (String)roleValues.get(i);
				constraints[i] = new RelationshipConstraint(
					_relationship.getMetadata(),
					null,
					roleField,
					roleValue,
					0,
					rtes
				);
			}
			return Arrays.asList(constraints);
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * Synchronized on this element. The new reverse element's back pointer is set to this, so the
	 * pair point at each other and repeated calls return the same object.
	 */
	public synchronized ManyToManyRelationshipTypeElement getReverseElement() {
		if(_reverseElement == null) {
			_reverseElement = new ManyToManyRelationshipTypeElement(_relationship,_role,!_isLeftToRight);
			_reverseElement._reverseElement = this;
		}
		return _reverseElement;
	}

	/**
	 * Only direction and relationship are compared and the role is not, so two elements that
	 * differ only in role are equal.
	 */
	public boolean equals(Object o) {
		if(o != null && o instanceof ManyToManyRelationshipTypeElement) {
			ManyToManyRelationshipTypeElement re = (ManyToManyRelationshipTypeElement)o;
			return _isLeftToRight == re._isLeftToRight &&_relationship.equals(re._relationship);
		}
		return false;
	}

	/**
	 * Consistent with equals. Example: a relationship hash of 40000 going left to right gives
	 * 40001 % 32749 = 7252.
	 */
	public int hashCode() {
		return (_relationship.hashCode() + (_isLeftToRight ? 1 : 0)) % 32749;
	}

}
