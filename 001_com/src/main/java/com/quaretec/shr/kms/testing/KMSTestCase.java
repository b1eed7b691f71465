/*
 * Exercises create, update, query and delete of "content" and "message" bios through a UnitOfWork,
 * and verifies each change by querying again with a fresh one. getUOW chooses how that unit is
 * built: through a bio service or as a local UnitOfWorkImpl, depending on _useEJBs. The tests
 * share state only through the data store, so their order matters. testSimpleInsert creates a pair
 * that testSimpleUpdate renames and testSimpleDelete removes. testComplexInsert creates a linked
 * pair that testChildUpdate edits and testComplexDelete removes. Each later test finds its bios by
 * the name and subject constants and expects exactly one match.
 */
package com.quaretec.shr.kms.testing;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.util.GUID;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 Test Case used to test the KMS layer and its many functions.

 @see junit.framework.TestCase
 */
public class KMSTestCase extends TestCase
{
	/**
	 * Names the application both for getUOW and for ApplicationManager.getApplication in the
	 * tests, so switching it moves every test to another application's data.
	 */
	public static String IP_TEST_APPLICATION_NAME = "SERENGETI_DEFAULT";
	public static String IP_TEST_APPLICATION_VERSION = "1.0";
	/**
	 * Gates println and print only; alwaysPrintln and alwaysPrint ignore it. It is a mutable
	 * static, so setting it anywhere affects every test in the JVM.
	 */
	public static boolean OUTPUT_TO_STDOUT = false;

	/**
	 Wrapper around println from System.out allowing smarter test cases that
	 don't have to bog down the output stream used by JUnit.

	 @param output String to print out.
	 */
	public static void println(String output)
	{
		// The flag is read on every call, so output can be switched on or off partway through a
		// run; with the default false the text is dropped.
		if (OUTPUT_TO_STDOUT)
		{
			System.out.println(output);
		}
	}

	/**
	 Wrapper around print from System.out allowing smarter test cases that
	 don't have to bog down the output stream used by JUnit.

	 @param output String to print out.
	 */
	public static void print(String output)
	{
		if (OUTPUT_TO_STDOUT)
		{
			System.out.print(output);
		}
	}

	/**
	 Wrapper around println from System.out allowing smarter test cases that
	 can always print out useful information

	 @param output String to print out.
	 */
	public static void alwaysPrintln(String output)
	{
		System.out.println(output);
	}

	/**
	 * Same as alwaysPrintln but without a line break, so successive calls continue on one output
	 * line.
	 */
	public static void alwaysPrint(String output)
	{
		System.out.print(output);
	}

	/**
	 * Used as a query key, not just as data. testSimpleUpdate renames a bio from this name to
	 * CONTENT_NAME_CHANGED. testComplexInsert also stores this name, and testChildUpdate and
	 * testComplexDelete expect exactly one match. Running testSimpleInsert and testComplexInsert
	 * without a delete in between leaves two matching bios, and those size==1 assertions fail.
	 */
	protected static final String CONTENT_NAME_INITIAL = "Lifecycle Events Monitor Context Changes";
	protected static final String CONTENT_NAME_CHANGED = "Article about Java Appservers and how cool they are.";

	/**
	 * Works like the content names: testChildUpdate moves a message from MESSAGE_SUBJECT_INITIAL
	 * to MESSAGE_SUBJECT_CHANGED, and testComplexDelete then looks it up by the changed subject.
	 */
	protected static final String MESSAGE_SUBJECT_INITIAL = "EMAIL SUBJECT";
	protected static final String MESSAGE_SUBJECT_CHANGED = "BRAND NEW SUBJECT";

	/**
	 * Boolean.getBoolean is true only when the system property dm.noejbs is set to "true"
	 * (ignoring case), so EJBs are used unless that property says otherwise. The field is
	 * initialised once at class load; changing the property afterwards has no effect.
	 */
	protected static boolean _useEJBs = !Boolean.getBoolean("dm.noejbs");

	/**
	 * The name is the test method JUnit will run for this instance, as suite() does with
	 * "testAddContent".
	 */
	public KMSTestCase(String name)
	{
		super(name);
	}

	/**
	 Does nothing.

	 @see junit.framework.TestCase#setUp()
	 */
	public void setUp()
	{
	}

	/**
	 Does nothing.

	 @see junit.framework.TestCase#tearDown()
	 */
	public void tearDown()
	{
	}

