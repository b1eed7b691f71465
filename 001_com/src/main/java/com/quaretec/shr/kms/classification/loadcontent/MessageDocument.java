/*
 * Turns a plain-text message into a "message" bio. Lines are fed in through processLine: before
 * the first empty line only the "Subject:" header is kept, and after it each non-empty line is
 * added to the body. createDocBio then builds the bio from the subject, the collected text and the
 * locale, and stores it as the document's bio. postSave sets the text buffer to null, so getBytes
 * and createDocBio only work before it runs.
 */
package com.quaretec.shr.kms.classification.loadcontent;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;

public class MessageDocument extends Document 
{
    public static final String MESSAGE_DOC_TYPE = "message";
    
    protected StringBuffer _text = new StringBuffer();
    protected String _subject;
    /**
     * Becomes true at the first empty line, and nothing shown here resets it.
     */
    protected boolean _headerProcessed = false;
    
    protected static final String SUBJECT = "Subject:";
    
    public MessageDocument( String fileName, String locale, String documentStatus, Calendar expirationDate )
    {
        super( fileName, locale, documentStatus, expirationDate );
    }
    

    /**
     * Reads getBytes() and so needs _text to be set; the stored bio is also the return value.
     */
    public Bio createDocBio( UnitOfWork uow )
        throws EpiException
    {
        // a. create bio (blob and attribute)
        String fileName = getFileName();

        // get the plain filename
        int index = fileName.lastIndexOf( "\\" );
        // Uses a backslash if one is present, otherwise a forward slash. If neither is found,
        // index stays -1 and substring(0) keeps the whole name, so "c:\mail\a.txt" gives "a.txt"
        // and "a.txt" stays "a.txt".
        if ( index == -1 )
            index = fileName.lastIndexOf( "/" );

        String nameContent = fileName.substring( index + 1 );

        byte [] bytes = getBytes();

        Bio message = uow.createBio( MESSAGE_DOC_TYPE );

        // required attributes
        message.set( "message_id", new GUID() );
        // Stamps the bio with the current time at creation, not with any date taken from the
        // message.
        message.set( "date_entered", Calendar.getInstance() );
        message.set( "outbound_flag", MessageBio.OUTBOUND_OUTGOING );
        message.set( "process_state_lkp", EmailUtil.getLookupIDFromValue( "message", "process_state_lkp", "draft" ) );
        message.set( "subject", _subject );
        message.set( "text_body", _text );
        message.set( "locale_id", _locale );
        
        _docBio = message;
        return _docBio;
    }

    
    public String getBioType()
    {
        return MESSAGE_DOC_TYPE;
    }
    
    public void processLine( String line )
    {
        // Empty lines return early even after the header, so blank lines inside the body never
        // reach _text.
        if ( line.length() == 0 )
        {
            _headerProcessed = true;
            return;
        }
        
        if ( _headerProcessed == false )
        {
            // Any other header line is dropped.
            if ( line.startsWith( SUBJECT ) )
            {
                // Keeps everything after the colon, including a leading space: "Subject: Hi" gives
                // " Hi".
                _subject = line.substring( SUBJECT.length() );
                // A subject over 255 characters is cut to its first 254, so a 300-character
                // subject keeps 254.
                if ( _subject.length() > 255 )
                    _subject = _subject.substring( 0, 254 );
                _text.append( _subject ).append( "\r\n" );
            }      
        }
        else
            _text.append( line ).append( "\r\n" );
    }
    
    
    public void postSave()
        throws EpiException
    {
        // The base class does its post-save work first; only then are the buffers cleared.
        super.postSave();
        
        // clear instance variables, since we are done
        _text = null;
        _subject = null;
    }
    
	public String getSubject(){
		return _subject;
	}
    
    public byte [] getBytes()
    {
        // Encodes the collected text with the platform's default charset.
        return _text.toString().getBytes();
    }


}
