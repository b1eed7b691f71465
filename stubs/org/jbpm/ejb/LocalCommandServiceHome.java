// Stand-in for jBPM's EJB client interfaces (org.jbpm.ejb, in jbpm-enterprise), which no registry
// serves: the local home of the command-service session bean.
package org.jbpm.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface LocalCommandServiceHome extends EJBLocalHome
{
    LocalCommandService create() throws CreateException;
}
