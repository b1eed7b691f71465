/*
 * Writes and reads a sync package descriptor as namespaced XML through JDOM, either building one
 * from a header and transactions (no-argument constructor) or parsing an existing one (Reader,
 * File or String constructors) and handing back its header and transactions. In create mode,
 * create(header) must run first; added transactions wait in pending lists, and once a block's
 * count has reached 100 and a package creator is set, the next add closes that block. The first
 * main block is the main document itself; later ones are auxiliary documents passed to the package
 * creator and listed as Aux entries in the main header, while pre-sync transactions fill separate
 * PreSync blocks listed as PAux. The save methods flush whatever is pending and then output the
 * main document. In read mode, getHeader parses the header and collects the PAux and Aux entries,
 * and next and hasNext then walk the pre-sync blocks, the main block and the auxiliary blocks,
 * loading one block at a time from the package.
 */
package com.quaretec.shr.sync.objects;

import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.SyncActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.ILargeObjectHandler;
import com.quaretec.shr.sync.pkg.ISyncDescriptor;
import com.quaretec.shr.sync.pkg.ISyncDescriptorCreator;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.pkg.SyncPackageConstants;
import com.quaretec.shr.sync.pkg.SyncPackageCreator;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.DefaultJDOMFactory;
import org.jdom.input.JDOMFactory;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * SplitXMLSyncDescriptor defines the descriptor file for XML-Sync Packages. Transactions
 * are written to the main descriptor and, once a block is full, split across auxiliary
 * descriptors that are referenced from the header of the main descriptor.
 */

public final class SplitXMLSyncDescriptor implements ISyncDescriptor, ISyncDescriptorCreator, SyncPackageConstants {

	/**
	 * Trace Logger.
	 */
    public static ILoggerCategory     _log = LoggerFactory.getInstance(SplitXMLSyncDescriptor.class);

    /**
     * Number of pending transactions that fills a block; when a counter has reached it and a
     * package creator is set, the next add first writes the pending block out and starts a new
     * one.
     */
    public static final int _DESC_ELEMENT_LIMIT = 100;

    // variables used to read and build the XML file
    private SAXBuilder            sax  = null;
    /**
     * Pretty printer used for the main document, for every closed block and for the debug output
     * of the save methods.
     */
    private XMLOutputter          dbo  = null;
    /**
     * Namespace of all element names written or looked up here; attributes other than
     * xsi:schemaLocation are put in no namespace.
     */
    private Namespace             ns  = null;
    /**
     * Builds all elements and documents in create mode.
     */
    private transient JDOMFactory _jdomFactory = null;

    // internal state
    private int                     state  = 0;
    /**
     * Running number across main and pre-sync transactions; it is written as each transaction's
     * Seq attribute, returned by getNumTxnsCreated and used to size output buffers.
     */
    private int                     seq    = 0;
    /**
     * Pending main transactions in the current block, reset to zero when the block is written. The
     * pre-sync counter below starts at the limit, so the first pre-sync add goes through the wrap
     * branch of getBody, which is where the first pre-sync block document is created.
     */
    private int     currNumTxns = 0;
    // sync pre-sync
    private int     currPreNumTxns = _DESC_ELEMENT_LIMIT;

    /**
     * True only for the no-argument constructor; create, the add methods and the save methods need
     * it true, while getHeader, next, hasNext and getAllFromCurrent need it false.
     */
    private boolean                 createMode = false;

    /**
     * Parsed lazily by getHeader and cached for later calls.
     */
    private SyncPackageHeader       header = null;
    /**
     * Tx elements of the block currently being read, as loaded by loadTransactions.
     */
    private List                    transactions = null;
    /**
     * Main Tx elements built but not yet attached to any block body; writeDescriptor moves them
     * into a body and clears the list.
     */
    private List                    crTransactions = null;

    // iterator used to execute transactions
    private Iterator                transIter = null;
    /**
     * Set once the main document's own transactions have been loaded, so later reloads go on to
     * the auxiliary blocks and never return to pre-sync blocks.
     */
    private boolean                 mainLoaded = false;
    // current element
    private Element                 currElement = null;
    // internal descriptor
    private Document                descriptor = null;
    // internal auxiliary descriptors
    private Document                auxDescriptor = null;
    /**
     * Like auxDescriptor above, which in create mode starts as the main document and later holds
     * the current auxiliary block, this is the pre-sync block being filled in create mode, or the
     * last PAux document loaded in read mode.
     */
    private Document                preAuxDescriptor = null;
    // iterators for the Element lists holding auxiliary documents
    private Iterator                auxDescriptorIter = null;
    /**
     * Entry name of the auxiliary block being filled; it stays null while the main document is the
     * block and becomes SYNC-INF/SyncN.xml after each wrap.
     */
    private String                  auxDescriptorName = null;
    /**
     * Number of main-side blocks closed so far; zero means the main document still takes the
     * pending transactions, so writeDescriptor does not store it as a separate entry.
     */
    private int                     counter = 0;
    /**
     * Set by getHeaderFromDocument from the header's PAux entries; loadTransactions takes one
     * entry per reload.
     */
    private Iterator                preAuxDescriptorIter = null;
    /**
     * Entry name for the pre-sync block being filled, built from preCounter, which create() and
     * the reading constructors raise to 1 first, so names start at SYNC-INF/PreSync1.xml;
     * writeDescriptor advances it after each save.
     */
    private String                  preAuxDescriptorName = null;
    private int                     preCounter = 0;


    /**
     * Pending pre-sync Tx elements; each new one is inserted at the front, so adding A then B
     * leaves [B, A] and the block body receives them in that reversed order.
     */
    private List                    preCrTransactions = null;
    // large object handler
    private ILargeObjectHandler     large = null;

    // the associated package
    private ISyncPackage            pkg  = null;
    // package creator if created in creation mode
    private SyncPackageCreator      pkgCreator = null;

    /**
     * Constructor used to create SplitXMLSyncDescriptor. Once a SplitXMLSyncDescriptor
     * has been created you need to provide it with a set of header and transactions
     * using the defined interface of ISyncDescriptorCreator.
     *
     *
     */
    public SplitXMLSyncDescriptor() {
	super();
	// Only this constructor enables create mode; state 0 means create(header) has not run yet.
	this.createMode = true;
	this.state = 0;
	init();
    }

    /**
     * Constructor used to read <B>SplitXMLSyncDescriptor</B>.
     *
     * @param syncDesc Reader for the underlying Sync Package descriptor
     * @exception SyncException if unable to read the supplied descriptor
     * @see java.io.Reader
     */
    public SplitXMLSyncDescriptor(Reader syncDesc) throws SyncException {
	super();
	this.createMode = false;
	init();
	try {
		// Parses the whole descriptor into memory; the main document is also taken as the first
		// main block, which loadTransactions reads through auxDescriptor.
		this.descriptor = sax.build(syncDesc);
        this.auxDescriptor=this.descriptor;
        this.preAuxDescriptor=null;
        // The pre-sync name is prepared as in create; the read path takes pre-sync entry names
        // from the PAux elements instead.
        preCounter++;
        preAuxDescriptorName = "SYNC-INF/PreSync"+preCounter+".xml";
        _log.debug("LOG_SYNC_PKG_XML_1","XML Sync Package Descriptor object= {0}",SuggestedCategory.SYNCHRONIZATION,this.descriptor);
	}
	catch (Exception e) {
        _log.error("LOG_SYNC_XML_DESC_ERROR","Error creating sync package descriptor:{0}",SuggestedCategory.SYNCHRONIZATION,e.getMessage());
	    // Any parse failure, including I/O errors from the Reader, is wrapped with the original
	    // message.
	    throw new SyncException("EXP_SYNC_PACKAGE10","Error constructing descriptor: {0}",e,new String[] {e.getMessage()});
	}
    }

    /**
     * Constructor used to read <B>SplitXMLSyncDescriptor</B>.
     *
     * @param syncDesc File for the underlying Sync Package descriptor
     * @exception SyncException if unable to read the supplied descriptor
     * @see java.io.File
     */
    public SplitXMLSyncDescriptor(File syncDesc) throws SyncException {
	super();
	this.createMode = false;
	init();
	try {
		this.descriptor = sax.build(syncDesc);
        this.auxDescriptor=this.descriptor;
        this.preAuxDescriptor=null;
    	preCounter++;
        preAuxDescriptorName = "SYNC-INF/PreSync"+preCounter+".xml";
	}
	catch (Exception e) {
	    throw new SyncException("EXP_SYNC_PACKAGE9","Error constructing descriptor: {0}",e,new String[] {e.getMessage()});
	}
    }

