/*
 * Converts a Serializable object to a Collection, reporting failures as MIDataConversionError.
 */
package com.quaretec.shr.mi;

import com.quaretec.shr.mi.exception.MIDataConversionError;

import java.io.Serializable;
import java.util.Collection;

public interface OutputCollectionConverter
{
	public Collection convertToCollection(Serializable object) throws MIDataConversionError;
}
