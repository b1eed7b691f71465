package com.calravio.cs.reg.runtime;

import com.calravio.cs.common.utils.PropertyUtils;
import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Component;
import com.calravio.cs.reg.api.Configuration;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.reg.api.Solution;
import com.calravio.cs.reg.api.Task;
import com.calravio.cs.reg.api.TaskGroup;
import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PComponentIterator;
import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.dto.PConfigurationIterator;
import com.calravio.cs.reg.dto.PDeploymentData;
import com.calravio.cs.reg.dto.PDeploymentDataIterator;
import com.calravio.cs.reg.dto.PServiceConfig;
import com.calravio.cs.reg.dto.PServiceConfigIterator;
import com.calravio.cs.reg.dto.PSolution;
import com.calravio.cs.reg.dto.PSolutionIterator;
import com.calravio.cs.reg.dto.PTask;
import com.calravio.cs.reg.dto.PTaskGroup;
import com.calravio.cs.reg.dto.PTaskGroupIterator;
import com.calravio.cs.reg.dto.PTaskIterator;
import com.calravio.dao.Config;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAORecordNotFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * This class provides the implementation of the Intelligent Registry
 * search and maintenance operations.
 */

public class RegistryImpl {
    
    private static final Log log = LogFactory.getLog(RegistryImpl.class);
    
    private String name = null;
    private ComponentFactory componentFactory = null;
    private ConfigurationFactory configurationFactory = null;
    private DeploymentDataFactory deploymentFactory = null;
    private ServiceConfigFactory serviceFactory = null;
    private SolutionFactory solutionFactory = null;
    private TaskFactory taskFactory = null;
    private TaskGroupFactory taskGroupFactory = null;
    
    /**
     * Constructs a <code>RegistryImpl</code> instance.
     *
     * @throws GenException if the registry cannot be initialized.
     */
    public RegistryImpl() throws GenException {
        // The DAO configuration is loaded before any factory is constructed. It throws nothing
        // checked, but it can end the process through configureDAO(String).
        getFactoryConfiguration();
        componentFactory = new ComponentFactory();
        configurationFactory = new ConfigurationFactory();
        deploymentFactory = new DeploymentDataFactory();
        serviceFactory = new ServiceConfigFactory();
        solutionFactory = new SolutionFactory();
        taskFactory = new TaskFactory();
        taskGroupFactory = new TaskGroupFactory();
    }
    
    /**
     * Constructs a <code>RegistryImpl</code> instance with the specified name.
     *
     * @param name the friendly name of the Intelligent Registry.
     * @throws GenException if the registry cannot be initialized.
     */
    public RegistryImpl(String name) throws GenException {
        // The full initialisation runs first, so the name is set only on an instance whose
        // factories already exist.
        this();
        this.name = name;
    }
    
