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
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
 * XML version of the synchronization package / descriptor. This class implements
 * the necessary interface through DOM (or some variant of it).
 */
public final class XMLSyncDescriptor implements ISyncDescriptor, ISyncDescriptorCreator, SyncPackageConstants
{

 /**
  * An instance is either a reader built from XML or a creator made by the no-arg constructor,
  * fixed by createMode at construction. Each interface refuses calls made in the other mode.
  */
 public static ILoggerCategory _log = LoggerFactory.getInstance(XMLSyncDescriptor.class);

 // Classes required by the DOM parser
 private SAXBuilder     sax = null;
 private XMLOutputter   dbo =  null;
 private Namespace      ns =  null;
 private transient JDOMFactory _jdomFactory = null;

 // Temp variables
 private int    state = 0;
 private int    seq = 0;
 private boolean   createMode = false;
 private SyncPackageHeader           header = null;
 private List                        transactions = null;
 private List                        crTransactions = null;
 private  Iterator                   transIter = null;
 private Element                     currElement = null;
 private Document                            descriptor = null;
 
 private ILargeObjectHandler large = null;

 private ISyncPackage pkg = null;
 private SyncPackageCreator pkgCreator = null;

 /**
  * Create a Sync descriptor object. This is the initializer for creating the
  * descriptor in memory without using the creator pkg object.
  */
 public XMLSyncDescriptor()
 {
  // No document exists until create() is called; save and the add methods check for that.
  this.createMode = true;
  this.state = 0;

  init();
 }

 /**
  * Create a reader object to loop through the sync descriptor. All we need to do
  * here is to create the SAX parser.
  * @param syncDesc a Reader object that contains the descriptor
  * @throws SyncException in case a (JAXP) exception is encountered in creating
  * the DOM object
  */
 public XMLSyncDescriptor(Reader syncDesc) throws SyncException
 {
  this.createMode = false;
  init();
  try
  {
   // The whole descriptor is parsed into memory here, and create calls are refused from now on.
   descriptor = sax.build(syncDesc);
   _log.debug("LOG_SYNC_PKG_XML_1", "XML Sync Package Descriptor object= {0}",
              SuggestedCategory.SYNCHRONIZATION, descriptor);
  }
  catch(Exception e)
  {
   _log.error("LOG_SYNC_XML_DESC_ERROR", "Error creating sync package descriptor:{0}",
              SuggestedCategory.SYNCHRONIZATION, e.getMessage()
   );
   throw new SyncException("EXP_SYNC_PACKAGE10", "Error constructing descriptor: {0}",
                           e, new String[] {e.getMessage()});
  }
 }

 /**
  * Create a reader object to loop through the sync descriptor. All we need to do
  * here is to create the SAX parser.
  * @param syncDesc a File object that contains the descriptor
  * @throws SyncException in case a (JAXP) exception is encountered in creating
  * the DOM object
  */
 public XMLSyncDescriptor(File syncDesc) throws SyncException
 {
  this.createMode = false;
  init();
  try
  {
   descriptor = sax.build(syncDesc);
  }
  catch(Exception e)
  {
   throw new SyncException("EXP_SYNC_PACKAGE9", "Error constructing descriptor: {0}",
                           e, new String[] {e.getMessage()});
  }
 }

 /**
  * Create a reader object to loop through the sync descriptor. All we need to do
  * here is to create the SAX parser.
  * @param syncDesc a descriptor in the form of a single string for reading
  * @throws SyncException in case a (JAXP) exception is encountered in creating
  * the DOM object
  */
 public XMLSyncDescriptor(String syncDesc) throws SyncException
 {
  this.createMode = false;
  init();
  try
  {
   StringReader stringReader = new StringReader(syncDesc);
   descriptor = sax.build(stringReader);
  }
  catch(Exception e)
  {
   throw new SyncException("EXP_SYNC_PACKAGE8", "Error constructing descriptor: {0}",
                           e, new String[] {e.getMessage()});
  }
 }

 private void init()
 {

  try
  {
   final String domadapter = System.getProperty("jdom.adapter");
   _log.debug("LOG_SYNC_DOM_ADAPTER", "Dom Adapter is {0} ", SuggestedCategory.SYNCHRONIZATION, domadapter)    ;

   sax = null;
   // When the jdom.adapter system property is set it names the SAX driver class; otherwise the
   // default parser is used. Validation is off in both cases.
   if (domadapter == null) sax = new SAXBuilder(false);
   else                    sax = new SAXBuilder(domadapter, false);
   // External entities and DTDs resolve to empty input, so parsing never reads them from the file
   // system or network.
   sax.setEntityResolver(new EntityResolver() {
    public InputSource resolveEntity(String publicId, String systemId)
    {
     return new InputSource(new StringReader(""));
    }
   });
   // Output is indented with a tab and broken into lines.
   dbo =  new XMLOutputter("\t", true);
   // Every element is created and looked up in this namespace with prefix "s"; attributes use no
   // namespace.
   ns = Namespace.getNamespace("s", "http://www.quaretec.com/sync");

   _jdomFactory = new DefaultJDOMFactory();
   _log.debug("LOG_SYNC_DOM_DETAILS", "Sync dom details are: sax_builder {0}, dboutputter: {1}",
                 SuggestedCategory.SYNCHRONIZATION, new Object [] {sax, dbo} );
  }
  catch(Exception e)
  {
   // Failures are only logged. A null sax then makes the reading constructors fail inside their
   // own try block.
   _log.warn("LOG_SYNC_DESC_INIT",  "Errors during sync descriptor initialization: {0}, ingoring..", 
                     SuggestedCategory.SYNCHRONIZATION, e.getMessage() );
   }

 }

 /**
  * Sets a large object handler this object should use when BLOB or CLOB values
  * are encountered during reading or writing. However, if such objects are
  * encountered when this is null, we should fail.
  * @param large an instance of the ILargeObjectHandler instance
  */
 public void setLargeObjectHandler(ILargeObjectHandler large)
 {
  // Only the first non-null value is kept, and later calls are ignored. Passing null leaves it
  // open for a later call.
  if (this.large == null) this.large = large;
 }

 /**
  * This can be used to set a package creator instance for getting associated
  * objects. This is only useful for the package creation mode.
  * @param pkgCreator the package creator
  */
 public void setPackageCreator(SyncPackageCreator pkgCreator)
 {
  // Only the first non-null value is kept, and later calls are ignored.
  if (this.pkgCreator == null) this.pkgCreator = pkgCreator;
 }

 /**
  * Sets a pointer to the overall package that this is part of.
  * @param pkg package that this descriptor is part of
  */
 public void setPackage(ISyncPackage pkg)
 {
  // Only the first non-null value is kept, and later calls are ignored.
  if (this.pkg == null) this.pkg = pkg;
 }


