/*
 * Walks PServiceConfig query results one at a time or fetches them as numbered pages, then closes.
 */
package com.calravio.cs.reg.dto;

import com.calravio.dao.DAOException;
import com.calravio.dao.IPage;

public interface PServiceConfigIterator
{
  public boolean hasNext() throws DAOException;
  public PServiceConfig next() throws DAOException;
  public IPage getPage(int pageNumber, int pageSize) throws DAOException;
  public void close();
}
