package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.query.ParseDetail;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.List;

/**
 * Typesafe identifier for a alignment record.
 */
public class AlignmentID extends QueryElement
{
	private RecordSetType _rst;
	private RecordKey _rkey;
	
	/**
	 * Instantiates a new AlignmentID object.
	 * @param rst
	 * @param rkey
	 */
	protected AlignmentID(RecordSetType rst, RecordKey rkey)
	{
		// The values are stored as given, with no count or type check against the primary key.
		_rst = rst;
		_rkey = rkey;
	}
	
	/**
	 * Instantiates a new AlignmentID object.
	 * @param rstName  the name of the record set type (Alignment) for this alignment record.
	 * @param keyVals the values for the key fields. The sequence and data types of the key values <b>must</b> match those specified in the metadata 
	 * for this alignment record set.
	 * @param metadata the metamodel used for this BIO.
	 * @throws EpiDataError if the type of any of the specified key values does not match the type indicated in the metadata, or if the number of
	 * key values does not match the number of fields in the primary key in the metadata for the associated record set type. 
	 * @param pd query parsing details
	 */
	public AlignmentID(String rstName, List keyVals, Metadata metadata, ParseDetail pd)
	{
		super(pd);

		RecordSetType rst = metadata.getRecordSetType(rstName);
		FieldSet pkFS = rst.getPrimaryKeyFieldSet();
		// Checked before casting, so a list whose length differs from the primary key's field
		// count is rejected here. For example, three values for a two-field key.
		if (pkFS.getNumFields() != keyVals.size()) {
			throw new EpiDataError("EXP_DATA_INVALID_ALIGNMENT_ID_STR", "Key values array length {0} does not match number of fields ({1}) in the primary key for record set type {2}", new Object[] { IntegerConstants.getInteger(keyVals.size()), IntegerConstants.getInteger(pkFS.getNumFields()), rstName });
		}
		Object[] rKeyVals = new Object[keyVals.size()];
		try {
			for (int i = 0; i < keyVals.size(); i++) {
				// Each value is cast to the data type of the field at the same position, so the
				// list must follow primary key field order.
				rKeyVals[i] = BioImpl.typeCast(keyVals.get(i), pkFS.getFieldAt(i).getDataType(), null, pkFS.getFieldAt(i));
			}
		} catch (EpiDataIllegalTypeException e) {
			// The constructor declares no checked exceptions, so a type mismatch surfaces as the
			// unchecked EpiDataError.
			throw new EpiDataError(e);
		}
		// The fields are assigned only after the count check and every cast have succeeded.
		_rst = rst;
		_rkey = new RecordKey(rKeyVals, pkFS);
	}

	/**
	 * Gets the value of property recordSetType.
	 */
	public RecordSetType getRecordSetType()
	{
		return _rst;
	}

	/**
	 * Gets the value of property recordKey.
	 */
	public RecordKey getRecordKey()
	{
		return _rkey;
	}
	
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal IDs always hash alike. Equal keys in
		// different record set types usually hash apart.
		return 31 * _rst.hashCode() + _rkey.hashCode();
	}
	
	public boolean equals(Object o)
	{
		if (o instanceof AlignmentID)
		{
			AlignmentID a = (AlignmentID)o;
			return _rst.equals(a._rst) && _rkey.equals(a._rkey);
		}
		return false;
	}
	
	/**
	 * Appends the string representation of this alignmentID into the specified StringBuffer. The
	 * format of the string is consistent with the one used in a silverscript statement or query. Thus
	 * this method can be used to create Silverscript query strings with relative ease.
	 * @param buf The StringBuffer to which this alignmentID shall be appended.
	 */
	public void appendString(StringBuffer buf)
	{
		buf.append("@ALIGNMENTID(").append(_rst.getName());
		Object[] keyVals = _rkey.getKeyValues();
		for (int i = 0; i < keyVals.length; i++)
		{
			if (i > 0)
			{
				buf.append(", ");
			}
			try {
				// data type 1 converts the key value to a string
				String strVal = (String)BioImpl.typeCast(keyVals[i], 1, null, _rst.getPrimaryKeyFieldSet().getFieldAt(i));
				// Every value is written as a quoted string whatever its field type, and escape is
				// applied to the converted text.
				buf.append("'").append(QueryHelper.escape(strVal)).append("'");
			} catch (EpiDataIllegalTypeException e) {
				throw new EpiDataError(e);
			}
		}
		buf.append(")");
	}
}