    /**
     * Gets the friendly name of the Intelligent Registry.
     *
     * @return the friendly name of the Intelligent Registry.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the friendly name of the Intelligent Registry.
     *
     * @param name the friendly name of the Intelligent Registry.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Performs an attribute-based search for Intelligent Registry
     * objects of a specified type.
     *
     * @param objectType The type of the object <code>(component, configuration,
     *  deployment, service, solution, task, or taskgroup)</code>.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all objects of the type.
     *
     * @param matchingAttributes An instance of the
     *  <a href="../API/Attributes.html">Attributes</a> object, storing all
     *  of the names and values for which to search.  If this parameter is null
     *  or empty, then all objects are included in the search results.
     *
     * @param fetchSize The number of objects to be fetched per iteration.
     *
     * @param pageNumber The page number to be fetched.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of objects, each of which represents a Intelligent Registry
     *  object satisfying the matching criteria and of the specified type, or null
     *  if the object type is unknown.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    public Object[] search(
            String objectType,
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        // Type names are compared exactly and case-sensitively.
        if ("component".equals(objectType)) {
            return (searchComponents(
                    searchBase,
                    matchingAttributes,
                    fetchSize,
                    pageNumber,
                    searchBaseIsKey,
                    searchSubcontexts));
        }
        else if ("configuration".equals(objectType)) {
            return (searchConfigurations(
                    searchBase,
                    matchingAttributes,
                    fetchSize,
                    pageNumber,
                    searchBaseIsKey,
                    searchSubcontexts));
        }
        else if ("deployment".equals(objectType)) {
            return (searchDeploymentData(
                    searchBase,
                    matchingAttributes,
                    fetchSize,
                    pageNumber,
                    searchBaseIsKey,
                    searchSubcontexts));
        }
        else if ("service".equals(objectType)) {
            return (searchServices(
                    searchBase,
                    matchingAttributes,
                    fetchSize,
                    pageNumber,
                    searchBaseIsKey,
                    searchSubcontexts));
        }
        else if ("solution".equals(objectType)) {
            return (searchSolutions(
                    searchBase,
                    matchingAttributes,
                    fetchSize,
                    pageNumber,
                    searchBaseIsKey,
                    searchSubcontexts));
        }
        else if ("task".equals(objectType)) {
            return (searchTasks(
                    searchBase,
                    matchingAttributes,
                    fetchSize,
                    pageNumber,
                    searchBaseIsKey,
                    searchSubcontexts));
        }
        else if ("taskgroup".equals(objectType)) {
            return (searchTaskGroups(
                    searchBase,
                    matchingAttributes,
                    fetchSize,
                    pageNumber,
                    searchBaseIsKey,
                    searchSubcontexts));
        }
        else {
            // An unknown or null type yields null, not an empty array.
            return null;
        }
    }
    
    /**
     * Searches for and retrieves components from the Intelligent Registry that
     * satisfy the specified matching criteria.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all components.
     *
     * @param matchingAttributes An instance of the
     * <a href="../API/Attributes.html">Attributes</a> object, storing all
     * of the names and values for which to search.  If this parameter is null,
     * the all objects shall be included in the search results.
     *
     * @param fetchSize The number of components to fetch at one time.
     *
     * @param pageNumber The number of the page of components to fetch.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of Component objects read from the Intelligent Registry,
     *  that satisfy the matching criteria.  The array may contain zero, one, or
     *  more elements.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    
    private Component[] searchComponents(
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        try {
            ArrayList list = new ArrayList();
            Object object;
            if (searchBaseIsKey) {
                // When searching by key, fetchSize and pageNumber are ignored and every key is
                // looked up. Results keep the order of searchBase, a repeated key yields a
                // repeated entry, and a key with no record is skipped silently.
                for (int x = 0; x < searchBase.length; x++) {
                    try {
                        object = componentFactory.newComponent(PComponent.find(searchBase[x]));
                        if (matches(object, matchingAttributes)) list.add(object);
                    } catch (DAORecordNotFoundException ignored) {}
                }
            } else {
                // Paging is zero-based and counts only objects that pass matches(). With fetchSize
                // 10 and pageNumber 2, the first 20 matching objects are skipped and the next 10
                // are returned. The product is int arithmetic, so very large values wrap. A
                // negative result skips nothing.
                int alreadyFetched = fetchSize * pageNumber;
                int skipped = 0;
                // A fetchSize of zero or less fails this test at once, so the context path returns
                // an empty array. The skip count is shared across all searchBase entries, so one
                // page can span several contexts. An object reachable from two contexts is counted
                // twice.
                for (int x = 0; x < searchBase.length && list.size() < fetchSize; x++) {
                    // An empty string selects findAll() whatever searchSubcontexts says. Otherwise
                    // searchSubcontexts chooses between searchByParent and findByParent.
                    PComponentIterator i =
                            "".equals(searchBase[x])
                            ? PComponent.findAll()
                            : (searchSubcontexts)
                            ? PComponent.searchByParent(searchBase[x])
                            : PComponent.findByParent(searchBase[x]);
                    while (i.hasNext() && list.size() < fetchSize) {
                        object = componentFactory.newComponent(i.next());
                        // Every record read is turned into a component and tested, including those
                        // only being skipped, so later pages cost a read of all earlier matches.
                        if (matches(object, matchingAttributes)) {
                            if (skipped < alreadyFetched) skipped += 1;
                            else list.add(object);
                        }
                    }
                }
            }
            // The returned array is always non-null and may be empty.
            return ((Component[])list.toArray(new Component[list.size()]));
        } catch (DAOException ex) {
            // Every DAO failure is logged and rethrown wrapped in GenException. Results collected
            // so far are discarded.
            log.error("DAO error searching components", ex);
            throw new GenException(ex);
        }
    }
    
    /**
     * Searches for and retrieves configurations from the Intelligent Registry
     * that satisfy the specified matching criteria.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all configurations.
     *
     * @param matchingAttributes An instance of the
     * <a href="../API/Attributes.html">Attributes</a> object, storing all
     * of the names and values for which to search.  If this parameter is null,
     * the all objects shall be included in the search results.
     *
     * @param fetchSize The number of configurations to fetch at one time.
     *
     * @param pageNumber The number of the page of configurations to fetch.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of Configuration objects read from the Intelligent Registry,
     *  that satisfy the matching criteria.  The array may contain zero, one, or
     *  more elements.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    
    private Configuration[] searchConfigurations(
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        try {
            ArrayList list = new ArrayList();
            Object object;
            if (searchBaseIsKey) {
                // Same key rules as searchComponents: paging is ignored and missing keys are
                // skipped.
                for (int x = 0; x < searchBase.length; x++) {
                    try {
                        object = configurationFactory.newConfiguration(PConfiguration.find(searchBase[x]));
                        if (matches(object, matchingAttributes)) list.add(object);
                    } catch (DAORecordNotFoundException ignored) {}
                }
            } else {
                // Same zero-based paging over matching objects as searchComponents.
                int alreadyFetched = fetchSize * pageNumber;
                int skipped = 0;
                for (int x = 0; x < searchBase.length && list.size() < fetchSize; x++) {
                    PConfigurationIterator i =
                            "".equals(searchBase[x])
                            ? PConfiguration.findAll()
                            : (searchSubcontexts)
                            ? PConfiguration.searchByParent(searchBase[x])
                            : PConfiguration.findByParent(searchBase[x]);
                    while (i.hasNext() && list.size() < fetchSize) {
                        object = configurationFactory.newConfiguration(i.next());
                        if (matches(object, matchingAttributes)) {
                            if (skipped < alreadyFetched) skipped += 1;
                            else list.add(object);
                        }
                    }
                }
            }
            return ((Configuration[])list.toArray(new Configuration[list.size()]));
        } catch (DAOException ex) {
            log.error("DAO error searching configurations", ex);
            throw new GenException(ex);
        }
    }
    
    /**
     * Searches for and retrieves deployment data from the Intelligent Registry
     * that satisfy the specified matching criteria.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all deployment data.
     *
     * @param matchingAttributes An instance of the
     * <a href="../API/Attributes.html">Attributes</a> object, storing all
     * of the names and values for which to search.  If this parameter is null,
     * the all objects shall be included in the search results.
     *
     * @param fetchSize The number of deployment data objects to fetch at one time.
     *
     * @param pageNumber The number of the page of deployment data objects to fetch.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of DeploymentData objects read from the Intelligent Registry,
     *  that satisfy the matching criteria.  The array may contain zero, one, or
     *  more elements.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    
    private DeploymentData[] searchDeploymentData(
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        try {
            ArrayList list = new ArrayList();
            Object object;
            if (searchBaseIsKey) {
                // Same key rules as searchComponents: paging is ignored and missing keys are
                // skipped.
                for (int x = 0; x < searchBase.length; x++) {
                    try {
                        object = deploymentFactory.newDeploymentData(PDeploymentData.find(searchBase[x]));
                        if (matches(object, matchingAttributes)) list.add(object);
                    } catch (DAORecordNotFoundException ignored) {}
                }
            } else {
                // Same zero-based paging over matching objects as searchComponents.
                int alreadyFetched = fetchSize * pageNumber;
                int skipped = 0;
                for (int x = 0; x < searchBase.length && list.size() < fetchSize; x++) {
                    PDeploymentDataIterator i =
                            "".equals(searchBase[x])
                            ? PDeploymentData.findAll()
                            : (searchSubcontexts)
                            ? PDeploymentData.searchByParent(searchBase[x])
                            : PDeploymentData.findByParent(searchBase[x]);
                    while (i.hasNext() && list.size() < fetchSize) {
                        object = deploymentFactory.newDeploymentData(i.next());
                        if (matches(object, matchingAttributes)) {
                            if (skipped < alreadyFetched) skipped += 1;
                            else list.add(object);
                        }
                    }
                }
            }
            return ((DeploymentData[])list.toArray(new DeploymentData[list.size()]));
        } catch (DAOException ex) {
            log.error("DAO error searching deployment data", ex);
            throw new GenException(ex);
        }
    }
    
    /**
     * Searches for and retrieves service configurations from the Intelligent Registry
     * that satisfy the specified matching criteria.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all service configurations.
     *
     * @param matchingAttributes An instance of the
     * <a href="../API/Attributes.html">Attributes</a> object, storing all
     * of the names and values for which to search.  If this parameter is null,
     * the all objects shall be included in the search results.
     *
     * @param fetchSize The number of service configurations to fetch at one time.
     *
     * @param pageNumber The number of the page of service configurations to fetch.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of ServiceConfig objects read from the Intelligent Registry,
     *  that satisfy the matching criteria.  The array may contain zero, one, or
     *  more elements.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    
    private ServiceConfig[] searchServices(
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        try {
            ArrayList list = new ArrayList();
            Object object;
            if (searchBaseIsKey) {
                // Same key rules as searchComponents: paging is ignored and missing keys are
                // skipped.
                for (int x = 0; x < searchBase.length; x++) {
                    try {
                        object = serviceFactory.newServiceConfig(PServiceConfig.find(searchBase[x]));
                        if (matches(object, matchingAttributes)) list.add(object);
                    } catch (DAORecordNotFoundException ignored) {}
                }
            } else {
                // Same zero-based paging over matching objects as searchComponents.
                int alreadyFetched = fetchSize * pageNumber;
                int skipped = 0;
                for (int x = 0; x < searchBase.length && list.size() < fetchSize; x++) {
                    PServiceConfigIterator i =
                            "".equals(searchBase[x])
                            ? PServiceConfig.findAll()
                            : (searchSubcontexts)
                            ? PServiceConfig.searchByParent(searchBase[x])
                            : PServiceConfig.findByParent(searchBase[x]);
                    while (i.hasNext() && list.size() < fetchSize) {
                        object = serviceFactory.newServiceConfig(i.next());
                        if (matches(object, matchingAttributes)) {
                            if (skipped < alreadyFetched) skipped += 1;
                            else list.add(object);
                        }
                    }
                }
            }
            return ((ServiceConfig[])list.toArray(new ServiceConfig[list.size()]));
        } catch (DAOException ex) {
            log.error("DAO error searching service configurations", ex);
            throw new GenException(ex);
        }
    }
    
    /**
     * Searches for and retrieves solutions from the Intelligent Registry
     * that satisfy the specified matching criteria.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all solutions.
     *
     * @param matchingAttributes An instance of the
     * <a href="../API/Attributes.html">Attributes</a> object, storing all
     * of the names and values for which to search.  If this parameter is null,
     * the all objects shall be included in the search results.
     *
     * @param fetchSize The number of solutions to fetch at one time.
     *
     * @param pageNumber The number of the page of solutions to fetch.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of Solution objects read from the Intelligent Registry,
     *  that satisfy the matching criteria.  The array may contain zero, one, or
     *  more elements.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    
    private Solution[] searchSolutions(
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        try {
            ArrayList list = new ArrayList();
            Object object;
            if (searchBaseIsKey) {
                // Same key rules as searchComponents: paging is ignored and missing keys are
                // skipped.
                for (int x = 0; x < searchBase.length; x++) {
                    try {
                        object = solutionFactory.newSolution(PSolution.find(searchBase[x]));
                        if (matches(object, matchingAttributes)) list.add(object);
                    } catch (DAORecordNotFoundException ignored) {}
                }
            } else {
                // Same zero-based paging over matching objects as searchComponents; declaring
                // skipped first changes nothing.
                int skipped = 0;
                int alreadyFetched = fetchSize * pageNumber;
                for (int x = 0; x < searchBase.length && list.size() < fetchSize; x++) {
                    PSolutionIterator iter =
                            "".equals(searchBase[x])
                            ? PSolution.findAll()
                            : (searchSubcontexts)
                            ? PSolution.searchByParent(searchBase[x])
                            : PSolution.findByParent(searchBase[x]);
                    while (iter.hasNext() && list.size() < fetchSize) {
                        object = solutionFactory.newSolution(iter.next());
                        if (matches(object, matchingAttributes)) {
                            if (skipped < alreadyFetched) skipped += 1;
                            else list.add(object);
                        }
                    }
                }
            }
            return ((Solution[])list.toArray(new Solution[list.size()]));
        } catch (DAOException ex) {
            log.error("DAO error searching solutions", ex);
            throw new GenException(ex);
        }
    }
    
    /**
     * Searches for and retrieves tasks from the Intelligent Registry
     * that satisfy the specified matching criteria.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all tasks.
     *
     * @param matchingAttributes An instance of the
     * <a href="../API/Attributes.html">Attributes</a> object, storing all
     * of the names and values for which to search.  If this parameter is null,
     * the all objects shall be included in the search results.
     *
     * @param fetchSize The number of tasks to fetch at one time.
     *
     * @param pageNumber The number of the page of tasks to fetch.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of Task objects read from the Intelligent Registry,
     *  that satisfy the matching criteria.  The array may contain zero, one, or
     *  more elements.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    
    private Task[] searchTasks(
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        try {
            ArrayList list = new ArrayList();
            Object object;
            if (searchBaseIsKey) {
                // Same key rules as searchComponents: paging is ignored and missing keys are
                // skipped.
                for (int x = 0; x < searchBase.length; x++) {
                    try {
                        object = taskFactory.newTask(PTask.find(searchBase[x]));
                        if (matches(object, matchingAttributes)) list.add(object);
                    } catch (DAORecordNotFoundException ignored) {}
                }
            } else {
                // Same zero-based paging over matching objects as searchComponents.
                int alreadyFetched = fetchSize * pageNumber;
                int skipped = 0;
                for (int x = 0; x < searchBase.length && list.size() < fetchSize; x++) {
                    PTaskIterator i =
                            "".equals(searchBase[x])
                            ? PTask.findAll()
                            : (searchSubcontexts)
                            ? PTask.searchByParent(searchBase[x])
                            : PTask.findByParent(searchBase[x]);
                    while (i.hasNext() && list.size() < fetchSize) {
                        object = taskFactory.newTask(i.next());
                        if (matches(object, matchingAttributes)) {
                            if (skipped < alreadyFetched) skipped += 1;
                            else list.add(object);
                        }
                    }
                }
            }
            return ((Task[])list.toArray(new Task[list.size()]));
        } catch (DAOException ex) {
            log.error("DAO error searching tasks", ex);
            throw new GenException(ex);
        }
    }
    
    /**
     * Searches for and retrieves task groups from the Intelligent Registry
     * that satisfy the specified matching criteria.
     *
     * @param searchBase An array of Strings naming the contexts within the
     *  Intelligent Registry in which to conduct the search.  An empty string
     *  selects all task groups.
     *
     * @param matchingAttributes An instance of the
     * <a href="../API/Attributes.html">Attributes</a> object, storing all
     * of the names and values for which to search.  If this parameter is null,
     * the all objects shall be included in the search results.
     *
     * @param fetchSize The number of task groups to fetch at one time.
     *
     * @param pageNumber The number of the page of task groups to fetch.
     *
     * @param searchBaseIsKey If true, the elements in the <code>searchBase</code>
     *  argument are treated as keys.  If false, the elements
     *  in the <code>searchBase</code> argument are treated simply as full contexts.
     *
     * @param searchSubcontexts If true, search is performed for all contexts matching
     * the given searchBase. If false, only the specified searchBase is considered
     * for the search.
     *
     * @return an array of TaskGroup objects read from the Intelligent Registry,
     *  that satisfy the matching criteria.  The array may contain zero, one, or
     *  more elements.
     *
     * @throws GenException if a DAO error occurs during the search.
     */
    
