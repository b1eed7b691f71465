/*
 * Contract for checking out DAO sessions, finding the calling thread's current one, and releasing
 * one or all of them.
 */
package com.calravio.dao;

public interface DAOFactory {
    public DAOSession getDAOSession()
            throws DAOException;
    public DAOSession getDAOSession(boolean readonly)
            throws DAOException;
    public DAOSession createDAOSession()
            throws DAOException;
    public DAOSession getCurrentDAOSession();
    public DAOSession getCurrentDAOSession(boolean readonly, boolean first);
    public void release(DAOSession session);
    public void release();
}
