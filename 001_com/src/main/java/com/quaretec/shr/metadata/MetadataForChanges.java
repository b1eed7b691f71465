package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.UiHandler;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Metadata that can be written back to or deleted from the database, on top of the static lookups
 * of a read-only instance.
 */
public class MetadataForChanges extends Metadata {
	// --------------------------------------------------------------

	private ApplicationModule module;

	private MetadataForChanges(ApplicationModule module, String appName,
			boolean connect) {
		super(appName, connect);
		this.module = module;
	}

	public ApplicationModule getApplicationModule() {
		// Fails when the instance was built with a null module and no update(ApplicationModule)
		// has set one since.
		Assert.assertCondition(module != null);
		return module;

	}
	
	/**
	 * The current connection is closed before the given one replaces it.
	 */
	public void setConnection (Connection con) {
        SQLFactory.safeClose(_conn);
        _conn = con;
	}

	public static MetadataForChanges getInstance(ApplicationModule module) {
		return getInstance(module, Metadata.getInstance());
	}

	public static MetadataForChanges getInstance(ApplicationModule module,
			Metadata readOnly) {
		return getInstance(module, readOnly, true);

	}

	//-----------------------------------------------------------
	/**
	 * This is the entry point where we get the a Metadata for making changes.
	 * The static content is shared with the given read-only metadata.
	 *  
	 * @param module
	 * @param readOnly
	 * @param connect
	 * @return
	 */
	//----------------------------------------------------------
	public static MetadataForChanges getInstance(ApplicationModule module,
			Metadata readOnly, boolean connect) {
		// These assignments share references, not copies, so a change to one of these lookups
		// shows through both instances.
		MetadataForChanges instance = new MetadataForChanges(module, readOnly
				.getApplicationName(), connect);

		// first pull the static content
		instance._objectTypes = readOnly._objectTypes;
		instance._propValTypes = readOnly._propValTypes;
		instance._cssStyles = readOnly._cssStyles;
		instance._eventCategories = readOnly._eventCategories;
		instance._extensions = readOnly._extensions;
		instance._eventTypes = readOnly._eventTypes;
		instance._recordSetTypes = readOnly._recordSetTypes;
		instance._translatorProvider = readOnly._translatorProvider;
		instance._dblFuncType = readOnly._dblFuncType;
		instance._bioTypes = readOnly._bioTypes;
		
		// mark the shared items as saved so that they
		// are not saved again
		TableLookup[] copyMe = { instance._cssStyles,
				instance._eventCategories, instance._extensions,
				instance._eventTypes };
		// Shared tables are marked saved so save() does not write them a second time. They are
		// also registered in _objects by ID so an update can find them.
		for (int index = 0; index < copyMe.length; index++) {
			Iterator i = copyMe[index].getValuesIterator();
			while (i.hasNext()) {
				Table t = (Table) i.next();
				t.setSaved(); 
				// put it in objects hashtable: need this in case this is
				// updated
				instance._objects.put(t.getID(), t);
			}
		}

		return instance;
	}

	// --------------------------------------------------------------
	/**
	 * Use to update or delete metadata.
	 * 
	 * @param isUpdate
	 *            True to update the metadata, false to delete it.
	 * @throws EpiException
	 * 
	 * 
	 */
	// --------------------------------------------------------------
	private void changeMetadata(boolean isUpdate) throws EpiException {
		// Set only after myUpdate or myDelete returns without throwing. Any failure leaves it
		// false, and the finally block then rolls back.
		boolean commit = false;
		try {

			// Turning auto-commit off lets every pass, including the cascade deletes, commit or
			// roll back as one unit.
			getConnection().setAutoCommit(false);
			if(isUpdate)
				myUpdate();	
			else
				myDelete();
			commit = true;
		} catch (Exception e) {
			throw new EpiException("EXP_CHANGE_META_DATA_ERROR",
					"An error occurred while changing metadata", e);
		} finally {
			try {
				if (commit) {
					getConnection().commit();
				}
				else {
					getConnection().rollback();
				}
			} catch (SQLException e) {
				throw new EpiException("EXP_CHANGE_META_DATA_DB_ERROR",
						"An error occurred while commit/rollback", e);
			} finally {
				// Auto-commit is restored and the connection closed after both commit and
				// rollback. An exception thrown here replaces any exception already in flight.
				try {
					if (getConnection() != null) {
						getConnection().setAutoCommit(true);
						this.close();
					}
				} catch (SQLException e) {
					throw new EpiException("EXP_CHANGE_META_DATA_DB_CONN_ERROR",
							"Cannot close the DB connection", e);
				}
			}
		}

	}

	public void update (ApplicationModule module) throws EpiException {
		this.module = module;
		update();
	}

