package com.quaretec.shr.email.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This class generates tracking numbers for email messages, sets them
 * on a message and scans for them in text or in the raw message.
 * The tracking number is embedded in [] in the subject line or
 * message header.
 * 
 * The tracking number is TRACKING_NUMBER_LENGTH characters long, upper case,
 * made of the prefix (DEFAULT_START_MARKER by default), part of a GUID
 * and a 2-digit hex checksum.
 */
public class TrackingNumber
{
    /**
     * Contruct a tracking number from a 2-letter-user marker.
     *
     * @param prefix   2 character user
     * @param uniqueID The random guid generated
     * @return A tracking number composed of the prefix, part of the
     *         guid and a checksum
     */
    public static String generateTrackingNumber(String prefix, GUID uniqueID)
        throws EpiException
    {
        if (prefix == null)
        {
            prefix = DEFAULT_START_MARKER; // "EP"
        }

        int almostUniqueLen = 
            TRACKING_NUMBER_LENGTH - prefix.length() - 2/*checksum*/;

        String unique = uniqueID.toString();

        // Scramble the characters of the unique id so that the first few
        // characters have more entropy.

        unique = unique.substring(0,8)+unique.substring(24,32)
                 +unique.substring(8,24);

        String almostUnique = new StringBuffer(prefix.toUpperCase()).
            append(unique.substring(0,almostUniqueLen)).toString();

        byte[] bytes = almostUnique.getBytes();
        byte chksum = 0;
        for (int i = 0; i < bytes.length; i++)
        {
            chksum += bytes[i];
        }

        // The checksum is 2 hex digits. Note that its the lowest 2 digits
        // of the 8 ditis that an integer has, hence the substring of the end
        String chksumString = Integer.toHexString(chksum);
        int len = chksumString.length();
        if (len > 2)
        {
            chksumString = chksumString.substring(len - 2, len);
        }
        else if (len == 1)
        {
            chksumString = "0" + chksumString;
        }
        else if (len == 0)
        {
            chksumString = "00"; 
        }

        String trackingNumber = new String(
            new StringBuffer(almostUnique).append(chksumString).toString()).toUpperCase();

        if(!validateTrackingNumber(trackingNumber))
        {
            throw new EpiException("EXP_TRACKING_NUMBER_GENERATED_NOT_VALID",
                "Tracking number generated is not valid: {0}",
                0L,
                new Object[] { trackingNumber } /*arguments*/);
        }

        return trackingNumber;
    }