 //----------------------------------------------------------------------
 //           R E A D  I N T E R F A C E
 //----------------------------------------------------------------------

 /**
  * Get the Sync package header from the descriptor. This is useful probably
  * only for a creation in order to identify validity of this package. Please
  * see the class {@link SyncPackageHeader} for details on the header.
  * @return a SyncPackageHeader containing the header
  * @throws SyncException in case there are errors getting the header.
  * @throws IllegalStateException in case this is being called in create mode.
  */
 public SyncPackageHeader getHeader() throws SyncException
 {
  if (createMode) throw new IllegalStateException("Cannot get Sync package Header while creating it");
  // The header is parsed once and cached for later calls.
  if (header == null)
  {
   try
   {
    header = getHeaderFromDocument();
   }
   catch(Exception e)
   {
    throw new SyncException("EXP_SYNC_PACKAGE7", "Unable to read header: {0}",
                            e, new String[] {e.getMessage()});
   }

  }

  return header;
 }

 /**
  * Get the first/next transaction from the Sync package descriptor this
  * represents. Each successive call to this method, will return a then a next. This
  * can be used with the {@link #hasNext} method to iterate or find something.
  * @return a reference to the next Sync Transaction
  * @throws SyncException in case of errors iterating through the descriptor.
  * @throws IllegalStateException in case this is being called in create mode.
  */
 public SyncTransaction next() throws SyncException
 {
  if (createMode) throw new IllegalStateException("Cannot iterate through Sync package descriptor while creating it");
  try
  {
   // Reading is lazy. next, hasNext, size and getAllFromCurrent share one transaction list, loaded
   // on first use from the Bd element.
   if (transactions == null)
   {
    transactions = getTxnsFromDocument();
    transIter = transactions != null? transactions.iterator(): null;
   }
   if (transIter == null) return null;
   SyncTransaction txn = getNextTxn();
   if(txn != null) {
     _log.debug("LOG_SYNC_XML_DESC_NEXT", "Next transaction from Sync package descriptor is {0}",
                SuggestedCategory.SYNCHRONIZATION,  txn.getTxnGuid());
   }
   return txn;
  }
  catch(Exception e)
  {
   throw new SyncException("EXP_SYNC_PACKAGE6", "Unable to get next transaction: {0}",
                           e, new String[] {e.getMessage()});
  }
 }
 
 public List getAllFromCurrent(String compType)
    throws SyncException
 {
     if(createMode)
         throw new IllegalStateException("Cannot iterate through Sync package descriptor while creating it");
     List txnObjects = null;
     Iterator txnElements = null;
     try
     {
         if(transactions == null)
         {
             transactions = getTxnsFromDocument();
             transIter = transactions != null ? transactions.iterator() : null;
         }
         txnElements = transactions != null ? transactions.iterator() : null;
         if(txnElements == null)
             return null;
         int size = transactions == null ? 0 : transactions.size();
         txnObjects = new ArrayList(size);
         Element elem;
         for(elem = null; txnElements.hasNext();)
         {
             elem = (Element)txnElements.next();
             // The look-ahead starts at the element last returned by next(), inclusive, and does
             // not move transIter, so a following next() still returns the transaction after it.
             if(elem == currElement)
                 break;
         }

         do
         {
             SyncTransaction txn = getTxnObject(elem);
             // With a component type given, only transactions holding exactly one action whose
             // component type text matches are kept. Transactions with several actions are left
             // out.
             if(compType != null)
             {
                 List axns = txn.getActions();
                 if(axns != null && axns.size() == 1)
                 {
                     SyncAction axn = (SyncAction)axns.get(0);
                     if(compType.equals(axn.getActionComponentTypeText()))
                         txnObjects.add(txn);
                 }
             } else
             {
                 txnObjects.add(txn);
             }
             if(!txnElements.hasNext())
                 break;
             elem = (Element)txnElements.next();
         } while(true);
         _log.debug("LOG_SYNC_XML_DESC_LOOK_AHEAD", "Obtained {0} transactions during look ahead for {1}",
           SuggestedCategory.SYNCHRONIZATION,  
           new Object [] {
            new Integer(txnObjects!= null? txnObjects.size():0),
            compType}            
         ) ;
         return txnObjects;
     }
     catch(SyncException se)
     {
         throw se;
     }
     catch(Exception e)
     {
         throw new SyncException("EXP_SYNC_PACKAGE5", "Unable to get next transaction: {0}", e, new String[] {
                    e.getMessage()
                });
     }
 }

  /**
  * Does the Sync package descriptor contain more transactions. If this returns
  * true, please call {@link #next} to get the object;
  * @return true if an object is available to be returned by next or false
  * @throws SyncException in case of errors while iterating through the descriptor
  * or in case this is being called in create mode.
  */
 public boolean hasNext() throws SyncException
 {
  // Unlike next, create mode is reported here as SyncException rather than IllegalStateException.
  if (createMode) throw new SyncException("EXP_SYNC_PKG1", "Cannot iterate through Sync package descriptor while creating it");
  try
  {
   if (transactions == null)
   {
    transactions = getTxnsFromDocument();
    transIter = transactions != null? transactions.iterator(): null;
   }
   return transIter == null? false: transIter.hasNext();
  }
  catch(SyncException se)
  { // no need to wrap or change exceptions of this type
   throw se;
  }
  catch(Exception e)
  {
   throw new SyncException("EXP_SYNC_PKG2", "Error reading transaction descriptor: {0}",
                           e, new String[] {e.getMessage()});
  }
 }

