/*
 * Opens a unit of work for the BUSINESS_DATA application and asks ExtensionManager for the
 * extension instances registered under a fixed GUID with event category 30 and code 0. It asserts
 * that exactly one is found and prints their GUIDs. It then fires event 30 with null arguments on
 * the extension returned by getExtensions. Category 30 is one of the two categories
 * KMBioTransformerBase accepts.
 */
package com.quaretec.shr.kms.transformers;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.test.BioTestUtil;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

public class TransformerTestCase extends ServerSideEpnyTestCase {
    public TransformerTestCase(String name) {
        super(name);
    }

    public static Test suite() {
        return new TestSuite(TransformerTestCase.class);
    }
    public static final String APPNAME="BUSINESS_DATA";

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    public void testTransformers() throws Exception {
        String[] args = {"knowledge_document", "knowledge_document.title='doc1Title: Compaq'"};
        runTransformerTest(args);
    }

    protected void runTransformerTest(String[] args) throws Exception {
        UnitOfWork uow = null;
        try {
            try {
                // If getting the unit of work fails, the error is printed and the test carries on
                // with uow still null.
                uow = BioTestUtil.getUOW(true,APPNAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
			GUID bioAttributeGuid = new GUID("E1C4DEC4DF2A4ED197CC14A64D0E971E");
			GUID[] trnsGuids = ExtensionManager.getExtensionInstanceGUIDs(bioAttributeGuid, 30, 0);
			System.out.println("no of extensions="+trnsGuids.length);
			// AssertionFailedError is an Error, not an Exception, so the outer catch does not
			// swallow it and the test fails here. Any other exception is only printed.
			Assert.assertTrue(trnsGuids.length==1);
			for (int i=0;i<trnsGuids.length;i++) {
				System.out.println(trnsGuids[i]);
			}
			IExtension ext = ExtensionManager.getExtensions(bioAttributeGuid, true);
			// The null argument array is passed through unchanged to the extension's fireEvent.
			ext.fireEvent(30, 0, null);
	} catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Prints a newly generated GUID and does not touch the test.
     */
    public static void main(String args[])
	{
		GUID guid = new GUID();
		System.out.println(guid.toString());
	}
}