    private TaskGroup[] searchTaskGroups(
            String searchBase[],
            Attributes matchingAttributes,
            int fetchSize,
            int pageNumber,
            boolean searchBaseIsKey,
            boolean searchSubcontexts) throws GenException {
        
        try {
            ArrayList list = new ArrayList();
            Object object;
            if (searchBaseIsKey) {
                // Same key rules as searchComponents: paging is ignored and missing keys are
                // skipped.
                for (int x = 0; x < searchBase.length; x++) {
                    try {
                        object = taskGroupFactory.newTaskGroup(PTaskGroup.find(searchBase[x]));
                        if (matches(object, matchingAttributes)) list.add(object);
                    } catch (DAORecordNotFoundException ignored) {}
                }
            } else {
                // Same zero-based paging over matching objects as searchComponents.
                int alreadyFetched = fetchSize * pageNumber;
                int skipped = 0;
                for (int x = 0; x < searchBase.length && list.size() < fetchSize; x++) {
                    PTaskGroupIterator i =
                            "".equals(searchBase[x])
                            ? PTaskGroup.findAll()
                            : (searchSubcontexts)
                            ? PTaskGroup.searchByParent(searchBase[x])
                            : PTaskGroup.findByParent(searchBase[x]);
                    while (i.hasNext() && list.size() < fetchSize) {
                        object = taskGroupFactory.newTaskGroup(i.next());
                        if (matches(object, matchingAttributes)) {
                            if (skipped < alreadyFetched) skipped += 1;
                            else list.add(object);
                        }
                    }
                }
            }
            return ((TaskGroup[])list.toArray(new TaskGroup[list.size()]));
        } catch (DAOException ex) {
            log.error("DAO error searching task groups", ex);
            throw new GenException(ex);
        }
    }
    
