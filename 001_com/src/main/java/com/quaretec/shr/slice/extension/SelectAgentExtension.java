package com.quaretec.shr.slice.extension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class SelectAgentExtension extends ActionExtensionBase
{

    protected int execute(ActionContext context, ActionResult result) 
                            throws EpiException {

        //Get the form and agent_id field value
        StateInterface state = context.getState();
        RuntimeFormInterface form = state.getCurrentRuntimeForm();
        //Value is the id; display value is the name
        RuntimeFormWidgetInterface widget = form.getFormWidgetByName("agent_id");
        String replica_id = (String)widget.getValue();
        RuntimeFormExtendedInterface formex = (RuntimeFormExtendedInterface)form;
        //Get the replica_detail slot
        SlotInterface slot = form.getSubSlot("replica_detail_slot");
        if (replica_id == null || replica_id.length() == 0) {
            //No replica selected --> Display blank form 
            formex.setSpecialFormType(state, slot, null, "blank");
        }
        else {
            //Query Replica bio and get the bioref
            String labelText = widget.getDisplayValue(); //Get label for the field
            Replica replica = null;
            UnitOfWork uow = null;
            //Get replica from replica_id
            uow = state.getDefaultUnitOfWork().getUOW();
            replica = SliceUtils.getReplica(uow, replica_id, labelText);
            //Set selected Replica bio in the state's focus 
            form.getFocus().setValue("replica_id", replica.getID());
            //Get the selected replica bio and change the subslot's focus with it
            BioBean fb = getReplicaBioBean(state, replica.getID().toString());
            formex.setFocus(state, slot, null, fb, "slice_replica_view");
            
            if (replica.getStatus() == 0) {
                RuntimeNormalFormInterface childform = 
                    (RuntimeNormalFormInterface) state.getRuntimeForm(slot, null);
                
                //Prefix is read-only for a replica with status 0
                RuntimeFormWidgetInterface rfm = childform.getFormWidgetByName("prefix");
                rfm.setBooleanProperty("readonly", true);
            }             
        }       
        
        return 0;
    }
    
    /**
     * Get the bio bean of the replica with the given id
     */
    BioBean getReplicaBioBean(StateInterface state, String replicaId) 
        throws EpiException {
        
        UnitOfWorkBean uowb = state.getTempUnitOfWork();
        
        Query query = new Query("replica",
                                "replica.replica_id='" + 
                                replicaId + "'", null); 
        BioCollection col = uowb.getUOW().findByQuery(query);
        Bio replica = col.elementAt(0);
        
         //Copy Bio to Bio Bean
        UnitOfWorkBean uobb = state.getDefaultUnitOfWork();
        return uobb.getBioBean(replica.getBioRef());

    }

}
