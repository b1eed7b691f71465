/*
 * Wraps a list of task records in the XMLIterator base, casting each element to PTask as next
 * returns it.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PTask;
import com.calravio.cs.reg.dto.PTaskIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PTaskIteratorImpl extends XMLIterator implements PTaskIterator
{
  public PTaskIteratorImpl(ArrayList list)
  {
    super(list);
  }

  public PTask next() throws DAOException
  {
    return (PTask)this.iterator.next();
  }
}
