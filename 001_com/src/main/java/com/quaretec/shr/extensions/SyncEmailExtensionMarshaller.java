/*
 * Inherits all of its marshalling from the default marshaller and adds nothing of its own.
 */
package com.quaretec.shr.extensions;

public class SyncEmailExtensionMarshaller extends SyncDefaultExtensionMarshaller implements ISyncExtensionMarshaller {
}
