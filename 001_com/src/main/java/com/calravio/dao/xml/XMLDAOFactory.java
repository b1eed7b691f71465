package com.calravio.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.Config;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps one XML file as an in-memory database shared by every session this factory creates.
 * Sessions coordinate through a queue here, and processes coordinate through a file lock on a
 * sibling ".lck" file.
 */
public abstract class XMLDAOFactory
    extends DAOFactoryImpl {
  private static final Log log = LogFactory.getLog(XMLDAOFactory.class);
  private String docPath;
  private Document document;
  private DocumentBuilder builder;
  private Transformer transformer;
  private boolean dirty;
  /**
   * Modification time of the file when it was last loaded or written; 0 makes the first refresh
   * load any existing file.
   */
  private long lastRefreshed = 0;
  private File docFile;
  private RandomAccessFile lockFile;
  private FileChannel lockChannel;
  private FileLock lock;
  private static final int LOCKSTATUS_NONE = 0;
  private static final int LOCKSTATUS_READONLY = 1;
  private static final int LOCKSTATUS_UPDATE = 2;
  private int lockstatus = LOCKSTATUS_NONE;
  private Object lockSynchronizer = new Object();
  /**
   * FIFO queue of BlockedSession entries; releaseDocument grants them in insertion order.
   */
  private ArrayList blockedSessions = new ArrayList();
  /**
   * Sessions currently holding the document. Under the update status the first entry is the owner.
   */
  private ArrayList lockers = new ArrayList();

  public XMLDAOFactory(String factoryName)
      throws ParserConfigurationException, FactoryConfigurationError,
      SAXException, IOException, TransformerConfigurationException,
      TransformerFactoryConfigurationError {
    super(factoryName);
    log.trace("entering XMLDAOFactory(" + factoryName + ")");
    // get the filename from the properties file
    docPath = Config.getProperty(factoryName + ".xml.database.doc");
    // create the document builder that we will use to read/write the xml file
    builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    // get the file object for the xml document
    docFile = new File(docPath);
    File file = docFile.getParentFile();
    if (! file.exists()) {
      file.mkdirs();
    }
    // The lock is taken on this sidecar file, not on the document, so commit can rewrite the
    // document while the lock is held.
    lockFile = new RandomAccessFile(docPath + ".lck", "rw");
    // Gives the lock file a fixed non-zero size.
    lockFile.setLength(8); // sizeof(long)
    lockChannel = lockFile.getChannel();
  }

  public DAOSession createDAOSession() throws DAOException {
    return new XMLDAOSession(this);
  }

  /**
   * Reparses only when the file changed since the last load or write, so this process's own
   * commits do not trigger a reload.
   */
  private synchronized void refresh() throws
      ParserConfigurationException, FactoryConfigurationError,
      SAXException, IOException {
    if (docFile.exists() && docFile.lastModified() > lastRefreshed) {
      reload();
    }
  }

  /**
   * Discards in-memory state and rebuilds it from disk; rollback relies on this. If the file does
   * not exist, state stays as initReload left it.
   */
  protected synchronized void reload() throws
      ParserConfigurationException, FactoryConfigurationError,
      SAXException, IOException {
    // Must run before parsing so the subclass clears objects from the previous load before
    // initObject adds new ones.
    initReload();
    // Until a parse succeeds, the next file lock reloads rather than keep the cleared state.
    lastRefreshed = 0;
    // if the file does not exist, don't parse it
    if (docFile.exists()) {
      document = builder.parse(docFile);
      NodeList nl = document.getDocumentElement().getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        Node node = nl.item(i);
        // Only element children become objects; whitespace, text and comment nodes between them
        // are skipped.
        if (node instanceof Element) {
          initObject( (Element) node);
        }
      }
      lastRefreshed = docFile.lastModified();
    }
    // Cleared even when no file was read, so a rollback with no file on disk leaves nothing to
    // write.
    dirty = false;
  }

  /**
   * Writes only when dirty. The document is rebuilt from scratch each time through the subclass's
   * commit(Document).
   */
  synchronized void commit() throws TransformerException, IOException {
    if (dirty) {
      // Subclasses must set namespaceURI and qualifiedName before the first commit; they name the
      // root element.
      Document document = builder.getDOMImplementation().createDocument(
          namespaceURI, qualifiedName, null);
      commit(document);
      FileOutputStream fos = new FileOutputStream(docPath);
      transformer.transform(new DOMSource(document), new StreamResult(fos));
      fos.close();
      dirty = false;
      // Records our own write time so the next refresh does not reparse what was just written.
      lastRefreshed = docFile.lastModified();
    }
  }

  /**
   * Fills the given empty document with the current in-memory objects.
   */
  public abstract void commit(Document document);

  /**
   * Called before each parse to reset subclass state.
   */
  public abstract void initReload();

  /**
   * Called once per top-level element of the parsed file.
   */
  public abstract void initObject(Element element);

  protected String namespaceURI;
  protected String qualifiedName;

  /**
   * Takes the exclusive file lock and reloads if another process changed the file. It returns at
   * once if an exclusive lock is already held.
   */
  void lockDocumentFile() throws DAOException {
    log.trace("entering .lockDocument");
    synchronized (lockChannel) {
      if (lock != null) {
        if (lock.isShared()) {
          // if this is a shared lock, we cannot upgrade it directly, so we
          // release it, then do an exclusive lock.
          try {
            lock.release();
            lock = null;
          }
          catch (IOException ex) {
            log.error("Error releasing lock on XML database " + docPath, ex);
          }
        }
      }
      if (lock == null) {
        try {
          // Blocks until no other process holds any lock on the file. Another process may write
          // between releasing the shared lock and getting this one, hence the refresh below.
          lock = lockChannel.lock();
          try {
            // Reload only after the lock is held, so the file cannot change under the parse.
            refresh();
          }
          catch (Exception ex) {
            DAOException dex = new DAOException("Error refreshing XML database " +
                                                factoryName, ex);
            log.error(dex.getMessage(), dex);
            dropFileLock();
            throw dex;
          }
        }
        catch (IOException ex) {
          DAOException dex = new DAOException(
              "Error attempting to lock XML database " + docPath, ex);
          log.error(dex.getMessage(), dex);
          throw dex;
        }
      }
    }
  }

  /**
   * Releases the file lock after a failed refresh and clears it even if the release fails, so the
   * next lock attempt takes and refreshes it anew.
   */
  private void dropFileLock() {
    try {
      lock.release();
    }
    catch (IOException rex) {
      log.error("Error releasing lock on XML database " + docPath, rex);
    }
    lock = null;
  }

  /**
   * Grants this session the update lock or queues it and blocks. Calling it again from the session
   * that already owns the update lock returns immediately.
   */
  void lockDocument(XMLDAOSession session) throws DAOException {
    log.trace("entering .lockDocument");
    BlockedSession blocked = null;
    synchronized (lockSynchronizer) {
      switch (lockstatus) {
        case LOCKSTATUS_NONE:
          lockDocumentFile();
          lockstatus = LOCKSTATUS_UPDATE;
          lockers.add(session);
          return;
        case LOCKSTATUS_READONLY:
          // check if this is the only session that has a readonly lock
          if (lockers.size() == 1 && lockers.get(0) == session) {
            // this session is the only one with a read-only lock. We can
            // safely begin an update, but we should not create a blocked
            // session.
            lockDocumentFile();
            // The session is already in lockers from its read-only grant, so it is not added
            // again.
            lockstatus = LOCKSTATUS_UPDATE;
            return;
          }
          // A queued reader gives up its read lock, else the last release never reaches zero.
          lockers.remove(session);
          blocked = new BlockedSession();
          blocked.session = session;
          blocked.readonly = false;
          blockedSessions.add(blocked);
          break;
        case LOCKSTATUS_UPDATE:
          // The first locker is the update owner; any other session queues.
          if (lockers.get(0) != session) {
            // add this session to the list of blocked sessions, and then loop
            // waiting for this session to be unblocked
            blocked = new BlockedSession();
            blocked.session = session;
            blocked.readonly = false;
            blockedSessions.add(blocked);
            break;
          }
          // this session is the one with the update lock
          return;
      }
    }
    // Waits outside lockSynchronizer so other sessions can still release and take locks meanwhile.
    // Interrupts are logged and the wait resumes; it ends once the lock has been granted.
    while (true) {
      try {
        synchronized (session) {
          log.trace("blocking .lockDocument");
          while (! blocked.granted) {
            session.wait();
          }
          log.trace("unblocking .lockDocument");
          return;
        }
      }
      catch (InterruptedException e) {
        log.warn("interrupted waiting for update lock", e);
      }
    }
  }

  /**
   * Takes a shared file lock only when no lock is held; an existing exclusive lock is kept as it
   * is.
   */
  void lockDocumentFileReadonly() throws DAOException {
    log.trace("entering .lockDocumentReadonly");
    synchronized (lockChannel) {
      if (lock == null) {
        try {
          // Covers the whole range from 0, matching the range of the no-argument exclusive lock.
          lock = lockChannel.lock(0, Long.MAX_VALUE, true); // shared lock
          try {
            refresh();
          }
          catch (Exception ex) {
            DAOException dex = new DAOException("Error refreshing XML database " +
                                                factoryName, ex);
            log.error(dex.getMessage(), dex);
            dropFileLock();
            throw dex;
          }
        }
        catch (IOException ex) {
          DAOException dex = new DAOException(
              "Error attempting to lock XML database " + docPath, ex);
          throw dex;
        }
      }
    }
  }

  /**
   * Read-only sessions share the document. Under the update status every caller queues, including
   * the owner.
   */
  void lockDocumentReadonly(XMLDAOSession session) throws DAOException {
    log.trace("entering .lockDocumentReadonly");
    BlockedSession blocked = null;
    synchronized (lockSynchronizer) {
      switch (lockstatus) {
        case LOCKSTATUS_NONE:
          lockDocumentFileReadonly();
          lockstatus = LOCKSTATUS_READONLY;
          lockers.add(session);
          return;
        case LOCKSTATUS_READONLY:
          // Repeated calls from the same session add it only once, so one release frees it.
          if (! lockers.contains(session)) {
            lockers.add(session);
          }
          return;
        case LOCKSTATUS_UPDATE:
        default:
          // add this session to the list of blocked sessions, and then loop
          // waiting for this session to be unblocked
          blocked = new BlockedSession();
          blocked.session = session;
          blocked.readonly = true;
          blockedSessions.add(blocked);
          break;
      }
    }
    // if we get here, we need to block
    while (true) {
      try {
        synchronized (session) {
          log.trace("blocking .lockDocumentReadonly");
          while (! blocked.granted) {
            session.wait();
          }
          log.trace("unblocking .lockDocumentReadonly");
          return;
        }
      }
      catch (InterruptedException e) {
        log.warn("interrupted waiting for read lock", e);
      }
    }
  }

  /**
   * Removes the session from the holders. When the last holder leaves, the file lock is dropped
   * and queued sessions are granted in FIFO order.
   */
  void releaseDocument(XMLDAOSession session) throws DAOException {
    log.trace("entering .releaseDocument");
    synchronized (lockSynchronizer) {
      // if the session is not found, we have an error
      if (! lockers.remove(session)) {
        log.warn("released lock for session that did not have lock",
                 new Throwable());
        return;
      }
      // if no lockers remain we can promote the next blocked session
      if (lockers.size() == 0) {
        // The file lock is released only when no session in this process holds the document.
        if (lock != null) {
          try {
            lock.release();
            lock = null;
          }
          catch (IOException ex) {
            log.error("Error releasing lock on XML database " + docPath, ex);
          }
        }
        lockstatus = LOCKSTATUS_NONE;
        // check the first item in the list to see what type of lock is needed.
        Iterator i = blockedSessions.iterator();
        // Example: a queue of read, read, update, read grants both reads together and stops at the
        // update, which waits for the next release.
        while (i.hasNext()) {
          BlockedSession blocked = (BlockedSession) i.next();
          switch (lockstatus) {
            case LOCKSTATUS_NONE:
              if (blocked.readonly) {
                // The file lock is taken before the waiting session is woken, so it resumes under
                // the lock.
                lockDocumentFileReadonly();
              }
              else {
                lockDocumentFile();
              }
              i.remove();
              lockers.add(blocked.session);
              if (blocked.readonly) {
                // allow any remaining waiting read-only sessions to join
                // this group as well that we will allow in to continue
                lockstatus = LOCKSTATUS_READONLY;
                blocked.grant();
                //continue on to look for more read-only sessions
                continue;
              }
              // An update grant is exclusive, so the scan ends at the first update entry.
              lockstatus = LOCKSTATUS_UPDATE;
              blocked.grant();
              // only the first session is permitted to go in this case.
              // the rest must patiently wait their turn.
              return;
            case LOCKSTATUS_READONLY:
              if (blocked.readonly) {
                i.remove(); // remove the blocked session from the list
                lockers.add(blocked.session);
                // allow any remaining waiting read-only sessions to join
                // this group as well that we will allow in to continue
                blocked.grant();
                //continue on to look for more read-only sessions
                continue;
              }
              // A queued update stops the read-only group, so later reads do not pass it.
              return; // grant no further sessions the right to proceed
            default: //LOCKSTATUS_UPDATE
          }
        }
      }
    }
  }

  /**
   * Queue entry; readonly chooses a shared or exclusive grant.
   */
  private class BlockedSession {
    private XMLDAOSession session;
    private boolean readonly;
    private boolean granted;

    /**
     * Marks the entry granted and wakes its session, which waits until granted is set.
     */
    private void grant() {
      synchronized (session) {
        granted = true;
        session.notify();
      }
    }
  }

  boolean isDirty() {
    return dirty;
  }

  void setDirty() {
    dirty = true;
  }
}
