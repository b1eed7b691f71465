/*
 * Runs a small POP3 server on a loopback socket in a daemon thread and drives an
 * EmailListenerInstance against it through connect, message list, per-message fetch and cleanup,
 * then checks the command lines the server logged. setUp clears the static UID sets of
 * EmailServiceBean and sets the static worker thread count to zero, so downloaded messages stay in
 * the listener's queue where the test can read them; tearDown puts the count back. The PASS reply
 * sits in a field so one test can make login fail.
 */
package com.quaretec.shr.email.emaillistener;

import com.quaretec.shr.email.emailservice.EmailServiceBean;
import com.quaretec.shr.email.error.EmailException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * The inbound e-mail listener polls a mailbox through the "pop3epny" store (found through
 * META-INF/javamail.providers) on a loopback POP3 server the test runs: a message seen for the first
 * time is left for the next cycle, then downloaded with its UID; a message whose UID is already
 * stored is deleted on the server; a locked mailbox makes the cycle wait, an unknown login type
 * fails.
 */
public class EmailListenerPop3Test extends TestCase
{
    /**
     * The second message has a line starting with a dot, so RETR has to byte-stuff it; the lengths
     * of both feed the STAT and LIST replies.
     */
    private static final String[] MESSAGES = {
        "Subject: first\r\n\r\nHello\r\n", "Subject: second\r\n\r\n.dotted line\r\n" };

    /**
     * Closing this socket in tearDown makes the blocked accept throw IOException, which ends the
     * server thread.
     */
    private ServerSocket _server;
    /**
     * Holds every line the listener sent over all connections in a test; it is synchronized
     * because the server thread appends while the test thread calls contains.
     */
    private final List _commands = Collections.synchronizedList(new ArrayList());
    /**
     * Replaced with an -ERR line to make the mailbox look locked.
     */
    private String _passReply = "+OK";

    protected void setUp() throws Exception
    {
        // Port 0 takes any free port; a backlog of 5 covers the connections a test opens one after
        // another.
        _server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Serves each accepted connection to the end on this one thread, so only one POP3 session
        // runs at a time.
        Thread t = new Thread() {
            public void run() {
                try {
                    while (true)
                        serve(_server.accept());
                }
                catch (IOException closed) {
                }
            }
        };
        // A daemon thread blocked in accept does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        // These sets are static and outlive a test, so they are cleared to keep an earlier run
        // from deciding whether uid-1 counts as new or delayed.
        EmailServiceBean._newMsgUIDSet.clear();
        EmailServiceBean._delayMsgUIDSet.clear();
        EmailListenerInstance._numWorkerThreads = 0; // the downloads stay in _msgQueue
    }

    protected void tearDown() throws Exception
    {
        _server.close();
        // Restores the static count that setUp set to zero, so other tests in the same JVM get
        // worker threads again.
        EmailListenerInstance._numWorkerThreads = 8;
    }

    /** A POP3 mailbox holding MESSAGES, UIDs uid-1, uid-2. */
    private void serve(Socket s) throws IOException
    {
        // ISO-8859-1 maps each byte to one char, so the character lengths of MESSAGES equal the
        // octet counts sent in STAT and LIST.
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
        out.write("+OK ready <1.2@localhost>\r\n");
        out.flush();
        // The flush in the loop's update part sends each reply before the next command is read.
        for (String line; (line = in.readLine()) != null; out.flush()) {
            _commands.add(line);
            String[] w = line.split(" ");
            // For "RETR 2" n is 2; with no numeric argument n is 0, which picks the multi-line
            // UIDL listing, while a LIST without a number falls through to -ERR.
            int n = w.length > 1 && w[1].matches("\\d+") ? Integer.parseInt(w[1]) : 0;
            String cmd = w[0].toUpperCase();
            // "UIDL 2" gets "+OK 2 uid-2"; RETR and TOP both send the whole message, with each
            // line starting "." doubled, so ".dotted line" goes out as "..dotted line", followed
            // by the closing "." line.
            if (cmd.equals("PASS"))
                out.write(_passReply + "\r\n");
            else if (cmd.equals("STAT"))
                out.write("+OK 2 " + (MESSAGES[0].length() + MESSAGES[1].length()) + "\r\n");
            else if (cmd.equals("LIST") && n > 0)
                out.write("+OK " + n + " " + MESSAGES[n - 1].length() + "\r\n");
            else if (cmd.equals("UIDL") && n > 0)
                out.write("+OK " + n + " uid-" + n + "\r\n");
            else if (cmd.equals("UIDL"))
                out.write("+OK\r\n1 uid-1\r\n2 uid-2\r\n.\r\n");
            else if (cmd.equals("RETR") || cmd.equals("TOP"))
                out.write("+OK\r\n" + MESSAGES[n - 1].replaceAll("(?m)^\\.", "..") + ".\r\n");
            else if (cmd.matches("USER|DELE|NOOP|RSET|QUIT"))
                out.write("+OK\r\n");
            else
                out.write("-ERR unknown command\r\n");
            // QUIT closes the socket and returns, so the accept loop can take the listener's next
            // connection.
            if (cmd.equals("QUIT")) {
                out.flush();
                s.close();
                return;
            }
        }
    }

