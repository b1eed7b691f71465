/*
 * Fills the service framework monitoring list form from the ServiceFrameworkManagement MBean.
 * preRenderListForm calls getServicesListData, which finds the MBean and invokes fetchServicesList
 * through the MBean server. Each returned ServiceInfo becomes one row of JMXListData with five
 * columns. The rows are wrapped in a JMXCollectionBean from the state's bean manager and set as
 * the form's focus. A failed lookup or invoke yields an empty list instead of an error.
 */
package com.quaretec.shr.sf.extension.ui;

import com.quaretec.shr.sf.admin.ServiceInfo;
import com.quaretec.shr.sm.EpnyJmx;
import com.quaretec.shr.sm.JMXListAttributeInfo;
import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class SFMonitoringServicesList extends FormExtensionBase 
{
    private static ILoggerCategory _log = LoggerFactory.getInstance( SFMonitoringServicesList.class);

    protected int preRenderListForm(UIRenderContext context,RuntimeListFormInterface form) throws UserException
    {
        _log.debug( "LOG_SFMONITORING_SERVICESLIST_ENTER", "Executing SFMonitoring Services List extension.", 0L);
                
        ServiceInfo[] sld = getServicesListData();
        
        // The column order here must match the row values built below: name, EJB, critical,
        // status, then host.
        JMXListAttributeInfo jlai[] = new JMXListAttributeInfo[] {  new JMXListAttributeInfo( "servicename",1,true),
                                                                    new JMXListAttributeInfo( "EJB", 1, true),
                                                                    new JMXListAttributeInfo( "critical",1,true),
                                                                    new JMXListAttributeInfo( "status", 1, true),
                                                                    new JMXListAttributeInfo( "cwshost", 1, true)
                                                                 };
        JMXListData jld = new JMXListData(jlai);
        // The MBean lookup yields null when the service list is unavailable
        for(int i=0;sld != null && i<sld.length;i++)
        {
            try
            {
                // The cwshost column takes activeHost, which holds a single space for services
                // outside the CWS map. The isCWS flag itself is not shown.
                Object row[] = { sld[i].name(), sld[i].isEJB(), sld[i].isCritical(),  sld[i].status(), sld[i].activeHost() };
                
                // Rows without a name are skipped. An EpiException from addRow is logged, and the
                // remaining rows are still added.
                if( sld[i].name() != null )
                	jld.addRow( row);
                
            }catch(EpiException ee)
            {
                _log.error(ee);
            }
        }
        
        try
        {
            JMXCollectionBean myListBean = getJMXCollectionBean(context, jld);
            form.setFocus(myListBean, false);
        }
        catch(Exception e)
        {
            // An EpiException is only logged, and the form is left without the new focus. Any
            // other exception is rethrown as a UserException that carries its message as argument
            // {0}.
            if(!(e instanceof EpiException))
            {
                throw new UserException("EXP_SFMONITORING_SERVICESLIST_UNKNOWN_ERROR",
                        "Exception in extension SFMonitoringServiesList :  ({0})",
                        new Object[] { e.getMessage() });
            }
            else
                _log.error((EpiException)e);
        }
    
        return 0;
    }
    
    /**
     * Asks the state's bean manager for a JMXCollectionBean built from the app name, the user
     * context and the list data. Returns null when the state has no bean manager.
     */
    public JMXCollectionBean getJMXCollectionBean(UIRenderContext context, JMXListData jld)
    {
        JMXCollectionBean jb = null;
        EpnyState state = (EpnyState) context.getState();
        UIBeanManager ubm = state.getBeanManager();

        if (ubm != null) 
        {
            jb = (JMXCollectionBean) ubm.getBeanOfType("JMXCollectionBean",
                    new Object[] { context.getServiceManager().getAppName(),
                            context.getServiceManager().getUserContext(),
                            jld });
        }    
        return jb;    
    }
    
    public ServiceInfo[] getServicesListData()
    {    
        ServiceInfo[]     servicesInfo = null;
    
        MBeanServer       server       = EpnyJmx.getMBeanServer();
    
        // The arguments correspond to the domain and name key in MBEAN_NAME_SF_MANAGEMENT.
        ObjectName        mbo          = EpnyJmx.queryObjectName("epiphany", "name", "ServiceFrameworkManagement");
    
        // No registered MBean means no data. The caller treats null as an empty list.
        if( mbo == null)
        {
            return null;   
        }
    
        try 
        {
            // Invokes the operation by name with empty parameter and signature arrays, matching
            // the no-argument fetchServicesList().
            servicesInfo = (ServiceInfo[]) server.invoke(mbo, "fetchServicesList", new Object[] {}, new String[] {});
        } 
        catch (Throwable t)
        {
            // Any failure is logged with the MBean's canonical name, and null is returned, the
            // same result as when no MBean is registered.
            _log.error( "EXP_INVOKING_MBEAN", "Exception thrown while invoking MBean {0} ", 0L,
                        new Object[]{ mbo.getCanonicalName()}, t);
        }
    
        return servicesInfo;
    }
}
