package com.calravio.dao;

import com.calravio.dao.xml.XMLDAOFactory;
import com.calravio.dao.xml.XMLDAOSession;

import java.io.File;
import java.util.Properties;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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

    /** An XML back end whose document holds no objects. */
    public static class XmlFactory extends XMLDAOFactory {
        public XmlFactory(String name) throws Exception {
            super(name);
        }

        public void commit(Document document) {
        }

        public void initReload() {
        }

        public void initObject(Element element) {
        }
    }

    static XmlFactory xmlFactory(String name) throws Exception {
        File doc = File.createTempFile(name, ".xml");
        doc.delete();
        new File(doc.getPath() + ".lck").deleteOnExit();
        Config.setProperty(name + ".xml.database.doc", doc.getPath());
        return new XmlFactory(name);
    }

    /** Takes the update lock on a session of its own thread, after a read-only lock if asked. */
    static Thread updater(final XmlFactory factory, final boolean readFirst, final boolean[] locked) throws Exception {
        Thread t = new Thread() {
            public void run() {
                try {
                    XMLDAOSession session = (XMLDAOSession) factory.getDAOSession();
                    if (readFirst) {
                        session.lockDocumentReadonly();
                    }
                    session.lockDocument();
                    locked[0] = true;
                    factory.release(session);
                } catch (DAOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        };
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 100 && t.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }
        assertEquals(Thread.State.WAITING, t.getState());
        return t;
    }

    /** A session waiting for the update lock gets it when the holder commits. */
    public void testQueuedUpdateGetsTheLock() throws Exception {
        XmlFactory factory = xmlFactory("xmlupdate");
        XMLDAOSession holder = (XMLDAOSession) factory.getDAOSession();
        holder.lockDocument();
        boolean[] locked = new boolean[1];
        Thread other = updater(factory, false, locked);
        holder.commit();
        other.join(5000);
        assertTrue(locked[0]);
        factory.release();
    }

    /** A reader asking for the update lock while another reader reads gets it when that one leaves. */
    public void testReaderUpgradesAfterTheOtherReader() throws Exception {
        XmlFactory factory = xmlFactory("xmlupgrade");
        XMLDAOSession reader = (XMLDAOSession) factory.getDAOSession();
        reader.lockDocumentReadonly();
        boolean[] locked = new boolean[1];
        Thread other = updater(factory, true, locked);
        reader.releaseDocumentReadonly();
        other.join(5000);
        assertTrue(locked[0]);
        factory.release();
    }
}