    /*
     * Compares the object value with the matching criteria and returns true if
     * every attribute in the criteria matches.
     *
     * @param object - the object to match.
     *
     * @param matchingAttributes - the matching criteria.
     *
     * @return - true if every attribute in the criteria matches.
     */
    private boolean matches(Object object, Attributes matchingAttributes) {
        // Null or empty criteria accept every object without calling any getter.
        if ((matchingAttributes == null) || (matchingAttributes.size() == 0)) return true;
        StringBuffer b = new StringBuffer();
        Class clazz = object.getClass();
        Method getter;
        Class[] argTypes = new Class[0];
        Object[] args = new Object[0];
        Attribute attr;
        Object value;
        Object attrValue;
        for (Iterator i = matchingAttributes.getAll(); i.hasNext();) {
            attr = (Attribute)i.next();
            String name = attr.getName();
            attrValue = attr.getValue();
            b.setLength(0);
            b.append("get");
            // The getter name comes from the attribute name with its first character upper-cased,
            // so "parentKey" calls getParentKey(). toUpperCase uses the default locale. An empty
            // name throws here, which the catch below turns into a non-match.
            b.append(name.substring(0, 1).toUpperCase());
            if (name.length() > 1) b.append(name.substring(1));
            try {
                // getMethod finds only public getters, inherited ones included, and looks them up
                // on the runtime class of the object.
                getter = clazz.getMethod(b.toString(), argTypes);
                value = getter.invoke(object, args);
                // Criteria are ANDed across attributes. Within one attribute, an array on either
                // side means "any element equals". Two arrays match if any pair of elements is
                // equal, and an empty array on either side never matches.
                if (attrValue instanceof Object[]) {
                    if (value instanceof Object[]) {
                        if (!matches((Object[])attrValue, (Object[])value)) return false;
                    } else {
                        if (!matches(value, (Object[])attrValue)) return false;
                    }
                } else if (value instanceof Object[]) {
                    if (!matches(attrValue, (Object[])value)) return false;
                } else if (!matches(attrValue, value)) return false;
            } catch (Exception e) {
                log.warn("Error attempting to match property "+name+" of class "+clazz.getName()+": "+e.getMessage());
                log.debug(e.getMessage(), e);
                return false;
            }
        }
        return true;
    }
    
