/*
 * Populates metadata for the queue service as an IDatabasePopulator. The named constructor finds
 * the application by name and records its metadata server and database name for the getters.
 * populate takes the Metadata from metaApp and runs QueueBios and then QueueExtensions against it.
 * It returns that same Metadata object.
 */
package com.quaretec.shr.util.queue.setup;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.error.EpiQueuingException;

/**
 * Contains the logic for populating the Metadata database with the default metadata for the queue service.
 */
public class QueueSetup  implements IDatabasePopulator 
{
    public QueueSetup(String appName) throws Exception
    {
        this._appName = appName;
        try
        {
            // The application must implement MetadataLoaderAppInterface; a failed cast or lookup
            // is wrapped, logged and rethrown as EpiQueuingException.
            MetadataLoaderAppInterface app = (MetadataLoaderAppInterface)ApplicationManager.getApplication(appName);
            this._metadataServer = app.getMetaApp().getDBServer();
            this._metadataDB = app.getMetaApp().getDBName();
        }
        catch (Exception e)
        {
            EpiQueuingException qe = new EpiQueuingException("EXP_QUEUE_SETUP", "Failuer in QueueSetup Constructor", e);
            _log.error(qe);
            throw qe;
        }           
    }

        /**
         * Leaves the server, database and application name null, so both getters return null after
         * this constructor.
         */
        public QueueSetup()
        {            
        }

    /**
	 * @return Returns the metadataServer.
	 */
	public String getMetadataServer() {
		return _metadataServer;
	}
     
	/**
	 * @return Returns the metadataDBName.
	 */
	public String getMetadataDBName() {
		return _metadataDB;
	}                
    
    public Metadata populate(MetadataLoaderAppInterface metaApp, MetadataLoaderAppInterface sourceApp)
    {
        Metadata _metadata = metaApp.getMetadata();

        try
        {
                // QueueBios runs first; if it throws, QueueExtensions is never constructed. Only
                // EpiException is caught, and it is logged without being rethrown.
                new QueueBios(_metadata);
                new QueueExtensions(_metadata);
        }
        catch (EpiException ex)
        {
            EpiQueuingException qe = new EpiQueuingException("EXP_QUEUE_SETUP_INIT", "Failuer in QueueSetup Init", ex);
            _log.error(qe);
        }
                        
        // The metadata is returned even when setup failed, so callers cannot tell from the result
        // whether the queue setup ran.
        return _metadata;                
    }
    private static ILoggerCategory _log = LoggerFactory.getInstance(QueueSetup.class);

    private String _metadataServer;
    private String _metadataDB;        
    private String _appName;
}
