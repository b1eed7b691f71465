package com.quaretec.shr.aef.subscription.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;

import java.lang.reflect.Method;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

/**
 * InvokerWithReply invokes the method described by the Call in the event,
 * either on a local service or as a static method of a class, and returns
 * its result.
 */
public class InvokerWithReply extends ReqRespEventListener implements MessageDrivenBean
{
    private MessageDrivenContext mdbCtx;

    //hostname = hostname of the machine running
    //classname = the class to be invoked
    //callObject = instance of Call representing the params
    public static final String INVOKER_REPLAY_HANDLE = "INVOKERWITHREPLY";
    public static final String HOSTNAME = "hostname";
    public static void registerEventDefinition()
    {
        EventDefinition eventDefinition = new EventDefinition(INVOKER_REPLAY_HANDLE,INVOKER_REPLAY_HANDLE,INVOKER_REPLAY_HANDLE);
        //hostname is the name of the machine on which this Invoker is expected to run
        eventDefinition.addEventField(new EventField(HOSTNAME,HOSTNAME,"java.lang.String"));
        eventDefinition.addEventField(new EventField("className","className","java.lang.String"));
        eventDefinition.addEventField(new EventField("callObject","callObject","java.lang.Object"));
        eventDefinition.addEventField(new EventField("serviceName","serviceName","java.lang.String"));
        eventDefinition.addEventField(new EventField("userContext","userContext","java.lang.Object"));
        eventDefinition.addEventField(new EventField("exception","exception","java.lang.Exception"));
        EventDefinitionManager.registerEventDefinition(INVOKER_REPLAY_HANDLE, eventDefinition);
    }

    /**
    * Get MessageDrivenContext
    * @return MessageDrivenContext
    */
    public MessageDrivenContext getMessageDrivenContext()
    {
        return mdbCtx;
    }

    /**
    * Set MessageDrivenContext
    * @param ctx MessageDrivenContext
    */
    public void setMessageDrivenContext(MessageDrivenContext ctx)
    {
        mdbCtx = ctx;
    }

    /**
    * Create for MessageDrivenBean
    */
    public void ejbCreate()
    {

    }

    /**
    * Remove MessageDrivenBean
    */
    public void ejbRemove()
    {

    }
    
    public Object onEvent(Event event, boolean responseExpected) throws AEFCatchableException
    {
        Object retObject = null;
        Call call = (Call)event.getEventProperty("callObject");
        //if serviceName is available then invoke it as service/ejb
         if (event.getEventProperty("serviceName")!=null)
         {
            try
            {
                String serviceName = (String)event.getEventProperty("serviceName");
                EpnyServiceManager svcManager = EpnyServiceManagerFactory.getInstance();
                //look up the local service
                Object obj = svcManager.getLocalService(serviceName);
                Method m = obj.getClass().getMethod(call.getMethodName(),call.getParamTypes());
                retObject = m.invoke(obj,call.getParams());
            }
            catch(Throwable t)
            {
                throw new AEFCatchableException("EXP_AEF_REQREPLY_EVENT2","Error processing event}",t);
            }
        }
        else
        {
            //invoke as a class
            String className = null;
            Class classObject = null;
            try
            {
                className = (String)event.getEventProperty("className");
                classObject = Class.forName(className);
                Method callMethod = classObject.getDeclaredMethod(call.getMethodName(),call.getParamTypes());
                retObject = callMethod.invoke(null,call.getParams()); //always a static method
            }
            catch ( Throwable t )
            {
                throw new AEFCatchableException("EXP_AEF_REQREPLY_EVENT3","Error processing event}",t);
            }
        }
        return retObject;
    }

   

    public void onEvent(Event event) throws AEFCatchableException
    {
       onEvent(event,false);
    }
    
}
