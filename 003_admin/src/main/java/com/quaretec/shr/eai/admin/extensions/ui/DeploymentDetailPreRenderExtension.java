/*
 * Builds the status text shown on a deployment unit's detail form just before it renders, and
 * decides what the node-specific history sub-slot shows. It reads six flag attributes from the
 * focused deployment-unit bean (each counts as set only when its value is "1"), plus a Boolean
 * success attribute, the unit's name and whether the environment is standalone. A chain of
 * independent if blocks then assigns the message. Each block overwrites the one before it, so the
 * last matching block wins. A commit note may be appended, the consolidated-unit text replaces
 * everything, and finally the node-specific flag chooses between a history list and a blank
 * sub-form.
 */
package com.quaretec.shr.eai.admin.extensions.ui;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Locale;

public class DeploymentDetailPreRenderExtension extends FormExtensionBase
{
	/**
	 * Shared logger for the start and status messages written during pre-render.
	 */
	public static ILoggerCategory _log = 
		LoggerFactory.getInstance(DeploymentDetailPreRenderExtension.class);

    public static final String DEPLOYMENT_UNIT_BIO = "e_deployment_unit";
    
    /**
     * Flag attribute names below are read as strings and treated as true only when equal to "1";
     * any other value, including null, counts as false.
     */
    public static final String APPLY_DEPLOYMENT_UNIT = "apply_deployment_unit";
    
    public static final String HAS_SHARED_IN_CLUSTER = "has_shared_in_cluster";
    
    public static final String IS_CLUSTER_NODE_SPECIFIC = "is_cluster_node_specific";
    
    public static final String SHARED_IN_CLUSTER_APPLIED = "shared_in_cluster_applied";
    
    public static final String SERVER_STOPPING_REQUIRED = "server_stopping_required";
    
    public static final String IS_COMMITTED_TO_SYNC = "is_committed_to_sync";
    
    /**
     * Sub-slot filled with the unit's server-deployment history when the unit is node specific,
     * shown through the perspective named on the next line.
     */
    public static final String NODE_SPEC_HIST_SLOT = "node_specific_history";
    public static final String NODE_SPEC_HIST_PERSPECTIVE = "list";
    
    /**
     * Attribute read as a Boolean and unboxed directly, so a null value would fail with a
     * NullPointerException.
     */
    public final String DEPLOYMENT_UNIT_SUCCESSFULLY_APPLIED = "is_success_once_for_commit";    
    
    /**
     * Special form type put into the history sub-slot when the unit is not node specific.
     */
    public static final String BLANK_SPECIAL_FORM_TYPE = "blank";
    
    /**
     * Name of the form widget that receives the computed status text.
     */
    public static final String WIDGET_NAME = "deployment_unit_detail Status Textarea";
    
    public final String DEPLOYMENT_NAME_ATTR = "deployment_name";
    
    /**
     * Units whose name matches this, ignoring case, get the consolidated-unit text instead of any
     * status message.
     */
    public final String SLICER_DU_NAME = "SLICER DEPLOYMENT UNIT";
	
