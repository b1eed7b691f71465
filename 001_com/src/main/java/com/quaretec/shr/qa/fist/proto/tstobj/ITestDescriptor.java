package com.quaretec.shr.qa.fist.proto.tstobj;

import java.util.List;

import org.xml.sax.InputSource;

/**
 * Encapsulation of the TSDL document.
 *
 */
public interface ITestDescriptor {
    
    /**
     * Returns the raw descriptor document (its serialized form).
     *
     * @return the descriptor document text
     */
    String getDescriptor();
    
    /**
     * Returns the SAX input source built over the descriptor text.
     */
    InputSource getInputSource();
    
    /**
     * Returns one descriptor per test case element in the document.
     */
    List getTestCaseDescriptors();
}
