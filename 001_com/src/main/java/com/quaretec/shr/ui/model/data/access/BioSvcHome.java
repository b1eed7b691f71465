package com.quaretec.shr.ui.model.data.access;

import com.quaretec.shr.data.beans.ejb.BioServiceExtended;
import com.quaretec.shr.data.beans.ejb.BioServiceExtendedHome;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.naming.NamingService;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.HomeHandle;
import javax.rmi.PortableRemoteObject;

/**
 * Holds a handle to the bio service EJB home and creates bio service
 * sessions from it.
 */
public class BioSvcHome extends UIBean
{       
	public static final String BIO_SERVICE_HOME = "BioSvcHome";
    
    /**
     * Transient, so it is null after deserialization or when init could not get it. The getEJBHome
     * call then throws, and the catch falls back to a JNDI lookup.
     */
    private transient HomeHandle serviceHomeHandle = null;
    
    private static final String BIO_SERVICE_CONFIG_CATEGORY = "BioService";
    private static final String BIO_SERVICE_CONFIG_JNDI_NAME = "jndiName";
    private static String BIO_SERVICE_JNDI_NAME = null;
    /**
     * Read once when the class loads. Every later lookup in getHome uses this name.
     */
    static 
    {
    	BIO_SERVICE_JNDI_NAME = ConfigService.getInstance().getProperty( BIO_SERVICE_CONFIG_CATEGORY, BIO_SERVICE_CONFIG_JNDI_NAME );
    }
    	
	private static final ILoggerCategory _logger = LoggerFactory.getInstance( BioSvcHome.class );   
	
	/**
	 * Creates a bio service session that resumes from the given uow state. The home comes from the
	 * stored handle, or from JNDI if that fails. On a remote error the home is looked up once more
	 * and create is retried once. A second remote error becomes an EpiException.
	 */
	public BioServiceExtended getAccessInterface( UnitOfWorkState bioState, int uowType ) throws EpiException
	{		
        BioServiceExtendedHome home = null;
        try
        {
            home = (BioServiceExtendedHome)serviceHomeHandle.getEJBHome();
        }
        catch( Exception re )
        {
            /*
             * The home reference could not be obtained from the handle. To
             * recover, we re-obtain it from the JNDI repository.
             */
            home = getHome();
        }

        BioServiceExtended service = null;
        try
        {
        	service = getService( home, bioState, uowType );
        }
        catch( RemoteException re )
        {
            /*
             * On a remote error, look up the home again and retry once.
             */
    		home = getHome();
            try
            {
                service = getService( home, bioState, uowType );
            }
            catch( RemoteException re2 )
            {
                throw new EpiException( "EXP_GET_BIO_SVC", "Error getting a handle to the bio service", re2 );
            }	            
        } 
		
		return service;
	}

	/**
	 * Same flow as the state-based variant, but starts a session for the named application.
	 */
	public BioServiceExtended getAccessInterface( String applicationName, int uowType ) throws EpiException
	{		
        BioServiceExtendedHome home = null;
        try
        {
            home = (BioServiceExtendedHome)serviceHomeHandle.getEJBHome();
        }
        catch( Exception re )
        {
            /*
             * The home reference could not be obtained from the handle. To
             * recover, we re-obtain it from the JNDI repository.
             */
            home = getHome();
        }

        BioServiceExtended service = null;
        try
        {
        	service = getService( home, applicationName, uowType );
        }
        catch( RemoteException re )
        {
            /*
             * On a remote error, look up the home again and retry once.
             */
    		home = getHome();
            try
            {
                service = getService( home, applicationName, uowType );
            }
            catch( RemoteException re2 )
            {
                throw new EpiException( "EXP_GET_BIO_SVC", "Error getting a handle to the bio service", re2 );
            }	            
        } 
		
		return service;
	}
	/**
     * This method is invoked when this object is instantiated.
     */
    public void init( Object[] urlParms )
    {
		// Looks the home up once and keeps only its handle. If the handle cannot be taken, the
		// error is only logged. The handle stays null, so every access falls back to a JNDI
		// lookup.
		BioServiceExtendedHome home = getHome();
		try
		{
		    serviceHomeHandle = home.getHomeHandle();
		}
		catch( Exception re )
		{
			// Really can't do much here. Simply log the error
			EpiException ex = new EpiException( "EXP_GET_BIO_SVC_HOME",
												"Error getting a handle to the bio service home",
												re );
			_logger.error( ex );
		}
	}
    
    /**
     * Remote errors pass through unchanged so the caller can look up the home again and retry.
     * Create errors become an EpiException and are not retried.
     */
    private BioServiceExtended getService( BioServiceExtendedHome home, String applicationName, int uowType )
    	throws RemoteException, EpiException
    {
        try
        {
            return home.create( EpnyServiceManagerServer.getInstance().getUserContext(), applicationName, uowType );
        }
        catch( RemoteException re )
        {
            throw re;
        }
        catch( CreateException ce )
        {
            throw new EpiException( "EXP_GET_BIO_SVC", "Error getting a handle to the bio service", ce );
        }
    }
    private BioServiceExtended getService( BioServiceExtendedHome home, UnitOfWorkState bioState, int uowType )
		throws RemoteException, EpiException
	{
		try
		{
			// The user context comes from the UserBean in this bean's manager. The name-based
			// variant takes it from the service manager instead.
			UserBean userBean = (UserBean)getUIBeanManager().getBeanOfType( "UserBean" );
			return home.create( userBean.getUserContext(), bioState, uowType );
		}
		catch( RemoteException re )
		{
			throw re;
		}
		catch( CreateException ce )
		{
			throw new EpiException( "EXP_GET_BIO_SVC", "Error getting a handle to the bio service", ce );
		}
	}   

    /**
     * Every call does a fresh JNDI lookup. narrow is used instead of a plain cast because the
     * reference may be a remote stub.
     */
    private BioServiceExtendedHome getHome()
    {
        BioServiceExtendedHome home = null;
		Object objRef = NamingService.lookup( BIO_SERVICE_JNDI_NAME );
		home = (BioServiceExtendedHome)PortableRemoteObject.narrow( objRef, BioServiceExtendedHome.class );
		return home;
    }

	/**
	 * Saves the bio service home bean held by the given bean manager, if any.
	 */
    public static void save( UIBeanManager ubm )
    {
        // Does nothing when the manager holds no home bean.
        BioSvcHome homeBean = (BioSvcHome)ubm.getBeanOfType( BIO_SERVICE_HOME );
        if( homeBean != null )
        	homeBean.save();
    }
}
