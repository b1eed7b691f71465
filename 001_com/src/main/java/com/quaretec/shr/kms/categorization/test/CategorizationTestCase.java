package com.quaretec.shr.kms.categorization.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * A test which exercises the categorization.
 */
public class CategorizationTestCase extends ServerSideEpnyTestCase
{
    public static final String APPNAME = "BUSINESS_DATA";

    public CategorizationTestCase(String name)
    {
        super(name);
    }

    public static Test suite()
    {
        return new TestSuite(CategorizationTestCase.class);
    }

    public void setUp() throws Exception
    {
        super.setUp();
    }

    public void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testCategories() throws Exception
    {
        // The first element is the bio type name, the second the query expression.
        String args[] = {"km_mapping", "km_mapping.km_is_bio_attribute_mapping=0"};
        runCategoryTest(args);
    }
    
  /**
   * Runs the query given by args (bio type name, query expression) and prints
   * the categorization attributes of every bio found.
   */
  protected void runCategoryTest(String[] args)
  {
   
      try {
          UnitOfWork uow = null;

          // Find the UOW for the BioService
          try {
            BioService bio_service = BioServiceUtil.getBioService(APPNAME);

            // Get a generic UnitOfWork.
            uow = bio_service.getUnitOfWork();

          } catch (Exception e) {
            e.printStackTrace();
          }
       
          System.out.println("uow="+uow);

          // Prepare the query
          String queryExpression = args[1];
          Query query = new Query(args[0], queryExpression, null);

          System.out.println("CategorizationTestCase: query="+query);

          // If the lookup above failed, uow is still null here and this call throws; the outer
          // catch prints the trace and rethrows, so the test fails.
          BioCollection bios = uow.findByQuery(query);

          System.out.println("CategorizationTestCase: bios="+bios);

          Bio bio = null;
          // A null collection ends the run quietly, before the size is printed.
          if (bios==null)
            return;
          System.out.println("CategorizationTestCase: biocollection.size = "+bios.size());

          for (int i=0; i<bios.size();i++) {

            bio = bios.elementAt(i);
            System.out.println("CategorizationTestCase: bio="+bio);

            // Get the bio ref.
            System.out.println("CategorizationTestCase: bioRef.getKeyString()="+bio.getBioRef().getKeyString());

            // Get the actual type name.
            String capsTypeName = bio.getActualTypeName();
            System.out.println("CategorizationTestCase: bio.getActualTypeName()="+capsTypeName);

            // Both casts throw if the attribute holds another type; the outer catch then ends the
            // loop early.
            GUID km_bio_class_id = (GUID)bio.get("km_bio_class_id");
            System.out.println("CategorizationTestCase: km_bio_class_id ="+km_bio_class_id);

            String name = (String)bio.get("km_bio_type_name");
            System.out.println("CategorizationTestCase: km_bio_type_name ="+name);

          }

        } catch (Exception e) {
           e.printStackTrace();
           throw new RuntimeException(e);
        }

  }
  
  /**
   * Only prints a fresh GUID; it does not run the test.
   */
  public static void main(String[] args)
  {
    GUID guid = new GUID();
    System.out.println(guid.toString());

  } // main()

} // class CategorizationTestCase
