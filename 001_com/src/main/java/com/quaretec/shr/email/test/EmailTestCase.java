/*
 * JUnit tests that drive the local email service by building message records in a unit of work,
 * saving them, and passing their BioRef to the service for sending. setUp looks up the service
 * once per test, and tearDown calls its cleanup. Most tests open a unit of work through getUOW,
 * fill a "message" bio with addresses, subject and text and HTML bodies, save, send, and close the
 * unit of work in a finally block. Some tests vary locale_id and use non-ASCII text, while others
 * attach a file through linked content, message_content and content_data bios. suite() chooses
 * which tests run, and main only prints generated tracking numbers.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.TrackingNumber;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.activation.FileTypeMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailTestCase extends ServerSideEpnyTestCase {

	/**
	 * Assigned in setUp; stays null if the lookup threw, which tearDown guards against.
	 */
	private EmailService _emailService;
	
	/**
	 * A Windows absolute path read by testMessageBios and testSendingAttachment; if the file is
	 * absent, FileInputStream throws and those tests fail.
	 */
	public static final String _attachmentFile = "C:\\boot.ini";
	public static final String _emailAddress = "test.user@mail.example";
	/**
	 * How many messages testSendingAttachment builds and sends, each with its own attachment.
	 */
	public static final int _iterations = 1;
	
	public EmailTestCase(String name) {
		super(name);
	}

	
	public void setUp() throws Exception {
		super.setUp();
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		try{
			// Looked up by name from the local services and cast, so a service of another type
			// ends up in the catch block as well.
			_emailService = (EmailService) mgr.getLocalService("EmailService");
		}catch (Exception e){
			e.printStackTrace();
			// assertTrue(false) fails setUp at once, so no test method runs without a service.
			assertTrue("error finding the Email Service",false);
		}
	}

	public void tearDown() throws Exception {
		super.tearDown();
		try {
			// Exceptions from cleanup are printed rather than rethrown, so they do not replace the
			// test's own outcome.
			if (_emailService != null) _emailService.cleanup();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }	
	
	/**
	 * Opens a unit of work on the default data source with a dummy context.
	 *
	 * @return The unit of work, or null if it could not be created
	 */
	public UnitOfWork getUOW() {
		try {
			DMTestCase.DummyContext ctx =
					new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"});
			// The second argument is 0 here, while testMessageBios opens its first unit of work
			// with 6.
			UnitOfWork uow = new com.quaretec.shr.data.dm.UnitOfWorkImpl("SERENGETI_DEFAULT", 0 ,ctx);
			return uow;
		}
		catch (Exception e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
		// fail throws, so this return is reached only to satisfy the compiler.
		return null;
	}


	public void testSendingSimple() {
		UnitOfWork uow = null;
		try {
			uow = getUOW();

			Bio bio = uow.createBio("message");
			bio.set("message_id", new GUID());
			bio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			bio.set("subject", "SimpleTest");
			bio.set("text_body", "Hello");
			bio.set("html_body", "<HTML><BODY><B>Hello</B></HTML></BODY>");
			bio.set("sender_address", "test.user@mail.example"); 
			bio.set("recipient_address", "test.user@mail.example"); 
			// Saved before sending, because sendMessage receives only the BioRef and not the
			// in-memory bio.
			uow.save();
			_emailService.sendMessage(bio.getBioRef());
		System.out.println("Simple Message sent");
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			// Close errors are swallowed so they cannot mask an earlier failure reported by fail.
			try { if (uow != null) uow.close(); } catch (Exception eat) {}
		}
	}
	
	public void testSendingTextAPI() {
		UnitOfWork uow = null;
		try {

			// Uses the convenience call that needs no bio: the sender and recipient come first,
			// then three nulls, the subject and the body. uow stays null, so the finally block
			// does nothing.
			_emailService.sendTextMessage("test.user@mail.example", "test.user@mail.example",null,null,null,"Simple API Test","This is a simple Test\r\nLine2");

		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			try { if (uow != null) uow.close(); } catch (Exception eat) {}
		}
	}

	public void testSendingJIS() {
		String msg="你好馬" ;
		UnitOfWork uow = null;
		try {
			// The sample text is written with Java's "Unicode" charset (UTF-16 with a byte-order
			// mark) to a fixed Windows path; nothing here reads the file back.
			FileOutputStream os = new FileOutputStream("C:\\msg.ucs");
			os.write(msg.getBytes("Unicode"));
			os.close();
		
			uow = getUOW();

			Bio bio = uow.createBio("message");
			bio.set("message_id", new GUID());
			bio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			bio.set("subject", "JIS " + msg);
			bio.set("text_body", msg);
			bio.set("html_body", "<HTML><BODY><B>" + msg + "</B></HTML></BODY>");
			bio.set("sender_address", "test.user@mail.example"); 
			bio.set("recipient_address", "test.user@mail.example"); 
			bio.set("locale_id", "ja"); 
			uow.save();
			// Reads the body back after save. A mismatch is only printed, not asserted, so it does
			// not fail the test.
			String test = (String) bio.get("text_body");
			if(!test.equals(msg)){
				System.out.println("Does not match " + test);
			}
			_emailService.sendMessage(bio.getBioRef());
			System.out.println("JIS Message sent");
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			try { if (uow != null) uow.close(); } catch (Exception eat) {}
		}
	}

	public void testSendingEUCKR() {
		String msg="你好馬" ;
		UnitOfWork uow = null;
		try {
		
			GUID guid = new GUID();
			System.out.println("GUID = " + guid);
			// The tracking number is generated from the same GUID that later becomes message_id;
			// the validation result is printed, not asserted.
			String trackingNum = TrackingNumber.generateTrackingNumber(null,guid);
			System.out.println("Tracking num " + trackingNum);
			System.out.println("Track " + TrackingNumber.validateTrackingNumber(trackingNum));
			FileOutputStream os = new FileOutputStream("C:\\msg.ucs");
			os.write(msg.getBytes("Unicode"));
			os.close();
		
			uow = getUOW();

			Bio bio = uow.createBio("message");
			bio.set("message_id", guid);
			bio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			bio.set("subject", "EUCKR test " + msg);
			bio.set("text_body", msg);
			bio.set("html_body", "<HTML><BODY><B>" + msg + "</B></HTML></BODY>");
			bio.set("sender_address", "test.user@mail.example"); 
			bio.set("recipient_address", "test.user@mail.example"); 
			bio.set("locale_id", "ko_KR"); 
			// Called before save, so whatever it sets on the bio is stored along with the message.
			TrackingNumber.setTrackingNumber(bio,true,true,true);
			uow.save();
			String test = (String) bio.get("text_body");
			_emailService.sendMessage(bio.getBioRef());
			// The scan runs after sending, and its result is only printed.
			System.out.println("Scan " + TrackingNumber.scanForTrackingNumber(bio));
			System.out.println("EUCKR Message sent");
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			try { if (uow != null) uow.close(); } catch (Exception eat) {}
		}
	}
	
	public void testSendingHalfWidthKatakana() {
		String msg="Half Width \u30a1\uff71\uff72\uff73" ;
		UnitOfWork uow = null;
		try {
			uow = getUOW();
			Bio bio = uow.createBio("message");
			bio.set("message_id", new GUID());
			bio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			bio.set("subject", "Half-Width Test " + msg);
			bio.set("text_body", msg);
			bio.set("html_body", "<HTML><BODY><B>" + msg + "</B></HTML></BODY>");
			bio.set("sender_address", "test.user@mail.example"); 
			bio.set("recipient_address", "test.user@mail.example"); 
			bio.set("locale_id", "ja"); 
			uow.save();
			_emailService.sendMessage(bio.getBioRef());
			System.out.println("JIS Message sent");
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			try { if (uow != null) uow.close(); } catch (Exception eat) {}
		}
	}

	public void testMessageBios() {
		UnitOfWork uow = null;
		String filePath = _attachmentFile;
		try {

			// This unit of work only stores the attachment bytes; it is saved and closed before
			// getUOW opens a second one for the message.
			uow = new com.quaretec.shr.data.dm.UnitOfWorkImpl(
					"SERENGETI_DEFAULT", 6
					, new DMTestCase.DummyContext("dummy", new String[]
					{"dummy_role"}));

			File f = new File(filePath);
			long length = f.length();

			FileInputStream is = new FileInputStream(filePath);
			byte[] bdata = new byte[(int) length];
			is.read(bdata);
			is.close();
			// The same GUID is reused below as the content_id, which ties the content row to the
			// content_data row saved in the first unit of work.
			GUID contentID = new GUID();
			Bio content_dataBio = uow.createBio("content_data");
			content_dataBio.set("content_data_id", contentID);
			content_dataBio.set("data", bdata);

			uow.save();
			uow.close();
			uow = getUOW();

			Bio messageBio = uow.createBio("message");
			messageBio.set("message_id", new GUID());
			messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
			messageBio.set("subject", "MessageBio Test");
			messageBio.set("text_body", "MessageBio Test");
			messageBio.set("html_body", "<HTML><BODY><B>MessageBio Test</B></BODY></HTML>");
			messageBio.set("sender_address", "test.user@mail.example"); 
			messageBio.set("recipient_address", "test.user@mail.example"); 

			Bio contentBio = uow.createBio("content");
			contentBio.set("content_id", contentID);

			// content_name gets the content_id value that was just set, so both hold the same
			// GUID.
			contentBio.set("content_name", contentBio.get("content_id"));
			contentBio.set("file_name", f.getName());
			FileTypeMap fileTypeMap = FileTypeMap.getDefaultFileTypeMap();
			// The MIME type is chosen by the default FileTypeMap from the file name.
			String contentType = fileTypeMap.getContentType(f);
			contentBio.set("mime_type", contentType);
			contentBio.set("data_source", "SQLDS");
			contentBio.set("is_url_flag", new Boolean(false));
			Bio messageContentBio = uow.createBio("message_content");
			messageContentBio.set("message_content_id", new GUID());
			messageContentBio.set("message", messageBio);
			// The link bio refers to both the message and the content, so the next save stores all
			// three together.
			messageContentBio.set("content", contentBio);

			uow.save();
			uow.close();
			System.out.println("MessageBio Test saved");

			uow = getUOW();
			BioRef bioRef = messageBio.getBioRef();
			// The reference is taken from the bio saved in the closed unit of work and then
			// fetched through a new one, so the check reads stored data.
			messageBio = uow.fetchBio(bioRef);
			// The filter is built by putting the message_id inside quotes in the query string.
			BioCollection messageContentBios = uow.findByQuery(new Query
					("message_content"
					, "message_content.message_id = '" + messageBio.get("message_id") + "'"
					, null));
			// Every linked content must carry the attachment's file name; if the query returns
			// nothing, the loop asserts nothing.
			for (int i = 0; i < messageContentBios.size(); i++) {
				contentBio = (Bio) messageContentBios.elementAt(i).get("content");
				System.out.println("MessageBio Test Content : " + (String) contentBio.get("file_name"));
				assertTrue("Filename in content is not correct"
						, f.getName().equals((String) contentBio.get("file_name")));
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			try { if (uow != null) uow.close(); } catch (Exception eat) {}
		}
	}

	/**
	 * Attaches the given file to the message as content stored in the data source.
	 *
	 * @param uow
	 * @param messageBio
	 * @param filePath
	 */
	protected void addAttachment(UnitOfWork uow, Bio messageBio, String filePath) throws java.io.IOException, EpiException {
		File file = new File(filePath);
		String fileName = file.getName();
		boolean commit = false;
		
		Bio contentBio = uow.createBio("content");
		GUID contentID = new GUID();
		contentBio.set("content_id", contentID);
		// content_name reuses the content_id GUID, as testMessageBios does.
		contentBio.set("content_name", contentID);
		contentBio.set("file_name", file.getName());
		FileTypeMap fileTypeMap = FileTypeMap.getDefaultFileTypeMap();
		String contentType = fileTypeMap.getContentType(file);
		contentBio.set("mime_type", contentType);
		contentBio.set("is_url_flag", new Boolean(false));
		contentBio.set("file_name", fileName);
		contentBio.set("data_source", "SQLDS"); // content stored in this DS

		Bio messageContentBio = uow.createBio("message_content");
		messageContentBio.set("message_content_id", new GUID());
		messageContentBio.set("inline_disposition_flag", new Boolean(false));
		messageContentBio.set("message", messageBio); // reference to parent
		messageContentBio.set("content", contentBio); // reference to content
		
		// The buffer is sized from the file length and filled by a single read call.
		byte[] bdata = new byte[(int) file.length()];

		FileInputStream fs = new FileInputStream(file);
		fs.read(bdata);
		fs.close();

		Bio content_dataBio = uow.createBio("content_data");
		content_dataBio.set("content_data_id", new GUID());
		content_dataBio.set("data", bdata);

		// The content data is linked by reference instead of a shared id. Nothing is saved here:
		// the caller's save stores the content, message_content and content_data bios together
		// with the message.
		contentBio.set("content_data", content_dataBio);
		
	}

	public void testSendingAttachment() {
		UnitOfWork uow = null;
		String filePath = _attachmentFile ;
		int msgsToSend = _iterations;
		try {
			uow = getUOW();
			// Runs from 1 to _iterations inclusive; each pass saves and sends its own message
			// within the one unit of work.
			for (int i=1; i<=msgsToSend; i++) {
				Bio messageBio = uow.createBio("message");
				messageBio.set("message_id", new GUID());
				messageBio.set("outbound_flag", MessageBio.OUTBOUND_OUTGOING);
				messageBio.set("subject", "AttachmentTest #" + i);
				messageBio.set("text_body", "Attachment " + i);
				messageBio.set("html_body", "<HTML><BODY><B>Attachment " + i + "</B></BODY></HTML>");					
				messageBio.set("sender_address", _emailAddress); 
				messageBio.set("recipient_address", _emailAddress); 
				addAttachment(uow, messageBio, filePath);
				uow.save();
				BioRef msgBioRef = messageBio.getBioRef();
				_emailService.sendMessage(msgBioRef);
				System.out.println("Attachment Test Msg #" + i + " sent");
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}finally{
			try { if (uow != null) uow.close(); } catch (Exception eat) {}
		}
	}

	/**
	 * testSendingTextAPI and testSendingEUCKR are not added, so they run only when named directly.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTest(new EmailTestCase("testSendingSimple"));
		suite.addTest(new EmailTestCase("testMessageBios"));
		suite.addTest(new EmailTestCase("testSendingJIS"));
		suite.addTest(new EmailTestCase("testSendingAttachment"));
		suite.addTest(new EmailTestCase("testSendingHalfWidthKatakana"));
		return suite;
	}
	
	public static void main(String args[]){

		
		try{
			// Prints 250 GUIDs, each followed by the tracking number generated from it with "EPNY"
			// as the first argument; no service or unit of work is used.
			for(int i=0;i<250;i++){
				GUID guid = new GUID();
				System.out.println("GUID = " + guid);
				String trk = TrackingNumber.generateTrackingNumber("EPNY",guid);

				System.out.println(trk);
			}

     	}catch(Exception e){
     		e.printStackTrace();
     	}
	}
}
