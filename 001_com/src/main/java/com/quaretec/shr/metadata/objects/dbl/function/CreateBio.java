package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: This class is responsible for evaluating the CreateBio built in
 * function</p>
 */
public class CreateBio extends DBLFunction implements DBLFunction.DBLGlobalFunction
{
    public CreateBio(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata,id,name,args,dblFunctionName);
    }

    /**
     * Evaluates the required arguments (name of the type of bio to create,
     * and values of the attributes on that bio), and creates a new bio
     * 
     * @return The bio we created
     */
    public Object evaluate(DBLContext context) throws EpiException
    {
        String bioname = evaluateRequiredStringArgument(0, context);
        // Each element of values must itself be a List of attribute name (String) then value.
        List values = evaluateOptionalListArgument(1, context); // list of (attribute name, value) pairs
        
        Bio b = null;
        
        BioService bioService = null;
        // With a unit of work from the context, the bio is created there and neither saved nor
        // cleaned up here. Otherwise a private service is opened, saved and cleaned up.
        UnitOfWork uow = context.getUnitOfWork();
        
        try
        {
	        // fetch a bio service
	        String appname = System.getProperty("application.name");
	        // application.name is needed to look up the bio service.
	        _log.assertCondition(appname != null, "The system application.name property should not be null");
	        if(uow == null) {
	        	bioService = BioServiceUtil.getBioService(appname);
	        	uow = bioService.getUnitOfWork();
	        }
	        
	        try
	        {
	        	//create an empty bio of the correct type
	            b = uow.createBio(bioname);
	        }
	        catch (EpiDataException ede)
	        {
	        	_log.error(ede);
				throw new EpiException("EXP_IBR_ACTION_CREATEBIO_INVALIDBIONAME",
						"EpiExtension error: A CreateBio Function is executing with an invalid bioname.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.  Bioname: {6}",
						new String[]{ context.getETOName() , context.getExtensionType() , context.getStatementName() , 
								context.getPredNumAsString() , String.valueOf(getID()), context.getStatementID() , bioname });
	        }
	
	        for (Iterator it = values.iterator(); it.hasNext();)
	        {
	            List e = (List) it.next();
	            String attrName = (String)e.get(0);
	            Object bioAttributeValue = e.get(1);
	            
	            // Null values are skipped, so those attributes keep whatever createBio gave them.
	            if (bioAttributeValue == null)
	            {
	                continue;
	            }
	            
	            // ensure dates are java.util.Calendar on their way into the db
	            if (bioAttributeValue instanceof Date)
	            {
	            	// Uses the default time zone and locale.
	            	Calendar c = Calendar.getInstance(); // defaults to local time
	            	c.setTime((Date) bioAttributeValue);
	            	bioAttributeValue = c;
	            }
	            
	            // translate BioBeans into Bios
	            if (bioAttributeValue instanceof BioBean)
	            {
	            	BioBean bean = (BioBean)bioAttributeValue;
	            	// A BioBean is replaced by the bio fetched through its reference in the same
	            	// unit of work.
	            	bioAttributeValue = uow.fetchBio(bean.getBioRef());
	            }
	            
	            try
	            {
	            	//now we need to add the values into each attribute
	            	b.set(attrName, bioAttributeValue);
	            }
	            catch (EpiDataException ede)
	            {
	            	_log.error(ede);
	            	throw new EpiException("EXP_IBR_FUNCTION_CREATEBIO_BADSET",
							"EpiExtension error: A Create Bio Function is unable to set a bio attribute value.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLUserPreferenceAction: {4}.  ID of the statement being run: {5}.  Bioname: {6}.  Attribute: {7}.  Value: {8}",
							new String[]{ context.getETOName() , context.getExtensionType() , context.getStatementName() , 
									context.getPredNumAsString() , String.valueOf(getID()), context.getStatementID() , bioname,
									attrName, String.valueOf(bioAttributeValue) });
	            }
	        }
	        
	        // save only when this function opened its own unit of work
	        if(bioService != null) uow.save();
        }
        finally
        {
        	// Runs on failure too, so nothing is saved if setting an attribute throws.
        	if(bioService != null) bioService.cleanup();
        }
        
        // return the bio
        return b;
    }
}
