package com.calravio.dao;

import java.util.Properties;

import junit.framework.TestCase;

/**
 * The DAO framework over an in-memory back end: Config names the factory class under
 * "&lt;name&gt;.daofactory.classname", DAOFactoryImpl creates it by reflection, and the factory
 * hands out per-thread sessions from its pool; a released session is rolled back and reused.
 */
public class DAOSessionPoolTest extends TestCase {

    /** An in-memory back end: its sessions only count what they are asked to do. */
    public static class MemoryFactory extends DAOFactoryImpl {
        int created;

        public MemoryFactory(String name) {
            super(name);
        }

        public DAOSession createDAOSession() {
            created++;
            return new MemorySession(this);
        }
    }

    static class MemorySession extends DAOSession {
        int commits;
        int rollbacks;

        MemorySession(DAOFactory factory) {
            super(factory);
        }

        public void begin() {
        }

        public void commit() {
            commits++;
        }

        public void rollback() throws DAOException {
            rollbacks++;
            if (commits < 0) {
                throw new DAOException("broken session");
            }
        }
    }

    public void testSessionsArePooledPerThread() throws Exception {
        Properties config = new Properties();
        config.setProperty("memtest.daofactory.classname", MemoryFactory.class.getName());
        Config.init(config);
        MemoryFactory factory = (MemoryFactory) DAOFactoryImpl.getDAOFactory("memtest");
        assertNotNull(factory);
        assertSame(factory, DAOFactoryImpl.getDAOFactory("memtest"));
        assertNull(DAOFactoryImpl.getDAOFactory("nosuchfactory"));

        DAOSession write = factory.getDAOSession();
        DAOSession read = factory.getDAOSession(true);
        assertEquals(2, factory.created);
        assertSame(read, factory.getCurrentDAOSession());
        assertSame(write, factory.getCurrentDAOSession(false, true));
        assertSame(read, factory.getCurrentDAOSession(true, false));

        // another thread holds no session of its own
        final DAOFactoryImpl shared = factory;
        final DAOSession[] seen = new DAOSession[] { write };
        Thread other = new Thread() {
            public void run() {
                seen[0] = shared.getCurrentDAOSession();
            }
        };
        other.start();
        other.join();
        assertNull(seen[0]);

        // a released session is rolled back, then handed out again with the new flag
        write.commit();
        factory.release(write);
        assertEquals(1, ((MemorySession) write).rollbacks);
        assertNull(factory.getCurrentDAOSession(false, true));
        DAOSession again = factory.getDAOSession(true);
        assertSame(write, again);
        assertTrue(again.isReadonly());
        assertEquals(2, factory.created);

        // releasing all returns every session of the thread; a failing rollback keeps it out of the pool
        ((MemorySession) read).commits = -1;
        factory.release();
        assertNull(factory.getCurrentDAOSession());
        assertSame(again, factory.getDAOSession());
        assertNotSame(read, factory.getDAOSession());
        assertEquals(3, factory.created);
        factory.release();
    }
}
