package com.quaretec.shr.dbl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.GUID;

/**
 * Interface through which data within an automated service unit session may be retrieved
 *
 */
public interface DBLASUSession {

    /**
     * Retrieve the Bio related to this session
     *
     * @return <code>Bio</code>
     */
    public Bio getRelatedBio();

    /**
     * Retrieve the value of a session variable
     *
     * @param guid NameGuid of session variable value to retrieve
     *
     * @return Value of the specified session variable
     */
    public String getSessVar(GUID guid);

    /**
     * Retrieve the value of a chain parameter
     *
     * @param guid NameGuid of Chain Parameter to retrieve
     *
     * @return Value of the specified chain parameter
     */
    public String getChainParam(GUID guid);

    /**
     * Retrieve the value of an ASUNodeVariable
     *
     * @param guid NameGuid of ASUNodeVariable to retrieve
     *
     * @return <code>String</code> value of the specified ASUNodeVariable
     */
    public String getNodeVar(GUID guid);

    /**
     * Retrieve the answer provided for a specified ASUDialogQuestion
     *
     * @param guid NameGuid of ASUDialogQuestion to retrieve the answer for
     *
     * @return <code>String</code> response provided for the specified ASUDialogQuestion
     */
    public String getAnswer(GUID guid);

    /**
     * Retrieve the ASUDialogAnswer chosen for a specified ASUDialogQuestion
     *
     * @param guid NameGuid of ASUDialogQuestion to retrieve the ASUDialogAnswer for
     *
     * @return <code>String</code> name of ASUDialogAnswer chosen for the specified ASUDialogQuestion
     */
    public String getAnswerChoice(GUID guid);
}
