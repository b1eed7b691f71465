/*
 * Checks BioAppService's metadata lookups against the bioapp_test_bio_1 fixture type and two
 * related types. It covers type names, attribute paths at depths one to five, single and multiple
 * bio metadata, and attribute metadata. Each step prints what it got and calls fail when a count
 * or name differs from the fixture's expected values. Services are looked up under
 * BioAppTestSuite.APP_NAME rather than a system property, and both are cleaned up in the finally
 * block whatever happens.
 */
package com.quaretec.shr.bioapp.test;

import com.quaretec.shr.bioapp.service.BioAppService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioAppMetadataTest extends BioAppBaseTest {

  public BioAppMetadataTest(String name) {
    super(name);
  }


  public void setUp() throws Exception {
    super.setUp();
  }


  public void tearDown() throws Exception {
    super.tearDown();
  }


  public static Test suite() {
    TestSuite ts = new TestSuite();
    try {
      ts.addTest(new BioAppMetadataTest("testMetadata"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ts;
  }


  public void testMetadata() {

    BioService bioService       = null;
    BioAppService bioAppService = null;
    try {

      // Set up service objects needed for testing.
      bioService            = BioServiceUtil.getBioService( BioAppTestSuite.APP_NAME );
      bioService.getUnitOfWork();

      EpnyServiceManager epnyServiceManager = EpnyServiceManagerFactory.getInstance();
      bioAppService         = (BioAppService)epnyServiceManager.getLocalService("BioAppService");


      System.out.println("#######################################################");
      System.out.println("### [METADATA TESTS]                                ###");
      System.out.println("#######################################################");


      /********** ALL BIO TYPE NAMES **********/
      String[] bioTypeNames = bioAppService.getBioTypeNames();
      for (int i=0; i<bioTypeNames.length; i++) {
        System.out.println("### BIO TYPE NAMES (All): name = " + bioTypeNames[i]);
      }

      /********** ALL ATTRIBUTES FOR A BIO, GIVEN A DEPTH **********/
      String[] attributePaths = bioAppService.getAttributePaths("bioapp_test_bio_1", 1);
      for (int i=0; i<attributePaths.length; i++) {
        System.out.println("### ATTRIBUTE PATHS - DEPTH 1: name = " + attributePaths[i]);
      }
      if (attributePaths.length != 18) {
        fail("Failed to get all depth 1 attribtes for bioapp_test_bio_1, got " + attributePaths.length);
      }
      attributePaths = bioAppService.getAttributePaths("bioapp_test_bio_1", 2);
      for (int i=0; i<attributePaths.length; i++) {
        System.out.println("### ATTRIBUTE PATHS - DEPTH 2: name = " + attributePaths[i]);
      }
      if (attributePaths.length != 74) {
        fail("Failed to get all depth 2 attribtes for bioapp_test_bio_1, got " + attributePaths.length);
      }
      attributePaths = bioAppService.getAttributePaths("bioapp_test_bio_1", 3);
      for (int i=0; i<attributePaths.length; i++) {
        System.out.println("### ATTRIBUTE PATHS - DEPTH 3: name = " + attributePaths[i]);
      }
      if (attributePaths.length != 110) {
        fail("Failed to get all depth 3 attribtes for bioapp_test_bio_1, got " + attributePaths.length);
      }
      // Depths 4 and 5 both expect 118, which pins down that the attribute tree is fully covered
      // by depth 4.
      attributePaths = bioAppService.getAttributePaths("bioapp_test_bio_1", 4);
      for (int i=0; i<attributePaths.length; i++) {
        System.out.println("### ATTRIBUTE PATHS - DEPTH 4: name = " + attributePaths[i]);
      }
      if (attributePaths.length != 118) {
        fail("Failed to get all depth 4 attribtes for bioapp_test_bio_1, got " + attributePaths.length);
      }
      attributePaths = bioAppService.getAttributePaths("bioapp_test_bio_1", 5);
      for (int i=0; i<attributePaths.length; i++) {
        System.out.println("### ATTRIBUTE PATHS - DEPTH 5: name = " + attributePaths[i]);
      }
      if (attributePaths.length != 118) {
        fail("Failed to get all depth 5 attribtes for bioapp_test_bio_1, got " + attributePaths.length);
      }

      /********** A SINGLE BIO TYPE **********/
      BioMetadata bioMetadata = bioAppService.getBioMetadata("bioapp_test_bio_1");
      // The null test comes first so a missing result fails instead of throwing. Because fail
      // throws, the print below runs only when the label matched.
      if (bioMetadata == null || !bioMetadata.getBioTypeLabel().equals("BioApp Test Bio 1")) {
        fail("Failed to get metadata for bio bioapp_test_bio_1.");
      }
      System.out.println("### BIO METADATA (Single): label = " + bioMetadata.getBioTypeLabel());

      /********** MULTIPLE BIO TYPES **********/
      BioMetadata[] bioMetadatas = bioAppService.getBioMetadata(new String[] {"bioapp_test_bio_1", "bioapp_test_bio_1_1", "bioapp_test_bio_1_2"});
      if (bioMetadatas.length != 3) {
        fail("Failed to get all three bios, got " + bioMetadatas.length);
      }
      for (int i=0; i<bioMetadatas.length; i++) {
        System.out.println("### BIO METADATA (Selected): label = " + bioMetadatas[i].getBioTypeLabel());
      }

      /********** ALL ATTRIBUTES FOR A SINGLE BIO **********/
      BioAttributeMetadata[] bioAttributeMetadatas = bioAppService.getBioAttributeMetadata("bioapp_test_bio_1");
      if (bioAttributeMetadatas.length != 18) {
        fail("Failed to get all bio attributes for bio bioapp_test_bio_1, got " + bioAttributeMetadatas.length);
      }
      for (int i=0; i<bioAttributeMetadatas.length; i++) {
        System.out.println("### BIO ATTRIUBUTE METADATA (Level 1): name = " + bioAttributeMetadatas[i].getName());      
      }
      
      /********** SELECTED ATTRIBUTES FOR A SINGLE BIO **********/
      bioAttributeMetadatas = bioAppService.getBioAttributeMetadata("bioapp_test_bio_1", new String[] {"attribute_1_n1_string", "attribute_1_n2_string", "attribute_1_n3_date"});
      if (bioAttributeMetadatas.length != 3) {
        fail("Failed to get all three attributes, got " + bioAttributeMetadatas.length);
      }
      for (int i=0; i<bioAttributeMetadatas.length; i++) {
        System.out.println("### BIO ATTRIUBUTE METADATA (Selected): name = " + bioAttributeMetadatas[i].getName());      
      }

      /********** A SINGLE ATTRIBUTE FOR A SINGLE BIO **********/
      BioAttributeMetadata bioAttributeMetadata = bioAppService.getBioAttributeMetadata("bioapp_test_bio_1", "attribute_1_n1_string");
      // As with the bio metadata above, the null check guards the getName calls on this line and
      // the print that follows.
      if (bioAttributeMetadata == null || !bioAttributeMetadata.getName().equals("attribute_1_n1_string")) {
        fail("Failed to get bio attribute attribute_1_n1_string");
      }
      System.out.println("### BIO METADATA (Single): name = " + bioAttributeMetadata.getName());


    } catch(Exception e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    } finally {
      if (bioService != null) {
        bioService.cleanup();
      }
      if (bioAppService != null) {
        bioAppService.cleanup();
      }
    }

  }



}
