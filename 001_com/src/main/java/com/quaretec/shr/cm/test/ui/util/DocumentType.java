/*
 * Maps a file extension to a shared record holding its MIME type, a display description and an
 * icon name. The fixed table allTypes is turned once, during class initialization, into the
 * typeHash lookup keyed by extension, and getByExtension reads from that hash. Callers get one of
 * the shared table instances for a known extension, or a new instance for an empty or unknown one.
 * The two static fields must stay in their current textual order, because typeHash is built from
 * allTypes while the class initializes.
 */
package com.quaretec.shr.cm.test.ui.util;

import java.util.Hashtable;

/**
 * Stores information about document type, and related icon
 */
public class DocumentType
{
    //////////////////////////////// Hardcoding /////////////////////////////
    private static DocumentType[] allTypes = new DocumentType[]
    {
            new DocumentType( "pdf", "application/pdf", "application/pdf", "pdf" ),
            new DocumentType( "fdf", "application/vnd.fdf", "application/vnd.fdf", "pdf" ),
            new DocumentType( "text", "text/asa", "text/asa" ),
            new DocumentType( "asp", "text/asp", "text/asp" ),
            new DocumentType( "aif", "audio/x-aiff", "audio/x-aiff" ),
            new DocumentType( "art", "image/x-jg", "image/x-jg" ),
            new DocumentType( "au", "audio/basic", "audio/basic" ),
            new DocumentType( "snd", "audio/basic", "audio/basic" ),
            new DocumentType( "avi", "video/avi", "video/avi" ),
            new DocumentType( "bmp", "image/bmp", "image/bmp" ),
            new DocumentType( "cdf", "application/x-netcdf", "application/x-netcdf" ),
            new DocumentType( "z", "application/x-compress", "application/x-compress" ),
            new DocumentType( "p7c", "application/pkcs7-mime", "application/pkcs7-mime" ),
            new DocumentType( "dv", "video/x-dv", "video/x-dv" ),

            new DocumentType( "gif", "image/gif", "Graphical Image", "image" ),
            new DocumentType( "gz", "application/x-gzip", "application/x-gzip" ),

            new DocumentType( "html", "text/html", "Hypertext Document", "html" ),
            new DocumentType( "htm", "text/html", "Hypertext Document", "html" ),
            new DocumentType( "htx", "text/html", "Hypertext Document", "html" ),
            new DocumentType( "plg", "text/html", "Hypertext Document", "html" ),
            new DocumentType( "stm", "text/html", "Hypertext Document", "html" ),
            new DocumentType( "asp", "text/html", "Hypertext Document", "html" ),
            new DocumentType( "cfm", "text/html", "Hypertext Document", "html" ),
            new DocumentType( "css", "text/css", "text/css" ),
            new DocumentType( "ins",
              "application/x-internet-signup",
              "application/x-internet-signup" ),
            new DocumentType( "isp",
              "application/x-internet-signup",
              "application/x-internet-signup" ),
            new DocumentType( "cer",
              "application/x-x509-ca-cert",
              "application/x-x509-ca-cert" ),
            new DocumentType( "crt",
              "application/x-x509-ca-cert",
              "application/x-x509-ca-cert" ),
            new DocumentType( "der",
              "application/x-x509-ca-cert",
              "application/x-x509-ca-cert" ),
            new DocumentType( "js",
              "application/x-javascript",
              "application/x-javascript" ),
            new DocumentType( "mocha",
              "application/x-javascript",
              "application/x-javascript" ),
            new DocumentType( "ls", "application/x-javascript", "application/x-javascript" ),

            new DocumentType( "jpeg", "image/jpeg", "Graphical Image", "image" ),
            new DocumentType( "jpg", "image/jpeg", "Graphical Image", "image" ),
            new DocumentType( "jpe", "image/jpeg", "Graphical Image", "image" ),
            new DocumentType( "jfif", "image/jpeg", "Graphical Image", "image" ),
            new DocumentType( "pjpeg", "image/jpeg", "Graphical Image", "image" ),
            new DocumentType( "pjp", "image/jpeg", "Graphical Image", "image" ),
            
            new DocumentType( "hqx", "application/mac-binhex40", "application/mac-binhex40" ),
            
            new DocumentType( "pnt", "image/x-macpaint", "Graphical Image", "image" ),
            new DocumentType( "pntg", "image/x-macpaint", "Graphical Image", "image" ),
            new DocumentType( "mdb", "application/vnd.ms-access", "application/vnd.ms-access" ),
            new DocumentType( "mda", "application/vnd.ms-access", "application/vnd.ms-access" ),
            new DocumentType( "mde", "application/vnd.ms-access", "application/vnd.ms-access" ),
            
            new DocumentType( "doc", "application/msword", "Microsoft Word", "word" ),
            new DocumentType( "xls", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "xlt", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "xlm", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "xld", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "xla", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "xlc", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "xlw", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "xll", "application/vnd.ms-excel", "Microsoft Excel", "excel" ),
            new DocumentType( "ppt", "application/vnd.ms-powerpoint", "Microsoft Powerpoint", "powerpoint" ),
            new DocumentType( "pot", "application/vnd.ms-powerpoint", "Microsoft Powerpoint", "powerpoint" ),
            new DocumentType( "ppa", "application/vnd.ms-powerpoint", "Microsoft Powerpoint", "powerpoint" ),
            new DocumentType( "pps", "application/vnd.ms-powerpoint", "Microsoft Powerpoint", "powerpoint" ),
            new DocumentType( "pwz", "application/vnd.ms-powerpoint", "Microsoft Powerpoint", "powerpoint" ),
            new DocumentType( "scd", "application/vnd.ms-schedule", "Microsoft Schedule" ),
            new DocumentType( "sch", "application/vnd.ms-schedule", "Microsoft Schedule" ),
            new DocumentType( "sc2", "application/vnd.ms-schedule", "Microsoft Schedule" ),
            new DocumentType( "mpp", "application/vnd.ms-project", "Microsoft Project", "MSProject" ),
            new DocumentType( "mpt", "application/vnd.ms-project", "Microsoft Project", "MSProject" ),
            new DocumentType( "mpd", "application/vnd.ms-project", "Microsoft Project", "MSProject" ),
            
            new DocumentType( "mid", "audio/mid", "audio/mid" ),
            new DocumentType( "rmi", "audio/mid", "audio/mid" ),
            new DocumentType( "mp2", "audio/x-mpeg", "audio/x-mpeg" ), 
            new DocumentType( "mpa", "audio/x-mpeg", "audio/x-mpeg" ), 
            new DocumentType( "abs", "audio/x-mpeg", "audio/x-mpeg" ), 
            new DocumentType( "mpega", "audio/x-mpeg", "audio/x-mpeg" ),

            new DocumentType( "mpeg", "video/mpeg", "video/mpeg" ),
            new DocumentType( "mpg", "video/mpeg", "video/mpeg" ), 
            new DocumentType( "mpe", "video/mpeg", "video/mpeg" ), 
            new DocumentType( "mpv", "video/mpeg", "video/mpeg" ), 
            new DocumentType( "vbs", "video/mpeg", "video/mpeg" ), 
            new DocumentType( "mpegv", "video/mpeg", "video/mpeg" ), 
            new DocumentType( "m1v", "video/mpeg", "video/mpeg" ),

            new DocumentType( "nsc", "application/x-conference", "application/x-conference" ), 
            new DocumentType( "eml", "message/rfc822", "message/rfc822" ),
            new DocumentType( "mht", "message/rfc822", "message/rfc822" ),
            new DocumentType( "mhtml", "message/rfc822", "message/rfc822" ),
            new DocumentType( "nws", "message/rfc822", "message/rfc822" ),
            new DocumentType( "psd", "image/x-photoshop", "image/x-photoshop" ),
            
            new DocumentType( "pct", "image/pict", "image/pict" ),
            new DocumentType( "pic", "image/pict", "image/pict" ),
            new DocumentType( "pict", "image/pict", "image/pict" ),
            new DocumentType( "p7m", "application/x-pkcs7-mime", "application/x-pkcs7-mime" ),
            new DocumentType( "p7c", "application/x-pkcs7-mime", "application/x-pkcs7-mime" ),
            new DocumentType( "txt", "text/plain", "text/plain" ),
            new DocumentType( "text", "text/plain", "text/plain" ),
            
            new DocumentType( "png", "image/x-png", "image/x-png" ),
            new DocumentType( "mov", "video/quicktime", "video/quicktime" ), 
            new DocumentType( "qif", "image/x-quicktime", "image/x-quicktime" ),
            new DocumentType( "qti", "image/x-quicktime", "image/x-quicktime" ),
            new DocumentType( "qtif", "image/x-quicktime", "image/x-quicktime" ),
            new DocumentType( "rpm", "audio/x-pn-realaudio-plugin",
                    "audio/x-pn-realaudio-plugin" ), 
            new DocumentType( "ra", "audio/x-pn-realaudio", "audio/x-pn-realaudio" ), 
            new DocumentType( "rm", "audio/x-pn-realaudio", "audio/x-pn-realaudio" ), 
            new DocumentType( "ram", "audio/x-pn-realaudio", "audio/x-pn-realaudio" ),
            
            new DocumentType( "sd2", "audio/x-sd2", "audio/x-sd2" ),
            new DocumentType( "tif", "image/tiff", "image/tiff" ),
            new DocumentType( "tiff", "image/tiff", "image/tiff" ),
            new DocumentType( "tar", "application/x-tar", "application/x-tar" ),
            new DocumentType( "vcf", "text/x-vcard", "text/x-vcard" ),
            new DocumentType( "vdo", "video/vdo", "video/vdo" ),
            new DocumentType( "wav", "audio/x-wav", "audio/x-wav" ),

            new DocumentType( "bmp", "image/x-MS-bmp", "Graphical Image", "image" ),
            new DocumentType( "rtf", "application/rtf", "application/rtf" ),
            new DocumentType( "tgz", "application/x-compressed", "application/x-compressed" ),
            new DocumentType( "xbm", "image/x-bitmap", "image/x-bitmap" ),
            new DocumentType( "zip", "application/x-zip-compressed",
                    "application/x-zip-compressed" ),
            new DocumentType( "xml", "text/xml", "text/xml" )
    };
    //////////////////////////////////////////////////////////////////////

