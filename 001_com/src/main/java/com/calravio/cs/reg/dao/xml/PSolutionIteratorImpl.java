/*
 * Wraps the DAO's list of PSolution entries in an XMLIterator and casts each element on the way
 * out.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PSolution;
import com.calravio.cs.reg.dto.PSolutionIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PSolutionIteratorImpl extends XMLIterator implements PSolutionIterator {
   public PSolutionIteratorImpl(ArrayList list) {
      super(list);
   }

   public PSolution next() throws DAOException {
      // The cast holds because the DAO fills the list only with PSolutionImpl objects.
      return (PSolution)iterator.next();
   }
}
