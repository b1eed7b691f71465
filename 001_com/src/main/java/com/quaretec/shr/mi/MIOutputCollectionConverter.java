/*
 * Converts any object to a Collection, failing with MIDataConversionError.
 */
package com.quaretec.shr.mi;

import com.quaretec.shr.mi.exception.MIDataConversionError;

import java.util.Collection;

public interface MIOutputCollectionConverter
{
	public Collection convertToCollection(Object object) throws MIDataConversionError;
}
