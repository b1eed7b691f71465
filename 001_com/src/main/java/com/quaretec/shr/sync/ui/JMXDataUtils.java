/*
 * Supplies the JMXCollectionBean that a runtime list form shows, initialized with the application
 * name, the user context and a JMXListData, all taken from the render context. A bean already in
 * the form's focus is reinitialized in place. Otherwise a bean is requested by type from the bean
 * manager of the current state.
 */
package com.quaretec.shr.sync.ui;

import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;

public class JMXDataUtils
{
    private static final JMXCollectionBean getJMXCollectionBean(UIRenderContext context, JMXListData jld)
    {
        JMXCollectionBean jb = null;
        
        EpnyState epynState = (EpnyState) context.getState();
        UIBeanManager ubm = epynState.getBeanManager(); // top level bean manager for the state
        // With no bean manager on the state, null is returned and the caller gets no bean.
        if (ubm !=null)
            jb = (JMXCollectionBean)ubm.getBeanOfType( "JMXCollectionBean", 
                                                 new Object[] {context.getServiceManager().getAppName(), context.getServiceManager().getUserContext(), jld });
        return jb;
    }

    public static final JMXCollectionBean createJMXCollectionBean( RuntimeListFormInterface form, UIRenderContext context, JMXListData jld )
    {
       // The cast requires the form's focus to be null or a JMXCollectionBean; any other type
       // throws ClassCastException.
       JMXCollectionBean myListBean = (JMXCollectionBean)( form.getFocus() );
        if( myListBean == null )     // go create a new List Bean in property manager
            myListBean = getJMXCollectionBean(context, jld);
        else
            myListBean.init( new Object [] 
                           { context.getServiceManager().getAppName(), context.getServiceManager().getUserContext(), jld });
        return myListBean;
    }
    
    
    
}
