package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.util.exceptions.EpiException;

/*
 * This transform extension will :
 * - Find the Drafts folder in the user's mailbox and create an invitation message there
 *   
 *   - Move the message to the sendmsg folder to send the invitation
 * 
 */
public class ExchangeSendInviteTransformExtension extends PIMSyncCustomTransformExtensionBase
{
    // Calendar message creation & send logic
    
    protected int bioAfterTransform(Object source, Object target, Object transformDirection ) throws EpiException
    {
        // Must run first, because the folder and preference helpers read the sync logic it loads.
        setContextVariables();
        Bio extBio = (Bio) source;
        UnitOfWork extUOW = extBio.getUnitOfWork();
        
        // Only appointments with meeting bit 0x01 set get an invite.
        if (this.isExchangeMeeting(extBio))
        {
            // See if appt exists in exchange
            try
            {
                // The value is not used. Reading an unset href throws, and that is the sign that
                // the appointment is not yet in Exchange.
                String hRef = (String) extBio.get("href");
            }
            catch (EpiDataReadUninitializedException e)
            {
                // The appointment is saved before the invite is built, so the invite is created
                // only for a stored appointment.
                extUOW.save();


                // Appt is unsaved, add/send invite for new Appt

                // Find user specific Drafts folder
                String draftsHRef = getFolderHRef(extUOW, "drafts");
                // The invite is first saved into Drafts. sendInvite then changes its folder to
                // sendmsg and saves again, and that step sends it. Keep this order.
                Bio inviteBio  = createInviteBio(extBio, draftsHRef);
                extUOW.save();
                
                String sendMsgHref = getFolderHRef(extUOW, "sendmsg");
                sendInvite(inviteBio, sendMsgHref);
                
            }
        }
        
        // Always 0, whether or not an invite was sent.
        return 0;
    }
    
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        // Not used, no mapping done...
    }

    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName)
            throws EpiException
    {
        // Not used, no mapping done...
    }


    /**
     * Finds a folder by name for the user's mailbox and connector. The session property key is
     * "folderhref_" plus the name, e.g. "folderhref_drafts"; when it holds a value, no query runs.
     */
    protected String getFolderHRef(UnitOfWork extUOW, String folderName) throws EpiException
    {
        String mailbox = getUserPref("pimsync_exchange_mailbox");
        String ecsConnectorURI  = getUserPref("pimsync_ecs_connector_uri");

        // Folder HREF shouldn't change during a pimsync session; use the value cached
        // in the session properties if present
        String propName = new StringBuffer().append("folderhref_").append(folderName).toString();
        String folderHRef = (String) getSessionProperty(propName);

        if (folderHRef != null)
        {
            return folderHRef;
        }

        String folderBioName = "exchange_webdav_folder";

        StringBuffer queryStringBuffer =  new StringBuffer(100);
        // All three conditions must match, and each value is placed inside single quotes.
        queryStringBuffer.append(new StringBuffer().append(folderBioName).append(".folder_name = '").append(folderName).append("'").toString());
        queryStringBuffer.append(new StringBuffer().append(" and ").append(folderBioName).append(".href = '").append(mailbox).append("'").toString());
        queryStringBuffer.append(new StringBuffer().append(" and ").append(folderBioName).append(".ecs_connector_uri = '").append(ecsConnectorURI).append("'").toString());

        BioCollection coll = extUOW.findByQuery(new Query(folderBioName, queryStringBuffer.toString(), null));

        // The first match is taken.
        Bio folderBio = coll.elementAt(0);
        folderHRef = (String) folderBio.get("href");

        return folderHRef;
    }

    // Create invite message Bio using the new appointment Bio's information
    private Bio createInviteBio(Bio appointmentBio, String draftsHRef) throws EpiException  
    {
        String ecsConnectorURI  = getUserPref("pimsync_ecs_connector_uri");

        UnitOfWork uow = appointmentBio.getUnitOfWork();
        Bio inviteBio = uow.createBio("exchange_webdav_invite");
        
        // fields mapping
        
        inviteBio.set("folder_href_insert", draftsHRef);
        inviteBio.set("to", appointmentBio.get("to"));
        inviteBio.set("cc", appointmentBio.get("cc"));
        inviteBio.set("bcc", appointmentBio.get("bcc"));
        inviteBio.set("subject", appointmentBio.get("subject"));
        
        
        inviteBio.set("dtstart", appointmentBio.get("dtstart"));
        inviteBio.set("dtend", appointmentBio.get("dtend"));
              
        inviteBio.set("busystatus", appointmentBio.get("busystatus"));
        inviteBio.set("location", appointmentBio.get("location"));
        inviteBio.set("description", appointmentBio.get("description"));
        
        inviteBio.set("meetingstatus", appointmentBio.get("meetingstatus"));
        inviteBio.set("reminderset", appointmentBio.get("reminderset"));
        inviteBio.set("reminderoffset", appointmentBio.get("reminderoffset"));
        inviteBio.set("appointment_uid", appointmentBio.get("uid"));
             
        inviteBio.set("keywords", appointmentBio.get("keywords"));
        
        inviteBio.set("read", new Boolean(false));
        
        inviteBio.set("ecs_connector_uri",  ecsConnectorURI);
        return inviteBio;
    }

    private void sendInvite(Bio inviteBio, String sendMsgHRef) throws EpiException
    {
        UnitOfWork intUOW = inviteBio.getUnitOfWork();
        // Changing folder_href and saving moves the draft into the sendmsg folder.
        inviteBio.set("folder_href", sendMsgHRef);
        
        // not doing error trapping here.  exceptions from the save propagate to the caller.
        intUOW.save();
    }
    
    // takes an extBio
    private boolean isExchangeMeeting(Bio extBio) throws EpiException
    {
        // Same test as the status transform: bit 0x01 means a meeting; null means not a meeting.
        Integer apptStateFlags = (Integer) extBio.get("apptstateflags");
        if (apptStateFlags == null)
            return false;

        if (1 == (apptStateFlags.intValue() & 1))
        {
            return true;
        }
        return false;
    }
}
