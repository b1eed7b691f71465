/*
 * Traces service method calls and logs errors through one shared logger category taken for the
 * Service class. trace fills a header with the date, thread and message; printStartingMsg and
 * printEndingMsg build text from a Call's method name, service URI, time, parameters and return
 * value, and only when debug is enabled.
 */
package com.quaretec.shr.ecs.access;

import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.Date;

public class ECSLogger {

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(Service.class);
    private static String ECS_TRACE_MSG = "ECS_TRACE_MSG";
    /**
     * Placeholders {0}, {1} and {2} take the date, thread and message supplied by trace.
     */
    private static String ECS_TRACE_HEADER
        = "ECS TRACING - {0} Thread: {1}\n{2}";

    public static void trace(String msg){
         if(_log.isDebugEnabled())
            _log.debug(ECS_TRACE_MSG, ECS_TRACE_HEADER,
                    34493956096L, new Date().toString(),
                    Thread.currentThread().toString(), msg);
    }

    public static boolean isDebugEnabled(){
        return _log.isDebugEnabled();
    }

    public static void printStartingMsg(String serviceUri, Call call){
        if(isDebugEnabled()){
            trace("Start method call "+call.getMethodName()+" on service "
                + serviceUri + " at "+Calendar.getInstance().getTime());
            trace("with parameters: ");
            StringBuffer traceMsg = new StringBuffer();
            // Each parameter adds a block such as "Parameter 0:" with a Value line; Name and Type
            // lines appear only when those arrays are non-null, read at the same index.
            for(int i=0; i < call.getParams().length; i++){
                traceMsg.append("Parameter "+i+":");
                if(call.getParamNames() != null)
                    traceMsg.append("\n\tName: "+call.getParamNames()[i]);
                if(call.getParamTypes() != null)
                    traceMsg.append("\n\tType: "+call.getParamTypes()[i].getName());
                traceMsg.append("\n\tValue: "+call.getParams()[i]);
            }
            // Empty only when the call has no parameters.
            if(traceMsg.length() > 0)
                trace(traceMsg.toString());
        }
    }

    public static void printEndingMsg(String serviceUri, Call call, Object returnVal){
         if(isDebugEnabled()){
            trace("End method call "+call.getMethodName()+" on service "
                + serviceUri + " at "+Calendar.getInstance().getTime());
            trace("Return value: "+returnVal);
        }
    }

    /**
     * Logged whatever the debug setting.
     */
    public static void errorLog(EpiException error){
        _log.error(error);
    }
}
