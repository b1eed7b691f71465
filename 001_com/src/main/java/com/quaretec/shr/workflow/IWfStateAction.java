/*
 * Integer codes for actions that request a workflow state change; values run from 0 to 12, then
 * skip to 14 for reopen.
 */
package com.quaretec.shr.workflow;

/**
 * Workflow state change actions
 *
 */
public interface IWfStateAction {
    int ACTION_RESTART = 0;
    int ACTION_TERMINATE = 1;
    int ACTION_ERROR = 2;
    int ACTION_SUSPEND = 3;
    int ACTION_RESUME = 4;
    int ACTION_RETURN = 5;
    int ACTION_RESUMERETURN = 6;
    int ACTION_DEFAULT = 7;
    int ACTION_ACQUIRE = 8;
    int ACTION_RELEASE = 9;
    int ACTION_COMPLETE = 10;
    int ACTION_WHILE_LOOPBACK = 11;
    int ACTION_RECOVERERROR = 12;
    int ACTION_REOPEN = 14;
}
