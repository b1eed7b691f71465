package com.quaretec.shr.util.conversion;

/**
 * The HTML and JavaScript encoder under the name of the conversion package, beside its
 * URIEncoder; the encoding is that of com.quaretec.shr.util.algorithm.HTMLEncoder.
 */
public class HTMLEncoder extends com.quaretec.shr.util.algorithm.HTMLEncoder
{
    protected HTMLEncoder()
    {
    }
}
