package com.quaretec.shr.tf.adapters.metadata;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Builds the metadata tree once per load into static fields. The UI maps rely on the query rows
 * arriving grouped by business object, action, relationship and form, because the loader only
 * switches maps when one of those values changes.
 */
public class MetaLoader {

	// -- CLASS DATA MEMBERS --
	
	/**	Log */
	protected static Object _log = Reporter.getLog(MetaLoader.class);
	
	/**
	 * Key names of the top-level children of the metadata root. Each lookup and report finds its
	 * map under one of these names.
	 */
	public static final String _UI_ACTION_MAP = "_uiActionMap";
	public static final String _UI_BIO_MAP = "_uiBioMap";
	public static final String _UI_RESPONSE_MAP = "_uiResponseMap";
	public static final String _UI_NAVIGATION_MAP = "_uiNavigationMap";
	public static final String _UI_ACTION_RANK = "_uiActionRank";
	public static final String _UI_RELATIONSHIP_MAP = "_uiRelationshipMap";
	
	/**
	 * Joins a widget name to its menu, submenu, sub-submenu and item ids to form a target. For
	 * example, widget "btn", menu "m1" and item "i3" give "btn$$$m1$$$i3".
	 */
	public static final String UI_DELIMITER = "$$$";


	// -- INTERNAL DATA MEMBERS --
	
	/** The info holding the root value.  */
	static Info _bioMapRoot;

	/** The business object map. */
	static Info _bioMap;

	/** The action maps. */
	static Info _actionMap;
	
	/** The relationship maps. */
	static Info _relationshipMap;

	/** The mapping from action to response. */
	static Info _responseMapRoot;

	/** if true already loaded. */
	static boolean _isLoaded = false;

	/** The root meta. */
	static Info _meta = null;
	
	/** The old form name. */
	static String _oldFormName;
	
	/** The default target. */
	static String _firstTarget;



