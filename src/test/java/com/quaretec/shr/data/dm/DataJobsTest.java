/*
 * Runs the data layer against a real database in a child JVM: the outer test starts the nested
 * Jobs suite there and passes only if that run succeeds. The Jobs suite loads the fixture once
 * before all tests, removes it afterwards and starts the whole server stack in between, so each
 * test gets fresh units of work from uow() on shared data. Rows from earlier tests remain, so
 * tests keep their rows apart by distinct last names, codes or labels. Covered are metadata, CRUD,
 * queries, relationships, collections, BLOBs, permissions, locking, sequences, bio extensions, the
 * SQL and LDAP providers, views, state transfer and transforms.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.impl.ArrayListBioRefSupplier;
import com.quaretec.shr.data.bioxform.BioTransformService;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.util.SequenceGenerator;
import com.quaretec.shr.data.view.View;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.UserDataAutoDMKeyBioExtension;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.startup.EpnyStartup;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.GregorianCalendar;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The data layer's jobs against the metadata database of .ci/run (shrmeta on the local MariaDB):
 * the application "example" (server/shared) whose SQL data source is that database, with the bio
 * types of src/test/resources/data/dm-fixture.sql, which the jobs load and remove again.
 */
public class DataJobsTest extends TestCase {

    /**
     * The jobs run in a JVM of their own, started as the server is: ConfigService, the logging, the
     * metadata and the service manager are per-JVM singletons that other tests may have made.
     */
    public void testDataJobsRunInTheirOwnJvm() throws Exception {
        // The system properties point the child JVM at the shared configuration root and a log
        // directory; assertPasses fails this test if the Jobs run fails.
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** One test a job, in the server's setting (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // The remove script runs before the load, so leftover rows from an aborted run
                    // cannot clash with the fresh fixture.
                    Fixtures.run(APP, "data/dm-fixture-remove.sql");
                    Fixtures.run(APP, "data/dm-fixture.sql");
                    // the start: config, metadata (with the fixture's bio types), data sources,
                    // the service manager that serves the bio service
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    Fixtures.run(APP, "data/dm-fixture-remove.sql");
                }
            };
        }

        static UnitOfWorkImpl uow() {
            // Each call returns a new unit of work for the application, so data saved by one is
            // seen by another only after its save.
            return DMTestCase.getUOWImpl(APP);
        }

        static BioCollection find(String type, String expression) throws Exception {
            // The found bios belong to a unit of work made just for this query.
            return uow().findByQuery(new Query(type, expression, null));
        }

        /**
         * Creates the bio in the given unit of work without saving it; the caller saves.
         */
        static Bio createCust(UnitOfWorkImpl uow, String first, String last) throws Exception {
            Bio c = uow.createBio("cust");
            c.set("first_name", first);
            c.set("last_name", last);
            return c;
        }

        /** Metadata loads the application's bio types from the metadata tables, and reloads them. */
        public void testMetadataLoadsAndReloadsBioTypes() throws Exception {
            Metadata m = Metadata.getInstance(APP);
            BioType cust = m.getBioType("cust");
            // The cust type's primary record set maps to the table dm_cust, and its home attribute
            // targets household.
            assertEquals("dm_cust", cust.getPrimaryKeyRecordSetType().getRecordSetPhysicalName());
            assertEquals("household", cust.getAttributeType("home").getTargetBioType().getName());
            // dm_later does not exist until the insert below, so its appearance after reloading
            // shows that the reload read the tables again.
            assertNull(m.getBioType("dm_later"));

            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            Statement st = con.createStatement();
            try {
                // The row goes straight into the metadata table with plain SQL, outside any unit
                // of work, so only a reload can make the type visible.
                st.execute("INSERT INTO bio_class (bio_class_id, bio_class_name, createable_flag, row_level_audit_flag, app_module_id, masked_attributes)"
                    + " VALUES ('DA7A0000000000000000000000000701', 'dm_later', 0, 0, 'DA7A0000000000000000000000000001', 0)");
                Metadata reloaded = Metadata.reloadMetadata(APP);
                // reloadMetadata replaces the cached instance: getInstance afterwards returns the
                // reloaded one, which still holds the fixture's types.
                assertSame(reloaded, Metadata.getInstance(APP));
                assertNotNull(reloaded.getBioType("dm_later"));
                assertNotNull(reloaded.getBioType("cust"));
            } finally {
                // The inserted class row is deleted in finally, so later tests and reloads see the
                // metadata as it was before.
                st.execute("DELETE FROM bio_class WHERE bio_class_id = 'DA7A0000000000000000000000000701'");
                con.close();
            }
        }

        /** A unit of work creates, finds (by key and by query), updates and deletes bios. */
        public void testUnitOfWorkCreateFindUpdateDelete() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio c = createCust(uow, "Ann", "crud");
            c.set("balance", new BigDecimal("12.50"));
            c.set("birth_date", new GregorianCalendar(1970, 0, 15));
            c.set("vip", Boolean.TRUE);
            uow.save();
            BioRef ref = c.getBioRef();
            // Reading through a new unit of work checks the stored values and their types: a
            // BigDecimal balance, a calendar year and a Boolean.
            uow.close();

            Bio byKey = uow().fetchBio(ref);
            assertEquals("Ann", byKey.get("first_name"));
            assertEquals(new BigDecimal("12.50"), byKey.get("balance"));
            assertEquals(1970, ((GregorianCalendar) byKey.get("birth_date")).get(GregorianCalendar.YEAR));
            assertEquals(Boolean.TRUE, byKey.get("vip"));

            uow = uow();
            BioCollection found = uow.findByQuery(new Query("cust", "cust.last_name = 'crud'", null));
            assertEquals(1, found.size());
            // Changing a bio found by query and saving its unit of work updates the row.
            found.elementAt(0).set("first_name", "Anne");
            uow.save();
            uow.close();
            assertEquals("Anne", uow().fetchBio(ref).get("first_name"));

            uow = uow();
            uow.fetchBio(ref).delete();
            uow.save();
            uow.close();
            assertEquals(0, find("cust", "cust.last_name = 'crud'").size());
        }

        /** Query expressions become SQL on the application's tables. */
        public void testQueryExpressions() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio a = createCust(uow, "Ann", "q_Smith");
            a.set("balance", new BigDecimal("12.50"));
            a.set("birth_date", new GregorianCalendar(1970, 0, 15));
            a.set("vip", Boolean.TRUE);
            Bio b = createCust(uow, "Bob", "q_Jones");
            b.set("balance", new BigDecimal("100"));
            b.set("birth_date", new GregorianCalendar(1990, 5, 1));
            // The apostrophe in this last name is matched below only after QueryHelper.escape.
            createCust(uow, "Cy", "q_O'Hara");
            uow.save();
            uow.close();

            assertEquals(1, find("cust", "cust.last_name ~= 'q_Sm%'").size());
            assertEquals(2, find("cust", "cust.last_name IN ('q_Smith', 'q_Jones')").size());
            // Only the third customer has no balance, so a single row passes.
            assertEquals(1, find("cust", "cust.last_name ~= 'q_%' AND cust.balance IS NULL").size());
            // Balances are 12.50 and 100: 12.5 passes both bounds, 100 fails "< 100.0", and the
            // null balance matches neither.
            assertEquals(1, find("cust", "cust.last_name ~= 'q_%' AND cust.balance >= 12.5 AND cust.balance < 100.0").size());
            // 12.50 + 10 = 22.5 fails, 100 + 10 = 110 passes, and the null balance matches
            // nothing.
            assertEquals(1, find("cust", "cust.last_name ~= 'q_%' AND cust.balance + 10 > 50").size());
            // && concatenates the two names, so only the customer whose first and last names join
            // to 'Annq_Smith' matches.
            assertEquals(1, find("cust", "cust.first_name && cust.last_name = 'Annq_Smith'").size());
            assertEquals(1, find("cust", "cust.last_name ~= 'q_%' AND cust.vip = TRUE").size());
            // @DATE parses the literal with the given pattern; only the 1970 birth date precedes
            // 1980, and the third customer has none.
            assertEquals(1, find("cust", "cust.last_name ~= 'q_%' AND cust.birth_date < @DATE['yyyy-MM-dd', '1980-01-01']").size());
            assertEquals(1, find("cust", "cust.last_name = '" + QueryHelper.escape("q_O'Hara") + "'").size());
            // NOT removes the first customer and keeps the other two, including the one with no
            // balance or birth date.
            assertEquals(2, find("cust", "cust.last_name ~= 'q_%' AND NOT (cust.first_name = 'Ann')").size());
            // The third argument orders by balance descending; the customer without a balance is
            // excluded by "balance > 0".
            BioCollection sorted = uow().findByQuery(new Query("cust", "cust.last_name ~= 'q_%' AND cust.balance > 0", "cust.balance DESC"));
            assertEquals("Bob", sorted.elementAt(0).get("first_name"));
            assertEquals("Ann", sorted.elementAt(1).get("first_name"));
        }

        /**
         * A bio whose key the database makes (box) gets that key back when saved; queryDistinct
         * returns no more values than its limit.
         */
        public void testDatabaseMadeKeyAndDistinctLimit() throws Exception {
            // No box_id is set here: the database generates the key on insert, and save writes it
            // back into each bio.
            UnitOfWorkImpl uow = uow();
            Bio[] boxes = new Bio[3];
            for (int i = 0; i < boxes.length; i++) {
                boxes[i] = uow.createBio("box");
                boxes[i].set("label", "box" + i);
            }
            uow.save();
            uow.close();
            for (int i = 0; i < boxes.length; i++) {
                Object key = boxes[i].get("box_id");
                assertNotNull(key);
                // Each generated key finds the box carrying its own label.
                assertEquals("box" + i, find("box", "box.box_id = " + key).elementAt(0).get("label"));
            }
            Query all = new Query("box", "box.box_id > 0", null);
            assertEquals(3, uow().queryDistinct(new String[] {"label"}, all).length);
            // Without a limit the three distinct labels come back; a limit of 2 cuts the result to
            // two.
            assertEquals(2, uow().queryDistinct(new String[] {"label"}, all, 2).length);
        }

        /** A relationship is set, traversed both ways and queried through. */
        public void testRelationshipTraversal() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio h = uow.createBio("household");
            h.set("name", "rel_home");
            // Setting home on each customer is enough for the household's customers collection to
            // include it after the save.
            createCust(uow, "Ann", "rel").set("home", h);
            createCust(uow, "Bob", "rel").set("home", h);
            createCust(uow, "Cy", "rel");
            uow.save();
            uow.close();

            Bio home = find("household", "household.name = 'rel_home'").elementAt(0);
            assertEquals(2, ((BioCollection) home.get("customers")).size());
            Bio ann = find("cust", "cust.first_name = 'Ann' AND cust.last_name = 'rel'").elementAt(0);
            assertEquals("rel_home", ((Bio) ann.get("home")).get("name"));
            assertEquals(2, find("cust", "cust.home.name = 'rel_home'").size());
            // The third customer has no home, so IS NULL on the relationship finds only it.
            assertEquals(1, find("cust", "cust.last_name = 'rel' AND cust.home IS NULL").size());
            // EXISTS holds when any member of the collection matches; FOR ALL below fails because
            // one of the two customers' first name is not 'Bob'.
            assertEquals(1, find("household", "household.name = 'rel_home' AND EXISTS x IN household.customers : (x.first_name = 'Bob')").size());
            assertEquals(0, find("household", "household.name = 'rel_home' AND FOR ALL x IN household.customers : (x.first_name = 'Bob')").size());
        }

        /** A bio collection aggregates, filters, reads and sets its bios, and is fetched again by its ref. */
        public void testBioCollections() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio h = uow.createBio("household");
            h.set("name", "coll_home");
            for (int i = 1; i <= 4; i++) {
                Bio c = createCust(uow, "N" + i, "coll");
                // Balances are 10, 20, 30 and 40: sum 100, average 25, minimum 10, maximum 40.
                c.set("balance", new BigDecimal(i * 10));
                c.set("home", h);
            }
            uow.save();
            uow.close();

            Query q = new Query("cust", "cust.last_name = 'coll'", "cust.first_name");
            BioCollection all = uow().findByQuery(q);
            // compareTo is used because BigDecimal.equals also compares scale, so 100 and 100.00
            // would not be equal.
            assertEquals(0, new BigDecimal(100).compareTo((BigDecimal) all.sum("balance")));
            assertEquals(0, new BigDecimal(25).compareTo((BigDecimal) all.avg("balance")));
            assertEquals(0, new BigDecimal(10).compareTo((BigDecimal) all.min("balance")));
            assertEquals(0, new BigDecimal(40).compareTo((BigDecimal) all.max("balance")));
            // Balances 20, 30 and 40 exceed 15; filterFirst orders those by first name and returns
            // the first, N2.
            assertEquals(3, all.filter(new Query("cust", "cust.balance > 15", null)).size());
            assertEquals("N2", all.filterFirst(new Query("cust", "cust.balance > 15", "cust.first_name")).get("first_name"));
            // getAttributes returns one Object[] per bio, in the collection's first-name order,
            // with values in the order of the names asked for.
            Object[] rows = all.getAttributes(new String[] { "first_name", "balance" });
            assertEquals(4, rows.length);
            assertEquals("N1", ((Object[]) rows[0])[0]);

            uow = uow();
            // The collection reached through the relationship aggregates the same four balances as
            // the query above.
            BioCollection customers = (BioCollection) uow.findByQuery(new Query("household", "household.name = 'coll_home'", null))
                .elementAt(0).get("customers");
            assertEquals(0, new BigDecimal(100).compareTo((BigDecimal) customers.sum("balance")));
            // setAll changes every bio of the collection, and the save writes all four.
            customers.setAll("vip", Boolean.TRUE);
            uow.save();
            // The collection's ref fetches the same four bios through another unit of work.
            assertEquals(4, uow().fetchBioCollection(customers.getBioCollectionRef()).size());
            assertEquals(4, find("cust", "cust.last_name = 'coll' AND cust.vip = TRUE").size());
        }

        /** A bio collection made from refs that the unit of work has not read yet holds all of them. */
        public void testBioCollectionFromRefs() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio[] custs = new Bio[40];
            for (int i = 0; i < custs.length; i++)
                custs[i] = createCust(uow, "R" + i, "refs");
            uow.save();
            ArrayListBioRefSupplier refs = new ArrayListBioRefSupplier("cust");
            for (int i = 0; i < custs.length; i++)
                refs.add(custs[i].getBioRef());
            uow.close();

            // fetchBioCollection returns the bios in the order their refs were added: element i
            // has the first name "R" + i.
            BioCollection fetched = uow().fetchBioCollection(refs);
            for (int i = 0; i < custs.length; i++)
                assertEquals("R" + i, fetched.elementAt(i).get("first_name"));
        }

        /** A stream is written to and read from a BLOB; a household is deleted logically (is_deleted). */
        public void testStreamAndLogicalDelete() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio h = uow.createBio("household");
            h.set("name", "stream_home");
            // The attribute takes an InputStream, whose bytes are written to the BLOB on save.
            h.set("photo", new ByteArrayInputStream("a photo".getBytes("UTF-8")));
            uow.save();
            uow.close();

            uow = uow();
            h = uow.findByQuery(new Query("household", "household.name = 'stream_home'", null)).elementAt(0);
            // Read through a new unit of work, the attribute comes back as an InputStream, drained
            // byte by byte until read returns -1.
            InputStream in = (InputStream) h.get("photo");
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                read.write(b);
            }
            in.close();
            assertEquals("a photo", read.toString("UTF-8"));
            // The delete marks the household: queries no longer find it, while its row stays with
            // is_deleted = 1, checked below with plain SQL.
            h.delete();
            uow.save();
            uow.close();

            assertEquals(0, find("household", "household.name = 'stream_home'").size());
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                ResultSet rs = con.createStatement().executeQuery("SELECT is_deleted FROM dm_household WHERE name = 'stream_home'");
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            } finally {
                con.close();
            }
        }

        /** A user without EXEMPT on the row permission of "cust" reads only the bios its filter passes. */
        public void testRowPermissions() throws Exception {
            UnitOfWorkImpl uow = uow();
            createCust(uow, "Vip", "rows").set("vip", Boolean.TRUE);
            createCust(uow, "Other", "rows").set("vip", Boolean.FALSE);
            uow.save();
            uow.close();

            assertEquals(2, find("cust", "cust.last_name = 'rows'").size());
            DMTestCase.DummyContext limited = new DMTestCase.DummyContext("limited", new String[] { "dummy_role" });
            // Without exempt permissions the context's row filter for cust applies, and of the two
            // rows only the vip one passes.
            limited.disableExemptPerms();
            // The unit of work is built with the limited context directly, not through uow(), so
            // its permission checks use that context.
            BioCollection seen = new UnitOfWorkImpl(APP, UnitOfWork.TRANSACTION_OPTIMISTIC, limited).findByQuery(new Query("cust", "cust.last_name = 'rows'", null));
            assertEquals(1, seen.size());
            assertEquals("Vip", seen.elementAt(0).get("first_name"));
        }

        /**
         * A permission check that fails is asked again at the next check of the unit of work,
         * so a type the user may not read stays closed to it.
         */
        public void testPermissionCheckAskedAgainAfterAFailure() throws Exception {
            DMTestCase.DummyContext failsOnce = new DMTestCase.DummyContext("limited", new String[] { "dummy_role" }, false) {
                boolean failed;
                // Throws on the first call only; every later call defers to the context's own
                // check.
                public boolean hasPermission(GUID guid, String permType) {
                    if (!failed) {
                        failed = true;
                        throw new IllegalStateException("permission service not reachable");
                    }
                    return super.hasPermission(guid, permType);
                }
            };
            UnitOfWorkImpl uow = new UnitOfWorkImpl(APP, UnitOfWork.TRANSACTION_OPTIMISTIC, failsOnce);
            try {
                // The first check meets the thrown exception, which havePermissions passes on to
                // its caller.
                uow.havePermissions("cust", 0);
                fail("the failed check is reported");
            } catch (IllegalStateException expected) {
            }
            // The second check asks the context again instead of reusing an outcome of the first,
            // and the limited user is refused.
            assertFalse(uow.havePermissions("cust", 0));
        }

        /**
         * Two units of work change the same row: the later save fails (optimistic revision), and
         * none of its changes is kept (its data source's transaction is rolled back).
         */
        public void testOptimisticLockFailure() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio s = uow.createBio("e_sequence");
            s.set("prefix", "P");
            s.set("object_type", "lock_test");
            s.set("sequence_number", new Integer(1));
            uow.save();
            uow.close();

            String q = "e_sequence.object_type = 'lock_test'";
            // Both units of work read the row at the same revision before either saves.
            UnitOfWorkImpl first = uow();
            UnitOfWorkImpl second = uow();
            Bio s1 = first.findByQuery(new Query("e_sequence", q, null)).elementAt(0);
            Bio s2 = second.findByQuery(new Query("e_sequence", q, null)).elementAt(0);
            s1.set("sequence_number", new Integer(2));
            // The first save succeeds and moves the row on, so the second unit of work's copy is
            // out of date.
            first.save();
            s2.set("sequence_number", new Integer(3));
            // A new customer in the second unit of work shows that the rollback also drops changes
            // unrelated to the conflicting row.
            createCust(second, "Ann", "lock_test");
            try {
                second.save();
                fail("a row changed since it was read was saved");
            } catch (OptimisticLockFailureException expected) {
            }
            // The first save's value 2 stands; the rejected 3 and the new customer are absent.
            assertEquals(new Integer(2), find("e_sequence", q).elementAt(0).get("sequence_number"));
            assertEquals(0, find("cust", "cust.last_name = 'lock_test'").size());
        }

        /** The sequence generator counts through the bio service, and reserves blocks. */
        public void testSequenceGenerator() throws Exception {
            // An object type with no row starts counting at 1; getNext returns its numbers
            // zero-padded, as "0001" and "0002".
            assertEquals("1", SequenceGenerator.getNextSequence("seq_test"));
            assertEquals("2", SequenceGenerator.getNextSequence("seq_test"));
            assertEquals("0001", SequenceGenerator.getNext("seq_block", 4, false));
            assertEquals("0002", SequenceGenerator.getNext("seq_block", 4, false));
            // one block of 10 was reserved in the row
            assertEquals(new Integer(10), find("e_sequence", "e_sequence.object_type = 'seq_block'").elementAt(0).get("sequence_number"));
        }

        /**
         * UserDataAutoDMKeyBioExtension, before the insert of an agent_user whose user_data already
         * has its id but no e_user, gives the user_data an e_user with that id, as it does for a
         * user_data without an id.
         */
        public void testUserDataKeyExtensionGivesAUserDataWithItsIdAnEUser() throws Exception {
            UnitOfWorkImpl uow = uow();
            String id = new GUID().toString();
            Bio userData = uow.createBio("user_data");
            userData.set("user_data_id", id);
            Bio agentUser = uow.createBio("agent_user");
            agentUser.set("user_data", userData);
            // The hook is called directly, without any save, and its effect is read from the bios
            // right after.
            new UserDataAutoDMKeyBioExtension().bioBeforeInsert(null, agentUser);
            Bio eUser = userData.getBio("e_user");
            assertNotNull(eUser);
            // Both the e_user and the agent_user carry the id set above; String.valueOf compares
            // the attribute as text whatever type it holds.
            assertEquals(id, String.valueOf(eUser.get("user_data_id")));
            assertEquals(id, String.valueOf(agentUser.get("user_data_id")));
            uow.close();
        }

        /** The bio extension of "cust" runs on each save (ExtensionForTesting). */
        public void testBioExtensionFiresOnSave() throws Exception {
            // The recorded hook names are a static list shared with other tests, so it is cleared
            // before this run.
            ExtensionsTestCase._calledExtensions.clear();
            UnitOfWorkImpl uow = uow();
            Bio c = createCust(uow, "test_exts", "ext");
            uow.save();
            // An update that changes last_name makes the before-update hook rewrite it in title
            // case.
            c.set("last_name", "THis is my NAME");
            uow.save();
            // the extension's before-update rule
            assertEquals("This Is My Name", c.get("last_name"));
            c.delete();
            uow.save();
            uow.close();
            // The insert, update and delete saves each fire their before hook and then their after
            // hook, in that order.
            assertEquals("[BEFORE_INSERT, AFTER_INSERT, BEFORE_UPDATE, AFTER_UPDATE, BEFORE_DELETE, AFTER_DELETE]",
                ExtensionsTestCase._calledExtensions.toString());
        }

        /**
         * OACheckAlternateKeys (the extension of "member") refuses a save that gives a member the
         * alternate key (code, region) of another: on insert (also with no region), and on an
         * update that changes any part of the key.
         */
        public void testAlternateKeyExtension() throws Exception {
            UnitOfWorkImpl uow = uow();
            createMember(uow, "A1", "north");
            createMember(uow, "B1", "north");
            // A member without a region is stored with the attribute never set.
            createMember(uow, "C1", null);
            uow.save();
            uow.close();

            UnitOfWorkImpl dup = uow();
            // Same code and region as a stored member.
            createMember(dup, "A1", "north");
            assertRefused(dup);
            UnitOfWorkImpl noRegion = uow();
            // Refused as well when neither member has a region.
            createMember(noRegion, "C1", null);
            assertRefused(noRegion);
            UnitOfWorkImpl upd = uow();
            // Changing B1's code to A1 gives it the key of the other north member.
            upd.findByQuery(new Query("member", "member.code = 'B1'", null)).elementAt(0).set("code", "A1");
            assertRefused(upd);
            UnitOfWorkImpl moved = uow();
            // Moving B1 to another region gives it a key no other member holds, so the save passes
            // and north keeps one member.
            moved.findByQuery(new Query("member", "member.code = 'B1'", null)).elementAt(0).set("region", "south");
            moved.save();
            moved.close();
            assertEquals(1, find("member", "member.region = 'north'").size());
            assertEquals(1, find("member", "member.region = 'south'").size());
        }

        static void createMember(UnitOfWorkImpl uow, String code, String region) throws Exception {
            Bio m = uow.createBio("member");
            m.set("code", code);
            if (region != null)
                m.set("region", region);
        }

        static void assertRefused(UnitOfWorkImpl uow) throws Exception {
            try {
                uow.save();
                fail("a second member with the same alternate key was saved");
            } catch (UnitOfWorkException expected) {
                // the extension's refusal
                assertTrue(String.valueOf(expected.getNextException()), expected.getNextException() instanceof UserException);
            } finally {
                // Each unit of work is closed even when the assertion fails.
                uow.close();
            }
        }

        /**
         * On the data source "SQLCD" the SQL data provider logs each change of the traced table
         * dm_order to tsy_transactions, and deletes an order through the table's stored procedure,
         * which deletes its lines too.
         */
        public void testCascadeDeleteAndChangeLog() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio o = uow.createBio("order");
            o.set("name", "first");
            o.set("app_module_id", "DA7A0000000000000000000000000001");
            // Each save of the traced table logs a row to tsy_transactions: first the insert, then
            // the update below.
            uow.save();
            o.set("name", "second");
            uow.save();
            // The key is generated on insert and read as text to compare with key_value and with
            // the procedure call.
            String key = o.get("order_id").toString();
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                Statement st = con.createStatement();
                // A line for every order is inserted with plain SQL, outside the unit of work, so
                // only the procedure's cascade can delete it.
                st.execute("INSERT INTO dm_order_line (order_id, line_no) SELECT order_id, 1 FROM dm_order");
                o.delete();
                uow.save();
                uow.close();
                ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM dm_order_line");
                rs.next();
                // No lines remain, so the delete went through the procedure, which removes the
                // lines too.
                assertEquals(0, rs.getInt(1));
                rs = st.executeQuery("SELECT action, key_value, table_name, sql_cmd FROM tsy_transactions"
                    + " WHERE alignment_id = 'DA7A0000000000000000000000000001' ORDER BY transaction_id");
                // The three logged rows come in transaction order with actions 1, 2 and 3, each
                // for this order's key and the dm_order table.
                for (int action = 1; action <= 3; action++) {
                    assertTrue(rs.next());
                    assertEquals(action, rs.getInt(1));
                    assertEquals(key, rs.getString(2));
                    assertEquals("dm_order", rs.getString(3));
                }
                // After the loop rs is still on the third row, the last logged change, whose
                // sql_cmd is the procedure call with the key quoted.
                assertEquals("{call dm_order_CD('" + key + "')}", rs.getString(4));
                assertFalse(rs.next());
            } finally {
                con.close();
            }
        }

        /**
         * The LDAP data provider keeps the bios of "person" as entries under
         * ou=People,dc=example,dc=com of a directory on this host (data source "LDAP"): a saved
         * person becomes an entry, a query becomes an LDAP filter, a change modifies the entry and
         * a delete removes it.
         */
        public void testLDAPDataProvider() throws Exception {
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
            config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
            // The directory listens on the loopback address at a fixed port, so the provider
            // reaches it on this host.
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 19251, null));
            InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
            // The base and People entries exist before the save, so the person's entry has a
            // parent.
            ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
            ldap.add("dn: ou=People,dc=example,dc=com", "objectClass: organizationalUnit", "ou: People");
            ldap.startListening();
            try {
                UnitOfWorkImpl uow = uow();
                Bio p = uow.createBio("person");
                p.set("uid", "ann");
                p.set("cn", "Ann Smith");
                p.set("sn", "Smith");
                uow.save();
                uow.close();
                // The entry's DN is built from the uid value under the People unit.
                assertEquals("Smith", ldap.getEntry("uid=ann,ou=People,dc=example,dc=com").getAttributeValue("sn"));

                uow = uow();
                BioCollection found = uow.findByQuery(new Query("person", "person.sn = 'Smith'", null));
                assertEquals(1, found.size());
                p = found.elementAt(0);
                assertEquals("Ann Smith", p.get("cn"));
                // "<=" passes and "<" fails for the stored value itself, so the comparison is
                // exact at 'Smith'.
                assertEquals(1, uow.findByQuery(new Query("person", "person.sn <= 'Smith'", null)).size());
                assertEquals(0, uow.findByQuery(new Query("person", "person.sn < 'Smith'", null)).size());
                // "!=" excludes the only entry.
                assertEquals(0, uow.findByQuery(new Query("person", "person.sn != 'Smith'", null)).size());
                p.set("cn", "Ann Jones");
                uow.save();
                assertEquals("Ann Jones", ldap.getEntry("uid=ann,ou=People,dc=example,dc=com").getAttributeValue("cn"));
                // The change touched cn only; sn is still Smith, so no entry matches Jones.
                assertEquals(0, uow.findByQuery(new Query("person", "person.sn = 'Jones'", null)).size());

                p.delete();
                uow.save();
                uow.close();
                assertNull(ldap.getEntry("uid=ann,ou=People,dc=example,dc=com"));
            } finally {
                // shutDown(true) also closes client connections; it runs in finally so the port is
                // freed whatever happens above.
                ldap.shutDown(true);
            }
        }

        /** A value bio serves the copied attributes and fetches related bios through its unit of work. */
        public void testValueBio() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio h = uow.createBio("household");
            h.set("name", "value_home");
            createCust(uow, "Ann", "value").set("home", h);
            uow.save();
            uow.close();

            // ValueBioAttributes copies the found bio's attributes; ValueBioImpl serves them and
            // loads the home household through the new unit of work.
            ValueBioAttributes copy = new ValueBioAttributes(find("cust", "cust.last_name = 'value'").elementAt(0));
            Bio value = new ValueBioImpl(uow(), copy);
            assertEquals("Ann", value.get("first_name"));
            assertEquals("value_home", ((Bio) value.get("home")).get("name"));
        }

        /** Saved views turn back into their queries from their ref strings. */
        public void testViews() throws Exception {
            UnitOfWorkImpl uow = uow();
            Bio h = uow.createBio("household");
            h.set("name", "view_home");
            Bio ann = createCust(uow, "Ann", "view");
            ann.set("home", h);
            createCust(uow, "Bob", "view");
            uow.save();
            uow.close();

            Metadata m = Metadata.getInstance(APP);
            View byQuery = View.createView(new Query("cust", "cust.last_name = 'view'", "cust.first_name"));
            HelperBio example = uow().createHelperBio("cust");
            example.set("first_name", "Bob");
            example.set("last_name", "view");
            View[] views = new View[] {
                byQuery,
                View.createView("cust", new BioRef[] { ann.getBioRef() }),
                View.createView(example),
                // the customers whose home is in the households' view
                View.createView("cust", "home", View.createView(new Query("household", "household.name = 'view_home'", null))),
                View.createIntersectionView(byQuery, View.createView(new Query("cust", "cust.first_name = 'Bob'", null))),
            };
            // The expected first name of the first result for each view, in order; only the first
            // view matches two customers, sorted by first name.
            String[] firstNames = new String[] { "Ann", "Ann", "Bob", "Ann", "Bob" };
            for (int i = 0; i < views.length; i++) {
                // Each view is rebuilt from its ref string and the metadata, and the rebuilt
                // view's query is the one run.
                View v = View.createViewFromRefString(views[i].getRefString(), m);
                BioCollection found = uow().findByQuery(v.getQuery());
                // The query text is the assertion message, so a failure shows which view's query
                // went wrong.
                assertEquals(v.getQuery().getQueryExpression(), firstNames[i], found.elementAt(0).get("first_name"));
                assertEquals(v.getQuery().getQueryExpression(), i == 0 ? 2 : 1, found.size());
            }
        }

        /** The unsaved changes of a unit of work are carried in its state into another one. */
        public void testUnitOfWorkStateRestore() throws Exception {
            UnitOfWorkImpl uow = uow();
            createCust(uow, "Ann", "state");
            // The state is taken before close with the customer still unsaved; the unit of work
            // built from it saves that pending insert.
            UnitOfWorkState state = uow.getState();
            uow.close();
            UnitOfWorkImpl restored = DMTestCase.getUOWImpl(state);
            restored.save();
            restored.close();
            assertEquals(1, find("cust", "cust.last_name = 'state'").size());
        }

        /** The bio transformation service makes a household from a customer through a map. */
        public void testBioTransform() throws Exception {
            BioTransformService service = (BioTransformService) EpnyServiceManagerServer.getInstance()
                .getLocalService("BioTransformService");
            UnitOfWorkImpl uow = uow();
            Bio c = createCust(uow, "Ann", "transformed");
            // The map cust_to_household gives the household the customer's last name as its name,
            // within the given unit of work.
            Bio h = (Bio) service.transform(c, "cust_to_household", uow);
            assertEquals("household", h.getTypeName());
            assertEquals("transformed", h.get("name"));
        }

        /** A unit of work reads the time from the database (the SQL92 macros). */
        public void testCurrentTimeFromDatabase() throws Exception {
            long db = uow().getCurrentTimeFromMetadata().getTime().getTime();
            // The database time passes when it is within 60 seconds of this JVM's clock; the value
            // itself is the failure message.
            assertTrue(String.valueOf(db), Math.abs(db - System.currentTimeMillis()) < 60000);
        }
    }
}
