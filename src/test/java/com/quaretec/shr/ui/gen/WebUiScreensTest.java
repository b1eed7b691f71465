package com.quaretec.shr.ui.gen;

import com.quaretec.shr.alerts.extensions.action.PopupNotificationAction;
import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.slm.CRBServerLicenseHelper;
import com.quaretec.shr.slm.LicenseImpl;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.ui.controller.ControllerServlet;
import com.quaretec.shr.ui.controller.field.RequestFields;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyInProcStateImpl;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web UI behind the sign-on, through HTTP on a server started as the README says, with the
 * form pages JSPGen writes (into a copy of the web folder). The licence stand-in refuses every
 * sign-on, so the test begins behind the licence check: the seeded user signs on through the
 * directory, and the test's own controller gives each request's signed-on user the licence a
 * granted user licence leaves in the session's UserBean (CRBUserLicenseHelper.getNewLicense:
 * userBean.setLicense). Nothing of the program grants it.
 */
public class WebUiScreensTest extends TestCase {

    static final File WEB = new File("target/webui/screens-web");

    /** The web folder with the form pages, then the server in a JVM of its own. */
    public void testScreensBehindTheSignOnRunInTheirOwnJvm() throws Exception {
        WebContentJobsTest.delete(WEB);
        ProgramJvm.copyShared("target/webui/screens-shared");
        File web = new File("target/webui/screens-shared/web");
        assertTrue(web.renameTo(WEB));
        WebUiJobsTest.jspGen(WEB);
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dweb.root=" + WEB.getAbsolutePath() });
    }

    /**
     * The user's lookup categories (rows of lookup_category, of the application's module, as the
     * lookup screens add them): added (true) or removed.
     */
    static final String[][] CATEGORIES = { { "0E17000000000000000000000000C001", "Colors" },
        { "0E17000000000000000000000000C002", "Sizes" }, { "0E17000000000000000000000000C003", "Fabrics" },
        { "0E17000000000000000000000000C004", "Seasons" }, { "0E17000000000000000000000000C005", "Regions" },
        { "0E17000000000000000000000000C006", "Channels" }, { "0E17000000000000000000000000C007", "Carriers" } };

    static void addCategories(boolean add) throws Exception {
        Connection con = DBFactory.getInstance().getConnectionForApplication("example");
        try {
            con.createStatement().executeUpdate("DELETE FROM lookup_category WHERE lookup_category_id LIKE '0E17000000000000000000000000C%'");
            PreparedStatement ps = con.prepareStatement(
                "INSERT INTO lookup_category (lookup_category_id, lookup_category_name, app_module_id, data_source_id) VALUES (?, ?, ?, ?)");
            for (int i = 0; add && i < CATEGORIES.length; i++) {
                ps.setString(1, CATEGORIES[i][0]);
                ps.setString(2, CATEGORIES[i][1]);
                ps.setString(3, "0E0000000000000000000000000000A1");
                ps.setString(4, "0E0000000000000000000000000000E2");
                ps.executeUpdate();
            }
        } finally {
            con.close();
        }
    }

    /**
     * The controller of the test: the program's controller, whose states give the signed-on user
     * of a request the licence a granted user licence leaves (the test's own call).
     */
    public static class LicensedController extends ControllerServlet {
        protected EpnyControllerState createEpnyState(HttpServletRequest request, HttpServletResponse response,
                                                      Device clientDevice) throws IOException {
            EpnyControllerState configured = super.createEpnyState(request, response, clientDevice);
            LicensedState state = new LicensedState();
            state.setIncrementalChangesEnabled(String.valueOf(configured.isIncrementalChangesEnabled()));
            state.setIFrameEnabled(String.valueOf(configured.isIFrameEnabled()));
            state.setStateServerClass(configured.getStateServerClass());
            if (clientDevice != null) {
                state.setDevice(clientDevice);
            }
            return state;
        }
    }

