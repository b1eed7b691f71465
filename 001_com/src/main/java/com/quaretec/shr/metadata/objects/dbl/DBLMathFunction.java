/*
 * Folds a list of numeric arguments into one result for concrete subclasses, which supply the
 * two-operand compute overloads. Arguments are evaluated left to right. Before each step, both the
 * running value and the next argument are converted to a common type taken from a widening table.
 * The matching compute overload is then called through a proxy array. The class list, widening
 * table, converters and proxies all share one index order, so each index names the same numeric
 * class in every one of them.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
* DBLFunctions implementing basic mathematical operations.
*/
public abstract class DBLMathFunction extends DBLFunction implements DBLFunction.DBLInlineFunction {

	/**
	* Constructor.
	* @param mdRef
	* @param id
	 * @param dblExpressionName
	* @param argList
	*/
public DBLMathFunction(Metadata mdRef, GUID id, String dblExpressionName, List argList, String attributeName) {
	super (mdRef, id, dblExpressionName, argList, attributeName);
}

/**
 * Converts a Number to one fixed numeric class; there is one implementation per index of
 * numericTypes.
 */
static interface NumberConvert {
	public Number convert(Number from);
}

/**
 * Order matters: an index here selects a row and column of typeWidening and an entry in
 * numericConvertors and computeProxyArr, and later entries are treated as wider.
 */
private static final Class[] numericTypes = { Byte.class,
                                             Short.class,
                                             Integer.class,
                                             Long.class,
                                             Float.class,
                                             Double.class,
                                             BigInteger.class,
                                             BigDecimal.class};
/**
 * typeWidening[a][b] holds the index of the class that operands of classes a and b are both
 * converted to.
 */
private static final int[][] typeWidening = new int[numericTypes.length][numericTypes.length];
/**
 * Reverse lookup from an exact runtime class to its index; subclasses of these types are not keys.
 */
private static final java.util.Map/*<Class,Integer>*/ mapNumericTypesToInt = new java.util.HashMap();
static {
	for (int i = 0; i < numericTypes.length; i++) {
	    mapNumericTypesToInt.put(numericTypes[i], new Integer(i));
	}
	
	// symmetric table of the common type two operands are widened to
	for (int i = 0; i < numericTypes.length; i++) {
		// Starting j at i fills only the upper triangle, and the assignment below mirrors each
		// entry so the table is symmetric.
		for (int j = i; j < numericTypes.length; j++) {
			int mapto = i;
			if (j == i) {
				mapto = i;
			}
			else if ((numericTypes[j].equals(BigInteger.class)) 
                     && (numericTypes[i].equals(Float.class)
                      || numericTypes[i].equals(Double.class))) {
			    // Float or Double mixed with BigInteger goes to BigDecimal so fractional parts are
			    // kept; e.g. Float (4) with BigInteger (6) gives 7.
			    mapto = ((Integer)mapNumericTypesToInt.get(BigDecimal.class)).intValue();
			}
			else if (j > i) {
				// Otherwise the later index wins: Integer (2) with Long (3) gives 3, and Long (3)
				// with Float (4) gives 4.
				mapto = j;
			}
			typeWidening[j][i] = typeWidening[i][j] = mapto;
		}
	}
}

private static final NumberConvert[] numericConvertors = { new NumberConvert() { public Number convert(Number from) { return new Byte(from.byteValue()); }},
                                                           new NumberConvert() { public Number convert(Number from) { return new Short(from.shortValue()); }},
                                                           new NumberConvert() { public Number convert(Number from) { return new Integer(from.intValue()); }},
                                                           new NumberConvert() { public Number convert(Number from) { return new Long(from.longValue()); }},
                                                           new NumberConvert() { public Number convert(Number from) { return new Float(from.floatValue()); }},
                                                           new NumberConvert() { public Number convert(Number from) { return new Double(from.doubleValue()); }},
                                                           new NumberConvert() { public Number convert(Number from) { return new BigInteger(String.valueOf(from)); }},
                                                           new NumberConvert() { public Number convert(Number from) { return (from instanceof BigInteger) ? new BigDecimal((java.math.BigInteger)from) : new BigDecimal(from.doubleValue()); }}};
static {
	// Checked at class load; an Error here stops the class from initializing, so a converter list
	// out of step with numericTypes fails before any evaluation.
	if (numericConvertors.length != numericTypes.length) {
	    throw new Error("IBR Numeric conversion routines are inconsistent");
	}
	for (int i = 0; i < numericTypes.length; i++) {
	    if (numericConvertors[i] == null)
	    {
			throw new Error("IBR Numeric conversion routines are null");
	    }
	}
}

/**
 * An instance field because each proxy calls this object's abstract compute; entry k casts both
 * operands to numericTypes[k], so both must already be converted to that class.
 */
private final ComputeProxy[] computeProxyArr = new ComputeProxy[] { new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((Byte)a, (Byte)b); }},
		                                                            new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((Short)a, (Short)b); }},
		                                                            new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((Integer)a, (Integer)b); }},
		                                                            new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((Long)a, (Long)b); }},
		                                                            new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((Float)a, (Float)b); }},
		                                                            new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((Double)a, (Double)b); }},
		                                                            new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((BigInteger)a, (BigInteger)b); }},
		                                                            new ComputeProxy() { public Number proxyCompute(Number a, Number b) { return compute((BigDecimal)a, (BigDecimal)b); }}};

