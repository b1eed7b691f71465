package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Class representing an object in the wf_reminder_time table.
 * The extra class declaration allows for all user changes to be
 * made  at this level.  Specifically, it allows us to add methods.
 */
public class WfReminderTime extends WfReminderTimeBase {
}
