/*
 * The copying constructor takes the file's set by reference through getTemplates, which creates an
 * empty set in the file when it has none. Both objects then share one set, so changes in either
 * show in the other. JAXB leaves lastModifiedTime out because its getter is XmlTransient.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.util.Date;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/*
 * Holds the templates of an AwsProvTemplateFile together with its lastModifiedTime
 */
@XmlRootElement(name = "Templates")
public class Templates implements LastModifiedTime {

    private Date lastModifiedTime;

    private Set<Template> templates;

    @Override
    @XmlTransient
    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Override
    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public Templates(AwsProvTemplateFile awsProvTemplateFile) {
        lastModifiedTime = awsProvTemplateFile.getLastModifiedTime();
        this.setTemplates(awsProvTemplateFile.getTemplates());
    }

    /**
     * No-argument constructor, which JAXB needs to create instances when reading.
     */
    public Templates() {}

    public Set<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(Set<Template> templates) {
        this.templates = templates;
    }

}
