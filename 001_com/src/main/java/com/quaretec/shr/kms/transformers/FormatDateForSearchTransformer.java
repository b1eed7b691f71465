package com.quaretec.shr.kms.transformers;

import com.quaretec.shr.kms.exceptions.IllegalTransformerAppliedException;
import com.quaretec.shr.kms.exceptions.TransformationFailedException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;

/**
 *  This is a example of how one could transform the date for search in a different format.
 */
public class FormatDateForSearchTransformer extends KMSimpleAttributeTransformerBase {


     /**
     * @param subject A bio attribute of type java Calendar.
     * @param smargs No arguments are needed to be passed to this transformer
     * @return String converted from a Calendar object, or null if the subject is not a Calendar
     */
    public String transform(Object subject, Object smargs[]) throws TransformationFailedException, IllegalTransformerAppliedException, EpiException {
        if(subject instanceof Calendar) {
            return ((Calendar)subject).getTime().toString();
        }
        else {
            return null;
        }
    }
}
