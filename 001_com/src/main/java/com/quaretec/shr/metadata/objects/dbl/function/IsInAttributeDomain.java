/*
 * Tests whether a string is one of the values listed by a named attribute domain.
 * evaluatePredicate checks that both arguments are Strings and finds the domain in the metadata.
 * It then opens a unit of work just long enough to fetch the domain's dropdown values, and finally
 * scans those values for an exact match.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.dbl.test.DBLTestCase;
import com.quaretec.shr.dbl.test.DBLTestState;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IsInAttributeDomain extends DBLPredicate implements
		DBLFunction.DBLComparisonFunction {
	
	public static final String MM1NAME_IIAD = "IsInAttributeDomain";
	public static final String MM1ARG1NAME_STRING = "IIAD_STRING";
	public static final String MM1ARG2NAME_ADNAME = "IIAD_ADNAME";

	/**
	 * Message key of the exception raised when the domain name matches no attribute domain.
	 */
	public static final String XP_NO_SUCH_DOMAIN = "EXP_IBR_FN_IIAD_NO_SUCH_DOMAIN";

 	public IsInAttributeDomain(Metadata metadata, GUID id, String name, 
		DBLExpression arg1, DBLLiteral arg2) {
		// The domain name is given as a literal here, and the function is always named with the
		// IsInAttributeDomain constant.
		super(metadata, id, name, 
			Arrays.asList(new Object[] {arg1.getID(), arg2.getID()}), MM1NAME_IIAD);
	}


	public IsInAttributeDomain(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}



	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);
		if (arg2 == null)
			throwNullArgException(context, 2);
		// Unlike the domain name, a null value is reported as an invalid argument rather than a
		// null one.
		if (arg1 == null || ! (arg1 instanceof String))
			throwInvalidArgException(context, 1, "String", arg1);
		String value = (String) arg1;
		if (! (arg2 instanceof String))
			throwInvalidArgException(context, 2, "String", arg2);
		String adName = (String) arg2;
		AttributeDomain attrDom = getMetadata().getAttributeDomain(adName);
		// The exception message is filled with context details such as the extension type, the
		// statement name and ID, the predicate number and the argument info.
		if (attrDom == null) 
			throw new EpiException(XP_NO_SUCH_DOMAIN, "EpiExtension error: A DBL IsInAttributeDomain function was invoked with an AttributeDomainName argument which did not correspond to any Attribute Domain.  Name of UI object or type of bio object that the extension, if any, is registered on: {0}.  Type of extension, if any, being run: {1}.  Name of the statement, if any, being run: {2}.  During check of predicate number: {3}.  Info about arguments:  {4}.  Name of this DBL function: {5}.  ID of this DBL function: {6}.  ID of the statement, if any, being run: {7}.", new String[] {
		 	context.getETOName(),
     		context.getExtensionType(),
     		context.getStatementName(),
     		context.getPredNumAsString(),
     		getArgsInfo(),
     		String.valueOf(getName()),
     		String.valueOf(getID()),
     		context.getStatementID()
		});
		DropdownContents dc = attrDom.getDropdownContents();
		
		List values = null;
		BioService bioService = null;
		UnitOfWork uow = null;
		try {
			// In DBL test runs the test case supplies the unit of work; otherwise a BioService for
			// this metadata's application provides one.
			if (DBLTestState.isInitialized()) {
				uow = DBLTestCase.getUnitOfWork();
			} else {
				bioService = BioServiceUtil.getBioService(
					getMetadata().getApplicationName());
				uow = bioService.getUnitOfWork();
			}
			// No locale is passed, so the values are fetched without one.
			DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow,
				(EpnyLocale) null);
			values = dc.getValues(ctxt);
		} finally {
			if (uow != null) uow.close();
			if (bioService != null) bioService.cleanup();
		}
		Iterator vi = values.iterator();				
		while (vi.hasNext()) {
			// Each domain value is cast to String and compared with equals, so matching is exact
			// and case-sensitive: "abc" does not match "ABC".
			String nextAttrDomVal = (String) vi.next();
			if (nextAttrDomVal.equals(value)) return true;
		}	
		return false;
	}
}
