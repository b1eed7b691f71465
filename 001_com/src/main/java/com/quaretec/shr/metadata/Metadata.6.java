package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.interfaces.AttributeDomainInterface;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.MetadataInterface;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.AttributeDomainType;
import com.quaretec.shr.metadata.objects.BioDisplay;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.CssStyle;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ExtensionInstanceEvent;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.NavigationType;
import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.metadata.objects.Widget;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.generated.np.BioQueryExpression;
import com.quaretec.shr.metadata.objects.generated.np.DblUserContext;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Lookups for this application come from two places. Some use cached tables, which accept a name
 * or a GUID as key. Others go straight to the MetaFactory on each call.
 */
public class Metadata implements Cloneable, MetadataInterface {

    public static final ILoggerCategory _log = LoggerFactory.getInstance(Metadata.class);

    private MetaFactory meta = null;
    protected final String _applicationName;
    protected Connection _conn;
    private String _dbProductName;
    /**
     * Keys are either a special form type name or "className|perspectiveName". Both kinds share
     * this one map.
     */
    protected final HashMap _uiHandlers = new HashMap();
    
    /**
     * The TableLookup tables here are keyed both by name and by GUID. The same getter pattern
     * serves both kinds of key.
     */
    protected final TableLookup _perspectives = new TableLookup(this, Perspective.class);
    protected final TableLookup _screens = new TableLookup(this, Screen.class);
    protected TableLookup _bioReferences = new TableLookup(this, BioReference.class);
    protected TableLookup _extensions = new TableLookup(this, Extension.class);

    /**
     * Maps an extension instance GUID to an ArrayList of its events. A GUID with no entry gives
     * null, not an empty list.
     */
    protected HashMap _extensionInstanceEventsMap = new HashMap();
    /**
     * Maps an object GUID to an ArrayList of its extension instances. A GUID with no entry gives
     * null.
     */
    protected HashMap _extensionInstancesMap = new HashMap();
    
    private EpnyLocale _defaultLocale = null;    
    private HashMap _formToUiHandlers = new HashMap();
    static String DEPRECATED_GENERIC_MSG;

    /**
     * The shared connection is only valid while metadata is loading or reloading. Outside that
     * window this logs a warning and returns null. Callers then need their own connection from
     * createNewMetadataConnection, which they must close.
     */
    public synchronized Connection getConnection() 
    {
        if( _conn == null ) 
        {
            _log.warn(new EpiException("LOG_METADATA_USING_CONNECTION_AFTER_CLOSED","Violating the metadata connection life-cycle.   Metadata connection is closed after load and reload.  Call createNewMetadataConnection( ) to get a new connecion that you must also close.",256L));
            return null;
        }
        return _conn; 
    }

    /**
     * Opens a connection only to read its DatabaseMetaData, and the finally block closes it again.
     * The returned factory is built from that metadata while the connection is still open.
     * Connection failures keep their SQLException as the cause. Failures inside
     * SQLFactory.getInstance are rethrown without it.
     */
    public SQLFactory getSQLFactory() throws EpiException
    {
        Connection conn = null;
        try {
            conn = createNewMetadataConnection();
            try {
                return SQLFactory.getInstance( conn.getMetaData() );
            } catch (Exception e) {
                throw new EpiException("LOG_METADATA_CANNOT_CREATE_SQL_FACTORY","Cannot create SQL Factory to connect to metadata",256L);
            }
        } catch (SQLException e) {
            throw new EpiException("EXP_FAILED_TO_GET_CONNECTION","Failed to get database connection",e);
        } finally {
            SQLFactory.safeClose( conn );
        }
    }  
    

    /**
     * Each call returns a new connection for this application. The caller owns it and must close
     * it.
     */
    public Connection createNewMetadataConnection() throws SQLException, EpiException
    {
        String processName = System.getProperty("epny.serverprocess");
        
        Connection conn = 
            DBFactory.getInstance().getConnectionForApplication(_applicationName);
        
       return conn;
    }

    /**
     * Runs on the shared connection, so it is only usable during load or reload. The statement is
     * always closed. On failure the SQL text is put into the exception message.
     */
    public void executeStatement( String sql ) throws EpiException
    {
        Statement stmt = null;
        try {
            stmt = getConnection().createStatement();
            stmt.execute( sql );
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_SQL_EXCEPTION","An error occurred issuing the following sql against the database.\n{0}",sqlex,new Object[] {sql});
        } finally {
            SQLFactory.safeClose( stmt );
        }
    }
    
