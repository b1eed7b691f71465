/*
 * Holds the named values of a sync message in one Hashtable keyed by short string codes, so a
 * transport can carry the whole header as a single table through get_messageTable and rebuild it
 * with set_messageTable. Constructors and setters put values into that table, and typed getters
 * read them back by the same key, casting to String or List; a key never set reads as null. The
 * package name and the results file are plain fields outside the table, so they do not travel with
 * it.
 */
package com.quaretec.shr.sync.transport;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/*
 * A utility class that hides the implementation of the message that is passed
 * with replication sync packages. This makes it easier for transport implementations.
 */
public class SyncMessageHeader
{
	/**
	 * Every keyed getter and setter works on this table, so replacing it through set_messageTable
	 * changes what all of them return. Hashtable rejects null values, which is why each put in
	 * this class sits behind a null check.
	 */
	private Hashtable _messageTable = new Hashtable();

	/**
	 * This field and the results file below are kept outside _messageTable, so copying or sending
	 * the table alone does not carry them.
	 */
	private String _packageName;
	private File _resultsPackageName;

	// Data type declarations. These define whether the parameter that
	// they prepend is a string, a list or a map.
	public final static char STRING_DATATYPE = 'S';
	/**
	 * The first character of each key below matches one of these codes and the type stored under
	 * it: keys starting with 'S', such as "SU", hold Strings, and keys starting with 'L', such as
	 * "LT", hold Lists that getters cast to List; no key here starts with 'M'.
	 */
	public final static char LIST_DATATYPE = 'L';
	public final static char MAP_DATATYPE = 'M';

	// These are the parameter prefixes ie. their keys
	public final static String COMMAND = "SC";
	public final static String SSO = "SS";
	public final static String FROMREPLICA = "SR";
	public final static String PACKAGEID = "SP";
	public final static String FILTERSIZE = "SF";
	public final static String TXLIST = "LT";
	public final static String ERROR_TEXT = "SE";
	public final static String STARTTXID = "SST";
	public final static String FILTERLIST = "LF";
	public final static String OBJECTLIST = "LO";
	public final static String USERNAME = "SU";
	/**
	 * Keys are compared as whole strings, so "SCS" and COMMAND's "SC", or "SST" and SSO's "SS",
	 * are separate entries even though one begins with the other.
	 */
	public final static String CLOCKSKEW = "SCS";
	public final static String LAST_TXID = "SL";
	public final static String LAST_TX_GUID = "SG";
	public final static String SYNC_RESULTS = "LSR";
	public final static String APPLICATION_NAME = "SAN";
	public final static String VERSION_NUMBER = "SV";

	// Supported commands
	public final static String TRANSFER = "T";
	/**
	 * These are values for the COMMAND key; set_command and the constructors store any non-null
	 * string without checking it against them.
	 */
	public final static String TRANSFER_RESULTS = "R";
	public final static String SYNC = "S";


	public SyncMessageHeader()
	{
	}

	/**
	 * Stores each non-null argument under its key and skips null ones, so a skipped field later
	 * reads back as null. Unlike set_filterList and set_objectList, an empty list passed here is
	 * still stored.
	 */
	public SyncMessageHeader( String p_command
	    , String p_userName
	    , String p_sso
	    , String p_fromReplica
	    , String p_packageID
	    , String p_filterSize
	    , List p_txList
	    , String p_startTXID
	    , List p_filterList
	    , String p_clockSkew
	    , List p_objectList
	)
	{
		if( p_command != null )
			_messageTable.put( COMMAND, p_command );
		if( p_userName != null )
			_messageTable.put( USERNAME, p_userName );
		if( p_sso != null )
			_messageTable.put( SSO, p_sso );
		if( p_fromReplica != null )
			_messageTable.put( FROMREPLICA, p_fromReplica );
		if( p_packageID != null )
			_messageTable.put( PACKAGEID, p_packageID );
		if( p_filterSize != null )
			_messageTable.put( FILTERSIZE, p_filterSize );
		if( p_txList != null )
			_messageTable.put( TXLIST, p_txList );
		if( p_startTXID != null )
			_messageTable.put( STARTTXID, p_startTXID );
		if( p_filterList != null )
			_messageTable.put( FILTERLIST, p_filterList );
		if( p_clockSkew != null )
			_messageTable.put( CLOCKSKEW, p_clockSkew );
		if( p_objectList != null )
			_messageTable.put( OBJECTLIST, p_objectList );
	}

