package com.quaretec.shr.kms.transformers;

import com.quaretec.shr.kms.exceptions.IllegalTransformerAppliedException;
import com.quaretec.shr.kms.exceptions.TransformationFailedException;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class KMSimpleAttributeTransformerBase extends KMBioTransformerBase {
    /**
     * Transforms a simple attribute.
     * @param subject  Value of a simple bio attribute that is to be transformed. This attribute could be of any type such as a String, Long, Integer
     *               Boolean, or Double etc.
     * @param args   Any additional parameters for the transformer.
     * @return String conversion of the simple attribute, or null if nothing is to be added to the record.
     */
    public abstract String transform(Object subject, Object[] args)
    throws TransformationFailedException, IllegalTransformerAppliedException, EpiException;

    /**
     * Transforms a simple attribute and appends the result to a text field of the record.
     *
     * @param transformedbio  The simple attribute value to be transformed.
     * @param record  The record the result is appended to.
     * @param add  add[0] is the name of the index field; the remaining elements are passed to the transformer.
     * @return always 1
     */
    public final int transform(Object transformedbio, Record record, Object[] add)
    throws TransformationFailedException, IllegalTransformerAppliedException, EpiException {
        String aid = (add!=null && add.length>0) ? (String)add[0] : null;
        Object[] arg=null;
        if(add!=null && add.length>1) {
            arg = new Object[add.length-1];
            for(int i=0;i<arg.length;i++) {
                arg[i]=add[i+1];
            }
        }
        else {
            arg = new Object[0];
        }

        String subject = transform(transformedbio,arg);
        if(subject!=null) {
            if(aid!=null)
                record.appendToTextField(aid,subject);
        }
        return 1;
    }
}
