package com.quaretec.shr.dbl.test.function.bio;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.dbl.test.function.DBLFunctionTestCase;
import com.quaretec.shr.dbl.test.function.predicate.HasAllTestCase;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.function.BioAttributeOldValue;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * BioAttributeOldValue gives null where the bio cannot have an old value (a bio event such as
 * the empty context's event 0) and for an argument that is not a bio reference.
 */
public class BioAttributeOldValueTestCase extends DBLFunctionTestCase
{
	public BioAttributeOldValueTestCase(String name)
	{
		super(name);
	}

	/**
	 * The argument is any stored expression of the DBLTest metadata; the HasAll one is used.
	 */
	private BioAttributeOldValue newOldValue()
	{
		DBLExpression arg = _metadata.getDBLExpression(HasAllTestCase.DBLTEST_FN_PRED_HL_GOOD);
		return new BioAttributeOldValue(_metadata, _metadata.getGUID(), "JUnit testOldValue", null,
		                                Arrays.asList(new Object[] { arg.getID() }), "BioAttributeOldValue");
	}

	/**
	 * The empty context is a bio event (category 1) with code 0, which has no previous value.
	 */
	public void testNoPreviousValue() throws EpiException
	{
		assertNull(newOldValue().evaluate(_nullcontext));
	}

	/**
	 * In an after-update bio event (code 4) an argument that is not a bio reference gives null,
	 * without asking for the saved old values.
	 */
	public void testNotABioReference() throws EpiException
	{
		DBLContext afterUpdate = new DBLContext(null, (EpnyServiceContext) null, null, 4);
		assertNull(newOldValue().evaluate(afterUpdate));
	}

	public static Test suite()
	{
		return new TestSuite(BioAttributeOldValueTestCase.class);
	}
}