	/**
	 * Fills the last transaction id and GUID and the results list, alongside command, user, SSO
	 * and source replica, skipping nulls the same way. Error text, application name and version
	 * number have no constructor argument and can only be added through their setters.
	 */
	public SyncMessageHeader( String p_command, String p_userName, String p_sso, String p_fromReplica, String p_lastTXID, String p_lastTXGUID, List p_txList, List p_resultsList )
	{
	    if( p_command != null )
	        _messageTable.put( COMMAND, p_command );
		if( p_userName != null )
		    _messageTable.put( USERNAME, p_userName );
		if( p_sso != null )
			_messageTable.put( SSO, p_sso );
		if( p_fromReplica != null )
			_messageTable.put( FROMREPLICA, p_fromReplica );
	    if( p_lastTXID != null )
	        _messageTable.put( LAST_TXID, p_lastTXID );
	    if( p_lastTXGUID != null )
	        _messageTable.put( LAST_TX_GUID, p_lastTXGUID );
	    if( p_txList != null )
	        _messageTable.put( TXLIST, p_txList );
	    if( p_resultsList != null )
	    	_messageTable.put( SYNC_RESULTS, p_resultsList );
	}

	//==================================================================
	// Accessor Methods
	//==================================================================
	public String get_fromReplica()
	{
		// Each getter casts whatever is stored under its key; if a table supplied through
		// set_messageTable holds another type there, the cast throws ClassCastException.
		return( (String) _messageTable.get( FROMREPLICA ) );
	}

	public String get_packageID()
	{
		return( (String) _messageTable.get( PACKAGEID ) );
	}

	public String get_userName()
	{
		return( (String) _messageTable.get( USERNAME ) );
	}

	public String get_sso()
	{
		return( (String) _messageTable.get( SSO ) );
	}

    /**
     * Not read from the table: returns only what set_resultsFile last set, or null.
     */
    public File get_resultsFile()
    {
        return( _resultsPackageName );
    }

    public void set_resultsFile( File _resultsPackageName )
    {
        this._resultsPackageName = _resultsPackageName;
    }

    public String get_command()
    {
        return( (String) _messageTable.get( COMMAND ) );
    }

    public String get_filterSize()
    {
        return( (String) _messageTable.get( FILTERSIZE ) );
    }

    public List get_txList()
    {
        return( (List) _messageTable.get( TXLIST ) );
    }

	public String get_errorText()
	{
		return( (String) _messageTable.get( ERROR_TEXT ) );
	}

    public String get_packageName()
    {
        return( _packageName );
    }

	public String get_startTXID()
	{
		return( (String) _messageTable.get( STARTTXID ) );
	}

  	public String get_clockSkew()
	{
		return( (String) _messageTable.get( CLOCKSKEW ) );
	}

    public String get_lastTXID()
    {
        return( (String) _messageTable.get( LAST_TXID ) );
    }

    public String get_lastTXGUID()
    {
        return( (String) _messageTable.get( LAST_TX_GUID ) );
    }

    public String get_applicationName()
    {
        return( (String) _messageTable.get( APPLICATION_NAME ) );
    }

    public String get_versionNumber()
    {
        return( (String) _messageTable.get( VERSION_NUMBER ) );
    }

	public List get_filterList()
	{
		return( (List) _messageTable.get( FILTERLIST ) );
	}

	public List get_objectList()
	{
	    return( (List) _messageTable.get( OBJECTLIST ) );
	}

    public List get_syncResultsList()
    {
        return( (List) _messageTable.get( SYNC_RESULTS ) );
    }

	/**
	 * A null argument is ignored rather than removing the key, so once a value is set it can be
	 * replaced but not cleared through these setters.
	 */
	public void set_fromReplica( String p_replicaName )
	{
		if( p_replicaName != null )
		{
			_messageTable.remove( FROMREPLICA );
			_messageTable.put( FROMREPLICA, p_replicaName);
		}
	}

	public void set_packageID( String p_packageID )
	{
		if( p_packageID != null )
		{
			_messageTable.remove( PACKAGEID );
			_messageTable.put( PACKAGEID, p_packageID);
		}
	}

