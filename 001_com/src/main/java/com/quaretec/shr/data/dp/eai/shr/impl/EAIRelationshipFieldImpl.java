/*
 * Holds one relationship between two field sets: a group id, the left and right field set names, a
 * type and a many-to-many link record set name. Every value is set once in the constructor, and
 * the getters return it unchanged, since nothing here changes it afterwards.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipField;

public class EAIRelationshipFieldImpl implements EAIRelationshipField {

	private String _groupId;
	private String _leftFieldSetName;
	private String _rightFieldSetName;
	private String _type;
	private String _manyToManyLinkRecordSetName;

	public EAIRelationshipFieldImpl(String groupId, String leftFieldSetName,
			String rightFieldSetName, String type, String many2manyRsName) {

		_groupId = groupId;
		_leftFieldSetName = leftFieldSetName;
		_rightFieldSetName = rightFieldSetName;
		_type = type;
		_manyToManyLinkRecordSetName = many2manyRsName;
	}

	public String getGroupId() {

		return _groupId;
	}

	public String getType() {

		return _type;
	}

	public String getLeftFieldsetName() {

		return _leftFieldSetName;
	}

	public String getRightFieldsetName() {

		return _rightFieldSetName;
	}

	/**
	 * Returns the value given as many2manyRsName; nothing here checks it against the type, so it
	 * may be null.
	 */
	public String getManyToManyLinkRecordName() {

		return _manyToManyLinkRecordSetName;
	}

}
