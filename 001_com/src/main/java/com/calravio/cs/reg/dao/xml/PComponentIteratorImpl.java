/*
 * Wraps a list of PComponent records in XMLIterator; next casts the inherited iterator's element,
 * so the list must hold only PComponent objects.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PComponentIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PComponentIteratorImpl extends XMLIterator implements PComponentIterator
{

    public PComponentIteratorImpl(ArrayList list)
    {
        super(list);
    }

    public PComponent next() throws DAOException
    {
        return (PComponent)iterator.next();
    }
}
