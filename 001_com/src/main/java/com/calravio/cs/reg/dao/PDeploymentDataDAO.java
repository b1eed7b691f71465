/*
 * Declares persistence operations for PDeploymentData records, each taking the caller's
 * DAOSession. One record is inserted, updated, deleted, or found by its context ID. Groups come
 * back as PDeploymentDataIterator from findByParent, findAll or searchByParent.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PDeploymentData;
import com.calravio.cs.reg.dto.PDeploymentDataIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PDeploymentDataDAO {

	/**
	 * ValidationException is declared only for insert and update, the two calls that write record
	 * content.
	 */
	public void insert( PDeploymentData pdeploymentdata, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PDeploymentData pdeploymentdata, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PDeploymentData pdeploymentdata, DAOSession session ) 
		throws DAOException;

	public PDeploymentData find( String contextID, DAOSession session )
		throws DAOException;

	public PDeploymentDataIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PDeploymentDataIterator findAll( DAOSession session )
		throws DAOException;

	public PDeploymentDataIterator searchByParent( String contextID, 
		DAOSession session )
		throws DAOException;

}
