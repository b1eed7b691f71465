/*
 * Wraps a list of PAttribute records in XMLIterator; next casts the inherited iterator's element,
 * so the list must hold only PAttribute objects.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PAttribute;
import com.calravio.cs.reg.dto.PAttributeIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PAttributeIteratorImpl extends XMLIterator implements PAttributeIterator
{

    public PAttributeIteratorImpl(ArrayList list)
    {
        super(list);
    }

    public PAttribute next() throws DAOException
    {
        return (PAttribute)iterator.next();
    }
}
