/*
 * Declares persistence operations for PTaskGroupTask records in a caller-supplied DAOSession.
 * Unlike the other registry DAOs, a record is found by a task group ID and a task ID together.
 * Iterators can be had per task group, per task, or over all records.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PTaskGroupTask;
import com.calravio.cs.reg.dto.PTaskGroupTaskIterator;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.ValidationException;

public interface PTaskGroupTaskDAO 
{
	public void insert( PTaskGroupTask ptaskgrouptask, DAOSession session ) 
		throws DAOException, ValidationException;

	public void update( PTaskGroupTask ptaskgrouptask, DAOSession session ) 
		throws DAOException, ValidationException;

	public void delete( PTaskGroupTask ptaskgrouptask, DAOSession session ) 
		throws DAOException;

	/**
	 * Both IDs are needed to pick out one record; the two findBy methods each take one of them and
	 * return an iterator.
	 */
	public PTaskGroupTask find( String taskGroupID, String taskID, DAOSession session )
		throws DAOException;

	public PTaskGroupTaskIterator findByTaskGroup( String taskGroupID, DAOSession session )
		throws DAOException;

	public PTaskGroupTaskIterator findByTask( String taskID, DAOSession session )
		throws DAOException;

	public PTaskGroupTaskIterator findAll( DAOSession session )
		throws DAOException;
}