    /**
     * Constructor used to read <B>SplitXMLSyncDescriptor</B>.
     *
     * @param syncDesc the sync package descriptor string
     * @exception SyncException if unable to read the supplied descriptor
     */
    public SplitXMLSyncDescriptor(String syncDesc) throws SyncException {
	super();
	this.createMode = false;
	init();
	try {
		StringReader stringReader;

		stringReader = new StringReader(syncDesc);
		this.descriptor = sax.build(stringReader);
        this.auxDescriptor=this.descriptor;
        this.preAuxDescriptor=null;
		preCounter++;
		preAuxDescriptorName = "SYNC-INF/PreSync"+preCounter+".xml";
	}
	catch (Exception e) {
	    throw new SyncException("EXP_SYNC_PACKAGE8","Error constructing descriptor: {0}",e,new String[] {e.getMessage()});
	}
    }

    /*
     * Initialize the class
     */
    private void init() {

	    String domadapter = null;
	    try {
	        // The jdom.adapter system property, when set, names the DOM adapter class SAXBuilder
	        // uses; otherwise the default parser is taken, and validation is off either way.
	        domadapter = System.getProperty("jdom.adapter");
	        _log.debug("LOG_SYNC_DOM_ADAPTER","Dom Adapter is {0} ",SuggestedCategory.SYNCHRONIZATION,domadapter);
	
	        this.sax = null;
	        if(domadapter == null){
	            this.sax = new SAXBuilder(false);
	        }
	        else{
	            this.sax = new SAXBuilder(domadapter, false);
	        }
	        // external DTDs and entities are resolved to empty content
	        this.sax.setEntityResolver(new EntityResolver() {
	            // Every external entity or DTD reference resolves to empty input, so parsing never
	            // loads anything outside the descriptor text.
	            public InputSource resolveEntity(String publicId, String systemId) {
	                return new InputSource(new StringReader(""));
	            }
	        });
	        // Output is indented with one tab per level, with line breaks between elements.
	        this.dbo = new XMLOutputter("\t", true);
	        this.ns  = Namespace.getNamespace("s", "http://www.quaretec.com/sync");
	        this._jdomFactory = new DefaultJDOMFactory();
	
	        _log.debug("LOG_SYNC_DOM_DETAILS","Sync dom details are: sax_builder {0}, dboutputter: {1}",SuggestedCategory.SYNCHRONIZATION,new Object[] {this.sax,this.dbo});
	    }
	    catch (Exception e) {
		    // Setup failures are only logged, so an instance can be left with some of these fields
		    // null.
		    _log.warn("LOG_SYNC_DESC_INIT", "Errors during sync descriptor initialization: {0}, ingoring..",SuggestedCategory.SYNCHRONIZATION,e.getMessage());
	    }
    }

    /**
     * Keeps the first non-null handler; later calls are ignored once one is set. The handler turns
     * components and non-inline values into references on write and resolves them on read.
     */
    public void setLargeObjectHandler(ILargeObjectHandler large) {
	if (this.large == null) {
	    this.large = large;
	}
    }

