/*
 * Cursor over PDeploymentData results: step with hasNext and next, or fetch a page by stride and
 * index, then close.
 */
package com.calravio.cs.reg.dto;

import com.calravio.dao.DAOException;
import com.calravio.dao.IPage;

public interface PDeploymentDataIterator
{
    public abstract boolean hasNext() throws DAOException;
    public abstract PDeploymentData next() throws DAOException;
    public abstract IPage getPage(int stride, int index) throws DAOException;
    public abstract void close();
}
