/*
 * Stores and edits configuration records through five DAOs, each injected by a setter, which must
 * be set before the methods that use them are called. Most methods pass straight through to one
 * DAO. The methods that change a config file, section or element stamp one Date on the changed
 * object and on the owning LSFConfigInfo, then persist both, so the info's modification time
 * follows its contents. Lock, unlock and in-progress calls go to the concurrency flag DAO. Queue
 * element lookup and element deletion walk a stored config file's sections in memory.
 */
package com.platform.pws.service.impl;

import com.platform.pws.dao.ConcurrencyFlagDao;
import com.platform.pws.dao.ElementDao;
import com.platform.pws.dao.LSFConfigDao;
import com.platform.pws.dao.LSFConfigFileDao;
import com.platform.pws.dao.LSFConfigInfoDao;
import com.platform.pws.model.lsfconfig.Element;
import com.platform.pws.model.lsfconfig.LSFConfig;
import com.platform.pws.model.lsfconfig.LSFConfigFile;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;
import com.platform.pws.model.lsfconfig.LSFConfigInfoList;
import com.platform.pws.model.lsfconfig.Section;
import com.platform.pws.service.LSFConfigDBService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LSFConfigDBServiceImpl implements LSFConfigDBService {
	
	static Logger logger = Logger.getLogger(LSFConfigDBServiceImpl.class);
	
	private LSFConfigDao lsfConfigDao;
	private LSFConfigInfoDao lsfConfigInfoDao;
	private LSFConfigFileDao lsfConfigFileDao;
	private ConcurrencyFlagDao lsfConcurrencyFlagDao;
	private ElementDao elementDao;

	@Override
	public void saveLSFConfig(LSFConfig lsfConfig){
		lsfConfigDao.save(lsfConfig);
	}
	
	@Override
	public void saveLSFConfig(LSFConfigInfo lsfConfigInfo, LSFConfig lsfConfig){
		// The info is attached to the config before saving, so both are saved in one call.
		lsfConfig.setConfigInfo(lsfConfigInfo);
		lsfConfigDao.save(lsfConfig);
	}
	
	@Override
	public LSFConfigInfoList getLSFConfigInfos(){
		// Wraps the DAO's list in an LSFConfigInfoList container.
		LSFConfigInfoList lsfConfigInfoList = new LSFConfigInfoList();
		List<LSFConfigInfo> lsfConfigInfos = lsfConfigInfoDao.list();
		lsfConfigInfoList.setConfigInfos(lsfConfigInfos);
		return lsfConfigInfoList;
	}
	
	@Override
	public void updateInUseToFalse(){
		lsfConfigInfoDao.updateInUseToFalse();
	}
	
	@Override
	public LSFConfig getLSFConfig(int configId){
		return lsfConfigDao.getLSFConfig(configId);
	}
	
	@Override
	public boolean deleteLSFConfig(int configId){
		return lsfConfigDao.deleteLSFConfigByConfigInfoId(configId);
	}
	
	@Override
	public LSFConfigFile getLSFConfigFile(int configId, String lsfConfigFileName){
		return lsfConfigFileDao.getLSFConfigFile(configId, lsfConfigFileName);
	}

	@Override
	public void updateLSFConfigFile(int configId,LSFConfigFile lsfConfigFile){
		// One Date instance is used for both the file and its config info, so they carry the same
		// timestamp.
		Date currentDate = new Date();
		lsfConfigFile.setLastModifiedTime(currentDate);
		lsfConfigFileDao.updateLSFConfigFile(lsfConfigFile);
		
		LSFConfigInfo lsfConfigInfo = this.getLSFConfigInfoById(configId);
		lsfConfigInfo.setLastModifiedTime(currentDate);
		updateLSFConfigInfo(lsfConfigInfo);
	}
	
	@Override
	public void updateSection(int configId, LSFConfigFile lsfConfigFile){
		Date currentDate = new Date();
		// Works like updateLSFConfigFile, except that the file's time is set through
		// setLastModifiedTimeOnce.
		lsfConfigFile.setLastModifiedTimeOnce(currentDate);
		lsfConfigFileDao.updateLSFConfigFile(lsfConfigFile);
		
		LSFConfigInfo lsfConfigInfo = this.getLSFConfigInfoById(configId);
		lsfConfigInfo.setLastModifiedTime(currentDate);
		updateLSFConfigInfo(lsfConfigInfo);
	}
	
	public void setLsfConfigDao(LSFConfigDao lsfConfigDao) {
		this.lsfConfigDao = lsfConfigDao;
	}

	public void setLsfConfigInfoDao(LSFConfigInfoDao lsfConfigInfoDao) {
		this.lsfConfigInfoDao = lsfConfigInfoDao;
	}
	
	public void setLsfConfigFileDao(LSFConfigFileDao lsfConfigFileDao) {
		this.lsfConfigFileDao = lsfConfigFileDao;
	}
	
	public void setLsfConcurrencyFlagDao(ConcurrencyFlagDao lsfConcurrencyFlagDao) {
		this.lsfConcurrencyFlagDao = lsfConcurrencyFlagDao;
	}
	
	@Override
	public boolean updateInProgressLocked(){
		return lsfConcurrencyFlagDao.lockedUpdateLSFConfigInProgress();
	}
	 
	@Override
	public void updateInProgressUnlocked(){
		lsfConcurrencyFlagDao.unlockLSFConfigInProgress();
	}

	@Override
	public boolean isInProgress() {
		return lsfConcurrencyFlagDao.isLSFConfigInProgress();
	}

	@Override
	public void updateLSFConfigInfo(LSFConfigInfo lsfConfigInfo) {
		lsfConfigInfoDao.update(lsfConfigInfo);
	}
	
	@Override
	public boolean saveLSFConfigInfoName(LSFConfigInfo lsfConfigInfo){
		// Writes only when no stored record already has this name; if the name is taken, it
		// returns false and writes nothing.
		LSFConfigInfo lsfConfigInfoGot = lsfConfigInfoDao.getLSFConfigInfoByName(lsfConfigInfo.getName());
		if(null == lsfConfigInfoGot){
			lsfConfigInfoDao.update(lsfConfigInfo);
			return true;
		}
		return false;
	}
	
	@Override
    public LSFConfigInfo getLSFConfigInfoByName(String configName){
        return lsfConfigInfoDao.getLSFConfigInfoByName(configName);
    }
	
	@Override
	public LSFConfigInfo getLSFConfigInfoById(int configId) {
		return lsfConfigInfoDao.getLSFConfigInfoById(configId);
	}

	public void setElementDao(ElementDao elementDao) {
		this.elementDao = elementDao;
	}

	@Override
	public Element getQueueElementByName(int configId, String elementName) {
		// Looks only in the config's "lsb_queues" file, and returns null when that file or its
		// section collection is absent.
		LSFConfigFile lsfConfigFile = lsfConfigFileDao.getLSFConfigFile(configId, "lsb_queues");
		if(null != lsfConfigFile){
			if(null == lsfConfigFile.getSections()){
				return null;
			}
			// loop all sections
			for (Section section : lsfConfigFile.getSections()) {
				// A section without an element collection ends the whole search with null, even if
				// a later section would match.
				if(null == section.getElements()){
					return null;
				}
				// Only the first element that the iterator yields in each section is compared with
				// elementName.
				if(section.getElements().iterator().hasNext()){
					Element element = section.getElements().iterator().next();
					if(elementName.equals(element.getName())){
						return element;
					}
				}
				
			}
		}
		return null;
	}
	
	@Override
	public void updateElement(int configId, Element element) {
		Date currentDate = new Date();
		// The element and its owning info get the same timestamp, and the element is persisted
		// through the DAO's saveOrUpdate.
		element.setLastModifiedTime(currentDate);
		elementDao.saveOrUpdate(element);
		LSFConfigInfo lsfConfigInfo = this.getLSFConfigInfoById(configId);
		lsfConfigInfo.setLastModifiedTime(currentDate);
		updateLSFConfigInfo(lsfConfigInfo);
	}
	
	@Override
	public boolean deleteElementByName(int configId, String fileName, String sectionName,String elementName,boolean deleteSection) {
		LSFConfigFile lsfConfigFile = lsfConfigFileDao.getLSFConfigFile(configId, fileName);
		if(null != lsfConfigFile && null != lsfConfigFile.getSections()){
			boolean found = false;
			Section removeSection = null;
			Set<Element> removeElements = new HashSet<Element>();
			// loop all sections
			for (Section section : lsfConfigFile.getSections()) {
				// Every element named elementName in any section named sectionName is collected,
				// and removeSection ends up as the last such section.
				if(sectionName.equals(section.getName())){ // find this section
					if(null != section.getElements()){ // elements is not null, find this element
						for(Element element : section.getElements()){
							if(elementName.equals(element.getName())){
								removeSection = section;
								removeElements.add(element);
								found = true;
							}
						}
					}
				}
			}
			if(found){
				// With deleteSection the whole section is removed from the file; otherwise only
				// the collected elements are removed from it.
				if(deleteSection){
					lsfConfigFile.getSections().remove(removeSection);
				}else{
					removeSection.getElements().removeAll(removeElements);
				}
				// After a removal the file and its config info share one new timestamp, as in
				// updateLSFConfigFile.
				Date currentDate = new Date();
				lsfConfigFile.setLastModifiedTime(currentDate);
				lsfConfigFileDao.updateLSFConfigFile(lsfConfigFile);
				LSFConfigInfo lsfConfigInfo = this.getLSFConfigInfoById(configId);
				lsfConfigInfo.setLastModifiedTime(currentDate);
				updateLSFConfigInfo(lsfConfigInfo);
			}
			// The result is false when nothing matched, and nothing is written in that case.
			return found;
		}
		return false;
	}

}