	/**
	 * Each call returns a new unit of work, which is why the tests call it again after save before
	 * checking results. The non-EJB branch builds an optimistic UnitOfWorkImpl under a dummy
	 * context with user "dummy" and role "dummy_role".
	 */
	public static UnitOfWork getUOW() throws Exception
	{
		if (_useEJBs)
		{
			return BioServiceUtil.getBioService(IP_TEST_APPLICATION_NAME).getUnitOfWork();
		}
		else
		{
			return new UnitOfWorkImpl(IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_OPTIMISTIC,
				new DMTestCase.DummyContext("dummy", new String[]
					{
						"dummy_role"
					}));
		}
	}

	/**
	 * Clears every content and message bio so the one-match assertions in the later tests can
	 * hold. All deletions are marked in one unit of work and written by the single save at the
	 * end.
	 */
	public void testSetupWithDelete()
	{
		try
		{
			UnitOfWork uow = getUOW();

			// A null restriction and null sort select every bio of the type, in whatever order the
			// store returns.
			Query query = new Query("content", null, null);

			BioCollection bioCollection = uow.findByQuery(query);

			for (int i = 0; i < bioCollection.size(); i++)
			{
				Bio bio = bioCollection.elementAt(i);

				assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("content"));

				bio.delete();
			}

			query = new Query("message", null, null);

			bioCollection = uow.findByQuery(query);

			for (int i = 0; i < bioCollection.size(); i++)
			{
				Bio bio = bioCollection.elementAt(i);

				assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("message"));

				bio.delete();
			}

