/*
 * Each constant stores its flag through the setter when it is constructed. HostDependent,
 * SubmissionCmd and UserName hold an empty string, so they map to no flag.
 */
package com.platform.gui.pac.application.convert;

/**
 * Maps each job setting to its LSF command-line option.
 */
public enum LSFOption {
    CoreSizeLimit("-C"),
    CPUTimeLimit("-c"),
    DataSizeLimit("-D"),
    ExclusiveExec("-x"),
    FileSizeLimit("-F"),
    FileTransfer("-f"),
    Hold("-H"),
    HostDependent(""),
    HostSelect("-m"),
    JobPriority("-sp"),
    LoginShell("-L"),
    MailDestination("-u"),
    MailWhenFinish("-N"),
    MailWhenStart("-B"),
    MinMaxCPU("-n"),
    PeakMemLimit("-M"),
    PeakSwapLimit("-v"),
    ProjectName("-P"),
    QueueSelect("-q"),
    Rerunable("-r"),
    ResReqStr("-R"),
    RunTimeLimit("-W"),
    StackSizeLimit("-S"),
    Stdin("-i"),
    Stdout("-o"),
    Stderr("-e"),
    SubmissionCmd(""),
    UserGroup("-G"),
    UserName(""),
    UserPreExecCmd("-E")
    ;
    LSFOption(String option) {
        setOption(option);
    }

    private String option;

    public String getOption() {
        return option;
    }

    /**
     * Enum constants are single shared instances, so calling this setter changes the option for
     * that constant everywhere it is used.
     */
    public void setOption(String option) {
        this.option = option;
    }
}