    /**
     * Returns the update count from executeUpdate. It uses the shared connection and has the same
     * close and error rules as executeStatement.
     */
    public int executeDML( String sql ) throws EpiException
    {
        Statement stmt = null;
        try {
            stmt = getConnection().createStatement();
            return stmt.executeUpdate( sql );
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_SQL_EXCEPTION","An error occurred issuing the following sql against the database.\n{0}",sqlex,new Object[] {sql});
        } finally {
            SQLFactory.safeClose( stmt );
        }
    }
    
    /**
     * Get the database date.  Rather than reinvent the wheel...use the functionality built into the Translator.
     */
    public final java.util.Date getDBDate() throws EpiException {
        // Uses a private connection rather than the shared one, so it still works after load has
        // closed the shared connection.
        Statement stmt = null;
        ResultSet rs = null;
        Connection conn = null;
        
        try {
            conn = createNewMetadataConnection();
            stmt = conn.createStatement();
            
            // The $$ placeholders are rewritten by the translator into the current-time expression
            // of the connected database product. This includes a FROM clause if that product needs
            // one.
            String sql = "select $$DBNOW[] AS curtime $$NO_FROM_LIST[]";            
            sql = getTranslator().translateSQL( sql, _dbProductName );

            rs = stmt.executeQuery( sql );
            // A query that returns no row counts as a failure. The catch below wraps that
            // exception a second time under the same key.
            if (rs.next()) {
                Timestamp t = rs.getTimestamp(1);
                long time = t.getTime();
                time += (t.getNanos() / 1000000);
                Date dt = new Date(time);
                return dt;
            } else {
                throw new EpiException("EXP_SQL_EXCEPTION2","Failed to get database current time.");
            }
        } catch( Exception ex ) {
            throw new EpiException("EXP_SQL_EXCEPTION2","Failed to get database current time.", ex );
        } finally {
            // The result set and statement are closed before the connection they came from.
            SQLFactory.safeClose(rs,stmt,null);            
            SQLFactory.safeClose( conn );
        }
    }
    
    public final String getDBProductName( ) { return _dbProductName; }

    /**
     * Always throws UnsupportedOperationException with the shared deprecation message.
     */
    public Bio createBio(String bioTableName) throws EpiException
    {  throw new UnsupportedOperationException(DEPRECATED_GENERIC_MSG);  }

    public final NavigationType getNavigationType(String name) {
        return (NavigationType) _navigationTypes.get(name);
    }

    public final BioReference getBioReference(GUID id) {
        return (BioReference) _bioReferences.get(id);
    }
    
    public final BioDisplay getBioDisplay(String name) {
        return (BioDisplay) _bioDisplays.get(name);
    }

    public final Perspective getPerspective(String name) {
        return (Perspective) _perspectives.get(name);
    }

    public final Iterator getPerspectives() {
        return _perspectives.getValuesIterator();
    }

    public final CssStyle getCssStyle(String name) {
        return (CssStyle) _cssStyles.get(name);
    }
    
    /**
     * Builds a new list of wrappers on each call. The iterator walks that copy, so removing items
     * through it does not touch the form factory.
     */
    public final Iterator getForms() {
    	com.quaretec.shr.metadata.objects.generated.np.Form[] forms = meta.getFormFactory().getAll();
    	ArrayList allForms = new ArrayList();
    	
    	for (int i = 0; i < forms.length; i++) {
    		allForms.add(forms[i].getWrapper());
    	}
        return allForms.iterator();
    }

