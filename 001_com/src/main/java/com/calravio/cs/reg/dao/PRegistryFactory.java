/*
 * Extends DAOFactory with one pair of methods for each of ten registry record types. A newX method
 * returns an empty DTO, and getXDAO returns the DAO for that type. By their signatures, the object
 * that newPTask returns is the type PTaskDAO.insert and update accept, and the same pairing holds
 * for every other type.
 */
package com.calravio.cs.reg.dao;

import com.calravio.cs.reg.dto.PAttribute;
import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.dto.PDeploymentData;
import com.calravio.cs.reg.dto.PParameter;
import com.calravio.cs.reg.dto.PServiceConfig;
import com.calravio.cs.reg.dto.PSolution;
import com.calravio.cs.reg.dto.PTask;
import com.calravio.cs.reg.dto.PTaskGroup;
import com.calravio.cs.reg.dto.PTaskGroupTask;
import com.calravio.dao.DAOFactory;

public interface PRegistryFactory
	extends DAOFactory 
{

	// PTask	
	PTask	newPTask() ;
	public PTaskDAO getPTaskDAO( ) ;

	// PTaskGroup	
	PTaskGroup	newPTaskGroup() ;
	public PTaskGroupDAO getPTaskGroupDAO( ) ;

	// PDeploymentData	
	PDeploymentData	newPDeploymentData() ;
	public PDeploymentDataDAO getPDeploymentDataDAO( ) ;

	// PConfiguration	
	PConfiguration	newPConfiguration() ;
	public PConfigurationDAO getPConfigurationDAO( ) ;

	// PAttribute	
	PAttribute	newPAttribute() ;
	public PAttributeDAO getPAttributeDAO( ) ;

	// PComponent	
	PComponent	newPComponent() ;
	public PComponentDAO getPComponentDAO( ) ;

	// PSolution	
	PSolution	newPSolution() ;
	public PSolutionDAO getPSolutionDAO( ) ;

	// PServiceConfig	
	PServiceConfig	newPServiceConfig() ;
	public PServiceConfigDAO getPServiceConfigDAO( ) ;

	// PParameter	
	PParameter	newPParameter() ;
	public PParameterDAO getPParameterDAO( ) ;

	// PTaskGroupTask
	PTaskGroupTask newPTaskGroupTask();
	public PTaskGroupTaskDAO getPTaskGroupTaskDAO();

}