	/* (non-Javadoc)
	 * @see com.quaretec.shr.sync.pkg.ISyncDescriptor#setPackageCreator(com.quaretec.shr.sync.pkg.SyncPackageCreator)
	 */
	public void setPackageCreator(SyncPackageCreator pkgCreator) {

    // Set once as well; the creator receives every closed auxiliary and pre-sync block, and
    // getBody only closes blocks when one is present.
    if (this.pkgCreator == null)
		this.pkgCreator = pkgCreator;

	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.sync.pkg.ISyncDescriptor#setPackage(com.quaretec.shr.sync.pkg.ISyncPackage)
	 */
	public void setPackage(ISyncPackage pkg) {
	    // Set once; loadAuxDescriptor reads Aux and PAux entries from this package and returns
	    // null without it.
	    if (this.pkg == null) {
	    	 this.pkg = pkg;

	    }

	}

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptor#getHeader()
     */
    public SyncPackageHeader getHeader() throws SyncException{
	// The first successful call also positions the Aux and PAux iterators that loadTransactions
	// follows, so if next or hasNext run before getHeader, only the main block's transactions are
	// seen.
	if (createMode)
	    throw new IllegalStateException("Cannot get Sync package Header while creating it");

 	    // create the header first time
	if (this.header == null) {
	    try {
	    	this.header = getHeaderFromDocument();
	    }
	    catch (Exception e) {
		    // A failed parse leaves header null, so a later call tries again.
		    throw new SyncException("EXP_SYNC_PACKAGE7","Unable to read header: {0}",e,new String[] {e.getMessage()});
	    }
	}

	return this.header;
    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptor#next()
     */
    public SyncTransaction next() throws SyncException{
	// Each call first makes sure a block with remaining elements is loaded, then converts one Tx
	// element and records it as currElement for getAllFromCurrent.
	if (createMode)
	    throw new IllegalStateException("Cannot iterate through Sync package descriptor while creating it");

	try {
	    // check if we need to reload first
	    loadTransactions();

 	    // assigned during loadTransactions
    	if (this.transIter == null)
    	    return null;
 	    
 	    SyncTransaction txn = getNextTxn();
 	    if (txn != null) {
     	    _log.debug("LOG_SYNC_XML_DESC_NEXT","Next transaction from Sync package descriptor is {0}",SuggestedCategory.SYNCHRONIZATION,txn.getTxnGuid());
 	    }
 	    return txn;
	}
	 catch (Exception e) {
	    // SyncExceptions from loading are caught here too and wrapped again under this code.
	    throw new SyncException("EXP_SYNC_PACKAGE6","Unable to get next transaction: {0}",e,new String[] {e.getMessage()});
	}

    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptor#getAllFromCurrent(String compType)
     */
    public List getAllFromCurrent(String compType) throws SyncException{
    // Collects, without moving the next() position, the current transaction and everything after
    // it in the current block, then the transactions of every Aux entry in the header. With
    // compType set, only single-action transactions whose action component type text equals it are
    // kept, and an id already collected is never added twice.
    if (createMode)
		    throw new IllegalStateException("Cannot iterate through Sync package descriptor while creating it");

		List txnObjects = null;
		Set txnIds = null;
		Element elem = null;

		Iterator txnElements = null;
		try {
			// check if we need to reload first
			loadTransactions();
	
			// assigned during loadTransactions
			txnElements = (this.transactions != null) ? this.transactions.iterator():null;
			if (txnElements == null)
				return null;
	
			// The size of the current block serves only as a capacity hint for both collections.
			int size = (this.transactions == null)?0:this.transactions.size();
			txnObjects = new ArrayList(size);
			txnIds = new HashSet(size);
			// advance to the current element
			boolean found = false;
			// Searches by identity for the element last returned by next(); when found, the
			// iterator then stands just after it.
			while (txnElements.hasNext()) {
				elem = (Element)txnElements.next();
				if (elem == this.currElement) {
					found = true;
					break;
				}
			}
			// current element not in this block (no next() yet, or it ended the previous block),
			// so it is followed by this block from its first element
			if (!found) {
				// Otherwise the scan restarts at this block's first element; currElement is still
				// handled first when it is set, and the first element is taken when it is null.
				txnElements = this.transactions.iterator();
				elem = this.currElement;
				if (elem == null && txnElements.hasNext())
					elem = (Element)txnElements.next();
			}
	
			Iterator auxIter = null;
			// first get all auxiliary descriptors in descriptor
			Element root = this.descriptor.getRootElement();
			// Aux entries are read from the first one on, whichever auxiliary block next() is in;
			// the id set keeps repeated transactions out, and pre-sync blocks are not scanned.
			Element header = root.getChild("Hd",ns);
			List auxList = header.getChildren("Aux",ns); 
			if (auxList != null) {
				auxIter = auxList.iterator();
			}

			// now start getting the elements
			while(true) {
				// The element held in elem, either the current one or the block's first, is
				// converted before advancing, so the result starts with it.
				SyncTransaction txn = getTxnObject(elem);
				if(compType != null) {
					List axns = txn.getActions();				
					// Transactions with zero or several actions never match a component type
					// filter.
					if(axns != null && axns.size() == 1) {												
		    			SyncAction axn = (SyncAction)axns.get(0);
		    			// only apt Sync Components are added
		    			if(compType.equals(axn.getActionComponentTypeText())) {
		    				// check if we already have this transaction
		    				if (!txnIds.contains(new Integer(txn.getTxnId()))) {
		    					txnObjects.add(txn);		
		    					txnIds.add(new Integer(txn.getTxnId()));
		    				}
		    			}
					}
				}
				else {
					// check if we already have this transaction
					if (!txnIds.contains(new Integer(txn.getTxnId()))) {
						txnObjects.add(txn);		
						txnIds.add(new Integer(txn.getTxnId()));
					}
				}
				// move to the next element
				if (txnElements.hasNext()) {
					elem = (Element)txnElements.next();
				}
				else {
				// need to check in aux descriptor
					if (auxIter == null || auxIter.hasNext() == false)
						break;
					Element auxElem = (Element)auxIter.next();
					Document auxDoc = loadAuxDescriptor(auxElem);
					List auxTxns = getTxnsFromDocument(auxDoc);
					if (auxTxns == null)
						break;
					txnElements = auxTxns.iterator();
					if (txnElements.hasNext() == false)
						break;
					elem = (Element)txnElements.next();
				}
			}
			
			_log.debug("LOG_SYNC_XML_DESC_LOOK_AHEAD","Obtained {0} transactions during look ahead for {1}",SuggestedCategory.SYNCHRONIZATION,
					new Object[] {new Integer((txnObjects == null)?0:txnObjects.size()),compType});
			return txnObjects;
		}
		catch (SyncException se) {
			// SyncExceptions from loading pass through unchanged; other errors are wrapped.
			throw se;
		}
		catch (Exception e) {
			throw new SyncException("EXP_SYNC_PACKAGE5","Unable to get next transaction: {0}",e,new String[] {e.getMessage()});
		}

    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptor#hasNext()
     */
    public boolean hasNext() throws SyncException{
	// Unlike the other read methods, create mode is reported here as a SyncException.
	if (createMode)
	    throw new SyncException("EXP_SYNC_PKG1","Cannot iterate through Sync package descriptor while creating it");

	// Loading first lets an exhausted block be replaced by the next one in reading order, so true
	// means next() will return an element from the loaded block.
	try {

	    // check if we need to reload first
	    loadTransactions();
	    // assigned during loadTransactions
	    return this.transIter == null?false:this.transIter.hasNext();
	    }
	 catch (SyncException se) {
	    throw se;
	}
	 catch (Exception e) {
	    throw new SyncException("EXP_SYNC_PKG2","Error reading transaction descriptor: {0}",e,new String[] {e.getMessage()});
	}
    }


    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptor#size()
     */
    public int size() {
	// Counts only the block currently loaded, which may be a pre-sync, main or auxiliary block;
	// any error gives 0.
	try {
	    loadTransactions();
	    return (this.transactions == null)?0:this.transactions.size();
	}
	catch (Exception e) {
	    return 0;
	}
    }
    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#create(SyncPackageHeader header)
     */
    public void create(SyncPackageHeader header) throws SyncException{
	// Preconditions are create mode, a non-null header and no earlier call; state 1 afterwards
	// allows the add and save methods.
	if (this.createMode == false)
	    throw new SyncException("EXP_SYNC_PKG3","Cannot create Sync package descriptor while reading it");

	if (header == null)
	    throw new SyncException("EXP_SYNC_PKG4","Cannot have null header for package descriptor");

	if (this.state != 0)
	    throw new SyncException("EXP_SYNC_PKG5","Header has already been added");

	try {

	    // create root and document
	    Element root = this._jdomFactory.element("Pkg", ns);
	    // The main document starts out as the first block that main transactions go to.
	    this.descriptor = this._jdomFactory.document(root);
        this.auxDescriptor=this.descriptor;
        this.preAuxDescriptor=null;
        // preCounter goes from 0 to 1 here, so the first pre-sync entry is SYNC-INF/PreSync1.xml.
        preCounter++;
        preAuxDescriptorName = "SYNC-INF/PreSync"+preCounter+".xml";
		
	    Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	    // The root carries xsi:schemaLocation pointing at sync.xsd; createAuxDescriptor gives
	    // auxiliary blocks the same attribute.
	    root.setAttribute("schemaLocation","sync.xsd",xsi);

	    // create header
	    Element head = this._jdomFactory.element("Hd", ns);
	    root.addContent(head);
	    // Header attributes, the SSO child and instruction elements are filled before the body is
	    // added, so Hd precedes Bd; Aux and PAux entries are appended to Hd later as blocks are
	    // saved.
	    createHeader(head, header);

	    // create body
	    Element body = this._jdomFactory.element("Bd", ns);
	    root.addContent(body);
	    // Both pending lists must exist before any add; check() guarantees that through state 1.
	    this.crTransactions = new ArrayList();
		// initialize pre-transactions
	    this.preCrTransactions=new ArrayList();
	    
	}
	catch (Exception e) {
        throw new SyncException("EXP_SYNC_PACKAGE4","Error adding header to package descriptor: {0}",e,new String[] {e.getMessage()});
	}

	this.state = 1; // need to add transaction next

    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#addTransaction(SyncTransaction txn)
     */
    public void addTransaction(SyncTransaction txn) throws SyncException {
	// Requires create mode and a prior create().
	check();

	try {

	    // This may first close the current block if it already holds the limit; createTransaction
	    // does not attach the element to the body it is given.
	    Element body = getBody(currNumTxns,false);
	    Element transaction = createTransaction(body, txn);
	    // add the transaction to the body only after creating it
	    this.crTransactions.add(transaction);

	}
	catch (SyncException se) {
	    throw se;
	}
	catch (Exception e) {
        throw new SyncException("EXP_SYNC_PACKAGE3","Error adding transaction to descriptor: {0} ",e,new String[] {e.getMessage()});
	}

        // Counters move only after a successful build, so a failed transaction leaves seq and the
        // block count unchanged.
        this.seq++;
	this.currNumTxns++;
    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#addPreTransaction(SyncTransaction txn)
     */
    public void addPreTransaction(SyncTransaction txn) throws SyncException {
    	check();

    	try {

    	    // Pre-sync transactions have their own block and counter. getBody only creates a
    	    // pre-sync block inside its wrap branch, so a package creator must be set before the
    	    // first pre-sync add.
    	    Element body = getBody(currPreNumTxns,true);
    	    Element transaction = createTransaction(body, txn);
    	    // add the transaction to the body only after creating it
    	    this.preCrTransactions.add(0,transaction);

    	}
    	catch (SyncException se) {
    	    throw se;
    	}
    	catch (Exception e) {
            throw new SyncException("EXP_SYNC_PACKAGE3","Error adding transaction to descriptor: {0} ",e,new String[] {e.getMessage()});
    	}

            // seq is shared with main transactions, so Seq numbering runs across both kinds.
            this.seq++;
    	this.currPreNumTxns++;
     }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#addTransactions(List txns)
     */
    public void addTransactions(List txns) throws SyncException {
	check();

	// A null list is a no-op; an empty list still goes through getBody and may close the current
	// block.
	if (txns == null)
	    return;


	try {

	    // The block limit is checked once per call, so every transaction of this list lands in the
	    // same block even past 100. Example: with 90 pending, a 30-element list leaves 120
	    // pending, and the next add closes that block.
	    Element body = getBody(currNumTxns,false);

	    Iterator txnsIterator = txns.iterator();

	    while (txnsIterator.hasNext()) {

		Element transaction = createTransaction(body, (SyncTransaction) txnsIterator.next());
		// add the transaction to the body only after creating it
		this.crTransactions.add(transaction);
		// Counted per element, so transactions built before a failure stay pending and counted.
		this.seq++;
		this.currNumTxns++;
	    }

	}
	catch (SyncException se) {
	    throw se;
	}
	catch (Exception e) {
        throw new SyncException("EXP_SYNC_PACKAGE3","Error adding transaction to descriptor: {0} ",e,new String[] {e.getMessage()});
	}

    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#addPreTransactions(List txns)
     */
    public void addPreTransactions(List txns) throws SyncException {
    	check();

    	if (txns == null)
    	    return;

    	try {

    	    // Same single limit check as addTransactions, made against the pre-sync counter.
    	    Element body = getBody(currPreNumTxns, true);

    	    Iterator txnsIterator = txns.iterator();

    	    while (txnsIterator.hasNext()) {

    		// Each element goes to the front of the pending list. Example: with [X] pending,
    		// adding the list [A, B] gives [A, X] and then [B, A, X].
    		Element transaction = createTransaction(body, (SyncTransaction) txnsIterator.next());
    		// add the transaction to the body only after creating it
    		this.preCrTransactions.add(0,transaction);
    		this.seq++;
    		this.currPreNumTxns++;
    	    }

    	}
    	catch (SyncException se) {
    	    throw se;
    	}
    	catch (Exception e) {
            throw new SyncException("EXP_SYNC_PACKAGE3","Error adding transaction to descriptor: {0} ",e,new String[] {e.getMessage()});
    	}

     }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#getNumTxnsCreated()
     */
    public int getNumTxnsCreated() {
	// Counts main and pre-sync transactions together.
	return seq;
    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#save(File file)
     */
    public synchronized void save(File file) throws SyncException {
	// All three save methods need create mode and a prior create(); they differ only in where the
	// main document is written.
	if (createMode == false)
	    throw new SyncException("EXP_SYNC_PKG8","Cannot save Sync package descriptor while reading it");

	if (this.state == 0)
	    throw new SyncException("EXP_SYNC_PKG9","Cannot save. Check if descriptor has been created");

	try {
        // Pending transactions must be attached first, or the last partly filled blocks would be
        // left out; once flushed, the lists are empty, so a repeated save adds no further blocks.
        flushPendingTransactions();
		// The descriptor file is written through the package utilities' UTF-8 writer.
		Writer fw = SyncPackageUtils.CreateUTF8OutputStreamWriter(file);
	    this.dbo.output(this.descriptor, fw);
	    // Closed here because this method opened the writer.
	    fw.close();

	    _log.debug("LOG_SYNC_XML_DESC_SAVE","XML Sync package descriptor is {0}",SuggestedCategory.SYNCHRONIZATION,dbo.outputString(this.descriptor));
	}
	catch (Exception e) {
        throw new SyncException("EXP_SYNC_PACKAGE2","Error saving descriptor to file: {0}",e,new String[] {e.getMessage()});
	}
    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#save(Writer out)
     */
    public synchronized void save(Writer out) throws SyncException {
    	if (createMode == false)
    		throw new SyncException("EXP_SYNC_PKG10","Cannot save Sync package descriptor while reading it");

    	if (this.state == 0)
    		throw new SyncException("EXP_SYNC_PKG11","Cannot save. Check if descriptor has been created");

    	try {
    		// Like save(File), pending transactions are flushed before the main document is
    		// output.
    		flushPendingTransactions();
    		// The caller's writer is left open.
    		this.dbo.output(this.descriptor, out);

    		_log.debug("LOG_SYNC_XML_DESC_SAVE","XML Sync package descriptor is {0}",SuggestedCategory.SYNCHRONIZATION,dbo.outputString(this.descriptor));
    	}
    	catch (Exception e) {
    		throw new SyncException("EXP_SYNC_PACKAGE1","Error saving descriptor: {0}",e,new String[] {e.getMessage()});
    	}
    }

    /**
     * @see com.quaretec.shr.sync.pkg.ISyncDescriptorCreator#save()
     */
    public synchronized String save() throws SyncException {
		String xmlString = null;
    	if (createMode == false)
		    throw new SyncException("EXP_SYNC_PKG12","Cannot save Sync package descriptor while reading it");

		if (this.state == 0)
		    throw new SyncException("EXP_SYNC_PKG13","Cannot save. Check if descriptor has been created");

		try {
			// Initial capacity estimates 200 characters plus 1000 per transaction; for example,
			// 150 transactions reserve 150200 characters.
			StringWriter stringwr=new StringWriter( 200 + seq*1000 );
		    // Like save(Writer), pending transactions are flushed before the main document is
		    // output.
		    flushPendingTransactions();
		    dbo.output(descriptor,  stringwr);
			xmlString=stringwr.getBuffer().toString();
		    _log.debug("LOG_SYNC_XML_DESC_SAVE","XML Sync package descriptor is {0}",SuggestedCategory.SYNCHRONIZATION,xmlString);
		}
		catch (Exception e) {
	        throw new SyncException("EXP_SYNC_PACKAGE","Error saving descriptor into String: {0}",e,new String[] {e.getMessage()});
		}

		return xmlString;
    }

    /**
     * Use this method to validate Sync Package descriptor
     */
    public static boolean validateDescriptor(Reader descriptor) {

	return true;
    }

    ////////////////////////////////////////////////////////////////////////
    //////////////// Private methods
    ////////////////////////////////////////////////////////////////////////

    private void check() throws SyncException {
	// Shared guard for the add methods: create mode and state 1, which only create() sets and
	// nothing resets.
	if (createMode == false)
	    throw new SyncException("EXP_SYNC_PKG6","Cannot change Sync package descriptor while reading it");

	if (this.state != 1)
	    throw new SyncException("EXP_SYNC_PKG7","Cannot add transactions. Check if descriptor has been created");
    }

    /**
     * Returns the body of the current main or pre-sync block, closing the block first when its
     * counter has reached the limit and a package creator is set: writeDescriptor attaches the
     * pending elements to the old block, and an empty auxiliary document takes its place. Example:
     * on the 101st addTransaction the counter is 100, so the main document receives the first 100
     * elements and the new one waits for the first auxiliary block. Without a creator no block is
     * closed, and all main transactions end up in the main document.
     */
    private Element getBody(int txns, boolean pre) throws Exception {
	Element body = null;
	if (txns >= _DESC_ELEMENT_LIMIT && this.pkgCreator != null) {
	    // here we need to add the current auxiliary block to the package creator
	    // then reset it

		if (pre){
			writeDescriptor(this.preAuxDescriptor, this.preAuxDescriptorName, pre);
			this.preAuxDescriptor = createAuxDescriptor();
		}
		else{
		    writeDescriptor(this.auxDescriptor, this.auxDescriptorName, pre);
	    	this.auxDescriptor = createAuxDescriptor();
		}
	} // end of wrapping

	if (pre)
		body = this.preAuxDescriptor.getRootElement().getChild("Bd",ns);
	else
		body = this.auxDescriptor.getRootElement().getChild("Bd",ns);

	return body;
 }

    /**
     * Flushes the pending main and pre-sync transactions, in that order, into their blocks. A list
     * with nothing pending is left alone. The save methods call this before outputting the main
     * document.
     */
    private void flushPendingTransactions() throws Exception {
        // Main side first: while counter is still 0 the pending list goes into the main document
        // itself; otherwise it goes into the current auxiliary block, saved under its Sync name.
        if (!this.crTransactions.isEmpty())
            writeDescriptor(this.auxDescriptor,this.auxDescriptorName,false);
        // A pre-sync list is non-empty only after a successful pre-sync add, by which time getBody
        // has created its block.
        if (!this.preCrTransactions.isEmpty())
            writeDescriptor(this.preAuxDescriptor,this.preAuxDescriptorName,true);
    }

    // write the descriptor to the creator
    private void writeDescriptor(Document auxDesc, String name,boolean pre) throws Exception {

    	// A null block, which is what the first pre-sync wrap passes, changes nothing: counters
    	// and names stay as they are.
    	if (auxDesc == null)
    		return;

    	try {
	    Element body = auxDesc.getRootElement().getChild("Bd",ns);
	
	    // add the transactions from the main descriptor to this body
	    Iterator iter = (pre)?this.preCrTransactions.iterator():this.crTransactions.iterator();
	    while (iter.hasNext()) {
	    		body.addContent((Element)iter.next());
	    }
	
			if (pre){
				this.preCrTransactions.clear();
				// Resetting the counter lets getBody count the next block from zero.
				this.currPreNumTxns=0;
			    // write only if not main
			    if (name != null) {
			    	saveDescriptor(auxDesc, name, pre);
			    }
			    // Advances the name for the next pre-sync block, for example from
			    // SYNC-INF/PreSync1.xml to SYNC-INF/PreSync2.xml.
			    preCounter++;
		        preAuxDescriptorName = "SYNC-INF/PreSync"+preCounter+".xml";
			}
			else{
				this.crTransactions.clear();
				this.currNumTxns=0;
	
			    // write only if not main
			    if (this.counter > 0 && name != null) {
			    	saveDescriptor(auxDesc, name, pre);
			    }
			    // After the first close the next auxiliary block is named SYNC-INF/Sync1.xml,
			    // after the second SYNC-INF/Sync2.xml, and so on.
			    this.counter++;
		        auxDescriptorName = "SYNC-INF/Sync"+this.counter+".xml";
			}
    	}
    	catch (Exception e) {
    		// Any failure, including one from the package creator, is wrapped as a descriptor
    		// error.
    		throw new SyncException("EXP_SYNC_DESC","Error creating additional sync descriptors: {0}",e,new Object[] {e.getMessage()});
        
    	}
    }

    /**
     * Serialises a closed block, hands the text to the package creator under its entry name, and
     * records that name in the main header as an Aux element, or a PAux element for pre-sync
     * blocks, which is how the reader later finds the entries; they are listed in the order the
     * blocks were closed.
     */
    private void saveDescriptor(Document auxDesc, String name, boolean pre) throws Exception {
	    StringWriter stringwr=new StringWriter( 200 + this.seq*1000 );
	    this.dbo.output(auxDesc,stringwr);
	    this.pkgCreator.add(name,stringwr.getBuffer());
	    Element header = this.descriptor.getRootElement().getChild("Hd",ns);
	    Element aux = (pre)?this._jdomFactory.element("PAux", ns):this._jdomFactory.element("Aux", ns);
	    aux.setText(name);
	    header.addContent(aux);
    }
    /*
     * Create an auxiliary Document with attributes etc
     */
    private Document createAuxDescriptor() throws Exception {

	try {
	    // setup the auxiliary Document
	    Element root = this._jdomFactory.element("Pkg", ns);
	    Document auxDescriptor = this._jdomFactory.document(root);

	    Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	    root.setAttribute("schemaLocation","sync.xsd",xsi);

	    // create body
	    Element body = this._jdomFactory.element("Bd", ns);
	    root.addContent(body);

	    return auxDescriptor;
	}
	catch (Exception e) {
	    throw new SyncException("EXP_ERROR_AUX_DESC","Error creating auxiliary sync descriptor: {0}",e,new Object[] {e});
	}
    }

    /**
     * Method to start creating the SplitXMLSyncDescriptor for an outgoing sync
     * using a Sync Request or a Sync Package.
     */
    private Element createHeader(Element head, SyncPackageHeader header) throws Exception {
		// The SSO text holds the header's session object.
		Element SSOSession = this._jdomFactory.element("SSO", ns);
		SSOSession.setText(header.getSessionObject());
		head.addContent(SSOSession);
		// adding attributes
		head.setAttribute("PkgId",header.getPackageId(),Namespace.NO_NAMESPACE);
		// Uid is optional; the reader passes null on when it is absent.
		if(header.getAgentUserId()!=null){
			head.setAttribute("Uid",header.getAgentUserId(),Namespace.NO_NAMESPACE);

		}
		// Ty, Sp and Ini are turned into text by the package utilities, and getHeaderFromDocument
		// converts them back with getSyncType, getBoolean and Integer.parseInt.
		head.setAttribute("Ty",SyncPackageUtils.getSyncType(header.getSyncType()),Namespace.NO_NAMESPACE);
		head.setAttribute("Sp",SyncPackageUtils.getString(header.isSpecial()),Namespace.NO_NAMESPACE);
		head.setAttribute("Ini",SyncPackageUtils.getString(header.getStartingTxnId()),Namespace.NO_NAMESPACE);
		head.setAttribute("Rq",header.getRequestReplicaId(),Namespace.NO_NAMESPACE);
		head.setAttribute("Tg",header.getTargetReplicaId(),Namespace.NO_NAMESPACE);
		head.setAttribute("RqTm",SyncPackageUtils.getUTCDate(header.getRequestTime()),Namespace.NO_NAMESPACE);
		head.setAttribute("RqTZ",header.getRequestTimeZoneString(),Namespace.NO_NAMESPACE);

		// add instructions
		Map instr=header.getPreInstructions();
		if(instr!=null){
			Iterator keys=instr.keySet().iterator();
			while(keys.hasNext()) {
			Element instrElement = this._jdomFactory.element("PreIn", ns);
			String key=(String)keys.next();
			String value=(String)instr.get(key);
			instrElement.setAttribute("Nm",key,Namespace.NO_NAMESPACE);
			instrElement.setText(value);
			head.addContent(instrElement);

			}
		}
		// Post-instructions are written the same way, as PosIn elements.
		instr=header.getPostInstructions();
		if(instr!=null){
			Iterator keys=instr.keySet().iterator();
			while(keys.hasNext()) {
			Element instrElement = this._jdomFactory.element("PosIn", ns);
			String key=(String)keys.next();
			String value=(String)instr.get(key);
			instrElement.setAttribute("Nm",key,Namespace.NO_NAMESPACE);
			instrElement.setText(value);
			head.addContent(instrElement);

			}
		}

		// only created in the main Sync descriptor,i.e. writer related to main descriptor
		return head;
    }

    /**
     * Method to create a SyncTransaction element for the passed in SyncTransaction
     * for an outgoing sync using a Sync Request.
     */
    private Element createTransaction(Element body, SyncTransaction txn) throws Exception {
		// Builds a detached Tx element; body is not touched, and the caller keeps the element
		// pending until writeDescriptor attaches it.
		Element transaction = this._jdomFactory.element("Tx", ns);
		// adding attributes
		transaction.setAttribute("Id",SyncPackageUtils.getString(txn.getTxnId()),Namespace.NO_NAMESPACE);
		// Seq takes the running count before this transaction is counted, so the first transaction
		// of a package gets 0.
		transaction.setAttribute("Seq",SyncPackageUtils.getString(this.seq),Namespace.NO_NAMESPACE);
		transaction.setAttribute("Guid",txn.getTxnGuidString(),Namespace.NO_NAMESPACE);
		transaction.setAttribute("TS",SyncPackageUtils.getDate(txn.getTxnTimestamp()),Namespace.NO_NAMESPACE);
		// NORMAL treatment is left implicit; getTxnObject restores it when Trt is absent.
		if (txn.getTxnTreatmentTypeText()!=null && !txn.getTxnTreatmentTypeText().equals("NORMAL"))
			transaction.setAttribute("Trt",txn.getTxnTreatmentTypeText(),Namespace.NO_NAMESPACE);
		transaction.setAttribute("Org",txn.getOrigReplicaIdString(),Namespace.NO_NAMESPACE);

	    String syncFromReplicaId = txn.getSyncedFromReplicaIdString();
	    // Fr is written only for a non-empty replica id string.
	    if (syncFromReplicaId != null && !"".equals(syncFromReplicaId)) {
	        transaction.setAttribute("Fr",syncFromReplicaId,Namespace.NO_NAMESPACE);
	    }

		// dynamic replay if needed
		String implClass = txn.getDynReplayClassName();
		if (implClass != null)
		    transaction.setAttribute("ImplCls", implClass,Namespace.NO_NAMESPACE);

		String txnUser = txn.getTxnUser();
		if (txnUser != null) 
		    transaction.setAttribute("TxUser", txnUser,Namespace.NO_NAMESPACE);

		// Actions are nested in list order; a null list gives a transaction without Ax children.
		List actions = txn.getActions();

		if (actions != null) {

		    Iterator iter = actions.iterator();
		    while (iter.hasNext()) {
		    		Element action = createAction((SyncAction) iter.next());
		    		transaction.addContent(action);
		    }

		}
		return transaction;
	}

    /**
     * Method to create a SyncAction element for the passed in SyncAction
     * for an outgoing sync using a Sync Request.
     */
    private Element createAction(SyncAction axn) throws Exception {
		// Some attributes carry defaults the reader restores: Old is left out for revision -1, and
		// OnErr for ABORT.
		Element action = this._jdomFactory.element("Ax", ns);

		// adding attributes
		action.setAttribute("Id",SyncPackageUtils.getString(axn.getActionId()),Namespace.NO_NAMESPACE);
	
		int axnOldRev = axn.getOldRevisionNumber();
		if (axnOldRev != -1) 
			action.setAttribute("Old",SyncPackageUtils.getString(axn.getOldRevisionNumber()),Namespace.NO_NAMESPACE);
	
		action.setAttribute("Ty",axn.getActionTypeString(),Namespace.NO_NAMESPACE);
		action.setAttribute("CTy",axn.getActionComponentTypeText(),Namespace.NO_NAMESPACE);
		if (axn.getErrorActionTypeText()!=null && !axn.getErrorActionTypeText().equals("ABORT"))
			action.setAttribute("OnErr",axn.getErrorActionTypeText(),Namespace.NO_NAMESPACE);
		action.setAttribute("Com",axn.getActionComponentText(),Namespace.NO_NAMESPACE);
		action.setAttribute("TS",SyncPackageUtils.getDate(axn.getActionTimestamp()),Namespace.NO_NAMESPACE);
	
		String compRefTxt = null;
		// With a large-object handler the component may be replaced by a reference in ComRf; no
		// handler or a null reference leaves ComRf out.
		if (this.large != null)
			compRefTxt = this.large.createComponentRef(axn.getSyncComponent());

		if (compRefTxt != null)
			action.setAttribute("ComRf",compRefTxt,Namespace.NO_NAMESPACE);
		
		// add first alignment info
		GUID alignId = axn.getAlignmentId();
		String alignName = axn.getAlignmentBioName();
		int alignIntId = axn.getAlignmentIntId();
		String alignStringId = axn.getAlignmentStringId();
		// The primary alignment is written before any additional ones, because getActionObject
		// treats the first Al element as the primary alignment and the rest as the additional
		// list.
		createAlignmentNode(action,alignName,alignId,alignIntId,alignStringId);		 
		
		// get alignment info set during iterate..else the info set on the object by the user!
		List addlAlign = axn.getSyncActionAlignment();
		if(addlAlign != null) {
			Iterator iter = addlAlign.iterator();
			while(iter.hasNext()) {
				SyncActionAlignment align = (SyncActionAlignment) iter.next();
				alignId = align.get_alignment_id();
				alignName = align.get_alignment_bio_name();
				alignIntId = align.get_alignment_int_id();
				alignStringId = align.get_alignment_string_id();
				createAlignmentNode(action, alignName, alignId, alignIntId, alignStringId);		
			}
		}		 
		
		// Text entries are indexed by position, and getDbType turns each position into a database
		// type stored as Db, so the reader can map it back. Null positions are skipped, but the
		// outer Txt wrapper is added whenever the array is non-null.
		String[] axnTexts = axn.getActionTextEntries();
		if (axnTexts != null) {

	    Element text = this._jdomFactory.element("Txt", ns);
	    for (int pos=0;pos<axnTexts.length;pos++) {
	    	if (axnTexts[pos] == null)
	    	    continue;
		
		Element textEntry = this._jdomFactory.element("Txt", ns);
	    	String dbType = SyncPackageUtils.getDbType(pos);
	    	textEntry.addContent(axnTexts[pos]);
		if (dbType != null) {
		    textEntry.setAttribute("Db",dbType,Namespace.NO_NAMESPACE);
	    }
		    text.addContent(textEntry);
	    }

	    action.addContent(text);

		}

		// action values
		List items = axn.getActionValues();

		if (items != null) {
	    
	    Iterator iter = items.iterator();
	    while (iter.hasNext()) {
	    		Element actionValue =createActionValue((SyncActionValue) iter.next());
	    		action.addContent(actionValue);
	    }
		}

		// action PKs
		items = axn.getActionPK();
	
		// PK elements follow the Val elements inside Ax.
		if (items != null) {
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				Element actionPK =createActionPK((SyncActionPK) iter.next());
				action.addContent(actionPK);
			}
		}

		return action;
    }

	/**
	 * Writes at most one Al element, choosing a GUID id first, then an int id above zero, then a
	 * string id; a name is required in every case, and without one nothing is added and null is
	 * returned. Example: an int id of 0 together with a string id is written with DT STRING.
	 */
	private Element createAlignmentNode(Element action, String alignName, GUID alignId, 
										int alignIntId, String alignStringId) throws Exception {
		Element align = null;						
		if(alignId != null && alignName != null) {
			align = this._jdomFactory.element("Al", ns);
			align.setAttribute("Id",alignId.getStringForInsert(),Namespace.NO_NAMESPACE);
			align.setAttribute("Nm",alignName,Namespace.NO_NAMESPACE);
			align.setAttribute("DT","GUID",Namespace.NO_NAMESPACE);
			action.addContent(align);
		}
		else if(alignIntId > 0 && alignName != null) {
			align = this._jdomFactory.element("Al", ns);
			align.setAttribute("Id",SyncPackageUtils.getString(alignIntId),Namespace.NO_NAMESPACE);
			align.setAttribute("Nm",alignName,Namespace.NO_NAMESPACE);
			align.setAttribute("DT","INT",Namespace.NO_NAMESPACE);
			action.addContent(align);													
		}
		else if (alignStringId != null && alignName != null) {
			align = this._jdomFactory.element("Al", ns);
			align.setAttribute("Id", alignStringId,Namespace.NO_NAMESPACE);
			align.setAttribute("Nm",alignName,Namespace.NO_NAMESPACE);
			align.setAttribute("DT","STRING",Namespace.NO_NAMESPACE);
			action.addContent(align);																	
		}
		return align; // can be null
	}


	/**
     * Method to create a SyncActionValue element for the passed in SyncActionValue
     * for an outgoing sync using a Sync Request.
     */
    private Element createActionValue(SyncActionValue val) throws Exception {
		// Column name goes in CNm, DT is set only for non-STRING types, and the Lrg and Bin flags
		// are set only when true.
		Element actionValue = this._jdomFactory.element("Val", ns);
	Element oldvalue = null;
		
		actionValue.setAttribute("CNm",val.getColumnName(),Namespace.NO_NAMESPACE);
		if (val.getColumnType()!= null && !val.getColumnType().equals("STRING"))
			actionValue.setAttribute("DT",val.getColumnType(),Namespace.NO_NAMESPACE);
		if (val.isLargeValue())
			actionValue.setAttribute("Lrg",SyncPackageUtils.getBoolean(true),Namespace.NO_NAMESPACE);
		
		if (val.isBinaryValue())
			actionValue.setAttribute("Bin", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);
		
		// Values not stored inline need the large-object handler; its reference becomes the text,
		// flagged with Rf so that getActionValueObject resolves it through the handler. A null
		// reference leaves the element without text or Rf.
		if (val.inline() == false) {
	    if (large == null)
		throw new SyncException("EXP_SYNC_PKG14","Large value handler is not available. Cannot create package");
			
	    String largeRef = large.createObjectRef(val.getValue());
	    if (largeRef != null) {
		actionValue.setText(largeRef);
			actionValue.setAttribute("Rf",SyncPackageUtils.getBoolean(true),Namespace.NO_NAMESPACE);
	    }
	}
	else { 
	    // write blank value if nothing is there!
	    String strVal = null;
	    // Binary inline values are written as binHex text of the column data; the reader decodes
	    // them with deBinHex when Bin is set.
	    if (val.isBinaryValue()) {
			strVal = new String(Algorithms.binHex(val.getColumnDataValue()));    	
	    }
	    else {
	    	strVal = (String)val.getValue();
	    }

	    if (strVal != null) {
            // A value that is empty or only whitespace is flagged Blnk, because the reader trims
            // the text and would otherwise read it back as null. Example: two spaces are written
            // with Blnk and read back as the empty string.
            if("".equals(strVal.trim())) {
                actionValue.setAttribute("Blnk", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);
            }
            
	    	actionValue.setText(strVal);
	    }

  	    // Old values are recorded only for inline values, as OldVal child text.
  	    if (val.getOldValue() != null) { 
  		    oldvalue = this._jdomFactory.element("OldVal", ns);
            oldvalue.setText((String)val.getOldValue());
  	    }
	}

	if (oldvalue != null) {
      actionValue.addContent(oldvalue);
    }
		
    return actionValue;
    }

    /**
     * Binary keys are written as binHex text only when the value is a byte array; other binary
     * values leave the element without text, and non-binary values are cast to String.
     */
    private Element createActionPK(SyncActionPK pk) throws Exception {
		Element actionPK = this._jdomFactory.element("PK", ns);

		if (pk.isBinaryValue()) {
			Object val = pk.getValue();
			if (val != null && val instanceof byte[]) {
				String pkval = new String(Algorithms.binHex((byte[]) val));
				actionPK.setText(pkval);
			}
		}
		else {
	    	actionPK.setText((String)pk.getValue());
		}
					
		actionPK.setAttribute("PKNm",pk.getName(),Namespace.NO_NAMESPACE);
		if (pk.isBinaryValue())
			actionPK.setAttribute("Bin", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);
		if (pk.getColumnType()!= null && !pk.getColumnType().equals("STRING"))
			actionPK.setAttribute("DT",pk.getColumnType(),Namespace.NO_NAMESPACE);

		return actionPK;
    }


    /**
     * Rebuilds the header from the attributes and children of the main document's Hd element and,
     * as a side effect, positions the Aux and PAux iterators that loadTransactions follows.
     */
    private SyncPackageHeader getHeaderFromDocument() throws Exception {
		Element root = this.descriptor.getRootElement();
		Element header = root.getChild("Hd",ns);
		// The header is serialised for the log only when debug is enabled.
		if (_log.isDebugEnabled())
		    _log.debug("LOG_SYNC_PKG_HEADER_STRING","String value of sync package header: {0}",SuggestedCategory.SYNCHRONIZATION,JDOMUtils.createStringForm(header));
		
		String reqRepl = header.getAttributeValue("Rq", Namespace.NO_NAMESPACE);
		String targRepl = header.getAttributeValue("Tg", Namespace.NO_NAMESPACE);
		String reqTimeStr = header.getAttributeValue("RqTm", Namespace.NO_NAMESPACE);
		header.getAttributeValue("RqTZ", Namespace.NO_NAMESPACE);
		String sso = header.getChildTextTrim("SSO", ns);
		String agentUid = header.getAttributeValue("Uid", Namespace.NO_NAMESPACE);
		String pkgId = header.getAttributeValue("PkgId", Namespace.NO_NAMESPACE);
		String typeStr = header.getAttributeValue("Ty", Namespace.NO_NAMESPACE);
		String splChanges = header.getAttributeValue("Sp", Namespace.NO_NAMESPACE);
		String initStr = header.getAttributeValue("Ini", Namespace.NO_NAMESPACE);
	
		int type = SyncPackageUtils.getSyncType(typeStr);
		// A missing Ini attribute means a starting transaction id of -1.
		int ini = -1;
			if ( initStr != null ) {
				ini = Integer.parseInt(initStr);
			}
		
		boolean schema = SyncPackageUtils.getBoolean(splChanges);
	
		Date reqDate = SyncPackageUtils.getDate(reqTimeStr);
		if (_log.isDebugEnabled())
		    _log.debug("LOG_SYNC_HDR_VALUES","Package Id: {0}, Req Replica: {1}, Target Replica: {2}, SSO: {3}",SuggestedCategory.SYNCHRONIZATION,
		    		new String[] {pkgId,reqRepl,targRepl,sso});
		
		SyncPackageHeader hdr =  new SyncPackageHeader(pkgId,type,reqRepl,targRepl,sso,reqDate,schema);
		
		hdr.setStartingTxnId(ini);
		hdr.setAgentUserId(agentUid);
		
		// Instructions without an Nm attribute are dropped.
		List instrList=header.getChildren("PreIn",ns);
		if(instrList!=null){
			Iterator i=instrList.iterator();
			while(i.hasNext())
			{
				Element instrElement=(Element)i.next();
				String name=instrElement.getAttributeValue("Nm", Namespace.NO_NAMESPACE);
				String value=instrElement.getText();
				if(name!=null){
					hdr.addPreInstruction(name,value);
				}
			}
		}
		
		instrList=header.getChildren("PosIn",ns);
		if(instrList!=null){
			Iterator i=instrList.iterator();
			while(i.hasNext())
			{
				Element instrElement=(Element)i.next();
				String name=instrElement.getAttributeValue("Nm", Namespace.NO_NAMESPACE);
				String value=instrElement.getText();
				if(name!=null){
					hdr.addPostInstruction(name,value);
				}
			}
		}
		
		// get all the Auxiliary elements also
		List auxList = header.getChildren("Aux",ns);
		// Entries come back in document order, so auxiliary blocks are read in the order
		// saveDescriptor listed them.
		if (auxList != null) {
			this.auxDescriptorIter = auxList.iterator();
		}
		else {
			this.auxDescriptorIter = null;
		}

		// get all the pre-Auxiliary elements also
		List preAuxList = header.getChildren("PAux",ns);
		if (preAuxList != null) {
			this.preAuxDescriptorIter = preAuxList.iterator();
		}
		else {
			this.preAuxDescriptorIter = null;
		}
	
		return hdr;
    }


    // loads transactions from the pre-sync descriptors, then the main one, then the auxiliary ones
    private void loadTransactions() throws Exception {
	// if iterator is present and there are elements then we are fine
	if (this.transIter != null && this.transIter.hasNext()) return;

	// Loads at most one block per call, in the fixed order pre-sync blocks, then the main
	// document, then auxiliary blocks. Example: with two PAux entries and one Aux entry,
	// successive reloads give PreSync block 1, PreSync block 2, the main block and then the
	// auxiliary block.
	boolean transIterChanged = false;
	
	// we need to reload now
	if (this.mainLoaded == false && this.preAuxDescriptorIter != null && this.preAuxDescriptorIter.hasNext()) {
		 // get the next preAuxDescriptor to be loaded
		this.preAuxDescriptor = loadAuxDescriptor((Element)this.preAuxDescriptorIter.next());
		this.transactions = getTxnsFromDocument(this.preAuxDescriptor);
		this.transIter = (this.transactions == null)?null:this.transactions.iterator();
		transIterChanged = true;
	}
	// if still there are no more populate from main
	if (this.mainLoaded == false && (transIterChanged == false || this.transIter == null || this.transIter.hasNext() == false)) {
			
		// In read mode auxDescriptor is still the main document here, since the constructors set
		// it so and only the auxiliary step below replaces it.
		this.transactions = getTxnsFromDocument(this.auxDescriptor);
	    this.transIter = (this.transactions == null)?null:this.transactions.iterator();
	    this.mainLoaded = true;
		 transIterChanged = true;
	}

	// if still there are no more populate from aux
	if  (transIterChanged == false || this.transIter == null || this.transIter.hasNext() == false) {

	    // Each auxiliary document replaces the previous one in auxDescriptor, so only one
	    // auxiliary block is held at a time.
	    if (this.auxDescriptorIter != null && this.auxDescriptorIter.hasNext()) {
	
			 // get the next auxDescriptor to be loaded
			this.auxDescriptor = loadAuxDescriptor((Element)this.auxDescriptorIter.next());
		
			this.transactions = getTxnsFromDocument(this.auxDescriptor);
			this.transIter = (this.transactions == null)?null:this.transactions.iterator();
		}
	    }

   }

   /**
    * Reads an Aux or PAux entry: the element's trimmed text is the entry name inside the package,
    * parsed as UTF-8 with the same non-validating builder. Without an element or a package it
    * returns null.
    */
   private Document loadAuxDescriptor(Element auxDesc) throws Exception {
		if (auxDesc != null && this.pkg != null) {
	    try {
		String desc = auxDesc.getTextTrim();
		
		InputStream is = this.pkg.getPackageEntry(desc);

			return this.sax.build(new InputStreamReader(is, "UTF8"));
	    }
	    catch (Exception e) {
				throw new SyncException("EXP_AUX_READ","Error reading auxiliary sync descriptor: {0}",e,new Object[] {e.getMessage()});
	    }
	}

	return null;
   }

   /**
    * Returns the Tx children of the document's Bd element, in document order.
    */
   private List getTxnsFromDocument(Document doc) throws Exception {
		Element root = doc.getRootElement();
		Element body = root.getChild("Bd",ns);
		List txnElements = body.getChildren("Tx",ns);
	
		return txnElements;	
   }

   /*
     * returns the next transaction of the current iterator and marks it as current
     */
    private SyncTransaction getNextTxn() throws Exception {
		Iterator iter = this.transIter;
		SyncTransaction st = null;
	
		if (iter != null && iter.hasNext()) {
			// currElement changes only when an element is returned, so an exhausted iterator keeps
			// the previous current element.
			Element txnElement = (Element)iter.next();
			st = getTxnObject(txnElement);

		// set current marker
			this.currElement = txnElement;
		}
	
		return st;
    }

    /**
     * Converts a Tx element back into a transaction; Id must be a decimal integer, since
     * Integer.parseInt throws otherwise, and actions are added as one list in document order.
     */
    private SyncTransaction getTxnObject(Element txn) throws Exception {
		String guid = txn.getAttributeValue("Guid", Namespace.NO_NAMESPACE);
		String ttype = txn.getAttributeValue("Trt", Namespace.NO_NAMESPACE);
		String timestamp = txn.getAttributeValue("TS", Namespace.NO_NAMESPACE);
		String origReplica = txn.getAttributeValue("Org", Namespace.NO_NAMESPACE);
	    String syncFromReplica = txn.getAttributeValue("Fr", Namespace.NO_NAMESPACE);
		String txId = txn.getAttributeValue("Id", Namespace.NO_NAMESPACE);
		txn.getAttributeValue("Seq", Namespace.NO_NAMESPACE);
		String impl = txn.getAttributeValue("ImplCls", Namespace.NO_NAMESPACE);
		String user = txn.getAttributeValue("TxUser", Namespace.NO_NAMESPACE);
	
		int id = Integer.parseInt(txId);
		
		GUID txnGUID = new GUID(guid);
		
		Date tsDate = SyncPackageUtils.getUTCDate(timestamp);
		
		GUID origReplicaGuid = new GUID(origReplica);
		
		// An absent Trt means the NORMAL treatment that createTransaction leaves implicit.
		if (ttype == null)
		    ttype = "NORMAL";

		SyncTransaction txnObject = new SyncTransaction(id, txnGUID, ttype, origReplicaGuid, tsDate, true, null);

	    if (syncFromReplica != null)
	        txnObject.setSyncedFromReplicaId(new GUID(syncFromReplica));

	    // Blank ImplCls or TxUser values are treated as absent.
	    if (impl != null && !"".equals(impl.trim()))
	        txnObject.setDynReplayClassName(impl);

	    if (user != null && !"".equals(user.trim()))
	        txnObject.setTxnUser(user);

	ArrayList actionObjects = null;
		List actions = txn.getChildren("Ax",ns);
	
		if (actions != null && actions.size() > 0) {
	    actionObjects = new ArrayList(actions.size());

		    Iterator iter = actions.iterator();
			int idx=0;

		    while (iter.hasNext()) {
			Element actionElement = (Element)iter.next();
			SyncAction sa=getActionObject(actionElement, txnObject);
			actionObjects.add(idx++,sa);
		   }
	    txnObject.addAction(actionObjects);
	}

	return txnObject;    
	}
	
    /**
     * Rebuilds an action: the action and component types are looked up by name in the sync
     * metadata manager, a missing Old becomes -1, and alignments, text entries, values and keys
     * are read in document order.
     */
    private SyncAction getActionObject(Element action, SyncTransaction tx) throws Exception {    	
		String typeStr = action.getAttributeValue("Ty", Namespace.NO_NAMESPACE);
		String compType = action.getAttributeValue("CTy", Namespace.NO_NAMESPACE);
		String errAction = action.getAttributeValue("OnErr", Namespace.NO_NAMESPACE);
		String comp = action.getAttributeValue("Com", Namespace.NO_NAMESPACE);
		String compRef = action.getAttributeValue("ComRf", Namespace.NO_NAMESPACE);
		String timestamp = action.getAttributeValue("TS", Namespace.NO_NAMESPACE);
		String actionId = action.getAttributeValue("Id", Namespace.NO_NAMESPACE);
	
		// add Old revision number
		String rev = action.getAttributeValue("Old", Namespace.NO_NAMESPACE);
		
		int id = Integer.parseInt(actionId);
		int oldrev = -1;
	
		if (rev != null) {
	    	oldrev = Integer.parseInt(rev);		
		}
			
		Date tsDate = SyncPackageUtils.getUTCDate(timestamp);
		
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
		// An action type unknown to the metadata keeps its raw name through setActionTypeName; an
		// unknown component type is rejected below.
		SyncActionType sat = mgr.getSyncActionType(typeStr);
		SyncComponentType sct = mgr.getSyncComponentType(compType);
		mgr = null;
		
		if (errAction == null)
		    errAction = "ABORT";
		
		SyncAction actionObject = new SyncAction(tx, id, sat, sct, comp, tsDate, compRef);		
		actionObject.setOldRevision(oldrev);
		
		// The action object already exists here but is discarded along with the exception.
		if (sct == null)
			throw new SyncException("SYNC_ACTION","Sync Action cannot have 'null' Sync component type");
		
		if (sat == null)
			actionObject.setActionTypeName(typeStr);

		// Set alignment info
		List align = action.getChildren("Al",ns);
		if (align != null) {
			// seq -1 marks that no alignment has been read yet: the first Al element fills the
			// primary alignment, and later ones become additional alignments numbered from 0.
			// Example: three Al elements give a primary alignment and two additional ones with seq
			// 0 and 1.
			int seq = -1;
	    	Iterator iter = align.iterator();
	    	while(iter.hasNext()) {
				Element e = (Element)iter.next();
				String alignId = e.getAttributeValue("Id", Namespace.NO_NAMESPACE);
				String bioName = e.getAttributeValue("Nm", Namespace.NO_NAMESPACE);
				String dt = e.getAttributeValue("DT", Namespace.NO_NAMESPACE);
				SyncActionAlignment alignObj = null;				
				
				if("STRING".equals(dt)) {
		    		if(seq == -1) {
						// add the first alignment!
						actionObject.setAlignmentId(alignId);
						actionObject.setAlignmentBio(bioName);						
		    		}
		    		else {
						// add alignment to the alignment list
						alignObj = new SyncActionAlignment(id, seq, null, bioName, -1, alignId);
						actionObject.set_additionalAlignment(1);
						actionObject.addActionAlignment(alignObj);
		    		}				
				}
				else if("INT".equals(dt)) {
					// A non-numeric INT id is logged and kept as -1 instead of failing the action.
					int alignIntId = -1;
					try {
						alignIntId = Integer.parseInt(alignId);
					}
					catch(Exception ee) {
						// do nothing just go on..
						_log.warn("LOG_INVALID_ALIGN_ID","Invalid alignmentId {0}",SuggestedCategory.SYNCHRONIZATION,alignId);
					}
		    		if(seq == -1) {
		    			// set the first alignment
						actionObject.setAlignmentId(alignIntId);
						actionObject.setAlignmentBio(bioName);						
		    		}
		    		else {
						// add alignment to the alignment list
						alignObj = new SyncActionAlignment(id, seq, null, bioName, alignIntId, null);
						actionObject.set_additionalAlignment(1);
						actionObject.addActionAlignment(alignObj);
		    		}				
				}
				else if("GUID".equals(dt)) {
		    		if(seq == -1) {
		    			// set the first alignment
						actionObject.setAlignmentId(new GUID(alignId));
						actionObject.setAlignmentBio(bioName);						
		    		}
		    		else {
						// add alignment to the alignment list
						alignObj = new SyncActionAlignment(id, seq, new GUID(alignId), bioName, -1, null);
						actionObject.set_additionalAlignment(1);
						actionObject.addActionAlignment(alignObj);
		    		}				
				}
				else {
					_log.warn("LOG_UNSUPPORTED_ALIGN_TYPE","Unsupported alignment type {0}",SuggestedCategory.SYNCHRONIZATION,dt);
				}
	    		// Every Al element is counted, including ones of unsupported type, so an
	    		// unsupported first element still uses up the primary slot.
	    		seq++;
			}
		}

		// Only the first outer Txt wrapper is read; its Txt children map back to database types
		// through the Db attribute.
		Element text = action.getChild("Txt",ns);
	
		if (text != null) {
			List textItems = text.getChildren("Txt",ns);
		
			if (textItems != null) {
				Iterator iter = textItems.iterator();
		
				while (iter.hasNext()) {
					Element e = (Element)iter.next();
			
					String textString = e.getTextTrim();
					if (textString == null)
		    		continue;

					String db = e.getAttributeValue("Db", Namespace.NO_NAMESPACE);

					// set the appropriate action text
					actionObject.setActionText(SyncPackageUtils.getDbType(db),textString);
				}
			}
		}
	
		// Set action values
	ArrayList actionValueObjects = null;
		List actionValues = action.getChildren("Val",ns);
	
		if (actionValues != null && actionValues.size() > 0) {
	    	actionValueObjects = new ArrayList(actionValues.size());

	    	Iterator iter = actionValues.iterator();
	    	int idx=0;
	    	while(iter.hasNext()) {
	    		Element actionValueElement = (Element)iter.next();
				SyncActionValue sav=getActionValueObject(actionValueElement,actionObject);
	    		actionValueObjects.add(idx++, sav);
	    	}
			actionObject.addActionValue(actionValueObjects);
		}
	
	// Set action PK
	actionValueObjects = null;
		ArrayList actionPKObjects = null;
		List actionPK = action.getChildren("PK",ns);
	
		if (actionPK != null && actionPK.size() > 0) {
	    	actionPKObjects = new ArrayList(actionPK.size());

	    	Iterator iter = actionPK.iterator();
	    	int idx=0;
	    	while(iter.hasNext()) {
	    		Element actionPKElement = (Element)iter.next();
				SyncActionPK sapk=getActionPKObject(actionPKElement,actionObject);
	    		actionPKObjects.add(idx++, sapk);
	    	}
			actionObject.addActionPK(actionPKObjects);
		}		
		actionPKObjects = null;

		return actionObject;
    }

    /**
     * Empty key text is read as null, a missing DT as STRING, and with Bin true the text is
     * decoded from binHex into bytes.
     */
    private SyncActionPK getActionPKObject(Element actionPK, SyncAction action) throws Exception {
		String name = actionPK.getAttributeValue("PKNm", Namespace.NO_NAMESPACE);
		String typ = actionPK.getAttributeValue("DT", Namespace.NO_NAMESPACE);
		String val = actionPK.getTextTrim();
		if ("".equals(val))
			val = null;

		String binval = actionPK.getAttributeValue("Bin", Namespace.NO_NAMESPACE);
	
		if (typ == null)
			typ = "STRING";

		boolean binvalFlag = false;
	
		if (binval != null) {
			binvalFlag = SyncPackageUtils.getBoolean(binval);
		}

		Object pkval = val;
		if (binvalFlag) {
			pkval = Algorithms.deBinHex(val);
		}

		SyncActionPK actionPKObject = new SyncActionPK(action, name, pkval, typ );
			
		return actionPKObject;
    }

	/**
	 * Reverses createActionValue: trimmed empty text becomes null unless Blnk is true, and a
	 * missing DT means STRING.
	 */
	private SyncActionValue getActionValueObject(Element actionValue, SyncAction action) throws Exception {
		String name = actionValue.getAttributeValue("CNm", Namespace.NO_NAMESPACE);
		String typ = actionValue.getAttributeValue("DT", Namespace.NO_NAMESPACE);
		String val = actionValue.getTextTrim();
		if ("".equals(val)) {
		    boolean blankVal = false;
		    String blankValStr = actionValue.getAttributeValue("Blnk", Namespace.NO_NAMESPACE);
		    if (blankValStr != null) {
		    	if(SyncPackageUtils.getBoolean(blankValStr)) {
					blankVal = true;		    	
		    	}
		    }
		    
		    if(blankVal == false) {
		    	val = null;
		    }
		}
		    
	String oldval = actionValue.getChildTextTrim("OldVal",ns);
	String largeval = actionValue.getAttributeValue("Lrg", Namespace.NO_NAMESPACE);
		String refval = actionValue.getAttributeValue("Rf", Namespace.NO_NAMESPACE);
		String binval = actionValue.getAttributeValue("Bin", Namespace.NO_NAMESPACE);
	
		if (typ == null)
			typ = "STRING";

		boolean largevalFlag = false;
	
	if (largeval != null) {
	    largevalFlag = SyncPackageUtils.getBoolean(largeval);
	}

		boolean binvalFlag = false;
	
		if (binval != null) {
			binvalFlag = SyncPackageUtils.getBoolean(binval);
		}

		boolean refFlag = false;
		Object actualValue = val;
		Object actualOldValue = oldval;
	
		// Rf true means the text is a large-object reference that the handler resolves, binary or
		// not, and any old value is dropped; without Rf, a Bin flag decodes the binHex text.
		if (refval != null) {
	    refFlag = SyncPackageUtils.getBoolean(refval);
	    
	    if (refFlag) {
				// get the large value
				if (large == null) {
				    throw new SyncException("EXP_SYNC_PKG","No large value handler available. Cannot translate large value");
				}

				actualValue = large.getObjectRef(val, binvalFlag);
				actualOldValue = null;
	    }
		}
		else if(binvalFlag) {
		    actualValue = Algorithms.deBinHex(val);
		}

		SyncActionValue actionValueObject = new SyncActionValue(action, name, actualValue,
									largevalFlag, false, 
									actualOldValue, typ );
		
		return actionValueObject;
	}
}