 public int size()
 {
   // Errors are swallowed: any failure, including no document in create mode, yields 0.
   try
   {
     if (transactions == null)
     {
       transactions = getTxnsFromDocument();
       transIter = transactions != null? transactions.iterator(): null;
     }
     return transactions == null? 0: transactions.size();
   }
   catch(Exception e)
   {
     return 0;
   }
 }
 //----------------------------------------------------------------------
 //           C R E A T E  I N T E R F A C E
 //----------------------------------------------------------------------
 /**
  * Sets the Sync package header to be created either into the descriptor, when this is for writing. This should be done
  * initially, so we can build up the body properly.
  * @param header object containing the SyncPackage header.
  * @throws SyncException in case there are errors in creating the document and adding the header
  */
 public void create(SyncPackageHeader header) throws SyncException
 {
  // Allowed only in create mode, with a non-null header, and only once.
  if (!createMode)
   throw new SyncException("EXP_SYNC_PKG3", "Cannot create Sync package descriptor while reading it");
  else if (header == null)
   throw new SyncException("EXP_SYNC_PKG4", "Cannot have null header for package descriptor");
  else if (state != 0)
   throw new SyncException("EXP_SYNC_PKG5", "Header has already been added");
  // state stays 0 if anything below fails, so create may be called again.
  try
  {
   // first create the elements for the root
   Element root = _jdomFactory.element("Pkg", ns);
   descriptor = _jdomFactory.document(root);

   Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
   root.setAttribute("schemaLocation", "sync.xsd", xsi);

   Element head = _jdomFactory.element("Hd", ns);
   // Hd comes before Bd under the root element.
   root.addContent(head);

   createHeader(head, header);

   // Now add the body part
   Element body = _jdomFactory.element("Bd", ns);
   root.addContent(body);

   // add new list to hold temp transactions
   crTransactions = new ArrayList();
  }
  catch(Exception e)
  {
   throw new SyncException("EXP_SYNC_PACKAGE4", "Error adding header to package descriptor: {0}",
                           e, new String[] {e.getMessage()});
  }
  // all set to add transactions here
  state = 1;
 }

 /**
  * Adds a created transaction to the descriptor (in memory). The transaction
  * element is kept in a temporary list and only attached to the body when
  * {@link #save(File)} is called.
  * @param txn the transaction to add
  * @throws SyncException in case of errors while adding the transaction
  */
 public void addTransaction(SyncTransaction txn) throws SyncException
 {
  check();
  try
  {
   final Element body = descriptor.getRootElement().getChild("Bd", ns);

   Element transaction = createTransaction(body,txn);
   // Add the transactions to the temp. list
   crTransactions.add(transaction);
  }
  catch(SyncException se)
  {
   throw se;
  }
  catch(Exception e)
  { // if something fails, return an exception 
   throw new SyncException("EXP_SYNC_PACKAGE3", "Error adding transaction to descriptor: {0} ",
                           e, new String[] {e.getMessage()});
  }
  // seq only advances after the element was built, so a failed add does not use up a sequence
  // number.
  seq++;
 }


 /**
  * Adds a created transaction to the descriptor (in memory). The
  * difference to the addTransaction method is that this method
  * adds the transaction in the position zero of the currently stored
  * transactions.
  * The transaction element is only attached to the body when
  * {@link #save(File)} is called.
  * @param txn the transaction to add
  * @throws SyncException in case of errors while adding the transaction
  */
 public void addPreTransaction(SyncTransaction txn) throws SyncException
 {
  check();
  try
  {
   final Element body = descriptor.getRootElement().getChild("Bd", ns);
   
   // The element takes the current seq like any other, but goes to the front of the pending list,
   // so Seq values do not follow document order. Example: add A (Seq 0), then pre-add B (Seq 1),
   // and the saved body holds B then A.
   Element transaction = createTransaction(body,txn);
   // Add the corresponding Transaction to the temp. list
   crTransactions.add(0,transaction);
  }
  catch(SyncException se)
  {
   throw se;
  }
  catch(Exception e)
  { // if something fails, return an exception 
   throw new SyncException("EXP_SYNC_PACKAGE3", "Error adding transaction to descriptor: {0} ",
                           e, new String[] {e.getMessage()});
  }
  seq++;
 }

 public void addTransactions(final List txns) throws SyncException {
  check();
  if (txns == null)
         return;
     try
     {
         Element body = descriptor.getRootElement().getChild("Bd", ns);
         // Transactions are appended in list order with consecutive Seq values. An exception stops
         // the loop, and those already added stay pending.
         Iterator txnsIterator = txns.iterator();
         while(txnsIterator.hasNext())
         {
             SyncTransaction txn = (SyncTransaction)txnsIterator.next();
             Element transaction = createTransaction(body, txn);
             crTransactions.add(transaction);
             seq++;
         }
     }
     catch(SyncException se)
     {
         throw se;
     }
     catch(Exception e)
     {
         throw new SyncException("EXP_SYNC_PACKAGE3", "Error adding transaction to descriptor: {0} ", e, new String[] {
                    e.getMessage()
                });
     }
 }
 
 public void addPreTransactions(final List txns)
        throws SyncException
    {
        check();
        if(txns == null)
            return;
        try
        {
            Element body = descriptor.getRootElement().getChild("Bd", ns);
            Iterator txnsIterator = txns.iterator();
            while(txnsIterator.hasNext())
            {
                SyncTransaction txn = (SyncTransaction)txnsIterator.next();
                Element transaction = createTransaction(body, txn);
                // Each element is inserted at position 0 in turn, so the list lands reversed in
                // front of earlier ones. Example: with pending [X] (Seq 0), pre-adding [P, Q]
                // gives [Q, P, X], with Seq 1 for P and 2 for Q.
                crTransactions.add(0, transaction);
                seq++;
            }
        }
        catch(SyncException se)
        {
            throw se;
        }
        catch(Exception e)
        {
            throw new SyncException("EXP_SYNC_PACKAGE3", "Error adding transaction to descriptor: {0} ", e, new String[] {
                e.getMessage()
            });
        }
    }  
 

 /**
  * Get the number of transactions so far created
  */
 public int getNumTxnsCreated()
 {
  try
  {
   return crTransactions == null? 0: crTransactions.size();
  }
  catch(Exception e)
  {
   return -1;
  }
 }

 /**
  * Saves the Sync package descriptor to a file. The File object given should be
  * new and not pre-existing.
  * @param file a File object to which the descriptor should be saved.
  * @throws SyncException in case an exception occurs during saving
  * @throws SyncException in case this is being saved in read mode
  * @throws SyncException in case this is being saved before it is created
  */
 public synchronized void save(File file) throws SyncException
 {
  if (!createMode) throw new SyncException("EXP_SYNC_PKG8", "Cannot save Sync package descriptor while reading it");
  else if (state == 0) throw new SyncException("EXP_SYNC_PKG9", "Cannot save. Check if descriptor has been created");

  try {
    // create body and add all elements to it as children elements.
    Element body = descriptor.getRootElement().getChild("Bd", ns);
    // Only this overload moves the pending transactions from crTransactions into the body;
    // save(Writer) and save() write the document as it stands. A JDOM element can have only one
    // parent, so the transactions can be attached once.
    Iterator iter = crTransactions.iterator();                                        
    while (iter.hasNext()) {                                            
          body.addContent((Element)iter.next());                                        
       
    }
    
    // File output is written as UTF-8.
    Writer fw = SyncPackageUtils.CreateUTF8OutputStreamWriter(file);
    dbo.output(descriptor, fw);
    fw.close();
    _log.debug("LOG_SYNC_XML_DESC_SAVE", "XML Sync package descriptor is {0}",
                SuggestedCategory.SYNCHRONIZATION, dbo.outputString(descriptor));
  }
  catch (Exception e) {
    throw new SyncException("EXP_SYNC_PACKAGE2", "Error saving descriptor to file: {0}",
                            e, new String[] {e.getMessage()});
  }
 }

