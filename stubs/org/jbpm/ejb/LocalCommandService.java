// Stand-in for jBPM's EJB client interfaces (org.jbpm.ejb, in jbpm-enterprise), which no registry
// serves: the local command-service session bean that runs jBPM commands in the container.
package org.jbpm.ejb;

import javax.ejb.EJBLocalObject;

import org.jbpm.command.CommandService;

public interface LocalCommandService extends EJBLocalObject, CommandService
{
}
