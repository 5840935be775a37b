/*
 * Service layer that reads and edits the resource-connector configuration stored for one LSF
 * configuration id. The configuration covers the host provider file, the policy file, the
 * per-provider file sets (AWS config and template files), and the templates, providers and
 * policies inside them. Work is delegated to injected DAOs, and AWS-specific lookups go through
 * the per-provider DAO and a subtype check. Write methods that change something finish by loading
 * the LSFConfigInfo for the same configId, setting its last-modified time and updating it. All
 * DAOs are set through setters and must be injected before any method is called.
 */
package com.platform.pws.service.impl;

import com.platform.pws.dao.AwsProvConfigFileDao;
import com.platform.pws.dao.AwsProvTemplateFileDao;
import com.platform.pws.dao.HostProviderDao;
import com.platform.pws.dao.HostProviderFileDao;
import com.platform.pws.dao.LSFConfigInfoDao;
import com.platform.pws.dao.PolicyDao;
import com.platform.pws.dao.PolicyFileDao;
import com.platform.pws.dao.RCConfigFilesDao;
import com.platform.pws.dao.RCConfigFilesPerProviderDao;
import com.platform.pws.dao.TemplateDao;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;
import com.platform.pws.model.lsfconfig.rc.HostProvider;
import com.platform.pws.model.lsfconfig.rc.HostProviderFile;
import com.platform.pws.model.lsfconfig.rc.Policy;
import com.platform.pws.model.lsfconfig.rc.PolicyFile;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;
import com.platform.pws.model.lsfconfig.rc.RCConfigFilesPerProvider;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvConfigFile;
import com.platform.pws.model.lsfconfig.rc.aws.AwsProvTemplateFile;
import com.platform.pws.model.lsfconfig.rc.aws.RCConfigFilesForAws;
import com.platform.pws.model.lsfconfig.rc.aws.Template;
import com.platform.pws.service.RCConfigDBService;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RCConfigDBServiceImpl implements RCConfigDBService {

    private LSFConfigInfoDao lsfConfigInfoDao;

    private HostProviderDao hostProviderDao;

    private HostProviderFileDao hostProviderFileDao;

    private PolicyFileDao policyFileDao;

    private PolicyDao policyDao;

    private AwsProvConfigFileDao awsProvConfigFileDao;

    private AwsProvTemplateFileDao awsProvTemplateFileDao;

    private TemplateDao templateDao;

    private RCConfigFilesDao rcConfigFilesDao;

    private RCConfigFilesPerProviderDao rcConfigFilesPerProviderDao;

    @Override
    public HostProviderFile getHostProviderFile(int configId) {
        return hostProviderFileDao.getHostProviderFile(configId);
    }

    @Override
    public PolicyFile getPolicyFile(int configId) {
        return policyFileDao.getPolicyFile(configId);
    }

    @Override
    public AwsProvConfigFile getAwsProvConfigFile(int configId, String providerName) {
        RCConfigFilesPerProvider rcConfigFilesPerProvider = rcConfigFilesPerProviderDao.getRCConfigFilesPerProvider(configId, providerName);
        // Gives null both when no per-provider record exists for this configId and providerName
        // and when the record is not the AWS subtype, so callers for non-AWS providers get null
        // rather than a ClassCastException.
        if (null != rcConfigFilesPerProvider && rcConfigFilesPerProvider instanceof RCConfigFilesForAws) {
            return ((RCConfigFilesForAws) rcConfigFilesPerProvider).getAwsProvConfigFile();
        }

        return null;
    }

    @Override
    public AwsProvTemplateFile getAwsProvTemplateFile(int configId, String providerName) {
        RCConfigFilesPerProvider rcConfigFilesPerProvider = rcConfigFilesPerProviderDao.getRCConfigFilesPerProvider(configId, providerName);
        // Same lookup and subtype rule as getAwsProvConfigFile, but returns the template-file half
        // of the AWS record.
        if (null != rcConfigFilesPerProvider && rcConfigFilesPerProvider instanceof RCConfigFilesForAws) {
            return ((RCConfigFilesForAws) rcConfigFilesPerProvider).getAwsProvTemplateFile();
        }
        return null;
    }

    @Override
    public RCConfigFilesPerProvider getRCConfigFilesPerProvider(int configId, String providerName) {
        return rcConfigFilesPerProviderDao.getRCConfigFilesPerProvider(configId, providerName);
    }

    @Override
    public void updateRCConfigFilesPerProvider(int configId, RCConfigFilesPerProvider rcConfigFilesPerProvider) {
        // Here only the parent LSFConfigInfo is stamped; the per-provider record is written as
        // passed, with whatever timestamps the caller set.
        Date currentDate = new Date();
        // saveOrUpdate inserts a new per-provider record or updates an existing one.
        rcConfigFilesPerProviderDao.saveOrUpdate(rcConfigFilesPerProvider);

        // configId must name an existing LSFConfigInfo, because the result is used without a null
        // check.
        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);
    }

    @Override
    public void updateHostProviderFile(int configId, HostProviderFile hostProviderFile) {
        // One Date is captured so the file and its parent LSFConfigInfo carry the identical
        // timestamp.
        Date currentDate = new Date();
        hostProviderFile.setLastModifiedTime(currentDate);
        hostProviderFileDao.updateHostProviderFile(hostProviderFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);
    }

    @Override
    public void updatePolicyFile(int configId, PolicyFile policyFile) {
        Date currentDate = new Date();
        policyFile.setLastModifiedTime(currentDate);
        policyFileDao.updatePolicyFile(policyFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);
    }

    @Override
    public void updateAwsProvConfigFile(int configId, String providerName, AwsProvConfigFile awsProvConfigFile) {
        // The config file and the parent LSFConfigInfo share this timestamp, as in the other
        // update methods.
        Date currentDate = new Date();
        awsProvConfigFile.setLastModifiedTime(currentDate);
        awsProvConfigFileDao.updateAwsProvConfigFile(awsProvConfigFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);
    }

    @Override
    public void updateAwsProvTemplateFile(int configId, String providerName, AwsProvTemplateFile awsProvTemplateFile) {
        Date currentDate = new Date();
        awsProvTemplateFile.setLastModifiedTime(currentDate);
        awsProvTemplateFileDao.updateAwsProvTemplateFile(awsProvTemplateFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);
    }

    @Override
    public Template getTemplateById(int configId, String providerName, String templateId) {
        RCConfigFilesPerProvider rcConfigFilesPerProvider = rcConfigFilesPerProviderDao.getRCConfigFilesPerProvider(configId, providerName);
        // A missing or non-AWS per-provider record falls through to the null return.
        if (null != rcConfigFilesPerProvider && rcConfigFilesPerProvider instanceof RCConfigFilesForAws) {
            RCConfigFilesForAws rcConfigFilesForAws = (RCConfigFilesForAws) rcConfigFilesPerProvider;

            // The AWS record must have a template file, since it is dereferenced directly; only a
            // null template set is tolerated.
            Set<Template> templateSet = rcConfigFilesForAws.getAwsProvTemplateFile().getTemplates();
            if (null != templateSet) {
                for (Template aTemplate : templateSet) {
                    // The scan returns the first template whose id equals templateId, and null if
                    // none matches. templateId must be non-null, because equals is called on it.
                    if (templateId.equals(aTemplate.getTemplateId()))
                        return aTemplate;
                }
            }
        }
        return null;
    }

    @Override
    public HostProvider getProviderByName(int configId, String providerName) {
        return hostProviderDao.getProviderByName(configId, providerName);
    }

    @Override
    public Policy getPolicyByName(int configId, String policyName) {
        return policyDao.getPolicyByName(configId, policyName);
    }

    @Override
    public boolean saveTemplate(int configId, String providerName, Template template) {
        // Reusing getAwsProvTemplateFile means false is returned, with nothing written, when the
        // provider is missing or is not AWS.
        AwsProvTemplateFile awsProvTemplateFile = this.getAwsProvTemplateFile(configId, providerName);
        if (null == awsProvTemplateFile) {
            return false;
        }

        template.setLastModifiedTime(new Date());
        // The template set must already exist here, unlike saveProvider and savePolicy, which
        // create an empty set first. Because the template is added to a Set, whether a duplicate
        // is kept depends on Template equality.
        awsProvTemplateFile.getTemplates().add(template);
        // The new template gets its own timestamp, and the containing file is stamped through
        // setLastModifiedTimeOnce before the whole file is saved with saveOrUpdate.
        awsProvTemplateFile.setLastModifiedTimeOnce(new Date());
        awsProvTemplateFileDao.saveOrUpdate(awsProvTemplateFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(new Date());
        lsfConfigInfoDao.update(lsfConfigInfo);

        return true;
    }

    @Override
    public void updateTemplate(int configId, String providerName, Template template) {
        template.setLastModifiedTime(new Date());
        // The template is written directly through templateDao rather than through its containing
        // file.
        templateDao.saveTemplate(template);

        // The provider must exist and be AWS; a null result is dereferenced on the next line.
        AwsProvTemplateFile awsProvTemplateFile = this.getAwsProvTemplateFile(configId, providerName);
        awsProvTemplateFile.setLastModifiedTimeOnce(new Date());

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(new Date());
        lsfConfigInfoDao.update(lsfConfigInfo);
    }

    @Override
    public boolean saveProvider(int configId, HostProvider provider) {
        Date currentDate = new Date();
        // The file is read before anything is modified, so a missing host provider file returns
        // false and leaves the provider and config untouched.
        HostProviderFile hostProviderFile = hostProviderFileDao.getHostProviderFile(configId);
        if (null == hostProviderFile) {
            return false;
        }

        provider.setLastModifiedTime(new Date());
        // The provider set is created lazily so the first provider can be added to a file that has
        // none yet.
        if (null == hostProviderFile.getProviders()) {
            hostProviderFile.setProviders(new HashSet<HostProvider>());
        }
        hostProviderFile.getProviders().add(provider);
        hostProviderFile.setLastModifiedTimeOnce(currentDate);
        // The provider is persisted as part of its file: the new provider sits in the file's set,
        // and the file is updated as a whole.
        hostProviderFileDao.updateHostProviderFile(hostProviderFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);

        return true;
    }

    @Override
    public void updateProvider(int configId, HostProvider provider) {
        Date currentDate = new Date();
        provider.setLastModifiedTime(currentDate);
        // An existing provider is written through hostProviderDao, after which its file and the
        // parent config are stamped with the same Date.
        hostProviderDao.saveProvider(provider);

        // A host provider file must exist for configId; it is dereferenced without a check.
        HostProviderFile hostProviderFile = hostProviderFileDao.getHostProviderFile(configId);
        hostProviderFile.setLastModifiedTimeOnce(currentDate);
        hostProviderFileDao.updateHostProviderFile(hostProviderFile);


        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);

    }

    @Override
    public boolean deleteTemplateById(int configId, String providerName, String templateId) {
        // found decides both the return value and whether the parent LSFConfigInfo is stamped; a
        // miss changes nothing.
        boolean found = false;
        RCConfigFilesPerProvider rcConfigFilesPerProvider = rcConfigFilesPerProviderDao.getRCConfigFilesPerProvider(configId, providerName);
        if (null != rcConfigFilesPerProvider && rcConfigFilesPerProvider instanceof RCConfigFilesForAws) {
            RCConfigFilesForAws rcConfigFilesForAws = (RCConfigFilesForAws) rcConfigFilesPerProvider;

            Set<Template> templateSet = rcConfigFilesForAws.getAwsProvTemplateFile().getTemplates();
            if (null == templateSet) {
                // With no templates, false is returned before the config is touched.
                return found;
            }
            for (Template aTemplate : templateSet) {
                if (templateId.equals(aTemplate.getTemplateId())) {
                    // The file is stamped before the removal, and only when a match is found.
                    rcConfigFilesForAws.getAwsProvTemplateFile().setLastModifiedTimeOnce(new Date());
                    // Removing from the set while iterating with for-each works only because break
                    // follows at once. Continuing the loop after the removal would typically throw
                    // ConcurrentModificationException.
                    templateSet.remove(aTemplate);
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
            lsfConfigInfo.setLastModifiedTime(new Date());
            lsfConfigInfoDao.update(lsfConfigInfo);
        }
        return found;
    }

    @Override
    public boolean deleteProviderByName(int configId, String providerName) {
        boolean found = false;
        // A null file leaves found false, so false is returned without any update.
        HostProviderFile hostProviderFile = hostProviderFileDao.getHostProviderFile(configId);
        if (null != hostProviderFile) {
            if (null != hostProviderFile.getProviders()) {
                for (HostProvider aProvider : hostProviderFile.getProviders()) {
                    // providerName must be non-null; the first provider whose name equals it is
                    // removed.
                    if (providerName.equals(aProvider.getName())) {
                        hostProviderFile.setLastModifiedTimeOnce(new Date());
                        // As in deleteTemplateById, the break right after remove keeps the
                        // for-each iterator from running over the modified set.
                        hostProviderFile.getProviders().remove(aProvider);

                        found = true;
                        break;
                    }
                }
            } else {
                return found;
            }
        }
        if (found) {
            LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
            lsfConfigInfo.setLastModifiedTime(new Date());
            lsfConfigInfoDao.update(lsfConfigInfo);
        }
        return found;
    }

    @Override
    public boolean deletePolicyByName(int configId, String policyName) {
        boolean found = false;
        PolicyFile policyFile = policyFileDao.getPolicyFile(configId);
        // A null policy file or a null policy set both fall through with found still false.
        if (null != policyFile && null != policyFile.getPolicies()) {
            if (null != policyFile.getPolicies()) {
                for (Policy aPolicy : policyFile.getPolicies()) {
                    // policyName must be non-null; only the first policy with an equal name is
                    // removed.
                    if (policyName.equals(aPolicy.getName())) {
                        policyFile.setLastModifiedTimeOnce(new Date());
                        // The break that follows is required, because the set is changed while the
                        // enhanced for loop is still iterating over it.
                        policyFile.getPolicies().remove(aPolicy);
                        found = true;
                        break;
                    }
                }
            } else {
                return found;
            }
        }
        if (found) {
            LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
            lsfConfigInfo.setLastModifiedTime(new Date());
            lsfConfigInfoDao.update(lsfConfigInfo);
        }
        return found;
    }

    public void setHostProviderDao(HostProviderDao hostProviderDao) {
        this.hostProviderDao = hostProviderDao;
    }

    public void setHostProviderFileDao(HostProviderFileDao hostProviderFileDao) {
        this.hostProviderFileDao = hostProviderFileDao;
    }

    public void setPolicyFileDao(PolicyFileDao policyFileDao) {
        this.policyFileDao = policyFileDao;
    }

    public void setPolicyDao(PolicyDao policyDao) {
        this.policyDao = policyDao;
    }

    public void setAwsProvConfigFileDao(AwsProvConfigFileDao awsProvConfigFileDao) {
        this.awsProvConfigFileDao = awsProvConfigFileDao;
    }

    public void setAwsProvTemplateFileDao(AwsProvTemplateFileDao awsProvTemplateFileDao) {
        this.awsProvTemplateFileDao = awsProvTemplateFileDao;
    }

    public void setTemplateDao(TemplateDao templateDao) {
        this.templateDao = templateDao;
    }

    public void setLsfConfigInfoDao(LSFConfigInfoDao lsfConfigInfoDao) {
        this.lsfConfigInfoDao = lsfConfigInfoDao;
    }

    public RCConfigFilesPerProviderDao getRcConfigFilesPerProviderDao() {
        return rcConfigFilesPerProviderDao;
    }

    public void setRcConfigFilesPerProviderDao(RCConfigFilesPerProviderDao rcConfigFilesPerProviderDao) {
        this.rcConfigFilesPerProviderDao = rcConfigFilesPerProviderDao;
    }

    @Override
    public RCConfigFiles getRCConfigFiles(int configId) {
        return rcConfigFilesDao.getRcConfigFiles(configId);
    }

    @Override
    public void updateRCConfigFiles(int configId, RCConfigFiles rcConfigFiles) {
        Date currentDate = new Date();
        // The whole RCConfigFiles is written with the DAO's merge, and then only the parent
        // LSFConfigInfo is stamped.
        rcConfigFilesDao.merge(rcConfigFiles);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);
    }

    public void setRcConfigFilesDao(RCConfigFilesDao rcConfigFilesDao) {
        this.rcConfigFilesDao = rcConfigFilesDao;
    }

    @Override
    public boolean savePolicy(int configId, Policy policy) {

        Date currentDate = new Date();
        // Same pattern as saveProvider: a missing policy file returns false before anything is
        // stamped or written.
        PolicyFile policyFile = policyFileDao.getPolicyFile(configId);
        if (null == policyFile) {
            return false;
        }

        policy.setLastModifiedTime(currentDate);
        // The policy set is created lazily so the first policy can be added to a file that has
        // none.
        if (null == policyFile.getPolicies()) {
            policyFile.setPolicies(new HashSet<Policy>());
        }
        policyFile.getPolicies().add(policy);
        policyFile.setLastModifiedTimeOnce(currentDate);

        // The new policy is persisted as part of its file, by updating the file that now holds it.
        policyFileDao.updatePolicyFile(policyFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);

        return true;
    }

    @Override
    public void updatePolicy(int configId, Policy policy) {
        Date currentDate = new Date();
        policy.setLastModifiedTime(currentDate);
        // An existing policy is written directly through policyDao, and then its file and the
        // parent config are stamped with the same Date.
        policyDao.savePolicy(policy);

        // A policy file must exist for configId; it is dereferenced without a check.
        PolicyFile policyFile = policyFileDao.getPolicyFile(configId);
        policyFile.setLastModifiedTimeOnce(currentDate);
        policyFileDao.updatePolicyFile(policyFile);

        LSFConfigInfo lsfConfigInfo = lsfConfigInfoDao.getLSFConfigInfoById(configId);
        lsfConfigInfo.setLastModifiedTime(currentDate);
        lsfConfigInfoDao.update(lsfConfigInfo);
    }
}
