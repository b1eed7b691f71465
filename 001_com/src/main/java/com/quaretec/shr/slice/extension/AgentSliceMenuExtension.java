package com.quaretec.shr.slice.extension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.slice.SliceState;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuItemInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.List;

public class AgentSliceMenuExtension extends SliceMenuExtension
{
    protected int execute(
        StateInterface state,
        RuntimeMenuItemInterface menuItem)
        throws EpiException
    {

        // When this returns true the method exits at once and the temp unit of work is not
        // cleared.
        if (hideIfNotMaster(menuItem))
            return 0;

        UnitOfWorkBean uowb = state.getTempUnitOfWork();
        // A null agent id always hides the item. Otherwise the item is hidden only when no created
        // slice is waiting for that agent.
        String agentId = SliceUtils.getAgentId(uowb.getUOW(), state.getUser().getName());

        if (agentId == null)
        {
            menuItem.setProperty("hidden", new Boolean(true));

            // check if there is a slice waiting for the agent.
        }
        else if (!hasSliceToDownload(uowb.getUOW(), agentId))
        {
            menuItem.setProperty("hidden", new Boolean(true));
        }

        // clear the uow to force it to refresh
        uowb.clearState();

        return 0;
    } // execute
    
    // get the incremental and full slices in created state that are waiting for the agent,
    // ordered by creation date
    public static BioCollection getSlicesToDownload(UnitOfWork uow, String agentId)
        throws EpiException
    {
        // if you change this to only search for installed, change the getSliceToDownloadBioBean
    	List sliceTypes = new ArrayList ();
    	sliceTypes.add ("2");
    	sliceTypes.add ("1");
    	
        // Only slices in CREATED state of the two listed types are returned, sorted by
        // date_created. Element 0 of this order is what getSliceToDownloadBioBean hands out.
        BioCollection b = SliceUtils.getSliceBiosForAgent(uow, agentId,
                                                  SliceState.CREATED,
                                                  sliceTypes,
                                                  "date_created");
        return b;
    }

    public static boolean hasSliceToDownload(UnitOfWork uow, String agentId) throws EpiException
    {

        BioCollection b = getSlicesToDownload(uow, agentId);
        // A null result and an empty result both mean there is nothing to download.
        return b != null && b.size() > 0;
    }
    /**
     * If a slice to download exists, this method will return a one that should be downloaded next.
     *
     * Returns 'null' if one does not exist.
     *
     * */
    public static BioBean getSliceToDownloadBioBean(StateInterface state,String agentId)
        throws EpiException
    {
        UnitOfWorkBean uowb = state.getTempUnitOfWork();
        BioCollection col = getSlicesToDownload(uowb.getUOW(), agentId);
        // Callers must handle null. Both a null and an empty collection end here.
        if (col == null || col.size() < 1)
            return null;
        Bio slice = col.elementAt(0);
        return uowb.getBioBean(slice.getBioRef());
    }
}
