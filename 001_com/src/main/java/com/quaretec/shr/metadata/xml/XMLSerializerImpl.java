/*
 * Turns a Bio and the graph of Bios it relates to into XML text appended to a caller's
 * StringBuffer. The Bio entry point either hands the whole job to a per-type serializer from the
 * factory, or builds the element itself from metadata. In that default path it computes the
 * primary key, uses the XMLContext to track which keys were already written and which are still
 * open, writes the start tag, then passes each attribute to serializeAttribute. serializeAttribute
 * dispatches by mapping type to serializeDirect, serializeCollection or a recursive serialize.
 * init must supply the context before any serialization. When the factory has an XSL template for
 * a type, that element is built in a private buffer and transformed before it reaches the caller's
 * buffer.
 */
package com.quaretec.shr.metadata.xml;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.soap.encoding.soapenc.Base64;

/**
 * The class used to convert BIOs to XML format.
 */
public final class XMLSerializerImpl implements XMLSerializer {
    /**
     * Shared by all instances; most debug calls are guarded by isDebugEnabled so their argument
     * arrays are only built when debug output is on.
     */
    protected static ILoggerCategory _log = LoggerFactory.getInstance( XMLSerializerImpl.class );
    /**
     * Set by init. It supplies metadata, the serialized and open key sets, app module id tracking
     * and preloaded data. The default path dereferences it, so init must run before serialize.
     */
    protected XMLContext xmlc;
    /**
     * Source of every per-type and global setting read here: custom serializers, XSL templates,
     * namespaces, aliases, suppressed and specified attributes, sort comparators, and the
     * lightweight, full-serialization, preload and domain-label flags.
     */
    protected XMLSerializerFactory xmlsf;
    // cache PK attributes for each BIO type.
    // key = bio type id, value = String array of pk attr names
    protected Map pkAttributes = new HashMap();

    /**
     * Only stores the factory; the context arrives later through init.
     */
    public XMLSerializerImpl( XMLSerializerFactory sf ) {
        xmlsf = sf;
    }

    // initialize the serializer
    public void init( XMLContext xmlcontext ) {
        // Replaces only the context. The pkAttributes cache is keyed by bio type id, not by
        // context, so it survives later init calls.
        xmlc = xmlcontext;

    }

    /**
     * The entry method for the serialization of a Bio.
     * @param sb The StringBuffer into which the serialized bio is copied.
     * @param attrName The name of the bio
     * @param serializeBio The bio to serialize.
     */
    public void serialize( StringBuffer sb, String attrName, Bio serializeBio )
            throws XMLException {
        // A top-level Bio is written as owned content, so is-ref is not set.
        serialize( sb, attrName, serializeBio, false );
    }

