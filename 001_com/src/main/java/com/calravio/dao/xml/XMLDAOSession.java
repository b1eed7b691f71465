/*
 * Tracks one session's lock on the factory's shared XML document and turns commit and rollback
 * into factory write, reload and release calls. A session takes a read lock with
 * lockDocumentReadonly or an update lock with lockDocument. Commit writes the in-memory document
 * only under an update lock and only if setDirty was called, then releases. Rollback under an
 * update lock re-parses the file to drop unsaved edits. Calls that match the session's current
 * lock state are skipped.
 */
package com.calravio.dao.xml;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactory;
import com.calravio.dao.DAOSession;

public class XMLDAOSession
    extends DAOSession {
  private static final Log log = LogFactory.getLog(XMLDAOSession.class);
  private static final int LOCKSTATUS_NONE = 0;
  private static final int LOCKSTATUS_READONLY = 1;
  private static final int LOCKSTATUS_UPDATE = 2;
  /**
   * Mirrors what the factory granted this session; the factory keeps its own combined status
   * across all sessions.
   */
  private int lockstatus = LOCKSTATUS_NONE;

  public XMLDAOSession(DAOFactory factory) throws DAOException {
    super(factory);
    log.trace("entering XMLDAOSession(DAOFactory factory)");
  }

  public void begin() throws DAOException {
    log.trace("entering " + this + ".begin()");
  }

  public void commit() throws DAOException {
    log.trace("entering .commit()");
    switch (lockstatus) {
      case LOCKSTATUS_NONE:
        break;
      case LOCKSTATUS_READONLY:
        ((XMLDAOFactory)factory).releaseDocument(this);
        break;
      case LOCKSTATUS_UPDATE:
        // Skipping the write when nothing is dirty leaves the file and its modification time
        // untouched.
        if (((XMLDAOFactory)factory).isDirty()) {
          try {
            ((XMLDAOFactory)factory).commit();
          }
          catch (Exception e) {
            DAOException ex = new DAOException("Error writing XML document", e);
            log.error(ex.getMessage(), e);
            throw ex;
          }
        }
        ((XMLDAOFactory)factory).releaseDocument(this);
        break;
      default:
        break;
    }
    lockstatus = LOCKSTATUS_NONE;
  }

  public void rollback() throws DAOException {
    log.trace("entering .rollback()");
    switch (lockstatus) {
      case LOCKSTATUS_NONE:
        break;
      case LOCKSTATUS_READONLY:
        ( (XMLDAOFactory) factory).releaseDocument(this);
        break;
      case LOCKSTATUS_UPDATE:
        // Reload re-parses the file and rebuilds objects through initReload and initObject,
        // discarding in-memory changes.
        if (((XMLDAOFactory)factory).isDirty()) {
          try {
            ( (XMLDAOFactory) factory).reload();
          } catch (Exception e) {
            DAOException ex = new DAOException(
                "Error rolling back XML document", e);
            log.error(ex.getMessage(), e);
            // Cleared before releasing so a later commit or rollback after this throw does not
            // release the same session again.
            lockstatus = LOCKSTATUS_NONE;
            ((XMLDAOFactory)factory).releaseDocument(this);
            throw ex;
          }
        }
        ((XMLDAOFactory)factory).releaseDocument(this);
        break;
      default:
        break;
    }
    lockstatus = LOCKSTATUS_NONE;
  }

  public void lockDocument() throws DAOException {
    log.trace("entering .lockDocument()");
    // A read-lock holder also comes here; the factory drops its shared file lock before taking the
    // exclusive one.
    if (lockstatus != LOCKSTATUS_UPDATE) {
      ((XMLDAOFactory)factory).lockDocument(this);
      lockstatus = LOCKSTATUS_UPDATE;
    }
  }

  // lock an XML document for reading only. This is a optimistic
  // mechanism, that assumes that there's a good chance that the resulting
  // operations won't modify an object stored in the XML file.  If an update
  // does occur, this document must later be manually promoted to an exclusive
  // lock, and then committed.
  public void lockDocumentReadonly() throws DAOException {
    log.trace("entering .lockDocumentReadonly()");
    // An update lock already covers reading, so no read lock is requested then.
    if (lockstatus == LOCKSTATUS_NONE) {
      ((XMLDAOFactory)factory).lockDocumentReadonly(this);
      lockstatus = LOCKSTATUS_READONLY;
    }
  }

  // Release a read-only lock on an XML document.
  public void releaseDocumentReadonly() throws DAOException {
      if (lockstatus == LOCKSTATUS_READONLY) {
          ((XMLDAOFactory)factory).releaseDocument(this);
          lockstatus = LOCKSTATUS_NONE;
      }
  }

  public void setDirty() {
    ((XMLDAOFactory)factory).setDirty();
  }
}
