package com.quaretec.shr.bioapp.test;

import com.quaretec.shr.bioapp.service.BioAppService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;

import java.util.Calendar;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * End-to-end test of BioAppService insert, update, fetch and delete on one record tree rooted at
 * bioapp_test_bio_1. The phases run in order inside one method because each phase works on the
 * data the previous one left. An exception in any phase skips the later phases, including the
 * delete, so the records stay in the database.
 */
public class BioAppFullTest extends BioAppBaseTest
{
	/**
	 * Constructor for BioAppFullTest.
	 * @param name
	 */
	public BioAppFullTest(String name)
	{
		super(name);
	}

	/**
	 * @see TestCase#setUp()
	 */
	public void setUp() throws Exception
	{
		super.setUp();
	}

	/**
	 * @see TestCase#tearDown()
	 */
	public void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	/**
	 * Builds a suite holding only testFull, so the phases always run together and in order.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite();
		
		try
		{
			// JUnit 3 runs the method whose name is passed here, so this string must match the
			// test method's name exactly.
			suite.addTest(new BioAppFullTest("testFull"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return suite;
	}
	
	/**
	 * Any exception ends the test through the catch below. The finally block still releases
	 * whichever services were obtained before the failure.
	 */
	public void testFull()
	{
		BioService bioService = null;
		BioAppService bioAppService = null;
				
		try
		{
			EpnyServiceManager esMgr = EpnyServiceManagerFactory.getInstance();
			
			// The service is looked up by name. If the registered object has another type, the
			// cast throws, and the catch turns that into a test failure.
			bioAppService = (BioAppService)esMgr.getLocalService("BioAppService");
			UnitOfWork uow = null;
			
			System.out.println("#######################################################");
			System.out.println("### [INSERT TEST]                                   ###");
			System.out.println("#######################################################");
			// Each entry is a dotted path from bioapp_test_bio_1 through its relationships. A path
			// through a bioapp_test_bc_..._1s or bioapp_test_bc_bio_1_5s/1_6s segment is
			// many-valued, and so is every path below such a segment (for example the 1_4_1_1 and
			// 1_6_1 paths). The order matters: attributeValues, expectedAttributeValues and each
			// fetched row are matched to these paths by position.
			String[] attributePaths = new String[]
			{
				// the top-level bios attributes
				"attribute_1_n1_string",
				"attribute_1_n2_string",
				"attribute_1_n3_date",
				"attribute_1_n4_flag",
				"attribute_1_n5_lookup",
				"obsolete_flag",
				
				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_1.attribute_1_1_n1_string",
				"bioapp_test_bio_1_1.attribute_1_1_n2_string",
				"bioapp_test_bio_1_1.attribute_1_1_n3_date",
				"bioapp_test_bio_1_1.attribute_1_1_n4_flag",
				"bioapp_test_bio_1_1.attribute_1_1_n5_lookup",
				"bioapp_test_bio_1_1.obsolete_flag",
				
				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_2.attribute_1_2_n1_string",
				"bioapp_test_bio_1_2.attribute_1_2_n2_string",
				"bioapp_test_bio_1_2.attribute_1_2_n3_date",
				"bioapp_test_bio_1_2.attribute_1_2_n4_flag",
				"bioapp_test_bio_1_2.attribute_1_2_n5_lookup",
				"bioapp_test_bio_1_2.obsolete_flag",
				// the second-level 1-to-1 bios attributes
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n1_string",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n2_string",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n3_date",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n4_flag",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n5_lookup",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.obsolete_flag",

				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_3.attribute_1_3_n1_string",
				"bioapp_test_bio_1_3.attribute_1_3_n2_string",
				"bioapp_test_bio_1_3.attribute_1_3_n3_date",
				"bioapp_test_bio_1_3.attribute_1_3_n4_flag",
				"bioapp_test_bio_1_3.attribute_1_3_n5_lookup",
				"bioapp_test_bio_1_3.obsolete_flag",
				// the second-level business_component many bios attributes
				"bioapp_test_bio_1_3.bioapp_test_bc_bio_1_3_1s.attribute_1_3_1_n1_string",
				"bioapp_test_bio_1_3.bioapp_test_bc_bio_1_3_1s.attribute_1_3_1_n2_string",
				"bioapp_test_bio_1_3.bioapp_test_bc_bio_1_3_1s.attribute_1_3_1_n3_date",
				"bioapp_test_bio_1_3.bioapp_test_bc_bio_1_3_1s.attribute_1_3_1_n4_flag",
				"bioapp_test_bio_1_3.bioapp_test_bc_bio_1_3_1s.attribute_1_3_1_n5_lookup",
				"bioapp_test_bio_1_3.bioapp_test_bc_bio_1_3_1s.obsolete_flag",

				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_4.attribute_1_4_n1_string",
				"bioapp_test_bio_1_4.attribute_1_4_n2_string",
				"bioapp_test_bio_1_4.attribute_1_4_n3_date",
				"bioapp_test_bio_1_4.attribute_1_4_n4_flag",
				"bioapp_test_bio_1_4.attribute_1_4_n5_lookup",
				"bioapp_test_bio_1_4.obsolete_flag",
				// the second-level business_component 1-to-many bios attributes
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.attribute_1_4_1_n1_string",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.attribute_1_4_1_n2_string",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.attribute_1_4_1_n3_date",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.attribute_1_4_1_n4_flag",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.attribute_1_4_1_n5_lookup",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.obsolete_flag",
				// the third-level 1-to-1 bios attributes
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.bioapp_test_bio_1_4_1_1.attribute_1_4_1_1_n1_string",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.bioapp_test_bio_1_4_1_1.attribute_1_4_1_1_n2_string",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.bioapp_test_bio_1_4_1_1.attribute_1_4_1_1_n3_date",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.bioapp_test_bio_1_4_1_1.attribute_1_4_1_1_n4_flag",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.bioapp_test_bio_1_4_1_1.attribute_1_4_1_1_n5_lookup",
				"bioapp_test_bio_1_4.bioapp_test_bc_bio_1_4_1s.bioapp_test_bio_1_4_1_1.obsolete_flag",
				
				// the first-level business_component 1-to-many bios attributes
				"bioapp_test_bc_bio_1_5s.attribute_1_5_n1_string",
				"bioapp_test_bc_bio_1_5s.attribute_1_5_n2_string",
				"bioapp_test_bc_bio_1_5s.attribute_1_5_n3_date",
				"bioapp_test_bc_bio_1_5s.attribute_1_5_n4_flag",
				"bioapp_test_bc_bio_1_5s.attribute_1_5_n5_lookup",
				"bioapp_test_bc_bio_1_5s.obsolete_flag",

				// the first-level business_component 1-to-many bios attributes
				"bioapp_test_bc_bio_1_6s.attribute_1_6_n1_string",
				"bioapp_test_bc_bio_1_6s.attribute_1_6_n2_string",
				"bioapp_test_bc_bio_1_6s.attribute_1_6_n3_date",
				"bioapp_test_bc_bio_1_6s.attribute_1_6_n4_flag",
				"bioapp_test_bc_bio_1_6s.attribute_1_6_n5_lookup",
				"bioapp_test_bc_bio_1_6s.obsolete_flag",
				// the second-level 1-to-1 bios attributes
				"bioapp_test_bc_bio_1_6s.bioapp_test_bio_1_6_1.attribute_1_6_1_n1_string",
				"bioapp_test_bc_bio_1_6s.bioapp_test_bio_1_6_1.attribute_1_6_1_n2_string",
				"bioapp_test_bc_bio_1_6s.bioapp_test_bio_1_6_1.attribute_1_6_1_n3_date",
				"bioapp_test_bc_bio_1_6s.bioapp_test_bio_1_6_1.attribute_1_6_1_n4_flag",
				"bioapp_test_bc_bio_1_6s.bioapp_test_bio_1_6_1.attribute_1_6_1_n5_lookup",
				"bioapp_test_bc_bio_1_6s.bioapp_test_bio_1_6_1.obsolete_flag",
			};

			// Each Calendar is kept in its own variable so the same instance can be passed again
			// in the query and expected arrays below. Date comparisons then use the exact values
			// that were inserted.
			Calendar cal1 = Calendar.getInstance();
			Calendar cal1_1 = Calendar.getInstance();
			Calendar cal1_2 = Calendar.getInstance();
			Calendar cal1_2_1 = Calendar.getInstance();
			Calendar cal1_3 = Calendar.getInstance();
			Calendar cal1_3_1a = Calendar.getInstance();
			Calendar cal1_3_1b = Calendar.getInstance();
			Calendar cal1_4 = Calendar.getInstance();
			Calendar cal1_4_1a = Calendar.getInstance();
			Calendar cal1_4_1b = Calendar.getInstance();
			Calendar cal1_4_1_1a = Calendar.getInstance();
			Calendar cal1_4_1_1b = Calendar.getInstance();
			Calendar cal1_5a = Calendar.getInstance();
			Calendar cal1_5b = Calendar.getInstance();
			Calendar cal1_6a = Calendar.getInstance();
			Calendar cal1_6b = Calendar.getInstance();
			Calendar cal1_6_1a = Calendar.getInstance();
			Calendar cal1_6_1b = Calendar.getInstance();
			// Parallel to attributePaths. There are 12 groups of 6 values, 72 entries in all. For
			// a many-valued path the entry is an Object[] with one element per child record (the
			// "a" and "b" entries), giving two children per collection. Values under a collection
			// also go one per child. The two 1_4_1_1 values land on the two bc_bio_1_4_1 records,
			// which is why that type is expected twice.
			Object[] attributeValues = new Object[]
			{
				// the top-level bios attribute values
				"str_attr_1 - 1",
				"str_attr_1 - 2",
				cal1,
				new Integer(1),
				"Bio 1 - Lookup 1",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_1 - 1",
				"str_attr_1_1 - 2",
				cal1_1,
				new Integer(1),
				"Bio 1_1 - Lookup 1",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_2 - 1",
				"str_attr_1_2 - 2",
				cal1_2,
				new Integer(1),
				"Bio 1_2 - Lookup 1",
				new Integer(0),
				// the second-level 1-to-1 bios attribute values
				"str_attr_1_2_1 - 1",
				"str_attr_1_2_1 - 2",
				cal1_2_1,
				new Integer(1),
				"Bio 1_2_1 - Lookup 1",
				new Integer(0),

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_3 - 1",
				"str_attr_1_3 - 2",
				cal1_3,
				new Integer(1),
				"Bio 1_3 - Lookup 1",
				new Integer(0),
				// the second-level business_component many bios attribute values
				new Object[]{"str_attr_1_3_1a - 1", "str_attr_1_3_1b - 1"},
				new Object[]{"str_attr_1_3_1a - 2", "str_attr_1_3_1b - 2"},
				new Object[]{cal1_3_1a, cal1_3_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_3_1 - Lookup 1", "BC Bio 1_3_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_4 - 1",
				"str_attr_1_4 - 2",
				cal1_4,
				new Integer(1),
				"Bio 1_4 - Lookup 1",
				new Integer(0),
				// the second-level 1-to-many business_component bios attribute values
				new Object[]{"str_attr_1_4_1a - 1", "str_attr_1_4_1b - 1"},
				new Object[]{"str_attr_1_4_1a - 2", "str_attr_1_4_1b - 2"},
				new Object[]{cal1_4_1a, cal1_4_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_4_1 - Lookup 1", "BC Bio 1_4_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},
				// the third-level 1-to-1 bios attribute values
				new Object[]{"str_attr_1_4_1_1a - 1", "str_attr_1_4_1_1b - 1"},
				new Object[]{"str_attr_1_4_1_1a - 2", "str_attr_1_4_1_1b - 2"},
				new Object[]{cal1_4_1_1a, cal1_4_1_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"Bio 1_4_1_1 - Lookup 1", "Bio 1_4_1_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},

				// the first-level 1-to-many business_component bios attribute values
				new Object[]{"str_attr_1_5a - 1", "str_attr_1_5b - 1"},
				new Object[]{"str_attr_1_5a - 2", "str_attr_1_5b - 2"},
				new Object[]{cal1_5a, cal1_5b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_5 - Lookup 1", "BC Bio 1_5 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},

				// the first-level 1-to-many business_component bios attribute values
				new Object[]{"str_attr_1_6a - 1", "str_attr_1_6b - 1"},
				new Object[]{"str_attr_1_6a - 2", "str_attr_1_6b - 2"},
				new Object[]{cal1_6a, cal1_6b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_6 - Lookup 1", "BC Bio 1_6 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},
				// the second-level 1-to-1 bios attribute values
				new Object[]{"str_attr_1_6_1a - 1", "str_attr_1_6_1b - 1"},
				new Object[]{"str_attr_1_6_1a - 2", "str_attr_1_6_1b - 2"},
				new Object[]{cal1_6_1a, cal1_6_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"Bio 1_6_1 - Lookup 1", "Bio 1_6_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},
			};

			// - we're inserting above bios
			bioAppService.insert("bioapp_test_bio_1"
					, attributePaths, attributeValues, true);			
			
			// - get the bioService so we can get an UnitOfWork for verification
			// - verify that the bios have been inserted in the database by
			//   querying all of them
			bioService = BioServiceUtil.getBioService(BioAppTestSuite.APP_NAME);
			// Verification uses a separate BioService and unit of work, independent of
			// bioAppService.
			uow = bioService.getUnitOfWork();
			checkBioExists(uow, "bioapp_test_bio_1", 1, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bio_1_1", 1, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bio_1_2", 1, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bio_1_2_1", 1, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bio_1_3", 1, "Failed to insert bio into database.");
			// Expected 2 because every many-valued entry in attributeValues has two elements.
			// 1_4_1_1 and 1_6_1 are expected twice for the same reason, one under each parent
			// collection record.
			checkBioExists(uow, "bioapp_test_bc_bio_1_3_1", 2, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bio_1_4", 1, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bc_bio_1_4_1", 2, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bio_1_4_1_1", 2, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bc_bio_1_5", 2, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bc_bio_1_6", 2, "Failed to insert bio into database.");
			checkBioExists(uow, "bioapp_test_bio_1_6_1", 2, "Failed to insert bio into database.");
			// Released before the next phase, which obtains a new service for its own checks.
			bioService.cleanup();


			System.out.println("#######################################################");
			System.out.println("### [UPDATE TEST]                                   ###");
			System.out.println("#######################################################");

			// we're updating only the 1-to-1 attributes
			String[] queryAttributePaths = new String[]
			{
				// the top-level bios attributes
				"attribute_1_n1_string",
				"attribute_1_n2_string",
				"attribute_1_n3_date",
				"attribute_1_n4_flag",
				"attribute_1_n5_lookup",
				"obsolete_flag",

				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_1.attribute_1_1_n1_string",
				"bioapp_test_bio_1_1.attribute_1_1_n2_string",
				"bioapp_test_bio_1_1.attribute_1_1_n3_date",
				"bioapp_test_bio_1_1.attribute_1_1_n4_flag",
				"bioapp_test_bio_1_1.attribute_1_1_n5_lookup",
				"bioapp_test_bio_1_1.obsolete_flag",
				
				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_2.attribute_1_2_n1_string",
				"bioapp_test_bio_1_2.attribute_1_2_n2_string",
				"bioapp_test_bio_1_2.attribute_1_2_n3_date",
				"bioapp_test_bio_1_2.attribute_1_2_n4_flag",
				"bioapp_test_bio_1_2.attribute_1_2_n5_lookup",
				"bioapp_test_bio_1_2.obsolete_flag",
				// the second-level 1-to-1 bios attributes
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n1_string",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n2_string",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n3_date",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n4_flag",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n5_lookup",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.obsolete_flag",

				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_3.attribute_1_3_n1_string",
				"bioapp_test_bio_1_3.attribute_1_3_n2_string",
				"bioapp_test_bio_1_3.attribute_1_3_n3_date",
				"bioapp_test_bio_1_3.attribute_1_3_n4_flag",
				"bioapp_test_bio_1_3.attribute_1_3_n5_lookup",
				"bioapp_test_bio_1_3.obsolete_flag",
				
				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_4.attribute_1_4_n1_string",
				"bioapp_test_bio_1_4.attribute_1_4_n2_string",
				"bioapp_test_bio_1_4.attribute_1_4_n3_date",
				"bioapp_test_bio_1_4.attribute_1_4_n4_flag",
				"bioapp_test_bio_1_4.attribute_1_4_n5_lookup",
				"bioapp_test_bio_1_4.obsolete_flag",
			};
			// Must equal the inserted values at the same 36 positions so the update can locate the
			// inserted root. If an insert value changes, the matching entry here must change too.
			Object[] queryAttributeValues = new Object[]
			{
				// the top-level bios attribute values
				"str_attr_1 - 1",
				"str_attr_1 - 2",
				cal1,
				new Integer(1),
				"Bio 1 - Lookup 1",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_1 - 1",
				"str_attr_1_1 - 2",
				cal1_1,
				new Integer(1),
				"Bio 1_1 - Lookup 1",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_2 - 1",
				"str_attr_1_2 - 2",
				cal1_2,
				new Integer(1),
				"Bio 1_2 - Lookup 1",
				new Integer(0),
				// the second-level 1-to-1 bios attribute values
				"str_attr_1_2_1 - 1",
				"str_attr_1_2_1 - 2",
				cal1_2_1,
				new Integer(1),
				"Bio 1_2_1 - Lookup 1",
				new Integer(0),

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_3 - 1",
				"str_attr_1_3 - 2",
				cal1_3,
				new Integer(1),
				"Bio 1_3 - Lookup 1",
				new Integer(0),
				
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_4 - 1",
				"str_attr_1_4 - 2",
				cal1_4,
				new Integer(1),
				"Bio 1_4 - Lookup 1",
				new Integer(0)
			};
			// These are the same paths as queryAttributePaths. Many-valued paths are left out, so
			// the collection children keep their insert values, and expectedAttributeValues relies
			// on that.
			String[] newAttributePaths = new String[]
			{
				// the top-level bios attributes
				"attribute_1_n1_string",
				"attribute_1_n2_string",
				"attribute_1_n3_date",
				"attribute_1_n4_flag",
				"attribute_1_n5_lookup",
				"obsolete_flag",

				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_1.attribute_1_1_n1_string",
				"bioapp_test_bio_1_1.attribute_1_1_n2_string",
				"bioapp_test_bio_1_1.attribute_1_1_n3_date",
				"bioapp_test_bio_1_1.attribute_1_1_n4_flag",
				"bioapp_test_bio_1_1.attribute_1_1_n5_lookup",
				"bioapp_test_bio_1_1.obsolete_flag",
				
				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_2.attribute_1_2_n1_string",
				"bioapp_test_bio_1_2.attribute_1_2_n2_string",
				"bioapp_test_bio_1_2.attribute_1_2_n3_date",
				"bioapp_test_bio_1_2.attribute_1_2_n4_flag",
				"bioapp_test_bio_1_2.attribute_1_2_n5_lookup",
				"bioapp_test_bio_1_2.obsolete_flag",
				// the second-level 1-to-1 bios attributes
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n1_string",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n2_string",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n3_date",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n4_flag",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.attribute_1_2_1_n5_lookup",
				"bioapp_test_bio_1_2.bioapp_test_bio_1_2_1.obsolete_flag",

				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_3.attribute_1_3_n1_string",
				"bioapp_test_bio_1_3.attribute_1_3_n2_string",
				"bioapp_test_bio_1_3.attribute_1_3_n3_date",
				"bioapp_test_bio_1_3.attribute_1_3_n4_flag",
				"bioapp_test_bio_1_3.attribute_1_3_n5_lookup",
				"bioapp_test_bio_1_3.obsolete_flag",
				
				// the first-level 1-to-1 bios attributes
				"bioapp_test_bio_1_4.attribute_1_4_n1_string",
				"bioapp_test_bio_1_4.attribute_1_4_n2_string",
				"bioapp_test_bio_1_4.attribute_1_4_n3_date",
				"bioapp_test_bio_1_4.attribute_1_4_n4_flag",
				"bioapp_test_bio_1_4.attribute_1_4_n5_lookup",
				"bioapp_test_bio_1_4.obsolete_flag"
			};

			// These are new instances, separate from the insert calendars, so the update writes a
			// new date object for every 1-to-1 record.
			Calendar cal1_updated = Calendar.getInstance();
			Calendar cal1_1_updated = Calendar.getInstance();
			Calendar cal1_2_updated = Calendar.getInstance();
			Calendar cal1_2_1_updated = Calendar.getInstance();
			Calendar cal1_3_updated = Calendar.getInstance();
			Calendar cal1_4_updated = Calendar.getInstance();
			// Parallel to newAttributePaths. Strings gain " updated", n4 flags go from 1 to 0,
			// lookups move to "Lookup 2", and obsolete_flag stays 0.
			Object[] newAttributeValues = new Object[]
			{
				// the top-level bios attribute values
				"str_attr_1 - 1 updated",
				"str_attr_1 - 2 updated",
				cal1_updated,
				new Integer(0),
				"Bio 1 - Lookup 2",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_1 - 1 updated",
				"str_attr_1_1 - 2 updated",
				cal1_1_updated,
				new Integer(0),
				"Bio 1_1 - Lookup 2",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_2 - 1 updated",
				"str_attr_1_2 - 2 updated",
				cal1_2_updated,
				new Integer(0),
				"Bio 1_2 - Lookup 2",
				new Integer(0),
				// the second-level 1-to-1 bios attribute values
				"str_attr_1_2_1 - 1 updated",
				"str_attr_1_2_1 - 2 updated",
				cal1_2_1_updated,
				new Integer(0),
				"Bio 1_2_1 - Lookup 2",
				new Integer(0),

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_3 - 1 updated",
				"str_attr_1_3 - 2 updated",
				cal1_3_updated,
				new Integer(0),
				"Bio 1_3 - Lookup 2",
				new Integer(0),

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_4 - 1 updated",
				"str_attr_1_4 - 2 updated",
				cal1_4_updated,
				new Integer(0),
				"Bio 1_4 - Lookup 2",
				new Integer(0)
			};
				
			// - we're updating the bios' 1-to-1 attributes
			bioAppService.update("bioapp_test_bio_1"
					, queryAttributePaths, queryAttributeValues, newAttributePaths, newAttributeValues, true, true);			
			
			// - get the bioService so we can get an UnitOfWork for verification
			// - verify that the bios' attributes have been updated by
			//   querying all of them
			bioService = BioServiceUtil.getBioService(BioAppTestSuite.APP_NAME);
			// Only the first string attribute of each 1-to-1 record is checked here. The other
			// updated values are checked through the fetch phase.
			uow = bioService.getUnitOfWork();
			checkBioAttributes(uow, "bioapp_test_bio_1", "attribute_1_n1_string",
				new String[]{"str_attr_1 - 1 updated"},
				"Failed to update bio in database.");
			checkBioAttributes(uow, "bioapp_test_bio_1_1", "attribute_1_1_n1_string",
				new String[]{"str_attr_1_1 - 1 updated"},
				"Failed to update bio in database.");
			checkBioAttributes(uow, "bioapp_test_bio_1_2", "attribute_1_2_n1_string",
				new String[]{"str_attr_1_2 - 1 updated"},
				"Failed to update bio in database.");
			checkBioAttributes(uow, "bioapp_test_bio_1_2_1", "attribute_1_2_1_n1_string",
				new String[]{"str_attr_1_2_1 - 1 updated"},
				"Failed to update bio in database.");
			checkBioAttributes(uow, "bioapp_test_bio_1_3", "attribute_1_3_n1_string",
				new String[]{"str_attr_1_3 - 1 updated"},
				"Failed to update bio in database.");
			checkBioAttributes(uow, "bioapp_test_bio_1_4", "attribute_1_4_n1_string",
				new String[]{"str_attr_1_4 - 1 updated"},
				"Failed to update bio in database.");
			// Released before the fetch phase. The finally block also calls cleanup if the test
			// fails before this line.
			bioService.cleanup();


			System.out.println("#######################################################");
			System.out.println("### [FETCH TEST]                                    ###");
			System.out.println("#######################################################");
			// These are the post-update values, the same as newAttributeValues. The original
			// queryAttributeValues no longer match any record after the update, so a query with
			// them would find nothing.
			Object[] queryUpdatedAttributeValues = new Object[]
			{
				// the top-level bios attribute values
				"str_attr_1 - 1 updated",
				"str_attr_1 - 2 updated",
				cal1_updated,
				new Integer(0),
				"Bio 1 - Lookup 2",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_1 - 1 updated",
				"str_attr_1_1 - 2 updated",
				cal1_1_updated,
				new Integer(0),
				"Bio 1_1 - Lookup 2",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_2 - 1 updated",
				"str_attr_1_2 - 2 updated",
				cal1_2_updated,
				new Integer(0),
				"Bio 1_2 - Lookup 2",
				new Integer(0),
				// the second-level 1-to-1 bios attribute values
				"str_attr_1_2_1 - 1 updated",
				"str_attr_1_2_1 - 2 updated",
				cal1_2_1_updated,
				new Integer(0),
				"Bio 1_2_1 - Lookup 2",
				new Integer(0),

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_3 - 1 updated",
				"str_attr_1_3 - 2 updated",
				cal1_3_updated,
				new Integer(0),
				"Bio 1_3 - Lookup 2",
				new Integer(0),

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_4 - 1 updated",
				"str_attr_1_4 - 2 updated",
				cal1_4_updated,
				new Integer(0),
				"Bio 1_4 - Lookup 2",
				new Integer(0)
			};
			
			// - fetch the top-level bios matching the updated values
			// - this action returns an Object[] where the object at index [x]
			//   is an array of attribute values in the order of attributePaths,
			//   holding for each attribute its actual value (for 1-to-1
			//   attributes) or an array of values (for many attributes)
			Object[] fetchedAttributeValues = bioAppService.fetch("bioapp_test_bio_1"
					, queryAttributePaths
					, queryUpdatedAttributeValues
					, attributePaths, 25
					, true, true);

			// print the fetched values
			for(int i = 0; i < fetchedAttributeValues.length; i++)
			{
				// Each element of the fetch result is taken to be one row, an Object[] in the
				// order of attributePaths.
				Object[] oneBio = (Object[])fetchedAttributeValues[i];
				for(int j = 0; j < oneBio.length; j++)
				{
					// Many-valued positions come back as an Object[] with one element per child
					// record. 1-to-1 positions come back as the plain value.
					if(oneBio[j] instanceof Object[])
					{
						Object[] oneBioManyValues = (Object[])oneBio[j];
						for(int k = 0; k < oneBioManyValues.length; k++)
						{
							// j indexes attributePaths, so every fetched row must have one slot
							// per requested path. A shorter path list in the fetch call would
							// misalign these labels.
							System.out.println("### FETCH: ATTRIUBTE PATH = " + attributePaths[j]
							                   + ", VALUE[" + Integer.toString(k) + "] = "
								               + oneBioManyValues[k]);
						}
					}
					else
					{
						System.out.println("### FETCH: ATTRIUBTE PATH = " + attributePaths[j]
						                   + ", VALUE = " + oneBio[j]);
					}
				}
				System.out.println("----------------------------------------------------");
			}
			
			// we're verifying that all expected values AND NOTHING ELSE
			// is present in the respective positions in the result
			Object[] expectedAttributeValues = new Object[]
			{
				// the top-level bios attribute values
				"str_attr_1 - 1 updated",
				"str_attr_1 - 2 updated",
				cal1_updated,
				new Integer(0),
				"Bio 1 - Lookup 2",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_1 - 1 updated",
				"str_attr_1_1 - 2 updated",
				cal1_1_updated,
				new Integer(0),
				"Bio 1_1 - Lookup 2",
				new Integer(0),
				// the first-level 1-to-1 bios attribute values
				"str_attr_1_2 - 1 updated",
				"str_attr_1_2 - 2 updated",
				cal1_2_updated,
				new Integer(0),
				"Bio 1_2 - Lookup 2",
				new Integer(0),
				// the second-level 1-to-1 bios attribute values
				"str_attr_1_2_1 - 1 updated",
				"str_attr_1_2_1 - 2 updated",
				cal1_2_1_updated,
				new Integer(0),
				"Bio 1_2_1 - Lookup 2",
				new Integer(0),

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_3 - 1 updated",
				"str_attr_1_3 - 2 updated",
				cal1_3_updated,
				new Integer(0),
				"Bio 1_3 - Lookup 2",
				new Integer(0),
				// the second-level business_component many bios attribute values
				new Object[]{"str_attr_1_3_1a - 1", "str_attr_1_3_1b - 1"},
				new Object[]{"str_attr_1_3_1a - 2", "str_attr_1_3_1b - 2"},
				new Object[]{cal1_3_1a, cal1_3_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_3_1 - Lookup 1", "BC Bio 1_3_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},

				// the first-level 1-to-1 bios attribute values
				"str_attr_1_4 - 1 updated",
				"str_attr_1_4 - 2 updated",
				cal1_4_updated,
				new Integer(0),
				"Bio 1_4 - Lookup 2",
				new Integer(0),
				// the second-level 1-to-many business_component bios attribute values
				new Object[]{"str_attr_1_4_1a - 1", "str_attr_1_4_1b - 1"},
				new Object[]{"str_attr_1_4_1a - 2", "str_attr_1_4_1b - 2"},
				new Object[]{cal1_4_1a, cal1_4_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_4_1 - Lookup 1", "BC Bio 1_4_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},
				// the third-level 1-to-1 bios attribute values
				new Object[]{"str_attr_1_4_1_1a - 1", "str_attr_1_4_1_1b - 1"},
				new Object[]{"str_attr_1_4_1_1a - 2", "str_attr_1_4_1_1b - 2"},
				new Object[]{cal1_4_1_1a, cal1_4_1_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"Bio 1_4_1_1 - Lookup 1", "Bio 1_4_1_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},

				// the first-level 1-to-many business_component bios attribute values
				new Object[]{"str_attr_1_5a - 1", "str_attr_1_5b - 1"},
				new Object[]{"str_attr_1_5a - 2", "str_attr_1_5b - 2"},
				new Object[]{cal1_5a, cal1_5b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_5 - Lookup 1", "BC Bio 1_5 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},

				// the first-level 1-to-many business_component bios attribute values
				new Object[]{"str_attr_1_6a - 1", "str_attr_1_6b - 1"},
				new Object[]{"str_attr_1_6a - 2", "str_attr_1_6b - 2"},
				new Object[]{cal1_6a, cal1_6b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"BC Bio 1_6 - Lookup 1", "BC Bio 1_6 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},
				// the second-level 1-to-1 bios attribute values
				new Object[]{"str_attr_1_6_1a - 1", "str_attr_1_6_1b - 1"},
				new Object[]{"str_attr_1_6_1a - 2", "str_attr_1_6_1b - 2"},
				new Object[]{cal1_6_1a, cal1_6_1b},
				new Object[]{new Integer(1), new Integer(1)},
				new Object[]{"Bio 1_6_1 - Lookup 1", "Bio 1_6_1 - Lookup 1"},
				new Object[]{new Integer(0), new Integer(0)},
			};
			
			// Expected values mix the two earlier phases. 1-to-1 positions hold the updated
			// values, while many-valued positions hold the original insert values, because the
			// update did not touch them. Both parts reuse the same Calendar instances that were
			// written.
			checkBioAttributeValuesMatch(expectedAttributeValues, fetchedAttributeValues,
				"Failed to fetch bios from database.");


			System.out.println("#######################################################");
			System.out.println("### [DELETE TEST]                                   ###");
			System.out.println("#######################################################");
				
			// The root is located by its post-update values, as in the fetch.
			bioAppService.delete("bioapp_test_bio_1", queryAttributePaths,
					queryUpdatedAttributeValues, 2, true);

			// - get the bioService so we can get an UnitOfWork for verification
			// - verify that the bios have been deleted from the database by
			//   querying all of them
			bioService = BioServiceUtil.getBioService(BioAppTestSuite.APP_NAME);
			uow = bioService.getUnitOfWork();
			// Every record type in the tree is checked, including collection children and their
			// 1-to-1 children. The delete of the root must therefore remove the whole tree for
			// these checks to pass.
			checkBioDoesntExist(uow, "bioapp_test_bio_1", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bio_1_1", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bio_1_2", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bio_1_2_1", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bio_1_3", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bc_bio_1_3_1", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bio_1_4", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bc_bio_1_4_1", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bio_1_4_1_1", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bc_bio_1_5", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bc_bio_1_6", "Failed to delete bios from database.");
			checkBioDoesntExist(uow, "bioapp_test_bio_1_6_1", "Failed to delete bios from database.");
			bioService.cleanup();
			
		}
		catch(Exception e)
		{
			// Prints the full stack trace before failing, since fail only reports the exception's
			// toString.
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		finally
		{
			// Null when the failure happened before a service was obtained. On a normal run this
			// calls cleanup again on the service already released at the end of the delete phase.
			if(bioService != null)
			{
				bioService.cleanup();
			}
			// Null only when the lookup or cast of BioAppService failed.
			if(bioAppService != null)
			{
				bioAppService.cleanup();
			}
		}
	}
}
