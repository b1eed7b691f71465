/*
 * JUnit tests that build a SliceRequest with a database name and login, then pass it to
 * SliceCreator.createSlice. The two tests differ only in database name and slice type: 0 for a
 * metadata slice and 1 for a source slice. setUp and tearDown only delegate to the base test case.
 */
package com.quaretec.shr.slice.test;

import com.quaretec.shr.slice.SliceCreator;
import com.quaretec.shr.slice.SliceRequest;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SliceCreatorTest extends EpnyTestCase
{

    private static ILoggerCategory _log = 
        LoggerFactory.getInstance(SliceCreatorTest.class);
    
    public SliceCreatorTest(String pName)
    {
        super(pName);
    }

    public void setUp() throws Exception
    {
        super.setUp();
    }

    public void tearDown() throws Exception
    {
        super.tearDown();
    }
    
    /**
     * Builds the suite from every public test method of this class, so new test methods are picked
     * up without changing this line.
     */
    public static Test suite() 
    {
        return new TestSuite(SliceCreatorTest.class);
    }

    /**
     * Create a metadata slice database.
     * 
     * @throws Exception
     */
    public void testCreateMetaDataDB()
        throws Exception
    {
        SliceRequest sl = new SliceRequest();
        
        sl.setDbName("meta_SLICE_CREATOR_TEST");
        sl.setDbUserName("sa");
        sl.setDbUserPassword("");
        
        SliceCreator creator = new SliceCreator();
        // Type 0 selects the metadata slice here, matching the database name prefix "meta_".
        sl.setSliceType(0);
        // There are no assertions; the test passes as long as createSlice returns without
        // throwing.
        creator.createSlice(sl);
    }

    /**
     * Create a source slice database.
     * 
     * @throws Exception
     */
    public void testCreateSourceDB()
        throws Exception
    {
        SliceRequest sl = new SliceRequest();
        
        sl.setDbName("source_SLICE_CREATOR_TEST");
        sl.setDbUserName("sa");
        sl.setDbUserPassword("");
        
        SliceCreator creator = new SliceCreator();
        // Type 1 selects the source slice, paired with the "source_" database name.
        sl.setSliceType(1);
        creator.createSlice(sl);
    }

}
