/*
 * Sends messages through the local EmailService from one configured mailbox account to another,
 * waits for the same message to arrive back, and checks that non-ASCII text in it survived the
 * trip. Each test builds a message Bio in a unit of work, fills the body from a file under
 * charsetmappings/, saves it, sends it by BioRef and, unless _manualCheck is set, fetches the
 * received copy by tracking number. Five tests turn a mapping file into character=hex lines with
 * generateCharsetTable and verify each received line against its own hex text with
 * checkCharsetTable. The half-width test instead reads a UTF-8 file and compares bracketed pairs
 * with checkConversion. setUp must find the service and both account addresses before a test body
 * runs.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.cti.util.SafeUnitOfWork;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EmailI18NTestCase extends ServerSideEpnyTestCase
{
    private EmailService         _emailService;
    /**
     * When true, each test only sends its message and skips the wait and every check, so the
     * result has to be inspected in the mailbox by hand.
     */
    boolean _manualCheck = false;
    /**
     * Address of ACCOUNT1, read in setUp; the tests use it as the recipient.
     */
    private String               _emailAddress1;
    /**
     * Address of ACCOUNT2, read in setUp; the tests use it as the sender.
     */
    private String               _emailAddress2;

    public final static String   ACCOUNT1  = "account1";
    public final static String   ACCOUNT2  = "account2";
    /**
     * Line separator written after each generated table line; checkCharsetTable and
     * checkConversion split on both of its characters.
     */
    public static final String   NEWLINE = "\r\n";

    /**
     * Relative prefix added to mapping file names before EmailTestUtil.getTestFilePath resolves
     * them.
     */
    public static final String   CHARSETMAPPINGDIR = "charsetmappings/";

    public EmailI18NTestCase(String pName)
    {
        super(pName);
    }

    public void setUp() throws Exception
    {
        super.setUp();

        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

        try
        {
            // A failed lookup ends setUp through fail, which throws, so the account lookups below
            // are not reached without a service.
            _emailService = (EmailService) mgr.getLocalService("EmailService");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("error finding the Email Service");
        }

        try
        {
            // A null address fails with the assertion's own message, because AssertionFailedError
            // is an Error and passes the catch below; an exception from the lookup, or a null map,
            // lands in that catch instead.
            HashMap accountProperties1 = _emailService.getMailboxAccount(ACCOUNT1);
            HashMap accountProperties2 = _emailService.getMailboxAccount(ACCOUNT2);
            _emailAddress1 = (String) accountProperties1.get( "emailaddress" );
            _emailAddress2 = (String) accountProperties2.get( "emailaddress" );
            assertTrue( "No recipient email address set up", _emailAddress1 != null );
            assertTrue( "No sender email address set up", _emailAddress2 != null );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("You need to set up an account with name " + ACCOUNT1);
        }
    }

    public void tearDown() throws Exception
    {
        super.tearDown();

        try
        {
            // Errors from cleanup are only printed, so they cannot replace the outcome of the test
            // that just ran.
            if( _emailService != null )
            {
                _emailService.cleanup();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips the jis0208 table as the body under locale ja, with msg both in the subject and
     * as the display name of each address.
     */
    public void testJIS()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String charsetMappingFile = CHARSETMAPPINGDIR + "jis0208.txt";
        String msg = "\u5fa1\u5143\u6c17\u3067\u3059\u304b";

        try
        {
            // The SafeUnitOfWork wrapper is kept so the finally block can clean it up; all Bio
            // work goes through the inner UnitOfWork.
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();

            String subject = "JIS " + msg;

            Bio messageBio = uow.createBio( "message" );
            messageBio.set( "message_id", new GUID() );
            messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
            messageBio.set( "subject", subject );

            // The generated table becomes the whole text body; its lines are what
            // checkCharsetTable verifies after receipt.
            String textBody = generateCharsetTable( EmailTestUtil.getTestFilePath(charsetMappingFile) );

            messageBio.set( "text_body", textBody );

            // InternetAddress with a personal name carries msg as the display name, so the address
            // strings built below also hold non-ASCII text.
            Address address1 = new InternetAddress( _emailAddress1, msg );
            Address address2 = new InternetAddress( _emailAddress2, msg );

            messageBio.set( "sender_address",
                    EmailUtil.createAddressString( address2,
                        100 ) ); // account2

            messageBio.set( "recipient_address",
                    EmailUtil.createAddressString( address1,
                        500 ) ); // account1

            messageBio.set( "locale_id", "ja" );

            messageBio.set( "date_entered", new GregorianCalendar() );
            messageBio.setLabel( "importance_lkp", "normal" );

            // Returns the number that waitForIncomingMessage later uses to find the received copy
            // of this message.
            String trackingNum = EmailTestUtil.applyTrackingNumber( messageBio );
            // The service is handed only the BioRef, so the fields are saved before sendMessage is
            // called.
            uow.save();

            _emailService.sendMessage( messageBio.getBioRef() );

            if(!_manualCheck)
            {

                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage( trackingNum );
                // messageBio now holds the received message, so the checks below read the incoming
                // copy, not the one that was sent.
                messageBio = uow.fetchBio( messageBioRef );

                String incomingSubject = (String)messageBio.get("subject");
                // The subject must come back exactly equal, including the non-ASCII part after the
                // "JIS " prefix.
                assertTrue ("The subject does not match", subject.equals(incomingSubject));

                String incomingTextBody = (String)messageBio.get("text_body");
                // Returns the first line whose character no longer matches its hex text, or null
                // when every line matches.
                String errorLine = checkCharsetTable(incomingTextBody);
                if (errorLine != null)
                {
                    fail ("Line does not match up " + errorLine);
                }
            }
        }
        catch (Throwable t)
        {
            // Catching Throwable also catches the AssertionFailedError from the checks above, so
            // such a failure is reported again through this fail with the original message inside
            // the text.
            t.printStackTrace();
            fail ("Error: " + t.toString());
        }
        finally
        {
            try
            {
                if (suow != null)
                {
                    // Cleanup runs whether the test passed or failed; its exceptions are swallowed
                    // so they cannot mask the result.
                    suow.cleanup();
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Same flow as testJIS, using the ksx1001 table and locale ko_KR.
     */
    public void testEUCKR()
    {
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String charsetMappingFile = CHARSETMAPPINGDIR + "ksx1001.txt";
        String msg = "\uc5b4\ub5bb\uac8c \ub108\ub294 \uc774\uc5b4\ub294\uac00";

        try
        {
            GUID guid = new GUID();

            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();

            Bio messageBio = uow.createBio( "message" );
            messageBio.set( "message_id", guid );
            messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
            String subject = "EUCKR " + msg;
            messageBio.set( "subject", subject );

            String textBody = generateCharsetTable( EmailTestUtil.getTestFilePath(charsetMappingFile) );
            messageBio.set( "text_body", textBody );
            // Plain address strings here, unlike testJIS, so only the subject and body carry
            // non-ASCII text.
            messageBio.set( "sender_address", _emailAddress2 );
            messageBio.set( "recipient_address", _emailAddress1 );

            messageBio.set( "date_entered", new GregorianCalendar() );
            messageBio.set( "locale_id", "ko_KR" );

            String trackingNum = EmailTestUtil.applyTrackingNumber( messageBio );
            uow.save();

            _emailService.sendMessage( messageBio.getBioRef() );

            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                String incomingSubject = (String)messageBio.get("subject");
                assertTrue( "The subject does not match", subject.equals(incomingSubject) );

                String incomingTextBody = (String)messageBio.get("text_body");
                String errorLine = checkCharsetTable(incomingTextBody);
                if (errorLine != null)
                {
                    fail( "Line does not match up " + errorLine );
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail( "Error: " + t.toString() );
        }
        finally
        {
            try
            {
                if (suow != null)
                {
                    suow.cleanup();
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Sends a body read as-is from a UTF-8 file under locale ja; after receipt the body is checked
     * line by line with checkConversion.
     */
    public void testHalfWidthKatakana()
    {
        String msg = "\u30a1\uff71\uff72\uff73";
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String conversionFile = CHARSETMAPPINGDIR + "half_width_katakana.u8";

        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();

            Bio messageBio = uow.createBio( "message" );
            messageBio.set( "message_id", new GUID() );
            messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
            String subject = "Half-Width Test " + msg;
            messageBio.set( "subject", subject );

            // The file is used unchanged as the body, and each of its lines holds a [before]
            // [after] pair for checkConversion.
            String textBody = readUTF8File( EmailTestUtil.getTestFilePath(conversionFile) );
            messageBio.set( "text_body", textBody );
            messageBio.set( "sender_address", _emailAddress2 );
            messageBio.set( "recipient_address", _emailAddress1 );

            messageBio.set( "locale_id", "ja" );

            messageBio.set( "date_entered", new GregorianCalendar() );

            String trackingNum = EmailTestUtil.applyTrackingNumber( messageBio );
            uow.save();

            _emailService.sendMessage( messageBio.getBioRef() );

            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                String incomingTextBody = (String)messageBio.get("text_body");
                String errorLine = checkConversion(incomingTextBody);
                if (errorLine != null)
                {
                    fail( "Unable to validate line " + errorLine );
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail( "Error: " + t.toString() );
        }
        finally
        {
            try
            {
                if (suow != null)
                {
                    suow.cleanup();
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Same flow as testEUCKR with the big5 table and locale zh_TW.
     */
    public void testBIG5()
    {
        String msg = "\u4f60\u597d\u99ac";
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String charsetMappingFile = CHARSETMAPPINGDIR + "big5.txt";

        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();

            Bio messageBio = uow.createBio( "message" );
            messageBio.set( "message_id", new GUID() );
            messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
            String subject = "BIG5 Test " + msg;
            messageBio.set( "subject", subject );

            String textBody = generateCharsetTable( EmailTestUtil.getTestFilePath(charsetMappingFile) );
            messageBio.set( "text_body", textBody );
            messageBio.set( "sender_address", _emailAddress2 );
            messageBio.set( "recipient_address", _emailAddress1 );
            messageBio.set( "locale_id", "zh_TW" );

            messageBio.set( "date_entered", new GregorianCalendar() );

            String trackingNum = EmailTestUtil.applyTrackingNumber( messageBio );
            uow.save();

            _emailService.sendMessage( messageBio.getBioRef() );

            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                String incomingSubject = (String)messageBio.get("subject");
                assertTrue( "The subject does not match", subject.equals(incomingSubject) );

                String incomingTextBody = (String)messageBio.get("text_body");
                String errorLine = checkCharsetTable(incomingTextBody);
                if (errorLine != null)
                {
                    fail( "Unable to validate line " + errorLine );
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail( "Error: " + t.toString() );
        }
        finally
        {
            try
            {
                if (suow != null)
                {
                    suow.cleanup();
                }
            }
            catch (Exception e) {}
        }
    }
    /**
     * Same flow as testEUCKR with the gb2312 table and locale zh_CN.
     */
    public void testGB2312()
    {
        String msg = "\u4f60\u597d\u5417";
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String charsetMappingFile = CHARSETMAPPINGDIR + "gb2312.txt";

        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();

            Bio messageBio = uow.createBio( "message" );
            messageBio.set( "message_id", new GUID() );
            messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
            String subject = "GB2312 Test " + msg;
            messageBio.set( "subject", subject );

            String textBody = generateCharsetTable( EmailTestUtil.getTestFilePath(charsetMappingFile) );
            messageBio.set( "text_body", textBody );
            messageBio.set( "sender_address", _emailAddress2 );
            messageBio.set( "recipient_address", _emailAddress1 );
            messageBio.set( "locale_id", "zh_CN" );

            messageBio.set( "date_entered", new GregorianCalendar() );

            String trackingNum = EmailTestUtil.applyTrackingNumber( messageBio );
            uow.save();

            _emailService.sendMessage( messageBio.getBioRef() );

            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                String incomingSubject = (String)messageBio.get("subject");
                assertTrue( "The subject does not match", subject.equals(incomingSubject) );

                String incomingTextBody = (String)messageBio.get("text_body");
                String errorLine = checkCharsetTable(incomingTextBody);
                if (errorLine != null)
                {
                    fail( "Unable to validate line " + errorLine );
                }
            }
        }
        catch ( Throwable t )
        {
            t.printStackTrace();
            fail( "Error: " + t.toString() );
        }
        finally
        {
            try
            {
                if (suow != null)
                {
                    suow.cleanup();
                }
            }
            catch (Exception e) {}
        }
    }
    /**
     * Same flow as testEUCKR with the 8859-1 table and locale es; msg is also printed to standard
     * output.
     */
    public void testISO8859_1()
    {
        String msg = "\u00BFC\u00f3mo es usted?";
        System.out.println(msg);
        UnitOfWork uow = null;
        SafeUnitOfWork suow = null;
        String charsetMappingFile = CHARSETMAPPINGDIR + "8859-1.txt";

        try
        {
            suow = EmailTestUtil.getUOW();
            uow = suow.getUnitOfWork();

            Bio messageBio = uow.createBio( "message" );
            messageBio.set( "message_id", new GUID() );
            messageBio.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
            String subject = "ISO-8859-1 Test " + msg;
            messageBio.set( "subject", subject );

            String textBody = generateCharsetTable( EmailTestUtil.getTestFilePath(charsetMappingFile) );
            messageBio.set( "text_body", textBody );
            messageBio.set( "sender_address", _emailAddress2 );
            messageBio.set( "recipient_address", _emailAddress1 );
            messageBio.set( "locale_id", "es" );

            messageBio.set( "date_entered", new GregorianCalendar() );

            String trackingNum = EmailTestUtil.applyTrackingNumber( messageBio );
            uow.save();

            _emailService.sendMessage( messageBio.getBioRef() );

            if (!_manualCheck)
            {
                BioRef messageBioRef = EmailTestUtil.waitForIncomingMessage(trackingNum);
                messageBio = uow.fetchBio(messageBioRef);

                String incomingSubject = (String)messageBio.get("subject");
                assertTrue( "The subject does not match", subject.equals(incomingSubject) );

                String incomingTextBody = (String)messageBio.get("text_body");
                String errorLine = checkCharsetTable(incomingTextBody);
                if (errorLine != null)
                {
                    fail( "Unable to validate line " + errorLine );
                }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            fail( "Error: " + t.toString() );
        }
        finally
        {
            try
            {
                if (suow != null)
                {
                    suow.cleanup();
                }
            }
            catch (Exception e) {}
        }
    }

    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        return suite;
    }

    /**
     * This checks that a particular charsettable (generated from a file
     * in generateCharsetTable) is correct.  Each line must contain the
     * following format:  <character>=<unicode hex>
     * a # char indicates a comment
     *
     * @param table The charsettable to parse
     * @return Any line that has a problem, else null if no error found
     */
    public static String checkCharsetTable( String table ) throws Exception
    {
        // With returnDelims true, each \r and \n comes back as its own token; those tokens hold no
        // '=' and fall to the check below, leaving one token per text line.
        StringTokenizer st = new StringTokenizer(table, "\r\n", true);
        while (st.hasMoreTokens())
        {
            String line = st.nextToken();
            int equalIndex = line.indexOf('=');
            // Skips lines with no '=' (-1) and lines where '=' is the first character (0), since
            // there is no character before it to test.
            if (equalIndex <= 0)
                continue;
            // Only the one char just before '=' is compared, matching generateCharsetTable, which
            // writes a single UTF-16 unit there.
            String expected = line.substring(equalIndex-1, equalIndex);
            String temp;
            byte[] bytes = new byte[2];
            // Exactly four characters after '=' are taken, so a trailing " #comment" is ignored;
            // fewer than four characters there throw StringIndexOutOfBoundsException out of this
            // method.
            String hexString = line.substring(equalIndex+1, equalIndex+5);
            if (hexString == null)
                continue;
            // Byte swap example: hex 3042 gives bytes[0] = 0x42 and bytes[1] = 0x30, which
            // UTF-16LE without a byte-order mark decodes to U+3042; byteValue keeps the low eight
            // bits, so A1 is stored as -95 with the same bits.
            temp = "0x" + hexString.charAt(2) + hexString.charAt(3);
            bytes[0] = Integer.decode(temp).byteValue();
            temp = "0x" + hexString.charAt(0) + hexString.charAt(1);
            bytes[1] = Integer.decode(temp).byteValue();
            temp = new String(bytes, "UnicodeLittleUnmarked");
            // The hex digits are ASCII and reach the receiver unchanged, so a mismatch means the
            // character before '=' was altered on the way.
            if (!(expected.equals(temp)))
            {
                // Found an error
                return line;
            }
        }

        return null;
    }

    /**
     * This parses a mapping file whose lines hold hex columns written
     * as x1234, optionally followed by a # comment, and returns a
     * charsetTable with one line per entry: the character of the last
     * column, '=', that column's hex value and the comment.
     *
     * @param inFileName The input file
     * @return charsetTable The tostring of charsetTable.
     */
    public static String generateCharsetTable(String inFileName)
        throws Exception
    {
        StringBuffer outputBuf = new StringBuffer(32768);
        String comment = null;
        String hexString;
        // Holds up to eight x-prefixed columns of the current line; a ninth throws
        // ArrayIndexOutOfBoundsException, which the outer catch reports with the line number and
        // rethrows.
        String[] hexColumns = new String[8];
        int numCols = 0;

        FileReader fileReader = null;
        boolean done = false;
        int tok;
        StreamTokenizer st = null;
        String temp;
        byte[] bytes;
        int unicodeCol = 0;
        try
        {
            fileReader = new FileReader(inFileName);
            st = new StreamTokenizer(fileReader);
            // Makes each source line end with a TT_EOL token, which is where the collected columns
            // are turned into one output line.
            st.eolIsSignificant(true);
            // The rest of a line after '#', up to a newline or another '#', comes back as one
            // token of type '#' with its text in sval.
            st.quoteChar('#');
            while (!done)
            {
                tok = st.nextToken();
                // StreamTokenizer parses digits as numbers by default, so 0x3042 arrives as the
                // number 0 followed by the word x3042; number tokens are ignored and only words
                // starting with 'x' become columns.
                if (tok == st.TT_WORD)
                {
                    String value = st.sval;
                    if (value != null)
                    {
                        if (value.length() > 0)
                        {
                            // Found the column value
                            if (value.charAt(0) == 'x')
                            {
                                hexColumns[numCols++] = value.substring(1, value.length());
                                continue;
                            }
                        }
                    }
                }
                else if (tok == st.TT_EOL || tok == st.TT_EOF)
                {
                    // Check for no columns, it might be a comment line
                    try
                    {
                        // EOF also flushes the pending line, so a last line without a trailing
                        // newline still produces output.
                        if (tok == st.TT_EOF)
                        {
                            done = true;
                        }
                        if (numCols > 0)
                        {
                            // Found a set of values
                            bytes = new byte[2];
                            // Only the last column on a line is used; earlier columns are
                            // collected but never read.
                            hexString = hexColumns[numCols-1]; /* Get the last column's value */
                            if (hexString == null)
                            {
                                numCols = 0;
                                // This continue still passes through the finally block, so numCols
                                // and comment are reset before the next line.
                                continue;
                            }

                            // Same byte swap as checkCharsetTable: x3042 becomes the single
                            // character U+3042; digits beyond the fourth are ignored, and fewer
                            // than four throw out of the method.
                            temp = "0x" + hexString.charAt(2) + hexString.charAt(3);
                            bytes[0] = Integer.decode(temp).byteValue();
                            temp = "0x" + hexString.charAt(0) + hexString.charAt(1);
                            bytes[1] = Integer.decode(temp).byteValue();
                            temp = new String(bytes, "UnicodeLittleUnmarked"); /* Unicode, little-endian */

                            // Set the values
                            outputBuf.append(temp + "=" + hexString);
                            // Example: the source line x1234 x3042 #note produces U+3042 followed
                            // by =3042 #note and NEWLINE; with no comment the " #" part is
                            // omitted.
                            if (comment != null)
                            {
                                outputBuf.append(" #" + comment);
                            }

                            outputBuf.append(NEWLINE);
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                    finally
                    {
                        // Runs for every EOL or EOF, including lines whose hex failed
                        // Integer.decode, which are dropped without output; resetting here keeps
                        // one line's columns and comment out of the next.
                        numCols = 0;
                        comment = null;
                    }
                }
                else if (tok == '#')
                {
                    // The comment is kept until the line's EOL; a comment-only line has no columns
                    // and produces no output.
                    comment = st.sval;
                }
            }
            return outputBuf.toString();
        }
        catch (Exception e)
        {
            // Reports the tokenizer's current line number to standard output before the exception
            // is rethrown to the caller.
            if (st != null)
                System.out.println("Error parsing line " + st.lineno());
            throw e;
        }
        finally
        {
            if (fileReader != null)
            {
                try
                {
                    // Close errors are ignored so they cannot replace the result or the exception
                    // already on its way out.
                    fileReader.close();
                }
                catch (IOException ioe)
                {}
            }
        }
    }

    /**
     * Reads the file into one byte array sized by available() and decodes it as UTF-8, so the text
     * does not depend on the platform default charset that FileReader uses.
     */
    public static String readUTF8File(String fileName)
        throws Exception
    {
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(fileName);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);

            String strIn = new String (bytes, "UTF-8");
            return strIn;
        }
        finally
        {
            if (fis != null)
            {
                // Closes the stream whether decoding succeeded or threw.
                fis.close();
            }
        }
    }

    /**
     * This checks that the before message mimeTokens and after mimeTokens match.
     * The format must be the following:
     * [before mimeTokens] [after mimeTokens]
     */
    public static String checkConversion(String data)
        throws Exception
    {
        String comment = null;
        int numCols = 0;
        FileReader fileReader = null;
        boolean done = false;

        // Delimiters are returned as tokens, as in checkCharsetTable; those \r and \n tokens
        // contain no brackets and are skipped below.
        StringTokenizer st = new StringTokenizer(data, "\r\n", true);
        while (st.hasMoreTokens())
        {
            String line = st.nextToken();
            int beforeBegin = line.indexOf('[');
            // Each search starts from the previous position, so the pair is the first [..] and the
            // next [..] after it.
            int beforeEnd = line.indexOf(']', beforeBegin);
            int afterBegin = line.indexOf('[', beforeEnd);
            int afterEnd = line.indexOf(']', afterBegin);
            // Lines missing either bracketed part are skipped rather than reported.
            if (beforeBegin == -1 || beforeEnd == -1 || afterBegin == -1 || afterEnd == -1)
                continue;
            // Example: "[abc] [abc]" passes, while "[abc] [abd]" makes the method return that
            // whole line.
            String before = line.substring(beforeBegin+1, beforeEnd);
            String after = line.substring(afterBegin+1, afterEnd);
            if (!before.equals(after))
            {
                return line;
            }
        }
        return null;
    }

}