    /**
     * This method serializes the passed-in Bio object onto the passed-in
     * StringBuffer as identified by the 'attrname' attribute name.
     *
     * After common handling, the actual processing is delegated to either an
     * XMLSerializer implementation registered corresponding to the actual Bio
     * type name of the passed-in Bio's or to the default implementation on this
     * that uses Metadata and BIO APIs for handling serializations generically.
     *
     * @param sb The StringBuffer receiving the serialized content.
     * @param attrName The attribute name to be used as the element name
     * @param serializeBio The Bio object to be serialized.
     *
     * @see com.quaretec.shr.metadata.xml.XMLSerializer
     */
    public void serialize( StringBuffer sb, String attrname, Bio serializeBio,
            boolean isRef )
            throws XMLException {
        // addedModId records whether this call registered an app module id, so the matching
        // removal at the end happens only then. isSerialized switches the body to key attributes
        // only.
        boolean addedModId = false;
        boolean isSerialized = false;
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_ENTRY",
                    "Entered: method {0}", 0, new Object[] {
                "XMLSerializerImpl.serialize(String attrname, " +
                        "com.quaretec.shr.data.bio.Bio  serializeBio, " +
                        "boolean isRef)" } );
        }
        // if the serializeBio is null for whatever reason, we shouldn't
        // barf - just return.
        if ( serializeBio == null ) {
            // A null Bio produces no element at all, not even an empty one, so the absence of the
            // element stands for a null value.
            return;
        }
        String bioType = null;
        String actualType = null;
        Bio lowestLevelBio = null;
        try {
            // bioType drives metadata, template, namespace and custom-serializer lookups.
            // actualType names the element when attrname is null and is passed as the actual type
            // to serializeAttribute. lowestLevelBio is the Bio cast to bioType, so attributes
            // declared on that type can be read.
            bioType = serializeBio.getActualTypeName();
            actualType = serializeBio.getTypeName();
            lowestLevelBio = serializeBio.cast( bioType );
        }
        catch ( EpiDataException ede ) {
            // Carries the attribute name so the caller can tell which relationship failed.
            throw new XMLException( "EXP_XML_FAILED_GET_BIO_TYPE",
                    "Unable to get actual Bio type for attribute {0}",
                    0, ede, new Object[] { attrname } );
        }

        StringBuffer realBuffer = null;
        // Looked up again in transform at the end; a non-null template here is what makes that
        // final step run.
        Templates tmpl = xmlsf.getXSLTransformer( bioType );
        if ( tmpl != null ) {
            // Keeps the caller's buffer aside and writes this element into a fresh one. The
            // transformed text is appended to realBuffer only at the end, so the caller never sees
            // the untransformed XML.
            realBuffer = sb;
            sb = new StringBuffer();
        }

        XMLSerializer customXMLS = null;
        // A custom serializer takes over key tracking, the start tag and the attributes. It is
        // given this same context, so serialized and open keys stay shared across both kinds of
        // serializer.
        if ( ( customXMLS = xmlsf.newXMLSerializer( bioType ) ) != null ) {
            if ( _log.isDebugEnabled() ) {
                _log.debug( "LOG_XML_SER_IMPL_INVOKE_CUSTOM_IMPL",
                        "Invoking custom serializer for object of type {0}",
                        0, new Object[] { bioType } );
            }
            // Must run before its serialize call so the custom serializer sees the current
            // context.
            customXMLS.init( xmlc );
            customXMLS.serialize( sb, attrname, serializeBio, isRef );
        }
        else {
            if ( _log.isDebugEnabled() ) {
                _log.debug( "LOG_XML_SER_IMPL_INVOKE_DEF_IMPL",
                        "Invoking default serializer for object of type {0}", 0,
                        new Object[] { bioType } );
            }
            // The app_module_id check only looks at the names this BioType reports. The value
            // itself is read later from serializeBio.
            BioType bioTypeObj = xmlc.getMetadata().getBioType( bioType );
            boolean hasAppModId = bioTypeObj.getAttributeNames().contains( "app_module_id" );
            // Comes from the per-instance cache, so XMLHelper is asked at most once per bio type
            // id.
            String[] pkAttrNames = getPKAttributeNames( bioTypeObj );
            // The key is built from lowestLevelBio so that key attributes of the actual type can
            // be read. Its string form is only used for debug output.
            PrimaryKey pk = new PrimaryKey( bioType );
            for ( int numAttrs = 0; numAttrs < pkAttrNames.length; numAttrs++ ) {
                try {
                    pk.addAttrValue( pkAttrNames[ numAttrs ],
                            lowestLevelBio.get( pkAttrNames[ numAttrs ] ) );
                }
                catch ( RecordNotFoundException rnfe ) {
                    if ( _log.isDebugEnabled() ) {
                        _log.debug( "LOG_XML_SER_IMPL_INVALID_RELATED_BIO",
                                "The related BIO was not found, treating as if null",
                                0, rnfe );
                    }
                    // A missing related record is treated like a null Bio. Nothing has been
                    // appended yet, so the caller's buffer is unchanged.
                    return;
                }
                catch ( EpiDataException ede ) {
                    // Any other data error while reading a key value aborts serialization, naming
                    // both the key attribute and the type.
                    throw new XMLException( "EXP_XML_READ_PK_ATTRIBUTE_FAILED",
                            "Reading primary key attribute {0} from bio type " +
                            "{1} failed", 0, ede,
                            new Object[] { pkAttrNames[ numAttrs ], bioType } );
                }
            }
            if ( _log.isDebugEnabled() ) {
                _log.debug( "LOG_XML_SER_IMPL_PK_INFO",
                        "Primary Key info of current object: {0}",
                        0, new Object[] { pk.toString() } );
            }
            // A primary key seen before in this context gets a stub element holding only its key
            // attributes, unless full serialization is on. The first time a key is seen, it is
            // recorded. With full serialization, every repeat is written out in full, except
            // inside the BIO itself, where its relationships would lead back to it forever.
            if ( xmlc.isSerialized( pk ) ) {
                // isOpen is true while this key's own element is still being written higher up the
                // call stack. Example with full serialization on: A relates to B and B back to A.
                // A is open, so the inner A becomes a stub, while a later, separate reference to B
                // after B has closed is written in full.
                if ( !xmlsf.getDoFullSerialization() || xmlc.isOpen( pk ) ) {
                    isSerialized = true;
                }
            }
            else {
                // Records the first sighting, so later occurrences in the same context are seen as
                // repeats.
                xmlc.addSerialized( pk );
            }
            if ( !isSerialized ) {
                // Only full writes set the open flag, and they clear it at the end. A stub never
                // touches it, so a nested stub cannot clear the open state of the outer element
                // with the same key.
                xmlc.setOpen( pk, true );
            }
            try {
                // A null namespace means no xmlns attribute is written.
                String ns = xmlsf.getNamespace( bioType );
                String appModId = null;
                String parentAppModId = null;
                if ( hasAppModId ) {
                    // Cast to String, so app_module_id must hold a String value.
                    appModId = (String) serializeBio.get( "app_module_id" );
                    parentAppModId = xmlc.getParentAppModuleId();
                    // Registers the id only when it differs from the enclosing element's. Example:
                    // parent id M1 and child id M1 gives no registration and no attribute. Child
                    // id M2 is registered, written as app-module-id, and removed again when this
                    // call ends.
                    if ( appModId != null &&
                            ( parentAppModId == null ||
                            !appModId.equals( parentAppModId ) ) ) {
                        xmlc.addAppModuleId( appModId );
                        addedModId = true;
                    }
                }
                // Relationship attributes pass their (possibly aliased) name. Collection members
                // pass null, so each member element is named by actualType.
                if ( attrname != null ) {
                    sb.append( "<" ).append( attrname );
                }
                else {
                    sb.append( "<" ).append( actualType );
                }
                if ( ns != null ) {
                    sb.append( " xmlns=\"" )
                            .append( ns )
                            .append( "\" " );
                }

                // Lightweight output drops the descriptive attributes object-type, is-ref, bioref
                // and identity, leaving plain data elements.
                if ( !xmlsf.getDoLightweightXML() ) {
                    sb.append( " object-type=\"" )
                            .append( bioType )
                            .append( "\" " );
                    if ( isRef ) {
                        sb.append( " is-ref=\"true\" " );
                    }
                }
                // Only emitted when the module id differs from the parent's.
                if ( appModId != null && addedModId ) {
                    sb.append( new StringBuffer().append( " app-module-id=\"" ).
                            append( appModId ).
                            append( "\" " ).
                            toString() );
                }
                // Only single-attribute keys get an id attribute. A composite key appears only in
                // identity and in the child elements.
                if ( pk.size() == 1 ) {
                    sb.append( new StringBuffer().append( " id=\"" ).
                            append( pk.getAttrValue( pk.getAttributeIterator().
                            next() ) )
                            .append( "\" " ).
                            toString() );
                }
                // bioRef is null only when lightweight output is on and preloading is off. In that
                // case the bioref attribute is skipped and serializeAttribute never uses bioRef,
                // because it only reads it in the preload branches.
                BioRef bioRef = ( xmlsf.getDoLightweightXML() && !xmlsf.
                        getPreloadBios() ) ? null
                        : serializeBio.getBioRef();
                if ( !xmlsf.getDoLightweightXML() ) {
                    sb.append( new StringBuffer()
                            .append( " bioref=\"" )
                            .append( bioRef.getBioRefString() )
                            .append( "\" " )
                            .toString() );
                    // Holds whatever string form getAttributeNames gives for the key's names, so
                    // consumers can tell which child elements form the identity.
                    sb.append( new StringBuffer()
                            .append( " identity=\"" )
                            .append( pk.getAttributeNames() )
                            .append( "\" " )
                            .toString() );

                }
                sb.append( ">" );

                // A repeat writes just its key attributes, still through serializeAttribute, so
                // suppression, aliases and value formatting match the full form.
                if ( isSerialized ) {
                    Iterator itr = pk.getAttributeIterator();
                    while ( itr.hasNext() ) {
                        String aName = (String) itr.next();
                        serializeAttribute( sb, lowestLevelBio, aName, isRef,
                                actualType, bioType, bioRef );
                    }
                }
                else {
                    // A factory-specified attribute list replaces the metadata list for this type,
                    // and its order decides the element order.
                    Object[] attrs = null;
                    if ( xmlsf.isObjectSpecified( bioType ) ) {
                        attrs = xmlsf.getSpecifiedAttributes( bioType );
                    }
                    else {
                        attrs = bioTypeObj.getAttributeNames().toArray();

                    }
                    for ( int i = 0; i < attrs.length; i++ ) {
                        String attrName = (String) attrs[ i ];
                        serializeAttribute( sb, lowestLevelBio,
                                attrName, isRef, actualType, bioType, bioRef );
                    }
                    // Ancestor types are walked nearest first. Each one uses its own specified
                    // list or its metadata names, read through a Bio cast to that ancestor. The
                    // ancestor name is passed as the actual type, so its suppression settings
                    // apply, while bioType stays the type used for metadata and aliases.
                    BioType superClassType = bioTypeObj.getSuperclass();
                    while ( superClassType != null ) {
                        String superTypeName = superClassType.getName();
                        Object[] superClassAttrs = null;
                        if ( xmlsf.isObjectSpecified( superTypeName ) ) {
                            superClassAttrs = xmlsf.
                                    getSpecifiedAttributes( superTypeName );
                        }
                        else {
                            superClassAttrs = superClassType.
                                    getAttributeNames().toArray();
                        }
                        Bio superBio = serializeBio.cast( superTypeName );
                        for ( int i = 0; i < superClassAttrs.length; i++ ) {
                            String superClassAttrName = (String) superClassAttrs[ i ];
                            serializeAttribute( sb, superBio,
                                    superClassAttrName, isRef, superTypeName,
                                    bioType, bioRef );
                        }
                        superClassType = superClassType.getSuperclass();
                    }
                }
                // Mirrors the start tag's choice of name, so the element stays well formed.
                if ( attrname != null ) {
                    sb.append( "</" ).append( attrname ).append( ">" );
                }
                else {
                    sb.append( "</" ).append( actualType ).append( ">" );
                }
                // Cleared only after the whole body is written, so any nested occurrence of this
                // key during the body is written as a stub.
                if ( !isSerialized ) {
                    xmlc.setOpen( pk, false );
                }
            }
            catch ( RecordNotFoundException rnfe ) {
                // A related record that disappears while the body is being written ends this call
                // quietly, the same as at the key stage.
                if ( _log.isDebugEnabled() ) {
                    _log.debug( "LOG_XML_SER_IMPL_INVALID_RELATED_BIO",
                            "The related BIO was not found, treating as if null",
                            0, rnfe );
                }
                return;
            }
            catch ( XMLException xmle ) {
                // XMLExceptions from nested calls pass through unchanged, so the innermost failure
                // text survives. Anything else is wrapped with the bio type.
                throw xmle;
            }
            catch ( Exception ex ) {
                // throw the exception again if it is already XMLException -
                // to preserve the exception string.
                if ( ex instanceof XMLException ) {
                    throw (XMLException) ex;
                }
                throw new XMLException( "EXP_XML_SERIALIZE_BIO_FAILED",
                        "Serialization of BIO {0} failed", 0, ex,
                        new Object[] { bioType } );
            }
        }
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_EXIT", "Exiting: method {0}", 0,
                    new Object[] { "XMLSerializerImpl.serialize(String attrname, " +
                    "com.quaretec.shr.data.bio.Bio  serializeBio, " +
                    "boolean isRef)" } );
        }
        // Undoes only the registration this call made, keeping nested registrations balanced with
        // their removals.
        if ( addedModId ) {
            xmlc.removeParentAppModuleId();
        }
        if ( tmpl != null ) {
            // The buffered element is run through this type's template and the result is appended
            // to the caller's buffer. Example: with a template for type T, the caller receives
            // only the transformed output of the T element.
            realBuffer.append( transform( bioType, sb.toString() ) );
        }
    }

    public void serialize( StringBuffer sb, String attrName,
            BioRef serializeBioRef ) throws XMLException {
        // Same as the Bio overload: a top-level reference is written with isRef false.
        serialize( sb, attrName, serializeBioRef, false );
    }

    /**
     * This method serializes the BIO that has been identified by the passed-in
     * BioRef.
     *
     * @param sb The StringBuffer receiving the serialized content.
     * @param attrName The attribute name to be used as the element name
     * @param serializeBioRef The BioRef identifying the BIO to serialize
     *
     * @see com.quaretec.shr.metadata.xml.XMLSerializer
     */
    public void serialize( StringBuffer sb, String attrName,
            BioRef serializeBioRef, boolean isRef ) throws XMLException {
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_ENTRY", "Entered: method {0}", 0,
                    new Object[] { "XMLSerializerImpl.serialize(String attrName, " +
                    "BioRef serializeBioRef, boolean isRef)" } );
        }
        BioService bioService = null;
        UnitOfWork uow = null;
        try {
            // Each call obtains its own BioService, found by the application.name system property,
            // and its own unit of work. The Bio is fetched and fully serialized while that unit of
            // work is open.
            bioService = BioServiceUtil.getBioService(
                    System.getProperty( "application.name" ) );
            uow = bioService.getUnitOfWork();
            Bio bio = uow.fetchBio( serializeBioRef );
            this.serialize( sb, attrName, bio, isRef );
        }
        catch ( Exception ex ) {
            // Every failure is wrapped here, including XMLExceptions from the nested serialize, so
            // the message names the BioRef.
            throw new XMLException( "EXP_XML_SERIALIZE_BIOREF_FAILED",
                    "Serialization of BIO with reference {0} failed", 0, ex,
                    new Object[] { serializeBioRef } );
        }
        finally {
            // The unit of work is closed before the service is cleaned up. Both are null-checked
            // because either lookup can fail before assignment.
            if ( uow != null ) {
                uow.close();
            }
            if ( bioService != null ) {
                bioService.cleanup();
            }
            if ( _log.isDebugEnabled() ) {
                _log.debug( "LOG_XML_SER_IMPL_EXIT", "Exiting: method {0}", 0,
                        new Object[] { "XMLSerializerImpl.serialize(String attrName, " +
                        "BioRef serializeBioRef, boolean isRef)" } );
            }
        }
    }

    /**
     * Serializes the collection identified by a BioCollection.
     *
     * The serialization directly invokes the serialize() method on each Bio in
     * the collection, wrapped by the tags representing the attribute name.
     *
     * With the use of cascaded serialization - we may discover the same Bio (in
     * the same transaction) multiple times - depending on the relative levels
     * the Bio is fetched in the graph.
     *
     * @param sb The StringBuffer receiving the serialized content.
     * @param bc The BioCollection object to serialize.
     * @param collectionList The same list, but fetched as bios already...
     * @param objType The object type
     * @param attrName The attribute name representing the collection
     */
    protected void serializeCollection( StringBuffer sb, BioCollection bc,
            List collectionList, String objType, String attrName,
            boolean contained )
            throws XMLException {
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_ENTRY", "Entered: method {0}", 0,
                    new Object[] { "XMLSerializerImpl.serializeCollection(BioCollection bc," +
                    "String objType, String attrName,boolean contained)" } );
        }
        // if this is a collection against a null object, don't output an empty
        // collection as what we're representing is a null value.
        if ( bc == null && collectionList == null ) {
            // Both sources null means a null relationship and produces no element. An empty
            // collection instead produces an empty element.
            return;
        }
        // Aliases are looked up against the owning type objType, falling back to the plain
        // attribute name.
        String aliasedAttrName = xmlsf.getAttrAlias( objType, attrName );
        if ( aliasedAttrName == null ) {
            aliasedAttrName = attrName;
        }
        try {
            // When both sources are given, bc takes priority for both the size and the members.
            int len = ( bc != null ) ? bc.size() : collectionList.size();
            if ( len == 0 ) {
                // An empty collection is a self-closing element, without attr-type or is-ref even
                // in non-lightweight mode.
                sb.
                        append( "<" ).
                        append( aliasedAttrName ).
                        append( "/>" );
            }
            else {
                sb.append( "<" ).append( aliasedAttrName );
                if ( !xmlsf.getDoLightweightXML() ) {
                    // is-ref takes the contained argument, which is also passed as isRef to every
                    // member.
                    sb.append( " attr-type=\"COLLECTION\"  is-ref=\"" ).append(
                            contained ).append( "\" " );
                }
                sb.append( ">" );
                List listBios;
                if ( bc != null ) {
                    // Requests the Bio column. Each returned row is an Object[] whose element 0 is
                    // taken as a member Bio, and only the first len rows are used.
                    Object[] objs = bc.getAttributes( new String[] {
                        "Bio" } );
                    // Copying into a new list lets sorting leave bc untouched. The collectionList
                    // path uses the caller's list directly, so sorting reorders that list.
                    listBios = new ArrayList( len );
                    for ( int i = 0; i < len; i++ ) {
                        listBios.add( ( (Object[]) objs[ i ] )[ 0 ] );
                    }
                }
                else {
                    listBios = collectionList;
                }
                String collType = null;
                // If bc was not null get the bio type name to help out with custom
                // sorting, if bc was null try to get the target bio type from the
                // metadata
                if ( bc != null ) {
                    collType = bc.getBioTypeName();
                }
                else {
                    BioType bt = xmlc.getMetadata().getBioType( objType );
                    if ( bt != null ) {
                        AttributeType at = bt.getAttributeType( attrName );
                        if ( at != null ) {
                            BioType tbt = at.getTargetBioType();
                            if ( tbt != null ) {
                                collType = tbt.getName();
                            }
                        }
                    }
                }
                // Without a type no comparator can be chosen, so members stay in source order
                // after the error is logged.
                if ( collType == null ) {
                    _log.error( "\r", "Was unable to determine the bio type of this collection " + attrName, 0 );
                }
                else {
                    // A null comparator leaves source order. Otherwise the members are sorted
                    // before writing, so output order follows the factory's per-type sorting.
                    Comparator comp = xmlsf.getBioSorting( collType );
                    if ( comp != null ) {
                        Collections.sort( listBios, comp );
                    }
                }
                Iterator it = listBios.iterator();
                while ( it.hasNext() ) {
                    // A null element name makes each member's element use its own type name, and
                    // the shared context still turns repeated keys into stubs.
                    this.serialize( sb, null, (Bio) ( it.next() ), contained );
                }
                sb.append( "</" ).
                        append( aliasedAttrName ).
                        append( ">" );
            }
        }
        catch ( XMLException xmle ) {
            throw xmle;
        }
        catch ( Exception ex ) {
            // Non-XML failures are printed and then wrapped with the collection's attribute name.
            ex.printStackTrace();
            throw new XMLException( "EXP_XML_COLLECTION_SERIALIZE_FAILED",
                    "Serializing collection attribute {0} failed", 0, ex,
                    new Object[] { attrName } );
        }
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_EXIT", "Exiting: method {0}", 0,
                    new Object[] { "XMLSerializerImpl.serializeCollection(BioCollection bc," +
                    "String objType, String attrName,boolean contained)" } );
        }
    }

    /**
     * This method is meant to use when mapping to COLUMNs directly - basic
     * types.
     * @param sb The StringBuffer receiving the serialized content.
     * @param serializeBio The Bio object from which the attribute is serialized
     * @param bam The BioAttributeMetadata instance representing bam info.
     * @param attrName The attribute name
     * @param realType The bio type used to look up the attribute alias
     */
    protected void serializeDirect( StringBuffer sb, Bio serializeBio,
            BioAttributeMetadata bam, String attrName,
            String realType )
            throws XMLException {
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_ENTRY", "Entered: method {0}", 0,
                    new Object[] { "XMLSerializerImpl.serializeDirect(" +
                    "com.quaretec.shr.data.bio.Bio serializeBio, " +
                    "BioAttributeMetadata bam, String attrName)" } );
        }
        Object obj = null;
        String aliasedAttrName = null;
        try {
            int attrType = bam.getType();
            // Ignore STREAMABLE attributes - they are not serialized.
            if ( attrType == BioAttributeTypes.STREAMABLE_TYPE ) {
                _log.debug( "LOG_XML_SER_IMPL_TREAMABLE",
                        "STREAMABLE attribute {0} will not be serialized",
                        0, new Object[] { attrName } );
                return;
            }
            // Aliases use realType, the type being serialized, and fall back to the attribute
            // name.
            aliasedAttrName = xmlsf.getAttrAlias( realType, attrName );
            if ( aliasedAttrName == null ) {
                aliasedAttrName = attrName;
            }
            // A null value becomes a self-closing element. Any other value gets a full element
            // with attr-type unless lightweight output is on.
            if ( ( obj = serializeBio.get( attrName ) ) != null ) {
                sb.
                        append( "<" ).
                        append( aliasedAttrName );
                if ( !xmlsf.getDoLightweightXML() ) {
                    // attr-type is the entry of TYPE_STRINGS at the attribute's numeric type, so
                    // that table must cover every type code that reaches here.
                    sb.append( " attr-type=\"" ).append(
                            BioAttributeTypes.
                            TYPE_STRINGS[ bam.getType() ] ).append( "\" " );
                }
                sb.append( ">" );
                // When domain labels are enabled, an attribute with a domain writes its normalized
                // label instead of the stored value, bypassing the per-type formatting below.
                if ( xmlsf.getLabelsForAttributeDomains() &&
                        bam.hasAttributeDomain() ) {
                    obj = serializeBio.getLabel( attrName ).toString();
                    sb.append( XMLHelper.normalize( obj.toString() ) );
                }
                else {
                    switch ( attrType ) {
                        // Only strings and labels go through XMLHelper.normalize. Base64, dates,
                        // GUIDs and BioRef strings are appended as produced.
                        case BioAttributeTypes.STRING_TYPE:
                            {
                                // string
                                sb.append( XMLHelper.normalize( (String) obj ) );
                                break;
                            }
                        case BioAttributeTypes.BINARY_TYPE:
                            {
                                // binary
                                sb.append( Base64.encode( (byte[]) obj ) );
                                break;
                            }
                        // Formats month/day/year, 24-hour time and zone abbreviation. The
                        // formatter is built per call and uses the JVM default time zone, not the
                        // Calendar's own zone.
                        case BioAttributeTypes.DATE_TYPE:
                            {
                                // date
                                Date dt = ( (Calendar) obj ).getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss z" );
                                sb.append( sdf.format( dt ) );
                                break;
                            }
                        case BioAttributeTypes.GUID_TYPE:
                            {
                                // GUID
                                String guidString = ( (GUID) obj ).
                                        getStringForInsert();
                                sb.append( guidString );
                                break;
                            }
                        // Writes the reference's string form, not the referenced Bio.
                        case BioAttributeTypes.BIOREF_TYPE:
                            {
                                // BioRef
                                sb.append( ( (BioRef) obj ).getBioRefString() );
                                break;
                            }
                        // Any other type is written through its toString via StringBuffer.append.
                        default:
                            {
                                sb.append( obj );
                            }
                    }
                }
                sb.
                        append( "</" ).
                        append( aliasedAttrName ).
                        append( ">" );
            }
            else {
                sb.
                        append( "<" ).
                        append( aliasedAttrName ).
                        append( "/>" );
            }
        }
        catch ( Exception ex ) {
            // Every failure, including unknown value classes in the casts above, is reported with
            // the attribute name.
            throw new XMLException(
                    "EXP_XML_DIRECT_ATTR_SERIALIZE_FAILED",
                    "Serializing attribute {0} failed", 0, ex,
                    new Object[] { attrName } );
        }
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_EXIT", "Exiting: method {0}",
                    0, new Object[] { "XMLSerializerImpl.serializeDirect(" +
                    "com.quaretec.shr.data.bio.Bio serializeBio, " +
                    "BioAttributeMetadata bam, String attrName)" } );
        }
    }

    /**
     * Applies the XSL transformation registered for the object type to the
     * passed-in XML. Returns the XML unchanged when no transformation is
     * registered.
     * @exception XMLException Encapsulates the exception thrown during the XML
     * transformation process.
     */
    public String transform( String objectType, String inXML )
            throws XMLException {
        // The template is looked up again here, so transform also works when called directly. A
        // new Transformer is made per call because Templates is meant to be shared, while a
        // Transformer is not.
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter( sw );
        // Get the XSL Transformer handle
        Templates tmpl = xmlsf.getXSLTransformer( objectType );
        if ( tmpl != null ) {
            try {
                Transformer trans = tmpl.newTransformer();
                trans.transform( new StreamSource( new StringReader( inXML ) ),
                        new StreamResult( out ) );
            }
            catch ( Exception ex ) {
                throw new XMLException(
                        "EXP_XML_TRANSFORMATION_FAILED",
                        "XSL Transformation of object type {0} failed", 0, ex,
                        new Object[] { objectType } );
            }
        }
        else {
            // Without a template the input is returned as is, so callers can call transform
            // unconditionally.
            return inXML;
        }
        return sw.toString();
    }

    /**
     * Fills the cache on the first request for each bio type id and returns the same array
     * afterwards.
     */
    protected String[] getPKAttributeNames( BioType bioTypeObj )
            throws XMLException {

        String[] attrs =
                (String[]) pkAttributes.get( bioTypeObj.getID() );
        if ( attrs == null ) {
            attrs = XMLHelper.getPKAttributeNames( bioTypeObj );
            pkAttributes.put( bioTypeObj.getID(), attrs );
        }
        return attrs;
    }

    protected void serializeAttribute( StringBuffer sb, Bio serializeBio,
            String attrName, boolean isRef, String actualBioType,
            String realType, BioRef bioRef ) throws XMLException {
        if ( _log.isDebugEnabled() ) {
            _log.debug( "LOG_XML_SER_IMPL_ENTRY", "Entered: method {0}",
                    0, new Object[] { "XMLSerializerImpl.serializeAttribute(" +
                    "com.quaretec.shr.data.bio.Bio  serializeBio, " +
                    "String attrName, boolean isRef)" } );
        }
        // An attribute is skipped if it is suppressed for either the actual type or the type being
        // serialized.
        if ( !xmlsf.isAttrSuppressed( actualBioType, attrName ) &&
                !xmlsf.isAttrSuppressed( realType, attrName ) ) {
            // The attribute type is found on realType first, then on each ancestor in turn, and
            // the nearest declaration wins.
            BioType bioTypeObj = xmlc.getMetadata().getBioType( realType );
            AttributeType attrType = bioTypeObj.getAttributeType( attrName );
            if ( attrType == null ) {
                BioType superClass = bioTypeObj.getSuperclass();
                while ( superClass != null ) {
                    attrType = superClass.getAttributeType( attrName );
                    if ( attrType != null ) {
                        break;
                    }
                    superClass = superClass.getSuperclass();
                }
            }
            if ( attrType == null ) {
                // An attribute name known to neither the type nor its ancestors stops
                // serialization.
                throw new XMLException( "EXP_XML_SER_ATTR_TYPE_NOT_FOUND",
                        "Attribute Type not found for {0} on Bio Type {1}",
                        new Object[] { attrName, bioTypeObj.getName() } );
            }
            int attrMapping = attrType.getMappingType();
            // skip pseudo attributes...
            if ( attrType.isPseudo() ) {
                return;
            }
            RelMappedAttributeType rmat = null;
            try {
                // Read for every non-pseudo attribute; only the direct-value paths use it.
                BioAttributeMetadata bam = serializeBio.getBioAttributeMetadata(
                        attrName );
                switch ( attrMapping ) {
                    // Mapping types 1 and 2 are written as plain values.
                    case 1:
                    case 2:
                        {
                            this.serializeDirect( sb, serializeBio, bam,
                                    attrName, realType );
                            break;
                        }
                    // Mapping types 3, 8 and 9 produce output only for factory-specified types.
                    // They are then written by data type: a single Bio recursively with isRef
                    // false, a collection as not contained, and anything else as a plain value.
                    case 3:
                    case 8:
                    case 9:
                        {
                            // only serialized when the object type is explicitly specified
                            if ( xmlsf.isObjectSpecified( realType ) ) {
                                if ( attrType.getAttributeType() == BioAttributeTypes.BIO_TYPE ) {
                                    String aliasedName = xmlsf.getAttrAlias( realType, attrName );
                                    if ( aliasedName == null ) {
                                        aliasedName = attrName;
                                    }
                                    this.serialize( sb, aliasedName, serializeBio.getBio( attrName ), false );
                                }
                                else if ( attrType.getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE ) {
                                    this.serializeCollection( sb,
                                            serializeBio.getBioCollection(
                                            attrName ), null, realType, attrName, false );
                                }
                                else {
                                    this.serializeDirect( sb, serializeBio, bam,
                                            attrName, realType );
                                }
                            }
                            break;
                        }
                    // A single related Bio comes from preloaded data or a direct fetch. It is
                    // marked as a reference unless the relation cascades deletes or full
                    // serialization is on. Example: both off gives isRef true, so the related
                    // element's own collections are skipped in case 5.
                    case 4:
                        {
                            rmat = (RelMappedAttributeType) attrType;
                            String aliasedAttrName = null;
                            aliasedAttrName = xmlsf.getAttrAlias( realType, attrName );
                            if ( aliasedAttrName == null ) {
                                aliasedAttrName = attrName;
                            }
                            Bio bio = ( xmlsf.getPreloadBios() ) ?
                                    xmlc.getPreloadedBioFromBio( serializeBio, bioRef, attrName )
                                    : serializeBio.getBio( attrName );
                            // Handle cascading serialization of related
                            // elements if either flag to do so is set.
                            this.serialize( sb, aliasedAttrName,
                                    bio, !( rmat.isCascadeDelete() ||
                                    xmlsf.getDoFullSerialization() ) );
                            break;
                        }
                    // A related collection comes from preloaded data or a direct fetch. It is
                    // written only when the owner is not a reference and the relation cascades
                    // deletes or full serialization is on; otherwise no element appears. Within
                    // that branch the contained argument evaluates to false.
                    case 5:
                        {
                            rmat = (RelMappedAttributeType) attrType;
                            BioCollection bc = null;
                            List collectionList = null;
                            if ( xmlsf.getPreloadBios() ) {
                                collectionList = xmlc.getPreloadedCollectionFromBio( bioRef, attrName );
                            }
                            else {
                                bc = serializeBio.getBioCollection( attrName );
                            }
                            // Handle cascading serialization of child collection
                            // items if the flag to do so is set.
                            if ( !isRef && ( rmat.isCascadeDelete() ||
                                    xmlsf.getDoFullSerialization() ) ) {
                                this.serializeCollection( sb, bc, collectionList,
                                        realType, attrName,
                                        !( rmat.isCascadeDelete() ||
                                        xmlsf.getDoFullSerialization() ) );
                            }
                            break;
                        }
                    // An interface-typed relation resolves its concrete definition from the
                    // related Bio's actual type through Metadata.getInstance(). Cascade and
                    // full-serialization then decide isRef as in case 4. A null related Bio writes
                    // nothing.
                    case 6:
                        {
                            Bio ifcBio = ( xmlsf.getPreloadBios() ) ?
                                    xmlc.getPreloadedBioFromBio( serializeBio, bioRef, attrName )
                                    : serializeBio.getBio( attrName );
                            String aliasedAttrName = xmlsf.getAttrAlias( realType, attrName );
                            if ( aliasedAttrName == null ) {
                                aliasedAttrName = attrName;
                            }
                            if ( ifcBio != null ) {
                                String ifcBioType = ifcBio.
                                        getActualTypeName();
                                RelMappedIfcAttributeType rifc = (
                                        RelMappedIfcAttributeType ) attrType;
                                rmat = rifc.getDef( Metadata.getInstance().
                                        getBioType( ifcBioType ) );
                                // Handle cascading serialization of related
                                // elements if either flag to do so is set.
                                this.serialize( sb, aliasedAttrName, ifcBio,
                                        !( rmat.isCascadeDelete() || xmlsf.
                                        getDoFullSerialization() ) );
                            }
                            break;
                        }
                }
            }
            catch ( EpiDataException ede ) {
                // Data access errors are printed and then wrapped with the attribute and actual
                // type names.
                ede.printStackTrace();
                throw new XMLException(
                        "EXP_XML_SERIALIZE_ATTRIBUTE_FAILED",
                        "Serializing attribute {0} for bio type {1} failed", 0, ede,
                        new Object[] { attrName, actualBioType } );
            }
            catch ( XMLException xmle ) {
                // Nested XMLExceptions keep their own message; any other exception is printed and
                // wrapped.
                throw xmle;
            }
            catch ( Exception ex ) {
                ex.printStackTrace();
                // throw the exception again if it is already XMLException -
                // to preserve the exception string.
                if ( ex instanceof XMLException ) {
                    throw ( (XMLException) ex );
                }
                throw new XMLException( "EXP_XML_SERIALIZE_ATTRIBUTE_FAILED",
                        "Serializing attribute {0} for bio type {1} failed", 0, ex,
                        new Object[] { attrName, actualBioType } );
            }
            if ( _log.isDebugEnabled() ) {
                _log.debug( "LOG_XML_SER_IMPL_EXIT", "Exiting: method {0}",
                        0, new Object[] { "XMLSerializerImpl.serializeAttribute(" +
                        "com.quaretec.shr.data.bio.Bio  serializeBio, " +
                        "String attrName, boolean isRef)" } );
            }
        }
        else {
            // Suppressed attributes leave no trace in the output, only this debug message.
            if ( _log.isDebugEnabled() ) {
                _log.debug( "LOG_XML_SER_IMPL_SUPP_ATTR",
                        "Attribute {0} is not serialized", 0,
                        new Object[] {
                    attrName } );
            }
        }
    }

    /**
     * Drives preloading of related collection and BIO data given a single BIO.
     * Delegates the call to the XMLContext.
     *
     * @param bio The Bio instance to preload collections and related
     * BIO refs for.
     * @see com.quaretec.shr.metadata.xml.XMLSerializer
     */
    public void preLoad( Bio bio ) throws EpiDataException, XMLException {
        // Hands the factory to the context, which fills the preloaded Bio and collection data that
        // serializeAttribute reads when preloading is enabled.
        xmlc.preLoad( bio, xmlsf );
    }

    /**
     * Drives preloading of related collection and BIO data given a collection
     * of BIOs. Delegates the call to the XMLContext.
     *
     * @param bios The BioCollection instance representing bios to preload
     * collections and related BIO refs for.
     * @see com.quaretec.shr.metadata.xml.XMLSerializer
     */
    public void preLoad( BioCollection bios ) throws EpiDataException, XMLException {
        // Same as the single-Bio form, but for every Bio in the collection, so one call can feed
        // the preloaded lookups for a whole batch.
        xmlc.preLoad( bios, xmlsf );
    }

}
