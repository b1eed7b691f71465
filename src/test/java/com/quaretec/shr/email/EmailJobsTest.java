package com.quaretec.shr.email;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.util.GregorianCalendar;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The e-mail service's jobs on stored messages, in the server's setting (server/shared,
 * application "example"), with the service, bio types and settings of
 * src/test/resources/serverservices/email-fixture.sql (message server svc2smtp, mailbox account svc2box),
 * which the jobs load and remove again: the reply and forward of a received message, the merge of
 * a message from a template with its context bios, and the decoding of a stored message again in
 * another charset.
 */
public class EmailJobsTest extends TestCase {

    /** The jobs run in a JVM of their own, started as the server is (per-JVM singletons). */
    public void testEmailJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** One test a job (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    Fixtures.run(APP, "serverservices/email-fixture-remove.sql");
                    Fixtures.run(APP, "serverservices/email-fixture.sql");
                    EpnyStartup.startup();
                    EpnyServiceManagerServer.getInstance().setSuperUserContext();
                }

                protected void tearDown() throws Exception {
                    Fixtures.run(APP, "serverservices/email-fixture-remove.sql");
                }
            };
        }

        static EmailService email() throws Exception {
            return (EmailService) EpnyServiceManagerServer.getInstance().getLocalService("EmailService");
        }

        static UnitOfWork uow() throws Exception {
            return BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork();
        }

        /** A message received on the mailbox svc2box, saved. */
        static Bio received(UnitOfWork uow, String replyTo) throws Exception {
            Bio message = uow.createBio("message");
            message.set("message_id", new GUID());
            message.set("outbound_flag", MessageBio.OUTBOUND_INCOMING);
            message.set("mailbox_name", "svc2box");
            message.set("sender_address", "Customer <customer@example.com>");
            message.set("reply_to_address", replyTo);
            message.set("recipient_address", "svc2box@localhost, sales@example.com");
            message.set("recipient_cc_address", "boss@example.com");
            message.set("subject", "The offer");
            message.set("text_body", "A question about the offer.");
            message.set("charset_id", "UTF-8");
            message.set("locale_id", "en");
            message.set("importance_lkp", EmailUtil.getLookupIDFromValue("message", "importance_lkp", "high"));
            message.set("date_entered", new GregorianCalendar());
            uow.save();
            return message;
        }

        /**
         * A reply to all goes to the Reply-To address and the original recipients, copies the
         * original's Cc, and is sent from the mailbox account's address; a reply to the sender
         * alone goes to the From address when the Reply-To is not an address. A forward keeps the
         * importance and has no recipients. Each is a draft whose text quotes the original.
         */
        public void testReplyAndForwardOfAReceivedMessage() throws Exception {
            UnitOfWork uow = uow();
            EmailService email = email();
            String draft = EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "draft");

            Bio original = received(uow, "orders@example.com");
            Bio all = email.createReplyMessage(uow, original, true);
            String to = (String) all.get("recipient_address");
            assertTrue(to, to.startsWith("orders@example.com"));
            assertTrue(to, to.indexOf("svc2box@localhost") > 0 && to.indexOf("sales@example.com") > 0);
            assertEquals("boss@example.com", all.get("recipient_cc_address"));
            assertEquals("svc2box@localhost", all.get("sender_address"));
            assertEquals("Re: The offer", all.get("subject"));
            assertEquals(draft, all.get("process_state_lkp"));
            assertEquals(MessageBio.OUTBOUND_OUTGOING, all.get("outbound_flag"));
            String quoted = (String) all.get("text_body");
            assertTrue(quoted, quoted.indexOf("> ---- Original Message ----") >= 0);
            assertTrue(quoted, quoted.indexOf("> A question about the offer.") >= 0);

            Bio sender = email.createReplyMessage(uow, received(uow, "no address"), false);
            assertEquals("Customer <customer@example.com>", sender.get("recipient_address"));

            Bio forward = email.createForwardMessage(uow, original);
            assertEquals("Fwd: The offer", forward.get("subject"));
            assertEquals("svc2box@localhost", forward.get("sender_address"));
            assertEquals(original.get("importance_lkp"), forward.get("importance_lkp"));
            assertTrue(((String) forward.get("html_body")).startsWith("<HTML><HEAD>"));
            uow.save();
            UnitOfWork saved = uow();
            assertEquals("Re: The offer", saved.fetchBio(all.getBioRef()).get("subject"));
            assertNull(saved.fetchBio(sender.getBioRef()).get("recipient_cc_address"));
            assertNull(saved.fetchBio(forward.getBioRef()).get("recipient_address"));
        }

        /**
         * The fields of a message from a template are merged with the context bios: a %%type.attribute%%
         * token takes the value of that attribute of the context bio of that type; a token that
         * names no attribute of it is refused when unresolved tokens are errors.
         */
        public void testTemplateMessageMergedWithItsContext() throws Exception {
            UnitOfWork uow = uow();
            EmailService email = email();
            Bio original = received(uow, null);
            Bio message = uow.createBio("message");
            message.set("message_id", new GUID());
            message.set("recipient_address", "%%message.sender_address%%");
            message.set("subject", "About %%message.subject%%");
            message.set("text_body", "We read your message (%%message.text_body%%) and will answer soon.");
            Bio merged = email.resolveShortCut(message, new BioRef[] { original.getBioRef() }, true);
            assertEquals("Customer <customer@example.com>", merged.get("recipient_address"));
            assertEquals("About The offer", merged.get("subject"));
            assertEquals("We read your message (A question about the offer.) and will answer soon.", merged.get("text_body"));

            Bio wrong = uow.createBio("message");
            wrong.set("message_id", new GUID());
            wrong.set("subject", "About %%message.no_such_field%%");
            try {
                email.resolveShortCut(wrong, new BioRef[] { original.getBioRef() }, true);
                fail();
            } catch (ResolveShortcutException e) {
                assertEquals("EXP_BIO_NOT_RESOLVED", e.getErrorName());
            }
        }

        /**
         * A stored message whose headers and text were declared in the wrong charset is decoded
         * again in the given one: the encoded subject, the sender and the text body come out
         * right, and the message takes the charset. A part without a file name, such as an inline
         * image, is no obstacle.
         */
        public void testStoredMessageReprocessedInAnotherCharset() throws Exception {
            UnitOfWork uow = uow();
            Bio message = uow.createBio("message");
            message.set("message_id", new GUID());
            message.set("outbound_flag", MessageBio.OUTBOUND_INCOMING);
            message.set("raw_message", ("From: =?US-ASCII?Q?Ren=E9?= <rene@example.com>\r\nTo: svc2box@localhost\r\n"
                + "Subject: =?US-ASCII?Q?Caf=E9_cr=E8me?=\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: text/plain; charset=US-ASCII\r\nContent-Transfer-Encoding: 8bit\r\n\r\n"
                + "Un caf\u00e9, s'il vous pla\u00eet.\r\n").getBytes("ISO-8859-1"));
            uow.save();

            Bio done = email().reProcessMessage(message, "ISO-8859-1");
            assertSame(message, done);
            assertEquals("ISO-8859-1", message.get("charset_id"));
            assertEquals("Caf\u00e9 cr\u00e8me", message.get("subject"));
            assertEquals("\"Ren\u00e9\" <rene@example.com>", message.get("sender_address"));
            assertEquals("svc2box@localhost", message.get("recipient_address"));
            assertEquals("Un caf\u00e9, s'il vous pla\u00eet.", ((String) message.get("text_body")).trim());

            Bio withImage = uow.createBio("message");
            withImage.set("message_id", new GUID());
            withImage.set("outbound_flag", MessageBio.OUTBOUND_INCOMING);
            withImage.set("raw_message", ("From: rene@example.com\r\nSubject: Photo\r\nMIME-Version: 1.0\r\n"
                + "Content-Type: multipart/related; boundary=b\r\n\r\n--b\r\nContent-Type: text/plain; charset=US-ASCII\r\n\r\n"
                + "See the photo.\r\n--b\r\nContent-Type: image/png\r\nContent-ID: <p1>\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                + "iVBORw0KGgo=\r\n--b--\r\n").getBytes("ISO-8859-1"));
            uow.save();
            assertSame(withImage, email().reProcessMessage(withImage, "ISO-8859-1")); // its image part has no file name
            assertEquals("See the photo.", ((String) withImage.get("text_body")).trim());

            Bio noRaw = uow.createBio("message");
            noRaw.set("message_id", new GUID());
            uow.save();
            assertNull(email().reProcessMessage(uow().fetchBio(noRaw.getBioRef()), "ISO-8859-1"));
        }
    }
}