/**
* Evaluate this DBL expression.
* @param dblCon the current DBL context.
* @return the numeric result of the evaluation, in the widest type of the arguments.
* @exception EpiException thrown if the evaluation fails.
*/
public Object evaluate (DBLContext dblCon) throws EpiException {
	int len = getNumArguments();
	// ax is the running result and currclassidx is its class index; with zero arguments the loop
	// does nothing and null is returned.
	Number ax = null;
	int currclassidx = -1;
	for (int i = 0; i < len; i++) {
	    Object argi = evaluateArgument(i, dblCon);
	    // A null argument ends evaluation at once with null, and the later arguments are not
	    // evaluated.
	    if (argi == null) return null;
	    if (!(argi instanceof Number)) {
	        throwInvalidArgException(dblCon, i, "Number", argi);
	    }
	    else if (ax == null) {
	        ax = (Number)argi;
	        if (!mapNumericTypesToInt.containsKey(ax.getClass())) {
	       		_log.error("LOG_IBR_TYPE_WIDENING", "Unable to determine whether {0} is a numeric type.", SuggestedCategory.DBL, new Object[] {ax.getClass().getName()});
	        }
	        currclassidx = ((Integer)mapNumericTypesToInt.get(ax.getClass())).intValue();
	    } else {
	        if (!mapNumericTypesToInt.containsKey(argi.getClass())) {
	       		_log.error("LOG_IBR_TYPE_WIDENING", "Unable to determine whether {0} is a numeric type.", SuggestedCategory.DBL, new Object[] {argi.getClass().getName()});
	        }
	        int newvalclassidx = ((Integer)mapNumericTypesToInt.get(argi.getClass())).intValue();
	        // Trace for Integer 2, Long 3, Double 1.5: typeWidening[2][3] is 3, so 2 becomes Long
	        // and compute(Long, Long) runs; then typeWidening[3][5] is 5, so the result becomes
	        // Double before compute(Double, Double).
	        int destclassidx = typeWidening[currclassidx][newvalclassidx];
	        if (destclassidx != currclassidx) {
	            // The running result is converted only when the common type differs from its
	            // class, and currclassidx moves with it so the next lookup starts from the new
	            // class.
	            ax = numericConvertors[destclassidx].convert(ax);
	            currclassidx = destclassidx;
	        }
	        // The new argument is likewise converted only when its own class is not the common
	        // type.
	        if (newvalclassidx != destclassidx) {
	            argi = numericConvertors[destclassidx].convert((Number)argi);
	        }
	        // Both operands now have class numericTypes[destclassidx], matching the casts inside
	        // that proxy.
	        ax = computeProxyArr[destclassidx].proxyCompute(ax, (Number)argi);
	        
	    }
    } 
    return ax;
}

	 
/**
 * Lets evaluate dispatch on a class index instead of on runtime types.
 */
private interface ComputeProxy {
	Number proxyCompute(Number ax, Number nx);
}

/**
 * Subclasses define the operation once per type; each call gets two operands of the same class,
 * and its result becomes the left operand of the next step.
 */
protected abstract Number compute(Byte ax, Byte nx);
protected abstract Number compute(Short ax, Short nx);
protected abstract Number compute(Integer ax, Integer nx);
protected abstract Number compute(Long ax, Long nx);
protected abstract Number compute(Float ax, Float nx);
protected abstract Number compute(Double ax, Double nx);
protected abstract Number compute(BigInteger ax, BigInteger nx);
protected abstract Number compute(BigDecimal ax, BigDecimal nx);

}
