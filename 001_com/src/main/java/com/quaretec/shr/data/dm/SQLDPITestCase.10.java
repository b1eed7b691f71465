package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.BioStreamWrapper;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.io.ByteArrayInputStream;

/**
 * Exercises binary and character large-object columns through units of work against the test
 * application. Each unit of work is closed before the next one opens, so every read-back check
 * sees only what an earlier save stored.
 */
public class SQLDPITestCase extends EpnyTestCase {

	String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

	/**
	 * Works on records keyed by the strcol1 value, "Sample1" and "Sample2". Any later step that
	 * fetches a key needs the record created in an earlier step.
	 */
	public void testBinaryBlob() {

		BioType bioType = null;
		Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		BioCollection coll = null;
		Query query = null;
		RecordKey key = null;
		// Prefix for assertion messages. The current TestCount is appended at each assertion.
		String Test = "Test name - testBinaryBlob, " + "TestCount " + " ";
		int TestCount = 0;

		try {
			Application application = ApplicationManager
					.getApplication(IP_TEST_APPLICATION_NAME);
			metadata = application.getMetadata();

			// Test Case 1 - Test cases for separate columns.
			TestCount = 1;

			// Unit of Work: Create Bio.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolblob");
			bio.set("strcol1", "Sample1");
			byte[] bytedata = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5,
					6, 7, 8, 9 };
			bio.set("binarycol2", bytedata);
			bio.set("binarycol3", bytedata);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Create Bio and save; the second binary column
			// stays NULL.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolblob");
			bio.set("strcol1", "Sample2");
			byte[] bytedata1 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5,
					6, 7, 8, 9 };
			bio.set("binarycol2", bytedata1);
			uowImpl.save();

			// Returns the byte array.
			Object returnval = bio
					.get("binarycol2");
			// A blob column that was set from a byte[] is read back as a byte[].
			byte[] testret = (byte[]) returnval;
			ByteArrayInputStream in = new ByteArrayInputStream(testret);
			ByteArrayInputStream orgIn = new ByteArrayInputStream(bytedata1);
			int b = 0, c = 0;
			// b and c start equal, so the first pass checks nothing. Each pair read is compared on
			// the following pass, and the loop stops once the returned stream gives -1.
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			// This save follows a read with no changes made.
			uowImpl.save();
			uowImpl.close();
			in.close();
			orgIn.close();

