package com.quaretec.shr.sf;

/**
 * A cluster-wide singleton whose job is a chain of steps: getFirstStep starts the job and each
 * step returns the next one, or null when the job is done. Between two steps the job stops if
 * this server is no longer the active one (after a failOver or a take-over), so a long job never
 * runs on two servers for more than one step.
 */
public abstract class ClusterSingletonStepped extends ClusterSingleton
{
    /**
     * One step of a job.
     */
    public interface SingletonStep
    {
        /**
         * Does the step's work and returns the next step, or null to end the job. bInitial is
         * true during the first job after an activation.
         */
        public SingletonStep doStep(boolean bInitial);
    }

    /**
     * The first step of the next job. bInitial is true for the first job after this server
     * became the active one.
     */
    public abstract SingletonStep getFirstStep(boolean bInitial);

    void runJob(boolean bInitial)
    {
        SingletonStep step = getFirstStep(bInitial);
        while (step != null && isActive())
        {
            step = step.doStep(bInitial);
        }
    }
}
