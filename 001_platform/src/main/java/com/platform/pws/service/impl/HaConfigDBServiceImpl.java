/*
 * Stores and reads HA configurations, their info records and named HA definitions through four
 * injected DAOs. It also exposes a concurrency flag that marks an HA configuration update as in
 * progress. Each change to a definition also stamps the parent config info's last-modified time,
 * so the info record reflects the latest edit. Non-empty definition passwords may be passed
 * through PWSUtil.encrypt before being persisted.
 */
package com.platform.pws.service.impl;

import com.platform.pws.dao.ConcurrencyFlagDao;
import com.platform.pws.dao.HaConfigDao;
import com.platform.pws.dao.HaConfigInfoDao;
import com.platform.pws.dao.HaDefinitionDao;
import com.platform.pws.model.haconfig.HaConfig;
import com.platform.pws.model.haconfig.HaConfigInfo;
import com.platform.pws.model.haconfig.HaConfigInfoList;
import com.platform.pws.model.haconfig.HaDefinition;
import com.platform.pws.service.HaConfigDBService;
import com.platform.pws.util.PWSUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class HaConfigDBServiceImpl implements HaConfigDBService {
    /**
     * The DAOs are set through the setters below and must be set before any service method runs,
     * since each method dereferences its DAO directly.
     */
    private HaConfigDao haConfigDao;
    private HaConfigInfoDao haConfigInfoDao;
    private HaDefinitionDao haDefinitionDao;
    private ConcurrencyFlagDao haConcurrencyFlagDao;

    @Override
    public void saveHaConfig(HaConfig haConfig) {
        haConfigDao.saveOrUpdate(haConfig);
    }

    @Override
    public HaConfigInfoList getHaConfigInfos() {
        // A null list from the DAO returns null, while an empty list yields a wrapper with total
        // 0.
        List<HaConfigInfo> haConfigInfos = haConfigInfoDao.list();
        if (null != haConfigInfos) {
            HaConfigInfoList haConfigInfoList = new HaConfigInfoList();
            haConfigInfoList.setConfigInfos(haConfigInfos);
            haConfigInfoList.setTotal(haConfigInfos.size());
            return haConfigInfoList;
        }
        return null;
    }

    @Override
    public HaConfig getHaConfig(int configId) {
        return haConfigDao.getHaConfig(configId);
    }

    @Override
    public boolean deleteHaConfig(int configId) {
        return haConfigDao.deleteHaConfigByConfigInfoId(configId);
    }

    @Override
    public HaDefinition getHaDefinition(int configId, String haDefinitionName) {
        return haDefinitionDao.getHaDefinition(configId, haDefinitionName);
    }

    public void setHaConfigDao(HaConfigDao haConfigDao) {
        this.haConfigDao = haConfigDao;
    }

    public void setHaConfigInfoDao(HaConfigInfoDao haConfigInfoDao) {
        this.haConfigInfoDao = haConfigInfoDao;
    }

    public void setHaDefinitionDao(HaDefinitionDao haDefinitionDao) {
        this.haDefinitionDao = haDefinitionDao;
    }

    public void setHaConcurrencyFlagDao(ConcurrencyFlagDao haConcurrencyFlagDao) {
        this.haConcurrencyFlagDao = haConcurrencyFlagDao;
    }

    @Override
    public boolean deleteHaDefinition(int configId, String haDefinitionName) {
        // Returns false when no definition has that name under configId. Otherwise the definition
        // is removed from its parent config's collection, which relies on that collection's
        // equality for the looked-up object, and the whole config is then saved with saveOrUpdate.
        HaDefinition hd = haDefinitionDao.getHaDefinition(configId, haDefinitionName);
        if (null != hd) {
            HaConfig hc = haConfigDao.getHaConfig(configId);
            hc.getHaDefinitions().remove(hd);
            hc.getHaConfigInfo().setLastModifiedTime(new Date());

            saveHaConfig(hc);
            return true;
        }
        return false;
    }

    @Override
    public void updateInUseToFalse() {
        haConfigInfoDao.updateInUseToFalse();
    }

    /**
     * Passes through the result of the DAO's locked update of the in-progress flag;
     * updateInProgressUnlocked clears the flag through the same DAO, and isInProgress reads it.
     */
    @Override
    public boolean updateInProgressLocked() {
        return haConcurrencyFlagDao.lockedUpdateHaConfigInProgress();
    }

    @Override
    public void updateInProgressUnlocked() {
        haConcurrencyFlagDao.unlockHaConfigInProgress();
    }

    @Override
    public boolean isInProgress() {
        return haConcurrencyFlagDao.isHaConfigInProgress();
    }

    @Override
    public HaConfigInfo getHaConfigInfoById(int configId) {
        return haConfigInfoDao.getHaConfigInfoById(configId);
    }

    @Override
    public HaConfigInfo getHaConfigInfoByName(String configName) {
        return haConfigInfoDao.getHaConfigInfoByName(configName);
    }

    @Override
    public void saveHaConfigInfo(HaConfigInfo haConfigInfo) {
        haConfigInfoDao.save(haConfigInfo);
    }

    /**
     * Updates the record only when the DAO finds no record with its name, and returns false
     * otherwise; if the lookup returns this same record, the update is refused as well.
     */
    @Override
    public boolean saveHaConfigInfoName(HaConfigInfo haConfigInfo) {
        HaConfigInfo hci = haConfigInfoDao.getHaConfigInfoByName(haConfigInfo.getName());
        if (null == hci) {
            haConfigInfoDao.update(haConfigInfo);
            return true;
        }
        return false;
    }

    @Override
    public void updateHaDefinition(int configId, HaDefinition definition, HaDefinition toSavedHd) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException,
            BadPaddingException, NoSuchProviderException {
        // Encrypts only when the incoming password is non-empty and equal to toSavedHd's password;
        // otherwise the password is stored as given.
        if (null != definition.getPassword() && !"".equals(definition.getPassword()) && definition.getPassword().equals(toSavedHd.getPassword())) {
                definition.setPassword(PWSUtil.encrypt(definition.getPassword()));
        }
        definition.setLastModifiedTime(new Date());
        haDefinitionDao.update(definition);

        // The parent info record gets its own new Date, so its timestamp can be slightly later
        // than the definition's.
        HaConfigInfo haConfigInfo = getHaConfigInfoById(configId);
        haConfigInfo.setLastModifiedTime(new Date());
        saveHaConfigInfo(haConfigInfo);
    }

    @Override
    public void saveHaDefinition(int configId, HaDefinition definition) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException {
        HaConfig hc = getHaConfig(configId);
        // One Date is shared, so the definition and the parent info record carry the same
        // last-modified time.
        Date currentDate = new Date();
        definition.setLastModifiedTime(currentDate);
        // A null or empty password is left unencrypted.
        if (null != definition.getPassword() && !"".equals(definition.getPassword()))
        {
                definition.setPassword(PWSUtil.encrypt(definition.getPassword()));
        }
        hc.addHaDefinition(definition);
        hc.getHaConfigInfo().setLastModifiedTime(currentDate);
        saveHaConfig(hc);
    }

}
