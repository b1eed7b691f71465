/*
 * Returns the current date and time as a new Calendar, ignoring the context and any arguments.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.List;

public class CurrentDate extends DBLFunction implements DBLFunction.DBLGlobalFunction
{
    public CurrentDate(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
    {
        super(metadata,id,name,args,dblFunctionName);
    }

    public Object evaluate(DBLContext context) throws EpiException
    {
        // Calendar.getInstance uses the default time zone and locale and runs on each evaluation,
        // so two evaluations return different instances.
        return Calendar.getInstance();
    }
}
