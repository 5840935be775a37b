/*
 * Contract for storing HA configurations, their info records and their named definitions, each
 * keyed by an int id. It also has an in-progress flag, which is set through
 * updateInProgressLocked, cleared through updateInProgressUnlocked and read through isInProgress,
 * plus a call that resets the in-use marker.
 */
package com.platform.pws.service;

import com.platform.pws.model.haconfig.HaConfig;
import com.platform.pws.model.haconfig.HaConfigInfo;
import com.platform.pws.model.haconfig.HaConfigInfoList;
import com.platform.pws.model.haconfig.HaDefinition;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface HaConfigDBService extends Service {
    public void saveHaConfig(HaConfig haConfig);

    public HaConfigInfoList getHaConfigInfos();

    public HaConfigInfo getHaConfigInfoById(int id);

    public HaConfigInfo getHaConfigInfoByName(String name);

    public void saveHaConfigInfo(HaConfigInfo haConfigInfo);

    /**
     * Unlike saveHaConfigInfo, this returns a boolean, so callers learn whether saving the name
     * succeeded.
     */
    public boolean saveHaConfigInfoName(HaConfigInfo haConfigInfo);

    public HaConfig getHaConfig(int id);

    public boolean deleteHaConfig(int id);

    public boolean deleteHaDefinition(int id, String name);

    public HaDefinition getHaDefinition(int id, String name);

    /**
     * Takes both the old and the new definition for the given config id. The declared javax.crypto
     * and encoding exceptions show that implementations may encrypt or encode definition data
     * while saving.
     */
    public void updateHaDefinition(int id, HaDefinition oldHaDefinition,
                                   HaDefinition newHaDefinition)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException,
            IllegalBlockSizeException, BadPaddingException,
            NoSuchProviderException;

    public void saveHaDefinition(int id, HaDefinition haDefinition)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, UnsupportedEncodingException,
            IllegalBlockSizeException, BadPaddingException,
            NoSuchProviderException;

    /**
     * Takes no id, so it applies across stored configurations rather than to a single one.
     */
    void updateInUseToFalse();


    /**
     * Returns a boolean, while the matching unlock call returns nothing; use isInProgress to read
     * the flag without changing it.
     */
    boolean updateInProgressLocked();

    void updateInProgressUnlocked();

    boolean isInProgress();
}