    /*
     * Compares two single-valued attributes for equality.
     *
     * @param value1 the first value to compare.
     *
     * @param value2 the second value to compare.
     *
     * @return - true if the attribute pair matches.
     */
    private boolean matches(Object value1, Object value2) {
        // Two nulls match. Otherwise the result is value1.equals(value2), so an Integer 1 does not
        // match a Long 1.
        if (value1 == value2) return true;
        if (value1 == null) return false;
        return value1.equals(value2);
    }
    
    /*
     * Compares a single-valued attribute and a multivalued attribute for equality.
     *
     * @param value1 the first value to compare.
     *
     * @param value2 the second value to compare.
     *
     * @return - true if the attribute pair matches.
     */
    private boolean matches(Object value1, Object[] value2) {
        // An empty array matches no single value.
        for (int i = 0, limit = value2.length; i < limit; i++) {
            if (matches(value1, value2[i])) return true;
        }
        return false;
    }
    
    /*
     * Compares two arrays for a match.
     *
     * @param value1 - the first array to compare
     *
     * @param value2 - the second array to compare
     *
     * @return - true if any element pair matches.
     *
     */
    private boolean matches(Object[] value1, Object[] value2) {
        // Either array being empty yields false.
        for (int i = 0, limit = value1.length; i < limit; i++) {
            for (int j = 0, limit2 = value2.length; j < limit2; j++) {
                if (matches(value1[i], value2[j])) return true;
            }
        }
        return false;
    }
    
