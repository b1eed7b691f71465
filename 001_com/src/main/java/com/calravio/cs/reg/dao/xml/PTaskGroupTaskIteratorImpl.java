/*
 * Wraps a list of task-group/task records in the XMLIterator base and casts each element to
 * PTaskGroupTask as it is returned.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PTaskGroupTask;
import com.calravio.cs.reg.dto.PTaskGroupTaskIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PTaskGroupTaskIteratorImpl extends XMLIterator
  implements PTaskGroupTaskIterator
{
  public PTaskGroupTaskIteratorImpl(ArrayList list)
  {
    super(list);
  }

  /**
   * Relies on the list holding only PTaskGroupTask objects; any other element fails the cast.
   */
  public PTaskGroupTask next() throws DAOException
  {
    return (PTaskGroupTask)this.iterator.next();
  }
}
