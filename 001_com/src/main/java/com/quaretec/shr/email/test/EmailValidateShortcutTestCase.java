/*
 * A JUnit case that checks EmailService.validateShortCut against a small set of message templates.
 * setUp inserts eight templates whose bodies refer to other templates' shortcuts by the ##name##
 * form, building a reference graph with a resolvable chain, a cycle and a dangling reference. Each
 * test validates one body with both values of the boolean argument. tearDown removes the templates
 * by title pattern and releases the unit of work.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Test EmailService.validateShortCut 
 */
public class EmailValidateShortcutTestCase extends ServerSideEpnyTestCase {
	private EmailService _emailService = null;
	/**
	 * Parallel arrays: index i of each array describes the same template, so all four must keep
	 * the same length.
	 */
	private static String[] _refCode =
		{ "100000", "100001", "100002", "100003", "100004", "100005", "100006", "100007" };
	private static String[] _title =
		{ "utest0", "utest1", "utest2", "utest3", "utest4", "utest5", "utest6", "utest7" };
	/**
	 * References by index: utest1 names utest0, utest2 names utest20 (no such template), utest3,
	 * utest4 and utest5 form a cycle 3→4→5→3, and utest6→utest7→utest1→utest0 resolves.
	 */
	private static String[] _html =
		{
			"utest0",
			"<P>##utest0##</P>",
			"<P>##utest20##</P>",
			"<p>##utest4##</P>",
			"<P>##utest5##</P>",
			"<P>##utest3##</P>",
			"<P>##utest7##</P>",
			"<P>##utest1##</P>" };
	private static String[] _text =
		{
			"utest0",
			"##utest0##",
			"##utest20##",
			"##utest4##",
			"##utest5##",
			"##utest3##",
			"##utest7##",
			"##utest1##" };
	private static String _temp_status = "64350B880A03FFFF0024D25D3C5EBBB9";
	private static Calendar _date_expire = new GregorianCalendar(2050, 12, 31);
	private static String _locale = "en";
	private SafeUnitOfWork _suow = null;
	private UnitOfWork _uow = null;

	/**
	 * Ctor
	 */
	public EmailValidateShortcutTestCase(String name) {
		super(name);
	}
	/** 
	 * @see TestCase#setUp()
	 */
	public void setUp() throws Exception {
		// The superclass set-up runs first, before the service lookup and the inserts.
		super.setUp();
		//get EmailService reference
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		try {
			_emailService = (EmailService) mgr.getLocalService("EmailService");
		} catch (Exception e) {
			e.printStackTrace();
			fail("Email Service is not deployed");
		}
		try{
			//insert data to the db
			_suow = EmailTestUtil.getUOW();
			_uow = _suow.getUnitOfWork();
			// Each template uses its title as both shortcut and description, so body references
			// like ##utest4## name the title of another template.
			for (int i = 0; i < _refCode.length; i++) {
				GUID messageTempID = new GUID();
				Bio messageTempBio = _uow.createBio("message_template");
				messageTempBio.set("message_template_id", messageTempID);
				messageTempBio.set("template_status_lkp", _temp_status);
				messageTempBio.set("date_expiration", _date_expire);
				messageTempBio.set("locale_id", _locale);
				messageTempBio.set("text_body", _text[i]);
				messageTempBio.set("html_body", _html[i]);
				messageTempBio.set("description", _title[i]);
				messageTempBio.set("title", _title[i]);
				messageTempBio.set("shortcut", _title[i]);
				messageTempBio.set("reference_code", _refCode[i]);
			}
			// A single save commits all eight new templates together.
			_uow.save();
		} catch (Exception e) {
			e.printStackTrace();
			fail("Error in initialization of data");		
		}
	}
	/** 
	 * @see TestCase#tearDown()
	 */
	public void tearDown() throws Exception {
		super.tearDown();
		//clean up
		try {
			if (_emailService != null)
				_emailService.cleanup();
			//delete data
			Query q = new Query("message_template", "message_template.title ~= 'utest%'", "" );
			BioCollection bc = _uow.findByQuery(q);
			for (int i = 0; i < bc.size(); i++) {
				bc.elementAt(i).delete(2);
			}
			// The _uow opened in setUp is used here, so setUp must have succeeded in opening it.
			_uow.save();
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			try {
				if ( _suow != null)
					_suow.cleanup();
			} catch (Exception e){	
			}
		}
	}
	/**
	 * calls validateShortCut for normal case and checks if passed.
	 */
	public void testNormalValidation() {
		boolean result = false;
		boolean ret = false;
		try {
			// ##utest6## resolves through utest7 and utest1 to the plain utest0 body, so both
			// calls are expected to return true.
			ret = _emailService.validateShortCut("abc", "##utest6##", true);
			result = ret;
		} catch (ResolveShortcutException rse) {
			rse.printStackTrace();
		}
		
		try {
			ret = _emailService.validateShortCut("abc", "##utest6##", false);
			result = ret && result;
		} catch (ResolveShortcutException rse) {
			rse.printStackTrace();
		}
		
		assertTrue(result);
	}
	/**
	 * calls validateShortCut which validates for circular path in message references
	 */
	public void testCircularValidation() {
		boolean result = false;
		boolean ret = false;
		try {
			// Validating utest5 with a body naming utest3 follows 3→4→5 back to itself; either a
			// true result or an exception whose message reports a circular path counts as a pass.
			ret = _emailService.validateShortCut("utest5", "##utest3##", true);
			result = ret;
		} catch (ResolveShortcutException rse) {
			String msg = rse.getMessage();
			if (msg.indexOf("This is a circular path. The path is:") >= 0)
				result = true;
		}
		
		try {
			ret = _emailService.validateShortCut("utest5", "##utest3##", false);
			result = ret && result;
		} catch (ResolveShortcutException rse) {
			// Any exception here replaces the earlier result outright: true only for the
			// circular-path message, false otherwise.
			String msg = rse.getMessage();
			if (msg.indexOf("This is a circular path. The path is:") >= 0)
				result = true;
			else
				result = false;
		}
		
		assertTrue(result);		
	}
	
	/**
	 * calls validateShortCut with unresolved reference shortcut.
	 */
	public void testUnresolvedValidation() {
		boolean result = false;
		boolean ret = false;
		try {
			// utest2 refers to utest20, which no template defines; a true result or a "was
			// unresolved" exception counts as a pass.
			ret = _emailService.validateShortCut("abc", "##utest2##", true);
			result = ret;
		} catch (ResolveShortcutException rse) {
			String msg = rse.getMessage();
			if(msg.indexOf("was unresolved")>=0)
				result = true;
		}
		
		try {
			ret = _emailService.validateShortCut("abc", "##utest2##", false);
			result = ret && result;
		} catch (ResolveShortcutException rse) {
			String msg = rse.getMessage();
			if(msg.indexOf("was unresolved")>=0)
				result = true;
			else
				result = false;
		}
		
		assertTrue(result);		
	}	

}
