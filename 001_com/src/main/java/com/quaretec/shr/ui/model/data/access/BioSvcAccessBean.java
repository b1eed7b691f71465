package com.quaretec.shr.ui.model.data.access;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.BioServiceFactory;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.ui.model.UIBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 * Manages bio service operations on behalf of a user. This object wraps the
 * com.quaretec.shr.data.beans.BioService object.
 */
public class BioSvcAccessBean extends UIBean
{       
	public static final String BIO_SERVICE_ACCESS_BEAN = "BioSvcAccess";

    /**
     * Transient, so it is not kept when this bean is serialized.
     */
    private transient BioService bioService;
    private UnitOfWorkState uowState;
	private String applicationName = null;
	int uowType;
	
	/**
	 * Creates the service from the uow state when one was given, otherwise from the application
	 * name. init must set those fields before this runs.
	 */
	private void setupBioSvcAccessBean() throws EpiException
	{
	    if( uowState == null )
		{
			bioService = BioServiceFactory.getInstance().create( applicationName, uowType );
		}
		else
		{
			bioService = BioServiceFactory.getInstance().create( uowState, uowType );	    			
		}
	}

	/**
	 * This is invoked when this bean is instantiated.
	 * Expects the application name, the uow type and optionally a uow state.
	 */
    public void init( Object[] params )
	{
		applicationName = (String)params[0];
		uowType = ((Integer)params[1]).intValue();
		// Only a three-element array supplies a uow state. Any other length leaves it null, so the
		// service starts from the application name.
		if (params.length == 3)
		{
		   uowState = (UnitOfWorkState)params[2];
		}
		try
		{
		   setupBioSvcAccessBean();
		}
		catch (EpiException ex)
		{
		    // init declares no checked exceptions, so a setup failure is wrapped in a runtime
		    // exception.
		    throw new EpiRuntimeException("EXP_SETUP_BIO_SVC",
									  "There was an error setting up the bio service",
									  ex);
		}
    }

    /**
     * Get a handle to the user's unit of work.
     * 
     * @return UnitOfWork - the user's uow
     * @throws EpiException
     */
    public UnitOfWork getUOW() throws EpiException
    {
        return getUOW( true );
    }

    private UnitOfWork getUOW( boolean retry ) throws EpiException
    {
    	return bioService.getUnitOfWork();
    }

    /**
     * Clean up this access bean by cleaning up the wrapped bio service.
     * Any error during cleanup is ignored.
     */
    protected void cleanup()
    {
        try 
        {
        	bioService.cleanup();
        } 
        catch (Throwable t)
        {
        }
    }
}
