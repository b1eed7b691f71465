/*
 * Iterates over task-group link records one at a time, and can also return a page of them and
 * close.
 */
package com.calravio.cs.reg.dto;

import com.calravio.dao.DAOException;
import com.calravio.dao.IPage;

public interface PTaskGroupTaskIterator {

    public boolean hasNext() throws DAOException;

    public PTaskGroupTask next() throws DAOException;

    public IPage getPage(int firstRecNum, int maxPage) throws DAOException;

    public void close();

}
