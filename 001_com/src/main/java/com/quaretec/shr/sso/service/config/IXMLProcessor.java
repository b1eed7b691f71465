/*
 * Couples a SAX ContentHandler with IStackAware so that ProcessingStack can push it.
 */
package com.quaretec.shr.sso.service.config;

import org.xml.sax.ContentHandler;

public interface IXMLProcessor
extends IStackAware, ContentHandler
{
}