    @SuppressWarnings("boxing")
	@Override
	protected int preRenderForm(UIRenderContext context,
			RuntimeNormalFormInterface form) throws EpiException {
    	// Logs the start of pre-render before any attribute is read.
    	_log.info("LOG_DEPLOYMENT_DETAIL_PRE_RENDER_START", 
				"Starting DeploymentDetailPreRenderExtension", SuggestedCategory.DEPLOYMENT);
    	StateInterface state = context.getState();
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        DataBean focus = state.getFocus();
        // The state's focus must be a deployment-unit BioBean; any other focus type fails here
        // with a ClassCastException.
        BioBean duBean = (BioBean)focus;
        
        boolean applied = false;
        boolean hasShared = false;
        boolean serverStop = false;
        boolean sharedApplied = false;
        boolean nodeSpec = false;
        boolean committed = false;
        try
		{
		   // Putting the literal first means a null attribute value yields false instead of
		   // throwing.
		   applied = ("1".equals(duBean.getString(APPLY_DEPLOYMENT_UNIT)));
		   hasShared = "1".equals(duBean.getString(HAS_SHARED_IN_CLUSTER));
		   serverStop = "1".equals(duBean.getString(SERVER_STOPPING_REQUIRED));
		   sharedApplied = "1".equals(duBean.getString(SHARED_IN_CLUSTER_APPLIED));
		   nodeSpec = "1".equals(duBean.getString(IS_CLUSTER_NODE_SPECIFIC));	
		   committed = "1".equals(duBean.getString(IS_COMMITTED_TO_SYNC));
		} 
		catch (EpiDataException ede) 
		{
			// Data-access failures are rethrown as a FormException that keeps the original error
			// name, message and arguments.
			throw new FormException(
					ede.getErrorName(), 
					ede.getErrorMessage(), 
					ede.getErrorArguments());
		}
                
        // check if the deployment unit was successfully applied
        boolean appliedSuccessfully = (Boolean) duBean.get(DEPLOYMENT_UNIT_SUCCESSFULLY_APPLIED);
        
        // Case-insensitive match, so any environment type other than STANDALONE takes the
        // non-standalone (cluster) messages.
        boolean isStandAlone = DeploymentUtil.getCurrentEnvironmentType().equalsIgnoreCase("STANDALONE");
        
        String duName = (String) duBean.get(DEPLOYMENT_NAME_ATTR);
        // equalsIgnoreCase returns false for a null name, so a unit without a name is never
        // treated as the consolidated one.
        boolean isSlicerDU = SLICER_DU_NAME.equalsIgnoreCase(duName);
        // Only five of the flags go into this log entry; committed and the standalone check are
        // not logged.
        _log.info("LOG_DEPLOYMENT_DETAIL_PRE_RENDER_STATUS", 
        		"Deployment status: applied={0}  has shared={1}  server stopped={2}  shared applied={3}  node spec={4}",
        		SuggestedCategory.DEPLOYMENT,
        		new Object[]{applied, hasShared, serverStop, sharedApplied, nodeSpec});
        
        RuntimeFormWidgetInterface textarea = form.getFormWidgetByName(WIDGET_NAME);
        // Messages are looked up in the user's locale; each getText call supplies the English
        // default to use when no translation is found.
        Locale locale = state.getLocale().getJavaLocale();
        // Stays empty if the unit is applied but no block below matches, so the widget then shows
        // only an optional commit note.
        String textMsg = "";
        // Either the apply flag or the success attribute is enough to build an applied-state
        // message; otherwise the not-applied text is used.
        if(applied || appliedSuccessfully)
        {
        	
        	// No shared elements together with either no node-specific elements or shared elements
        	// already applied gives the general error. For example, hasShared=false and
        	// nodeSpec=false lands here. The else branch is therefore reached only when hasShared
        	// is true, or when nodeSpec is true and sharedApplied is false.
        	if((!hasShared && !nodeSpec) || (!hasShared && sharedApplied))
        	{
        		textMsg = StringDisplay.getText(locale,"TXT_DUT_GENERAL_ERROR","Error, your server seems to be in an inconsistent state. Please examine the detail logs for each phase for errors");    		
        	}
        	else
            {
		    	// Reachable only when the success attribute alone brought control into this
		    	// branch, since applied must be false here.
		    	if (!applied
		    			&& hasShared
		    			&& !serverStop
		    			&& !sharedApplied
		    			&& !nodeSpec)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_5",
		    				"The deployment unit has been invalidated as one or more elements have failed to apply. Please examine the detail logs on the 'Apply' phase for errors. Fix the errors and re-apply.");
		    	}
		    		    	
		    	// From here on each block overwrites textMsg, so the order matters: when several
		    	// conditions hold, the later block's text is shown.
		    	if (hasShared
		    			&& serverStop
		    			&& sharedApplied
		    			&& !nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_15","The deployment unit has been applied.");
		    	}
		    	
		    	if (hasShared
		    			&& serverStop
		    			&& sharedApplied
		    			&& !nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_26","The deployment unit has been applied. In order to propogate the changes to mobile client the deployment unit needs to be committed.");
		    	}
		    		    	
		    	// Unlike its neighbours, this condition does not test the environment type, so it
		    	// matches in both standalone and cluster setups.
		    	if (hasShared
		    			&& serverStop
		    			&& !sharedApplied
		    			&& !nodeSpec)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_9","The deployment unit has been marked for application. There are elements that require the server to be restarted. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, Apply the deployment unit on all nodes using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again.");
		    	}
		    	
		    	if (hasShared
		    			&& !serverStop
		    			&& sharedApplied
		    			&& !nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_10","The deployment unit has been applied");
		    	}
		    				    	