	public void set_userName( String p_userName )
	{
		if( p_userName != null )
		{
			_messageTable.remove( USERNAME );
			_messageTable.put( USERNAME, p_userName);
		}
	}

	public void set_sso( String p_sso)
	{
		if( p_sso != null )
		{
			_messageTable.remove( SSO );
			_messageTable.put( SSO, p_sso);
		}
	}

	public void set_command( String p_command)
	{
		if( p_command != null )
		{
			_messageTable.remove( COMMAND );
			_messageTable.put( COMMAND, p_command);
		}
	}

	public void set_filterSize( String p_filterSize)
	{
		if( p_filterSize != null )
		{
			_messageTable.remove( FILTERSIZE );
			_messageTable.put( FILTERSIZE, p_filterSize);
		}
	}

    public void set_txList( List p_txList )
    {
        if( p_txList != null )
        {
            _messageTable.remove( TXLIST );
            _messageTable.put( TXLIST, p_txList );
        }
    }

	public void set_startTXID( String p_startTXID)
	{
		if( p_startTXID != null )
		{
			_messageTable.remove( STARTTXID );
			_messageTable.put( STARTTXID, p_startTXID);
		}
	}

	public void set_clockSkew( String p_clockSkew)
	{
		if( p_clockSkew != null )
		{
			_messageTable.remove( CLOCKSKEW );
			_messageTable.put( CLOCKSKEW, p_clockSkew);
		}
	}

    public void set_lastTXID( String p_lastTXID )
    {
        if( p_lastTXID != null )
        {
            _messageTable.remove( LAST_TXID );
            _messageTable.put( LAST_TXID, p_lastTXID );
        }
    }

    public void set_lastTXGUID( String p_lastTXGUID )
    {
        if( p_lastTXGUID != null )
        {
            _messageTable.remove( LAST_TX_GUID );
            _messageTable.put( LAST_TX_GUID, p_lastTXGUID );
        }
    }

	/**
	 * A null or empty list is ignored, so an earlier non-empty list stays: after setting a list of
	 * two filters, passing an empty list still leaves the two-filter list stored.
	 */
	public void set_filterList( List p_filterList )
	{
		if( p_filterList != null && p_filterList.size() > 0 )
		{
			_messageTable.remove( FILTERLIST );
			_messageTable.put( FILTERLIST, p_filterList );
		}
	}

    public void set_objectList( List p_objectList )
    {
        if( p_objectList != null && p_objectList.size() > 0 )
        {
            _messageTable.remove( OBJECTLIST );
            _messageTable.put( OBJECTLIST, p_objectList );
        }
    }

    public void set_syncResultsList( List p_resultList )
    {
        if( p_resultList != null && p_resultList.size() > 0 )
        {
            _messageTable.remove( SYNC_RESULTS );
            _messageTable.put( SYNC_RESULTS, p_resultList );
        }
    }

    /**
     * Plain field assignment, so unlike the keyed setters a null here does clear the package name.
     */
    public void set_packageName( String _packageName )
    {
        this._packageName = _packageName;
    }

    public void set_errorText( String p_errorText)
    {
        if( p_errorText != null )
        {
            _messageTable.remove( ERROR_TEXT );
            _messageTable.put( ERROR_TEXT, p_errorText);
        }
    }

    public void set_applicationName( String p_applicationName)
    {
        if( p_applicationName != null )
        {
            _messageTable.remove( APPLICATION_NAME );
            _messageTable.put( APPLICATION_NAME, p_applicationName );
        }
    }

    public void set_versionNumber( String p_versionNumber)
    {
        if( p_versionNumber != null )
        {
            _messageTable.remove( VERSION_NUMBER );
            _messageTable.put( VERSION_NUMBER, p_versionNumber );
        }
    }

    /**
     * Returns the live table, not a copy; changes made through it show up in the getters, and
     * lists put there directly skip the setters' empty-list check.
     */
    public Hashtable get_messageTable()
    {
        return( _messageTable );
    }

    /**
     * Replaces the whole table, dropping every keyed value set before, while the package name and
     * results file stay as they were. A null argument makes every later getter or setter throw
     * NullPointerException.
     */
    public void set_messageTable( Hashtable p_messageTable )
    {
        this._messageTable = p_messageTable;
    }
}