    // hash table containing extension to DocumentType mappings
    private static Hashtable typeHash = ContainerUtils.makeHashtable( allTypes,
            new Function()
            {
                // The key is the extension exactly as written in the table: lowercase and with no
                // leading dot. Entries are put in array order, so a repeated extension keeps its
                // last entry. For example, "asp" resolves to text/html, "text" to text/plain,
                // "bmp" to image/x-MS-bmp with icon "image", and "p7c" to
                // application/x-pkcs7-mime.
                public Object map( Object obj )
                { return ( (DocumentType) obj ).getExtension(); }
            } );

    /**
     * Extension without a dot, also used as the typeHash key for table entries.
     */
    private String m_ext;
    /**
     * MIME type; for unknown extensions it is the literal "Unknown", and for an empty extension it
     * is "".
     */
    private String m_mimeType;
    /**
     * Human-readable description; many table entries simply repeat the MIME type here.
     */
    private String m_descr;
    /**
     * Default icon name for entries built with the three-argument constructor; the four-argument
     * constructor overwrites it.
     */
    private String m_iconName = "Unknown";

    /**
     * Private, so instances come only from the table or from getByExtension. This constructor
     * leaves m_iconName at its field default "Unknown".
     */
    private DocumentType( String ext, String mimeType, String descr )
    {
        m_ext = ext;
        m_mimeType = mimeType;
        m_descr = descr;
    }

