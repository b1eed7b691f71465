package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPFieldSetHint;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The class represents an ordered set of <code>Field</code>s
 * of the contained <code>RecordSetType</code> instance. 
 * <p>
 * Instances of this class are to be used as <code>DPFieldSetHint</code>s to control 
 * the fields that are fetched in a <code>FetchSpecification</code>.
 * <p>
 * The underlying list of fields is created lazily by the <code>addField</code> method.
 * <p>
 * The static methods form a part of the internal api and should not be used while extending
 * the class 
 */

public class FieldSetHint implements DPFieldSetHint {
	
	/**
	 * The constructor to set the <code>RecordSetType</code>. Fields can be
	 * added via the <code>addField</code> method.
	 *
	 * @param recordSetType the recordset to which the hint belongs.
	 */
	public FieldSetHint (RecordSetType recordSetType) {
		this (recordSetType, false);
	}


	/**
	 * The constructor to set the <code>RecordSetType</code> and optionally include all the
	 * fields.
	 *
	 * @param recordSetType the recordset to which the hint belongs.
	 * @param includeAllFields whether all the fields of the recordset are included.
	 */
	public FieldSetHint (RecordSetType recordSetType, boolean includeAllFields) {
		_recordSetType = recordSetType;
		_includeAllFields = includeAllFields;
	}


	/**
	 * Constructor allows setting up all the fields in one call
	 * <P>
	 * @param recordSetType the recordset to which the hint belongs.
	 * @param fields all the fields to add, must be of same table
	 * @exception EpiDataError if one of the fields does not belong to the recordset
	 */
	public FieldSetHint (RecordSetType recordSetType, Field[] fields) {
		this (recordSetType, false);
		
		// Each field goes through addField, so duplicates are dropped, and a field from another
		// recordset throws EpiDataError with the earlier fields already added.
		for (int i=0; i<fields.length; i++) {
			this.addField(fields[i]);
		}
	}


	/**
	 * The list storing the <code>Field</code>s in the order they were added. 
	 */
	protected ArrayList _fields;
	
	
	/**
	 * The instance of the <code>RecordSetType</code> to which the hint belongs to.
	 */
	protected RecordSetType _recordSetType;

	
	/**
	 * The flag to ensure that all the fields are included in the fetch
	 */
	protected boolean _includeAllFields;


	/**
	 * Adds an instance of <code>Field</code> to the list of fields, ensuring 
	 * that no duplicates are added and that the fields belong to the associated 
	 * <code>RecordSetType</code>. If the last check fails, an <code>EpiDataError</code> is thrown. 
	 *
	 * @param field the object (instance of <code>Field</code>) to be added.
	 *
	 */
	public void addField (Field field) {
		// Once all fields are included, the explicit list is left untouched and may stay null.
		if (_includeAllFields) {
			//If it is already saying all fields, don't bother adding it
			return;
		}
		
		// The list is created before the recordset check, so a rejected field still leaves an
		// empty, non-null list; from then on getFieldNames returns an empty array instead of null,
		// and equals sees an empty list rather than null.
		if (_fields == null) {
			_fields = new ArrayList ();
		}

		// Compared by identity, not equals, so the field must come from this very RecordSetType
		// instance.
		if (field.getRecordSetType() != _recordSetType) {
			throw new EpiDataError ("EXP_DATA_FSH_FIELD_NOT_IN_RECORD", 
				"Trying to add a field ''{0}.{1}'' " +
				"to a hint for recordset ''{2}''. " +
				"The field should belong to the recordset.", 				
				new Object[] {
					field.getRecordSetType().getName(),
					field.getName(),
					_recordSetType.getName()
				});
		}

		// A linear check keeps the first occurrence and preserves insertion order.
		if (!_fields.contains(field)) {
			_fields.add(field);
		}
	}

	
	/**
	 * Returns the associated <code>RecordSetType</code>. 
	 *
	 * @return the instance of the associated <code>RecordSetType</code>
	 */
	public RecordSetType getRecordSetType () {
		return _recordSetType;
	}


	/**
	 * Merges the fieldSetHintToMerge to current fieldSetHint that this method is being called on.
	 * If both fieldSetHints have the same field in them only one instance is kept.
	 * The fieldSetHints are expected to belong to the same recordset type. 
	 * 
	 * @param fieldSetHintToMerge the hint to be merged with this hint.
	 */
	public void mergeFieldFieldSetHint (FieldSetHint fieldSetHintToMerge) {
		if(_includeAllFields || fieldSetHintToMerge == null) {
			//No need to merge if all fields are selected or there is nothing to merge to
			return;
		}
		
		// Switches this hint to all fields but keeps any existing explicit list, which still takes
		// part in equals and hashCode.
		if (fieldSetHintToMerge._includeAllFields) {
			_includeAllFields = true;
			return;	
		}
		
		if(fieldSetHintToMerge.getNumFields() == 0) {
			//nothing to merge
			return;
		}
		
		
		for (int i=0; i<fieldSetHintToMerge.getNumFields(); i++) {
			Field field = fieldSetHintToMerge.getFieldAt(i);
			if (_fields == null || !_fields.contains(field)) {
				addField(field);
			}
		}
	}


