package com.quaretec.shr.kms.transformers;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.kms.exceptions.IllegalTransformerAppliedException;
import com.quaretec.shr.kms.exceptions.TransformationFailedException;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This is the base class for all the bio transformers. To write a bio transformer one needs to extend this class.
 * The <code>fireEvent</code> method is the entry point to the transformer. This method interprets the arguments and
 * calls the user defined transformation (transform method).
 *
 * <h4>Arguments to the Transformer</h4>
 * <ul>
 *  <li> args[0] is the object to be transformed.</li>
 *  <li> args[1] is the Record of the root bio.</li>
 *  <li> The remaining arguments are passed on to <code>transform</code>.</li>
 * </ul>
 * @see KMSimpleAttributeTransformerBase
 */
public abstract class KMBioTransformerBase extends ExtensionBaseclass {

    private static final ILoggerCategory _log = LoggerFactory.getInstance (KMBioTransformerBase.class);

    /**
     * Checks the event category and passes the subject, the record and the remaining arguments to <code>transform</code>.
     *
     * @return 0 if the event category is not one of the transformer categories, otherwise the result of <code>transform</code>
     */
    public int fireEvent(int category, int code, Object[] args) throws EpiException {
        if (args == null) {
            _log.error("ILLEGAL USE OF KM_TRANSFORMER", "Illegal use of km_transformer. KSMapping is used to fire Transformer Extensions. Exception will be thrown.",SuggestedCategory.KMS,null);
        }
        Object transformedbio = args[0];
        Record record= (Record)args[1];

        if(category!=31 &&
           category!=30) {
            Object[] logArgs={new Integer(category).toString(), new Integer(30).toString(),
                           new Integer(31).toString()};
            _log.error("ILLEGAL USE OF KM_TRANSFORMER. INCORRECT EVENT CATEGORY", "Illegal use of km_transformer. Event Category supplied is {0}, while the Event Category for the transformers are {0} for Simple Transformers and {1} for bio Transformers. No Transformation will happen",SuggestedCategory.KMS,logArgs);
            return 0;
        }

        Object[] rxargs = new Object[args.length-2];
        for(int i=2;i<args.length;i++)
            rxargs[i-2]=args[i];

        return transform(transformedbio,record,rxargs);
    }

    /**
     * Method that needs to be overridden for transforming the bio.
     *
     * @param transformedbio  This the bio to be transformed.
     * @param record  The record of the root bio in the search
     * @param add  Additional arguments to the transformer
     */
    public abstract int transform(Object transformedbio, Record record, Object[] add)
    throws TransformationFailedException, IllegalTransformerAppliedException, EpiException;

}
