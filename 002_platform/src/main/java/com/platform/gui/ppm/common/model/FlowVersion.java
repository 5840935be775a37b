/*
 * Holds one version record of a flow as a plain bean: a display version string, a numeric internal
 * version, the submitting user, the submission time and free-text comments. Each field is read and
 * written only through its paired getter and setter, with no checks, so null values pass straight
 * through.
 */
package com.platform.gui.ppm.common.model;

public class FlowVersion
{
    private String version;
    
    /**
     * A primitive long, so a record whose internal version was never set reads 0 rather than null.
     */
    private long internalVersion;
    
    private String submissionUser;
    
    private FlowDateType submissionTime;
    
    private String comments;
    
    public String getVersion()
    {
        return version;
    }
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    public long getInternalVersion()
    {
        return internalVersion;
    }
    
    public void setInternalVersion(long internalVersion)
    {
        this.internalVersion = internalVersion;
    }
    
    public String getSubmissionUser()
    {
        return submissionUser;
    }
    
    public void setSubmissionUser(String submissionUser)
    {
        this.submissionUser = submissionUser;
    }
    
    public FlowDateType getSubmissionTime()
    {
        return submissionTime;
    }
    
    public void setSubmissionTime(FlowDateType submissionTime)
    {
        this.submissionTime = submissionTime;
    }
    
    public String getComments()
    {
        return comments;
    }
    
    public void setComments(String comments)
    {
        this.comments = comments;
    }
}
