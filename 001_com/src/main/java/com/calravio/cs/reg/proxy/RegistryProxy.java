/*
 * Turns each registry operation into a remote call. Every operation method packs its arguments
 * into a list of named Parameter objects, asks the Service built from the ServiceConfig for a Call
 * named after the operation, and invokes it. Registry objects returned by search and by the create
 * methods get this proxy set on them, so they are linked back to it. The Context given to the
 * constructor, or later to setContext, is pushed into the service so that calls carry it.
 */
package com.calravio.cs.reg.proxy;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.locator.Context;
import com.calravio.cs.locator.ServiceProxy;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Component;
import com.calravio.cs.reg.api.Configuration;
import com.calravio.cs.reg.api.DeploymentData;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.api.RegistryProxyObject;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.reg.api.Solution;
import com.calravio.cs.reg.api.Task;
import com.calravio.cs.reg.api.TaskGroup;
import com.calravio.cs.service.Call;
import com.calravio.cs.service.Parameter;
import com.calravio.cs.service.Service;
import com.calravio.cs.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class RegistryProxy implements ServiceProxy {
    //
    // Method names
    //
    static final String METHOD_SEARCH = "search";
    /**
     * Operation names handed to registryService.createCall; each operation method below sends
     * exactly one of them.
     */
    static final String METHOD_CREATESOLUTIONS = "createSolutions";
    static final String METHOD_MODIFYSOLUTIONS = "modifySolutions";
    static final String METHOD_REMOVESOLUTIONS = "removeSolutions";
    static final String METHOD_ADDSERVICES = "addServices";
    static final String METHOD_MODIFYSERVICES = "modifyServices";
    static final String METHOD_REMOVESERVICES = "removeServices";
    static final String METHOD_SETDEPLOYMENTDATA = "setDeploymentData";
    static final String METHOD_CREATECOMPONENTS = "createComponents";
    static final String METHOD_MODIFYCOMPONENTS = "modifyComponents";
    static final String METHOD_REMOVECOMPONENTS = "removeComponents";
    static final String METHOD_ADDCONFIGURATIONS = "addConfigurations";
    static final String METHOD_MODIFYCONFIGURATIONS = "modifyConfigurations";
    static final String METHOD_REMOVECONFIGURATIONS = "removeConfigurations";
    static final String METHOD_ADDTASKS = "addTasks";
    static final String METHOD_MODIFYTASKS = "modifyTasks";
    static final String METHOD_REMOVETASKS = "removeTasks";
    static final String METHOD_CREATETASKGROUPS = "createTaskGroups";
    static final String METHOD_SETTASKGROUPS = "setTaskGroups";
    static final String METHOD_MODIFYTASKGROUPS = "modifyTaskGroups";
    static final String METHOD_REMOVETASKGROUPS = "removeTaskGroups";
    static final String METHOD_GETTASKGROUPTASKS = "getTaskGroupTasks";
    static final String METHOD_SETTASKGROUPTASKS = "setTaskGroupTasks";
    static final String METHOD_ADDTASKGROUPTASK = "addTaskGroupTask";
    static final String METHOD_REMOVETASKGROUPTASK = "removeTaskGroupTask";
    //
    // Parameter names
    //
    static final String PARAM_ATTRIBUTES = "attributes";
    /**
     * Names under which arguments are sent. PARAM_PARENT goes out with setDeploymentData and with
     * the component, configuration, task and task group calls, except modifyComponents.
     */
    static final String PARAM_COMPONENT = "component";
    static final String PARAM_COMPONENTNAME = "componentName";
    static final String PARAM_CONFIGURATION = "configuration";
    static final String PARAM_CONFIGURATIONNAME = "configurationName";
    static final String PARAM_DEPLOYMENTDATA = "deploymentData";
    static final String PARAM_FETCHSIZE = "fetchSize";
    static final String PARAM_MATCHINGATTRIBUTES = "matchingAttributes";
    static final String PARAM_OBJECTYPE = "objectType";
    static final String PARAM_PAGENUMBER = "pageNumber";
    static final String PARAM_PARENT = "parent";
    static final String PARAM_SEARCHBASE = "searchBase";
    static final String PARAM_SEARCHBASEISKEY = "searchBaseIsKey";
    static final String PARAM_SEARCHSUBCONTEXTS = "searchSubcontexts";
    static final String PARAM_SERVICE = "service";
    static final String PARAM_SERVICENAME = "serviceName";
    static final String PARAM_SOLUTION = "solution";
    static final String PARAM_SOLUTIONNAME = "solutionName";
    static final String PARAM_TASK = "task";
    static final String PARAM_TASKCONTEXTID = "taskContextID";
    static final String PARAM_TASKGROUP = "taskGroup";
    static final String PARAM_TASKGROUPNAME = "taskGroupName";
    static final String PARAM_TASKGROUPS = "taskGroups";
    static final String PARAM_TASKNAME = "taskName";
    static final String PARAM_TASKS = "tasks";
    /**
     * Built once in the constructor and reused by every call this proxy makes.
     */
    private Service registryService = null;
    //
    //The applications Context
    //
    private ServiceConfig m_serviceConfig;
    /**
     * Kept equal to the context set on registryService, both in the constructor and in setContext.
     */
    private Context m_ctx;

    public RegistryProxy(ServiceConfig serviceConfig, Context context) throws GenException {
        m_serviceConfig = serviceConfig;
        m_ctx = context;
        // A fresh ServiceFactory builds the service from the config, and the context is bound
        // before any call can be made.
        ServiceFactory sf = ServiceFactory.newInstance();
        registryService = sf.createService(m_serviceConfig);
        registryService.setContext(m_ctx);
    }

    /**
     * Sends all seven arguments, boxing the two ints and two booleans; fetchSize and pageNumber
     * pass through unchecked.
     */
    public Object[] search(String objectType, String[] searchBase, Attributes matchingAttributes,
            int fetchSize, int pageNumber, boolean searchBaseIsKey, boolean searchSubcontexts)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_OBJECTYPE, objectType));
        params.add(new Parameter(PARAM_SEARCHBASE, searchBase));
        params.add(new Parameter(PARAM_MATCHINGATTRIBUTES, matchingAttributes));
        params.add(new Parameter(PARAM_FETCHSIZE, new Integer(fetchSize)));
        params.add(new Parameter(PARAM_PAGENUMBER, new Integer(pageNumber)));
        params.add(new Parameter(PARAM_SEARCHBASEISKEY, new Boolean(searchBaseIsKey)));
        params.add(new Parameter(PARAM_SEARCHSUBCONTEXTS, new Boolean(searchSubcontexts)));
        Call call = registryService.createCall(METHOD_SEARCH);
        // The result is cast to Object[] and its length is read next, so the code expects a
        // non-null array here.
        Object[] result = (Object[]) call.invoke(params);
        int limit = result.length;
        for (int i = 0; i < limit; i++) {
            // Only elements that are RegistryProxyObject get this proxy, so mixed results pass
            // through; for example, in a three-element result with one plain value, the other two
            // are bound.
            if (result[i] instanceof RegistryProxyObject) {
                ((RegistryProxyObject) result[i]).setProxy(this);
            }
        }
        return result;
    }

    /**
     * Creates one solution per name. Unlike search, every returned element is treated as a
     * Solution and bound without a type check.
     */
    public Solution[] createSolutions(String[] solutionNames) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_SOLUTIONNAME, solutionNames));
        Call call = registryService.createCall(METHOD_CREATESOLUTIONS);
        Solution[] result = (Solution[]) call.invoke(params);
        //
        // Set the Registry proxy on the new objects
        //
        for (int i = 0; i < result.length; i++) {
            result[i].setProxy(this);
        }
        return result;
    }

    /**
     * The modify and remove calls return nothing and bind no proxies; only search and the create
     * methods do.
     */
    public void modifySolutions(Solution[] solutions) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_SOLUTION, solutions));
        Call call = registryService.createCall(METHOD_MODIFYSOLUTIONS);
        call.invoke(params);
    }

    /**
     * Solutions are removed by name, under the same PARAM_SOLUTIONNAME used for creating them.
     */
    public void removeSolutions(String[] solutionNames) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_SOLUTIONNAME, solutionNames));
        Call call = registryService.createCall(METHOD_REMOVESOLUTIONS);
        call.invoke(params);
    }

    /**
     * Service configurations are sent as whole objects under PARAM_SERVICE for add and modify, but
     * by name for removal.
     */
    public void addServices(ServiceConfig[] service) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_SERVICE, service));
        Call call = registryService.createCall(METHOD_ADDSERVICES);
        call.invoke(params);
    }

    public void modifyServices(ServiceConfig[] service) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_SERVICE, service));
        Call call = registryService.createCall(METHOD_MODIFYSERVICES);
        call.invoke(params);
    }

    public void removeServices(String[] serviceName) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_SERVICENAME, serviceName));
        Call call = registryService.createCall(METHOD_REMOVESERVICES);
        call.invoke(params);
    }

    /**
     * Returns whatever the remote call yields, cast to DeploymentData; unlike created objects, no
     * proxy is set on it.
     */
    public DeploymentData setDeploymentData(RegistryObject parent, DeploymentData deployment)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_DEPLOYMENTDATA, deployment));
        Call call = registryService.createCall(METHOD_SETDEPLOYMENTDATA);
        return (DeploymentData) call.invoke(params);
    }

    /**
     * Creates the named components under parent, and the loop binds each new component to this
     * proxy.
     */
    public Component[] createComponents(RegistryObject parent, String[] name) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_COMPONENTNAME, name));
        Call call = registryService.createCall(METHOD_CREATECOMPONENTS);
        Component[] result = (Component[]) call.invoke(params);
        //
        // Set the registry proxy on the new objects
        //
        int limit = result.length;
        for (int i = 0; i < limit; i++) {
            result[i].setProxy(this);
        }
        return result;
    }

    /**
     * Unlike every other component call, no parent is sent, only the Component array.
     */
    public void modifyComponents(Component[] component) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_COMPONENT, component));
        Call call = registryService.createCall(METHOD_MODIFYCOMPONENTS);
        call.invoke(params);
    }

    /**
     * Removal is by component name within the given parent.
     */
    public void removeComponents(RegistryObject parent, String[] componentName)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_COMPONENTNAME, componentName));
        Call call = registryService.createCall(METHOD_REMOVECOMPONENTS);
        call.invoke(params);
    }

    /**
     * Configurations are sent as objects for add and modify and as names for removal, always
     * together with the parent.
     */
    public void addConfigurations(RegistryObject parent, Configuration[] configurations)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_CONFIGURATION, configurations));
        Call call = registryService.createCall(METHOD_ADDCONFIGURATIONS);
        call.invoke(params);
    }

    public void modifyConfigurations(RegistryObject parent, Configuration[] configuration)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_CONFIGURATION, configuration));
        Call call = registryService.createCall(METHOD_MODIFYCONFIGURATIONS);
        call.invoke(params);
    }

    public void removeConfigurations(RegistryObject parent, String[] configurationName)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_CONFIGURATIONNAME, configurationName));
        Call call = registryService.createCall(METHOD_REMOVECONFIGURATIONS);
        call.invoke(params);
    }

    /**
     * Tasks follow the same scheme as configurations: objects under PARAM_TASK for add and modify,
     * names under PARAM_TASKNAME for removal.
     */
    public void addTasks(RegistryObject parent, Task[] task) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_TASK, task));
        Call call = registryService.createCall(METHOD_ADDTASKS);
        call.invoke(params);
    }

    public void modifyTasks(RegistryObject parent, Task[] task) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_TASK, task));
        Call call = registryService.createCall(METHOD_MODIFYTASKS);
        call.invoke(params);
    }

    public void removeTasks(RegistryObject parent, String[] taskName) throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_TASKNAME, taskName));
        Call call = registryService.createCall(METHOD_REMOVETASKS);
        call.invoke(params);
    }

    /**
     * Sends the plural createTaskGroups operation with every name at once; the new groups are
     * bound to this proxy, just as created solutions and components are.
     */
    public TaskGroup[] createTaskGroup(RegistryObject parent, String[] taskGroupName)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_TASKGROUPNAME, taskGroupName));
        Call call = registryService.createCall(METHOD_CREATETASKGROUPS);
        TaskGroup[] result = (TaskGroup[]) call.invoke(params);
        //
        // Set the registry proxy on the new objects
        //
        for (int i = 0; i < result.length; i++) {
            result[i].setProxy(this);
        }
        return result;
    }

    /**
     * Sends TaskGroup objects under PARAM_TASKGROUP with the parent; removeTaskGroup sends names
     * under PARAM_TASKGROUPNAME instead.
     */
    public void modifyTaskGroup(RegistryObject parent, TaskGroup[] taskGroup)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_TASKGROUP, taskGroup));
        Call call = registryService.createCall(METHOD_MODIFYTASKGROUPS);
        call.invoke(params);
    }

    public void removeTaskGroup(RegistryObject parent, String[] taskGroupName)
            throws GenException {
        List params = new ArrayList();
        params.add(new Parameter(PARAM_PARENT, parent));
        params.add(new Parameter(PARAM_TASKGROUPNAME, taskGroupName));
        Call call = registryService.createCall(METHOD_REMOVETASKGROUPS);
        call.invoke(params);
    }

    /**
     * The name and endpoint are read from the service config passed to the constructor; they are
     * not stored separately.
     */
    public String getName() {
        return m_serviceConfig.getName();
    }

    public String getEndpoint() {
        return m_serviceConfig.getEndpoint();
    }

    public Context getContext() {
        return m_ctx;
    }

    /**
     * Replaces the stored context and binds registryService to it.
     */
    public void setContext(Context context) {
        this.m_ctx = context;
        // Both fields change together, so getContext reports the same context that later calls
        // use.
        registryService.setContext(m_ctx);
    }
}
