/*
 * Adapts a list filled by the PDeploymentDataDAOImpl queries to the PDeploymentDataIterator
 * interface through the inherited XMLIterator; next casts each element, and the elements are the
 * DAO's stored objects themselves.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PDeploymentData;
import com.calravio.cs.reg.dto.PDeploymentDataIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.xml.XMLIterator;

import java.util.ArrayList;

public class PDeploymentDataIteratorImpl extends XMLIterator implements PDeploymentDataIterator
{

    public PDeploymentDataIteratorImpl( ArrayList list )
    {
        super( list );
    }
    
    public PDeploymentData next() throws DAOException
    {
        return (PDeploymentData) iterator.next();
    }

}