 /**
  * Saves the Sync package descriptor to a writer. The writer should be a new
  * writer
  * @param out a Writer object to which the descriptor should be saved.
  * @throws SyncException in case an exception occurs during saving
  * @throws SyncException in case this is being saved in read mode
  * @throws SyncException in case this is being saved before it is created
  */
 public synchronized void save(Writer out) throws SyncException
 {
  if (!createMode) throw new SyncException("EXP_SYNC_PKG10", "Cannot save Sync package descriptor while reading it");
  else if (state == 0) throw new SyncException("EXP_SYNC_PKG11", "Cannot save. Check if descriptor has been created");
  try {
      dbo.output(descriptor, out);
      _log.debug("LOG_SYNC_XML_DESC_SAVE", "XML Sync package descriptor is {0}", 
      SuggestedCategory.SYNCHRONIZATION,          dbo.outputString(descriptor));  
    }
  catch (Exception e) {
    throw new SyncException("EXP_SYNC_PACKAGE1", "Error saving descriptor: {0}",
                            e, new String[] {e.getMessage()});
  }
 }


 /**
  * Saves the Sync package descriptor as a string and returns the String representation as a string.
  * @return Sync package descriptor xml as a string.
  * @throws SyncException in case an exception occurs during saving
  * @throws SyncException in case this is being saved in read mode
  * @throws SyncException in case this is being saved before it is created
  */
 public synchronized String save() throws SyncException
 {
   String xmlString = null;
  if (!createMode) throw new SyncException("EXP_SYNC_PKG12", "Cannot save Sync package descriptor while reading it");
  else if (state == 0) throw new SyncException("EXP_SYNC_PKG13", "Cannot save. Check if descriptor has been created");
  try {
      // The initial capacity is only a size hint of 200 chars plus 1000 per transaction added; 5
      // transactions start at 5200.
      StringWriter stringwr =  new  StringWriter(200+(seq*1000));
      dbo.output(descriptor, stringwr);
      xmlString = stringwr.getBuffer().toString();
      _log.debug("LOG_SYNC_XML_DESC_SAVE", "XML Sync package descriptor is {0}", 
      SuggestedCategory.SYNCHRONIZATION, xmlString);
      return xmlString;
    }
  catch (Exception e) {
    throw new SyncException("EXP_SYNC_PACKAGE", "Error saving descriptor into String: {0}",
                            e, new String[] {e.getMessage()});
  }

 }

 //----------------------------------------------------------------------
 //    other methods
 //----------------------------------------------------------------------

 
 /**
  * Validate the XML document against the sync XSD. This is not implemented yet.
  * @param descriptor the descriptor to validate
  * @return always true
  */
 public static boolean validateDescriptor(Reader descriptor)
 {
  return true;
 }


 //----------------------------------------------------------------------
 //    private methods
 //----------------------------------------------------------------------

 private void check() throws SyncException
 {
  // Adding transactions needs create mode and state 1, which only a successful create() sets.
  if (!createMode) throw new SyncException("EXP_SYNC_PKG6", "Cannot change Sync package descriptor while reading it");
  else if (state != 1) throw new SyncException("EXP_SYNC_PKG7", "Cannot add transactions. Check if descriptor has been created");
 }

 private Element createHeader(Element head, SyncPackageHeader header) throws Exception
 {
  Element SSOSession = _jdomFactory.element("SSO", ns);
  SSOSession.setText(header.getSessionObject());
  head.addContent(SSOSession);
  head.setAttribute("PkgId", header.getPackageId(), Namespace.NO_NAMESPACE);
  // Uid is optional, and the reader passes a missing Uid through as null.
  if(header.getAgentUserId() != null)
  {
    head.setAttribute("Uid", header.getAgentUserId(), Namespace.NO_NAMESPACE);
  }
  head.setAttribute("Ty", SyncPackageUtils.getSyncType(header.getSyncType()), Namespace.NO_NAMESPACE);
  head.setAttribute("Sp", SyncPackageUtils.getString(header.isSpecial()), Namespace.NO_NAMESPACE);
  head.setAttribute("Ini", SyncPackageUtils.getString(header.getStartingTxnId()), Namespace.NO_NAMESPACE);
  head.setAttribute("Rq", header.getRequestReplicaId(), Namespace.NO_NAMESPACE);
  head.setAttribute("Tg", header.getTargetReplicaId(), Namespace.NO_NAMESPACE);
  head.setAttribute("RqTm", SyncPackageUtils.getUTCDate(header.getRequestTime()), Namespace.NO_NAMESPACE);
  head.setAttribute("RqTZ", header.getRequestTimeZoneString(), Namespace.NO_NAMESPACE);
  Map instr = header.getPreInstructions();
  // One PreIn element is written per map entry, in the map's iteration order, with the key in Nm
  // and the value as text.
  if(instr != null)
  {
   for(Iterator keys = instr.keySet().iterator(); keys.hasNext();)
   {
    Element instrElement = _jdomFactory.element("PreIn", ns);
    String key = (String)keys.next();
    String value = (String)instr.get(key);
    instrElement.setAttribute("Nm", key, Namespace.NO_NAMESPACE);
    instrElement.setText(value);
    head.addContent(instrElement);
   }

  }
  instr = header.getPostInstructions();
  if(instr != null)
  {
   // PosIn elements follow all PreIn elements under Hd, in the same key/text form.
   for(Iterator keys = instr.keySet().iterator(); keys.hasNext();)
   {
    Element instrElement = _jdomFactory.element("PosIn", ns);
    String key = (String)keys.next();
    String value = (String)instr.get(key);
    instrElement.setAttribute("Nm", key, Namespace.NO_NAMESPACE);
    instrElement.setText(value);
    head.addContent(instrElement);
   }

  }
  return head;
 }