			// Deletions reach the store only here; any failure before this point leaves nothing
			// deleted.
			uow.save();
		}
		catch (Throwable e)
		{
			// Catching Throwable also catches JUnit's AssertionFailedError, so an assertion
			// failure is printed and then reported again through fail, with the original message
			// folded into the text.
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public Bio loadKMDocBio(BioRef documentBioRef) throws Exception
	{
		return null;
	}

	public void verifyKMDocBioField(Bio bio, String attrName, Object value) throws EpiDataException
	{
	}

	public void testSimpleInsert()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			application.getMetadata();

			UnitOfWork uow = getUOW();

			// content_id gets a fresh random GUID string, so repeated runs never collide on the
			// id, while the name stays the fixed CONTENT_NAME_INITIAL.
			Bio bio = uow.createBio("content");

			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", CONTENT_NAME_INITIAL);
			bio.set("description", "Application- and session-level events introduced in the Servlet 2.3 API can help make your servlet and JSP apps even better.");
			bio.set("mime_type", "text");
			bio
			.set(
				"data",
					"The Servlet 2.3 API specification, now at its public final draft stage, offers new features to servlet and JavaServer Pages (JSP) developers-most noticeably, new application and session events that can help you write more effective and efficient servlet and JSP applications. Even though Servlet 2.3 is not yet released, the beta version of Tomcat 4.0 is compatible with the new application and session events, so you don't have to wait to reap the benefits.\r\n"
					+ "Most servlet and JSP developers have probably been using the javax.servlet.ServletContext and javax.servlet.http.HttpSession interfaces. A ServletContext object is created by the servlet/JSP container and can be used to share information among resources in the same application. In particular, ServletContext offers two methods, getAttribute() and setAttribute(), that make the interface behave like a hashtable. With these two methods, you can store and retrieve objects in a key/value pair format. HttpSession is used to store and retrieve information in the scope of a user session. Like ServletContext, you store key/value pairs in an HttpSession object. However, unlike ServletContext, which is accessible to all the resources, an HttpSession object is associated with a user and the object's key/value pairs are available only for that user.\r\n");

			uow.save();

			// The BioRef is read after save, once the bio is stored.
			BioRef contentBioRef = bio.getBioRef();

			// The message goes into a new unit of work with its own save, so content and message
			// are stored in two separate saves and stay unlinked, unlike testComplexInsert.
			uow = getUOW();
			bio = uow.createBio("message");

			bio.set("message_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("subject", MESSAGE_SUBJECT_INITIAL);
			bio.set("text_body", "EMAIL BODY");

			uow.save();

			BioRef messageBioRef = bio.getBioRef();

			// VERIFY IF WE CAN LOAD THE KMDOCs
			Bio kmDocBio = loadKMDocBio(contentBioRef);
			verifyKMDocBioField(kmDocBio, "title", CONTENT_NAME_INITIAL);

			kmDocBio = loadKMDocBio(messageBioRef);
			verifyKMDocBioField(kmDocBio, "title", MESSAGE_SUBJECT_INITIAL);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testAttributeTransformer()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			application.getMetadata();

			UnitOfWork uow = getUOW();

			Bio bio = uow.createBio("content");

			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", CONTENT_NAME_INITIAL);
			// Only name and data are set, with data holding a URL string, and the save is the
			// whole check: the test passes if save does not throw.
			bio.set("data", "http://docs.example/readme.txt");

			uow.save();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testSimpleUpdate()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			application.getMetadata();

			UnitOfWork uow = getUOW();

			// The restriction is built by quoting the constant, for example
			// content.name='Lifecycle Events Monitor Context Changes'. A name used this way must
			// contain no single quote, or the restriction text breaks.
			Query query = new Query("content", "content.name='" + CONTENT_NAME_INITIAL + "'", null);

			// VERIFY
			BioCollection bioCollection = uow.findByQuery(query);

			// The null check comes first so the size() calls cannot run on a null collection. The
			// second assertion needs earlier runs not to have left duplicates.
			assertTrue("No content Bio found.", ((bioCollection != null) && (bioCollection.size() != 0)));
			assertTrue("More than one content Bio found.", (bioCollection.size() == 1));

			Bio bio = bioCollection.elementAt(0);
			assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("content"));

			// CHANGE THE NAME and SAVE
			bio.set("name", CONTENT_NAME_CHANGED);

			// The rename is written under the same unit of work that found the bio;
			// testSimpleDelete depends on it by querying CONTENT_NAME_CHANGED.
			uow.save();

			BioRef contentBioRef = bio.getBioRef();

			// VERIFY IF WE CAN LOAD THE KMDOCs
			Bio kmDocBio = loadKMDocBio(contentBioRef);
			verifyKMDocBioField(kmDocBio, "title", CONTENT_NAME_CHANGED);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testSimpleQuery()
	{

	}

	public void testSimpleDelete()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			application.getMetadata();

			UnitOfWork uow = getUOW();

			// Looks for the changed name, so testSimpleUpdate must have run since
			// testSimpleInsert, or the "No content Bio found" assertion fails.
			Query query = new Query("content", "content.name='" + CONTENT_NAME_CHANGED + "'", null);

			BioCollection bioCollection = uow.findByQuery(query);

			assertTrue("No content Bio found.", ((bioCollection != null) && (bioCollection.size() != 0)));
			assertTrue("More than one content Bio found.", (bioCollection.size() == 1));

			Bio bio = bioCollection.elementAt(0);
			assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("content"));

			bio.delete();

			uow.save();

			// A fresh unit of work makes the next query read the saved state rather than the one
			// that just deleted the bio.
			uow = getUOW();

			query = new Query("content", "content.name='" + CONTENT_NAME_CHANGED + "'", null);

			bioCollection = uow.findByQuery(query);

			// Passes when the query returns null or an empty collection, so both ways of reporting
			// no match count as deleted.
			assertTrue("Content bio found.", ((bioCollection == null) || (bioCollection.size() == 0)));

			// Finds the message testSimpleInsert created. A message from testComplexInsert still
			// in the store has the same subject and breaks the exactly-one assertion.
			query = new Query("message", "message.subject='" + MESSAGE_SUBJECT_INITIAL + "'", null);

			bioCollection = uow.findByQuery(query);

			assertTrue("No content Bio found.", ((bioCollection != null) && (bioCollection.size() != 0)));
			assertTrue("More than one content Bio found.", (bioCollection.size() == 1));

			bio = bioCollection.elementAt(0);
			assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("message"));

			bio.delete();

			uow.save();

			uow = getUOW();

			query = new Query("message", "message.subject='" + MESSAGE_SUBJECT_INITIAL + "'", null);

			bioCollection = uow.findByQuery(query);

			assertTrue("Message bio found.", ((bioCollection == null) || (bioCollection.size() == 0)));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testComplexInsert()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			application.getMetadata();

			UnitOfWork uow = getUOW();

			Bio messageBio = uow.createBio("message");
			messageBio.set("message_id", GUID.getRandomGuidAsStringForInsert());
			messageBio.set("subject", MESSAGE_SUBJECT_INITIAL);
			messageBio.set("text_body", "EMAIL BODY");

			Bio contentBio = uow.createBio("content");
			contentBio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			contentBio.set("name", CONTENT_NAME_INITIAL);
			contentBio.set("description", "Application- and session-level events introduced in the Servlet 2.3 API can help make your servlet and JSP apps even better.");
			contentBio.set("mime_type", "text");
			contentBio
			.set(
				"data",
					"The Servlet 2.3 API specification, now at its public final draft stage, offers new features to servlet and JavaServer Pages (JSP) developers-most noticeably, new application and session events that can help you write more effective and efficient servlet and JSP applications. Even though Servlet 2.3 is not yet released, the beta version of Tomcat 4.0 is compatible with the new application and session events, so you don't have to wait to reap the benefits.\r\n"
					+ "Most servlet and JSP developers have probably been using the javax.servlet.ServletContext and javax.servlet.http.HttpSession interfaces. A ServletContext object is created by the servlet/JSP container and can be used to share information among resources in the same application. In particular, ServletContext offers two methods, getAttribute() and setAttribute(), that make the interface behave like a hashtable. With these two methods, you can store and retrieve objects in a key/value pair format. HttpSession is used to store and retrieve information in the scope of a user session. Like ServletContext, you store key/value pairs in an HttpSession object. However, unlike ServletContext, which is accessible to all the resources, an HttpSession object is associated with a user and the object's key/value pairs are available only for that user.\r\n");

			// Links the content bio to the message bio in the same unit of work, so the single
			// save below stores both bios and the link together.
			contentBio.set("MessageLink", messageBio);

			uow.save();

			BioRef contentBioRef = contentBio.getBioRef();
			BioRef messageBioRef = messageBio.getBioRef();

			// VERIFY IF WE CAN LOAD THE KMDOCs
			Bio kmDocBio = loadKMDocBio(contentBioRef);

			kmDocBio = loadKMDocBio(messageBioRef);

			verifyKMDocBioField(kmDocBio, "title", MESSAGE_SUBJECT_INITIAL);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testChildUpdate()
	{
		try
		{
			// Waits 30000 ms (30 seconds) before any query, which adds that time to every run of
			// this test.
			Thread.sleep(30000);

			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			application.getMetadata();

			UnitOfWork uow = getUOW();

			// Expects the message from testComplexInsert. Leftovers from testSimpleInsert with the
			// same subject would give two matches.
			Query query = new Query("message", "message.subject='" + MESSAGE_SUBJECT_INITIAL + "'", null);

			// VERIFY
			BioCollection bioCollection = uow.findByQuery(query);

			assertTrue("No content Bio found.", ((bioCollection != null) && (bioCollection.size() != 0)));
			assertTrue("More than one content Bio found.", (bioCollection.size() == 1));

			Bio bio = bioCollection.elementAt(0);
			assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("message"));

			// CHANGE THE NAME and SAVE
			bio.set("subject", MESSAGE_SUBJECT_CHANGED);

			uow.save();

			BioRef messageBioRef = bio.getBioRef();

			Bio kmDocBio = loadKMDocBio(messageBioRef);
			verifyKMDocBioField(kmDocBio, "title", MESSAGE_SUBJECT_CHANGED);

			// This query reuses the unit of work that just saved the subject change, rather than a
			// fresh one.
			query = new Query("content", "content.name='" + CONTENT_NAME_INITIAL + "'", null);

			// VERIFY
			bioCollection = uow.findByQuery(query);

			assertTrue("No content Bio found.", ((bioCollection != null) && (bioCollection.size() != 0)));
			assertTrue("More than one content Bio found.", (bioCollection.size() == 1));

			bio = bioCollection.elementAt(0);
			assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("content"));

			kmDocBio = loadKMDocBio(bio.getBioRef());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testComplexDelete()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			application.getMetadata();

			UnitOfWork uow = getUOW();

			// Looks for the subject set by testChildUpdate, so that test must have run since
			// testComplexInsert.
			Query query = new Query("message", "message.subject='" + MESSAGE_SUBJECT_CHANGED + "'", null);

			BioCollection bioCollection = uow.findByQuery(query);

			assertTrue("No message Bio found.", ((bioCollection != null) && (bioCollection.size() != 0)));
			assertTrue("More than one message Bio found.", (bioCollection.size() == 1));

			Bio bio = bioCollection.elementAt(0);
			assertTrue("Found bio that is not of message bio type.", bio.getActualTypeName().equals("message"));

			bio.delete();

			uow.save();

			uow = getUOW();

			query = new Query("message", "message.subject='" + MESSAGE_SUBJECT_CHANGED + "'", null);

			bioCollection = uow.findByQuery(query);

			assertTrue("No message found.", ((bioCollection == null) || (bioCollection.size() == 0)));

			// After the linked message is deleted and saved, the content bio must still be found
			// exactly once, so deleting the message must not remove the content that links to it.
			query = new Query("content", "content.name='" + CONTENT_NAME_INITIAL + "'", null);

			bioCollection = uow.findByQuery(query);

			assertTrue("No content Bio found.", ((bioCollection != null) && (bioCollection.size() != 0)));
			assertTrue("More than one content Bio found.", (bioCollection.size() == 1));

			bio = bioCollection.elementAt(0);
			assertTrue("Found bio that is not of content bio type.", bio.getActualTypeName().equals("content"));

			BioRef contentBioRef = bio.getBioRef();

			Bio kmDocBio = loadKMDocBio(contentBioRef);
			verifyKMDocBioField(kmDocBio, "title", CONTENT_NAME_INITIAL);

			bio.delete();

			// The content is deleted in the same unit of work that ran the queries above; the
			// fresh unit below checks that the deletion was saved.
			uow.save();

			uow = getUOW();

			query = new Query("content", "content.name='" + CONTENT_NAME_INITIAL + "'", null);

			bioCollection = uow.findByQuery(query);

			assertTrue("Content bio found.", ((bioCollection == null) || (bioCollection.size() == 0)));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Creates eleven content bios (Article #1 to #11) in one unit of work. bio is reassigned each
	 * time, but the earlier bios stay in the unit of work, and the one save at the end stores all
	 * eleven.
	 */
	public void testAddContent()
	{
		try
		{
			UnitOfWork uow = getUOW();

			Bio bio = uow.createBio("content");

			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #1");
			bio.set("description", "Article about beer");
			bio.set("mime_type", "text");
			bio.set("data", "Beer is cool. I love beer. Bear is the most important thing on earth. Burp.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #2");
			bio.set("description", "Article about wine");
			bio.set("mime_type", "text");
			bio.set("data", "Wine has elusive quality about it that makes it hard to for novice wine lovers to appreciate the true balance and complexity of the wine. Wine is not for everyone.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #3");
			bio.set("description", "Article about burbon");
			bio.set("mime_type", "text");
			bio.set("data", "So I go up to this bartender, and I tell him: give me one burbon, one scotch and one beer. Ha-ha-ha. I am so funny.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #4");
			bio.set("description", "Article about scotch");
			bio.set("mime_type", "text");
			bio.set("data", "Give me any scotch you got as long as it starts with Glen something rather");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #5");
			bio.set("description", "Article about vodka");
			bio.set("mime_type", "text");
			bio.set("data", "Comrade. Come taste our finest vodka made enterily out of potatoes and beets.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #6");
			bio.set("description", "Article about rum");
			bio.set("mime_type", "text");
			bio.set("data", "Arrr, matie. Pirate Jim will teach you how to drink rum, the finest stuff in the Carrebian. Yo ho ho.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #7");
			bio.set("description", "Article about water");
			bio.set("mime_type", "text");
			bio.set("data", "You never truly appreciate water until you are really thursty.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #8");
			bio.set("description", "Article about gin");
			bio.set("mime_type", "text");
			bio.set("data", "Best gin there is Bombay Gin. Retired British general started making it in india.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #9");
			bio.set("description", "Article about whiskey");
			bio.set("mime_type", "text");
			bio.set("data", "Black label or red label?");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #10");
			bio.set("description", "Article about taquila");
			bio.set("mime_type", "text");
			bio.set("data", "Uno 1800 Cuervo, perfavor.");

			bio = uow.createBio("content");
			bio.set("content_id", GUID.getRandomGuidAsStringForInsert());
			bio.set("name", "Article #11");
			bio.set("description", "Article about port");
			bio.set("mime_type", "text");
			bio.set("data", "Port was originally called porto and was first made in Cadiz, Spain by accident.");

			// One save for all eleven bios: a failure here stores none of them, since nothing was
			// saved earlier.
			uow.save();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 Returns a TestSuite containing the testAddContent test.

	 @return Test Returns the testAddContent test of KMSTestCase.
	 */
	public static Test suite()
	{
		// Only testAddContent is added, so running through suite() skips every other test method.
		// To run them in order, add them here in the sequence described for the shared names.
		TestSuite testSuite = new TestSuite();

		testSuite.addTest(new KMSTestCase("testAddContent"));

		return testSuite;
	}

	/**
	 Runs the JUnit text runner.

	 @see junit.textui.TestRunner
	 @param args Arguments passed on to the TestRunner.
	 */
	public static void main(String[] args)
	{
		// Arguments are handed unchanged to JUnit's text runner, which expects a test class name
		// (for example com.quaretec.shr.kms.testing.KMSTestCase) and then calls that class's
		// suite().
		TestRunner.main(args);
	}
}