    /**
     * Creates solutions for the specified set of names.
     *
     * @param name The array containing solution names to be created.
     *
     * @return an array of Solution objects, corresponding to newly
     *  created solutions.
     *
     * @throws GenException if the solutions cannot be created.
     */
    public Solution[] createSolutions(String name[]) throws GenException {
        return(solutionFactory.create(this, name));
    }
    
    /**
     * Modifies the specified set of solutions in the Intelligent Registry.
     *
     * @param solution the array of solutions to be modified.
     *
     * @throws GenException if the solutions cannot be modified.
     */
    public void modifySolutions(Solution[] solution) throws GenException {
        // Unlike the other delegating methods, this one does not pass the registry to the factory.
        solutionFactory.modify(solution);
    }
    
    /**
     * Removes the specified set of solutions from the Intelligent Registry.
     *
     * @param name the array of names of the solutions to be removed.
     *
     * @throws GenException if the solutions cannot be removed.
     */
    public void removeSolutions(String name[]) throws GenException {
        solutionFactory.remove(this, name);
    }
    
    /**
     * Adds the specified set of services to the Intelligent Registry.
     *
     * @param service the array of services to be added.
     *
     * @throws GenException if the services cannot be added.
     */
    public void addServices(ServiceConfig[] service) throws GenException {
        serviceFactory.add(this, service);
    }
    
