/*
 * Unpacks an inserted jar archive, entry by entry, into the directory that holds it. A null or
 * missing file, or one for which JarUtil returns no JarFile, is skipped and still reports 0. The
 * manifest file and the bare META-INF directory entry are not extracted. Any entry whose path
 * would resolve outside the target directory stops the expansion with an exception.
 */
package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.utils.DeploymentUnitAggregation;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ExpandArchive extends ExecuteExtensionBase {

	public int executeMethod(File file, IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
		    throws EpiException {
		    try {
			if (file != null && file.exists() ) {
			    JarFile jarFile = JarUtil.getJarFile(file);
			    String parentDirPath = null;
			    if (jarFile != null) {
				parentDirPath = file.getParent();
				EpnyCriticalMessage.log("LOG_EXPAND_ARCHIVE_1", "Archive file {0} will be expanded to dir {1}", new Object[] { file.getAbsolutePath(), parentDirPath});
				Enumeration en = jarFile.entries();
				while (en.hasMoreElements()) {
				    JarEntry originalJarEntry = (JarEntry) en.nextElement();
				    InputStream originalJarEntryStream = null;
				    if (originalJarEntry != null) {
					originalJarEntryStream = jarFile.getInputStream(originalJarEntry);
				    }
				    // Both slash styles are compared, ignoring case, so the manifest is skipped
				    // whichever separator the archive uses.
				    if (originalJarEntryStream != null && originalJarEntry != null && !originalJarEntry.getName().equalsIgnoreCase("META-INF/MANIFEST.MF") && !originalJarEntry.getName().equalsIgnoreCase("META-INF\\MANIFEST.MF") && !originalJarEntry.getName().equalsIgnoreCase("META-INF/") && !originalJarEntry.getName().equalsIgnoreCase("META-INF\\")) {
					    // Example: with parent directory /opt/app, the entry "../etc/x" resolves
					    // to /opt/etc/x and is rejected before anything is written for it. Entries
					    // extracted before it stay on disk.
					    if (!isInsideDirectory(parentDirPath, originalJarEntry.getName())) {
						throw new DeploymentExtensionException("EXP_FAILED_EXPLODING_ARCHIVE", "Archive entry {0} lies outside directory {1}", new Object[] { originalJarEntry.getName(), parentDirPath });
					    }
					    DeploymentUnitAggregation.insertJarFileEntry(parentDirPath, originalJarEntry.getName(), originalJarEntryStream, null, null);
				    }
				}
			    }
			}

		    } catch (IOException ioe) {
			throw new EpiException("EXP_FAILED_EXPLODING_ARCHIVE","Failed to explode the jar {0} to directory {1}", ioe, new Object[] { file.getAbsolutePath(), file.getParent() });
		    }
		    return 0;
		}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
	 * added to the prefix so that a sibling such as /opt/app2 does not pass as inside /opt/app,
	 * while the base itself counts as inside. A null directory is taken to be the current
	 * directory.
	 */
	private static boolean isInsideDirectory(String dirPath, String entryName) throws IOException {
		File base = new File(dirPath == null ? "" : dirPath).getCanonicalFile();
		File target = new File(base, entryName).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getPath().equals(basePath) || target.getPath().startsWith(prefix);
	}
}