	public void update() throws EpiException {
		changeMetadata(true);
	}
	
	/**
	 * Runs the passes without touching auto-commit, commit or close, so the caller keeps control
	 * of the transaction.
	 */
	public void update(boolean dontManageCon) throws EpiException {
		myUpdate();
	}
	
	public void delete() throws EpiException {
		changeMetadata(false);
	}

	/**
	 * Writes happen in two passes with the cascade deletes between them. Labels are written in
	 * each pass through a fresh LabelLoader.
	 */
	protected void myUpdate() throws EpiException {

        _appModules.updateToDB1();
        _extensions.updateToDB1();
        _extensionInstances.updateToDB1();
        _dblStmts.updateToDB1();
        _dblExprs.updateToDB1();
        _workflowProcesses.updateToDB1();
        _workflowProcessVers.updateToDB1();
        _workflowVariables.updateToDB1();
        _workflowActivities.updateToDB1();
        _workflowTransitions.updateToDB1();
        _workflowTransitionVertexs.updateToDB1();
        _workflowTasks.updateToDB1();
        _workflowTaskTypes.updateToDB1();
        _workflowProcessTypes.updateToDB1();
        _labelLoader = new LabelLoader(null, this);
        _labelLoader.writeLabels(_labels);
        _bioReferences.updateToDB1();
        // Queued deletes run after pass 1 so that pass 2 can add objects again once their old rows
        // are gone.
        executeCascadeDeletes();
        
        // pass 2: these need to be after the cascadeDeletes because we
        // might delete objects and then add these
        _appModules.updateToDB2();
		_extensions.updateToDB2();
		_extensionInstances.updateToDB2();
		_dblStmts.updateToDB2();
		_dblExprs.updateToDB2();
		_workflowProcesses.updateToDB2();
		_workflowProcessVers.updateToDB2();
		_workflowVariables.updateToDB2();
		_workflowActivities.updateToDB2();
		_workflowTransitions.updateToDB2();
		_workflowTransitionVertexs.updateToDB2();
		_workflowTasks.updateToDB2();
		_workflowTaskTypes.updateToDB2();
		_workflowProcessTypes.updateToDB2();
		_labelLoader = new LabelLoader(null, this);
		_labelLoader.writeLabels(_labels);
		_bioReferences.updateToDB2();
		
	}

	/**
	 * The same kinds as in the update passes, followed by the queued cascade deletes.
	 */
	protected void myDelete() throws EpiException {
		_extensions.deleteFromDB();
		_extensionInstances.deleteFromDB();
		_dblStmts.deleteFromDB();
		_dblExprs.deleteFromDB();
		_workflowProcesses.deleteFromDB();
		_workflowProcessVers.deleteFromDB();
		_workflowVariables.deleteFromDB();
		_workflowActivities.deleteFromDB();
		_workflowTransitions.deleteFromDB();
		_workflowTransitionVertexs.deleteFromDB();
		_workflowTasks.deleteFromDB();
		_workflowTaskTypes.deleteFromDB();
		_workflowProcessTypes.deleteFromDB();
        _bioReferences.deleteFromDB();
		executeCascadeDeletes();
	}

	/**
	 * This class holds the primary key and object type of objects we would like to do a cascade delete on
	 * 
	 *
	 */

	class DeleteInfo {

		String primaryKey;
		String objectType;

		DeleteInfo (String objectType, String primaryKey) {
			this.primaryKey = primaryKey;
			this.objectType = objectType;
		}
	}

	/** This vector holds a list of the objects we want to delete
	 * 
	 */
	private Vector _listOfItemsToDelete = new Vector();

	/** This method adds the object to the list so that they will be deleted when the metadata is saved
	 * 
	 * @param objectType
	 * @param primaryKey
	 */
	public void deleteItem (String objectType, String primaryKey) {
		// Only queued here; the delete happens when update() or delete() runs. Duplicates are
		// kept, and the list is cleared once the queued deletes have run.
		DeleteInfo dInfo = new DeleteInfo (objectType, primaryKey);
		_listOfItemsToDelete.add(dInfo);
	}

	/** This method does the cascade deletes. It does delete on db scripts so
	 * it is a one pass delete.
	 * 
	 * @throws EpiException
	 */
	private void executeCascadeDeletes() throws EpiException {
		Enumeration en = _listOfItemsToDelete.elements();
		while (en.hasMoreElements()) {
			DeleteInfo dInfo = (DeleteInfo)en.nextElement();
			// The script name is the object type plus "_CD", e.g. "SCREEN" becomes "SCREEN_CD".
			SQLUtils.cascadeDelete(getConnection(), dInfo.primaryKey, dInfo.objectType + "_CD");

		}
		_listOfItemsToDelete.clear();
	}