    public final FormSlotUsage getFormSlotUsage(String name) {
        return (FormSlotUsage) _formSlotUsages.get(name);
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventCategory getEventCategoryByName(String name) {
        return getMetaFactory().getEventCategoryFactory().getByEventCategoryName(name);
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventCategory getEventCategoryById(String name) {
        return getMetaFactory().getEventCategoryFactory().getById(name);
    }

    public final Extension getExtension(String name) {
        return (Extension) _extensions.get(name);
    }

    public final Extension getExtension(GUID extensionId) {
        return (Extension) _extensions.get(extensionId);
    }
    
    public final List getEventTypeMappingsForCategory(GUID eventCategoryId) {
        return getMetaFactory().getEventTypeMappingFactory().getByCategoryId(eventCategoryId.toString());
    }

    public final Iterator getExtensionInstanceIterator() {
        return _extensionInstances.getValuesIterator();
    }

    public final ExtensionInstance getExtensionInstance(GUID p_instanceID) {
        return ( (ExtensionInstance) _extensionInstances.get(p_instanceID) );
    }
    public final ArrayList getExtensionInstances(GUID objectID) {
        return ( (ArrayList) _extensionInstancesMap.get(objectID) );
    }
    public final ExtensionInstanceEvent getExtensionInstanceEvent(GUID p_instanceEventID) {
        return ((ExtensionInstanceEvent) _extensionInstanceEvents.get(p_instanceEventID));
    }
    
    public final EventType getEventType(String eventCategoryName) {
        return getMetaFactory().getEventTypeFactory().getEventTypeByName(eventCategoryName);
    }

    public final EventType getEventTypeById(GUID id) {
        return getMetaFactory().getEventTypeFactory().getById(id.toString());
    }

    /**
     * Resolves the category from its numeric code first. If no category has that code, the result
     * is null, and the event type code is never looked up.
     */
    public final EventType getEventType(int eventCategoryCode, int eventTypeCode) {
    	com.quaretec.shr.metadata.objects.generated.np.EventCategory ec = getMetaFactory().getEventCategoryFactory().getByEventCategoryCode(new Integer(eventCategoryCode));
    	if (ec == null) return null;
        return getMetaFactory().getEventTypeFactory().getByEventTypeCategoryIdAndEventTypeCode(ec.getID(), new Integer(eventTypeCode));
    }

    public final EventType[] getEventTypes(GUID eventCategoryId) {
        return getMetaFactory().getEventTypeFactory().getByEventTypeCategoryId(eventCategoryId.toString());
    }

    public final ArrayList getExtensionInstanceEvents(GUID extensionInstanceId) {
        return ((ArrayList) _extensionInstanceEventsMap.get(extensionInstanceId));
    }

    public final AttributeDomain getAttributeDomain(String name) {
        return (AttributeDomain) _attributeDomains.get(name);
    }

    public final LookupCategory getLookupCategory(String name) {
        return (LookupCategory) _lookupCategories.get(name);
    }

    /**
     * Reads the same table as getAttributeDomain, typed as the interface.
     */
    public final AttributeDomainInterface getAttributeDomainInterface(String name) {
        return (AttributeDomainInterface) _attributeDomains.get(name);
    }

    public final AttributeDomainType getAttributeDomainType(String name) {
        return (AttributeDomainType) _attributeDomainTypes.get(name);
    }

    public final Iterator getAttributeDomains() {
        return _attributeDomains.getValuesIterator();
    }

    public final ScreenSlot getScreenSlot(String name) {
        return (ScreenSlot) _screenSlots.get(name);
    }

    public final EpnyLocale getLocale(String name) {
        return (EpnyLocale) _locales.get(name);
    }

    public final EpnyLocale getLocale(GUID localeID) {
        return (EpnyLocale) _locales.get(localeID);
    }

    /**
     * Resolves a locale spec by falling back to less specific names. The exact name is tried
     * first. With two parts, "fr_FR" tries "fr_FR_EURO" and then "fr". With three parts,
     * "de_DE_EURO" tries "de_DE" and then "de". Any other part count, including an empty spec,
     * gives null.
     */
    public final EpnyLocale getRealLocale(String spec)
    {
        EpnyLocale locale = (EpnyLocale) _locales.get(spec);
        if( locale != null ) return locale;

        StringTokenizer tok = new StringTokenizer(spec, "_");
        int cnt = tok.countTokens();
        switch (cnt) {
            // The tokenizer has not been advanced yet, so nextToken here returns the language
            // part.
            case 2: //try the euro variant, then the language alone
                locale = (EpnyLocale) _locales.get(spec + "_EURO");
                if (locale != null) return locale;
                String first = tok.nextToken();
                return (EpnyLocale) _locales.get(first);
            case 3:
                first = tok.nextToken();
                locale = (EpnyLocale) _locales.get(first + "_" + tok.nextToken());
                if (locale != null) return locale;
                return (EpnyLocale) _locales.get(first);
            default: return null; //not usable
        }
    }
    public final LocaleInterface getLocaleInterface(String localeName) {
        return getLocale(localeName);
    }

    public final Iterator getLocales() {
        return _locales.getValuesIterator();
    }

    public final EpnyLocale getDefaultLocale()
    {
        return _defaultLocale;
    }


    public final Iterator getExtensionsIterator() {
        return _extensions.getValuesIterator();
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventCategory[] getEventCategories() {
        return getMetaFactory().getEventCategoryFactory().getAll();
    }

    /**
     * Tries each kind of navigator in a fixed order: form, form widget, menu item, menu, form
     * type. The first match wins, so an id known to two kinds resolves to the earlier one. If none
     * match, this logs a warning and returns null.
     */
    public Navigator lookupNavigator( String objectId )
    {
        Navigator nav = lookupForm( objectId );
        if( nav == null ) nav = lookupFormWidget( objectId );
        if( nav == null ) nav = lookupMenuItem( objectId );
        if( nav == null ) nav = lookupMenu( objectId );
        if( nav == null ) nav = lookupFormType( objectId );

        if (nav == null) {
            _log.warn( "LOG_ACTION_OBJECT_NOT_FOUND","Object id {0} was not found", 256L, new Object[] { objectId } );
        }
        return nav;
    }


    /**
     * A null buttonId is passed on as a null slot id. A non-null one is passed by its ID.
     */
    public final Navigation getNavigation(GUID objectId, int eventCategoryId, int eventTypeId, Slot buttonId, GUID bioTypeId) {
        Navigator n = lookupNavigator(objectId.toString());
        Navigation nn = n.getNavigation(eventCategoryId, eventTypeId, (buttonId == null ? null : buttonId.getID() ), bioTypeId);
        return nn;
    }
    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping getEventTypeMapping(String objectId, String objectTypeId, String eventId) {
        return getMetaFactory().getEventTypeMappingFactory().getByObjectIdAndObjectTypeIdAndEventTypeId(objectId, objectTypeId, eventId);
    }

    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping getEventTypeMapping(GUID eventTypeMappingId) {
        return getMetaFactory().getEventTypeMappingFactory().getById(eventTypeMappingId.toString());
    }



    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[] getEventTypeMappingsForObject(String objectId) {
        return getMetaFactory().getEventTypeMappingFactory().getByObjectId( objectId );
    }     
    
        
    
    public final com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping[] getEventTypeMappings(String objectId, String objectTypeId ) {
        return getEventTypeMappingsForObject( objectId );
    }


    /**
     * Returns null when no property value type has that name, instead of calling getWrapper on
     * null.
     */
    public final PropertyValueType getPropertyValueType(String name)
    {
        com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt = getMetaFactory().getPropertyValueTypeFactory().getByPropertyValueTypeName(name);
        if (pvt == null) return null;
        return pvt.getWrapper();
    }



    /**
     * Returns null when no property value type has that id.
     */
    public final PropertyValueType getPropertyValueTypeByID(GUID idFromBio) {
        com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt = getMetaFactory().getPropertyValueTypeFactory().getById( idFromBio.toString() );
        if (pvt == null) return null;
        return pvt.getWrapper();
    }

    public final ApplicationModule getApplicationModule( String name ) {
        return (ApplicationModule) _appModules.get(name);
    }
    
    public final ApplicationModule getApplicationModule(GUID id)
    {
        return (ApplicationModule) _appModules.get(id);
    }

    public final Iterator getApplicationModules()
    {
        return _appModules.getValuesIterator();
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.GlobalConstant getGlobalConstant( String globalConstantName ) {
        return meta.getGlobalConstantFactory().getByName(globalConstantName);
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.GlobalConstant getGlobalConstantById(String id) {
         return meta.getGlobalConstantFactory().getById(id);
    }
    
    public final com.quaretec.shr.metadata.objects.generated.np.GlobalConstant[] getGlobalConstants( )
    {
        return meta.getGlobalConstantFactory().getAll();
    }

    /**
     * A missing constant gives null here. The int form gives -1 and the boolean form gives false.
     * A stored -1 or false cannot be told apart from a missing constant.
     */
    public static final String getGlobalConstantString(String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance().getGlobalConstant(constantName);
        return (gc == null ? null : gc.getGlobalConstantString());
    }

    public static final int getGlobalConstantInt(String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance().getGlobalConstant(constantName);
        return (gc == null ? -1 : gc.getGlobalConstantInt());
    }

    public static final boolean getGlobalConstantBoolean(String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance().getGlobalConstant(constantName);
        return (gc == null ? false : gc.getGlobalConstantBoolean());
    }

    /**
     * Same defaults as the single-argument forms, but the constant is read from the named
     * application's metadata instead of the default instance.
     */
    public static final String getGlobalConstantString(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? null : gc.getGlobalConstantString());
    }

    public static final int getGlobalConstantInt(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? -1 : gc.getGlobalConstantInt());
    }

    public static final boolean getGlobalConstantBoolean(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? false : gc.getGlobalConstantBoolean());
    }

    /**
     * A missing constant gives -1.0, the same as a stored -1.
     */
    public static final double getGlobalConstantDecimal(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? -1 : gc.getGlobalConstantDecimal());
    }

    public static final Date getGlobalConstantDate(String applicationName, String constantName)
    {
        com.quaretec.shr.metadata.objects.generated.np.GlobalConstant gc = Metadata.getInstance(applicationName).getGlobalConstant(constantName);
        return (gc == null ? null : gc.getGlobalConstantDate());
    }

    public final Screen getScreen(String name) {
        return (Screen) _screens.get(name);
    }

    /**
     * Returns null when no form has that name.
     */
    public final Form getForm( String formName ) {
        com.quaretec.shr.metadata.objects.generated.np.Form f = meta.getFormFactory().getByFormName(formName);
        if (f != null) {
            return f.getWrapper();
        } 
        return null;
    }

    public final UiHandler getUiHandler(String specialFormTypeName) {
        return (UiHandler) _uiHandlers.get(specialFormTypeName);
    }

    /**
     * The key is the class name and the perspective name joined by a pipe, for example
     * "OrderForm|Sales". This map also holds entries keyed by a special form type name alone.
     */
    public final UiHandler getUiHandler(String className, String perspectiveName)
    {
        return (UiHandler) _uiHandlers.get( className + "|" + perspectiveName );
    }

    public final Iterator getUiHandlers() {
        return _uiHandlers.values().iterator();
    }

    public final ArrayList getUiHandlers(GUID formId) {
        return (ArrayList) _formToUiHandlers.get(formId);
    }

    public final DblUserContext getUserContextType( String userType ) {
        return getMetaFactory().getDblUserContextFactory().getByDblUserContextName(userType);
    }
    public final DblUserContext getUserContextTypeById( String userTypeId ) {
        return getMetaFactory().getDblUserContextFactory().getById(userTypeId);
    }
    
    
    

    /**
     * The object is cast to Table, so an id that resolves to some other type throws
     * ClassCastException.
     */
    public final Table getObjectByID(String objectID) {
        Table t = (Table)lookup(objectID);
        return t;
    }
    
    public final Table getObjectByID(GUID objectID) {
        Table t = (Table)lookup(objectID);
        return t;
    }

    public final Widget getWidget(final String widgetName)
    {
        return meta.getWidgetTypeFactory().getByWidgetTypeName(widgetName).getWrapper();
    }

    public final BioType getBioType(final String name) {
        return (BioType)_bioTypes.get(name);
    }
    
    public final BioSorting getBioSorting(final String name) {
        return (BioSorting)_bioSortings.get(name);
    }

    public final BioSorting getBioSorting(final GUID id) {
        return (BioSorting)_bioSortings.get(id);
    }
    
    public final IBioQueryExpression getBioQueryExpression(final String name) {
        return getMetaFactory().getBioQueryExpressionFactory().getByBioQueryExpressionName(name).getWrapper();
    }
    
    public final IBioQueryExpression getBioQueryExpression(final GUID id) {
        return getMetaFactory().getBioQueryExpressionFactory().getById(id.toString()).getWrapper();
    }
    
    /**
     * Builds a new list of wrappers on each call, as getForms does.
     */
    public final Iterator getBioQueryExpressions() {
        ArrayList all = new ArrayList();
        BioQueryExpression[] queries = getMetaFactory().getBioQueryExpressionFactory().getAll();
        for (int i = 0; i < queries.length; i++) {
            all.add(queries[i].getWrapper());
        }
        return all.iterator();
    }

    public final Iterator getBioTypes() {
        return _bioTypes.getValuesIterator();
    }
    
    
    
}