 private Element createTransaction(Element body, SyncTransaction txn) throws Exception
 {


  // transaction
  Element transaction = _jdomFactory.element("Tx", ns);
  transaction.setAttribute("Id", SyncPackageUtils.getString(txn.getTxnId()), Namespace.NO_NAMESPACE);
  // Seq records the counter before the caller increments it, so the first transaction added gets
  // 0.
  transaction.setAttribute("Seq", SyncPackageUtils.getString(seq), Namespace.NO_NAMESPACE);
  transaction.setAttribute("Guid", txn.getTxnGuidString(), Namespace.NO_NAMESPACE);
  transaction.setAttribute("TS", SyncPackageUtils.getDate(txn.getTxnTimestamp()), Namespace.NO_NAMESPACE);

  // NORMAL is the default and is not written; the reader restores it when Trt is absent.
  if(txn.getTxnTreatmentTypeText() != null && !txn.getTxnTreatmentTypeText().equals("NORMAL"))
   transaction.setAttribute("Trt", txn.getTxnTreatmentTypeText(), Namespace.NO_NAMESPACE);

  transaction.setAttribute("Org", txn.getOrigReplicaIdString(), Namespace.NO_NAMESPACE);


  String syncFromReplicaId = txn.getSyncedFromReplicaIdString();
  // An empty synced-from id is not written, and the reader then leaves it unset.
  if(syncFromReplicaId != null && !"".equals(syncFromReplicaId)) {
	transaction.setAttribute("Fr", syncFromReplicaId, Namespace.NO_NAMESPACE);
  }

  String implClass = txn.getDynReplayClassName(); 
  if(implClass != null) {
   transaction.setAttribute("ImplCls", implClass, Namespace.NO_NAMESPACE);
  }

  String txnUser = txn.getTxnUser(); 
  if(txnUser != null) {
   transaction.setAttribute("TxUser", txnUser, Namespace.NO_NAMESPACE);
  }

  // Add the actions
  List actions = txn.getActions();
  if(actions != null)
  {
   // Get sync action objects
   Iterator iter = actions.iterator();
   while(iter.hasNext())
   {
    Element action = createAction((SyncAction)iter.next());
    transaction.addContent(action);
   }

  }

  return transaction;
 }

 private Element createAction(SyncAction axn) throws Exception
 {
  // Action
  Element action = _jdomFactory.element("Ax", ns);
  action.setAttribute("Id", SyncPackageUtils.getString(axn.getActionId()), Namespace.NO_NAMESPACE);

  // Write the old  revision
  int axnOldRev = axn.getOldRevisionNumber();
  // -1 means no old revision and is not written; the reader restores -1 when Old is absent.
  if(axnOldRev != -1) {
    action.setAttribute("Old", SyncPackageUtils.getString(axn.getOldRevisionNumber()), Namespace.NO_NAMESPACE);
  }
  action.setAttribute("Ty", axn.getActionTypeString(), Namespace.NO_NAMESPACE);
  action.setAttribute("CTy", axn.getActionComponentTypeText(), Namespace.NO_NAMESPACE);
  // ABORT is the default and is not written.
  if(axn.getErrorActionTypeText() != null && !axn.getErrorActionTypeText().equals("ABORT"))
   action.setAttribute("OnErr", axn.getErrorActionTypeText(), Namespace.NO_NAMESPACE);
  action.setAttribute("Com", axn.getActionComponentText(), Namespace.NO_NAMESPACE);
  action.setAttribute("TS", SyncPackageUtils.getDate(axn.getActionTimestamp()), Namespace.NO_NAMESPACE);

  String compRefTxt = null;
  // ComRf is written only when a handler exists and returns a reference; it is read back as the
  // action's compRef.
  if(large != null)
   compRefTxt = large.createComponentRef(axn.getSyncComponent());

  if(compRefTxt != null)
   action.setAttribute("ComRf", compRefTxt, Namespace.NO_NAMESPACE);

  
  // save the primary alignment information of the action
  GUID  alignId =  axn.getAlignmentId();
  String alignName = axn.getAlignmentBioName();
  int alignIntId = axn.getAlignmentIntId();
  String alignStringId = axn.getAlignmentStringId();
  createAlignmentNode(action, alignName, alignId , alignIntId , alignStringId);


  // add additional alignments here
  List addlAlign = axn.getSyncActionAlignment();
  if(addlAlign != null) {
    // Get sync action objects
    Iterator iter = addlAlign.iterator();
    while(iter.hasNext())
    {
      SyncActionAlignment align = (SyncActionAlignment)iter.next();

      //create alignments
      alignId =  align.get_alignment_id();
      alignName = align.get_alignment_bio_name();
      alignIntId = align.get_alignment_int_id();
      alignStringId = align.get_alignment_string_id(); 
      
      createAlignmentNode(action, alignName, alignId , alignIntId , alignStringId);
    }
  }
  String axnTexts[] = axn.getActionTextEntries();
  if(axnTexts != null)
  {
   final Element text = _jdomFactory.element("Txt", ns);
   // Each entry's index selects its Db type through getDbType. Null entries are skipped, so the
   // reader relies on Db, not position. The entries sit inside an outer element also named Txt.
   for(int pos = 0; pos < axnTexts.length; pos++)
   {
    if(axnTexts[pos] == null)
     continue;
    final Element textEntry = _jdomFactory.element("Txt", ns);
    final String dbType = SyncPackageUtils.getDbType(pos);
    textEntry.addContent(axnTexts[pos]);
    if(dbType != null) {
     textEntry.setAttribute("Db", dbType, Namespace.NO_NAMESPACE);
    }
    text.addContent(textEntry);
   }

   action.addContent(text);
  }

  // Get all action values
  List actionValues = axn.getActionValues();
  if(actionValues != null)
  {
   // Get sync action objects
   Iterator iter = actionValues.iterator();
   while(iter.hasNext())
   {
    Element actionValue = createActionValue((SyncActionValue)iter.next());
    action.addContent(actionValue);
   }

  }

  // Add now the action PKs
  List actionPKs = axn.getActionPK();
  if(actionPKs != null) {
    // Get sync action PKS
    Iterator iter = actionPKs.iterator();
    while(iter.hasNext()) {
      Element actionPK = createActionPK((SyncActionPK)iter.next());
      action.addContent(actionPK);
    }
  }
    
  
  return action;
 }
 
 private Element createAlignmentNode(Element action, String alignName, GUID alignId, int alignIntId, String alignStringId) throws Exception {
   Element align = null;
   // Id forms are tried in the order GUID, positive int, string, and a name is required in every
   // case. With no usable id nothing is added and null is returned. An int id of 0 or below counts
   // as absent.
   if(alignId != null && alignName != null) {

      // now create an alignment element for the alignment info..
      align  = _jdomFactory.element("Al", ns);
      align.setAttribute("Id", alignId.getStringForInsert(), Namespace.NO_NAMESPACE);
      align.setAttribute("Nm", alignName, Namespace.NO_NAMESPACE);
      align.setAttribute("DT", "GUID", Namespace.NO_NAMESPACE);
      action.addContent(align);
    }
    else  if ((alignIntId > 0) && (alignName != null)) {
      align  = _jdomFactory.element("Al", ns);
      align.setAttribute("Id", SyncPackageUtils.getString(alignIntId), Namespace.NO_NAMESPACE);
       align.setAttribute("Nm", alignName, Namespace.NO_NAMESPACE);
       align.setAttribute("DT", "INT", Namespace.NO_NAMESPACE);
       action.addContent(align);
    }
    else  if ((alignStringId != null) && (alignName != null)) {
      align  = _jdomFactory.element("Al", ns);
      align.setAttribute("Id", alignStringId, Namespace.NO_NAMESPACE);
      align.setAttribute("Nm", alignName, Namespace.NO_NAMESPACE);
      align.setAttribute("DT", "STRING", Namespace.NO_NAMESPACE);
      action.addContent(align);
    }
    
    return align;
            
 }

