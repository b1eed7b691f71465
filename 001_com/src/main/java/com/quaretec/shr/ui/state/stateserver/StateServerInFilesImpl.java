/*
 * Stores UI state as files on disk, one folder per session under a configured root directory. The
 * folder name is the epist prefix plus a hex-encoded MD5 of the session ID, which maps any ID to a
 * fixed-length name. Saving writes the same bytes to pageId.st and interactionID.st and touches
 * the folder's modification time. Loading reads the interaction file when an interaction ID is
 * given and the page file otherwise. Cleanup deletes prefixed folders modified before the cutoff,
 * and file names are checked by canonical path to stay inside the session folder.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpSession;

public class StateServerInFilesImpl
    extends StateServerImplSuperClass
{
    /**
     * Every session folder starts with this prefix, and deleteStatesFromBeforeInternal only
     * considers entries that have it.
     */
    private static final String FOLDER_PREFIX = "epist";
    private static final String ONEWAY_HASH_ALGORITHM = "MD5";
    /**
     * Fallback root used when the state-server-directory lookup throws.
     */
    private static final String DIR_DEFAULT = "C:\\Temp";

    private static final StateServerInFilesImpl _gStateServer = new StateServerInFilesImpl();

    public static StateServerInFilesImpl getInstance()
    {
        return _gStateServer;
    }

    /**
     * Prototype digest that getFolderName clones on each call, since a MessageDigest keeps state
     * between update and digest.
     */
    private MessageDigest _md;

    private final File _root;

    private final String _rootDir;

    private StateServerInFilesImpl()
    {
        String dir;
        try
        {
            // A RuntimeException from this lookup is treated as the key being unset.
            dir = ConfigService.getInstance().getProperty("FrontEnd", "state-server-directory");
        }
        catch (RuntimeException re)
        {
            _logger.warn("LOG_STATE_FILES_DIR_NOT_FOUND",
                         "state-files-directory not defined in the configuration file. Defaulting to " + DIR_DEFAULT,
                         re);
            dir = DIR_DEFAULT;
        }
        _rootDir = dir;
        try
        {
            _md = MessageDigest.getInstance(ONEWAY_HASH_ALGORITHM);
        }
        catch (NoSuchAlgorithmException ex)
        {
            _logger.warn("LOG_ONEWAY_HASH_ALGORITHM",
                         "One way hash algorithm " + ONEWAY_HASH_ALGORITHM + " not defined",
                         ex);
        }
        _root = new File(_rootDir);
        if (! _root.exists())
        {
            // File.mkdir creates only the last path level.
            _root.mkdir();
        }
    }

    protected void saveBytesInternal(String id, String applicationId, String pageId, String interactionID, byte[] byteArray, HttpSession httpSession)    throws EpiException
    {
        String folderName = getFolderName(id);
        File folder = new File(_rootDir, folderName);
        if (! folder.exists())
        {
            folder.mkdir();
        }
        // Touching the folder marks the session as active; cleanup compares this time against the
        // cutoff.
        folder.setLastModified(System.currentTimeMillis());
        if (! folder.exists())
        {
            folder.mkdir();
        }
        // The page file and the interaction file get the same bytes, so a later read by either key
        // finds them.
        String fileName = pageId + ".st";
        String fileNameInteraction = interactionID + ".st";
        File file = resolveInFolder(folder, fileName);
        File fileInt = resolveInFolder(folder, fileNameInteraction);
        FileOutputStream fo = null;
        FileOutputStream foInt = null;
        try
        {
            // Null means the name resolved outside the folder, for example a pageId of ../x, and
            // it is reported as a file-not-found failure.
            if (file == null)
            {
                throw new FileNotFoundException(fileName);
            }
            if (fileInt == null)
            {
                throw new FileNotFoundException(fileNameInteraction);
            }
            fo = new FileOutputStream(file);
            fo.write(byteArray);
            foInt = new FileOutputStream(fileInt);
            foInt.write(byteArray);
        }
        catch (FileNotFoundException ex)
        {
            throw new EpiException("EXP_STATE_SERVER_FILE_OP_FAILED", "State Server file operation failed for session {0}, page{1}, interaction{2}", StateServerImplSuperClass._logCat, ex, new Object[] { id, pageId,interactionID });
        }
        catch (IOException ex)
        {
            throw new EpiException("EXP_STATE_SERVER_FILE_OP_FAILED", "State Server file operation failed for session {0}, page{1}, interaction{2}", StateServerImplSuperClass._logCat, ex, new Object[] { id, pageId,interactionID });
        }
        finally
        {
            // Each stream is closed on its own, so a close failure on one does not skip the other.
            if (fo != null)
            {
                try
                {
                    fo.close();
                }
                catch (IOException ignored)
                {
                }
            }
            if (foInt != null)
            {
                try
                {
                    foInt.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    protected byte[] getBytesInternal(String id, String applicationId, String pageId, String interactionID, HttpSession httpSession)
    {
        String folderName = getFolderName(id);
        File folder = new File(_rootDir, folderName);
        File file = null;
        // Interaction state is preferred, in the same way the superclass getBytes labels the
        // lookup.
        if (interactionID != null)
        {
            file = resolveInFolder(folder, interactionID + ".st");
        }
        else
        {
            file = resolveInFolder(folder, pageId + ".st");
        }
        // A rejected name or a missing file, for example after cleanup removed the folder, returns
        // null instead of throwing.
        if (file == null || ! file.exists())
        {
            _logger.warn("LOG_STATE_NO_LONGER_ON_DISK",
                         "State for sessionId " + id + " pageId " + pageId +
                         " is no longer on disk",
		StateServerImplSuperClass._logCat
	);
            return null;
        }
        try
        {
            return FileUtils.loadFileIntoByteArray(file);
        }
        catch (FileNotFoundException fnfe)
        {
            _logger.warn("CANNOT RETRIEVE STATE", "Error retrieving state {0} for page {1}",
                         fnfe, new String[] { id, pageId
            });
            return null;
        }
        catch (IOException ioe)
        {
            _logger.warn("CANNOT RETRIEVE STATE", "Error retrieving state {0} for page {1}",
                         ioe, new String[] { id, pageId
            });
            return null;
        }
    }

    private static final FilenameFilter _prefixFilter =
        new FilenameFilter()
        {
        	public boolean accept(File dir, String fname)
        	{
        		return fname.startsWith(FOLDER_PREFIX);
        	}
        };

    protected void deleteStatesFromBeforeInternal(long cutoffTimeMillis)
    {
        String[] children = _root.list(_prefixFilter);
        // File.list returns null when the root is not a readable directory, and len 0 then skips
        // the loop.
        int len = (children == null)? 0 : children.length;
        for (int i = 0; i < len; i++)
        {
            File subFolder = new File(_root, children[i]);
            // A folder last touched at 1000 with a cutoff of 5000 is deleted; one touched at 6000
            // is kept.
            if (subFolder.isDirectory() && (subFolder.lastModified() < cutoffTimeMillis))
            {
                _logger.info("LOG_DELETINGFROMDISK",
                             "Deleting state {0} from disk.",
					StateServerImplSuperClass._logCat, new Object[] { subFolder.getName() }
                            );
                FileUtils.deleteAll(subFolder);
            }
        }
    }

    /**
     * Returns the file only when its canonical path lies under the folder. The separator suffix
     * stops a sibling such as epistAB-x from matching epistAB. Any IOException gives null.
     */
    private static File resolveInFolder(File folder, String name)
    {
        File file = new File(folder, name);
        try
        {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            if (path.startsWith(base + File.separator))
            {
                return file;
            }
        }
        catch (IOException ignored)
        {
        }
        return null;
    }

    private String encode(byte[] array)
    {
        // Turns the digest bytes into text with binHex so they can form a file name.
        return new String(Algorithms.binHex(array));
    }

    private String getFolderName(String uniqueId)
    {
        // String.getBytes uses the platform default charset, so the folder for a non-ASCII ID
        // depends on that charset.
        byte[] b = uniqueId.getBytes();
        try
        {
            MessageDigest digester = (MessageDigest)_md.clone();
            digester.update(b);
            byte[] oneWayHash = digester.digest();
            return FOLDER_PREFIX + encode(oneWayHash);
        }
        catch (CloneNotSupportedException ex)
        {
            // Clone failure is asserted as impossible; null is returned only if the assertion does
            // not throw.
            Assert.assertNoException(ex);
            return null;
        }
    }
}