	/**
	 * Merges two <code>FieldSetHint</code> ArrayLists into 1. Hints of the source list
	 * are merged into the hint of the target list for the same recordset type, or
	 * appended to the target list if there is none. The target list is returned.
	 * If either list is null, the other one is returned.
	 * 
	 * @param fieldSetHintsTarget the first <code>FieldSetHint</code>s ArrayList.
	 * @param fieldSetHintsSource the second <code>FieldSetHint</code>s ArrayList.
	 * 
	 * @return the merged ArrayList.
	 */
	public static ArrayList mergeFieldSetHintArrayLists (
			ArrayList fieldSetHintsTarget,
			ArrayList fieldSetHintsSource)
	{
		if(fieldSetHintsTarget==null && fieldSetHintsSource==null)
			return null;
		
		if(fieldSetHintsTarget==null)
			return fieldSetHintsSource;
		
		if(fieldSetHintsSource==null)
			return fieldSetHintsTarget;
		
		// Keyed by RecordSetType; if the target holds two hints for the same type, the later one
		// wins in the map and source hints merge only into it.
		HashMap recordSetTypeToFieldSetHint = new HashMap();
		
		//Load the target field set hint in a map.
		for (int i=0; i<fieldSetHintsTarget.size(); i++) {
			FieldSetHint fieldSetHint = (FieldSetHint) fieldSetHintsTarget.get(i);
			RecordSetType primaryRecordSetType = fieldSetHint.getRecordSetType();
			recordSetTypeToFieldSetHint.put(primaryRecordSetType, fieldSetHint);
		}
		

		//Now go over source field set hint list and merge them.
		for (int i=0; i<fieldSetHintsSource.size(); i++) {
			FieldSetHint sourceFieldSetHint = (FieldSetHint) fieldSetHintsSource.get(i);
			RecordSetType primaryRecordSetType = sourceFieldSetHint.getRecordSetType();
			
			FieldSetHint targetFieldSetHint = (FieldSetHint)recordSetTypeToFieldSetHint.get(primaryRecordSetType);
			// The source hint object is appended as is, so a later merge into this entry also
			// changes the hint held by the source list.
			if (targetFieldSetHint == null) {
				//There is no field set hint for this record set type present in the target list.
				//Just add the source one in there.
				fieldSetHintsTarget.add(sourceFieldSetHint);
			} 
			else {
				targetFieldSetHint.mergeFieldFieldSetHint(sourceFieldSetHint);
			}
		}
		
		// The target list is changed in place and returned; when either list is null, the other
		// list itself is returned.
		return fieldSetHintsTarget;
	}
	

	/**
	 * Returns an Iterator over <code>Field</code>s. if none exists NULL is returned.
	 *
	 * @return an Iterator over all the underlying <code>Field</code>s.
	 */
	public Iterator getFields () {	
		// Null when no field was ever added and not all fields are included; callers must check
		// for null.
		return _includeAllFields ? _recordSetType.getFields().iterator() : 
					(_fields != null ? _fields.iterator() : null);
	}	

	
	/**
	 * Returns the Field at the specified <code>index</code>.
	 *
	 * @return the Field at the specified <code>index</code>.
	 */
	public Field getFieldAt (int index) {
		if (_includeAllFields) {
			return _recordSetType.getField(index);
		} 
		
		if (_fields == null) {
			// With no fields added, every index throws, including 0.
			throw new ArrayIndexOutOfBoundsException("Underlying fields array is null.");
		}
		return (Field)_fields.get(index);
	}


	/**
	 * Returns the number of fields.
	 *
	 * @return the number of fields of the recordset if all fields are included, 
	 * otherwise the size of the underlying <code>_fields</code> ArrayList.
	*/
	public int getNumFields () {
		return _includeAllFields ? _recordSetType.getNumFields() : (_fields != null ? _fields.size() : 0);
	}
	
	
	/**
	 * returns a string array of names of the underlying field objects
	 * <P>
	 * @return an array of names, or null if no fields were added
	 */
	public String[] getFieldNames () {
		// Null only when no field was ever added; a hint that includes all fields always returns
		// an array.
		if(!_includeAllFields && _fields == null)
			return null;
		
		int numFields = getNumFields();
		String[] fieldNames = new String[numFields];
		
		for (int i=0; i<numFields; i++) {
			fieldNames[i] = getFieldAt(i).getName();
		}
		return fieldNames;
	}


	/**
	 * Overrides the default <code>hashcode()</code> to return a hash based 
	 * on the list of fields and recordsettype. Since the equals method is 
	 * the deep equality type, so this should be consistent.
	 * 
	 * @return the hashcode.
	 */
	public int hashCode () {
		// Built from the same three parts that equals compares, so equal hints hash alike.
		return (_fields != null ? _fields.hashCode() : 0) + 
			(_recordSetType != null ? _recordSetType.hashCode() : 0)+ 
			(_includeAllFields ? 1 : 0);
	}


	/**
	 * Overrides the default <code>equals()</code> to return the result of a
	 * deep comparison. Either of the underlying <code>_fields</code> and
	 * <code>_recordSetType</code> can be <code>null</code>.
	 * 
	 * @return true or false based on the result of the comparison.
	 */
	public boolean equals (Object o) {
		// Requires the exact same class, so a subclass instance never equals a plain FieldSetHint.
		if(o==null || !getClass().equals(o.getClass())) {
			return false;
		}
		
		if(o == this) {
			return true;
		}
		
		FieldSetHint fh = (FieldSetHint)o;
		
		// Lists are compared in order, so the same fields added in a different order are not
		// equal; a null list also differs from an empty one.
		boolean result = (_includeAllFields == fh._includeAllFields) &&
			(_fields == null ? fh._fields == null : _fields.equals(fh._fields)) &&
			(_recordSetType == null ? fh._recordSetType == null : _recordSetType.equals(fh._recordSetType));
						
		return result;
	}	
}
