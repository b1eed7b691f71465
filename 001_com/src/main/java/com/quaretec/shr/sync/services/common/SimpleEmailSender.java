/*
 * Sends plain-text email through the connection logic inherited from EmailSenderBean. The
 * constructor initialises the base with a fixed ID parameter, reads its configuration and creates
 * a session with empty properties. sendSimpleMessage then connects, builds a MimeMessage addressed
 * to every entry of the list, and sends it either to those recipients or only to the configured
 * redirect address. Failures are logged and reported as a false result rather than thrown.
 */
package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.email.emailsender.EmailSenderBean;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SimpleEmailSender extends EmailSenderBean
{
    private static ILoggerCategory _log =
            LoggerFactory.getInstance(SimpleEmailSender.class);

    /**
     * init must run before readConfiguration so the base has its parameters; the session created
     * here has no authenticator.
     */
    public SimpleEmailSender() throws EmailException
    {
        HashMap params = new HashMap();
        params.put("ID", "DUMMY");

        this.init(params);
        readConfiguration();
        _session = Session.getInstance(new Properties(), null);
    }

    /**
     * Returns true only when the message was handed to the transport; a null list returns false
     * before any connection is opened.
     */
    public boolean sendSimpleMessage(String subject, String message, List toAddresses) throws EmailException
    {
        Transport transport = null;
        try
        {
            if (toAddresses == null)
            {
                return false;
            }
            transport = connectToServer();
            MimeMessage msg = new MimeMessage(Session.getInstance(new Properties(), (Authenticator) null));
            InternetAddress[] addr = new InternetAddress[toAddresses.size()];
            for (int i = 0; i < toAddresses.size(); i++)
            {
                // Each list entry must be a String; a ClassCastException or an address parse error
                // falls into the catch below and yields false.
                addr[i] = new InternetAddress((String) toAddresses.get(i));
            }
            msg.setRecipients(Message.RecipientType.TO, addr);
            msg.setSubject(subject);
            msg.setText(message);
            GregorianCalendar gc = new GregorianCalendar();
            msg.setSentDate(gc.getTime());
            // With a redirect address set, the TO header still lists the original recipients, but
            // delivery goes only to the redirect address.
            if (_redirectAddress == null)
            {
                transport.sendMessage(msg, msg.getAllRecipients());
            } else
            {
                InternetAddress redirectAddress = new InternetAddress(_redirectAddress);
                transport.sendMessage(msg, new Address[]
                        {
                                redirectAddress
                        });
            }
            return true;

        } catch (Exception e)
        {
            // The warning omits the cause; the underlying exception is logged only at debug level.
            _log.warn(new EmailException("EXP_MESSAGING_EXCEPTION_SENDING_MESSAGE", "Messaging exception when sending message", null));
            _log.debug(new EmailException("EXP_MESSAGING_EXCEPTION_SENDING_MESSAGE_1", "Messaging exception when sending message", null, e));
        } finally
        {
            // The transport is closed on every path once connected, and an error while closing is
            // logged without changing the result.
            if (transport != null)
            {
                try
                {
                    transport.close();
                } catch (Exception ex)
                {
                    _log.debug(new EmailException("EXP_MESSAGING_EXCEPTION_SENDING_MESSAGE_1", "Messaging exception when closing connection", null, ex));
                }
            }
        }
        return false;
    }
}
