/*
 * Inherits all behaviour from SyncDefaultExtensionMarshaller, adding only the
 * ISyncExtensionMarshaller type.
 */
package com.quaretec.shr.extensions;

public class SyncAfterBIOExtensionMarshaller extends SyncDefaultExtensionMarshaller implements ISyncExtensionMarshaller {

}
