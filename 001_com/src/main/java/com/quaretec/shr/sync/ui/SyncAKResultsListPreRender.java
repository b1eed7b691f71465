/*
 * Prepares the alternate-key results list form before rendering. It runs the alternate-key check,
 * copies each SyncAKResults into a JMXListData row and makes a JMXCollectionBean over that data
 * the form's focus. For the LIST action it returns early and leaves the focus unchanged. Any
 * failure is rethrown as a UserException with a fixed message code.
 */
package com.quaretec.shr.sync.ui;

import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.sync.objects.SyncAKResults;
import com.quaretec.shr.sync.services.common.SyncAlternateKeyChecker;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.ArrayList;

public class SyncAKResultsListPreRender extends FormExtensionBase
{
	protected int preRenderListForm(UIRenderContext context,RuntimeListFormInterface form) throws UserException
    {
        try
        {
            StateInterface si = context.getState();
            
            // The check comes before the action test, so it runs on every call, LIST included.
            ArrayList aakl = SyncAlternateKeyChecker.checkAlternateKeys(false);
            
            if( si.getActionObject().getName().equals("LIST") )
                return 0;        
            
            JMXListData jld = new JMXListData(SyncAKResults.SYNCAKRESULTS_JMX_ATTRIBUTES);
            // A null or empty result still produces a bean, just one with no rows.
            if( aakl != null && aakl.size() > 0 )
            {
                for(int i = 0; i < aakl.size(); i++)
                {
                    SyncAKResults sar = (SyncAKResults)aakl.get(i);
                    // Rows keep the list's order. Each element must be a SyncAKResults, or the
                    // cast throws and the call ends in the UserException below.
                    jld.addRow(sar.getRowDataFormat());
                }
            }

            //We Will Use the Bean to display the List
            JMXCollectionBean myListBean = JMXDataUtils.createJMXCollectionBean( form, context, jld );
            form.setFocus( myListBean, false );         // focus on the Bean

            return 0;        
        }
        catch(Exception e)
        {
            throw new UserException("EXP_AKRESULTSLIST_PRERENDER", "Unable to display AK violation results list.", e);
        }
    }
}
