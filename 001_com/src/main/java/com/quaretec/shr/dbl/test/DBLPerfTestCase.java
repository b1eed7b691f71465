/*
 * Runs the same create-and-save flow on two bio types. dbl_testbio1 is expected to have its name
 * replaced with NEW_ATTR_VALUE on save, while dbl_testbio2 is expected to keep OLD_ATTR_VALUE.
 * Unlike the other cases, it extends TestCase directly.
 */
package com.quaretec.shr.dbl.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;

import junit.framework.TestCase;

public class DBLPerfTestCase extends TestCase
{
    /**
     * Static, so all instances share it; each constructor overwrites it with the value currently
     * held by DBLTestSuite.
     */
    static Metadata _metadata;
    public static final String OLD_ATTR_VALUE = "old value";
    public static final String NEW_ATTR_VALUE =  "new value";
   
    public DBLPerfTestCase(String str)
    {
        super(str);
        // The metadata is copied when the test is constructed, so DBLTestSuite._metadata must
        // already be set by then, or this field holds whatever it held at that moment.
        _metadata = DBLTestSuite._metadata;
    }
    
    public void testPerfWithDBL()
    {
        try
        {
            UnitOfWork uow = DBLTestCase.getUnitOfWork();
            Bio bio = uow.createBio("dbl_testbio1");
    
            bio.set("dbl_testbio_id", new GUID());
            bio.set("dbl_testbio_name", OLD_ATTR_VALUE);
            uow.save();
           
            // The same check as testDBLBioExtension1: after the save, the name is expected to have
            // been replaced with NEW_ATTR_VALUE.
            String newAttrValue = (String)bio.get("dbl_testbio_name");
            if (!newAttrValue.equals(NEW_ATTR_VALUE))
                fail("bio attrbute value not expected: " + newAttrValue);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    public void testPerfBaseline()
    {
        try
        {
            UnitOfWork uow = DBLTestCase.getUnitOfWork();
            Bio bio = uow.createBio("dbl_testbio2");
        
            bio.set("dbl_testbio_id", new GUID());
            bio.set("dbl_testbio_name", OLD_ATTR_VALUE);
            uow.save();
        
            // without a DBL extension the name stays unchanged
            String newAttrValue = (String)bio.get("dbl_testbio_name");
            if (!newAttrValue.equals(OLD_ATTR_VALUE))
                fail("bio attrbute value not expected: " + newAttrValue);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    
}
