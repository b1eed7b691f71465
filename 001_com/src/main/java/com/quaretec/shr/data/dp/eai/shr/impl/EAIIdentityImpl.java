/*
 * Represents a record's primary key as an array of EAI data fields and keeps each field's value at
 * the same index in the inherited _values array. The static factories build an identity in four
 * ways: from a physical record set name looked up in metadata, from a record set type (typed
 * fields with null values), from a record's primary key (fields with values), or by copying
 * another identity field by field. compareTo orders two identities by comparing their field values
 * in key order.
 */
package com.quaretec.shr.data.dp.eai.shr.impl;

import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.dp.eai.EAIDataTypes;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.Calendar;

public class EAIIdentityImpl extends RecordKey implements EAIIdentity, Comparable {

	/**
	 * Key fields in primary-key order; setIdentity and setIdentityField keep index i here in step
	 * with index i of _values.
	 */
	protected EAIDataField[] _identity;

	public EAIIdentityImpl(EAIDataField[] identity) {
		super(identity);
		setIdentity(identity);
	}

	public EAIDataField[] getIdentity() throws EAIError {
		return _identity;
	}

	void setIdentity(EAIDataField[] identity) {
		try {
			// Values are gathered into a local array first, so if any getValue throws, neither
			// _identity nor _values is changed.
			Object[] values = new Object[identity.length];
			for (int i = 0; i < identity.length; i++) {
				values[i] = identity[i].getValue();
			}
			_identity = identity;
			_values = values;
		} catch (EAIError e) {
			e.printStackTrace();
		}
	}

	public EAIDataField getIdentityField(String fieldName) throws EAIError {

		// Linear, case-sensitive search by name that returns the first match, or null when no
		// field matches; a null fieldName throws NullPointerException if the key has any field.
		for (int i = 0; i < _identity.length; i++) {
			if (fieldName.equals(_identity[i].getName())) {
				return _identity[i];
			}
		}

		return null;
	}

	void setIdentityField(EAIDataField identityField) throws EAIError {

		// Replaces only the first field with a matching name and updates its value at the same
		// index, so both arrays stay aligned.
		for (int i = 0; i < _identity.length; i++) {
			if (_identity[i].getName().equals(identityField.getName())) {
				_identity[i] = identityField;
				_values[i] = identityField.getValue();
				return;
			}
		}
		// No field has that name, so the identity is left unchanged and the caller gets the error.
		throw new EAIError("EXP_FIELD_NOT_IDENTITY",
				"Field {0} is not part of the identity",
				new Object[] { identityField.getName() });
	}

	public boolean hasArtificialFields() {
		return super.hasArtificialFields();
	}

	/**
	 * Resolves the physical record set type through the Metadata singleton, then uses the
	 * RecordSetType overload.
	 */
	public static EAIIdentity createIdentity(String recordSetName) {

		Metadata metadata = Metadata.getInstance();
		RecordSetType recordSetType = metadata
				.getPhysicalRecordSetType(recordSetName);

		return createIdentity(recordSetType);
	}

	public static EAIIdentity createIdentity(RecordSetType recordSetType) {

		FieldSet pkFieldSet = recordSetType.getPrimaryKeyFieldSet();

		// Makes one field per primary-key field, named by its physical name, typed from the
		// attribute type plus the field's "Actual Data Type" property, and given a null value.
		EAIDataField[] identity = new EAIDataField[pkFieldSet.getNumFields()];
		for (int i = 0; i < pkFieldSet.getNumFields(); i++) {

			Field field = pkFieldSet.getFieldAt(i);
			String dataType = AttributeType.lookupType(field.getDataType());
			String actualDataType = (String) field
					.getProperty("Actual Data Type");
			String eaiDataType = EAIDataTypes.getEAIDataType(dataType,
					actualDataType);

			identity[i] = new EAIDataFieldImpl(field.getPhysicalName(),
					eaiDataType, null);
		}

		return new EAIIdentityImpl(identity);
	}

	public static EAIIdentity createIdentity(DPRecord record) {

		RecordSetType recordSetType = record.getRecordSetType();
		DPRecordKey pk = record.getPrimaryKey();
		FieldSet pkFieldSet = recordSetType.getPrimaryKeyFieldSet();
		// The length comes from the record's key, while field metadata is fetched by the same
		// index from the record set's primary-key field set, so both must list fields in the same
		// order.
		EAIDataField[] identity = new EAIDataField[pk.getNumFields()];
		for (int i = 0; i < pk.getNumFields(); i++) {
			Field field = pkFieldSet.getFieldAt(i);
			Object value = pk.getValueForField(i);
			identity[i] = new EAIDataFieldImpl(field, value);
		}

		return new EAIIdentityImpl(identity);
	}

	public static EAIIdentity createIdentity(EAIIdentity eaiIdentity) {

		try {
			// Every source field must be an EAIDataFieldImpl or the cast throws
			// ClassCastException; if reading the fields fails, null is returned instead of a copy.
			EAIDataField[] fields = eaiIdentity.getIdentity();
			EAIDataField[] cloneFields = new EAIDataField[fields.length];
			for (int i = 0; i < fields.length; ++i) {
				EAIDataField field = (EAIDataFieldImpl) fields[i];
				cloneFields[i] = new EAIDataFieldImpl(field.getName(), field
						.getType(), field.getValue());

			}
			return new EAIIdentityImpl(cloneFields);
		} catch (EAIError error) {
			return null;
		}
	}

	public int compareTo(Object o) {

		// A null argument passes the cast and returns -1; an object that is not an EAIIdentity
		// throws ClassCastException.
		EAIIdentity compare = (EAIIdentity) o;
		if (compare == null) {
			return -1;
		}

		try {
			EAIDataField[] field1 = getIdentity();
			EAIDataField[] field2 = compare.getIdentity();

			int cmp = 0;
			// Returns the result of the first field pair that differs; if every pair is equal the
			// identities compare as 0.
			for (int i = 0; i < field1.length; i++) {

				Object value1 = field1[i].getValue();
				Object value2 = field2[i].getValue();

				// Nulls sort after non-null values: null vs 5 gives 1, 5 vs null gives -1, and two
				// nulls count as equal so the next field decides.
				if (value1 == null) {
					cmp = (value2 == null) ? 0 : 1;
				} else if (value2 == null) {
					cmp = -1;
				} else if (value1 instanceof Integer && value2 instanceof Integer) {
					cmp = ((Integer) value1).compareTo(((Integer) value2));
				} else if (value1 instanceof Double && value2 instanceof Double) {
					cmp = ((Double) value1).compareTo(((Double) value2));
				} else if (value1 instanceof Float && value2 instanceof Float) {
					cmp = ((Float) value1).compareTo(((Float) value2));
				} else if (value1 instanceof Boolean && value2 instanceof Boolean) {
					cmp = ((Boolean) value1).compareTo(((Boolean) value2));
				} else if (value1 instanceof Calendar && value2 instanceof Calendar) {
					cmp = ((Calendar) value1).compareTo(((Calendar) value2));
				} else {
					cmp = value1.toString().compareTo(value2.toString());
				}

				if (cmp != 0) {
					return cmp;
				}
			}

			return 0;

		} catch (EAIError e) {
			// When reading a value fails, the error is printed and the two identities count as
			// equal.
			e.printStackTrace();
		}
		return 0;

	}

}
