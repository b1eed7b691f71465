/*
 * Checks the metadata that the shared service returns for the "product" bio type, asserting its
 * alternate key name, offer-type flag and visibility flag; suite() registers only this one test.
 */
package com.quaretec.shr.rp.test.positive;

import com.quaretec.shr.rp.objects.metadata.RPBioType;
import com.quaretec.shr.rp.test.RPTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class contains tests that exercise APIs for iRP metadata operations.
 */
public class RPBioTypeMetadataTests extends RPTestCase
{
	public RPBioTypeMetadataTests(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new RPBioTypeMetadataTests("testGetRPBioType"));

		return suite;
	}


	/**
	 * Test retrieving an RPBioType that is an offer type
	 */
	public void testGetRPBioType()
	{
		try
		{
			RPBioType rpBioType = _rpService.getBioType("product");
			assertEquals("The offer bio alternate key name was not correct",
					"product_name", rpBioType.getAlternateKeyName());
			assertEquals("The offer bio offer type flag was not correct",
					true, rpBioType.isOfferType());
			assertEquals("The offer bio visible flag was not correct",
					false, rpBioType.isVisible());

		} catch (Throwable t)
		{
			// Failed assertions are caught here too, since they are Throwables, so they are
			// printed and reported again as one failure whose message carries the original text.
			t.printStackTrace();
			fail("Error: " + t.toString());
		}
	}

}
