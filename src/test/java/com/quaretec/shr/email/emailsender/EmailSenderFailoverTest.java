/*
 * Runs a minimal SMTP responder on loopback in a daemon thread, sending 220 on connect, 221 to
 * QUIT and 250 to any other line, and keeps a port that was opened and closed again so connects to
 * it are refused. Each test builds an EmailSenderBean by filling its session and server list
 * directly, calls connectToServer and checks the index of the connected server and the numAttempts
 * of each server entry.
 */
package com.quaretec.shr.email.emailsender;

import com.quaretec.shr.email.error.EmailConfigException;
import com.quaretec.shr.email.error.EmailException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Session;
import javax.mail.Transport;

import junit.framework.TestCase;

/**
 * The e-mail sender picks the outgoing SMTP server with the fewest failed connect attempts: with
 * the first configured server down it connects to a loopback SMTP server the test runs; with every
 * server down it gives up after three attempts each; an unknown provider is a configuration error.
 */
public class EmailSenderFailoverTest extends TestCase
{
    private ServerSocket _smtp;
    /**
     * Nothing listens on this port after setUp closes it, so connects there are refused at once.
     */
    private int _closedPort;

    protected void setUp() throws Exception
    {
        // The socket only serves to get a free port number and is closed right after.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        _closedPort = closed.getLocalPort();
        closed.close();
        _smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread() {
            public void run() {
                try {
                    // Serves one client at a time; commands are not checked, so greetings and
                    // envelope commands all get 250.
                    while (true) {
                        Socket s = _smtp.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        OutputStream out = s.getOutputStream();
                        out.write("220 localhost ESMTP\r\n".getBytes());
                        for (String line; (line = in.readLine()) != null; ) {
                            // QUIT gets 221 and ends the session; any other line gets 250.
                            boolean quit = line.toUpperCase().startsWith("QUIT");
                            out.write((quit ? "221 bye\r\n" : "250 ok\r\n").getBytes());
                            if (quit)
                                break;
                        }
                        s.close();
                    }
                }
                catch (IOException closedDown) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    protected void tearDown() throws Exception
    {
        _smtp.close();
    }

    private EmailSenderBean sender(int[] ports, String provider)
    {
        EmailSenderBean sender = new EmailSenderBean();
        // The Properties are empty, so host and port come only from each OutgoingServerConfig.
        sender._session = Session.getInstance(new Properties());
        sender._outgoingServerConfigList = new Vector();
        for (int i = 0; i < ports.length; i++) {
            // OutgoingServerConfig is an inner class, so each entry is created on this sender
            // instance.
            EmailSenderBean.OutgoingServerConfig server = sender.new OutgoingServerConfig();
            server.host = "127.0.0.1";
            server.port = ports[i];
            server.provider = provider;
            server.connectInterval = 0;
            sender._outgoingServerConfigList.addElement(server);
        }
        return sender;
    }

    public void testConnectsToTheServerThatIsUp() throws Exception
    {
        EmailSenderBean sender = sender(new int[] { _closedPort, _smtp.getLocalPort() }, "smtp");
        Transport transport = sender.connectToServer();
        assertTrue(transport.isConnected());
        // Index 1 is the second entry, the live responder; the first entry made one refused
        // attempt.
        assertEquals(1, sender._connectedOutgoingServer);
        assertEquals(1, ((EmailSenderBean.OutgoingServerConfig) sender._outgoingServerConfigList.get(0)).numAttempts);
        transport.close();
    }

    public void testAllServersDownAndUnknownProvider() throws Exception
    {
        EmailSenderBean sender = sender(new int[] { _closedPort, _closedPort }, "smtp");
        try {
            sender.connectToServer();
            fail();
        }
        catch (EmailException expected) {
            assertEquals("EXP_ALL_OUTGOING_SERVERS_DOWN", expected.getErrorName());
            assertEquals(-1, sender._connectedOutgoingServer);
            // With both ports refused, the second entry has made three attempts when the exception
            // comes.
            assertEquals(3, ((EmailSenderBean.OutgoingServerConfig) sender._outgoingServerConfigList.get(1)).numAttempts);
        }
        try {
            // The port is the live responder, so the failure comes from the provider name alone.
            sender(new int[] { _smtp.getLocalPort() }, "x400").connectToServer();
            fail();
        }
        catch (EmailConfigException expected) {
            assertEquals("EXP_NO_SUCH_PROVIDER_SENDER", expected.getErrorName());
        }
    }
}
