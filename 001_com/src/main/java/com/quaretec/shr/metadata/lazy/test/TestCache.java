/*
 * Exercises StorageManager against ExactInMemory over a small static person/pet database, with
 * LoggingMetaLoader wrapped around the loader so each test can count physical reads. Each test
 * builds a fresh loader, cache and manager, registers the key metadata and issues queryMeta calls.
 * It throws RuntimeException when the read count or the identity of a returned object differs from
 * what is expected. The cases cover a cache that stores nothing, a small cache serving both PK and
 * AK lookups, and AK and FK lookups expected to reuse the row object first loaded by PK.
 */
package com.quaretec.shr.metadata.lazy.test;

import com.quaretec.shr.metadata.lazy.Cache;
import com.quaretec.shr.metadata.lazy.ClockCache;
import com.quaretec.shr.metadata.lazy.StorageManager;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.EpnyTestCase;

public class TestCache extends EpnyTestCase {
    /**
     * Shared by all tests: persons 1 (Bob) and 2 (Jim); pets 101 and 102 owned by person 1, and
     * pet 103 owned by person 2.
     */
    static MemoryDB db = new MemoryDB();
    static {
        db.addTable ("person", new String[]{"person_id","name", "ssn"}, new Object[][] {
            {new Integer(1), "Bob", "111-22-3333"},
            {new Integer(2), "Jim", "000-00-0000"},
        });
        db.addTable ("pet", new String[]{"pet_id","name", "owner_id"}, new Object[][] {
            {new Integer(101), "Tito", new Integer(1)},
            {new Integer(102), "Rex", new Integer(1)},
            {new Integer(103), "Fido", new Integer(2)},
        });
    }
    void addTableMeta (StorageManager sm) {
        // Arrays are in the shape TableInfo.setKeyInfo takes: pk column, alternate keys,
        // non-unique keys, sort column. Person has ssn as alternate key and one empty non-unique
        // key. Pet has (owner_id, name) as alternate key and owner_id as non-unique key.
        sm.addTableMeta ("person", "person_id", new String[][]{{"ssn"}}, new String[][] {new String[0]}, null);
        sm.addTableMeta ("pet", "pet_id", new String[][]{{"owner_id", "name"}}, new String[][] {{"owner_id"}}, null);
    }

    public static void main (String[] args) throws Throwable {
        // Runs only testRegistration, outside any test runner.
        new TestCache("ddd").testRegistration();
    }
    public TestCache (String name) {
        super (name);
    }

    public void testBasics () throws EpiException {
        LoggingMetaLoader loader = new LoggingMetaLoader (new ExactInMemory(db));
        Cache cache = new NoopCache();
        StorageManager manager = new StorageManager (loader, cache);
        addTableMeta (manager);

        // First lookup must reach the loader; the row should have person's three columns.
        Object o = manager.queryMeta ("person", new String[]{"person_id"}, new Object[]{new Integer(1)});
        Object[] row = (Object[]) o;
        if (row.length != 3) { throw new RuntimeException ("person row returned does not have 3 columns, but "+row.length); }
        manager.queryMeta ("person", new String[]{"person_id"}, new Object[]{new Integer(1)});
        // NoopCache.get always returns null, so the repeated lookup must read again, giving two
        // logged queries.
        if (loader.allQueries.size() != 2) {
            throw new RuntimeException("Query should have caused two physical read due to NoopCache not caching");
        }
    }
    public void testMoreBasics () throws EpiException {
        LoggingMetaLoader loader = new LoggingMetaLoader (new ExactInMemory(db));
        Cache cache = new ClockCache(2);
        StorageManager manager = new StorageManager (loader, cache);
        addTableMeta (manager);

        Object o = manager.queryMeta ("person", new String[]{"person_id"}, new Object[]{new Integer(1)});
        Object[] row = (Object[]) o;
        if (row.length != 3) { throw new RuntimeException ("person row returned does not have 3 columns, but "+row.length); }
        Object first = manager.queryMeta ("person", new String[]{"person_id"}, new Object[]{new Integer(1)});
        // The ssn lookup for Bob is expected to be served from the row loaded by person_id. The
        // count stays at 1, and all three calls return the same reference.
        Object second = manager.queryMeta ("person", new String[]{"ssn"}, new Object[]{"111-22-3333"});
        if (loader.allQueries.size() != 1) {
            throw new RuntimeException("Query should have caused one physical read due to caching");
        }
        if (first != second || second != o) {
            throw new RuntimeException("All queries should return same object (even the same pointer)");
        }

        // Jim's row is not yet loaded, so one more read is expected, for two in total. The repeat
        // lookup and the ssn lookup must not add reads.
        o = manager.queryMeta ("person", new String[]{"person_id"}, new Object[]{new Integer(2)});
        row = (Object[]) o;
        if (row.length != 3) { throw new RuntimeException ("person row returned does not have 3 columns, but "+row.length); }
        manager.queryMeta ("person", new String[]{"person_id"}, new Object[]{new Integer(2)});
        manager.queryMeta ("person", new String[]{"ssn"}, new Object[]{"000-00-0000"});
        if (loader.allQueries.size() != 2) {
            throw new RuntimeException("Query should have caused two physical read due to caching");
        }
    }
    public void testRegistration () throws EpiException {
        LoggingMetaLoader loader = new LoggingMetaLoader (new ExactInMemory(db));
        Cache cache = new ClockCache(6);
        StorageManager manager = new StorageManager (loader, cache);
        addTableMeta (manager);

        // Pet 102 is Rex, owned by person 1; this lookup is the only physical read the test
        // allows.
        Object pet102 = manager.queryMeta ("pet", new String[]{"pet_id"}, new Object[]{new Integer(102)});
        if (loader.allQueries.size() != 1) {
            throw new RuntimeException("Query should have caused one physical read");
        }
        // (1, "Rex") is pet 102's alternate key, so it must return the same object without another
        // read.
        Object anotherQuery = manager.queryMeta ("pet", new String[]{"owner_id", "name"}, new Object[]{new Integer(1), "Rex"});
        if (pet102 != anotherQuery) {
            throw new RuntimeException("Query should have returned exact same object pointer");
        }
        if (loader.allQueries.size() != 1) {
            throw new RuntimeException("Query should have caused only one physical read");
        }
        // Owner 1 has pets 101 and 102, so two rows are expected, and one of them must be the
        // pet102 object. The read count is not checked after this query.
        Object[] results = (Object[]) manager.queryMeta ("pet", new String[]{"owner_id"}, new Object[]{new Integer(1)});
        if (results.length != 2) {
            throw new RuntimeException("FK query should have returned 2 rows!!!");
        }
        if (results[0] != pet102 && results[1] != pet102) {
            throw new RuntimeException("FK query should have resolved to same pet102 pointer because of registration");
        }
    }

}
