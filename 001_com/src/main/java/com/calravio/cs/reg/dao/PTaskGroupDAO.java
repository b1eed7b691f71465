/*
 * Declares persistence operations for PTaskGroup records inside the caller's DAOSession. Single
 * records are inserted, updated, deleted or found by context ID. PTaskGroupIterator results come
 * from findByParent, findAll and searchByParent.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PTaskGroup;
import com.calravio.cs.reg.dto.PTaskGroupIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PTaskGroupDAO {

	public void insert( PTaskGroup ptaskgroup, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void update( PTaskGroup ptaskgroup, DAOSession session ) 
		throws DAOException,	ValidationException;

	public void delete( PTaskGroup ptaskgroup, DAOSession session ) 
		throws DAOException;

	public PTaskGroup find( String contextID, DAOSession session )
		throws DAOException;

	/**
	 * findByParent and searchByParent share the same parameters and return type.
	 */
	public PTaskGroupIterator findByParent( String contextID, 
		DAOSession session )
		throws DAOException;

	public PTaskGroupIterator findAll( DAOSession session )
		throws DAOException;

	public PTaskGroupIterator searchByParent( String contextID, 
		DAOSession session )
		throws DAOException;

}
