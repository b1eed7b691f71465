package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Creates the frame/foundational elements needed to build
 * a sync package. Subclasses decide the package format; this
 * class enforces the order create, add entries/descriptor, save.*/

abstract public class SyncPackageCreator implements ISyncPackageManifestCreator, SyncPackageConstants {

    // Debugging context
    public static ILoggerCategory _log = LoggerFactory.getInstance(SyncPackageCreator.class);
  
    /**
     * States only move forward, in this numeric order; save() relies on it by testing state <
     * SOME_ENTRS, so do not renumber.
     */
    private static final int NOT_CREATED = 0;
    private static final int CREATED     = 1;
    private static final int SOME_ENTRS  = 2;
    private static final int SAVED       = 3;

    private   int state = NOT_CREATED;

    /**
     * Main attributes can be added only before create(); see putAttributeValue.
     */
    protected Manifest manifest = new Manifest();

    protected File   packageDir        = null;
    protected File   packageDescriptor = null;
    protected File   packageFile       = null;

    /**
     * Buffer size
     */
    protected int    bufSize = BUF_SIZE;

    protected ISyncDescriptorCreator _descCreator = null;

    public File getPackageFile() {
        return packageFile;
    }

    /**
     * Getter for buffer size
     *
     * @return
     */
    public final int getBufSize() {
        return bufSize;
    }

    /**
     * Setter for buffer
     *
     * @param buf
     * @exception SyncException
     */
    public final void setBufSize(int buf) throws SyncException{
        // Zero and negative sizes are rejected.
        if(buf <1) {
            throw new SyncException("EXP_SYNC_PKG_INVALID_BUF_SIZE", 
                                    "Cannot give buffer size less than 1");
        }
        bufSize = buf;
    }

    /**
     * Setter for descriptor creator
     *
     * @param descCreator
     */
    public final void setDescriptorCreator(ISyncDescriptorCreator descCreator) {
        _descCreator = descCreator;
    }

    /**
     * Getter for descriptor creator
     *
     * @return
     */
    public final ISyncDescriptorCreator getDescriptorCreator() {
        return _descCreator;
    }

    /**
     * Constructor
     *
     * @param dir
     * @param file
     * @exception SyncException
     * @exception IOException
     */
    public SyncPackageCreator(String dir, String file) 
        throws SyncException, IOException {
        File f;
        File d = new File(dir);
        if(!d.exists() || !d.isDirectory()) {
            throw new SyncException("EXP_SYNC_PKG_NO_DIR", 
                                    "Package directory does not exist:" + dir);
        }
        // With dir "/tmp" and file "pkg1" on Unix this gives "/tmp/pkg1.sar".
        StringBuffer name = new StringBuffer();
        name.append(dir);
        name.append(File.separator);
        name.append(file);
        name.append(SYNC_EXTN);
        f = new File(name.toString());
        // An existing package is never overwritten by this constructor.
        if(f.exists()) {
            throw new SyncException("EXP_SYNC_PKG_ALREADY_EXISTS", 
                                    "Package already exists:" + 
                                    f.getAbsolutePath());
        }
        packageFile = f;
        packageDir  = d;
        state = NOT_CREATED;
        // java.util.jar.Manifest expects Manifest-Version among the main attributes; without it
        // the other main attributes may not be written.
        manifest.getMainAttributes().putValue(
			Attributes.Name.MANIFEST_VERSION.toString(),"1.0");
    }

    /**
     * Constructor
     *
     * @param file
     * @exception SyncException
     * @exception IOException
     */
    public SyncPackageCreator(File file) 
        throws SyncException, IOException {
        // Unlike the other constructor, an existing file is accepted; createNewFile only creates
        // it when it is missing.
        if(file == null || file.isDirectory()) {
            throw new SyncException("EXP_SYNC_INVALID_PKG",
                                    "Package File is not correct:" + file);
        } else
            file.createNewFile();
        packageFile = file;
        // Null when the path has no parent component.
        packageDir  = file.getParentFile();
        state = NOT_CREATED;
        manifest.getMainAttributes().putValue(
			Attributes.Name.MANIFEST_VERSION.toString(),"1.0");
    }

    /**
     * Getter for large object handler
     *
     * @return
     */
    abstract public ILargeObjectHandler getLargeObjectHandler();

    /**
     * Creates the package in the package directory given on object
     * construction. The creation of a package file depends on
     * the implementation of this class
     *
     * @exception SyncException
     * @exception IOException
     */
    public final void create() throws SyncException, IOException {
        // create() may run only once per instance.
        if(state != NOT_CREATED) {
            throw new SyncException("EXP_SYNC_DIRECTORY", 
                                   "Package already created");
        }
        createPackage();
        state = CREATED;
    }

    /**
     * Create the package
     *
     * @exception SyncException
     * @exception IOException
     */
    abstract protected void createPackage() throws SyncException, IOException;