		    	if (hasShared
		    			&& !serverStop
		    			&& sharedApplied
		    			&& !nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_27","The deployment unit has been applied. In order to propogate the changes to mobile client the deployment unit needs to be committed.");
		    	}
		    	
		        // if success are:
				// !hasShared && !serverStop && !sharedApplied && nodeSpec && !standalone environment
				if (!hasShared
						&& !serverStop
						&& !sharedApplied
						&& nodeSpec
						&& !isStandAlone) 
				{
		            textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_8","The deployment unit has been marked for application, and has been applied on the nodes specified in Server Deployments. Apply the deployment unit on any remaining nodes using the command line utility : (ApplyDeployment -user <app_user> -password <app_password> -url <app url for the specific node>)) . Once you have applied the deployment unit on all node you can commit it for sync if the changes are to be propogated to the mobile clients.");
				}
				
				// case if shared not applied but node specific
		    	if (!applied
		    			&& hasShared
		    			&& !serverStop
		    			&& !sharedApplied
		    			&& nodeSpec)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_11","The deployment unit has failed to apply its shared elements. The deployment unit has been invalidated, Please examin the detail logs on the 'Apply While Server Stopped' phase for errors. Fix the erros and re-import the deployment unit");
		    	}
		    	
		    	// case if server required to stopped and not applied
		    	if (!hasShared
		    			&& serverStop
		    			&& !sharedApplied
		    			&& nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_13","The deployment unit has been marked for application. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, Apply the deployment unit on all nodes using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again. Once you have applied the deployment unit on all node you should commit it for sync if the changes are to be propogated to the mobile clients.");
		    	}

		        if (hasShared
		    			&& serverStop
		    			&& !sharedApplied
		    			&& nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_16","The deployment unit has been marked for application. There are  elements that require the server to be restarted. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, apply the deployment unit all node using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again. Once you have applied the deployment unit on all node you should commit it for sync if the changes are to be propogated to the mobile clients.");
		    	}

		    	if (hasShared
		    			&& !serverStop
		    			&& sharedApplied
		    			&& nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_17","The deployment unit has been applied on the nodes specified in Server Deployments. It has elements which need to be applied on each node if running in a cluster. Apply the deployment unit on any remaining nodes using the command line utility : (ApplyDeployment -user<app_user> -password <app_password> -url <app url for the specific node>)) . Once you have applied the deployment unit on all node you can commit it for sync if the changes are to be propogated to the mobile clients.");
		    	}

		    	if (hasShared
		    			&& serverStop
		    			&& sharedApplied
		    			&& nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_19","The deployment unit has elements which need to be applied on each node of the cluster while server is stopped. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, apply the deployment unit on all nodes using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again. Once you have applied the deployment unit on all node you can commit it for sync if the changes are to be propogated to the mobile clients.");
		    	}

		    	if (hasShared
		    			&& serverStop
		    			&& !sharedApplied
		    			&& !nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_28","The deployment unit has been marked for application. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, Apply the deployment unit on any one node using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again. Once you have applied the deployment unit on all node you should commit it for sync if the changes are to be propogated to the mobile clients.");
		    	}

		    	// Shared elements not yet applied and nothing node specific: in a cluster the user
		    	// is only told the unit can be committed for sync.
		    	if (hasShared
		    			&& !serverStop
		    			&& !sharedApplied
		    			&& !nodeSpec
		    			&& !isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_29","The deployment unit has been marked for application, and has been applied on the nodes specified in Server Deployments. You can commit it for sync if the changes are to be propogated to the mobile clients.");
		    	}
		    	
		        // Standalone blocks from here mirror the cluster ones above but leave out the
		        // commit-for-sync advice.
		        if (!hasShared
		    			&& !serverStop
		    			&& !sharedApplied
		    			&& nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_20","The deployment unit has been marked for application, and has been applied on the nodes specified in Server Deployments.  Apply the deployment unit on any remaining nodes using the command line utility : (ApplyDeployment -user<app_user> -password <app_password> -url <app url for the specific node>)).");
		    	}

		    	if (!hasShared
		    			&& serverStop
		    			&& !sharedApplied
		    			&& nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_22","The deployment unit has been marked for application. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, Apply the deployment unit on all the node using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again.");
		    	}

		        if (hasShared
		    			&& serverStop
		    			&& !sharedApplied
		    			&& nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_23","The deployment unit has been marked for application. There are elements that require the server to be restarted. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, apply the deployment unit on any one  node using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again.");
		    	}

		        if (hasShared
		    			&& !serverStop
		    			&& sharedApplied
		    			&& nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_24","The deployment unit has been applied on the nodes specified in Server Deployments. It has elements which need to be applied on each node if running in a cluster. Apply the deployment unit on any remaining nodes using the command line utility : (ApplyDeployment -user<app_user> -password <app_password> -url <app url for the specific node>)).");
		    	}
		    	
		    	if (hasShared
		    			&& serverStop
		    			&& sharedApplied
		    			&& nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_25","The deployment unit has elements which need to be applied on each node of the cluster while server is stopped. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, apply the deployment unit on all node using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again.");
		    	}
		    	
		    	if (hasShared
		    			&& serverStop
		    			&& sharedApplied
		    			&& nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_30","The deployment unit has been marked for application. In order to safely apply this deployment unit you will need to shutdown all the nodes in the cluster, Apply the deployment unit on any one node using the command line utility : (ApplyDeployment <with no arguments>) , before bringing them back up again.");
		    	}
		    	
		    	// Standalone counterpart of the cluster message set a few blocks earlier for the
		    	// same four flags.
		    	if (hasShared
		    			&& !serverStop
		    			&& !sharedApplied
		    			&& !nodeSpec
		    			&& isStandAlone)
		    	{
		    		textMsg = StringDisplay.getText(locale,"TXT_DUT_APPLIED_31","The deployment unit has been marked for application, and has been applied on the nodes specified in Server Deployments.");
		    	}
            }
    	}
        else
        {
        	// Neither the apply flag nor the success attribute is set.
        	textMsg = StringDisplay.getText(locale,"TXT_DUT_NOT_APPLIED","The deployment unit has not been applied.");
        }

    	// The commit note is appended to whichever message was chosen; its default text starts
    	// with a newline so it shows on its own line.
    	if(committed)
    	{
    		String commitTxt = StringDisplay.getText(locale,"TXT_DUT_COMMITED","\nThe deployment unit has been commited for sync.");
    		textMsg += commitTxt;
    	}
    	
    	// The consolidated-unit text replaces the whole message, including any commit note added
    	// just above.
    	if(isSlicerDU)
    	{
    		textMsg = StringDisplay.getText(locale,"TXT_DUT_SLICER_DU","This is the consolidated deployment unit.");
    	}
        
        // The text is written to the widget only after every rule has run, so only the final value
        // is shown.
        textarea.setValue(textMsg);
        

    	// Grab the nodeSpec history slot (file-wide static string)
    	SlotInterface nodeSpecHistSlot = form.getSubSlot(NODE_SPEC_HIST_SLOT);

    	// Both branches cast the form to the extended interface to change what the history
    	// sub-slot displays.
    	try
    	{
    		// Set the node specific history correctly according to node specific mark
    		if(nodeSpec)
    		{
    			// Reads the unit's related server-deployment records through this relationship
    			// attribute, which must hold a BioCollection.
    			BioCollection bc = (BioCollection) duBean.get("e_deployment_servers__e_deployment_unit_id");
    			// Wraps the collection in a bean of the default unit of work so the sub-slot can
    			// show it through the list perspective.
    			BioCollectionBean bcb =
    				uowb.getBioCollectionBean(bc, bc.getBioCollectionRef());
    	
    			((RuntimeFormExtendedInterface)form).setFocus(
    					state, 
    					nodeSpecHistSlot, 
                        null, 
                        bcb, 
                        NODE_SPEC_HIST_PERSPECTIVE);
    		}
    		else
    		{
                ((RuntimeFormExtendedInterface)form).setSpecialFormType(
                		state, 
                		nodeSpecHistSlot, 
                		null, 
                		BLANK_SPECIAL_FORM_TYPE);
    		}
    	}
    	catch(EpiException ee)
    	{
    		// Failures while setting the sub-slot are rethrown as a FormException carrying the
    		// original error details.
    		throw new FormException(
					ee.getErrorName(), 
					ee.getErrorMessage(), 
					ee.getErrorArguments());
    	}
	    	
		// Returns 0 after the text and sub-slot are set; every failure path ends in an exception
		// instead.
		return 0;
	}
}
