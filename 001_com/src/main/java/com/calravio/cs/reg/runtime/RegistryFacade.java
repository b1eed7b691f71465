/*
 * Wraps each registry operation in one database unit of work: the method opens a DAO session,
 * calls the helper that owns that kind of object, then commits and releases the session. The
 * constructor builds the helpers and looks up the persistence factory once, and every call shares
 * them. Solutions, services and search go to the registry implementation. Components,
 * configurations, deployment data, tasks and task groups go to their own factories, which take the
 * parent registry object. Each method ends by committing and then calling release on the factory.
 */
package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Component;
import com.calravio.cs.reg.api.Configuration;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.reg.api.Solution;
import com.calravio.cs.reg.api.Task;
import com.calravio.cs.reg.api.TaskGroup;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;

/**
 * Registry Facade handles local transaction demarcation and handles database
 * connection needs for cascading operations on registry objects.
 *
 */
public class RegistryFacade {
	/**
	 * One logger is shared by all instances, and every failure is logged before it is wrapped.
	 */
	private final static Log log = LogFactory.getLog(RegistryFacade.class);

	//Factories
	private PRegistryFactory factory = null;
	/**
	 * Handles solution, service and search calls, which take no parent object.
	 */
	private RegistryImpl registryImpl = null;
	/**
	 * Each factory below serves one child object type under a parent RegistryObject and is reached
	 * from a matching add, create, modify, remove or set method.
	 */
	private ComponentFactory componentFactory = null;
	private ConfigurationFactory configurationFactory = null;
	private DeploymentDataFactory deploymentFactory = null;
	private TaskFactory taskFactory = null;
	private TaskGroupFactory taskGroupFactory = null;

	/**
	 * The helpers are built before the factory lookup, so a failed lookup still throws out of the
	 * constructor. No half-built facade escapes to the caller.
	 */
	public RegistryFacade() throws GenException {
		registryImpl = new RegistryImpl();
		componentFactory = new ComponentFactory();
		configurationFactory = new ConfigurationFactory();
		deploymentFactory = new DeploymentDataFactory();
		taskFactory = new TaskFactory();
		taskGroupFactory = new TaskGroupFactory();

		try{
			// Looks up the persistence factory by the key "pregistry" and casts it to
			// PRegistryFactory. A DAOException is logged and rethrown as GenException. Every later
			// session and release goes through this one factory.
			factory = (PRegistryFactory) DAOFactoryImpl.getDAOFactory("pregistry");
		}catch(DAOException ex){
			log.error("Error initializing registry facade",ex);
			throw new GenException(ex);
		}
	}

