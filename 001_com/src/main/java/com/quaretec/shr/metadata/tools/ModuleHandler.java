/*
 * Loads a module XML document into the database as a SAX handler through ModuleLoad. A module
 * element sets the name, id, version, type and delta flag. Each object element starts a fresh
 * attribute map, each attribute element adds a name and a value to it, and the object's end tag
 * inserts the object, or upserts it when the flag is set. A delete element deletes at once, either
 * by cascade delete or through ModuleLoad. The two statements made in the constructor serve every
 * insert; close must be called after parsing to log the row count and elapsed time and to close
 * them. QueueModuleHandler overrides insert to hand objects to a worker thread.
 */
package com.quaretec.shr.metadata.tools;

import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ModuleHandler extends DefaultHandler
{
    /**
     * The logger is looked up under ModuleLoad's class, so these messages appear under that
     * category.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance(ModuleLoad.class);
    private String _appModuleName;
    private String _appModuleId;
    private int _version;
    private int _moduleType;
    /**
     * Set only when a module element carries isdelta; exactly "1" means delta and any other value
     * means not.
     */
    private boolean _isDelta = false;
    private ModuleLoad moduleLoad;
    private String _curObjType;
    private String _curObjPK;
    private String _curObjPKVal;
    private HashMap _curObjAttrs;
    private int count = 0;
    private long _startTime;
    private Connection _conn;
    private Statement stmt = null;
    private Statement stmt2 = null;

    /**
     * Both statements are created at once, and an SQLException from either stops construction.
     */
    public ModuleHandler(ModuleLoad moduleLoad, Connection conn)
    throws SQLException
    {
        this.moduleLoad = moduleLoad;
        _conn = conn;
        stmt = _conn.createStatement();
        stmt2 = _conn.createStatement();
    }



    public void startDocument() throws SAXException
    {
        // Start time that close uses for the elapsed milliseconds.
        _startTime = System.currentTimeMillis();
    }


    public void endDocument() throws SAXException
    {
    }

    /**
     * Closes the two shared statements but not the connection, which stays with the caller.
     */
    public void close()
    {
        // The count includes only objects whose insert or upsert returned without error.
        _log.info("LOG_LOADED_MODULE_TIME", "Loaded {0} rows for module {1} in {2} milliseconds", 0L,
                new String[]{String.valueOf(count), _appModuleName,
                             String.valueOf(System.currentTimeMillis() - _startTime)});
        SQLFactory.safeClose(stmt);
        SQLFactory.safeClose(stmt2);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        if ("module".equals(localName))
        {
            _appModuleName = attributes.getValue("name");
            _appModuleId = attributes.getValue("id");
            // A missing or non-numeric version or module-type throws NumberFormatException, which
            // is unchecked and ends the parse.
            _version = Integer.parseInt(attributes.getValue("version"));
            _moduleType = Integer.parseInt(attributes.getValue("module-type"));
            String isDeltaStr = attributes.getValue("isdelta");
            if (isDeltaStr != null)
                _isDelta = "1".equals(isDeltaStr);
        } else
        if ("object".equals(localName))
        {
            _curObjType = attributes.getValue("type");
            _curObjPK = attributes.getValue("primary-key");
            _curObjPKVal = attributes.getValue("primary-key-value");
            _curObjAttrs = new HashMap();
        } else
        if ("attribute".equals(localName))
        {
            // Attribute elements have to come inside an object element; before the first object
            // the map is still null.
            _curObjAttrs.put(attributes.getValue("name"), attributes.getValue("value"));
        } else
        if ("delete".equals(localName))
        {
            String tableName = attributes.getValue("type");
            String pkColumnName = attributes.getValue("primary-key");
            String pkValue = attributes.getValue("primary-key-value");
            boolean runCD = "1".equals(attributes.getValue("cd"));
            if (runCD)
            {
                _log.debug("LOG_LOAD_MODULE_DELTA_RUNNING_CD", "Running cascade delete on table {0}", SuggestedCategory.METADATA, new Object[] {
                    tableName
                });
                try {
                  // The cascade delete gets the table name with "_CD" added, for example ORDERS
                  // becomes ORDERS_CD; an EpiException is wrapped in a SAXException and ends the
                  // parse.
                  SQLUtils.cascadeDelete(_conn, pkValue, (new StringBuffer()).append(tableName).append("_CD").toString());
                }
                catch (EpiException e) {
                  throw new SAXException(e);
                }
            } else
            {
                // Uses its own statement, closed in the finally block, and leaves the shared stmt
                // and stmt2 alone.
                Statement stmt = null;
                try
                {
                    stmt = _conn.createStatement();
                    moduleLoad.deleteObject(stmt, tableName, pkColumnName, pkValue);
                }
                catch (Exception e)
                {
                    throw new SAXException(e);
                }
                finally
                {
                    SQLFactory.safeClose(stmt);
                }
                _log.debug("LOG_LOAD_MODULE_DELTA_DELETING_OBJECT", "Deleting object {0} with id={1}", SuggestedCategory.METADATA, new Object[] {
                    tableName, pkValue
                });
            }
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if ("object".equals(localName))
        {
            // Runs only at the end tag, so every attribute child of the object is in the map
            // before it is stored.
            insert(_curObjType, _curObjPK, _curObjPKVal, _curObjAttrs);

        }
    }




    /**
     * Upserts in delta mode, otherwise inserts. The module id goes first for the upsert and last
     * for the insert. SQL and EpiException failures are rethrown unchecked and stop parsing.
     */
    public void insert(String curObjType, String curObjPK, String curObjPKVal,
                       HashMap curObjAttrs)
    {
        if (_isDelta)
        {
            try
            {
                moduleLoad.upsertObjectSAX(_conn, stmt, stmt2, _appModuleId, curObjType, curObjPK, curObjPKVal, curObjAttrs);
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
            catch (EpiException e)
            {
                throw new RuntimeException(e);
            }
        }
        else
        {
            try
            {
              moduleLoad.insertObjectSAX(_conn, stmt, stmt2, curObjType, curObjPK, curObjPKVal, curObjAttrs, _appModuleId);
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
            catch (EpiException e)
            {
                throw new RuntimeException(e);
            }
        }
        count++;
    }


}
