/*
 * Decides whether a job action may be applied to a job in a given status, and builds the localized
 * error text for jobs where it may not. Callers check each job with isValidAction and pass the IDs
 * of rejected jobs to formatInvalidActionMessage.
 */
package com.platform.pws.util.job;

import com.platform.pws.model.job.JobAction;
import com.platform.pws.model.job.JobStatus;
import com.platform.pws.util.PWSUtil;

import java.util.List;
import java.util.Locale;

public class JobUtil {
    
    /**
     * jobStatus must be non-null and is compared exactly against the JobStatus string forms. Any
     * action other than kill, switchqueue and run is allowed.
     */
    public static boolean isValidAction(String jobStatus, JobAction action) {
        switch (action) {
            case kill:
            case switchqueue:
                if(!jobStatus.equals(JobStatus.DONE.toString()) && !jobStatus.equals(JobStatus.EXIT.toString()) && !(jobStatus.equals(JobStatus.COMPLETE.toString()))) {
                    return true;
                }
                return false;
                
            case run:
                if(jobStatus.equals(JobStatus.RUNNING.toString()) ) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }
    
    public static String formatInvalidActionMessage(JobAction action, List<String> invalidActionJobs, Locale locale) {
        String message = null;
        
        switch (action) {
            // kill and switchqueue are refused for finished jobs and run is refused for running
            // ones, so the word names the state that blocked the action. Other actions pass null.
            case kill:
                message = "finished";
                break;
            case switchqueue:
                message = "finished";
                break;
            case run:
                message = "started";
                break;
            default:
                break;
        }
        
        // The job list is inserted in its toString form, for example [101, 102].
        return PWSUtil.getMessage("error.jobs.invalid.action", locale, invalidActionJobs.toString(), message);
    }

}
