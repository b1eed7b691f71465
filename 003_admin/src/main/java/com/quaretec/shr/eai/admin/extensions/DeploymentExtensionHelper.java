package com.quaretec.shr.eai.admin.extensions;

import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * File work shared by the deployment import and export extensions: writing a file taken out of
 * a deployment unit, backing up the file an import is about to change, and the manifest that
 * lists the files a wildcard ("*.*") file element put into a deployment unit.
 */
public class DeploymentExtensionHelper {

	/**
	 * Segment that marks a directory manifest entry in a deployment unit
	 * (see DeploymentUtil.getDirectoryManifestListFromDeploymentFile).
	 */
	public static final String MANIFEST_TOKEN = "$MANIFEST$";

	private static final String ENCODING = "UTF-8";

	/**
	 * Writes data to the file absoluteFilePath, replacing what is there and creating the missing
	 * parent directories. Null data leaves an empty file (callers then write it themselves).
	 * With logInsert the write is recorded as a critical message.
	 */
	public static void insertFile(String absoluteFilePath, byte[] data, boolean logInsert) throws DeploymentExtensionException {
		File file = new File(absoluteFilePath);
		if (!DeploymentUtil.createParentDirs(file)) {
			throw new DeploymentExtensionException("EXP_CANNOT_CREATE_PARENT_DIRECTORY", "Unable to create the parent directory of file {0}", new Object[] { file.getAbsolutePath() });
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (data != null) {
				out.write(data);
			}
		} catch (IOException ioe) {
			throw new DeploymentExtensionException("EXP_IO_EXCEPTION_WHILE_WRITING", "I/O exception while writing file {0}", ioe, new Object[] { file.getAbsolutePath() });
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
					// the content was written already
				}
			}
		}
		if (logInsert) {
			EpnyCriticalMessage.log("LOG_INSERT_FILE_1", "File {0} inserted.", new Object[] { file.getAbsolutePath() });
		}
	}

	/**
	 * Copies the file (or the directory tree) at fileAbsolutePath into backupDirectory, under
	 * backupFileName or, when that is null, under its own name. A source that does not exist is
	 * nothing to back up when ignoreIfMissing is set, and an error otherwise.
	 */
	public static void createBackUpOfFile(String fileAbsolutePath, boolean ignoreIfMissing, String backupDirectory, String backupFileName) throws DeploymentExtensionException {
		File source = new File(fileAbsolutePath);
		if (!source.exists()) {
			if (ignoreIfMissing)
				return;
			throw new DeploymentExtensionException("EXP_BACKUP_SOURCE_NOT_FOUND", "File {0} to back up does not exist", new Object[] { source.getAbsolutePath() });
		}
		File target = new File(backupDirectory, backupFileName != null ? backupFileName : source.getName());
		try {
			copy(source, target);
		} catch (IOException ioe) {
			throw new DeploymentExtensionException("EXP_CREATING_BACKUP_FAILED", "Backing up file {0} to {1} failed", ioe, new Object[] { source.getAbsolutePath(), target.getAbsolutePath() });
		}
		EpnyCriticalMessage.log("LOG_BACKUP_FILE_1", "File {0} backed up to {1}.", new Object[] { source.getAbsolutePath(), target.getAbsolutePath() });
	}

	/**
	 * Backs up the element's file into the deployment unit's own backup directory, at the
	 * element's pseudo-substituted path.
	 */
	public static void createBackUpOfFile(IDeploymentUnit du, IDeploymentFileElement element) throws DeploymentExtensionException {
		try {
			createBackUpOfFile(element.getAbsolutePath(), true, DeploymentUtil.getBackupFilePath(du.getDeploymentUnitName()) + "/" + DeploymentUtil.filePathPseudoSubstitution(element.getFilePath()), null);
		} catch (DeploymentExtensionException dee) {
			throw dee;
		} catch (DeploymentException de) {
			throw new DeploymentExtensionException("EXP_RETRIVING_FILE_ELEMENT_ATTRIBUTES", "Retriving file element attibutes failed", de);
		}
	}

	private static void copy(File source, File target) throws IOException {
		if (source.isDirectory()) {
			if (!target.isDirectory() && !target.mkdirs())
				throw new IOException("Cannot create directory " + target.getAbsolutePath());
			File[] children = source.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				copy(children[i], new File(target, children[i].getName()));
			}
			return;
		}
		if (!DeploymentUtil.createParentDirs(target))
			throw new IOException("Cannot create the parent directory of " + target.getAbsolutePath());
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The name of the deployment unit entry that holds the manifest of a wildcard element:
	 * "manifest/$MANIFEST$/" + the element's file path + "/filelist.txt".
	 */
	public static String getFileExtensionManifestEntryName(IDeploymentFileElement element) throws DeploymentException {
		return "manifest/" + MANIFEST_TOKEN + "/" + element.getFilePath() + "/filelist.txt";
	}

	/**
	 * A new, empty manifest for the wildcard element, to be filled while its files are exported.
	 */
	public static FileExtensionManifest createFileExtensionManifest(IDeploymentFileElement element) throws DeploymentExtensionException {
		try {
			return new FileExtensionManifest(getFileExtensionManifestEntryName(element));
		} catch (DeploymentExtensionException dee) {
			throw dee;
		} catch (DeploymentException de) {
			throw new DeploymentExtensionException("EXP_RETRIVING_FILE_ELEMENT_ATTRIBUTES", "Retriving file element attibutes failed", de);
		}
	}

	/**
	 * Reads the manifest that the export saved for the element into the deployment unit.
	 */
	public static FileExtensionManifest getFileExtensionManifest(IDeploymentUnit du, IDeploymentFileElement element) throws DeploymentException {
		String entryName = getFileExtensionManifestEntryName(element);
		byte[] content = du.getDeploymentJarEntryByName(entryName);
		if (content == null) {
			throw new DeploymentExtensionException("EXP_FILE_EXTENSION_MANIFEST_NOT_FOUND", "The deployment unit {0} holds no file manifest {1}", new Object[] { du.getDeploymentUnitName(), entryName });
		}
		try {
			return getFileExtensionManifest(entryName, du, content);
		} catch (IOException ioe) {
			throw new DeploymentExtensionException("EXP_READING_FILE_EXTENSION_MANIFEST_FAILED", "Reading the file manifest {0} failed", ioe, new Object[] { entryName });
		}
	}

	/**
	 * Reads a manifest from its content (the bytes of its entry); null content gives null.
	 * entryName and du may be null when only the listed file entries matter.
	 */
	public static FileExtensionManifest getFileExtensionManifest(String entryName, IDeploymentUnit du, byte[] content) throws IOException {
		if (content == null)
			return null;
		FileExtensionManifest manifest = new FileExtensionManifest(entryName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content), ENCODING));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.length() > 0)
				manifest.addFileElement(line);
		}
		return manifest;
	}

	/**
	 * The list of deployment unit entries ("files/...") that a wildcard file element stands for.
	 */
	public static class FileExtensionManifest {
		private final String entryName;
		private final ArrayList fileElements = new ArrayList();

		public FileExtensionManifest(String entryName) {
			this.entryName = entryName;
		}

		public String getEntryName() {
			return entryName;
		}

		public void addFileElement(String jarEntryName) {
			fileElements.add(jarEntryName);
		}

		public Iterator getFileElements() {
			return fileElements.iterator();
		}

		/**
		 * The manifest content: one entry name a line.
		 */
		public byte[] getContent() {
			StringBuffer sb = new StringBuffer();
			for (Iterator iter = fileElements.iterator(); iter.hasNext();) {
				sb.append((String) iter.next()).append('\n');
			}
			try {
				return sb.toString().getBytes(ENCODING);
			} catch (UnsupportedEncodingException uee) {
				throw new IllegalStateException(uee.getMessage());
			}
		}

		/**
		 * Adds the manifest to the deployment unit under its entry name.
		 */
		public void saveToDeploymentUnit(IDeploymentUnit du) throws DeploymentException {
			du.addFileEntry(new ByteArrayInputStream(getContent()), entryName);
		}
	}
}
