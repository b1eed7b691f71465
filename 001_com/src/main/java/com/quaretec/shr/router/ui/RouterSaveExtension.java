/*
 * Replaces the stored JavaScript router extensions of one bio type with the code now in the form's
 * three extension widgets. execute opens a metadata database connection, reads the bio type name
 * from the result focus and resolves its bio class, then calls doStuff once per router event. Each
 * doStuff call first deletes, through JDBC on the shared connection, every extension row named
 * "<event>-<biotype>" with its instances, instance events and category links. If the widget holds
 * a value, it then adds a new Extension and ExtensionInstance to the change metadata through
 * addExtension. Only after all three calls does metadata.update write the added objects.
 */
package com.quaretec.shr.router.ui;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.router.util.RouterUtil;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.I18NMessage;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This extension will create metadata to create extension records and
 * extension_instance records holding the JavaScript entered for the router
 * events "RouterEvent_BeforeRunRule", "RouterEvent_AfterRunRule" and
 * "RouterEvent_NoRulesMatched".
 */
public class RouterSaveExtension extends ActionExtensionBase
{
    /**
     * Files msg in a nested map keyed by objectID, then labelType, then the locale's name,
     * creating each inner map on first use; a later message for the same three keys replaces the
     * earlier one.
     */
    private void addToLabelMap(Map labelMap, GUID objectID, String objectType, String labelType, EpnyLocale locale, String msg)
    {
        Map labelTypeMap = (Map) labelMap.get(objectID);
        if (labelTypeMap == null)
        {
            labelTypeMap = new HashMap();
            labelMap.put(objectID, labelTypeMap);
        }

        Map messageMap = (Map) labelTypeMap.get(labelType);
        if (messageMap == null)
        {
            messageMap = new HashMap();
            labelTypeMap.put(labelType, messageMap);
        }

        I18NMessage i18nmsg = new I18NMessage(locale, msg);
        messageMap.put(locale.getName(), i18nmsg);
    }

    /**
     * Adds to md a new Extension holding extCode, then one ExtensionInstance that ties it to objId
     * of type objTypeId through the event type mapping found in mdRo for etmObjId, etmObjTypeId
     * and et.
     */
    private void addExtension(Metadata md, Metadata mdRo, String extName, String extCode, String extType, 
    							GUID etmObjId, GUID etmObjTypeId, GUID objId, GUID objTypeId, 
    							EventType et, EventCategory ecat, int eventListOrder, Map labelsMap) 
    																	throws EpiException
    {
        GUID gid = new GUID();

         Extension ext = new Extension(md, gid, extName, extCode, extType, ecat);
         md.addExtension(ext);

         // A second fresh GUID identifies the instance, separate from the one given to the
         // extension.
         gid = new GUID();
         ArrayList eventTypeMappings =  new ArrayList();  

         // Router ties a SINGLE event mapping w/ an object type and IID.
         // So this so-called "array" will always be of 1 element
		 EventTypeMapping etm = mdRo.getEventTypeMapping(etmObjId.toString().toUpperCase(),
												 		    etmObjTypeId.toString().toUpperCase(),
												 		    et.getID().toString().toUpperCase());
		 // The mapping is looked up with upper-cased GUID strings; when none is found the method
		 // throws, but the Extension added above is already in md by then.
		 if(etm == null)
		 {
			throw new EpiException("EXP_EVENTTYPEMAPPING_NOT_EXISTS", "Object id: {0}, Object type id: {1}, event type {2}.", 0L, new Object[]{etmObjId.toString(), etmObjTypeId.toString(), et.getEventTypeName()});
		 }
         eventTypeMappings.add(etm);

         // The priorities list holds one entry, alongside the one-element mapping list.
         ArrayList priorities = new ArrayList();
		 priorities.add(new Integer(10)); 					// default priority

         // The instance refers to its extension through ext.getID(); the last two arguments are
         // passed as null.
         ExtensionInstance ei = new ExtensionInstance(md, 
         											  gid,
         											  objId,
         											  objTypeId,
         											  ext.getID(),
         											  eventTypeMappings,
         											  priorities,
         											  null,
         											  null);
         md.addExtensionInstance(ei);
    }