    /**
     * Adds an entry to the package under the given root
     *
     * @param root
     * @param entry
     * @exception SyncException
     * @exception IOException
     */
    public final void add(String root, String entry) 
        throws SyncException, IOException {
        // Entries are accepted only between create() and save().
        if(state != CREATED && state != SOME_ENTRS) {
            throw new SyncException("EXP_SYNC_PKG_INVALID_ENTRY", 
                                   "Cannot add entry into package.");
        }
        // Blank or whitespace-only entries are rejected; a null root is passed on as "".
        if(entry == null || (entry.trim()).equals("")) {
            throw new SyncException("EXP_SYNC_PKG_NO_ENTRY", 
                                    "Cannot add empty entry into package.");
        }
        if(root == null) {
            addEntry("", entry);
        } else {
            addEntry(root, entry);
        }
        state = SOME_ENTRS;
    }

    /**
     * Adds an entry with the given name and content to the package
     *
     * @param name
     * @param entry
     * @exception SyncException
     * @exception IOException
     */
    public final void add(String name, StringBuffer entry) 
        throws SyncException, EpiException, IOException {
        // Only a null buffer is rejected; an empty StringBuffer is still added.
        if(state != CREATED && state != SOME_ENTRS) {
            throw new SyncException("EXP_SYNC_PKG_INVALID_ENTRY", 
                                   "Cannot add entry into package.");
        }
        if(entry == null) {
            throw new SyncException("EXP_SYNC_PKG_NO_ENTRY", 
                                    "Cannot add empty entry into package.");
        }
        if(name == null) {
            addEntry("", entry);
        } else {
            addEntry(name, entry);
        }
        state = SOME_ENTRS;
    }

    /**
     * Adds a new entry into the package
     *
     * @param name
     * @param entry
     * @exception SyncException
     * @exception IOException
     */
    abstract protected void addEntry(String name, String entry) 
        throws SyncException, IOException;

    /**
     * Adds a new entry into the package
     *
     * @param name
     * @param entry
     * @exception SyncException
     * @exception IOException
     */
    abstract protected void addEntry(String name, StringBuffer entry) 
        throws SyncException, IOException, EpiException;

    /**
     * Adds the attribute/value pair to the package manifest.
     *
     * @param key
     * @param value
     * @return
     */
    public final boolean putAttributeValue(String key, String value) 
        throws SyncException {
        // Attributes are accepted only before create().
        if(state != NOT_CREATED) {
            throw new SyncException("EXP_SYNC_PKG_INVALID_MANIFEST",
                                    "Cannot add attribute entry to package manifest.");
        }
        // Every failure is logged and reported as false rather than thrown. This covers the
        // newline check below, a null value, and a key that Attributes.Name rejects.
        try {
            if(value.indexOf('\n') != -1) {
                throw new SyncException("EXP_SYNC_PKG_INVALID_MANIFEST_VALUE",
                                        "Manifest value cannot contain \n");
            }
            manifest.getMainAttributes().putValue(key, value);
            return true;
        }catch(Throwable t) {
            _log.warn("TXT_MANIFEST_KEY_ADD", "Error adding key {0} into the Manifest", SuggestedCategory.SYNCHRONIZATION, key, t);
            return false;
        }
    }

    /**
     * Adds the descriptor to the package
     *
     * @param desc
     * @exception SyncException
     * @exception IOException
     */
    public final void addDescriptor(String desc) 
        throws SyncException, IOException {
        // Only one descriptor may be added. Adding it also counts as an entry, so a package
        // holding only a descriptor can be saved.
        if(state != CREATED && state != SOME_ENTRS) {
            throw new SyncException("EXP_SYNC_PKG_ADD_ENTRY", 
                                    "Cannot add entry into package");
        }
        if(packageDescriptor != null) {
            throw new SyncException("EXP_SYNC_PKG_DUP_DESC", 
                                    "Descriptor already added to package");
        } 
        packageDescriptor = addDesc(desc);
        state = SOME_ENTRS;
    }

    /**
     * Adds the descriptor to the package and returns its file
     *
     * @param desc
     */
    abstract protected File addDesc( String desc)
        throws SyncException, IOException;

    /**
     * Saves the current package and returns the checksum. Once,
     * save is invoked, no other file can be added to the package.
     * A descriptor must be added to the package before it can be
     * saved.
     *
     * @return 
     * @exception SyncException
     * @exception IOException
     */
    public final long save() throws SyncException, IOException {
        if(state != SOME_ENTRS) {
            // Below SOME_ENTRS means not created or no entries yet; above it means already saved.
            if(state < SOME_ENTRS) {
                throw new SyncException("EXP_SYNC_PKG_SAVE", 
                                        "SYNC - Cannot save package. It needs at least one entry.");
            }
            else throw new SyncException("EXP_SYNC_PKG_ALREADY_SAVED",
                                         "SYNC - Package was already saved.");
        }
        // Entries alone are not enough; a descriptor is required.
        if(packageDescriptor == null) {
            throw new SyncException("EXP_SYNC_PKG_NO_DESC", 
                                    "SYNC - Cannot save package without a Sync descriptor");
        }
        long checksum = savePackage();
        // State becomes SAVED only when savePackage() returns normally; if it throws, state stays
        // SOME_ENTRS and save() can be called again.
        state = SAVED;
        return checksum;
    }

    /**
     * Creates the package on the disk
     *
     * @return checksum
     * @exception SyncException
     * @exception IOException
     */
    abstract protected long savePackage() throws SyncException, IOException;

    /**
     * closes the package
     */
    abstract protected void close() 
        throws SyncException , IOException;
}