    /** A listener set up as initConfigSettings sets it from the server and account config. */
    private EmailListenerInstance listener(String authenticationType) throws Exception
    {
        // The fields are set directly, bypassing server and account configuration.
        EmailListenerInstance listener = new EmailListenerInstance();
        listener._host = "127.0.0.1";
        listener._port = _server.getLocalPort();
        listener._provider = "pop3epny";
        listener._authenticationType = authenticationType;
        listener._userName = "joe";
        listener._password = "secret";
        listener._mailbox = "INBOX";
        listener._readTimeout = new Integer(10000);
        // _uidlist is private, so reflection puts in a mutable list holding the stored UID rather
        // than the immutable singleton.
        Field uids = EmailListenerInstance.class.getDeclaredField("_uidlist");
        uids.setAccessible(true);
        uids.set(listener, new ArrayList(Collections.singletonList("uid-2"))); // uid-2 is stored
        return listener;
    }

    public void testPollCycles() throws Exception
    {
        EmailListenerInstance listener = listener("basic");
        assertTrue(listener.connectToServer());
        assertTrue(listener.fetchMessageList());
        assertEquals(2, listener._messageCount);
        assertTrue(listener.getMessage(1));
        assertTrue(listener.getMessage(2));
        assertTrue(listener._msgQueue.isEmpty()); // uid-1 is new: not downloaded yet
        assertTrue(listener.cleanupConnection());
        assertTrue(_commands.contains("USER joe"));
        assertTrue(_commands.contains("PASS secret"));
        assertTrue(_commands.contains("DELE 2"));  // uid-2 was stored before
        assertFalse(_commands.contains("DELE 1"));
        assertFalse(_commands.contains("RETR 1"));

        assertTrue(listener.connectToServer());
        assertTrue(listener.fetchMessageList());
        assertTrue(listener.getMessage(1));
        // On the second cycle uid-1 is no longer first seen, so getMessage queues it with its UID
        // and the raw bytes exactly as the server sent them.
        EmailListenerInstance.MsgQueueItem item = (EmailListenerInstance.MsgQueueItem) listener._msgQueue.get(0);
        assertEquals("uid-1", item.uid);
        assertEquals(MESSAGES[0], new String(item.raw, "ISO-8859-1"));
        assertTrue(listener.cleanupConnection());
        assertFalse(EmailServiceBean._delayMsgUIDSet.contains("uid-1"));

        // uid-1 was downloaded but never stored (no worker ran): the next cycle must not delete it
        assertTrue(listener.connectToServer());
        assertTrue(listener.fetchMessageList());
        assertTrue(listener.getMessage(1));
        assertTrue(listener.cleanupConnection());
        // _commands holds the lines of all three cycles, so this proves no cycle sent DELE 1.
        assertFalse(_commands.contains("DELE 1"));
    }

    public void testLockedMailboxAndUnknownLogin() throws Exception
    {
        // A failed PASS makes connectToServer return false rather than throw.
        _passReply = "-ERR mailbox is locked by another session";
        assertFalse(listener("auto").connectToServer());
        _passReply = "+OK";
        try {
            // An unknown login type throws instead of returning false.
            listener("kerberos").connectToServer();
            fail();
        }
        catch (EmailException expected) {
            assertEquals("EXP_CANNOT_CONNECT_TO_EMAIL_SERVER", expected.getErrorName());
        }
    }
}
