/*
 * Walks PSolution query results one at a time or fetches them as numbered pages, then closes.
 */
package com.calravio.cs.reg.dto;

import com.calravio.dao.DAOException;
import com.calravio.dao.IPage;

public interface PSolutionIterator
{
  public boolean hasNext() throws DAOException;
  public PSolution next() throws DAOException;
  public IPage getPage(int pageNumber, int pageSize) throws DAOException;
  public void close();
}
