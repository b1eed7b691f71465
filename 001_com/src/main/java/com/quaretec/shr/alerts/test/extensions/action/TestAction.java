/*
 * Alert action used by tests: each execution creates a task bio and names it from the "task_name"
 * action parameter. It obtains a bio service for the application named by the "application.name"
 * property, works in that service's unit of work, saves, and always releases the service.
 * Exceptions from creating or saving the task reach the caller, and the method returns 0 when it
 * completes.
 */
package com.quaretec.shr.alerts.test.extensions.action;

import com.quaretec.shr.alerts.extensions.action.AlertsActionExtensionBase;
import com.quaretec.shr.alerts.test.AlertsTestUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Test action extension that creates a task named by the "task_name"
 * action parameter.
 *
 */
public class TestAction extends AlertsActionExtensionBase
{
    /**
     * The Log for this class.
     */
    private static ILoggerCategory _log =
        LoggerFactory.getInstance( TestAction.class );
    
    /**
     * @see com.quaretec.shr.alerts.extensions.action.AlertsActionExtensionBase#execute(Bio, Bio)
     */
    protected int execute( Bio subscription, Bio applicationBio ) throws EpiException
    {
        // The guard skips building the debug call when debug logging is off.
        if( _log.isDebugEnabled() )
        {
            _log.debug( "LOG_ALERTS_EXECUTE_TEST_ACTION",
                "Executing alert service test action", 0L );
        }
        
        BioService bioService = null;
        UnitOfWork uow = null;
        
        try
        {
            bioService =
                BioServiceUtil.getBioService( System.getProperty("application.name") );
            
            uow = bioService.getUnitOfWork();

            Bio taskBio = AlertsTestUtil.createTask( uow );
            
            //set the name from the action parameter
            taskBio.set( "task_name", (String)getParameter( "task_name" ) );
            
            // A single save stores the new task together with its name.
            uow.save();
        }
        finally
        {
            try
            {
                if( bioService != null )
                {
                    // Errors from cleanup are swallowed so they cannot hide an exception thrown in
                    // the try block.
                    bioService.cleanup();
                }
            }
            catch( Exception e )
            {
            }            
            
            uow = null;
        }
        
        return 0;
    }
}
