/*
 * Identifies one cache lookup by table, key field names and the values wanted for them. Null field
 * or value lists become empty arrays, which form the key for a whole table; string values are
 * upper-cased and interned, so 'en' and 'EN' give equal keys. The hash is fixed in the
 * constructor, and equals checks it before comparing the arrays and the table.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.util.algorithm.StringAlgorithms;

import java.util.Arrays;

public class MetaCompositeKey
{
	static final String[]  EMPTY_STRING_ARRAY = new String[0];
	String   table;
	String[] criteriaFields;
	Object[] exactValues;

	int hashCode;

	public MetaCompositeKey( String table, String[] criteriaFields, Object[] exactValues )
	{
		this.table = table;

		if (criteriaFields == null)
			this.criteriaFields = EMPTY_STRING_ARRAY;
		else
			this.criteriaFields = criteriaFields;
		if (exactValues == null)
			this.exactValues = EMPTY_STRING_ARRAY;

		else
		{
			this.exactValues = exactValues;

			// Canonicalize string values to upper-case interned strings.
			this.exactValues = new Object[exactValues.length];
			// A fresh array is filled so the caller's array keeps its original strings.
			for( int i=0; i<exactValues.length; i++ )
			{
				this.exactValues[i] = exactValues[i];
				if( this.exactValues[i] instanceof String )
				{
					this.exactValues[i] = ((String)this.exactValues[i]).toUpperCase().intern();
				}
			}
		}

		// Cache hashcode calculation
		hashCode = table.hashCode();
		// Each field's hash is XORed in and its value's hash added, adding 41 for a null value,
		// then the field count is added at the end.
		for( int i=0; i<this.criteriaFields.length; i++ )
		{
			hashCode ^= this.criteriaFields[i].hashCode();
            if (exactValues[i] == null)
            {
                hashCode += 41;
            } else
            {
                hashCode += this.exactValues[i].hashCode();
            }
		}
		hashCode += this.criteriaFields.length;
	}

	public int hashCode()
	{
		return hashCode;
	}

	public boolean equals( Object o )
	{
		if (this == o)
			return true;
		if(!(o instanceof MetaCompositeKey) )
		{
			return false;
		}

		MetaCompositeKey metaCompositeKey = (MetaCompositeKey)o;

		if( hashCode != metaCompositeKey.hashCode )	return false;

		if (!Arrays.equals(criteriaFields, metaCompositeKey.criteriaFields)) return false;
		if (!Arrays.equals(exactValues, metaCompositeKey.exactValues)) return false;

		if (table != null ? !table.equals(metaCompositeKey.table) : metaCompositeKey.table != null) return false;

		return true;
	}

	public String toString()
	{
		return "MetaCompositeKey: table:" + table + "  keys:" + StringAlgorithms.dump(criteriaFields) + "  values:" + StringAlgorithms.dump(exactValues);
	}
}
