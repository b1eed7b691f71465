/*
 * Wraps a list built by the PConfigurationDAOImpl queries in the inherited XMLIterator; next casts
 * each element to PConfiguration, and those elements are the DAO's stored objects, not copies.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.dto.PConfigurationIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PConfigurationIteratorImpl extends XMLIterator implements PConfigurationIterator
{

    public PConfigurationIteratorImpl( ArrayList list )
    {
        super( list );
    }
    
    public PConfiguration next() throws DAOException
    {
        return (PConfiguration) iterator.next();
    }

}