    /** A session state whose signed-on user holds the application's user licence. */
    public static class LicensedState extends EpnyInProcStateImpl {
        public UserBean getUserBean() {
            UserBean user = super.getUserBean();
            if (user != null && isLoggedIn() && getRequest() != null) {
                // the product of the request, as CRBUserLicenseHelper.getExistingLicense finds it
                String product = RequestFields.getAppUrlKeyFromRequest(getRequest());
                CRBServerLicenseHelper helper = CRBServerLicenseHelper.getInstance();
                Long productId = helper.getProductIdByContextId(helper.getProductCtxByProductName(product));
                // The licence under the request's product, where getExistingLicense looks for it
                // (the product has no registry id here: -1, which setLicense would not keep).
                user.getLicenseMap().put(productId, new LicenseImpl("test-licence", new GregorianCalendar(), 30,
                    user.getName(), 86400, productId.longValue(), product, null, null));
            }
            return user;
        }
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final int PORT = 18170;
        /** The start screen's slots (their runtime ids, as the page names them). */
        static final String MENU_SLOT = "0E170000000000000000000000000553:0";
        static final String CONTENT_SLOT = "0E170000000000000000000000000554:0";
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
                    ServletHolder controller = ((ServletContextHandler) server.getHandler()).getServletHandler()
                        .getServlet("servlet");
                    controller.stop();
                    controller.setServlet(new LicensedController());
                    controller.start();
                    controller.initialize();
                    addCategories(true);
                }