 private Element createActionValue(SyncActionValue val) throws Exception
 {
  // Save all text value
  Element actionValue = _jdomFactory.element("Val", ns);
  Element oldvalue = null;

  actionValue.setAttribute("CNm", val.getColumnName(), Namespace.NO_NAMESPACE);
  // STRING is the default type and is not written; the reader restores it when DT is absent.
  if(val.getColumnType() != null && !val.getColumnType().equals("STRING"))
   actionValue.setAttribute("DT", val.getColumnType(), Namespace.NO_NAMESPACE);
  if(val.isLargeValue()) {
    actionValue.setAttribute("Lrg", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);
  }
  if(val.isBinaryValue())
   actionValue.setAttribute("Bin", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);

  // check if this is CLOB or BLOB
  if(!val.isLargeValue() && !val.isBinaryValue()) {
    // this is real value
    String strVal = (String)val.getValue(); 
    if(strVal != null) {
      // Whitespace-only values are flagged Blnk because the reader trims text and would otherwise
      // turn them into null. Example: "  " is written with Blnk=true and read back as "".
      if("".equals(strVal.trim())) {
       actionValue.setAttribute("Blnk", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);
      }
      actionValue.setText(strVal);
    }
    // Only set the old value in this case
    if (val.getOldValue() != null) {
      oldvalue = _jdomFactory.element("OldVal", ns);
      oldvalue.setText((String)val.getOldValue());
    }
  }
  else {
      // Large and binary values are never written inline. They need a handler to turn them into a
      // reference, and without one the package cannot be built.
      if (large == null) {
                throw new SyncException("EXP_SYNC_PKG14",
            "Large value handler is not available. Cannot create package");				
      }
      String largeRef = large.createObjectRef(val.getValue());
      // If the handler gives no reference, the element carries neither text nor Rf, and the reader
      // sees a null value.
      if (largeRef != null) {
        actionValue.setText(largeRef);
        actionValue.setAttribute("Rf", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);
      }
  }


  if (oldvalue != null)
        actionValue.addContent(oldvalue);

  return actionValue;

 }

 private Element createActionPK(SyncActionPK pk) throws Exception {
   //Save the PK
   Element  actionPK = _jdomFactory.element("PK", ns);

   if (pk.isBinaryValue()) {
    Object val = pk.getValue();
    // A binary PK is written as hex text. A binary value that is not a byte[] leaves the element
    // empty.
    if (val != null && val instanceof byte[]) {
      // convert it to hex string
      String pkval =  new String(Algorithms.binHex((byte[])val));
      actionPK.setText(pkval);
    }

  } else {
    // Non-binary PK values must be Strings; anything else fails with ClassCastException, which the
    // adding method wraps.
    actionPK.setText((String) pk.getValue());
  }

  actionPK.setAttribute("PKNm", pk.getName(), Namespace.NO_NAMESPACE);
  if (pk.isBinaryValue())
      actionPK.setAttribute("Bin", SyncPackageUtils.getBoolean(true), Namespace.NO_NAMESPACE);
  if(pk.getColumnType() != null && !pk.getColumnType().equals("STRING"))
      actionPK.setAttribute("DT", pk.getColumnType(), Namespace.NO_NAMESPACE);

  return actionPK;
 }

 private  SyncPackageHeader getHeaderFromDocument() throws Exception
 {
  Element root = descriptor.getRootElement();

  Element header = root.getChild("Hd", ns);

  // The guard avoids building the header's string form when debug logging is off.
  if(_log.isDebugEnabled())
   _log.debug("LOG_SYNC_PKG_HEADER_STRING",  "String value of sync package header: {0}", 
             SuggestedCategory.SYNCHRONIZATION, JDOMUtils.createStringForm(header) );
  

  String reqRepl= header.getAttributeValue("Rq", Namespace.NO_NAMESPACE);
  String targRepl= header.getAttributeValue("Tg", Namespace.NO_NAMESPACE);
  String  reqTimeStr= header.getAttributeValue("RqTm", Namespace.NO_NAMESPACE);
  header.getAttributeValue("RqTZ", Namespace.NO_NAMESPACE);
  String sso = header.getChildTextTrim("SSO", ns);
  String agentUid = header.getAttributeValue("Uid", Namespace.NO_NAMESPACE);
 
  String pkgId = header.getAttributeValue("PkgId", Namespace.NO_NAMESPACE);
  String typeStr = header.getAttributeValue("Ty", Namespace.NO_NAMESPACE);
  String splChanges = header.getAttributeValue("Sp", Namespace.NO_NAMESPACE);
  String initStr = header.getAttributeValue("Ini", Namespace.NO_NAMESPACE);

  int type = SyncPackageUtils.getSyncType(typeStr);
  int ini = -1;
  // A missing Ini gives -1.
  if(initStr != null)
   ini = Integer.parseInt(initStr);
  boolean schema = SyncPackageUtils.getBoolean(splChanges);


  Date reqDate = SyncPackageUtils.getDate(reqTimeStr);

  if(_log.isDebugEnabled())
   _log.debug("LOG_SYNC_HDR_VALUES",  "Package Id: {0}, Req Replica: {1}, Target Replica: {2}, SSO: {3}", 
   SuggestedCategory.SYNCHRONIZATION, new String[] {pkgId, reqRepl, targRepl, sso});
  

  SyncPackageHeader hdr = new SyncPackageHeader(pkgId, type, reqRepl, targRepl,
                                                sso, reqDate, schema);
  hdr.setStartingTxnId(ini);

  hdr.setAgentUserId(agentUid);

  List instrList = header.getChildren("PreIn", ns);
  if(instrList != null) {
   for (Iterator i = instrList.iterator (); i.hasNext ();) {
    Element instrElement = (Element)i.next();
    String name = instrElement.getAttributeValue("Nm", Namespace.NO_NAMESPACE);
    String value = instrElement.getText();

    // Instruction elements without Nm are skipped.
    if(name != null) {
     hdr.addPreInstruction(name, value);
    }
   }
  }

  instrList = header.getChildren("PosIn", ns);
  if(instrList != null) {
   for (Iterator i = instrList.iterator (); i.hasNext ();) {
    Element instrElement = (Element)i.next();
    String name = instrElement.getAttributeValue("Nm", Namespace.NO_NAMESPACE);
    String value = instrElement.getText();

    if(name != null) {
     hdr.addPostInstruction(name, value);
    }
   }
  }


  return hdr;
 }

