/*
 * Averages one attribute over a bio collection. For a BioCollection, evaluateAggregate delegates
 * the whole job to bioCollection.avg. For an in-memory BioCollectionBean, it sums the values in a
 * loop and divides by the element count, and the type of the first value picks the arithmetic. The
 * MM constants name two variants and their arguments: one over integers and one over decimals.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAggregate;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

/**
 * Class			: Avg
 *
 * Description		: A DBLAggeregate implementation of the Avg function. This class calculates
 *					  the average of an attribute over all elements of a bio collection.
 */
public class Avg extends DBLAggregate{

	/**
	 * Names for the integer variant, its integer argument and its string argument.
	 */
	public static final String MM1NAME_AVGINT = "AvgInt";
	public static final String MM1ARG1NAME_INT1 = "AVGINT_INT1";
	public static final String MM1ARG2NAME_STRING2 = "AVGINT_STRING2";
	/**
	 * Names for the decimal variant and its arguments.
	 */
	public static final String MM2NAME_AVGDECIMAL = "AvgDecimal";
	public static final String MM2ARG1NAME_DECIMAL1 = "AVGDECIMAL_DECIMAL1";
	public static final String MM2ARG2NAME_STRING2 = "AVGDECIMAL_STRING2";

    // CONSTRUCTORS
    
    public Avg(Metadata metadata,  GUID id, String name, DBLBioReference var1, DBLLiteral elemAttr, String dblFunctionName) {
        // The argument list holds the GUIDs of the bio reference and the literal that names the
        // element attribute.
        super(metadata, id, name, Arrays.asList(new Object[] { var1.getID(), elemAttr.getID() }), dblFunctionName);
    }

  	public Avg(Metadata metadata,  GUID id, String name, String returnType, List args, String dblFunctionName) {
  	  super(metadata, id, name, args, dblFunctionName);
  	}
    
    	
		public Object evaluateAggregate(BioCollection bioCollection,String attribute)  throws EpiException {
			//the work is done in the bioCollection layer.	
			Object o = bioCollection.avg(attribute);
				return o;
		}

		/**
		 * The first value fixes the running type, and later values are cast to it. For example,
		 * Integers 1 and 2 sum to 3, and 3 divided by 2 gives 1, because integer division
		 * truncates. An empty bean leaves ax null, so the method returns null and no division
		 * takes place.
		 */
		public Object evaluateAggregate(BioCollectionBean bioCollection,String attribute)  throws EpiException {
			/* if bioCollection in-memory,use this. */
			Object ax=null;
			for(int i=0;i<bioCollection.getSize();i++) {
				Bio b=bioCollection.elementAt(i);
				Object s=b.get(attribute);
				// The first element starts the sum. Any other type after that is left as it is,
				// without being added.
				if (ax==null) ax=s;
				else if (ax instanceof BigDecimal) ax=((BigDecimal)ax).add((BigDecimal)s);
				else if (ax instanceof BigInteger) ax=((BigInteger)ax).add((BigInteger)s);
				else if (ax instanceof Double) ax=new Double(((Double)ax).doubleValue()+((Double)s).doubleValue());
				else if (ax instanceof Integer) ax=new Integer(((Integer)ax).intValue()+((Integer)s).intValue());
			}
			if (ax instanceof BigDecimal) {
				// Rounding mode 3 is BigDecimal.ROUND_FLOOR, and the quotient keeps the scale of
				// the sum: 10.00 over 3 elements gives 3.33.
				ax=((BigDecimal)ax).divide(new BigDecimal(""+bioCollection.getSize()),3);
			}
			else if (ax instanceof BigInteger) {
				// BigInteger division truncates toward zero, as the Integer case does.
				ax=((BigInteger)ax).divide(new BigInteger(""+bioCollection.getSize()));
			}
			else if (ax instanceof Double) {
				ax=new Double(((Double)ax).doubleValue()/bioCollection.getSize());
			}
			else if (ax instanceof Integer) {
				ax=new Integer(((Integer)ax).intValue()/bioCollection.getSize());
			}
			// The result has the same type as the first value, or is null when there were no
			// elements.
			return ax;			
		}


	    
    
}