	/**
	 * Load.
	 * 
	 * @param bLoadBioMeta the b load bio meta
	 * @param bLoadUIMeta the b load ui meta
	 * @param bReload the b reload
	 * @param level the level
	 * @param processor the processor
	 */
	public static void load(boolean bLoadBioMeta, boolean bLoadUIMeta, boolean bReload, int level, Processor processor) {

		// Initialize
		if (!_isLoaded || bReload) {
			// Without bReload, only the first load that gets a connection does any work. The root
			// is replaced before connecting, so a reload that fails leaves an empty or partial
			// tree behind.
			Info actionRanks;
			// Get the info holding the root of all metadata
			_meta = new Info();
			// Connect to the metadata
			Connection conn = null;
			try {
				conn = Metadata.getInstance().createNewMetadataConnection();
				// The response map root must be set before loadUIMeta, because every added action
				// is recorded there. Rank removal has to run last, because it walks the response
				// map that loadUIMeta fills.
				if (conn != null) {
					// Load the Bio management data
					if (bLoadBioMeta) loadBioModuleMap(conn, level, processor);
					// Load the UI management data
					if (bLoadUIMeta) {
						// Prepare to hold the response map
						_responseMapRoot = _meta.get(_UI_RESPONSE_MAP, null);
						// Load the action ranks
						actionRanks = loadUIActionRanks_Workaround(level, processor);
						// Load the management data
						loadUIMeta(conn, level, processor);
						// Remove duplicate low-priority actions
						loadUIMeta_RemoveActionsByRankWorkaround(actionRanks, level, processor);
					}
					// This is reached only when a connection was obtained and no step threw. After
					// a failure the next call loads again.
					_isLoaded = true;
				}
			}
			catch (Exception e) {
				// Errors are printed and swallowed, so callers cannot tell a failed load from an
				// empty one.
				e.printStackTrace();
			}
			// Close connect		
			finally {
				SQLFactory.safeClose(conn);
			}
		}
	}
	
	
	/**
	 * Loads the module map. Maps the names of all business objects to the names of their respective modules
	 * 
	 * @param conn the conn
	 * @param level the level
	 * @param processor
	 */
	private static void loadBioModuleMap(Connection conn, int level, Processor processor) {

		// Get the info holding the business object-module map
		Info bioModuleMapRoot = _meta.get("_bioModuleMap", null);
		// Prepare to query the map
		StringBuffer buffer = new StringBuffer();
		buffer.append("select app_module_name module_name, bio_class_name bio_name ");
		buffer.append("from bio_class bio, app_module module ");
		buffer.append("where bio.app_module_id = module.app_module_id ");
		buffer.append("order by module_name, bio_name");
		String sql = buffer.toString();
		ResultSet rs = null;
		Statement stmt = null;
		Info bioModuleMap = null;		
		// Query the map
		try {
			// Open the map
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Load the values
			while (rs.next()) {
				// Add the value
				bioModuleMapRoot.put(rs.getString("bio_name"), new Info(rs.getString("module_name")), null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Close result set	
		finally {
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt);
			report("_bioModuleMap", level, processor);
		}					
	}
	
	
	/**
	 * Load ui action ranks workaround.
	 * 
	 * @param level the level
	 * @param processor the processor
	 * 
	 * @return the info
	 */
	private static Info loadUIActionRanks_Workaround(int level, Processor processor) {

		// Get the info holding the ranks
		Info actionRanks = _meta.get(_UI_ACTION_RANK, null);
		// Add data missing in installed metadata
		actionRanks.put("SetupRelBetweenBiosAction", new Info("1"), null);
		actionRanks.put("QPush", new Info("-1"), null);
		
		// Return
		return actionRanks;
	}


	/**
	 * Loads the UI mappings. Queries the metadata for the actions on form widgets and
	 * menu items, and adds each action to the business object, action and relationship
	 * maps under <code>_uiBioMap</code> / <code>_uiActionMap</code>, and to the response
	 * map <code>_uiResponseMap</code> keyed by widget or menu item id. If needed
	 * workarounds to generally incomplete metadata coverage should be inserted here.
	 * 
	 * @param conn the conn
	 * @param level the level
	 * @param processor the processor
	 */
	private static void loadUIMeta(Connection conn, int level, Processor processor) {

		// Get the info holding the bo maps
		_bioMapRoot = _meta.get(_UI_BIO_MAP, null);
		
		// Initialize context
		_bioMap = null;
		_actionMap = null;
		_relationshipMap = null;
		
		// Prepare to query the maps
		StringBuffer buffer = new StringBuffer();
		// A row that has a relationship loses its business object. Such actions land under the
		// top-level action map, which is where getActionMap looks for relationships.
		buffer.append("select case when tab2.relationship IS NULL then tab1.bio else null end bio, tab1.action action, tab2.relationship relationship, ");
		buffer.append("tab1.form_name, tab1.form_widget_id, tab1.form_widget_name, ");
		buffer.append("tab1.menu_id, tab1.sub_menu_id, tab1.sub_sub_menu_id, tab1.menu_item_id, tab1.menu_item_name ");
		buffer.append("from ");
		buffer.append("( ");
		// A business object named on the extension instance overrides the one from the form's UI
		// handler.
		buffer.append("select tab11.xid, case when tab12.bio IS NULL then tab11.bio else tab12.bio end bio, tab11.action, ");
		buffer.append("tab11.form_name, tab11.form_widget_id, tab11.form_widget_name, ");
		buffer.append("tab11.menu_id, tab11.sub_menu_id, tab11.sub_sub_menu_id, tab11.menu_item_id, tab11.menu_item_name ");
		buffer.append("from ");
		buffer.append("( ");
		buffer.append("select tab111.xid, tab112.bio, tab111.action, ");
		buffer.append("tab111.form_name, tab111.form_widget_id, tab111.form_widget_name, ");
		buffer.append("tab111.menu_id, tab111.sub_menu_id, tab111.sub_sub_menu_id, tab111.menu_item_id, tab111.menu_item_name ");
		buffer.append("from ");
		buffer.append("( ");
		// Actions attached directly to form widgets. Labels and text widgets are skipped.
		buffer.append("select form.form_id fid, extension_instance.extension_instance_id xid, extension.extension_name action, ");
		buffer.append("form_name, form_widget_id, form_widget_name, ");
		buffer.append("null menu_id, null sub_menu_id, null sub_sub_menu_id, null menu_item_id, null menu_item_name ");
		buffer.append("from extension, extension_instance, extension_instance_event, form_widget, form ");
		// Every branch keeps only events with priority zero or more, so negative-priority events
		// never reach the maps.
		buffer.append("where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.object_id = form_widget_id and ");
		buffer.append("form_widget.form_id = form.form_id and ");
		buffer.append("form_widget.widget_type_id != 'WIDG_label' and form_widget.widget_type_id != 'WIDG_text' ");
		buffer.append("group by form.form_id, extension_instance.extension_instance_id, extension_name, ");
		buffer.append("form_name, form_widget_id, form_widget_name ");
		buffer.append("union ");
		// Actions on a whole menu attached to a widget. In a SQL union the column names come from
		// the first select, so menu_name is read back as menu_item_name.
		buffer.append("select form.form_id fid, extension_instance.extension_instance_id xid, extension.extension_name action, ");
		buffer.append("form.form_name, null form_widget_id,  form_widget_name, ");
		buffer.append("menu_id, null sub_menu_id, null sub_sub_menu_id, null menu_item_id, menu_name ");
		buffer.append("from menu, ");
		buffer.append("extension, extension_instance, extension_instance_event, ");
		buffer.append("form, form_widget, property_value ");
		buffer.append("where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.object_id = menu_id and ");
		buffer.append("menu_id = property_value.object_value_id and property_value.object_id = form_widget_id and ");
		buffer.append("form_widget.form_id = form.form_id and ");
		// Menus on the shared navigation form are left out of this branch only.
		buffer.append("form.form_id != 'FORM_shared_Navigation' ");
		buffer.append("group by form.form_id, extension_instance.extension_instance_id, extension.extension_name, ");
		buffer.append("form.form_name, form_widget_name, menu_id, menu_name ");
		buffer.append("union ");
		buffer.append("select form.form_id fid, extension_instance.extension_instance_id xid, extension.extension_name action, ");
		buffer.append("form.form_name, null form_widget_id,  form_widget_name, ");
		buffer.append("menu.menu_id menu_id, null sub_menu_id, null sub_sub_menu_id, menu_item.menu_item_id menu_item_id, menu_item_name ");
		buffer.append("from menu_item, menu, menu_contents, ");
		buffer.append("extension, extension_instance, extension_instance_event, ");
		buffer.append("form, form_widget, property_value ");
		buffer.append("where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.object_id = menu_item.menu_item_id and ");
		buffer.append("menu_item.menu_item_id = menu_contents.menu_item_id and menu_contents.menu_id = menu.menu_id and ");
		buffer.append("menu.menu_id = property_value.object_value_id and property_value.object_id = form_widget_id and ");
		buffer.append("form_widget.form_id = form.form_id ");
		buffer.append("group by form.form_id, extension_instance.extension_instance_id, extension.extension_name, ");
		buffer.append("form.form_name, form_widget_name, menu.menu_id, menu_item.menu_item_id, menu_item_name ");
		buffer.append("union ");
		// Menu items with no qualifying extension instance. Their action is null and is later
		// derived from the item or widget name.
		buffer.append("select form.form_id fid, null xid, null action, ");			// No instance
		buffer.append("form.form_name, null form_widget_id,  form_widget_name, ");
		buffer.append("menu.menu_id menu_id, null sub_menu_id, null sub_sub_menu_id, menu_item.menu_item_id menu_item_id, menu_item_name ");
		buffer.append("from menu_item, menu, menu_contents, ");
		buffer.append("form, form_widget, property_value ");
		buffer.append("where not exists (select extension_instance.extension_instance_id from extension, extension_instance, extension_instance_event where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.object_id = menu_item.menu_item_id) and ");
		buffer.append("menu_item.menu_item_id = menu_contents.menu_item_id and menu_contents.menu_id = menu.menu_id and ");
		buffer.append("menu.menu_id = property_value.object_value_id and property_value.object_id = form_widget_id and ");
		buffer.append("form_widget.form_id = form.form_id ");
		buffer.append("group by form.form_id, ");
		buffer.append("form.form_name, form_widget_name, menu.menu_id, menu_item.menu_item_id, menu_item_name ");
		buffer.append("union ");
		// Items one submenu deep. The next branch goes two levels deep, and nothing deeper is
		// read.
		buffer.append("select form.form_id fid, extension_instance.extension_instance_id xid, extension.extension_name action, ");
		buffer.append("form.form_name, null form_widget_id, form_widget_name, ");
		buffer.append("menu.menu_id menu_id, sub_menu.menu_id sub_menu_id, null sub_sub_menu_id, menu_item.menu_item_id, menu_item_name ");
		buffer.append("from menu, menu_contents, menu sub_menu, menu_contents sub_menu_contents, menu_item, ");
		buffer.append("extension, extension_instance, extension_instance_event, ");
		buffer.append("form, form_widget, property_value ");
		buffer.append("where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.object_id = menu_item.menu_item_id and ");
		buffer.append("menu_item.menu_item_id = sub_menu_contents.menu_item_id and sub_menu_contents.menu_id = sub_menu.menu_id and ");
		buffer.append("sub_menu.menu_id = menu_contents.sub_menu_id and menu_contents.menu_id = menu.menu_id and ");
		buffer.append("menu.menu_id = property_value.object_value_id and property_value.object_id = form_widget_id and ");
		buffer.append("form_widget.form_id = form.form_id ");
		buffer.append("group by form.form_id, extension_instance.extension_instance_id, extension.extension_name, ");
		buffer.append("form.form_name, form_widget_name, menu.menu_id, sub_menu.menu_id, menu_item.menu_item_id, menu_item_name ");
		buffer.append("union ");
		buffer.append("select form.form_id fid, extension_instance.extension_instance_id xid, extension.extension_name action, ");
		buffer.append("form.form_name, null form_widget_id, form_widget_name, ");
		buffer.append("menu.menu_id menu_id, sub_menu.menu_id sub_menu_id, sub_sub_menu.menu_id sub_sub_menu_id, menu_item.menu_item_id, menu_item_name ");
		buffer.append("from menu, menu_contents, menu sub_menu, menu_contents sub_menu_contents, menu sub_sub_menu, menu_contents sub_sub_menu_contents, menu_item, ");
		buffer.append("extension, extension_instance, extension_instance_event, ");
		buffer.append("form, form_widget, property_value ");
		buffer.append("where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.object_id = menu_item.menu_item_id and ");
		buffer.append("menu_item.menu_item_id = sub_sub_menu_contents.menu_item_id and sub_sub_menu_contents.menu_id = sub_sub_menu.menu_id and ");
		buffer.append("sub_sub_menu.menu_id = sub_menu_contents.sub_menu_id and sub_menu_contents.menu_id = sub_menu.menu_id and ");
		buffer.append("sub_menu.menu_id = menu_contents.sub_menu_id and menu_contents.menu_id = menu.menu_id and ");
		buffer.append("menu.menu_id = property_value.object_value_id and property_value.object_id = form_widget_id and ");
		buffer.append("form_widget.form_id = form.form_id ");
		buffer.append("group by form.form_id, extension_instance.extension_instance_id, extension.extension_name, ");
		buffer.append("form.form_name, form_widget_name, ");
		buffer.append("menu.menu_id, sub_menu.menu_id, sub_sub_menu.menu_id, menu_item.menu_item_id, menu_item_name ");
			
		// Each ChangeReplyMessageType instance becomes a separate action named after its
		// message_type_code_string parameter. Unknown codes keep the extension name.
		buffer.append("union ");			// "Reply", "Redirect", and "Forward" buttons
		buffer.append("select form.form_id fid, extension_instance.extension_instance_id xid, ");
		buffer.append("case value2.string_value when 'REPLY' then 'MessageReplyAction' when 'REPLY_ALL' then 'MessageReplyAllAction' ");
		buffer.append("when 'REDIRECT' then 'MessageRedirectAction' when 'FORWARD' then 'MessageForwardAction' else extension.extension_name end action, ");
		buffer.append("form.form_name, null form_widget_id,  form_widget_name, ");
		buffer.append("menu.menu_id menu_id, null sub_menu_id, null sub_sub_menu_id, menu_item.menu_item_id menu_item_id, menu_item_name ");
		buffer.append("from menu_item, menu, menu_contents, ");
		buffer.append("extension, extension_instance, extension_instance_event, ");
		buffer.append("form, form_widget, ");
		buffer.append("property_value value1, property_value value2, parameter ");
		buffer.append("where extension.extension_name = 'ChangeReplyMessageType' and ");
		buffer.append("extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.object_id = menu_item.menu_item_id and ");
		buffer.append("menu_item.menu_item_id = menu_contents.menu_item_id and menu_contents.menu_id = menu.menu_id and ");
		buffer.append("menu.menu_id = value1.object_value_id and value1.object_id = form_widget_id and ");
		buffer.append("value2.parameter_id = parameter.parameter_id and parameter.parameter_name = 'message_type_code_string' and ");
		buffer.append("extension_instance.extension_instance_id = value2.object_id and ");
		buffer.append("form_widget.form_id = form.form_id ");
		buffer.append("group by form.form_id, extension_instance.extension_instance_id, extension.extension_name, value2.string_value, ");
		buffer.append("form.form_name, form_widget_name, menu.menu_id, menu_item.menu_item_id, menu_item_name ");

		
		// WizardNavigateAction is split by its integer "type" parameter: 0 gives cancel, 1 gives
		// back, 2 gives next.
		buffer.append("union ");	// Wizard navigation buttons
		buffer.append("select form.form_id fid, extension_instance.extension_instance_id xid, ");
		buffer.append("case value.int_value when 0 then 'WizardCancelAction' when 1 then 'WizardBackAction' when 2 then 'WizardNextAction' else extension.extension_name end action, ");
		buffer.append("form.form_name, form_widget.form_widget_id form_widget_id, form_widget_name, ");
		buffer.append("null menu_id, null sub_menu_id, null sub_sub_menu_id, null menu_item_id, null menu_item_name ");
		buffer.append("from extension, extension_instance, extension_instance_event, ");
		buffer.append("form, form_widget, ");
		buffer.append("property_value value, parameter ");
		buffer.append("where extension.extension_name = 'WizardNavigateAction' and ");
		buffer.append("form_widget.form_widget_id = extension_instance.object_id and ");
		buffer.append("extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension.extension_id = extension_instance.extension_id and extension_instance.extension_instance_id = value.object_id and ");
		buffer.append("value.parameter_id = parameter.parameter_id and parameter.parameter_name = 'type' and ");
		buffer.append("form_widget.form_id = form.form_id and ");
		// Widgets that also carry a SaveAction get no wizard navigation rows.
		buffer.append("not exists (select * ");
		buffer.append("from extension extension2, extension_instance instance2 ");
		buffer.append("where (extension2.extension_name = 'SaveAction') and ");
		buffer.append("form_widget.form_widget_id = instance2.object_id and ");
		buffer.append("extension2.extension_id = instance2.extension_id) ");
		buffer.append("group by form.form_id, extension_instance.extension_instance_id, extension.extension_name, value.int_value, form.form_name, form_widget.form_widget_id, form_widget_name ");
		// Left joins keep rows that have no UI handler, bio_class property or relationship
		// attribute, leaving those columns null.
		buffer.append(") tab111 left join ");
		buffer.append("(select ui_handler.form_id fid, bio_class_name bio ");
		buffer.append("from ui_handler, ");
		buffer.append("bio_class ");
		buffer.append("where ui_handler.bio_class_id = bio_class.bio_class_id ");
		buffer.append("group by ui_handler.form_id, bio_class_name ");
		buffer.append(") tab112 ");
		buffer.append("on tab111.fid = tab112.fid ");
		buffer.append(")tab11 left join ( ");
		buffer.append("select extension_instance.extension_instance_id xid, property_value.display_text bio ");
		buffer.append("from extension_instance, extension_instance_event, property_value ");
		buffer.append("where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension_instance.extension_instance_id = property_value.object_id and ");
		buffer.append("property_value.object_value_type = 'bio_class' ");
		buffer.append("group by extension_instance.extension_instance_id, property_value.display_text");
		buffer.append(") tab12 ");
		buffer.append("on tab11.xid = tab12.xid ");
		buffer.append(") tab1 left join ( ");
		buffer.append("select extension_instance.extension_instance_id xid, property_value.string_value relationship ");
		buffer.append("from extension_instance, extension_instance_event, property_value, parameter ");
		buffer.append("where extension_instance_event.extension_instance_id = extension_instance.extension_instance_id and extension_instance_event.extension_instance_priority >= 0 and extension_instance.extension_instance_id = property_value.object_id and ");
		buffer.append("property_value.parameter_id = parameter.parameter_id and parameter.parameter_name = 'relationship attribute' ");
		buffer.append(") tab2 ");
		buffer.append("on tab1.xid = tab2.xid ");
		buffer.append("group by tab1.bio, tab1.action, tab2.relationship, ");
		buffer.append("tab1.form_name, tab1.form_widget_id, tab1.form_widget_name, ");
		buffer.append("tab1.menu_id, tab1.sub_menu_id, tab1.sub_sub_menu_id, tab1.menu_item_id, tab1.menu_item_name ");
		// This ordering is what keeps the context caching in loadUIMeta effective. Changing it
		// changes which rows share a map and where _firstTarget resets.
		buffer.append("order by bio, action, relationship, tab1.form_name");
		String sql = buffer.toString();
		ResultSet rs = null;
		Statement stmt = null;

		// Query the maps
		try {
			// Open the statement
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Load the values
			while (rs.next()) {
				// Extract values, removing spaces
				String bioTypeName, actionName, relationshipName, target, id;
				bioTypeName = rs.getString("bio");
				String formName = rs.getString("form_name");
				String formWidgetName =  rs.getString("form_widget_name");
				String menuId =  rs.getString("menu_id");
				String subMenuId =  rs.getString("sub_menu_id");
				String subSubMenuId =  rs.getString("sub_sub_menu_id");
				String menuItemId =  rs.getString("menu_item_id");
				String menuItemName =  rs.getString("menu_item_name");
				// The target always starts with the widget name, followed by the ids that are
				// present, in order.
				StringBuffer targetBuffer = new StringBuffer(formWidgetName);
				targetBuffer.append(menuId != null ? (UI_DELIMITER + menuId) : "");
				targetBuffer.append(subMenuId != null ? (UI_DELIMITER + subMenuId) : "");
				targetBuffer.append(subSubMenuId != null ? (UI_DELIMITER + subSubMenuId) : "");
				targetBuffer.append(menuItemId != null ? (UI_DELIMITER + menuItemId) : "");
				target =  targetBuffer.toString();
				actionName = rs.getString("action");
				// A nameless item becomes its menu item name, or failing that its widget name,
				// with spaces removed. For example, "Save As" becomes "SaveAs".
				if (actionName == null) {
					actionName = removeSpaces(menuItemName != null ? menuItemName : formWidgetName);
				}
				// This must run before getActionName_Workaround, because it matches the original
				// names that the rename step turns into QueryAction.
				if (bioTypeName == null) {
					bioTypeName = getBioTypeName_Workaround(actionName);
				}
				actionName = getActionName_Workaround(bioTypeName, actionName, formName, formWidgetName, menuItemName, level, processor);
				relationshipName = getRelationshipName_Workaround(rs.getString("relationship"));
				// Load the mapping
				id = null;
				// Response map key: the menu item id when present, otherwise the widget id.
				if (menuItemId != null) id = menuItemId;
				else id = rs.getString("form_widget_id");
				// Rows with neither a business object nor a relationship may be loaded under
				// several business objects instead. When that happens, the generic top-level entry
				// is skipped.
				if (bioTypeName == null && relationshipName == null &&
					loadUIMeta_qualifyTypelessActionsWorkaround(actionName, formName, id, target, level, processor)) {
						continue;
				}
				loadUIMeta(bioTypeName, actionName, relationshipName, formName, id, target, null);
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Close result set	
		finally {
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(stmt);
			report(_UI_BIO_MAP, level, processor);
			report(_UI_ACTION_MAP, level, processor);
			report(_UI_RESPONSE_MAP, level, processor);
		}	
	}
	
	
	/**
	 * Adds one action occurrence to the UI maps. Switches the current business object,
	 * action and relationship context when they change, adds the form and target under
	 * the innermost current map and records the action in the response map.
	 * 
	 * @param bioTypeName 
	 * @param actionName 
	 * @param relationshipName 
	 * @param formName 
	 * @param id 
	 * @param target 
	 * @param applicationName 
	 */
	private static void loadUIMeta(String bioTypeName, String actionName, String relationshipName,
								   String formName, String id, String target, String applicationName) {

		// The _bioMap, _actionMap and _relationshipMap fields cache the maps of the previous row.
		// A new business object clears the action and relationship maps, and a new action clears
		// the relationship map. The entry is added to the innermost non-null map.
		Info actionRootMap, relationshipRootMap, action;
		
		// Update the context
		
		// Handle BO components changes
		if (bioTypeName == null && _bioMap != null 
			|| bioTypeName != null && (_bioMap == null || !bioTypeName.equals(_bioMap.getLink()))) {
				
			// A null business object leaves action lookups to start from the metadata root.
			_bioMap = (bioTypeName != null ? _bioMapRoot.get(bioTypeName, null) : null);
			_actionMap = null;
			_relationshipMap = null;
			_firstTarget = target;
		}
		
		// Handle action changes
		if (actionName == null && _actionMap != null 
			|| actionName != null && (_actionMap == null || !actionName.equals(_actionMap.getLink()))) {
			
			if (actionName != null) {
				// Action maps hang under the current business object, or under the root when there
				// is none.
				actionRootMap = ((_bioMap != null ?  _bioMap : _meta).get(_UI_ACTION_MAP, null));
				_actionMap = (actionRootMap.get(actionName, null));
			}
			else _actionMap = null;
			_relationshipMap = null;
			_firstTarget = target;
		}
		
		// Handle relationship changes
		if (relationshipName == null && _relationshipMap != null 
			|| relationshipName != null && (_relationshipMap == null || !relationshipName.equals(_relationshipMap.getLink()))) {
				
			// Relationship maps hang under the current action, or failing that under the business
			// object or the root.
			relationshipRootMap = ((_actionMap != null ?  _actionMap : (_bioMap != null ?  _bioMap : _meta)).get(_UI_RELATIONSHIP_MAP, null));
			if (relationshipName != null) {
				_relationshipMap = (relationshipRootMap.get(relationshipName, null));
				_firstTarget = target;
			}
			else
				_relationshipMap = null;
		}
		
		// Handle target form changes
		if (formName != null &&  !formName.equals(_oldFormName)) {
			// _oldFormName is not cleared when the business object or action changes. Only a
			// different form name resets _firstTarget here.
			_oldFormName = formName;
			_firstTarget = target;
		}
		
		// Update the metadata
		
		// Add to action map
		action = ((_relationshipMap != null ?  _relationshipMap : (_actionMap != null ?  _actionMap : _bioMap)).add(
				formName, new Info(target), null));
		// Only the typeless-action workaround passes an application name.
		if (applicationName != null) {
			action.setExtension(applicationName);
		}
		// Add to response map
		addToResponseMap(action, actionName, id);
	}


	/**
	 * Load ui meta_ remove actions by rank workaround Removes low priority
	 * actions.
	 * 
	 * @param actionRanks the action ranks
	 * @param level the level
	 * @param processor the processor
	 */
	private static void loadUIMeta_RemoveActionsByRankWorkaround(Info actionRanks, int level, Processor processor) {

		// Get the number of responses
		int responseCount = _responseMapRoot.size();
		// Within each response id, only the actions with the highest rank are kept. For example,
		// if QPush (-1) and SetupRelBetweenBiosAction (1) share an id, the QPush entries are
		// removed. Ties keep every tied action.
		Info responseMap;
		int[] ranks;
		// Process all responses
		for (int responseIndex = 0; responseIndex < responseCount; responseIndex++) {
			// Get the response map
			responseMap = (_responseMapRoot.find(responseIndex));
			// Get the number of actions
			int actionCount = responseMap.size();
			// If more than one action
			if (actionCount > 1) {
				// Get the action ranks
				ranks = new int[actionCount];
				// Find the highest rank
				int maxRank = -99;
				for (int actionIndex = 0; actionIndex < actionCount; actionIndex++) {
					// The rank is looked up by action name, which is the link of each child of the
					// response map.
					ranks[actionIndex] = actionRanks.getIntValue(responseMap.find(actionIndex).getLink());
					if (ranks[actionIndex] > maxRank) maxRank = ranks[actionIndex];
				}
				// Remove all but the highest ranked actions
				for (int actionIndex = 0; actionIndex < actionCount; actionIndex++) {
					if (ranks[actionIndex] != maxRank) {
						// Remove
						removeActionsByRank(responseMap.find(actionIndex), level, processor);
					}
				}
			}
		}
	}
	
	
	/**
	 * Removes low priority
	 * actions from the specified reponse list.
	 * 
	 * @param response the response
	 * @param level the level
	 * @param processor the processor
	 */
	private static void removeActionsByRank(Info response, int level, Processor processor) {

		// Make sure the response has an action list
		response.isClosed(true, false, level, processor, null);
		// Process contents
		int n = response.size();
		for (int i = 0; i < n; i++) {
			// Response children hold references. The referenced entries are removed from the
			// action maps where they live.
			Info action = Info.byReference(response.find(i));
			// Remove the referenced action
			if (action != null) {
				// -- TRACE --
				if (processor.isTraceOn())
					processor.reportTrace(
							 "TF_LOG_TRACE_ACT_MAP_RMV", 
							 action.getGrandparentLink(), Info.composePath(action.getParentLink(), action.getValue()), 
							 null, null, null,
							 level, _log);
				// -- TRACE --
				action.remove(null);	
			}
		}
	}


	/**
	 * Gets the meta.
	 * 
	 * @return _meta, null before the first load
	 */
	public static Info getMeta() {
		return _meta;
	}


	/**
	 * Gets the action map for the specified action.
	 * 
	 * @param bioTypeName the bio type name
	 * @param actionName the action name
	 * @param relationshipName the relationship name
	 * @param level the level
	 * @param processor
	 * 
	 * @return the action map, or null if none is found
	 */
	public static Info getActionMap(String bioTypeName, String actionName, String relationshipName, int level, Processor processor) {

		Info bioMap = null;
		Info actionMap = null;
		// The business object map is looked up only to decide where to search. Relationship
		// lookups ignore it.
		if (bioTypeName != null) bioMap = getMeta().find(Info.composePath(_UI_BIO_MAP, bioTypeName));
		String actionPath = Info.composePath(_UI_ACTION_MAP, actionName);
		if (relationshipName != null) {
			actionMap = getMeta().find(actionPath);
			if (actionMap != null) {
				actionMap = actionMap.find(Info.composePath(_UI_RELATIONSHIP_MAP, relationshipName));
			}
		}
		// There is no fallback from a missing relationship to the plain action map. A named
		// business object with no map also yields null rather than the top-level entry.
		if (actionMap == null && relationshipName == null && (bioMap != null || bioTypeName == null)) {
			actionMap = (bioMap != null ? bioMap : getMeta()).find(actionPath);
		}
		// -- TRACE --
		if (processor.isTraceOn()) {
			processor.reportTrace(
					 "TF_LOG_TRACE_GET_ACT_MAP", 
					 Info.composePath(bioTypeName != null ? bioTypeName : "", relationshipName != null ? relationshipName : ""), actionName, 
					 null,  
					 actionMap != null ? actionMap.getGrandparentLink() : null, 
					 actionMap != null ? 
							 Info.composePath(actionMap.getGrandparentLink() != null ?
									 			Info.composePath(actionMap.getGrandparentLink(), actionMap.getParentLink()) : actionMap.getParentLink(),
											  actionMap.getLink()) : null,
					 level, _log);
			// The full map is dumped only for qualified lookups, not for plain top-level actions.
			if (actionMap != null && (bioTypeName != null || relationshipName != null)) actionMap.report("TF_LOG_TRACE_THE_ACT_MAP",
					processor.getReportPrefix(), level + 1, false, false, _log);
		}
		// -- TRACE --
		return actionMap;
	}


	/**
	 * Gets the response name for the specified widget or menu item id.
	 * 
	 * @param id
	 *            the widget or menu item id
	 * 
	 * @return the response name, or null if the id has no response map
	 */
	public static String getResponse(String id) {

		String response = null;
		// Requires a prior load, because getMeta() returns null until then.
		Info responseMap = (getMeta().find(Info.composePath(_UI_RESPONSE_MAP, id)));
		if (responseMap != null) {
			response = responseMap.getValue();
			if (response == null) {
				int n = responseMap.size();
				// The name is built from the action names in map order. For example,
				// ListSelectAction and QueryAction give
				// "_uiActionResponse_ListSelectAction_QueryAction".
				StringBuffer buffer = new StringBuffer("_uiActionResponse");
				for (int i = 0; i < n; i++) {
					buffer.append("_").append(responseMap.find(i).getLink());
				}
				response = buffer.toString();
				// The name is cached on the map, so later lookups for the same id return it
				// unchanged until a reload replaces the tree.
				responseMap.setValue(response);
			}
		}
		return response;
	}

	
	/**
	 * Adds action entry in action map.
	 * 
	 * @param actionMapRoot the action map root
	 * @param actionName the action name
	 * @param formName the form name
	 * @param target the target
	 * 
	 * @return the info
	 */
	protected static Info addToActionMap(Info actionMapRoot, String actionName, String formName, String target) {

		Info actionMap = actionMapRoot.get(actionName, null);
		// An entry is reused only if its link matches the action name. Otherwise a fresh map is
		// put in its place.
		if (actionMap == null || !actionName.equals(actionMap.getLink()))
			actionMap = actionMapRoot.put(actionName, new Info(), null);
		return actionMap.add(formName, new Info(target), null);
	}
	
	
	/**
	 * Adds action entry in response root map.
	 * 
	 * @param action the action
	 * @param actionName the action name
	 * @param id the id
	 */
	protected static void addToResponseMap(Info action, String actionName, String id) {

		// Get the map for the target
		Info responseMap = _responseMapRoot.get(id, null);
		// Get the response info link
		Info response = responseMap.get(actionName, null);
		// One reference is appended per occurrence, so an action seen on several forms for the
		// same id is referenced several times.
		response.appendReference(action, null);
	}
	

	/**
	 * Gets the action name to be used for the specified action on the specified bo.
	 * 
	 * @param bioTypeName
	 *            the bio type name
	 * @param inActionName the in action name
	 * @param formName
	 *            the form name
	 * @param formWidgetName the form widget name
	 * @param menuItemName the menu item name
	 * @param level the level
	 * @param processor the processor
	 * 
	 * @return the action name workaround
	 */
	public static String getActionName_Workaround(String bioTypeName, String inActionName, String formName, String formWidgetName, String menuItemName, int level, Processor processor) {

		// inActionName must not be null, because startsWith is called on it.
		String actionName = inActionName;
		
		// Map repository refresh actions to queries
		 if ("QueryPopulateRepositories".equals(inActionName) ||
				 "CategoriesTreeFocus".equals(inActionName)) {
			actionName = "QueryAction";
		}

		// This test and the MenuClickAction prefix test compare the original name, not the result
		// of the query mapping above.
		if ("MultipleDeleteCategories".equals(inActionName)) {
			actionName = "ListDeleteAction";
		}
		else if (inActionName.startsWith("MenuClickAction")) {
			// Any name starting with MenuClickAction maps here, including longer names.
			actionName = "TreeSelectAction";
		}

		// Refine action name based on BO subtype
		String subtypeActionName =
			getSubtypeActionName_Workaround(bioTypeName, actionName, formName, formWidgetName, menuItemName, level, processor);
		if (subtypeActionName != null) actionName = subtypeActionName;
		else if ("ListSelectAction".equals(inActionName)) {
			subtypeActionName = getPreviewActionName_Workaround(bioTypeName, inActionName, formName, formWidgetName, level, processor);
			if (subtypeActionName != null) actionName = subtypeActionName;
		}
		// Logout naming is tried only when no subtype or preview name was produced. The preview
		// helper returns its input for non-matching widgets, so any ListSelectAction skips this
		// step.
		if (subtypeActionName == null && "LogoutAction".equals(inActionName)) {
			subtypeActionName = getLogOutActionName_Workaround(bioTypeName, inActionName, formName, formWidgetName, level, processor);
			if (subtypeActionName != null) actionName = subtypeActionName;
		}
		
		// Return new action name
		return actionName;
	}


	/**
	 * Gets the log out action name_ workaround.
	 * 
	 * @param bioTypeName the bio type name
	 * @param inActionName the in action name
	 * @param formName the form name
	 * @param formWidgetName the form widget name
	 * @param level the level
	 * @param processor the processor
	 * 
	 * @return the log out action name_ workaround
	 */
	public static String getLogOutActionName_Workaround(String bioTypeName, String inActionName, String formName, String formWidgetName, int level, Processor processor) {

		String actionName = inActionName;

		// Create name specific to context

		if ("restart_button".equals(formWidgetName)) {
			// For example, "LogoutAction" on restart_button becomes "LogoutActionRestartAction".
			actionName = new StringBuffer().append(inActionName).append("RestartAction").toString();
		}

		// Report
		if (processor.isTraceOn())
			processor.reportTrace(
					"TF_LOG_TRACE_GET_RESTART", 
					Info.composePath(bioTypeName != null ? bioTypeName : "", 
							formWidgetName != null ? formWidgetName : ""), inActionName, "->", null, actionName,  
					level, _log);
		
		// Return new action name
		return actionName;
	}
	

	/**
	 * Gets the bio type name_ workaround.
	 * 
	 * @param actionName the action name
	 * 
	 * @return the bio type name_ workaround
	 */
	public static String getBioTypeName_Workaround(String actionName) {

		String bioTypeName = null;

		// Override for refreshing data
		if ("QueryPopulateRepositories".equals(actionName) ||
				"CategoriesTreeFocus".equals(actionName)) {
			// Only these two names get a business object. Every other name stays null and remains
			// typeless.
			bioTypeName = "km_category";
		}
		
		// Return bio type name
		return bioTypeName;		
	}


	/**
	 * Gets the subtype action name workaround.
	 * 
	 * @param bioTypeName the bio type name
	 * @param inActionName the in action name
	 * @param formName the form name
	 * @param formWidgetName the form widget name
	 * @param menuItemName the menu item name
	 * @param level the level
	 * @param processor the processor
	 * 
	 * @return the subtype action name workaround
	 */
	public static String getSubtypeActionName_Workaround(String bioTypeName, String inActionName, String formName, String formWidgetName, String menuItemName, int level, Processor processor) {

		// Handle organizations
		String actionName = null;
		// Tests run in order and the first match wins. For example, a form named
		// "competitor_partners" gets the Competitor prefix.
		if ("organization".equals(bioTypeName)) {
			if ("competitors".equals(menuItemName)
					|| (formName != null && formName.toLowerCase().indexOf("competitor") != -1)) {
				// For example, "competitors" plus "ListSelectAction" gives
				// "CompetitorListSelectAction".
				actionName = new StringBuffer().append("Competitor").append(inActionName).toString();
			} 
			else if ("partners".equals(menuItemName)
					|| (formName != null && formName.toLowerCase().indexOf("partner") != -1)) {
				actionName = new StringBuffer().append("Partner").append(inActionName).toString();
			}
			else if ("internal_sales_organization".equals(menuItemName)
					|| (formName != null && formName.toLowerCase().indexOf("internal") != -1)) {
				actionName = new StringBuffer().append("InternalSales").append(inActionName).toString();
			}
		} 
		// Handle "all people"
		else if ("individual".equals(bioTypeName)) {
			if ("All_people".equals(menuItemName)
					|| (formName != null && formName.toLowerCase().indexOf("all_people") != -1)) {
				actionName = new StringBuffer().append("AllPeople").append(inActionName).toString();
			}
			
		}
		
		// Handle repositories, templates and documents
		else if ("km_category".equals(bioTypeName)) {
			// Unlike the organization checks, menu item names here are matched case-insensitively
			// by substring.
			if ((menuItemName != null && menuItemName.toLowerCase().indexOf("repositories") != -1)
					|| (formName != null && formName.toLowerCase().indexOf("repository") != -1)) {
				actionName = new StringBuffer().append("kmRepository").append(inActionName).toString();
			} 
			else if ((menuItemName != null && menuItemName.toLowerCase().indexOf("templates") != -1)
					|| (formName != null && formName.toLowerCase().indexOf("template") != -1)) {
				actionName = new StringBuffer().append("kmRepository_Template").append(inActionName).toString();
			}
			else if ((menuItemName != null && menuItemName.toLowerCase().indexOf("documents") != -1)
					|| (formName != null && formName.toLowerCase().indexOf("document") != -1)) {
				actionName = new StringBuffer().append("kmRepository_Document").append(inActionName).toString();
			}
		}

		// If we found a new actionName, add the "Preview" suffix where needed
		if (actionName != null) {
			// A subtype name also receives the Preview suffix when the widget calls for it. For
			// example, the result can be "CompetitorListSelectActionPreview".
			String subtypeActionName = actionName;
			actionName = getPreviewActionName_Workaround(bioTypeName, subtypeActionName, formName, formWidgetName, level, processor);
		}

		// Report
		if (processor.isTraceOn())
			processor.reportTrace(
					"TF_LOG_TRACE_GET_SUBTYPE", 
					Info.composePath(bioTypeName != null ? bioTypeName : "", menuItemName != null ? menuItemName : ""), inActionName, "->", null, actionName, 
					level, _log);
		
		// Returns null when no subtype rule matched, which lets the caller try its other renames.
		return actionName;		
	}

	
	/**
	 * Gets the "details" action name. Adds "preview" suffix if needed.
	 * 
	 * @param bioTypeName the bio type name
	 * @param inActionName the in action name
	 * @param formName the form name
	 * @param formWidgetName the form widget name
	 * @param level the level
	 * @param processor the processor
	 * 
	 * @return the preview action name workaround
	 */
	public static String getPreviewActionName_Workaround(String bioTypeName, String inActionName, String formName, String formWidgetName, int level, Processor processor) {

		String actionName = inActionName;

		// Create name specific to context
		
		if ("view_detail_in_subform".equals(formWidgetName) || "show_detail_in_sub_form_btn".equals(formWidgetName)) {
			// For example, "ListSelectAction" on view_detail_in_subform becomes
			// "ListSelectActionPreview".
			actionName = new StringBuffer().append(inActionName).append("Preview").toString();
		}

		// Report
		if (processor.isTraceOn())
			processor.reportTrace(
					"TF_LOG_TRACE_GET_PREVIEW", 
					Info.composePath(bioTypeName != null ? bioTypeName : "", formWidgetName != null ? formWidgetName : ""), inActionName, "->", null, actionName, 
					level, _log);

		// Return
		return actionName;		
	}


	/**
	 * Loads actions that carry no class name under the bio_class names that may support them.
	 * 
	 * @param actionName
	 *            the action name
	 * @param formName
	 *            the form name
	 * @param id
	 *            the id
	 * @param target
	 *            the target
	 * @param level the level
	 * @param processor the processor
	 * 
	 * @return true if the action was loaded under qualifying bio_class names
	 */
	public static boolean loadUIMeta_qualifyTypelessActionsWorkaround(String actionName, String formName, String id,
																   String target, int level, Processor processor) {
		
		String[] bioTypeNames = null;
		String applicationName = null;
		
		// "SalesHome" is handled as "QPush" for the Sales application
		if ("SalesHome".equals(actionName)) {
			// SalesHome is loaded as QPush, tagged with the Sales application.
			actionName = "QPush";
			applicationName = "Sales";
		}

		if ("QPush".equals(actionName)) {
			// A plain QPush is tagged Service. A SalesHome one keeps Sales.
			if (applicationName == null) applicationName = "Service";
			// Each name here gets its own copy of the entry, and the same response id is
			// referenced once per copy.
			bioTypeNames = new String[] { "e_alert_action_log", "routable" };	// Message concepts
		}
		
		// Load the action for the bio_class names that may support it
		if (bioTypeNames != null) {
			// -- TRACE --
			if (processor.isTraceOn())
				processor.reportTrace(
					"TF_LOG_TRACE_LOAD_UI_META_QUAL_WA", 
					null, actionName, "->", null, bioTypeNames.toString(),
					level, _log);
			// -- TRACE --
			for (int i = 0; i < bioTypeNames.length; i++) loadUIMeta(bioTypeNames[i], actionName, null, formName, id, target, applicationName);
			// Returning true tells the caller not to also load the untyped entry.
			return true;
		}
		else return false;
	}


	/**
	 * Gets the modified relationship name with workarounds built in if needed.
	 * 
	 * @param relationshipName
	 *            the relationship name
	 * 
	 * @return the relationship name
	 */
	protected static String getRelationshipName_Workaround(String relationshipName) {

		String modifiedRelationshipName = relationshipName;
		
		// Modify name as needed
		if ("individuals".equals(relationshipName)) {
			// Only this one relationship name is renamed. All others pass through unchanged.
			modifiedRelationshipName = "e_related_individuals";
		}

		// Return (potentially) modified name
		return modifiedRelationshipName;
	}

	
	/**
	 * Report.
	 * 
	 * @param name the name
	 * @param level the level
	 * @param processor the processor
	 */
	protected static void report(String name, int level, Processor processor) {
		
		Info info = _meta.findLink(name);
		int size = 0;
		if (info != null) size = info.size();
		// Reports the child count, or 0 when the map is absent. For example, "_uiBioMap[12]".
		processor.report(
						 "TF_LOG_LOADED_META",
					 	 new StringBuffer(name).append("[").append(Integer.toString(size)).append("]").toString(),
					 	 level, _log);
	}
	

	/**
	 * Removes the spaces from a string.
	 * 
	 * @param s the s
	 * 
	 * @return the string without blanks
	 */
	protected static String removeSpaces(String s) {

		String t;
		// Removes only the space character, one occurrence per pass. Tabs and other whitespace are
		// kept.
		while (s.indexOf(" ") != -1) {
			int i = s.indexOf(" ");
			t = "";
			if (i > 0) t+= s.substring(0, i);
			if (i < s.length()) t+= s.substring(i + 1);
			s = t;
		}
		return s;
	}


}
