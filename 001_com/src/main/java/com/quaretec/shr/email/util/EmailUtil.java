package com.quaretec.shr.email.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.error.EmailAddressException;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Date;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Helpers shared by the e-mail services: bio service access, lookup ids,
 * address parsing and formatting, the processing retry count of a message
 * and the log of raw messages that could not be handled.
 */
public class EmailUtil
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(EmailUtil.class);

    /** Attribute of the message bio that counts the unfinished processing attempts. */
    public static final String PROCESSING_RETRY_COUNT = "processing_retry_count";

    /** File in the log directory that receives the raw messages that failed. */
    public static final String RAW_MSG_LOG_FILE = "epny_err_raw_message.log";

    private static final String NEWLINE = "\r\n";

    public static BioService getBioService(EpnyServiceContext ctx) throws EmailException
    {
        try {
            return BioServiceUtil.getBioService(ctx.getAppName());
        }
        catch (Exception e) {
            throw new EmailException("EXP_EMAIL_CANNOT_ACCESS_BIOSERVICE",
                                     "Can not access bio service.", null, e);
        }
    }

    public static BioService getBioService(String appName) throws EmailException
    {
        try {
            return BioServiceUtil.getBioService(appName);
        }
        catch (Exception e) {
            throw new EmailException("EXP_EMAIL_CANNOT_ACCESS_BIOSERVICE",
                                     "Can not access bio service.", null, e);
        }
    }

    public static BioService getBioService(String appName, int transactionIsolationLevel)
        throws EmailException
    {
        try {
            return BioServiceUtil.getBioService(appName, transactionIsolationLevel);
        }
        catch (Exception e) {
            throw new EmailException("EXP_EMAIL_CANNOT_ACCESS_BIOSERVICE",
                                     "Can not access bio service.", null, e);
        }
    }

    public static UnitOfWork getUnitOfWork(BioService bioService) throws EmailException
    {
        try {
            return bioService.getUnitOfWork();
        }
        catch (Exception e) {
            throw new EmailException("EXP_EMAIL_CANNOT_CREATE_UNITOFWORK",
                                     "Cannot create unit of work for the email service.", null, e);
        }
    }

    /**
     * Returns the lookup id (as a string) of the lookup with the given code
     * string on a lookup attribute of a bio type.
     */
    public static String getLookupIDFromValue(String bioType, String attribute, String value)
        throws EmailException
    {
        try {
            return LookupAttributeDomain.getLookupIDFromValue(bioType, attribute, value);
        }
        catch (EpiException e) {
            throw new EmailException("EXP_EMAIL_LOOKUP_VALUE",
                                     "Cannot locate lookup value for bio={0} attribute={1} value={2}",
                                     new Object[] { bioType, attribute, value }, e);
        }
    }

    /**
     * Parses one address (RFC 822 syntax, strict).
     */
    public static InternetAddress parseAddress(String address) throws EmailAddressException
    {
        try {
            return new InternetAddress(address);
        }
        catch (AddressException e) {
            throw new EmailAddressException(e);
        }
    }

    /**
     * Parses one address and encodes its personal name in the given charset.
     */
    public static InternetAddress parseAddress(String address, String charset)
        throws EmailAddressException
    {
        return encode(parseAddress(address), charset);
    }

    /**
     * Parses a comma separated address list. When allRecipients is given, an
     * address already in it (compared without case) is left out, and every
     * address returned is added to it, so one collection passed to several calls
     * keeps To, Cc and Bcc free of repeats.
     */
    public static InternetAddress[] parseAddressList(Vector allRecipients, String addressList)
        throws EmailAddressException
    {
        InternetAddress[] parsed;
        try {
            parsed = InternetAddress.parse(addressList, true);
        }
        catch (AddressException e) {
            throw new EmailAddressException(e);
        }
        if (allRecipients == null)
            return parsed;

        Vector kept = new Vector();
        for (int i = 0; i < parsed.length; i++) {
            String key = parsed[i].getAddress() == null ? "" : parsed[i].getAddress().toLowerCase();
            if (!allRecipients.contains(key)) {
                allRecipients.addElement(key);
                kept.addElement(parsed[i]);
            }
        }
        InternetAddress[] result = new InternetAddress[kept.size()];
        kept.copyInto(result);
        return result;
    }

    /**
     * As parseAddressList(Vector, String), with the personal names encoded in
     * the given charset.
     */
    public static InternetAddress[] parseAddressList(Vector allRecipients, String addressList,
                                                     String charset)
        throws EmailAddressException
    {
        InternetAddress[] addresses = parseAddressList(allRecipients, addressList);
        for (int i = 0; i < addresses.length; i++)
            addresses[i] = encode(addresses[i], charset);
        return addresses;
    }

    private static InternetAddress encode(InternetAddress address, String charset)
        throws EmailAddressException
    {
        String personal = address.getPersonal();
        if (personal == null || charset == null)
            return address;
        try {
            return new InternetAddress(address.getAddress(), personal, charset);
        }
        catch (UnsupportedEncodingException e) {
            throw new EmailAddressException(new AddressException(e.getMessage(), address.toString()));
        }
    }

    /**
     * Formats one address for a bio attribute, cut to maxLength.
     */
    public static String createAddressString(Address address, int maxLength)
    {
        return createAddressString(new Address[] { address }, maxLength);
    }

    /**
     * Formats addresses as a comma separated list (personal names decoded) for
     * a bio attribute, truncated to maxLength: addresses that would make the
     * string longer are left out whole, so the value stays parseable.
     */
    public static String createAddressString(Address[] addresses, int maxLength)
    {
        StringBuffer sb = new StringBuffer();
        if (addresses == null)
            return sb.toString();
        for (int i = 0; i < addresses.length; i++) {
            if (addresses[i] == null)
                continue;
            String str = (addresses[i] instanceof InternetAddress)
                ? ((InternetAddress) addresses[i]).toUnicodeString()
                : addresses[i].toString();
            int len = sb.length() + (sb.length() > 0 ? 2 : 0) + str.length();
            if (maxLength > 0 && len > maxLength) {
                // a first address that alone is too long is cut to the field size
                if (sb.length() == 0)
                    sb.append(str.substring(0, maxLength));
                break;
            }
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Counts one more processing attempt on the message and returns the new
     * count. Throws EmailException when the message has no usable retry count,
     * so the caller can fall back to the outbound flag.
     */
    public static int incrementProcessingRetryCount(Bio messageBio) throws EmailException
    {
        return addToProcessingRetryCount(messageBio, 1);
    }

    /**
     * Takes back the attempt counted before a processing step that succeeded.
     */
    public static int decrementProcessingRetryCount(Bio messageBio) throws EmailException
    {
        return addToProcessingRetryCount(messageBio, -1);
    }

    private static int addToProcessingRetryCount(Bio messageBio, int delta) throws EmailException
    {
        try {
            Object value = messageBio.get(PROCESSING_RETRY_COUNT);
            int count = value == null ? 0 : ((Number) value).intValue();
            count += delta;
            if (count < 0)
                count = 0;
            messageBio.set(PROCESSING_RETRY_COUNT, new Integer(count));
            return count;
        }
        catch (Exception e) {
            throw new EmailException("EXP_EMAIL_RETRY_COUNT",
                                     "Cannot update the processing retry count of the message", null, e);
        }
    }

    /**
     * Appends the raw message of a message bio that could not be handled to
     * epny_err_raw_message.log in the log directory. Failures are only logged.
     */
    public static void logRawMsg(Bio messageBio)
    {
        if (messageBio == null)
            return;
        FileOutputStream fs = null;
        try {
            Object raw = messageBio.get("raw_message");
            if (raw == null)
                return;
            String path = LoggerFactory.LOG_FILES_DEFAULT_LOCATION
                + System.getProperty("file.separator") + RAW_MSG_LOG_FILE;
            fs = new FileOutputStream(path, true);
            String head = NEWLINE + "~~~~~~~~~~~~~~~~" + new Date() + "~~~~~Raw message "
                + messageBio.get("message_id") + " (outbound_flag "
                + messageBio.get("outbound_flag") + ")~~~~~~~~~~~~~~~~~~~~~" + NEWLINE;
            fs.write(head.getBytes());
            fs.write(raw instanceof byte[] ? (byte[]) raw : raw.toString().getBytes());
            fs.write(NEWLINE.getBytes());
        }
        catch (Exception e) {
            _log.warn("LOG_EMAIL_LOG_RAW_MESSAGE", "Could not write the raw message to {0}", e,
                      new Object[] { RAW_MSG_LOG_FILE });
        }
        finally {
            if (fs != null) {
                try {
                    fs.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    /**
     * Replaces half-width katakana (U+FF61 to U+FF9F) by full-width katakana,
     * joining a voiced or semi-voiced sound mark to the kana before it.
     * Other characters are kept.
     */
    public static String halfToFullWidthKatakana(String str)
    {
        if (str == null)
            return null;
        StringBuffer sb = new StringBuffer(str.length());
        int i = 0;
        while (i < str.length()) {
            int start = i;
            while (i < str.length() && isHalfWidthKatakana(str.charAt(i)))
                i++;
            if (i > start) {
                String full = Normalizer.normalize(str.substring(start, i), Normalizer.Form.NFKC);
                // a sound mark with no kana to join becomes the spacing full-width mark
                sb.append(full.replace('\u3099', '\u309B').replace('\u309A', '\u309C'));
            }
            else {
                sb.append(str.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHalfWidthKatakana(char c)
    {
        return c >= '\uFF61' && c <= '\uFF9F';
    }
}
