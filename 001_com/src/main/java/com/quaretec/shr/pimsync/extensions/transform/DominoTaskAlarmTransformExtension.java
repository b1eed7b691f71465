package com.quaretec.shr.pimsync.extensions.transform;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;

/**
 * This class uses the $alarmoffset and startdatetime attributes of the ECS task to determine whether or not the reminder flag should be set on
 * the internal task and what the reminder date should be. If both are set, the reminder date is the startdatetime shifted by
 * $alarmoffset minutes. In the export direction the offset is computed from the reminder date and the start date.
 *
 */
public class DominoTaskAlarmTransformExtension extends PIMSyncCustomTransformExtensionBase {
    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformIntFromExtCustom(Bio, String, Bio, String)
     */
    protected void transformIntFromExtCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName) throws EpiException {
        Integer alarmOffset = (Integer)extBio.get("$alarmoffset");
        Calendar startDateTime = (Calendar)extBio.get("startdatetime");
		
        // The reminder is on only when both the offset and the start are present. Otherwise
        // reminder_flag is false and reminder_date is left as it was.
        boolean reminderFlag = ((alarmOffset != null) && (startDateTime != null));
        
        if (reminderFlag) {
            //alarm offset is set in minutes
            int alarmOffsetVal = alarmOffset.intValue();
            // Calendar.add changes the object in place, so the copy keeps the ECS start time from
            // moving.
            Calendar reminderDate = (Calendar)startDateTime.clone();
            // The offset is signed minutes from the start. For example, a start of 10:00 with an
            // offset of -15 gives a reminder at 09:45.
            reminderDate.add(Calendar.MINUTE, alarmOffsetVal);
            
            intBio.set("reminder_date", reminderDate);
        }
        
        intBio.set("reminder_flag", new Boolean(reminderFlag));
    }   
    
    /**
     * @see PIMSyncCustomTransformExtensionBase#transformExtFromIntCustom(Bio, String, Bio, String)
     */
    protected void transformExtFromIntCustom(Bio intBio, String intAttrName, Bio extBio, String extAttrName) throws EpiException {

        Calendar reminderDate = (Calendar)intBio.get("reminder_date");
        Calendar startDate = (Calendar)intBio.get("date_started");
        Integer reminderFlag = (Integer)intBio.get("reminder_flag");
        
        int alarmSet = 0;
        if (!new Integer(0).equals(reminderFlag) && (reminderDate != null) && (startDate != null)) {
            long startDateMillis = startDate.getTime().getTime();
            long reminderDateMillis = reminderDate.getTime().getTime();
           
            //offset in minutes
            long diffMins = (reminderDateMillis - startDateMillis)/(60 * 1000);                
            // Integer division truncates toward zero, so a reminder 90 seconds before the start is
            // sent as -1.
            extBio.set("$alarmoffset", new Integer((int)diffMins)); //takes in an int
            extBio.set("$alarmunit", "M"); //M for minutes
            
            alarmSet = 1; //1 is true
        }
        
        // Both alarm attributes are written on every export, once as an Integer and once as a
        // string. The value is 1 when an offset was sent and 0 otherwise.
        extBio.set("$alarm", new Integer(alarmSet));
        extBio.set("alarms", new String(Integer.toString(alarmSet)));                
    }
}