                protected void tearDown() throws Exception {
                    addCategories(false);
                    server.stop();
                }
            };
        }

        /**
         * Each test is a browser of its own: a session of its own. Like a browser it keeps the
         * cookies the server sets for its host (the SSO settings' cookie domain "localhost", which
         * the JDK's default policy turns down).
         */
        protected void setUp() {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }

        static HttpURLConnection open(String url) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent", IE);
            con.setReadTimeout(120000);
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

        static String attribute(String html, String regex) {
            Matcher m = Pattern.compile(regex).matcher(html);
            assertTrue(regex + " in " + html, m.find());
            return m.group(1);
        }

        /**
         * The slot and form number ("slot|form") of the form container (eSlot, eForm) a field at
         * the position stands in: the innermost one still open there.
         */
        static String container(String html, int position) {
            Matcher container = Pattern.compile("eSlot=\"([^\"]*)\" eForm=\"([^\"]*)\"").matcher(html);
            String found = "null|null";
            while (container.find() && container.start() < position) {
                Matcher div = Pattern.compile("<(/?)div").matcher(html.substring(container.end(), position));
                int depth = 1;
                while (depth > 0 && div.find()) {
                    depth += div.group(1).length() == 0 ? 1 : -1;
                }
                if (depth > 0) {
                    found = container.group(1) + "|" + container.group(2);
                }
            }
            return found;
        }

        /**
         * Posts a page as its script does: its fields (inputs and dropdowns), each that names its
         * bucket and attribute under its request name I|slot|form|bucket|attribute (the enclosing
         * form container's slot and number), a list's selection field (a J field that names its
         * bucket) under J|slot|form|bucket| with its checked rows' values ("|"-separated), with the
         * given values (by bucket|attribute, bucket| or by field name) and extra fields (an action:
         * H=A|slot|form|object|category|code|widget). Returns the page answered.
         */
        static String post(String html, Map values) throws Exception {
            String action = attribute(html, "<form name=\"epnyForm\" method=\"post\" action=\"([^\"]*)\"");
            Map fields = new LinkedHashMap();
            Matcher m = Pattern.compile("<input type=\"([^\"]*)\" name=\"([^\"]*)\"(?: id=\"[^\"]*\")? value=\"([^\"]*)\"([^>]*)>")
                .matcher(html);
            while (m.find()) {
                String name = m.group(2).replaceAll("&#124;", "|");
                String value = m.group(3);
                Matcher bucket = Pattern.compile(" Bucket=\"([^\"]*)\"").matcher(m.group(4));
                Matcher attribute = Pattern.compile(" BioAttributeName=\"([^\"]*)\"").matcher(m.group(4));
                boolean named = bucket.find();
                if (named && (attribute.find() || name.startsWith("J") || values.containsKey(bucket.group(1) + "|null"))) {
                    // a field of no attribute (a list's listTagBucket) as the page's script names it
                    String key = bucket.group(1) + "|" + (name.startsWith("J") ? "" : attribute.find(0) ? attribute.group(1) : "null");
                    name = (name.startsWith("J") ? "J|" : "I|") + container(html, m.start()) + "|" + key;
                    if (values.containsKey(key)) {
                        value = (String) values.get(key);
                    }
                } else if (name.startsWith("I") || name.startsWith("J")) {
                    // a field of the page's state the page leaves as it is (a list's row check boxes)
                    continue;
                }
                if (!"submit".equals(m.group(1)) && !"button".equals(m.group(1))) {
                    fields.put(name, value);
                }
            }
            Matcher select = Pattern.compile("<select name=\"[^\"]*\"[^>]* Bucket=\"([^\"]*)\"[^>]* BioAttributeName=\"([^\"]*)\"[^>]*>"
                + "(?:(?!</select>).)*?(?:<option value=\"([^\"]*)\" selected|</select>)", Pattern.DOTALL).matcher(html);
            while (select.find()) {
                String key = select.group(1) + "|" + select.group(2);
                fields.put("I|" + container(html, select.start()) + "|" + key, values.containsKey(key) ? values.get(key)
                    : select.group(3) == null ? "" : select.group(3));
            }
            for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                if (((String) e.getKey()).indexOf('|') < 0 || fields.containsKey(e.getKey())
                    || ((String) e.getKey()).startsWith("H") || ((String) e.getKey()).startsWith("J|")) {
                    fields.put(e.getKey(), e.getValue());
                }
            }
            StringBuffer data = new StringBuffer();
            for (Iterator i = fields.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                data.append(data.length() > 0 ? "&" : "").append(URLEncoder.encode((String) e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
            }
            HttpURLConnection con = open(action);
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            out.write(data.toString().getBytes("UTF-8"));
            out.close();
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            return body(con);
        }

        /** Signs the seeded administrator on through the login screen; the page answered. */
        static String signOn() throws Exception {
            HttpURLConnection con = open("http://localhost:" + PORT + "/example.ctrl");
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            Map values = new LinkedHashMap();
            values.put("_focus|userName", "admin");
            values.put("_focus|password", "admin");
            values.put("loginTriggerClicked", "1");
            return post(body(con), values);
        }

        /** A click on the object of a form (H=A|slot|form|object|category|code|widget). */
        static String click(String html, String slot, String objectId, int code, String widget, Map values)
            throws Exception {
            values.put("H", "A|" + slot + "|0|" + objectId + "|2|" + code + "|" + widget);
            return post(html, values);
        }

        /**
         * A press on the button of the label: the page posted with the request its onclick names
         * (gEpnyStagingFrameManager.userRequest('request', ...)) as the page's script posts it.
         */
        static String press(String html, String label, Map values) throws Exception {
            values.put("H", attribute(html, "value=\"" + label
                + "\" onclick=\"gEpnyStagingFrameManager.userRequest\\(&#39;([^&]*)&#39;").replaceAll("&#124;", "|"));
            return post(html, values);
        }

        /**
         * The lookup categories (the user's rows of lookup_category) through the start menu: its
         * item opens the search form; its button Search (the request its click names) lists the
         * categories found, all of them for an empty example, the one named for a name.
         */
        public void testLookupCategoriesAreSearchedAndListed() throws Exception {
            String search = click(signOn(), MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            assertTrue(search, search.indexOf("BioAttributeName=\"lookup_category_name\"") >= 0);
            String all = press(search, "Search", new LinkedHashMap());
            assertTrue(all, all.indexOf(">Colors<") >= 0);
            assertTrue(all, all.indexOf(">Sizes<") >= 0);

            search = click(all, MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            Map example = new LinkedHashMap();
            example.put("_focus|lookup_category_name", "Colors");
            String found = click(search, CONTENT_SLOT, "0E170000000000000000000000000332", 0, "search", example);
            assertTrue(found, found.indexOf(">Colors<") >= 0);
            assertTrue(found, found.indexOf(">Sizes<") < 0);
        }

        /**
         * The list of lookup categories found (more than a page: the user's rows) pages through its
         * controls (ListNextAction, then the list's SELF navigations): next, last, previous, first
         * and refresh, each on the list's toolbar as the page posts it.
         */
        public void testLookupCategoriesArePaged() throws Exception {
            String search = click(signOn(), MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            String html = click(search, CONTENT_SLOT, "0E170000000000000000000000000332", 0, "search", new LinkedHashMap());
            int n = categories(null);
            String[] windows = { "6-10", (n - 4) + "-" + n, (n - 9) + "-" + (n - 5), "1-5", "1-5" };
            int[] codes = { 2, 8, 6, 7, 11 };
            assertTrue(html, html.indexOf(">1-5 of " + n + "<") >= 0);
            for (int i = 0; i < codes.length; i++) {
                String toolbar = attribute(html, "A\\|([^|]*)\\|0\\|0E170000000000000000000000000301\\|2\\|11\\|");
                html = click(html, toolbar, "0E170000000000000000000000000301", codes[i], "", new LinkedHashMap());
                assertTrue(html, html.indexOf(">" + windows[i] + " of " + n + "<") >= 0);
            }
        }

        /**
         * An error (an action on an object the program does not know, as a page out of date posts
         * it) shows the Error Screen with the error's text (the screen bucket errorMessage).
         */
        public void testErrorShowsTheErrorScreen() throws Exception {
            String html = click(signOn(), CONTENT_SLOT, "0E17000000000000000000000000C0FF", 0, "x", new LinkedHashMap());
            assertTrue(html, html.indexOf("name=\"S|G|N\" value=\"Error Screen\"") >= 0);
            assertTrue(html, html.indexOf(">Object id 0E17000000000000000000000000C0FF was not found<") >= 0);
        }

        /**
         * The lookup categories exported (the search form's Export: the categories the example
         * finds, kept for the controller's EXPORT_REQUEST, which the answer sends the browser to)
         * come as CSV with the rows of the database; Export to Excel, as a workbook of them.
         */
        public void testLookupCategoriesAreExportedAsCsvAndExcel() throws Exception {
            String search = click(signOn(), MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            assertTrue(search, search.indexOf("Export to Excel") >= 0);
            String sent = click(search, CONTENT_SLOT, "0E17C000000000000000000000000001", 0, "export", new LinkedHashMap());
            HttpURLConnection csv = open("http://localhost:" + PORT + attribute(sent, "top.location.href ='([^']*EXPORT_REQUEST=true[^']*)'"));
            assertEquals(HttpURLConnection.HTTP_OK, csv.getResponseCode());
            assertTrue(csv.getContentType(), csv.getContentType().startsWith("text/csv"));
            // a header, then a line for each lookup category of the database (an empty example finds all)
            java.util.List lines = java.util.Arrays.asList(body(csv).split("\r\n"));
            assertEquals(lines.toString(), categories(null) + 1, lines.size());
            for (int i = 0; i < CATEGORIES.length; i++) {
                boolean found = false;
                for (int l = 1; l < lines.size(); l++) {
                    java.util.List fields = java.util.Arrays.asList(((String) lines.get(l)).split(",", -1));
                    found |= fields.contains(CATEGORIES[i][0]) && fields.contains(CATEGORIES[i][1]);
                }
                assertTrue(lines.toString(), found);
            }

            search = click(search, MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            sent = click(search, CONTENT_SLOT, "0E17C000000000000000000000000002", 0, "export excel", new LinkedHashMap());
            HttpURLConnection xls = open("http://localhost:" + PORT + attribute(sent, "top.location.href ='([^']*EXPORT_REQUEST=true[^']*)'"));
            assertEquals("application/vnd.ms-excel", xls.getContentType());
            org.apache.poi.hssf.usermodel.HSSFSheet sheet = new org.apache.poi.hssf.usermodel.HSSFWorkbook(xls.getInputStream())
                .getSheetAt(0);
            StringBuffer cells = new StringBuffer();
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                for (int c = 0; c < sheet.getRow(r).getLastCellNum(); c++) {
                    cells.append('|').append(sheet.getRow(r).getCell(c).getStringCellValue());
                }
                cells.append("|\n");
            }
            assertTrue(cells.toString(), cells.indexOf("|Colors|") >= 0 && cells.indexOf("|" + CATEGORIES[1][0] + "|") >= 0);
        }

        /** How many lookup categories of the name (null: of any name) the database holds. */
        static int categories(String name) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication("example");
            try {
                PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM lookup_category WHERE lookup_category_name = ?"
                    + (name == null ? " OR 1 = 1" : ""));
                ps.setString(1, name == null ? "" : name);
                java.sql.ResultSet rs = ps.executeQuery();
                rs.next();
                return rs.getInt(1);
            } finally {
                con.close();
            }
        }

        /**
         * A lookup category created through its form (the search form's "new", then "save"; its
         * parent chosen from a dropdown of the lookup categories) is in the database with its parent; changed on its form and saved again, it is renamed; deleted on its
         * form (its Delete drawn by the page JSPGen writes), it is gone.
         */
        public void testLookupCategoryIsCreatedEditedAndDeleted() throws Exception {
            String search = click(signOn(), MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            String form = click(search, CONTENT_SLOT, "0E170000000000000000000000000334", 0, "new", new LinkedHashMap());
            assertTrue(form, form.indexOf("value=\"Delete\"") >= 0);
            // its parent is chosen from a dropdown of the lookup categories
            assertTrue(form, form.indexOf("<option value=\"0E17000000000000000000000000C001\">Colors</option>") >= 0);
            assertTrue(form, form.indexOf("<option value=\"0E17000000000000000000000000C002\">Sizes</option>") >= 0);
            Map values = new LinkedHashMap();
            values.put("_focus|lookup_category_name", "Shapes");
            values.put("_focus|parent_lookup_category_id", CATEGORIES[0][0]);
            String saved = click(form, CONTENT_SLOT, "0E170000000000000000000000000341", 0, "save", values);
            assertEquals(saved, 1, categories("Shapes"));
            assertEquals(saved, CATEGORIES[0][0], AdminScreensTest.Jobs.single(
                "SELECT parent_lookup_category_id FROM lookup_category WHERE lookup_category_name = ?", "Shapes"));

            values.put("_focus|lookup_category_name", "Forms");
            String edited = click(saved, CONTENT_SLOT, "0E170000000000000000000000000341", 0, "save", values);
            assertEquals(edited, 0, categories("Shapes"));
            assertEquals(edited, 1, categories("Forms"));

            String deleted = click(edited, CONTENT_SLOT, "0E170000000000000000000000000342", 0, "delete", new LinkedHashMap());
            assertEquals(deleted, 0, categories("Forms"));
        }

        /**
         * A click on a row of the list "Lookup Categories" (its listSelectEvent, the row's bio ref in
         * the list's listTagBucket as the page's script puts it) opens that category on the form
         * "Lookup Category": its name, the lookups of its parent (the user's category with the
         * parent active_status) in "parent lookups"; saved with another name it is renamed, deleted
         * it is gone.
         */
        public void testLookupCategoryRowOpensItOnItsForm() throws Exception {
            AdminScreensTest.Jobs.update("INSERT INTO lookup_category (lookup_category_id, lookup_category_name, app_module_id,"
                + " data_source_id, parent_lookup_category_id) VALUES ('0E17000000000000000000000000C0A1', ?,"
                + " '0E0000000000000000000000000000A1', '0E0000000000000000000000000000E2', '0E17D000000000000000000000000021')", "Shades");
            String search = click(signOn(), MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            Map values = new LinkedHashMap();
            values.put("_focus|lookup_category_name", "Shades");
            String list = click(search, CONTENT_SLOT, "0E170000000000000000000000000332", 0, "search", values);
            Map row = new LinkedHashMap();
            row.put("listTagBucket|null", attribute(list, "bioRef=\"([^\"]*)\" rowIndex=\"0\""));
            row.put("H", attribute(list, "setRowClicked\\(0\\);gEpnyStagingFrameManager.userRequest\\(&#39;([^&]*)&#39;")
                .replaceAll("&#124;", "|"));
            String form = post(list, row);
            assertTrue(form, Pattern.compile("value=\"Shades\"[^>]* BioAttributeName=\"lookup_category_name\"").matcher(form).find());
            assertTrue(form, form.indexOf("value=\"Delete\"") >= 0);
            assertTrue(form, form.matches("(?s).*<option value=\"[^\"]*\">Active</option>.*"));

            values.put("_focus|lookup_category_name", "Tints");
            String saved = click(form, CONTENT_SLOT, "0E170000000000000000000000000341", 0, "save", values);
            assertEquals(saved, 0, categories("Shades"));
            assertEquals(saved, 1, categories("Tints"));
            String deleted = click(saved, CONTENT_SLOT, "0E170000000000000000000000000342", 0, "delete", new LinkedHashMap());
            assertEquals(deleted, 0, categories("Tints"));
        }

        /**
         * The New form of a lookup category (its focus a new bio, not yet saved) draws "parent
         * lookups" empty, with no exception text; saved with an empty name it is refused with the
         * name required (the data field's required flag, as the metadata's own object has it) and
         * nothing is stored (a category of no name would stop the next start).
         */
        public void testNewLookupCategoryFormRefusesAnEmptyName() throws Exception {
            String search = click(signOn(), MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            String form = click(search, CONTENT_SLOT, "0E170000000000000000000000000334", 0, "new", new LinkedHashMap());
            assertTrue(form, form.indexOf("exception while fetching dropdown contents") < 0);
            int before = categories(null);
            Map values = new LinkedHashMap();
            values.put("_focus|lookup_category_name", "");
            // the dropdown's first option, as the browser posts it
            values.put("_focus|parent_lookup_category_id", CATEGORIES[0][0]);
            String refused = click(form, CONTENT_SLOT, "0E170000000000000000000000000341", 0, "save", values);
            assertTrue(refused, Pattern.compile("A required field \\S*meta_lookup_category\\.lookup_category_name\\S* is not set")
                .matcher(refused).find());
            assertEquals(refused, before, categories(null));
        }

        /** The value the database holds for a global setting. */
        static String setting(String name) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication("example");
            try {
                PreparedStatement ps = con.prepareStatement("SELECT pv.string_value FROM property_value pv, global_constant gc"
                    + " WHERE pv.object_id = gc.global_constant_id AND gc.global_constant_name = ?");
                ps.setString(1, name);
                java.sql.ResultSet rs = ps.executeQuery();
                rs.next();
                return rs.getString(1);
            } finally {
                con.close();
            }
        }

        /** Sets a global setting through its screen (search by name, edit, save); the page answered. */
        static String changeSetting(String html, String name, String value) throws Exception {
            String search = click(html, MENU_SLOT, "0E170000000000000000000000000B81", 1, "menu", new LinkedHashMap());
            Map example = new LinkedHashMap();
            example.put("_focus|global_constant_name", name);
            String form = click(search, CONTENT_SLOT, "0E170000000000000000000000000B62", 0, "edit", example);
            Map values = new LinkedHashMap();
            values.put("_focus|string_value", value);
            return click(form, CONTENT_SLOT, "0E170000000000000000000000000B65", 0, "save", values);
        }

        /**
         * A global setting changed through its screen (the menu's Global Settings: found by its
         * name, edited, saved) has the new value in the database; set back the same way.
         */
        public void testGlobalSettingIsChangedThroughItsScreen() throws Exception {
            assertEquals("default", setting("ServerEnvironmentName"));
            String html = changeSetting(signOn(), "ServerEnvironmentName", "staging");
            assertEquals(html, "staging", setting("ServerEnvironmentName"));
            html = changeSetting(html, "ServerEnvironmentName", "default");
            assertEquals(html, "default", setting("ServerEnvironmentName"));
        }

        /**
         * A log level changed through its screen (the log level page, /SetPriority: a category's
         * new priority, then its current one) is the level of the server's logger.
         */
        public void testLogLevelIsChangedThroughItsScreen() throws Exception {
            String category = "com.quaretec.shr.ui.gen.WebUiScreensTest";
            String page = body(open("http://localhost:" + PORT + "/SetPriority?cmd=changePriority&catName=" + category
                + "&newPriority=DEBUG"));
            assertTrue(page, page.indexOf("Logging Priority Maintenance") >= 0);
            assertEquals(org.apache.log4j.Level.DEBUG, org.apache.log4j.Logger.getLogger(category).getLevel());
            page = body(open("http://localhost:" + PORT + "/SetPriority?cmd=changePriority&catName=" + category
                + "&newPriority=ERROR"));
            assertEquals(org.apache.log4j.Level.ERROR, org.apache.log4j.Logger.getLogger(category).getLevel());
            page = body(open("http://localhost:" + PORT + "/SetPriority?cmd=fetchCurrentPriority&catName=" + category));
            assertTrue(page, page.indexOf("ERROR") >= 0);
        }

        /**
         * A file the signed-on user uploads (FILEUPLOAD_REQUEST, a multipart post: the content
         * service keeps it in a content_data bio, the answer names its bio ref) comes back with the
         * same bytes on a download of that content (FILEDOWNLOAD_REQUEST).
         */
        public void testFileIsUploadedAndDownloaded() throws Exception {
            signOn();
            byte[] bytes = "a file of the user\n\u0000\u00ff".getBytes("ISO-8859-1");
            HttpURLConnection up = open("http://localhost:" + PORT + "/example.ctrl?FILEUPLOAD_REQUEST=true");
            up.setDoOutput(true);
            up.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ17b");
            OutputStream out = up.getOutputStream();
            out.write(("--XyZ17b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"notes.bin\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(bytes);
            out.write("\r\n--XyZ17b--\r\n".getBytes("ISO-8859-1"));
            out.close();
            assertEquals(HttpURLConnection.HTTP_OK, up.getResponseCode());
            String ref = attribute(body(up), "response.bioref = '([^']*)'");
            HttpURLConnection down = open("http://localhost:" + PORT + "/example.ctrl?FILEDOWNLOAD_REQUEST=true&TYPE=link"
                + "&CONTENT_DATA_MIME_TYPE=application/octet-stream&FILE_NAME=notes.bin&CONTENT_DATA_BIO_REF="
                + URLEncoder.encode(ref, "UTF-8"));
            assertEquals(HttpURLConnection.HTTP_OK, down.getResponseCode());
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            InputStream in = down.getInputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                got.write(b);
            }
            assertEquals(new String(bytes, "ISO-8859-1"), got.toString("ISO-8859-1"));
        }

        /** A menu asked for by its id (NAV_MENU_REQUEST) comes as XML with its items. */
        public void testMenuIsAnsweredAsXml() throws Exception {
            signOn();
            HttpURLConnection con = open("http://localhost:" + PORT
                + "/example.ctrl?NAV_MENU_REQUEST=true&menuid=0E170000000000000000000000000561");
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            String xml = body(con);
            assertTrue(xml, con.getContentType().startsWith("text/xml"));
            assertTrue(xml, xml.indexOf("Lookup Categories") >= 0 && xml.indexOf("Global Settings") >= 0);
        }

        /**
         * A deep link (URL_REQUEST) naming a bio type and an example shows the start screen with the
         * list of the bios found.
         */
        public void testUrlRequestShowsTheBiosItNames() throws Exception {
            signOn();
            HttpURLConnection con = open("http://localhost:" + PORT
                + "/example.ctrl?URL_REQUEST=true&biotype=meta_lookup_category&qbe=lookup_category_name%3DColors");
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            String html = body(con);
            assertTrue(html, html.indexOf("Global Settings") >= 0);
            assertTrue(html, html.indexOf(">Colors<") >= 0);
            assertTrue(html, html.indexOf(">Sizes<") < 0);
        }

        /**
         * A link to a bio (EMAIL_LINK_REQUEST: the link form put into the start screen's content
         * slot, its action run on the bio the link names) shows that bio on its form.
         */
        public void testEmailLinkShowsTheBioItNames() throws Exception {
            signOn();
            String ref = com.quaretec.shr.data.dm.BioRefImpl.createBioRef("meta_lookup_category",
                new com.quaretec.shr.data.dm.RecordKey(new Object[] { CATEGORIES[0][0] }),
                com.quaretec.shr.metadata.Metadata.getInstance()).getBioRefString();
            HttpURLConnection con = open("http://localhost:" + PORT + "/example.ctrl?EMAIL_LINK_REQUEST=true&t=bio&fo="
                + URLEncoder.encode(ref, "UTF-8") + "&sl=0E170000000000000000000000000554&f=0E17C000000000000000000000000301"
                + "&S%7CG%7CN=Start+Screen&H=" + URLEncoder.encode("A|" + CONTENT_SLOT + "|0|0E17C000000000000000000000000302|2|0|open", "UTF-8"));
            assertEquals(HttpURLConnection.HTTP_OK, con.getResponseCode());
            String html = body(con);
            assertTrue(html, Pattern.compile("value=\"" + CATEGORIES[0][1] + "\"[^>]* BioAttributeName=\"lookup_category_name\"")
                .matcher(html).find());
        }

        /** A log-off (LOGOFF_REQUEST) ends the session: the next request is sent to the login. */
        public void testLogOffEndsTheSession() throws Exception {
            signOn();
            String before = body(open("http://localhost:" + PORT + "/example.ctrl"));
            assertTrue(before, before.indexOf("BioAttributeName=\"userName\"") < 0);
            assertEquals(HttpURLConnection.HTTP_OK, open("http://localhost:" + PORT + "/example.ctrl?LOGOFF_REQUEST=true")
                .getResponseCode());
            String after = body(open("http://localhost:" + PORT + "/example.ctrl"));
            assertTrue(after, after.indexOf("BioAttributeName=\"userName\"") >= 0);
        }

        /**
         * The signed-on user's screen draws the push frame: the channel it opens on the push server
         * (the push service's pushURL with the screen's parameters, as js/push.js opens it) answers
         * and stays open, and a text pushed to the user (PushService.pushText) arrives on it as the
         * script that hands the event to the page, followed by the channel's next keep-alive; then
         * an alert's popup (PopupNotificationAction of a reminder: its push message pushed by
         * pushPersistentPopup) arrives as the page of the Popup Screen with its subject and message.
         */
        public void testPushedTextAndPopupArriveInTheScreensPushFrame() throws Exception {
            HttpURLConnection channel = channel(signOn());
            InputStream in = channel.getInputStream();
            assertTrue(readUntil(in, "<body>").indexOf("parent.postMessage(event, 'http://localhost:" + PORT + "/servlet/')") > 0);
            // the channel's first keep-alive: the user's push subscription is made
            readUntil(in, "'type','keepAlive'");
            ((com.quaretec.shr.push.PushService) com.quaretec.shr.sf.util.EpnyServiceManagerServer.getInstance()
                .getLocalService("PushService")).pushText("admin", "Greeting", "Hello <you>");
            String pushed = readUntil(in, "'Hello \\x3Cyou\\x3E'") + readUntil(in, ");</script>");
            String script = pushed.substring(pushed.lastIndexOf("<script>epnyPush("));
            assertTrue(script, script.indexOf("'type','MESSAGE'") > 0 && script.indexOf("'title','Greeting'") > 0);
            readUntil(in, "'type','keepAlive'");
            new PopupNotificationAction().execute(new Reminder("Order late", "Order 42\nis late", "admin"));
            // delivered (else the channel would go on with keep-alives only)
            Connection con = DBFactory.getInstance().getConnectionForApplication("example");
            try {
                ResultSet undelivered = con.createStatement()
                    .executeQuery("SELECT COUNT(*) FROM e_push_message WHERE delivered_flag = 0");
                undelivered.next();
                assertEquals(0, undelivered.getInt(1));
            } finally {
                con.close();
            }
            pushed = readUntil(in, "'type','POPUP'") + readUntil(in, ");</script>");
            script = pushed.substring(pushed.lastIndexOf("<script>epnyPush("));
            assertTrue(script, script.indexOf("\\x3EOrder late\\x3C/span\\x3E") > 0
                && script.indexOf("\\x3EOrder 42\\x3CBR\\x3Eis late\\x3C/span\\x3E") > 0);
            channel.disconnect();
        }

        /**
         * The push channel the page's push frame opens (the push service's pushURL with the
         * screen's parameters, as js/push.js opens it), answered.
         */
        static HttpURLConnection channel(String html) throws Exception {
            assertTrue(html, html.indexOf("<iframe name=\"epnyPushFrame\"") >= 0);
            StringBuffer url = new StringBuffer(attribute(html, "gEpnyPush.open\\(\"([^\"]*)\", \\{"));
            Matcher parameter = Pattern.compile("\n  \"([^\"]*)\": \"([^\"]*)\"").matcher(html);
            for (char sep = '?'; parameter.find(); sep = '&') {
                url.append(sep).append(URLEncoder.encode(parameter.group(1), "UTF-8")).append('=')
                    .append(URLEncoder.encode(parameter.group(2), "UTF-8"));
            }
            HttpURLConnection channel = open(url.toString());
            assertEquals(HttpURLConnection.HTTP_OK, channel.getResponseCode());
            return channel;
        }

        /**
         * The channel the start screen's push frame opened stays the user's after her next
         * requests (screens drawn without a push frame of their own, shown by the page script in
         * the start screen's page, its push frame kept): a text pushed after them arrives on it,
         * and on the channel opened again as a reconnection with the start screen's parameters.
         */
        public void testPushAfterALaterRequestReachesTheChannel() throws Exception {
            String html = signOn();
            HttpURLConnection channel = channel(html);
            InputStream in = channel.getInputStream();
            readUntil(in, "'type','keepAlive'");
            html = click(html, MENU_SLOT, "0E170000000000000000000000000562", 1, "menu", new LinkedHashMap());
            html = press(html, "Search", new LinkedHashMap());
            assertTrue(html, html.indexOf(">Colors<") >= 0 && html.indexOf("epnyPushFrame") < 0);
            ((com.quaretec.shr.push.PushService) com.quaretec.shr.sf.util.EpnyServiceManagerServer.getInstance()
                .getLocalService("PushService")).pushText("admin", "Later", "After the search");
            readUntil(in, "'After the search'");
            channel.disconnect();
            // the frame's channel ended and opened again with the start screen's parameters (push.js)
            HttpURLConnection again = open(channel.getURL() + "&is_push_reconnection=true");
            in = again.getInputStream();
            readUntil(in, "'type','keepAlive'");
            ((com.quaretec.shr.push.PushService) com.quaretec.shr.sf.util.EpnyServiceManagerServer.getInstance()
                .getLocalService("PushService")).pushText("admin", "Later", "After the reconnection");
            readUntil(in, "'After the reconnection'");
            again.disconnect();
        }

        /** What the stream gives up to the first text (read as UTF-8), that included. */
        static String readUntil(InputStream in, String text) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (out.toString("UTF-8").indexOf(text) < 0) {
                int b = in.read();
                assertTrue(out.toString("UTF-8"), b >= 0);
                out.write(b);
            }
            return out.toString("UTF-8");
        }

        /**
         * The signed-on user's first page is the start screen (the navigation on the sign-on's
         * loginSuccessfulEvent) with its menu, its page script and style sheet.
         */
        public void testStartScreenShowsItsMenu() throws Exception {
            String html = signOn();
            assertTrue(html, html.indexOf("Lookup Categories") >= 0);
            // the page script its clicks call and its style sheet, linked by the header and served
            HttpURLConnection js = open(attribute(html, "<script src=\"([^\"]*/app/js/epny.js)\""));
            assertEquals(HttpURLConnection.HTTP_OK, js.getResponseCode());
            assertTrue(body(js).indexOf("var gEpnyStagingFrameManager") >= 0);
            assertEquals(HttpURLConnection.HTTP_OK, open(attribute(html, "href=\"([^\"]*/app/css/epny.css)\"")).getResponseCode());
        }
    }
}
