/*
 * Base class for DBL function tests that run inside the server. Each setUp asks the service
 * manager for the local BioService and reloads the DBLTest application's metadata into _metadata.
 * It also builds a DBLContext with every argument null or zero, but only once per class load.
 * Subclasses evaluate expressions from _metadata against _nullcontext, and because these fields
 * are static, every subclass test shares what the first setUp stored.
 */
package com.quaretec.shr.dbl.test.function;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class DBLFunctionServerTestCase extends ServerSideEpnyTestCase {
    
    protected static Metadata _metadata;
    private static boolean _alreadySetUp = false;
    
    protected static DBLContext _nullcontext;
    
    public DBLFunctionServerTestCase(final String string){
        super(string);
    }
    
    public void setUp() throws java.lang.Exception {
        super.setUp();
        
        EpnyServiceManager mgr = 
             EpnyServiceManagerFactory.getInstance();
        
        // A failure to get the BioService is only printed, and setUp carries on to the context and
        // metadata steps below.
        try{                
            //load bio service
            BioService _bioService = 
                (BioService)mgr.getLocalService("BioService");
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
        
        // The flag is static, so only the first setUp across all subclasses builds the shared
        // context.
        if (!_alreadySetUp)
        {
            
            _alreadySetUp = true;
            final com.quaretec.shr.extensions.ExtensionBaseclass datasource = null;
            final Bio sampleBio = null;
            
            _nullcontext = new DBLContext(datasource, 
                                          (EpnyServiceContext) null,
                                          sampleBio,
                                          0);
        }
        // Unlike the context, metadata is fetched again on every setUp, so each test sees the
        // application's current metadata.
        final Application application = 
            ApplicationManager.getApplication(APPLICATION_NAME);
        _metadata = application.getMetadata();
        
    }

    public void tearDown() throws java.lang.Exception {
        super.tearDown();
    }
    
    public static final String APPLICATION_NAME = "DBLTest";
    
    public Metadata getMetadata()
    {
        final Application application = 
            ApplicationManager.getApplication(APPLICATION_NAME);
        return application.getMetadata();
        
    }
    
}