 private List getTxnsFromDocument() throws Exception
 {
  Element root = descriptor.getRootElement();
  Element body = root.getChild("Bd", ns);
  // This is JDOM's live child list. A missing Bd element makes this throw, and callers wrap that
  // as SyncException.
  List txnElements = body.getChildren("Tx", ns);
  return txnElements;
 }

 private SyncTransaction getNextTxn() throws Exception
 {
  SyncTransaction st = null;
  Element txnElement = null;
  if(transIter == null || !transIter.hasNext())
   return st;

  txnElement = (Element) transIter.next();

  st = getTxnObject(txnElement);
  // currElement is set only after the element converted without error, so getAllFromCurrent
  // resumes from the last transaction actually returned.
  currElement = txnElement;
  return st;
 }

 private SyncTransaction getTxnObject(Element txn) throws Exception
 {
  String guid =  txn.getAttributeValue("Guid", Namespace.NO_NAMESPACE);
  String ttype =  txn.getAttributeValue("Trt", Namespace.NO_NAMESPACE);
  String timestamp = txn.getAttributeValue("TS", Namespace.NO_NAMESPACE);
  String origReplica = txn.getAttributeValue("Org", Namespace.NO_NAMESPACE);
  String syncFromReplica = txn.getAttributeValue("Fr", Namespace.NO_NAMESPACE);
  String txId = txn.getAttributeValue("Id", Namespace.NO_NAMESPACE);
  txn.getAttributeValue("Seq", Namespace.NO_NAMESPACE);
  String impl = txn.getAttributeValue("ImplCls", Namespace.NO_NAMESPACE);
  String user = txn.getAttributeValue("TxUser", Namespace.NO_NAMESPACE);

  //Make the txn again
  int id = Integer.parseInt(txId);
  GUID txnGUID= new GUID(guid);
  Date tsDate= SyncPackageUtils.getUTCDate(timestamp);
  GUID origReplicaGuid= new GUID(origReplica);


  // Trt is left out when writing NORMAL, so its absence means NORMAL.
  if(ttype == null)
   ttype = "NORMAL";
  SyncTransaction txnObject = new SyncTransaction(id, txnGUID,ttype,origReplicaGuid, tsDate, true, null);
  if(syncFromReplica != null)
   txnObject.setSyncedFromReplicaId(new GUID(syncFromReplica));
   // Blank ImplCls or TxUser values are ignored on read.
   if(impl != null && !"".equals(impl.trim())) {
    txnObject.setDynReplayClassName(impl);
   }
  
   if(user != null && !"".equals(user.trim())) {
    txnObject.setTxnUser(user);
   }

  // Get all actions first
  List actions = txn.getChildren("Ax", ns);
  // A transaction without Ax children gets no action list at all.
  if(actions != null && actions.size() > 0) {
   ArrayList actionObjects = new ArrayList(actions.size());
   Iterator iter = actions.iterator();
   int idx = 0;
   while (iter.hasNext()) {
    Element actionElement = (Element) iter.next();
    SyncAction sa = getActionObject(actionElement, txnObject);
    actionObjects.add(idx++, sa);
    }
   txnObject.addAction(actionObjects);
  }


  return txnObject;
 }

