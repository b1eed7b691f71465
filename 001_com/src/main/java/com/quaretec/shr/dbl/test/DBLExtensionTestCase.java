/*
 * Checks that saving a new bio through the unit of work runs a DBL extension that rewrites an
 * attribute. Each test creates the bios, saves them, and expects the attribute read back
 * afterwards to be NEW_ATTR_VALUE instead of the value set before the save.
 */
package com.quaretec.shr.dbl.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DBLExtensionTestCase extends DBLTestCase
{
    public static final String OLD_ATTR_VALUE = "old value";
    public static final String NEW_ATTR_VALUE =  "new value";
   
    public DBLExtensionTestCase(String str)
    {
        super(str);
    }
    
    public void testDBLBioExtension1()
    {
        try
        {
            UnitOfWork uow = DBLTestCase.getUnitOfWork();
            Bio bio = uow.createBio("dbl_testbio1");
            
            // A fresh GUID is given as the id before saving, so each run inserts a new row.
            bio.set("dbl_testbio_id", new GUID());
            bio.set("dbl_testbio_name", OLD_ATTR_VALUE);
            uow.save();
           
            // the extension is expected to have replaced the name on save
            String newAttrValue = (String)bio.get("dbl_testbio_name");
            // If the attribute read back is null, equals throws a NullPointerException; the
            // Throwable catch below reports it as a failure.
            if (!newAttrValue.equals(NEW_ATTR_VALUE))
                fail("bio attrbute value not expected: " + newAttrValue);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    public void testDBLBioExtension2()
    {
        try
        {
            UnitOfWork uow = DBLTestCase.getUnitOfWork();
            Bio person = uow.createBio("dbltest_person");
            Bio household = uow.createBio("dbltest_household");
            Bio addressBio = uow.createBio("dbltest_address");
            addressBio.set("address_id", new GUID());
            household.set("household_id", new GUID());
            // The address must be linked to the household, and the household to the person
            // (further down), before the dotted path on the following lines can resolve.
            household.set("address", addressBio);

            person.set("customer_id", new GUID());
            person.set("name", "Homer J Simpson");
            person.set("household", household);
            // The dotted path walks person, household and address, so it sets the city on
            // addressBio through the links set above.
            person.set("household.address.city", "San Francisco1");
            
            uow.save();
                
            // The city is read back through the same dotted path after the save.
            String newAttrValue = (String) person.get("household.address.city");
            if (!newAttrValue.equals(NEW_ATTR_VALUE))
                fail("bio attribute value not expected: " + newAttrValue);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Only the two named tests are added, in this order.
     */
    public static Test suite()
    {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new DBLExtensionTestCase("testDBLBioExtension1"));
        testSuite.addTest(new DBLExtensionTestCase("testDBLBioExtension2"));
        return testSuite;
    }
}
