/*
 * Runs a remote HTTP command that reloads metadata. The parameters are first checked with
 * MetadataReloaderClient.allow, and a refused call returns status -1. A -gconly, -permissionOnly
 * or -serviceconfigonly flag marks one part in a RefreshInfo, which is then sent by a remote call
 * of triggerLocalMetadataRefresh on Metadata, and the number of acknowledgements becomes the
 * status text. With none of these flags, the whole reload goes to MetadataReloaderClient.doReload.
 * Any exception becomes status -1 with its message.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.util.misc.RemoteHttpCommandInvoker;
import com.quaretec.shr.util.misc.RemoteHttpCommandStatus;

import java.util.ArrayList;

/**
 * This class is the <code>RemoteHttpCommandInvoker</code> used for
 * metadata refresh.
 */
public class HttpMetadataReloadInvoker implements RemoteHttpCommandInvoker {

	/**
	 * Implement the interface method.
	 */
	public RemoteHttpCommandStatus invoke(String rootDir, ArrayList params) {
		String args[] = new String [params.size()];
		args = (String[]) params.toArray(args);
		int retAcks = 0;

		try {
			if (!allow(params))
				return new RemoteHttpCommandStatus(-1,
				"Not allowed to do the metadata reload");

			Metadata.RefreshInfo rInfo = new Metadata.RefreshInfo();

			boolean gcOnly = false;
			boolean permissionOnly = false;
			boolean serviceOnly = false;
			String applicationName = System.getProperty("application.name");

			// Flags match case-insensitively and unknown arguments are skipped; if several flags
			// are given, only the first branch below runs, in the order gconly, permissionOnly,
			// serviceconfigonly.
			for (int i = 0; args != null && i < args.length; ++i) {
				if ("-gconly".equalsIgnoreCase(args[i]))
					gcOnly = true;
				else if ("-permissionOnly".equalsIgnoreCase(args[i]))
					permissionOnly = true;
				else if ("-serviceconfigonly".equalsIgnoreCase(args[i]))
					serviceOnly = true;
			}

			if (gcOnly) {
				rInfo.refreshGlobalConstants();
				// The Metadata class is looked up once and cached in the static metadataClass for
				// later calls.
				retAcks =
					DistributedInvokerListener.globalCallByRemoteWithAcknowledge(
						metadataClass == null ? (metadataClass = classForName("com.quaretec.shr.metadata.Metadata")) : metadataClass,
						"triggerLocalMetadataRefresh",
						new Object[] { applicationName, rInfo });
			} else if (permissionOnly) {
				rInfo.refreshPermissions();
				retAcks =
					DistributedInvokerListener.globalCallByRemoteWithAcknowledge(
						metadataClass == null ? (metadataClass = classForName("com.quaretec.shr.metadata.Metadata")) : metadataClass,
						"triggerLocalMetadataRefresh",
						new Object[] { applicationName, rInfo });
			} else if (serviceOnly) {
				rInfo.refreshServices();
				retAcks =
					DistributedInvokerListener.globalCallByRemoteWithAcknowledge(
						metadataClass == null ? (metadataClass = classForName("com.quaretec.shr.metadata.Metadata")) : metadataClass,
						"triggerLocalMetadataRefresh",
						new Object[] { applicationName, rInfo });
			} else
				MetadataReloaderClient.doReload(args);

		} catch (Exception ex) {
			return new RemoteHttpCommandStatus(-1,
				"Metadata reload failed with message " + ex.toString());
		}

		// After a full reload retAcks is still 0, so the status text is "0".
		return new RemoteHttpCommandStatus(retAcks + "");
	}

	private boolean allow(ArrayList params) {
		String args[] = new String [params.size()];
		args = (String[]) params.toArray(args);
		return MetadataReloaderClient.allow(args);
	}
	
	static Class metadataClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
