/*
 * Base exception of the data layer: every public constructor funnels into one private constructor
 * that hands the code, message, arguments, child throwables, cause and category to
 * CollectedEpiException. When no category is given, SuggestedCategory.DATA_MAPPING is used. A
 * cause and a children array are never both set through the public constructors; each path passes
 * null for the other one.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.util.exceptions.CollectedEpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class EpiDataException extends CollectedEpiException {

    public EpiDataException(String errorCode, String msg, Object[] args) {
        // The cast is needed because a bare null would match both the Throwable and the
        // Throwable[] overloads, and that call would not compile.
        this(errorCode, msg, args, (Throwable) null);
    }
    
    public EpiDataException(String errorCode, String msg, Object[] args, Throwable ex) {
        this(errorCode, msg, args, ex, SuggestedCategory.DATA_MAPPING);
    }
    
    public EpiDataException(String errorCode, String msg, Object[] args, Throwable[] children){
        this(errorCode, msg, args, children, SuggestedCategory.DATA_MAPPING);
        
    }
    
    public EpiDataException(String errorCode, String msg, Object[] args, Throwable ex, long suggestedCategory) {
        this(errorCode, msg, args, null, ex, suggestedCategory);
    }

    /**
     * The one place that calls super; here children and next may be null, depending on which
     * public constructor led here.
     */
    private EpiDataException(String errorCode, String msg, Object[] args,Throwable[] children, Throwable next, long suggestedCategory) {
        super(errorCode, msg, suggestedCategory, children, next, args);
    }

    public EpiDataException(String errorCode, String msg, Object[] args,Throwable[] children, long suggestedCategory) {
        this(errorCode, msg, args, children, null, suggestedCategory);
    }

}