			// Unit of Work: Query for this bio;update columns; and save
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// The blob table is looked up by its strcol1 value, so this finds the record created
			// with "Sample2".
			key = new RecordKey(new Object[] { new String("Sample2") });
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			byte[] bytedata2 = { 15, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
			bio.set("binarycol2", bytedata2);
			in = new ByteArrayInputStream(testret);
			// binarycol3 is set from a stream rather than a byte array. The bytes come from the
			// array read back in test case 1.
			bio.set("binarycol3", in);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set come
			// back. -- second_blob column
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol3");
			// A column that was set from a stream is cast to BioStreamWrapper here, not byte[].
			BioStreamWrapper ip = (BioStreamWrapper) returnval;
			orgIn = new ByteArrayInputStream(bytedata2);
			b = 0;
			c = 0;
			// Stops as soon as either stream ends, so only the length of the shorter stream is
			// compared.
			while (c > -1 && b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = ip.read();
				c = orgIn.read();
			}
			uowImpl.close();
			ip.close();
			orgIn.close();

			// Unit of Work: Update both blob columns of the first record.
			TestCount = 3;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			key = new RecordKey(new Object[] { new String("Sample1") });
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			byte[] bytedata3 = { 15, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
			bio.set("binarycol2", bytedata3);
			bio.set("binarycol3", bytedata3);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set are the
			// same for the first record. -- second_blob column
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol3");
			testret = (byte[]) returnval;
			in = new ByteArrayInputStream(testret);
			orgIn = new ByteArrayInputStream(bytedata3);
			b = 0;
			c = 0;
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			uowImpl.close();
			in.close();
			orgIn.close();

			// Unit of Work: Update a record with a NULL value --
			// first_blob_col.
			TestCount = 4;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// Reuses bioType from the previous unit of work. It still describes t3_binarycolblob.
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			bio.set("binarycol2", null);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set are the
			// same for the first record. -- If a NULL was set does that value
			// come back.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol2");
			testret = (byte[]) returnval;
			// A stored NULL may come back either as null or as an empty array. Both are accepted.
			if (testret != null) {
				assertTrue(Test + TestCount + ". "
						+ "Return value should be null.", testret.length == 0);
			}
			uowImpl.close();

			TestCount = 4;

			// Unit of Work: Query and set the value for an existing record.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			key = new RecordKey(new Object[] { new String("Sample1") });
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			// Gives binarycol2 its original 20-byte array again after it was cleared to NULL.
			bio.set("binarycol2", bytedata);
			bio.set("binarycol3", bytedata3);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set are the
			// same for the first record.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol2");
			testret = (byte[]) returnval;
			in = new ByteArrayInputStream(testret);
			orgIn = new ByteArrayInputStream(bytedata);
			b = 0;
			c = 0;
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			in.close();
			orgIn.close();
			returnval = bio.get("binarycol3");
			testret = (byte[]) returnval;
			in = new ByteArrayInputStream(testret);
			orgIn = new ByteArrayInputStream(bytedata3);
			b = 0;
			c = 0;
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			in.close();
			orgIn.close();
			uowImpl.close();

		} catch (Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_BLOB",
					"Error in test blob columns", 0L, e));
			fail("Error: " + e.toString());
		}
	}

	public void testBinaryClob() {

		BioType bioType = null;
		Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		BioCollection coll = null;
		Query query = null;
		RecordKey key = null;
		String Test = "Test name - TestBinaryColsClob, " + "TestCount " + " ";
		int TestCount = 0;

		try {
			Application application = ApplicationManager
					.getApplication(IP_TEST_APPLICATION_NAME);
			metadata = application.getMetadata();

			// Test Case 1 - Test cases for separate columns.
			TestCount = 1;

			// Unit of Work: Create Bio.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolclob");
			bio.set("strcol1", "Sample1");
			String bytedata = "A normal looking data for the Clob entered here.";
			bio.set("binarycol2", bytedata);
			bio.set("binarycol3", bytedata);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Create Bio and save.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolclob");
			bio.set("strcol1", "Sample2");
			// Includes accented Latin and CJK characters so the clob round trip covers text beyond
			// ASCII.
			String bytedata1 = "Not so normal looking data here as it has \u00e0\u00e9\u00c7\u4e00";
			bio.set("binarycol2", bytedata1);
			uowImpl.save();

			// Read after save() and reused as the single-element record key in every later unit of
			// work for this table.
			Integer mykey = (Integer) bio
					.get("idcol0");
			String testret = bio
					.getString("binarycol2");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata1, bytedata1.equals(testret));
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query for this bio; and set the values for the 2nd
			// bio.
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			String bytedata2 = "Kutti data!";
			bio.set("binarycol2", bytedata2);
			bio.set("binarycol3", bytedata2);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set come
			// back.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			testret = bio.getString("binarycol2");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata2, bytedata2.equals(testret));
			testret = bio.getString("binarycol3");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata2, bytedata2.equals(testret));

			// Unit of Work: Update a record with a NULL value --
			// second_clob_col.
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			bio.set("binarycol3", null);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set come
			// back. -- If a NULL was set does that value come back.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			testret = bio.getString("binarycol3");
			// A cleared clob may come back either as null or as an empty string. Both are
			// accepted.
			if (testret != null) {
				assertTrue("Data returned by query was " + testret
						+ ", expected no string.", testret.equals(""));
			}
			uowImpl.close();

			// Unit of Work: Query and set the value for an existing record.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			bio.set("binarycol2", bytedata1);
			bio.set("binarycol3", bytedata2);

			// Check that the values that were set are returned.
			testret = bio.getString("binarycol2");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata1, bytedata1.equals(testret));

			testret = bio.getString("binarycol3");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata2, bytedata2.equals(testret));

			uowImpl.save();

			uowImpl.close();

		} catch (Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_BIN",
					"Error in test binary data columns.", 0L, e));
			fail("Error: " + e.toString());
		}

	}

}
