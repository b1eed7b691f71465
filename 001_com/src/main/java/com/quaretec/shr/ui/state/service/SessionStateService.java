package com.quaretec.shr.ui.state.service;

import com.quaretec.shr.metadata.objects.generated.np.DataSource;

public interface SessionStateService
{
    public final static String SESSION_STATE_SERVICE = "SessionStateService";

    /**
     * returns String indicating the type of session persistence to
     * use.
     *
     * @return persistence type
     *
     * @throws SessionStateException
     */
    public String getPersistenceType() throws SessionStateException;

    /**
     * returns int indicating how frequently the session state
     * garbage collection thread should run.
     *
     * @return int
     *
     * @throws SessionStateException
     */
    public int getGCIntervalMinutes() throws SessionStateException;

    /**
     * Returns the DataSource (Epiphany object instance) for the
     * connection to be used for storing session state info to the
     * database.  Could return null if this info is not configured.
     *
     * @throws SessionStateException
     */
    public DataSource getDataSource() throws SessionStateException;

    public int getMaxRowsPerSessionInteraction() throws SessionStateException;

}
