/*
 * Contract for stored LSF configurations covering info records, whole configs, individual files,
 * queue elements and sections, all addressed by an int config id. It has the same in-use reset and
 * in-progress lock, unlock and query calls as the HA configuration service.
 */
package com.platform.pws.service;

import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfig;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;
import com.platform.pws.model.lsfconfig.LSFConfigInfoList;

public interface LSFConfigDBService {
    public void saveLSFConfig(LSFConfig lsfConfig);

    /**
     * Overload that saves the info record and the config together.
     */
    public void saveLSFConfig(LSFConfigInfo info, LSFConfig config);

    public void updateLSFConfigInfo(LSFConfigInfo info);

    public boolean saveLSFConfigInfoName(LSFConfigInfo infoName);

    public LSFConfigInfoList getLSFConfigInfos();

    public LSFConfig getLSFConfig(int id);

    public LSFConfigInfo getLSFConfigInfoById(int id);

    public LSFConfigInfo getLSFConfigInfoByName(String name);

    public void updateInUseToFalse();

    public boolean deleteLSFConfig(int id);

    public LSFConfigFile getLSFConfigFile(int configId, String fileName);

    public Element getQueueElementByName(int configId, String name);

    public void updateElement(int configId, Element element);

    /**
     * Removal is addressed by name, file extension, key name and a section flag; the boolean
     * reports the outcome.
     */
    public boolean deleteElementByName(int configId, String name,
                                       String extension, String keyName, boolean section);

    public void updateLSFConfigFile(int configId, LSFConfigFile configFile);

    public boolean updateInProgressLocked();

    public void updateInProgressUnlocked();

    public boolean isInProgress();

    /**
     * Takes a whole config file, as updateLSFConfigFile does, but is named for section updates.
     */
    public void updateSection(int configId, LSFConfigFile configFile);
}