 private  SyncAction getActionObject(Element action, SyncTransaction tx) throws Exception
 {
  String typeStr = action.getAttributeValue("Ty", Namespace.NO_NAMESPACE);
  String compType = action.getAttributeValue("CTy", Namespace.NO_NAMESPACE);
  String errAction = action.getAttributeValue("OnErr", Namespace.NO_NAMESPACE);

  String comp = action.getAttributeValue("Com", Namespace.NO_NAMESPACE);
  String compRef = action.getAttributeValue("ComRf", Namespace.NO_NAMESPACE);
  String timestamp = action.getAttributeValue("TS", Namespace.NO_NAMESPACE);
  String actionId = action.getAttributeValue("Id", Namespace.NO_NAMESPACE);
  String rev=action.getAttributeValue("Old", Namespace.NO_NAMESPACE);

  //For the new action
  int id = Integer.parseInt(actionId);
  int oldrev = -1;
  if (rev != null)
      oldrev = Integer.parseInt(rev);
  Date tsDate= SyncPackageUtils.getUTCDate(timestamp);
  SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
  SyncActionType sat = mgr.getSyncActionType(typeStr);
  SyncComponentType sct =  mgr.getSyncComponentType(compType); 
  mgr = null;

  if(errAction == null)
   errAction = "ABORT";
  SyncAction actionObject = new SyncAction(tx, id, sat, sct, comp, tsDate, compRef);
  actionObject.setOldRevision(oldrev);
  // A component type unknown to the metadata manager fails the action. An unknown action type only
  // keeps its raw text as the name.
  if(sct == null) {
   throw new SyncException("SYNC_ACTION", "Sync Action cannot have 'null' Sync component type");
  }
  if(sat == null) {
   actionObject.setActionTypeName(typeStr);
  }

//  Set the alignment 
  List align = action.getChildren("Al", ns);
  if(align != null) {
     Iterator iter = align.iterator();
     // The first Al element becomes the action's primary alignment while seq is -1. Each later one
     // is added as an extra alignment numbered 0, 1, ... in document order. seq advances even for
     // an element with an unsupported DT, so such an element placed first still takes the primary
     // slot. Example: three Al elements give the primary, then extras 0 and 1.
     int seq = -1;
     while(iter.hasNext())
     {
        Element  e = (Element)iter.next();
        String alignId= e.getAttributeValue("Id", Namespace.NO_NAMESPACE);
        String bioName = e.getAttributeValue("Nm",Namespace.NO_NAMESPACE);
        String dt = e.getAttributeValue("DT", Namespace.NO_NAMESPACE);
        SyncActionAlignment alignObj = null;

        // check the data type
        if("STRING".equals(dt)) {
           // use old logic for this
           if ( seq == -1 ) {
              actionObject.setAlignmentId(alignId);
              actionObject.setAlignmentBio(bioName);
            } else {
              // more than one set of alignment, need to add the new one
              alignObj = new SyncActionAlignment(id, seq, null, bioName, -1, alignId);
              actionObject.addActionAlignment(alignObj);
            }

        }
        else  if("INT".equals(dt)) {
           int alignIntId = -1;
           try {
               // A non-numeric id is logged and kept as -1 rather than failing the action.
               alignIntId = Integer.parseInt(alignId);
           }
           catch (Exception ee) {
                _log.warn("LOG_INVALID_ALIGN_ID", "Invalid alignmentId {0}", 
                SuggestedCategory.SYNCHRONIZATION, alignId);
           }
           if ( seq == -1) {
             actionObject.setAlignmentId(alignIntId);
             actionObject.setAlignmentBio(bioName);
           } else {
             alignObj = new SyncActionAlignment(id, seq, null, bioName, alignIntId, null);
             actionObject.addActionAlignment(alignObj);
            }
	
        }
        else  if("GUID".equals(dt)) {
	        if ( seq == -1) {
             actionObject.setAlignmentId(new GUID(alignId));
             actionObject.setAlignmentBio(bioName);
          } else {
             alignObj = new SyncActionAlignment(id, seq, new GUID(alignId), bioName, -1, null);
             actionObject.addActionAlignment(alignObj);
          }
        }
        else {
          _log.warn("LOG_UNSUPPORTED_ALIGN_TYPE", "Unsupported alignment type {0}", 
             SuggestedCategory.SYNCHRONIZATION, dt);
          
        }
        seq++;
    }
  }
  
  // add text descriptions
  Element text = action.getChild("Txt", ns);
  if(text != null)
  {
   List textItems = text.getChildren("Txt", ns);
   if(textItems != null)
   {
    Iterator iter = textItems.iterator();
    while(iter.hasNext())
    {
     Element  e = (Element)iter.next();
     String textString = e.getTextTrim();
     if(textString == null)
      continue;
     String db = e.getAttributeValue("Db", Namespace.NO_NAMESPACE);
     // Db maps back to the index used when writing.
     actionObject.setActionText(SyncPackageUtils.getDbType(db), textString);
    }
   }
  }

  // Get all actions values
  ArrayList actionValueObjects =  null;
  List actionValues = action.getChildren("Val", ns);
  if(actionValues != null && actionValues.size() > 0)
  {
   actionValueObjects = new ArrayList(actionValues.size());
   Iterator iter = actionValues.iterator();
   int idx = 0;
   while(iter.hasNext())
   {
    Element actionValueElement = (Element)iter.next();
    SyncActionValue sav = getActionValueObject(actionValueElement, actionObject);
    actionValueObjects.add(idx++, sav);
   }

   actionObject.addActionValue(actionValueObjects);
  }
  actionValueObjects = null;

  // Get all actions PKs
  ArrayList actionPKObjects =  null;
  List actionPK = action.getChildren("PK", ns);
  if(actionPK != null && actionPK.size() > 0)
  {
   actionPKObjects = new ArrayList(actionPK.size());
   Iterator iter = actionPK.iterator();
   int idx = 0;
   while(iter.hasNext())
   {
    Element actionPKElement = (Element)iter.next();
    SyncActionPK  sapk =  getActionPKObject(actionPKElement, actionObject);
    actionPKObjects.add(idx++, sapk);
   }

   actionObject.addActionPK(actionPKObjects);
  }
  actionPKObjects = null;

  return actionObject;
 }

 private SyncActionPK   getActionPKObject(Element actionPK, SyncAction action) throws Exception {
   String name = actionPK.getAttributeValue("PKNm", Namespace.NO_NAMESPACE);
   String typ = actionPK.getAttributeValue("DT", Namespace.NO_NAMESPACE);
   String val = actionPK.getTextTrim();
   // Empty PK text is read back as null.
   if ("".equals(val))
      val =  null;

   String binval = actionPK.getAttributeValue("Bin", Namespace.NO_NAMESPACE);

   // DT is omitted for STRING when writing.
   if (typ == null)
    typ = "STRING";

   boolean binvalFlag = false;
   if (binval != null) 
    binvalFlag = SyncPackageUtils.getBoolean(binval);
   

   Object pkval = val;
   if (binvalFlag)
      pkval = Algorithms.deBinHex(val);

   SyncActionPK actionPKObject = new SyncActionPK(action, name, pkval, typ);
   return actionPKObject;
 }

  
 
 private SyncActionValue getActionValueObject(Element actionValue, SyncAction action) throws Exception
 {
  String  name = actionValue.getAttributeValue("CNm", Namespace.NO_NAMESPACE);
  String typ = actionValue.getAttributeValue("DT", Namespace.NO_NAMESPACE);
  String val = actionValue.getTextTrim();
  // Empty trimmed text means null unless Blnk marks it as a deliberate blank string.
  if ("".equals(val)) {
      //check if its a blank string
        boolean blankVal = false;
        String blankValStr = actionValue.getAttributeValue("Blnk", Namespace.NO_NAMESPACE);
        if(blankValStr != null && SyncPackageUtils.getBoolean(blankValStr)) {
         blankVal = true;
    }
      if (!blankVal)
          val =  null;
  }
  String oldval = actionValue.getChildTextTrim("OldVal", ns);
  String largeval = actionValue.getAttributeValue("Lrg", Namespace.NO_NAMESPACE);
  String refval = actionValue.getAttributeValue("Rf", Namespace.NO_NAMESPACE);
  String binval = actionValue.getAttributeValue("Bin", Namespace.NO_NAMESPACE);

  // DT is omitted for STRING when writing.
  if (typ == null)
       typ = "STRING";


  boolean largevalFlag= false;
  if (largeval != null) {
    largevalFlag = SyncPackageUtils.getBoolean(largeval);
  }

  boolean binvalFlag = false;
  if (binval != null) {
    binvalFlag = SyncPackageUtils.getBoolean(binval);
  }

  boolean refFlag = false;

  // a referenced value is resolved through the large object handler
  Object actualValue = val;
  Object actualOldValue = oldval;
  // An Rf=true value holds a reference, which the handler turns back into the value, and any old
  // value is dropped. Without a handler this fails.
  if (refval != null) {
    refFlag = SyncPackageUtils.getBoolean(refval);
     // try to translate the value to a actual value
      if (refFlag) {
        if (large == null)
           throw new SyncException("EXP_SYNC_PKG", "No large value handler available. Cannot translate large value");
        actualValue = large.getObjectRef(val, binvalFlag);
        actualOldValue = null;
     }
  }

  SyncActionValue actionValueObject = new SyncActionValue(action, name,
     actualValue, largevalFlag, false, actualOldValue, typ);
  return actionValueObject;
 }


}
