/*
 * Counts the bios in a collection as an aggregate DBL function. The attribute path passed to
 * either aggregate overload is ignored, and the count comes from size() on a BioCollection or
 * getSize() on a BioCollectionBean.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAggregate;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

public class Count extends DBLAggregate implements DBLFunction.DBLInvisibleFunction
{
	public Count(Metadata metadata, GUID id, String name, DBLBioReference arg1, String dblFunctionName) 
	{
		// Builds the one-element argument list from the bio reference's ID, so that reference is
		// the function's only argument.
		super(metadata,id,name, Arrays.asList(new Object[]{arg1.getID()}),dblFunctionName);
	}

	public Count (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName) 
	{
		super(metadata,id,name,args,dblFunctionName);
	}

	public Object evaluateAggregate(BioCollection collection, String attrPath) throws EpiException 
	{
		return new Integer(collection.size());
	}

	public Object evaluateAggregate(BioCollectionBean collection, String attrPath) throws EpiException 
	{
		return new Integer(collection.getSize());
	}
}