	public void addEaiDataProvidersToDB() throws EpiException {
		_eaiDataProviders.addToDB();
	}

	public void addEaiMIProvidersToDB() throws EpiException {
		_eaiMIProviders.addToDB();
	}

	public void addEaiProducersAndConsumersToDB() throws EpiException {
		_eaiModules.addToDB();
		_eaiProducers.addToDB();
		_eaiConsumers.addToDB();
	}

	/**
	 * Saves the metadata. Bios are added in one pass
	 * and their relationships in the next pass
	 * so that a Relationship has the requisite parent while adding
	 * 
	 */
	public void save() throws EpiException {
		
		// Order matters: a lookup is added before the tables that refer to it.
		_navigationTypes.addToDB();
		_resourceTypes.addToDB();
		_resources.addToDB();
		_bioSortings.addToDB();
		_attributeDomainTypes.addToDB();		// must be loaded before the attribute domains
		
		_attributeDomains.addToDB();
		Iterator i = _servicesList.iterator();
		while (i.hasNext()) {
			Table t = (Table) i.next();
			t.addToDB();
		}
		
		i = _ecsServicesList.iterator();
		while (i.hasNext()) {
			Table t = (Table) i.next();
			t.addToDB();
		}

		i = _propValTypes.values().iterator();
		while(i.hasNext())
		{
			Table b = (Table)i.next();
			b.addToDB();
		}
		_codePages.addToDB();
		_dataSourceTypes.addToDB();
		i = _dataProviders.values().iterator();
		while(i.hasNext())
		{
			Table b = (Table)i.next();
			b.addToDB();
		}
		_dataSources.addToDB();
		_eventCategories.addToDB();
		_eventTypes.addToDB();
		i = _eventTypeMappings.values().iterator();
		while (i.hasNext()) {
			Table t = (Table) i.next();
			t.addToDB();
		}
		_extensions.addToDB();
		_extensionInstances.addToDB();
		_extensionInstanceEvents.addToDB();
		_perspectives.addToDB();
		
		// Bios are saved in three passes: the bios, then their relationships, then the joins. Each
		// step needs the rows of the step before.
		i = _bios.values().iterator();
		while(i.hasNext()) // adding BIOs without relationships
		{
		    Bio b = (Bio)i.next();
		    b.save();
		}
		
		i = _bios.values().iterator();
		while(i.hasNext()) // adding Relationships here
		{
		    Bio b = (Bio)i.next();
		    b.saveRelationshipMetadata();
		}
		
		i = _bios.values().iterator();
		while(i.hasNext()) // adding BioJoins after so that we have the Bios and the Relationships added already  
		{
		    Bio b = (Bio)i.next();
		    b.saveRelMapped();
		}
		
		_screenSlots.addToDB();
		_screens.addToDB();
		_specialFormTypes.addToDB();
		_bioReferences.addToDB();
		_bioDisplays.addToDB();
		_formSlotUsages.addToDB();
		_formPlacements.addToDB();
		_formSlotDefs.addToDB();

		_cssClasses.addToDB();
		_cssStyles.addToDB();
		i = _uiHandlers.values().iterator();
		while (i.hasNext()) {
			UiHandler u = (UiHandler) i.next();
			u.addToDB();
		}

		i = _navigations.iterator();
		while (i.hasNext()) {
			Navigation n = (Navigation) i.next();
			n.addToDB();
		} // end while i

		_locales.addToDB();
		_dblExprs.addToDB();
		_dblStmts.addToDB();
		_workflowProcesses.addToDB();
		_workflowProcessVers.addToDB();
		_workflowVariables.addToDB();
		_workflowActivities.addToDB();
		_workflowTransitions.addToDB();
		_workflowTransitionVertexs.addToDB();
		_workflowTasks.addToDB();
		_workflowTaskTypes.addToDB();
		_workflowProcessTypes.addToDB();

		// Modules are added before the producers and consumers.
		addEaiProducersAndConsumersToDB();
		_eaiDataProviders.addToDB();

		// All "additions/updates" are over --
		// now add the permissions
		i = _permissions.values().iterator();
		while (i.hasNext()) {
			Table p = (Table) i.next();
			p.addToDB();
		}

		i = _roles.values().iterator();
		while (i.hasNext()) {
			Table r = (Table) i.next();
			r.addToDB();
		}
		
		//**** Save the escTypes ********** 
		i = _escActionTypes.values().iterator();
		while (i.hasNext()) {
			Table r = (Table) i.next();
			r.addToDB();
		}

		// all labels
		_labelLoader.writeLabels(_labels);
		
		_labelLoader.writeUserDefinedText(_userDefinedText);
		
		_labelLoader.writeText(_textMessages);
	} // end save()

}
