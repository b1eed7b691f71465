/*
 * Defines a check contract whose implementers run their test through execute_test.
 */
package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.util.exceptions.EpiException;

public interface ScrutinyCheck {

    public boolean success = false;
    /**
     * Interface fields are implicitly static final, so every implementer shares this one buffer.
     */
    public StringBuffer scrutinyErrorText = new StringBuffer();
    
    public void execute_test()throws EpiException;
}
