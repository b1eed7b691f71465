/*
 * Registry node that reads and changes its own children (sub-components, configurations, tasks,
 * task groups) and its deployment data through the RegistryProxy it inherits. Single-item lookups
 * turn a name into a child contextID and ask the proxy for one keyed match, returning null when
 * nothing comes back. Listing methods search under this component's own contextID with no
 * effective limit and return an Iterator over an ArrayList copy of the result array. Single-item
 * changes wrap their argument in a one-element array and reuse the batch proxy calls. setProxy
 * must have run first, since every method dereferences getProxy() without a null check.
 */
package com.calravio.cs.reg.api;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.reg.util.RegUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class Component extends RegistryProxyObject
{
    /**
     * setType compares against these same literals, so a change here has to be made there as well.
     */
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_WEB = "web";
    private String type;
    /**
     * Lazily filled cache; null means either not loaded yet or not found on the last lookup.
     */
    private DeploymentData deploymentData;

    public String getType()
    {
        return type;
    }

    public void setType(String value)
    {
        // A null value is rejected too, because equals on a literal returns false for null; the
        // exception carries no message.
        if ( !"service".equals( value ) && !"web".equals( value ) )
            throw new IllegalArgumentException();
        type = value;
    }

    public boolean isDeploymentDataSet()
    {
        // Checks only the cache and never contacts the registry, so false can mean "not loaded
        // yet" rather than "absent".
        return deploymentData != null;
    }

    public DeploymentData getDeploymentData()
        throws GenException
    {
        // Only searches when nothing is cached; a cached value is returned without checking the
        // registry again.
        if ( deploymentData == null )
        {
            String contextID[] =
            {
                getContextID()
            };
            // Limit 1 from page 0, with this component's own contextID treated as a key and no
            // subcontexts searched.
            Object value[] =
                getProxy().search(RegistryService.DEPLOYMENTDATA, contextID, null, 1, 0, true, false);
            // When nothing matches, the cache stays null, so the next call searches again.
            if ( value.length > 0 )
                deploymentData = (DeploymentData) value[0];
        }
        return deploymentData;
    }

    public void setDeploymentData( DeploymentData deploymentData )
        throws GenException
    {
        // Caches the proxy's return value rather than the argument passed in.
        this.deploymentData = getProxy().setDeploymentData(this, deploymentData);
    }

    public Component getSubComponent( String name )
        throws GenException
    {
        // The child's contextID is built from this component and the name by RegUtil.
        String contextID[] =
        {
            RegUtil.contextID(this, name)
        };
        // Keyed lookup capped at one result; only the first element of the array is used.
        Object value[] = getProxy().search(RegistryService.COMPONENT, contextID, null, 1, 0, true, false);
        if ( value.length > 0 )
            return (Component) value[0];
        else
            return null;
    }

    public Iterator getAllSubComponents()
        throws GenException
    {
        String contextID[] =
        {
            getContextID()
        };
        // 0x7fffffff equals Integer.MAX_VALUE, so the limit never caps results; with
        // contextIDIsKey false the contextID acts as a search base rather than a key.
        Object value[] = getProxy().search(RegistryService.COMPONENT, contextID, null, 0x7fffffff, 0, false, false);

        // Copies the array into a list so that an Iterator can be returned; every listing method
        // here repeats this step.
        ArrayList valueVector = new ArrayList();
        int length = value.length;
        for ( int i = 0; i < length; i++ )
            valueVector.add(value[i]);

        return valueVector.iterator();
    }

    public Component[] createSubComponents( String name[] )
        throws GenException
    {
        // All names go to the proxy in one call, and its array is returned unchanged.
        return getProxy().createComponents(this, name);
    }

    public void modifySubComponents( Component component[] )
        throws GenException
    {
        // Unlike the other batch calls in this class, this one does not pass this component to the
        // proxy.
        getProxy().modifyComponents(component);
    }

    public void removeSubComponents( String component[] )
        throws GenException
    {
        getProxy().removeComponents(this, component);
    }

    public Component createSubComponent( String name )
        throws GenException
    {
        // Wraps the name so the batch create call can be reused; the result is null rather than an
        // exception when the proxy returns an empty array.
        String component[] =
        {
            name
        };
        Component value[] = getProxy().createComponents(this, component);
        if ( value.length > 0 )
            return value[0];
        else
            return null;
    }

    public void modifySubComponent( Component component )
        throws GenException
    {
        Component component2[] =
        {
            component
        };
        getProxy().modifyComponents(component2);
    }

    public void removeSubComponent( String name )
        throws GenException
    {
        String componentName[] =
        {
            name
        };
        getProxy().removeComponents(this, componentName);
    }

    public Configuration getConfiguration( String uri )
        throws GenException
    {
        // The configuration's contextID is built from this component and the URI, in the same way
        // as for sub-components.
        String contextID[] =
        {
            RegUtil.contextID(this, uri)
        };
        Object value[] =
            getProxy().search(RegistryService.CONFIGURATION, contextID, null, 1, 0, true, false);
        if ( value.length > 0 )
            return (Configuration) value[0];
        else
            return null;
    }

    public Iterator getAllConfigurations()
        throws GenException
    {
        String contextID[] =
        {
            getContextID()
        };
        Object value[] =
            getProxy().search(RegistryService.CONFIGURATION, contextID, null, 0x7fffffff, 0, false, false);

        ArrayList valueVector = new ArrayList();
        int length = value.length;
        for ( int i = 0; i < length; i++ )
            valueVector.add(value[i]);

        return valueVector.iterator();
    }

    public void addConfigurations( Configuration config[] )
        throws GenException
    {
        getProxy().addConfigurations(this, config);
    }

    public void modifyConfigurations( Configuration config[] )
        throws GenException
    {
        getProxy().modifyConfigurations(this, config);
    }

    /**
     * URIs, not Configuration objects, identify what is removed.
     */
    public void removeConfigurations( String uriList[] )
        throws GenException
    {
        getProxy().removeConfigurations(this, uriList);
    }

    public void addConfiguration( Configuration config )
        throws GenException
    {
        Configuration config2[] =
        {
            config
        };
        getProxy().addConfigurations(this, config2);
    }

    public void modifyConfiguration( Configuration config )
        throws GenException
    {
        Configuration config2[] =
        {
            config
        };
        getProxy().modifyConfigurations(this, config2);
    }

    public void removeConfiguration( String uri )
        throws GenException
    {
        String uriList[] =
        {
            uri
        };
        getProxy().removeConfigurations(this, uriList);
    }

    public Task getTask( String name )
        throws GenException
    {
        String contextID[] =
        {
            RegUtil.contextID(this, name)
        };
        Object value[] = getProxy().search(RegistryService.TASK, contextID, null, 1, 0, true, false);
        if ( value.length > 0 )
            return (Task) value[0];
        else
            return null;
    }

    public Iterator getTasksByRoles(String roles[])
        throws GenException
    {
        String contextID[] =
        {
            getContextID()
        };

        // All roles travel as a single String[] attribute under ATTR_ROLES; how several roles are
        // matched is left to the proxy's search.
        Attribute rolesAttr = new Attribute( RegistryConstants.ATTR_ROLES, roles );
        Attributes attrs = new Attributes();
        attrs.put( rolesAttr );
        
        // Integer.MAX_VALUE is the same value as the 0x7fffffff used by the other listing methods.
        Object value[] = getProxy().search(RegistryService.TASK, contextID, attrs, Integer.MAX_VALUE, 0, false, false );
        
        ArrayList valueVector = new ArrayList();
        int length = value.length;
        for ( int i = 0; i < length; i++ )
            valueVector.add(value[i]);

        return valueVector.iterator();
    }
    
    public Iterator getAllTasks()
        throws GenException
    {
        String contextID[] =
        {
            getContextID()
        };
        Object value[] = getProxy().search(RegistryService.TASK, contextID, null, 0x7fffffff, 0, false, false);

        ArrayList valueVector = new ArrayList();
        int length = value.length;
        for ( int i = 0; i < length; i++ )
            valueVector.add(value[i]);

        return valueVector.iterator();
    }

    public void addTasks( Task task[] )
        throws GenException
    {
        getProxy().addTasks(this, task);
    }

    public void addTask( Task task )
        throws GenException
    {
        Task task2[] =
        {
            task
        };
        getProxy().addTasks(this, task2);
    }

    public void modifyTasks( Task task[] )
        throws GenException
    {
        getProxy().modifyTasks(this, task);
    }

    public void modifyTask( Task task )
        throws GenException
    {
        Task task2[] =
        {
            task
        };
        getProxy().modifyTasks(this, task2);
    }

    /**
     * This overload takes an array and removes all the named tasks in one proxy call.
     */
    public void removeTask( String taskList[] )
        throws GenException
    {
        getProxy().removeTasks(this, taskList);
    }

    public void removeTask( String task )
        throws GenException
    {
        String task2[] =
        {
            task
        };
        getProxy().removeTasks(this, task2);
    }

    public TaskGroup getTaskGroup( String name )
        throws GenException
    {
        // Same keyed single-result lookup as getTask, but it searches for the TASKGROUP type.
        String contextID[] =
        {
            RegUtil.contextID(this,name)
        };
        Object value[] =
            getProxy().search(RegistryService.TASKGROUP, contextID, null, 1, 0, true, false);
        if ( value.length > 0 )
            return (TaskGroup) value[0];
        else
            return null;
    }

    public Iterator getAllTaskGroups()
        throws GenException
    {
        String contextID[] =
        {
            getContextID()
        };
        Object value[] =
            getProxy().search(RegistryService.TASKGROUP, contextID, null, 0x7fffffff, 0, false, false);

        ArrayList valueVector = new ArrayList();
        int length = value.length;
        for ( int i = 0; i < length; i++ )
            valueVector.add(value[i]);

        return valueVector.iterator();
    }
    
    public Iterator getTaskGroupsByRoles(String roles[])
        throws GenException
    {
        String contextID[] =
        {
            getContextID()
        };

        Attribute rolesAttr = new Attribute( RegistryConstants.ATTR_ROLES, roles );
        Attributes attrs = new Attributes();
        attrs.put( rolesAttr );
        
        // Role-filtered listing of task groups, built the same way as getTasksByRoles.
        Object value[] = getProxy().search(RegistryService.TASKGROUP, contextID, attrs, Integer.MAX_VALUE, 0, false, false );
        
        ArrayList valueVector = new ArrayList();
        int length = value.length;
        for ( int i = 0; i < length; i++ )
            valueVector.add(value[i]);

        return valueVector.iterator();
    }

    public TaskGroup[] createTaskGroup( String name[] )
        throws GenException
    {
        return getProxy().createTaskGroup(this, name);
    }

    public TaskGroup createTaskGroup( String contextID )
        throws GenException
    {
        // The single string is sent to the same proxy call as the array overload and gives null
        // when the proxy returns nothing.
        String contextID2[] =
        {
            contextID
        };
        TaskGroup taskGroup[] = getProxy().createTaskGroup(this, contextID2);
        if ( taskGroup.length > 0 )
            return taskGroup[0];
        else
            return null;
    }

    public void modifyTaskGroup( TaskGroup taskGroup[] )
        throws GenException
    {
        getProxy().modifyTaskGroup(this, taskGroup);
    }

    public void modifyTaskGroup( TaskGroup taskGroup )
        throws GenException
    {
        TaskGroup taskGroup2[] =
        {
            taskGroup
        };
        getProxy().modifyTaskGroup(this, taskGroup2);
    }

    public void removeTaskGroups( String contextID[] )
        throws GenException
    {
        // Removes every listed task group in one proxy call.
        getProxy().removeTaskGroup(this, contextID);
    }

    public void removeTaskGroup( String contextID )
        throws GenException
    {
        String contextID2[] =
        {
            contextID
        };
        getProxy().removeTaskGroup(this, contextID2);
    }
}
