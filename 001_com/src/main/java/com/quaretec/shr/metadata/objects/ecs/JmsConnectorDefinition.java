/*
 * Holds one JMS connector definition as a metadata Table object and moves such definitions between
 * the jms_connector_definition table and the Metadata registry. LoadMetadata asks a MetadataLoader
 * for all rows using the parallel column name and type arrays, builds an object from each row
 * through the id-taking constructor, and registers it with Metadata.addJmsConnectorDefinition. The
 * server is kept only as a GUID and resolved through the owning Metadata on each getJmsServer
 * call, so the result depends on what that Metadata holds at call time. insert writes an object's
 * values back through the inherited insert helper.
 */
package com.quaretec.shr.metadata.objects.ecs;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * Fields are set only in the constructors and have no setters, so an instance's values stay fixed
 * after construction.
 */
public class JmsConnectorDefinition extends Table implements IMetadataConstants
{
    /**
     * The table names, column names, and column types, for persistence
     */
    static public String TABLE_NAME = "jms_connector_definition";
    /**
     * Column order here fixes the row index LoadMetadata reads each value from: index 0 is the
     * definition id and index 6 the module id.
     */
    static public String [] TABLE_COL_NAMES = new String []{"jms_connector_definition_id", "jms_message_type", "jms_server_id", "jms_listener_java_class", "create_destination", "replyto_timeout_interval", "app_module_id"};
    /**
     * Type codes pair by position with TABLE_COL_NAMES and go to the loader together, so both
     * arrays need seven entries in the same order.
     */
    static public int [] TABLE_COL_TYPES = new int []{6, 1, 134, 129, 131, 130, 134};

    private String    _jmsMessageType;
    /**
     * Only the server's GUID is stored; getJmsServer turns it into an object on demand.
     */
    private GUID      _jmsServerId;
    private String    _jmsListenerJavaClass;
    private boolean   _createDestination;
    /**
     * Holds 0 when the stored column was null at load time.
     */
    private int       _replyToTimeoutInterval;

    public JmsConnectorDefinition( Metadata metaData, GUID id, String jmsMessageType, GUID jmsServerId, String jmsListenerJavaClass, boolean createDestination, int replyToTimeoutInterval )
    {
        // Passes the stored row id up to Table; LoadMetadata builds every loaded definition with
        // this constructor.
        super(metaData, id, null);
	    _jmsMessageType         = jmsMessageType;
        _jmsServerId            = jmsServerId;
        _jmsListenerJavaClass   = jmsListenerJavaClass;
        _createDestination      = createDestination;
        _replyToTimeoutInterval = replyToTimeoutInterval;
    }

    public JmsConnectorDefinition( Metadata metaData, String jmsMessageType, GUID jmsServerId, String jmsListenerJavaClass, boolean createDestination, int replyToTimeoutInterval )
    {
        // No id is supplied, so the object's id is whatever the id-less Table constructor gives
        // it.
        super(metaData, null);
        _jmsMessageType         = jmsMessageType;
        _jmsServerId            = jmsServerId;
        _jmsListenerJavaClass   = jmsListenerJavaClass;
        _createDestination      = createDestination;
        _replyToTimeoutInterval = replyToTimeoutInterval;
    }

    private Object getObjectById(GUID objId)
    {
	    // Returns whatever Metadata.lookup yields for the GUID, as a plain Object that the caller
	    // casts.
	    return getMetadata().lookup(objId);
    }

    public String getJmsMessageType()       { return _jmsMessageType; }
    /**
     * The cast throws ClassCastException if the id maps to an object of another type, while a null
     * lookup result passes through as null.
     */
    public JmsServer getJmsServer()         { return (JmsServer)getObjectById( _jmsServerId ); }
    public  String getJmsListenerJavaClass()     { return _jmsListenerJavaClass; }
    public  boolean createDestination()          { return _createDestination; }
    public int  getReplyToTimeoutInterval()       { return _replyToTimeoutInterval; }

    public static void LoadMetadata(MetadataLoader loader, Metadata metaData) throws MetadataException, EpiException
    {
        // Both arguments are checked before any loading, so a null fails here with
        // MetadataException instead of a NullPointerException partway through.
        if( loader == null || metaData == null )
            throw new MetadataException("Illegal argument for loadEAIDataProvider.");

        // Load the JMS connector definitions
        ArrayList rs = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);
        // An empty result gives len 0, so no definitions are added to metaData.
        int len = rs.size();

        for(int i=0; i<len; i++)
        {
            // Each row is a list of column values in TABLE_COL_NAMES order; the casts below throw
            // ClassCastException if the loader returns other Java types at those indexes.
            ArrayList row = (ArrayList)rs.get(i);

            GUID key = (GUID)row.get(0);
            String jmsMessageType = (String)row.get(1);
            GUID jmsServerId = (GUID)row.get(2);
            String jmsListenerJavaClass = (String)row.get(3);
            Boolean createDestination = (Boolean)row.get(4);
            Integer replyToTimeoutInterval = (Integer)row.get(5);
            GUID    app_module_id = (GUID)row.get(6);

            // Null columns get defaults instead of failing on unboxing: a row with a null
            // create_destination and replyto_timeout_interval 30 yields createDestn false and
            // replyToInterval 30.
            boolean createDestn = (createDestination == null) ? false : createDestination.booleanValue();
            int replyToInterval = (replyToTimeoutInterval == null) ? 0 : replyToTimeoutInterval.intValue();

            JmsConnectorDefinition jmsConnectorDefn = new JmsConnectorDefinition(metaData, key, jmsMessageType, jmsServerId, jmsListenerJavaClass, createDestn, replyToInterval );

            // Registration happens row by row, so an exception on a later row leaves the earlier
            // definitions already added to metaData.
            metaData.addJmsConnectorDefinition(jmsConnectorDefn);
        }
    }

    public void insert() throws EpiException
    {
        // Column names and values pair by position; the primitive fields are boxed into Boolean
        // and Integer so they fit the Object array, and getID() supplies the id column.
        insert( "jms_connector_definition", new String []{"jms_connector_definition_id", "jms_message_type", "jms_server_id", "jms_listener_java_class", "create_destination", "replyto_timeout_interval"}, new Object []{getID(), _jmsMessageType, _jmsServerId, _jmsListenerJavaClass, new Boolean(_createDestination), new Integer(_replyToTimeoutInterval)});
    }
}
