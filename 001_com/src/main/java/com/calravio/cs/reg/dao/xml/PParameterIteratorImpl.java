package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PParameter;
import com.calravio.cs.reg.dto.PParameterIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

/**
 * Iterates a list snapshot built by the DAO.
 */
public class PParameterIteratorImpl extends XMLIterator implements PParameterIterator
{
  public PParameterIteratorImpl(ArrayList list)
  {
    super(list);
  }

  /**
   * Retrieves the next object in the iteration.
   * @return the next object in the iteration.
   */
  public PParameter next() throws DAOException
  {
    // The cast assumes the list holds only PParameter objects.
    return (PParameter)iterator.next();
  }
}