    /**
     * Takes the tracking number, determines whether it is a valid
     * tracking number.
     *
     * @param tno Tracking number.
     * @return Whether the tracking number has the right length and checksum.
     */
    public static boolean validateTrackingNumber(String tno)
    {
        try
        {
            if (tno == null) return false;

            // must be a fixed number of characters.
            if (tno.length() != TRACKING_NUMBER_LENGTH)
            {
                return false;
            }

            // The last 2 characters are the checksum in hex
            int index = tno.length() - 2;
            String chkValue = tno.substring(index, tno.length());
            short chkShort = Short.parseShort(chkValue, 16);

            byte chkvalue;
            if (chkShort >= 128)
            {
                chkvalue = (byte)(chkShort - 256);
            }
            else
            {
                chkvalue = (byte)(chkShort);
            }

            // Check sum must mach.
            byte[] bytes = tno.getBytes();
            byte chksum = 0;
            for (int i = 0; i < tno.length() - 2; i++)
            {
                chksum += bytes[i];
            }

            if (chksum != chkvalue)
            {
                return false;
            }

            return true;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static String setTrackingNumber(Bio messageBio, 
                                           boolean addxheader,  
                                           boolean addsubject,  
                                           boolean addbody)
        throws EmailException
    {
        String trackingNum = null;

        try
        {
            try
            {
                trackingNum = (String)messageBio.get("tracking_number");
            }
            catch (EpiDataReadUninitializedException e)
            {
                trackingNum = null;
            }
            
            // generate tracking number if and only if
            // one is not already there.
            if (trackingNum == null)
            {
                trackingNum = generateTrackingNumber(null,
                    new GUID());
            }

            // The tracking number is bracketed in headers and subject
            String trackingInsert = new StringBuffer().
                append("[").append(trackingNum).append("]").toString();

            // Set the message header to hold the tracking number:
            //
            // Message-ID=[tracking number]<CrLf>
            // x-tracking-number=[tracking number]

            if (addxheader)
            {
                String headers;
                try
                {
                    headers = (String)messageBio.get("header");
                }
                catch (EpiDataReadUninitializedException e)
                {
                    headers = null;
                }
                
                if (headers == null)
                {
                     headers =  new StringBuffer().
                         append("Message-ID=")
                         .append(trackingInsert)
                         .append("\r\n").toString();
                }
                else
                {
                     headers =  new StringBuffer(headers).
                         append("\r\nMessage-ID=")
                         .append(trackingInsert)
                         .append("\r\n").toString();                    
                }

                headers = new StringBuffer(headers).
                    append("\r\nx-tracking-number=")
                    .append(trackingInsert).toString();
                    
                // add to existing headers
                messageBio.set("header", headers);
            }

            // Set the message subject.
            if (addsubject)
            {
                String subject;

                try
                {
                    subject = (String)messageBio.get("subject");

                    // Subject line may already have candidate tracking
                    // numbers.
                    int index = scanForTrackingNumberIndex(subject);

                    if (index != - 1)
                    {
                       int endIndex = subject.indexOf(']', index);
                       if (endIndex != -1)
                       {
                           subject = (subject.substring(0, index-1)
                               + subject.substring(endIndex+1)).trim();
                       }                       
                    }
                }
                catch (EpiDataReadUninitializedException e)
                {
                    subject = new String(); // leave it empty
                }

                // following the tracking insert by a space unless
                // there was not subject before.
                if (subject.length() > 0)
                {
                    subject = new StringBuffer(subject).
                        append(" ").append(trackingInsert).toString();
                }
                else
                {
                    subject = trackingInsert;
                }

                messageBio.set("subject", subject);
            }

            // Modify bio accordingly
            messageBio.set("tracking_number", trackingNum);
        }
        catch(EpiException e)
        {
            throw new EmailException("EXP_CANNOT_SET_TRACKING_NUMBER",
                "Cannot set tracking number in message", 
                null /*detail*/, e);
        }

        return trackingNum;
    }

    /*
     * Scans for the first occuraned of a tracking number that
     * has valid length and content.
     */
    public static int scanForTrackingNumberIndex(String text)
    {
        int index = -1;
        do
        {
            index = text.indexOf("[", index+1);
            if (index == -1) break;

            int last = text.indexOf(']', index);
            if (last == index+ TRACKING_NUMBER_LENGTH+1)
            {
                // got a candidate number
                String trackingNumber = text.substring(
                    index+1, last);
                if (validateTrackingNumber(trackingNumber))
                {
                    return index+1; // not including the square brackets
                }
            }
        }
        while (true);

        return -1;
    }

    public static String getTrackingNumber(String text)
    {
        String strTrackingNumber = null;

        if (text != null)
        {
            int index = -1;
            index = text.indexOf("[", index+1);
            if (index != -1)
            {
                int last = text.indexOf(']', index);
                if (last != -1)
                {
                    strTrackingNumber = text.substring(index+1, last);
                }
            }
        }
        return strTrackingNumber;
    }

    // Scans the raw message to extract the tracking number.
    public static String scanForTrackingNumber(Bio messageBio)
        throws EmailException
    {
        byte[] rawBytes;
        try
        {
            rawBytes = (byte[])messageBio.get("raw_message");
        }
        catch (EpiDataException e)
        {
            throw new EmailException("EXP_DATA_ERROR_READING_RAW_MESSAGE",
                "Data error reading raw message",
                null, e);
        }
        String raw = new String(rawBytes);
        int index = scanForTrackingNumberIndex(raw);
        if (index != -1)
        {
            return raw.substring(index, index+TRACKING_NUMBER_LENGTH);
        }

        return null;
    }      

    public static final String DEFAULT_START_MARKER     = "EP";  
    public static final int TRACKING_NUMBER_LENGTH      = 18;  
}