    /**
     * Rebuilds the extension for one router event: extName "AfterRunRule" with biotype "order"
     * gives the name "AfterRunRule-order" and looks up the event type "RouterEvent_AfterRunRule".
     * Every failure, checked or not, leaves as FormException, and the six statements are closed in
     * finally whether or not they were prepared.
     */
    private void doStuff(Connection conn, Metadata metadataRo, Metadata metadata, RuntimeFormWidgetInterface widget, String extName, String biotype, GUID bioClassId) throws EpiException
    {
   		String tmpname = extName + "-" + biotype;
   		PreparedStatement extStmt = null;
   		PreparedStatement instStmt = null;
   		PreparedStatement delEventStmt = null;
   		PreparedStatement delInstStmt = null;
   		PreparedStatement delCatStmt = null;
   		PreparedStatement delExtStmt = null;
           		
		try
		{
			int eventListOrder = 0;
			
        	// an extension can have multiple instances, so collect all of them before deleting
        	extStmt = conn.prepareStatement("select extension_id from extension where extension_name = ?");
        	extStmt.setString(1, tmpname);
           	ResultSet rs = extStmt.executeQuery();
           	ArrayList ar = new ArrayList();
           	while (rs.next())  ar.add(rs.getString(1));
			Iterator it = ar.iterator();
			
			instStmt = conn.prepareStatement("select extension_instance_id from extension_instance where extension_id = ?");
			delEventStmt = conn.prepareStatement("delete from extension_instance_event where extension_instance_id=?");
			delInstStmt = conn.prepareStatement("delete from extension_instance where extension_id=?");
			delCatStmt = conn.prepareStatement("delete from extension_event_category where extension_id=?");
			// For each extension id the deletes run in this order: the instance events of each of
			// its instances, then its instances, then its category links.
			while (it.hasNext())
			{
				String s = it.next().toString();
				instStmt.setString(1, s);
			  	rs = instStmt.executeQuery();
				ArrayList ar2 = new ArrayList();
				while( rs.next()) ar2.add(rs.getString(1));
				Iterator it2 = ar2.iterator();
				while (it2.hasNext())
				{
					delEventStmt.setString(1, it2.next().toString());
		        	delEventStmt.executeUpdate();
				}
				delInstStmt.setString(1, s);
				delInstStmt.executeUpdate();
				delCatStmt.setString(1, s);
				delCatStmt.executeUpdate();
			} 
			// Last, every extension row with this name is removed, however many there are.
			delExtStmt = conn.prepareStatement("delete from extension where extension_name = ?");
			delExtStmt.setString(1, tmpname);
           	delExtStmt.executeUpdate();
            
            // A null widget value stops here, leaving the event with no extension for this bio
            // type; any other value becomes the new code.
            String widval = (String)widget.getValue();
            
            if (widval != null)
            {
                // The mapping is found with the bio_class object type's ID as object id and the
                // object_type type's ID as its type, while the instance itself is bound to
                // bioClassId of type bio_class; the label map passed is a fresh empty one.
                addExtension(metadata, 
                				metadataRo, 
                				tmpname,
                			    widval,
                			 	"JAVASCRIPT",
                				metadata.getObjectType("bio_class").getID(),
                				metadata.getObjectType("object_type").getID(),
                				bioClassId,
                				metadata.getObjectType("bio_class").getID(),
                			    metadataRo.getEventType("RouterEvent_"+extName),
                			    metadataRo.getEventCategoryByName("Router Events"),
                			    eventListOrder++,
                				new HashMap());
            }
		} catch (Exception e) {
			throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[]{e});
		}  finally {
			SQLFactory.safeClose(extStmt);
			SQLFactory.safeClose(instStmt);
			SQLFactory.safeClose(delEventStmt);
			SQLFactory.safeClose(delInstStmt);
			SQLFactory.safeClose(delCatStmt);
			SQLFactory.safeClose(delExtStmt);
		}
   }

	/**
	 * Saves the three router event extensions for the focused bio type; it returns 0 on success
	 * and throws otherwise.
	 */
	protected int execute(ActionContext context, ActionResult result) throws EpiException
	{
		StateInterface state = context.getState();
		RuntimeFormInterface form = state.getCurrentRuntimeForm();
		                                  
        // Each widget, fetched by name from the current form, supplies the code for one doStuff
        // call below.
        RuntimeFormWidgetInterface beforeWidget = form.getFormWidgetByName("Before Extension");
        RuntimeFormWidgetInterface afterWidget = form.getFormWidgetByName("After Extension");
        RuntimeFormWidgetInterface nrmWidget = form.getFormWidgetByName("NRM Extension");
        
        String biotype = null;
		Connection conn = null;
		
        try 
        {
			// The connection is for Metadata's own application, while the metadata objects below
			// come from the router application; failing to open it aborts before anything changes.
			conn = DBFactory.getInstance().getConnectionForApplication(Metadata.getInstance().getApplicationName());
        } catch (SQLException ex) {
        	throw new EpiException("EXP_ROUTEREXTENSIONOPENCONN", "An error occurred opening a metadata connection", ex);
        }	
		
		try
		{
            // The focus may be a query-by-example bean or a plain bio bean, and both give
            // bio_type_name; any other focus type fails the cast and surfaces as the FormException
            // below.
            DataBean cFoc = result.getFocus();
            if (cFoc instanceof QBEBioBean) {
              QBEBioBean currentFocus = (QBEBioBean) result.getFocus();
              biotype = (String)currentFocus.get("bio_type_name");
            } else {
              BioBean currentFocus = (BioBean) result.getFocus();
              biotype = (String)currentFocus.get("bio_type_name");
            }
            
			String appName = RouterUtil.getRouterApplicationName();
		    Metadata metadataRo = Metadata.getInstance(appName);
		    ApplicationModule appMod = null;
		    MetadataForChanges metadata = MetadataForChanges.getInstance(appMod);
		    // appMod becomes the "dispatch" module of the router metadata and is the module passed
		    // to update at the end.
		    appMod = metadataRo.getApplicationModule("dispatch");
        	int eventListOrder = 0;
			
			// An unknown bio type name yields no BioType, so getID throws and the save ends as a
			// FormException.
			BioType bt = metadataRo.getBioType(biotype);
			GUID bioClassId = bt.getID();
			
			// Each call deletes, then re-adds, one event's extension; if a later call fails, the
			// deletes of earlier calls have already been issued on conn and update is skipped.
			doStuff(conn, metadataRo, metadata, beforeWidget, "BeforeRunRule", biotype, bioClassId);
			doStuff(conn, metadataRo, metadata, afterWidget, "AfterRunRule", biotype, bioClassId);
			doStuff(conn, metadataRo, metadata, nrmWidget, "NoRulesMatched", biotype, bioClassId);
			
        	// Writes the extensions and instances added by the three calls under the dispatch
        	// module.
        	metadata.update(appMod);
        } catch (Exception e) {
			throw new FormException("EXP_ROUTER_UI", "Error in Router UI", new Object[]{e});
        } finally {
			// Once opened, the connection is closed on every path.
			SQLFactory.safeClose(conn);
        }
            	
        return 0;
	}
}
