/*
 * Fetches one bio from a bio collection by position, optionally counting only the bios that pass a
 * filter expression, and optionally evaluates a further expression against the fetched bio.
 * evaluate checks and evaluates the collection and index arguments, then hands the positional
 * search to doit. While the filter runs, doit sets each candidate as the context's iteration bio.
 * evaluate always clears that iteration bio on exit; for the child expression it swaps the fetched
 * bio in as the current bio and restores the original afterward. serialize2XMLSub fills in a
 * missing bio name on a trailing bio-ref from the first child's collection bio name.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BioCollectionGet extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	
	public static final int FIRST = -2; // same as idx of 0, but need to be able to distinguish
	/**
	 * With LAST, doit walks the collection from the end toward the start, so with a filter it
	 * yields the last matching bio rather than the first.
	 */
	public static final int LAST  = -1; // -1 = last
	
	public BioCollectionGet (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata,id,name,args,dblFunctionName);
	}
	
	/*
	 * Args:
	 *  A BioCollection, what number instance you want to fetch, filter
	 *  If 4th arg included, a child function to apply.
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
		int size = getNumArguments();
		
		if (size < 2) // need BioCollection, instance num
			return null;
		
		try
		{
			// The index must evaluate to an Integer or null; any other type fails this cast with a
			// ClassCastException.
			Integer objIdx = (Integer) evaluateArgument(1, context);
			
			if (objIdx == null) {
				return null;
			}
			
			Object objBioCollection = evaluateArgument(0, context);
			if (! (objBioCollection instanceof BioCollection))
			{
				return null;
			}
	
			DBLExpression exprFilter = null;
			if (size > 2) {
				// The filter is only looked up here, not evaluated; doit evaluates it once per
				// candidate bio.
				exprFilter = getMetadata().getDBLExpression(getArgument(2));
			}
			
			Bio b = doit(context, (BioCollection)objBioCollection, objIdx.intValue(), exprFilter);
			if (b == null) {
				return null;
			}
			
			if (size < 4) {
				return b;
			}
			
			// evaluate the 4th argument with the fetched bio as the current bio
			DBLExpression child = getMetadata().getDBLExpression(getArgument(3));
			
			Bio orig = context.getBio();
			context.setBio(b);
			try {
				return child.evaluate(context);
			} finally {
				context.setBio(orig);
			}	
		} finally {
			context.clearIterBio();
		}
	}

	
	protected Bio doit(DBLContext context, BioCollection coll, int idx, DBLExpression exprFilter) throws EpiException
	{
		int size = coll.size();
		int startidx, endidx, dx;
		
		if (idx == LAST)
		{
			startidx = size -1;
			endidx = 0;
			dx = -1;
		}
		else
		{
			startidx = 0;
			endidx = size-1;
			dx = 1;
		}
		
		int count;
		if (idx == FIRST || idx == LAST)
		{
			count = 1;
		}
		else
		{
			// A zero-based index becomes a one-based count of bios to pass. For example, idx 2
			// gives count 3, and without a filter elementAt(0 + 1 * 2) returns the third bio of a
			// five-bio collection.
			count = idx+1;
		}
		
		if(count > size) {
			return null;
		} 
		
		if (exprFilter == null)
		{
			return coll.elementAt(startidx + dx * (count-1));
		}
		// A filter that is not a DBLFunction, or one with no arguments, is ignored and the plain
		// positional lookup is used.
		if (! (exprFilter instanceof DBLFunction))
		{
			return coll.elementAt(startidx + dx * (count-1));
		}
		if (((DBLFunction) exprFilter).getNumArguments() == 0)
		{
			return coll.elementAt(startidx + dx * (count-1));
		}
		
		
		int ax = 0;
		for (int i = startidx; dx > 0 ? i <= endidx : i >= endidx; i+=dx)
		{
			Bio tmpbio = coll.elementAt(i);
			// Each candidate becomes the iteration bio so the filter can read its attributes.
			context.setIterBio(tmpbio);
			if (Boolean.TRUE.equals(exprFilter.evaluate(context)))
			{
				ax++;
			}
			// Returns as soon as the count-th matching bio is reached; if the scan ends first,
			// null is returned.
			if (ax == count)
				return tmpbio;
		}
			
		return null;
	}
	
	protected void serialize2XMLSub(Element expr)
	{
		super.serialize2XMLSub(expr);
		
		// copy the collection's bio name onto the trailing bio-ref when it has none
		Node n = expr.getLastChild();
		if ("bio-ref".equals(n.getLocalName()))
		{
			Element e = (Element) n;
			if (e.hasAttribute("bio-name")) return;
		
			Node primaryRef = expr.getFirstChild();
			if (!(primaryRef instanceof Element)) return;
			Element eRef = (Element) primaryRef;
			if (!eRef.hasAttribute("collection-bio-name")) return;

			e.setAttribute("bio-name", eRef.getAttribute("collection-bio-name"));
		}
		else
		{
			// Any other trailing argument is left as it is, and only a debug message is logged.
			_log.debug("LOG_IBR_BIOCOLLECTIONGET_SERIALIZE", "Serializing to XML a BioCollectionGet function {0} yet the last argument is not a bio-ref",
					SuggestedCategory.DBL, new Object[]{this.getID()});
		}
	}
	
}