    /**
     * Delegates first, so the field initializer and the three-argument body run before the icon is
     * set. The explicit icon then replaces the "Unknown" default; passing "" gives an empty icon
     * name.
     */
    private DocumentType( String ext, String mimeType, String descr, String iconName )
    {
        this( ext, mimeType, descr );
        m_iconName = iconName;
    }

    /**
     * Returns "Unknown" for table entries without an explicit icon and for unrecognised
     * extensions. It returns "" only for the null or empty-extension case.
     */
    public String getIconName()
    { return m_iconName; }

    /**
     * For an unknown extension this echoes the caller's string unchanged, including its case.
     */
    public String getExtension()
    { return m_ext; }

    /**
     * Returns "Unknown Type" for unrecognised extensions and "" for a null or empty extension.
     */
    public String getDescription()
    { return m_descr; }

    /**
     * Callers cannot tell a real type from a fallback by null, because every path sets a non-null
     * string; they should compare against "Unknown" or "".
     */
    public String getMimeType()
    { return m_mimeType; }

    /**
     * Lookup is an exact, case-sensitive match on the hash key. "PDF" or ".pdf" therefore misses
     * and falls through to the unknown branch, so callers must strip the dot and lowercase first
     * if they want a table hit.
     */
    public static DocumentType getByExtension( String ext )
    {
        // Known types return the shared table instance, so every caller asking for "pdf" gets the
        // same object. The class has no setters, so sharing it does not expose mutable state.
        DocumentType retType;

        // Null or empty input gets a fresh record whose four fields are all "", including the
        // icon. This differs from the unknown-extension case, which keeps the icon "Unknown".
        if ( ext == null || ext.equals( "" ) )
            return new DocumentType( "", "", "", "" );

        // containsKey followed by get is two reads of a static hash. That is consistent because
        // typeHash is filled only during class initialization and never modified afterwards.
        if ( typeHash.containsKey( ext ) )
        {
            // The cast holds because makeHashtable stored each DocumentType itself as the value
            // under its extension.
            retType = (DocumentType) typeHash.get( ext );
        }
        else
            retType = new DocumentType( ext, "Unknown", "Unknown Type" );

        // A miss creates a new instance on every call; for example, "xyz" yields extension "xyz",
        // MIME type "Unknown", description "Unknown Type" and icon "Unknown". Such instances are
        // not added to typeHash.
        return retType;
    }
}
