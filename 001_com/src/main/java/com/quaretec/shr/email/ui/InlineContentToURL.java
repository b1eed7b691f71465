package com.quaretec.shr.email.ui;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.algorithm.RegexpTokenizer;
import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * This class reads inline content HTML message bodies and converts
 * the <img src="cid:whatever"> to a dyamic url.
 *
 */
public class InlineContentToURL
{
    /**
     * Constructor.
     *
     * @param message The message to be converted. The message is NOT
     *                changed. 
     * @param dynamicUrl The root of the dynamic URL used to generate
     *                the converted links.
     */
    public InlineContentToURL(Bio message, String dynamicUrl)
    {
        _message = message;
        _dynamicUrl = dynamicUrl;
    }

    /**
     * Constructor
     *
     * @param messageHelperBio The message to be converted. The message
     *                is NOT changed.
     * @param dynamicUrl The root of the dynamic URL used to generate
     *                the converted links.
     */
    public InlineContentToURL(HelperBio messageHelperBio, String dynamicUrl)
    {
        _messageHelperBio = messageHelperBio;
        _dynamicUrl = dynamicUrl;
    }
    /**
     * The workhorse. Reads the message body and inserts the dynamic URL. 
     *
     * @return String The complete message body converted, with recognized
     *                content IDs replaced with dynamic URLs. If there were
     *                no recognized content IDs (or if there were no IDs at
     *                all), then tihs message is identical.
     */
    public String getMessageBodyWithURL() throws EpiException
    {
        String contentID;
        String contentBioRefString;
        String original_src;
        String source = getOriginalMessageBody();
        StringBuffer target = new StringBuffer();

        // Boundary case, no message body at all.
        if (source == null)
        {
            return null;
        }
        
        RegexpTokenizer tokenizer = new RegexpTokenizer(REGEXP, source);
        while (tokenizer.hasMoreTokens())
        {
            String copy = tokenizer.getNextToken();
            if (tokenizer.isMatch())
            {
                contentID = tokenizer.getMatchBackreference(1);
                contentBioRefString = getContentBioRefString(contentID);
                if (contentBioRefString != null)
                {
                    _fMessageChanged = true;
                    copy = makeContentURL(contentBioRefString, copy);
                }
            }
            target.append(copy);
        }
        return target.toString();
    }

    /**
     * Whether the message has actually changed.
     *
     * @return boolean Whether the message has actually changed. There
     *                 must be a recognized content ID in the message
     *                 to have modification.
     */
    public boolean hasMessageChanged()
    {
        return _fMessageChanged;
    }

    /**
     * Given the content ID, retrieve the corresponding content bioref string.
     * Cache retrieved results. 
     *
     * @param contentID The ID as found in the <src html_body> in
     *                  the message.
     * @return The String representation of the retrieved bioref.
     *         Null if there was a problem retrieving or processing
     *         the BioRef, or if it was not present.
     */
    private String getContentBioRefString(String contentID)
    {
        if (!_mapRecognizedContentID.containsKey(contentID))
        {
            try
            {
                getContent(contentID);
            }
            catch (EpiException e)
            {
                // A content ID that cannot be looked up is left unconverted
            }
        }

        return (String) _mapRecognizedContentID.get(contentID);
    }

    /**
     * Determine (and cache) whether the content id is recognized in this
     * system. If so, cache the bioref string of the content bio.
     *
     * @param contentID The ID as found in the <img src="cid:123"> tag.
     * @throws EpiException If there was a problem retrieving
     *                information about the ID.
     */
    private void getContent(String contentID) throws EpiException
    {
        BioService bioService = null;
        try
        {
            bioService = BioServiceUtil.getBioService();
            UnitOfWork uow = bioService.getUnitOfWork();
            Query query = new Query("content",
                "content.content_name = '" + contentID + "'",
                null); // default sortKey
            BioCollection contentBios = uow.findByQuery(query);
                
            // This should only return matches
            Bio contentBio = contentBios.elementAt(0);
                
            // add to HashMap
            _mapRecognizedContentID.put(contentID, contentBio.getBioRef().getBioRefString());
        }
        finally
        {
            if (bioService != null)
            {
                bioService.cleanup();
            }
        }
    }

    /** 
     * Make the dynamic URL to the servlet that will spit out the content for
     * a given bioref string.
     *
     * @param contentBioRefString The bioref the url will point to
     * @param original_src The original src statement in the bio-text including
     *      the href.
     * @return The url of the dynamic content generator bios.
     */
    private String makeContentURL(String contentBioRefString, String original_src)
    {
        return _dynamicUrl
             + "a.ctrl?FILEDOWNLOAD_REQUEST=true&TYPE=iframe&CONTENT_BIO_REF="
             + URIEncoder.encodeURIComponent(contentBioRefString)
             + "&ORIGINAL_SRC="
             + URIEncoder.encodeURIComponent(original_src);
    }

    /**
     * Retrieve the text for the actual html_body of the messsage.
     * Wrapper for the check to see whether the message is a bio
     * or a helperbio
     *
     * @return The text in the html body of the message
     * @throws EpiDataException If there is a problem retrieving the text
     *                          or the message is not in a viewable format.
     */
    private String getOriginalMessageBody()
        throws EpiDataException
    {
        String originalMessageBody = null; 
        if (_message != null)
        {
            originalMessageBody = _message.getString("html_body");
        }
        else if (_messageHelperBio != null)
        {
            originalMessageBody = _messageHelperBio.getString(
                "html_body");
        }

        return originalMessageBody;
    }
    
    private Bio _message = null;
    private HelperBio _messageHelperBio = null;
    private static String REGEXP = "cid:\\s*([^'\"\\s]+)";
    private HashMap _mapRecognizedContentID = new HashMap();
    private boolean _fMessageChanged = false;
    private String _dynamicUrl;
}
