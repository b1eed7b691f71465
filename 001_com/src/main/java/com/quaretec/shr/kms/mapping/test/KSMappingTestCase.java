/*
 * Server-side JUnit test that gets a unit of work for the BUSINESS_DATA application, finds bios by
 * a type name and query, and prints how KSMapping turns the first match into search records.
 * testKMSMapping passes the knowledge_document query to runMappingTest. runMappingTest prints
 * three views in turn: the map from convertAll, the single record from convert, and the parents
 * from getParents. Output goes to standard out, and exceptions are printed rather than rethrown.
 * checkMapping separately prints the mapping struct registered for the content bio type.
 */
package com.quaretec.shr.kms.mapping.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.kms.mapping.MappingStruct;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.metadata.KMSMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestSuite;

public class KSMappingTestCase extends ServerSideEpnyTestCase {
  /**
	 * Field APPNAME. (value is "BUSINESS_DATA")
	 */
  public static final String APPNAME = "BUSINESS_DATA";

  public KSMappingTestCase(String name) {
    super(name);
  }

  public static Test suite() {
    // Collects the public test methods of this class, here testKMSMapping, into a suite for the
    // JUnit runner.
    return new TestSuite(KSMappingTestCase.class);
  }

 /**
   * The setUp() method is invoked before each test.
   * @throws Exception
   */
  public void setUp() throws Exception{
  	super.setUp();
  }

  /**
   * The tearDown() method is invoked after each test
   * @throws Exception
   */
  public void tearDown() throws Exception{
  	super.tearDown();
  }

  /**
   * Runs the mapping test for knowledge documents.
   * 
   * @throws Exception
   */
  public void testKMSMapping() throws Exception {
    // The first element is the bio type name and the second is the query expression;
    // runMappingTest reads them by position.
    String[] args =
      { "knowledge_document", "knowledge_document.title='Compaq'" };

    runMappingTest(args);
  }

  protected void checkMapping() {
    // Takes the content bio type and the KMSMetadata manager from the same Metadata singleton,
    // then prints the MappingStruct and its transformer; a lookup failure is printed and ignored.
    BioType bio =
      Metadata.getInstance().getBioType("content");
    KMSMetadata metadata =
      (KMSMetadata)(Metadata.getInstance().getManager("KMSMetadata"));
    try {
      MappingStruct struct = metadata.getMapping(bio);
      System.out.println(
        "struct=" + struct + " transformer=" + struct.getTransformer());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Does the actual test of the mapping for specified bio
   * 
   * @param args bio type name and query expression
   * @throws Exception
   */
  protected void runMappingTest(String[] args) throws Exception {
    try {
      BioService bio_service;
      UnitOfWork uow = null;
      try {
        // Service lookup errors are only printed here, which leaves uow null for the steps below.
        bio_service = BioServiceUtil.getBioService(APPNAME);
        uow = bio_service.getUnitOfWork();
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      System.out.println("uow=" + uow);
      String query = args[1];
      // The Query is built from the type name and the expression, with null as its third argument.
      Query po_query = new Query(args[0], query, null);
      System.out.println("query=" + po_query);
      BioCollection pos = uow.findByQuery(po_query);
      System.out.println("bios=" + pos);
      Bio po = null;
      // Only a null result ends the method early, before any bio is printed.
      if (pos == null) {
        return;
      }
      // Only the first bio found is used for all three conversions below.
      po = pos.elementAt(0);
      System.out.println("bio=" + po);

      // 	scan all bios and print record, bio.key, bio.typeName(), etc.
      HashMap records = KSMapping.convertAll(po);
      Iterator it = records.keySet().iterator();
      System.out.println("********************************");
      System.out.println("'HashMap ConvertAll(Bio)':");
      System.out.println("********************************");

      while (it.hasNext()) {
        Bio bio = (Bio)(it.next());
        Record rec = (Record)(records.get(bio));
        System.out.println("********************************");
        System.out.println("Bio=" + bio);
        System.out.println("key=" + bio.getBioRef().getKeyString());
        System.out.println(
          "    getActualTypeName()=" + bio.getActualTypeName());
        System.out.println("    getTypeName()=" + bio.getTypeName());
        System.out.println("Record:" + rec);
      }
      //	scan one bio.
      Record rec = KSMapping.convert(po);
      System.out.println("********************************");
      System.out.println("'Record Convert(Bio)':");
      System.out.println("********************************");
      System.out.println("Bio=" + po);
      System.out.println("key=" + po.getBioRef().getKeyString());
      System.out.println("    getActualTypeName()=" + po.getActualTypeName());
      System.out.println("    getTypeName()=" + po.getTypeName());
      System.out.println("Record:" + rec);
      //	scan parents.
      Collection parents = KSMapping.getParents(po);
      System.out.println("********************************");
      System.out.println("'Collection getParents(Bio)':");
      System.out.println("********************************");
      System.out.println("Bio=" + po);
      System.out.println("key=" + po.getBioRef().getKeyString());
      System.out.println("    getActualTypeName()=" + po.getActualTypeName());
      System.out.println("    getTypeName()=" + po.getTypeName());
      System.out.println("Parents:");
      Iterator e2 = parents.iterator();
      // i only numbers the printed parent lines, starting at 0.
      int i = 0;
      while (e2.hasNext()) {
        Bio parent = (Bio)(e2.next());
        System.out.println(
          "    parent[" + i + "]key=" + parent.getBioRef().getKeyString());
        System.out.println(
          "    parent[" + i + "]getActualTypeName()="
            + parent.getActualTypeName());
        i++;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    // Prints one newly created GUID and runs no test.
    GUID guid = new GUID();
    System.out.println(guid.toString());
  }

}