	/**
	 * Passes every search argument through to the registry implementation unchanged. Paging by
	 * fetchSize and pageNumber, and how searchBase is read when searchBaseIsKey is set, are left
	 * to that implementation. The method only adds the session, commit and release around the
	 * call.
	 */
	public Object[] search(String objectType, String[] searchBase, Attributes matchingAttributes, int fetchSize, int pageNumber, boolean searchBaseIsKey, boolean searchSubcontexts, Context sc) throws GenException{
		// Stays null until getDAOSession returns. The finally block tests it, so if opening the
		// session fails there is nothing to commit or release.
		DAOSession session = null;
		try{
			// The session is opened before the delegate runs, but it is not passed to the
			// delegate. This method holds it only so it can commit it afterwards.
			session = factory.getDAOSession();
			// The catch below handles only DAOException. Any other exception from the delegate
			// passes through unwrapped after the finally block has committed and released.
			return registryImpl.search(objectType, searchBase, matchingAttributes, fetchSize, pageNumber, searchBaseIsKey, searchSubcontexts);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			// The commit sits in finally, so it runs after the delegate call has either returned
			// or thrown.
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					// A throw from inside finally takes the place of whatever the try block was
					// returning or throwing, so the caller sees only this GenException.
					throw new GenException(ex);
				}finally{
					// Runs whether or not the commit succeeded.
					factory.release();
				}
			}
		}
	}

	/**
	 * The array is returned only after the finally block finishes. For example, if createSolutions
	 * returns two new solutions for {"a","b"} and the commit then throws, the two objects are
	 * dropped and the caller gets a GenException instead.
	 */
	public Solution[] createSolutions(String solutionName[], Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			return registryImpl.createSolutions(solutionName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Hands the whole array to the registry implementation in one session, so every solution in
	 * the call shares one commit.
	 */
	public void modifySolutions(Solution[] solution, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			registryImpl.modifySolutions(solution);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Solutions are removed by name, not by object, and the names go through unchanged.
	 */
	public void removeSolutions(String[] solutionName, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			registryImpl.removeSolutions(solutionName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}
		
	/**
	 * Services are added in one session and one commit for the whole array.
	 */
	public void addServices(ServiceConfig[] service, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			registryImpl.addServices(service);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Same pattern as addServices. Only the delegate call differs.
	 */
	public void modifyServices(ServiceConfig[] service, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			registryImpl.modifyServices(service);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Services are removed by name. What happens to a name that is not found depends on the
	 * registry implementation.
	 */
	public void removeServices(String[] serviceName, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			registryImpl.removeServices(serviceName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Creates the named components under the given parent through the component factory. The new
	 * objects are returned once the commit has run.
	 */
	public Component[] createComponents(RegistryObject parent, String componentName[], Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			return componentFactory.create(parent, componentName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Unlike the other modify methods, this one passes no parent. The components alone are handed
	 * to the component factory.
	 */
	public void modifyComponents(Component[] component, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			componentFactory.modify(component);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Removes components by name under the given parent. The parent and the names are passed to
	 * the component factory in one session.
	 */
	public void removeComponents(RegistryObject parent, String[] componentName, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			componentFactory.remove(parent,componentName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}
		/**
		 * Returns what the deployment factory returns for the parent and the supplied data. This
		 * is the only single-object operation here; the others work on arrays.
		 */
		public DeploymentData setDeploymentData(RegistryObject parent, DeploymentData deployment, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			return deploymentFactory.set(parent, deployment);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Adds the configurations under the parent through the configuration factory, all in one
	 * commit.
	 */
	public void addConfigurations(RegistryObject parent, Configuration configuration[], Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			configurationFactory.add(parent, configuration);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Passes the parent together with the configurations so the configuration factory can locate
	 * them under that parent.
	 */
	public void modifyConfigurations(RegistryObject parent, Configuration configuration[], Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			configurationFactory.modify(parent,configuration);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Configurations are removed by name under the parent.
	 */
	public void removeConfigurations(RegistryObject parent, String[] configurationName, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			configurationFactory.remove(parent, configurationName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Adds the tasks under the parent through the task factory, all in one session.
	 */
	public void addTasks(RegistryObject parent, Task task[], Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			taskFactory.add(parent, task);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Passes the parent and the tasks to the task factory, with the same commit and release
	 * afterwards.
	 */
	public void modifyTasks(RegistryObject parent, Task[] task, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			taskFactory.modify(parent, task);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Tasks are removed by name under the parent.
	 */
	public void removeTasks(RegistryObject parent, String[] taskName, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			taskFactory.remove(parent, taskName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Creates the named task groups under the parent. The returned array comes from the task group
	 * factory and is handed back after the commit.
	 */
	public TaskGroup[] createTaskGroups(RegistryObject parent, String taskGroupName[], Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			return taskGroupFactory.create(parent, taskGroupName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}
	
	/**
	 * Modifies the task groups under the parent through the task group factory.
	 */
	public void modifyTaskGroups(RegistryObject parent, TaskGroup[] taskGroup, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			taskGroupFactory.modify(parent, taskGroup);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}

	/**
	 * Task groups are removed by name under the parent. As in every other method, release runs in
	 * the inner finally, so it is called even if the commit throws.
	 */
	public void removeTaskGroups(RegistryObject parent, String[] taskGroupName, Context sc) throws GenException {
		DAOSession session = null;
		try{
			session = factory.getDAOSession();
			taskGroupFactory.remove(parent, taskGroupName);
		}catch(DAOException ex){
			log.error("Error geting registry DAO session",ex);
			throw new GenException(ex);
		}finally{
			if(session != null){
				try{
					session.commit();
				}catch(DAOException ex){
					log.error("Error commiting registry database",ex);
					throw new GenException(ex);
				}finally{
					factory.release();
				}
			}
		}
	}
	
}
