/*
 * Wraps the list of PServiceConfig entries built by the DAO in an XMLIterator and casts each
 * element as it is handed out.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PServiceConfig;
import com.calravio.cs.reg.dto.PServiceConfigIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PServiceConfigIteratorImpl extends XMLIterator implements PServiceConfigIterator {
   public PServiceConfigIteratorImpl(ArrayList list) {
      super(list);
   }

   public PServiceConfig next() throws DAOException {
      // The cast holds because the DAO fills the list only with PServiceConfigImpl objects.
      return (PServiceConfig)iterator.next();
   }
}
