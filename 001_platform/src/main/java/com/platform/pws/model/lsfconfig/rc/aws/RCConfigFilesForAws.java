/*
 * Bundles the two AWS configuration files for one provider and builds a starting pair for them.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.platform.pws.model.lsfconfig.rc.RCConfigFilesPerProvider;

import java.util.Date;

public class RCConfigFilesForAws extends RCConfigFilesPerProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so classes in this package can reach the files without the accessors.
     */
    AwsProvConfigFile awsProvConfigFile;
    AwsProvTemplateFile awsProvTemplateFile;

    /**
     * Both files get the current time, and the template file has no templates, so its
     * setLastModifiedTime stamps nothing else. The region is set to the empty string, which
     * AwsProvConfigFile.validate rejects, so a region must be filled in before this config passes
     * validation.
     */
    public static RCConfigFilesForAws getDefaultRCConfigFilesForAws() {
        RCConfigFilesForAws rcConfigFilesForAws = new RCConfigFilesForAws();
        AwsProvConfigFile awsProvConfigFile = new AwsProvConfigFile();
        awsProvConfigFile.setLastModifiedTime(new Date());
        awsProvConfigFile.setAwsRegion("");
        rcConfigFilesForAws.setAwsProvConfigFile(awsProvConfigFile);

        AwsProvTemplateFile awsProvTemplateFile = new AwsProvTemplateFile();
        awsProvTemplateFile.setLastModifiedTime(new Date());
        rcConfigFilesForAws.setAwsProvTemplateFile(awsProvTemplateFile);

        return rcConfigFilesForAws;
    }

    public AwsProvConfigFile getAwsProvConfigFile() {
        return awsProvConfigFile;
    }

    public void setAwsProvConfigFile(AwsProvConfigFile awsProvConfigFile) {
        this.awsProvConfigFile = awsProvConfigFile;
    }

    public AwsProvTemplateFile getAwsProvTemplateFile() {
        return awsProvTemplateFile;
    }

    public void setAwsProvTemplateFile(AwsProvTemplateFile awsProvTemplateFile) {
        this.awsProvTemplateFile = awsProvTemplateFile;
    }
}
