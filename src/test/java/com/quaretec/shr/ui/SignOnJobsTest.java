package com.quaretec.shr.ui;

import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The web UI's sign-on on a server started as server/start.sh starts it, with the metadata of
 * server/db (the screens and login form of ui.sql, the SSO directory and its two users of
 * sso.sql): the login screen, a sign-on through it as a browser sends it, the pages of other
 * browsers and the blank and date picker pages, the system user's sign-on, and a page request
 * before the sign-on.
 */
public class SignOnJobsTest extends TestCase {

    /** The server runs in a JVM of its own, as from server/start.sh. */
    public void testSignOnJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final int PORT = 18160;
        static final String IE = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)";
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                }

                protected void tearDown() throws Exception {
                    server.stop();
                }
            };
        }

        /** Each test is a browser of its own: a session of its own. */
        protected void setUp() {
            CookieHandler.setDefault(new CookieManager());
        }

        static HttpURLConnection open(String url, String userAgent) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent", userAgent);
            con.setReadTimeout(60000);
            return con;
        }

        static String body(HttpURLConnection con) throws Exception {
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }

        /** The application's URL in an IE browser: the login screen, after its redirect. */
        static String loginScreen() throws Exception {
            HttpURLConnection con = open("http://localhost:" + PORT + "/example.ctrl", IE);
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            return body(con);
        }

        static String attribute(String html, String regex) {
            Matcher m = Pattern.compile(regex).matcher(html);
            assertTrue(regex + " in " + html, m.find());
            return m.group(1);
        }

        /**
         * Signs on through the login screen as the page does when its button is clicked: the
         * page's fields posted to its form's action, each field that names its bucket under its
         * request name I|slot|form|bucket|attribute (the form container's slot and number), and
         * loginTriggerClicked=1. Returns the page answered.
         */
        static String signOn(String user, String password) throws Exception {
            String html = loginScreen();
            String action = attribute(html, "<form name=\"epnyForm\" method=\"post\" action=\"([^\"]*)\"");
            String slot = attribute(html, "eSlot=\"([^\"]*)\"");
            String form = attribute(html, "eForm=\"([^\"]*)\"");
            StringBuffer post = new StringBuffer();
            Matcher m = Pattern.compile("<input type=\"([^\"]*)\" name=\"([^\"]*)\" value=\"([^\"]*)\""
                + "( Bucket=\"([^\"]*)\" BioAttributeName=\"([^\"]*)\")?").matcher(html);
            while (m.find()) {
                String type = m.group(1);
                String name = m.group(2).replaceAll("&#124;", "|");
                String value = m.group(3);
                if (m.group(5) != null) {
                    name = "I|" + slot + "|" + form + "|" + m.group(5) + "|" + m.group(6);
                }
                if ("submit".equals(type)) {
                    continue;
                } else if ("text".equals(type)) {
                    value = user;
                } else if ("password".equals(type)) {
                    value = password;
                } else if ("loginTriggerClicked".equals(name)) {
                    value = "1";
                }
                post.append(post.length() > 0 ? "&" : "").append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection con = open(action, IE);
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            out.write(post.toString().getBytes("UTF-8"));
            out.close();
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            return body(con);
        }

        /**
         * (a) An IE browser gets the login screen: its form with the user name and the password
         * of the focus bucket, the sign-on button and the screen's state.
         */
        public void testIEBrowserGetsTheLoginScreen() throws Exception {
            String html = loginScreen();
            assertTrue(html, html.indexOf("<title>Sign on</title>") > 0);
            assertTrue(html, html.indexOf("type=\"text\"") > 0 && html.indexOf("BioAttributeName=\"userName\"") > 0);
            assertTrue(html, html.indexOf("type=\"password\"") > 0 && html.indexOf("BioAttributeName=\"password\"") > 0);
            assertTrue(html, html.indexOf("name=\"loginTriggerClicked\"") > 0);
            assertTrue(html, html.indexOf("name=\"S|G|N\" value=\"Login Screen\"") > 0);
        }

        /**
         * (b) A user the directory does not know comes back to the login screen, with the code's
         * message for a sign-on the directory refuses (its text, as no text is stored for its key).
         */
        public void testUnknownUserComesBackToTheLoginScreen() throws Exception {
            String html = signOn("nobody", "secret");
            assertTrue(html, html.indexOf("name=\"S|G|N\" value=\"Login Screen\"") > 0);
            assertTrue(html, html.indexOf("Authenticated User does not exist in User Management System."
                + " Please contact your administrator.") > 0);
            assertTrue(html, html.indexOf("value=\"nobody\"") > 0);
        }

        /**
         * (c) The administrator passes the directory, holds a role of the application with the
         * LOGIN permission, and is refused by the user licence check (the licence stand-in
         * refuses): the login screen shows the licence message.
         */
        public void testAdministratorIsRefusedByTheLicenceCheck() throws Exception {
            String html = signOn("admin", "admin");
            assertTrue(html, html.indexOf("name=\"S|G|N\" value=\"Login Screen\"") > 0);
            assertTrue(html, html.indexOf("Failed to process the request as the user does not have a valid license.") > 0);
        }

        /**
         * (d) Another browser, here one that no device of the UI matches, is sent to the
         * browser-not-supported page, which is shown.
         */
        public void testOtherBrowserGetsTheBrowserNotSupportedPage() throws Exception {
            HttpURLConnection con = open("http://localhost:" + PORT + "/example.ctrl",
                "Opera/9.80 (Windows NT 6.1) Presto/2.12.388 Version/12.16");
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            assertTrue(con.getURL().toString(), con.getURL().toString().indexOf("FILE=browserNotSupported.jsp") > 0);
            String html = body(con);
            assertTrue(html, html.indexOf("<title>Browser not supported</title>") > 0);
        }

        /**
         * (e) The blank page and the date picker, which loads the locale's date cache from the
         * controller.
         */
        public void testBlankAndDatePickerPages() throws Exception {
            HttpURLConnection blank = open("http://localhost:" + PORT + "/example.ctrl?BLANK_REQUEST=true", IE);
            assertEquals(HttpURLConnection.HTTP_OK, blank.getResponseCode());
            String html = body(blank);
            assertTrue(html, html.indexOf("<body") > 0 && html.indexOf("</html>") > 0);

            HttpURLConnection picker = open("http://localhost:" + PORT + "/example.ctrl?DP_REQUEST=true", IE);
            assertEquals(HttpURLConnection.HTTP_OK, picker.getResponseCode());
            html = body(picker);
            String cache = attribute(html, "<script src=\"([^\"]*date_[^\"]*)\"></script>");
            assertTrue(html, html.indexOf("<table class=\"datePicker\">") > 0);
            HttpURLConnection dates = open(cache, IE);
            assertEquals(HttpURLConnection.HTTP_OK, dates.getResponseCode());
            assertTrue(body(dates).indexOf("gEpnyDateCache[\"months\"][0]=\"January\"") >= 0);
        }

        /**
         * (f) The system user signs on through the directory (a session of the long duration the
         * SSO settings give a system user); a wrong password is refused.
         */
        public void testSystemUserSignsOnThroughTheDirectory() throws Exception {
            String token = SSOManager.validateSystemUser("system", "system", false, false);
            assertEquals("system", SSOManager.getUserID(token));
            try {
                SSOManager.validateSystemUser("system", "wrong", false, false);
                fail();
            } catch (UserDoesNotExistException expected) {
            }
        }

        /**
         * (g) A page request of a browser that has not signed on is answered 403, without the
         * page.
         */
        public void testPageRequestBeforeSignOnGetsNoPage() throws Exception {
            HttpURLConnection con = open("http://localhost:" + PORT + "/example.ctrl?JSP_REQUEST=true&FILE=blank.jsp", IE);
            assertEquals(HttpURLConnection.HTTP_FORBIDDEN, con.getResponseCode());
            String html = con.getErrorStream() == null ? "" : body(con);
            assertTrue(html, html.indexOf("<body") < 0);
        }
    }
}