    /**
     * Modifies the specified set of services in the Intelligent Registry.
     *
     * @param service the array of services to be modified.
     *
     * @throws GenException if the services cannot be modified.
     */
    public void modifyServices(ServiceConfig[] service) throws GenException {
        serviceFactory.modify(this, service);
    }
    
    /**
     * Removes the specified set of services from the Intelligent Registry.
     *
     * @param serviceName the array of names of the services to be removed.
     *
     * @throws GenException if the services cannot be removed.
     */
    public void removeServices(String[] serviceName) throws GenException {
        serviceFactory.remove(this, serviceName);
    }
    
    // Load the DAO configuration
    
    private void getFactoryConfiguration() {
        boolean configured = false;
        
        // The loader is looked up inside doPrivileged so this class's own permissions apply. A
        // null result makes getResourceAsStream fall back to the system class loader.
        ClassLoader contextClassLoader =
                (ClassLoader)AccessController.doPrivileged(
                new PrivilegedAction() {
            public Object run() {
                try {
                    return getContextClassLoader();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        );
        
        // If we can load the registryadmin properties file, we'll use the configuration therein
        
        try {
            // The first source that sets configured wins. The order is: classpath resource, system
            // property, PropertyUtils, then a search of the working directory tree.
            InputStream in = getResourceAsStream(contextClassLoader, "registryadmin".concat(".properties"));
            if (in != null && !configured) {
                // configureDAO(InputStream) catches and prints its own failures. configured
                // becomes true here even if Config.init rejects the stream, so every later source
                // is skipped.
                configureDAO(in);
                configured = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            configured = false;
        }
        
        // If we have specified a system property to indicate the location of the
        // properties file, we'll use the configuration therein
        
        try {
            // The system property is read only when the classpath resource did not configure the
            // DAO.
            String systemProperty = System.getProperty("com.calravio.cs.registry.properties");
            if (systemProperty != null && !configured) {
                // configureDAO(String) calls System.exit(1) on any failure. A bad path in this
                // property therefore ends the process from inside the constructor; the catch below
                // never sees it.
                configureDAO(systemProperty);
                configured = true;
            }
        } catch (Throwable e) {
            configured = false;
        }
        
        // If the properties file is loadable via the PropertyUtils load mechanism,
        // we'll use the configuration therein
        
        try {
            if (!configured) {
                Properties props = PropertyUtils.loadProperties("registryadmin", contextClassLoader);
                if (props != null) {
                    configureDAO(props);
                }
                // configured becomes true even when props is null and nothing was loaded. The
                // working-directory search below therefore runs only if this step throws.
                configured = true;
            }
        } catch (Throwable e) {
            configured = false;
        }
        
        // Finally, if all else fails, we will load a registryadmin.properties file
        // found anywhere under the working directory
        
        try {
            if (!configured) {
                // The directory search only decides whether to call configureDAO. The name passed
                // is the bare "registryadmin", which configureDAO turns into
                // "registryadmin.properties".
                if (exists("registryadmin".concat(".properties"))) {
                    configureDAO("registryadmin");
                }
                configured = true;
            }
        } catch (Throwable e) {
            configured = false;
        }
    }
    
    // Obtains the thread's context class loader through reflection, falling back
    // to the class loader of PRegistryFactory if the method is unavailable.
    
    protected static ClassLoader getContextClassLoader() throws IllegalAccessException {
        ClassLoader classLoader = null;
        try {
            // Thread.getContextClassLoader is reached through reflection. NoSuchMethodException
            // selects the PRegistryFactory loader below instead.
            Method method =
                    Thread.class.getMethod(
                    "getContextClassLoader",
                    null
                    );
            try {
                classLoader = (ClassLoader)method.invoke(Thread.currentThread(), null);
            } catch (IllegalAccessException e) {
                throw new IllegalAccessException();
            } catch (InvocationTargetException e) {
                // A SecurityException from the getter leaves classLoader null. Any other failure
                // inside it is reported as IllegalAccessException.
                if (!(e.getTargetException() instanceof SecurityException)) {
                    throw new IllegalAccessException("Unexpected InvocationTargetException");
                }
            }
        } catch (NoSuchMethodException e) {
            classLoader = com.calravio.cs.reg.dao.PRegistryFactory.class.getClassLoader();
        }
        return classLoader;
    }
    
    private static InputStream getResourceAsStream(final ClassLoader loader, final String name) {
        return (InputStream)AccessController.doPrivileged(
                new PrivilegedAction() {
            public Object run() {
                // A null loader means the resource is looked up through the system class loader.
                if (loader != null) return loader.getResourceAsStream(name);
                return ClassLoader.getSystemResourceAsStream(name);
            }
        }
        );
    }
    
    // Use the supplied properties file to configure the DAO layer
    
    private void configureDAO(InputStream in) {
        try {
            // A null stream is ignored without configuring anything.
            if (in != null) {
                Config.init(in);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    // Use the supplied properties to configure the DAO layer
    
    private void configureDAO(Properties props) {
        try {
            if (props != null & !props.isEmpty()) {
                Config.init(props);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    // Use the supplied properties file to configure the DAO layer
    
    private void configureDAO(String props) {
        try {
            // This ensures the suffix. "conf/reg.properties" and "conf/reg" both reach
            // Config.init as "conf/reg.properties".
            if (!props.endsWith(".properties")) props = props.concat(".properties");
            // Any failure, whether a missing file, an I/O error or anything else, ends the process
            // with status 1.
            Config.init(props);
        } catch (FileNotFoundException notFound) {
            System.err.println(notFound.getMessage().toString());
            notFound.printStackTrace();
            System.exit(1);
        } catch (IOException ioException) {
            System.err.println(ioException.getMessage().toString());
            ioException.printStackTrace();
            System.exit(1);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
    
    // Returns true if the specified file exists under the working directory
    
    private static boolean exists(String filename) {
        return exists(filename, new File("."));
    }
    
    // Returns true if the specified file exists in the given directory tree
    
    private static boolean exists(String filename, File dir) {
        boolean exists = false;
        // The directory itself is checked before its subdirectories, and the depth-first descent
        // stops at the first hit. A directory whose listing fails counts as having no children.
        if (new File(dir, filename).exists()) {
            exists = true;
        }
        else {
            File[] subdirs = dir.listFiles();
            for (
                    int i = 0, n = subdirs == null ? 0 : subdirs.length;
                    i < n && !exists;
                    ++i) {
                File subdir = subdirs[i];
                if (subdir.isDirectory()) {
                    exists = exists(filename, subdir);
                }
            }
        }
        return exists;
    }
    
}
