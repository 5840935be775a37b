/*
 * Manages per-user spooler output directories and the serialized repository file that records each
 * one. getInstance hands out one factory per user and service from a static two-level cache. It
 * reuses the factory while the same spooler definition is requested, and for spooler-info and
 * reset requests it only returns what is already cached. createSpoolerDir picks or creates the
 * directory, publishes it in the variable map as PAC_SPOOLER_URI and writes the repository file.
 * setSpoolerInfo, resetSpooler and getSpoolerInfos then read or rewrite those files through the
 * matching save/read field order.
 */
package com.platform.gui.pac.service.spooler;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.service.data.SpoolerItem;
import com.platform.gui.pac.service.entity.ResetSpooler;
import com.platform.gui.pac.service.entity.Spooler;
import com.platform.gui.pac.service.entity.SpoolerInfo;
import com.platform.gui.pac.service.helper.ActionHelper;
import com.platform.gui.pac.service.helper.AuthorityException;
import com.platform.gui.pac.service.util.Env;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Spooler工厂类
 */
public class SpoolerFactory implements ISpoolerInfo, Cloneable {
	private static final long serialVersionUID = 1L;
	private static final String SPOOLER_SUFFIX = ".pac";
	
	protected static Logger logger = Logger.getLogger(SpoolerFactory.class);
	/**
	 * Spooler definition this factory was built for; null in copies made by clone, and compared
	 * with equals in getInstance to decide whether a cached factory can be reused.
	 */
	private Spooler spooler;
	protected String userName;
	private UserInfo user;
	protected String spoolerDir;
	protected String repository;
	protected String repositoryDir;
	protected String alias;
	/**
	 * Modification time of the spooler directory, taken right after the directory is made sure to
	 * exist; getSpoolerInfos sorts on it, newest first.
	 */
	protected long lastModified;
	/**
	 * Lifetime text such as "2d3h"; "-1" marks a permanent spooler that gets no directory, and "0"
	 * a temporary one that removeSpooler deletes.
	 */
	protected String ttl;
	
	// Spooler缓存，格式为Map<userName,Map<serviceId,SpoolerFactory>>
	private static SpoolerObjectPool sos = new SpoolerObjectPool();
	/**
	 * Static slot that getInstance fills with the factory it is about to return; it is only read
	 * inside that synchronized method.
	 */
	private static SpoolerFactory sf;
	
	protected SpoolerFactory(UserInfo user, Spooler spooler) {
		this.spooler = spooler;
		this.user = user;
		this.userName = user.getUsername();
	}
	
	protected SpoolerFactory(UserInfo user) {
		this.user = user;
		this.userName = user.getUsername();
	}
	
	// 专用来做克隆方法，抽取ISpoolerInfo接口中属性
	private SpoolerFactory() {
		
	}
	
	// 清空指定服务的spooler结果的缓存
	public void clearSpoolerPool(String serviceId) {
		// Drops the cached factory for this user and service, then removes the user's whole entry
		// once no services remain, so getInstance builds a fresh factory next time.
		if(sos.get(userName) != null) {
			sos.get(userName).remove(serviceId);
			// 如果用户下层缓存为空，删除用户缓存
			if(sos.get(userName).size() == 0) {
				sos.delete(userName);
			}
		}
	}
	
	// 映射到spooler信息
	public synchronized static SpoolerFactory getInstance(UserInfo user, Spooler spooler, String serviceId) {
		// spooler-info或重置spooler时直接返回缓存中的spooler
		if(spooler instanceof SpoolerInfo || spooler instanceof ResetSpooler) {
			// Returns null when nothing is cached for this user and service; these request types
			// never create a factory.
			SpoolerObjectPool.ServiceSpooler cached = sos.get(user.getUsername());
			return cached == null ? null : cached.get(serviceId);
		}
		
		// 检查缓存中是否有该服务的spooler信息
		SpoolerObjectPool.ServiceSpooler sfmap = sos.get(user.getUsername());
		// First service for this user: build the factory and register a new per-user map around
		// it.
		if(sfmap == null) {
			sf = new SpoolerFactory(user, spooler);
			sfmap = sos.new ServiceSpooler(serviceId, sf);
			sfmap.save();
			sos.save(user.getUsername(), sfmap);
			return sf;
		} else {
			sf = sfmap.get(serviceId);
			if(sf == null) {
				sf = new SpoolerFactory(user, spooler);
				sfmap.save(serviceId, sf);
				return sf;
			} else if(sf.spooler.equals(spooler) && sf.userName.equals(user.getUsername())) {
				return sf;
			} else {
				sfmap.remove(serviceId);
				sf = new SpoolerFactory(user, spooler);
				sfmap.save(serviceId, sf);
				return sf;
			}
		}
	}
	
	/**
	 * Once spoolerDir is set, later calls only republish it into varMap, so a factory keeps one
	 * directory for its whole lifetime.
	 */
	public synchronized void createSpoolerDir(Map<String, String> varMap) throws AuthorityException, IOException {
		if(spoolerDir != null) {
			varMap.put("PAC_SPOOLER_URI", spoolerDir);
			return;
		}
		
		if(spooler == null) {
			return;
		}
		// 如果是永久SPOOLER，就不需要创建
		if(spooler.getTtl() != null && spooler.getTtl().equals("-1")) {
			return;
		}
		
		ttl = spooler.getTtl();
		String path = null;
		String dirName = null;
		
		// An existing PAC_SPOOLER_URI is split into its parent and last segment after one trailing
		// separator is dropped; for example "/data/spool/abc.pac/" gives path "/data/spool" and
		// dirName "abc.pac".
		if(varMap.get("PAC_SPOOLER_URI") != null) {
			String spoolerPath = varMap.get("PAC_SPOOLER_URI");
			if(!StringUtils.isBlank(spoolerPath)) {
				if (spoolerPath.endsWith(File.separator))
		            spoolerPath = spoolerPath.substring(0, spoolerPath
		                    .lastIndexOf(File.separator));
			}
			//从$PAC_SPOOLER_URI中直接获取路径
	        path = spoolerPath.substring(0, spoolerPath.lastIndexOf(File.separator));
	        dirName = spoolerPath.substring(spoolerPath.lastIndexOf(File.separator) + 1);
		} else {
			// Without a URI, the base is the user's configured spooler directory or, if the
			// spooler names a server, that value resolved against varMap; the user name is then
			// appended as a subdirectory.
			if (StringUtils.isEmpty(spooler.getServer())) {
				path = Env.getSpoolerDirectory(userName);
	        	if (path == null) {
	        		throw new IOException("Get Repository.xml spooler error!");
	        	}
			} else
				path = Env.getValueFromEnv(spooler.getServer(), varMap);
			path = path + File.separator + userName;
			File fPath = new File(path);
			if (!fPath.exists()) {
				fPath.mkdirs();
				ActionHelper.authority(userName, fPath.getAbsolutePath());
			}
			// The temporary file only supplies a unique name ending in .pac inside the user
			// directory. The file is deleted at once, and the name serves as both the spooler
			// directory name and the repository file name.
			File f = File.createTempFile("tmp", SPOOLER_SUFFIX, fPath);
			dirName = f.getName();
			f.delete();
		}
		
		// 构建SPOOLER DIR
		File spoolerDirObj = new File(path, dirName);
		if (!spoolerDirObj.exists()) {
			spoolerDirObj.mkdir();
			logger.info("create spooler " + spoolerDirObj.getAbsolutePath());
		}
		lastModified = spoolerDirObj.lastModified();
		
		// 构建SPOOLER INFO即REPOSITORY
		repository = dirName;
		ActionHelper.authority(userName, spoolerDirObj.getAbsolutePath());
		spoolerDir = spoolerDirObj.getAbsolutePath();
		varMap.put("PAC_SPOOLER_URI", spoolerDir);
		
		// Writes the current fields, so repository, spoolerDir and ttl must already be set when
		// this runs.
		createRepository();
	}
	
	/**
	 * 当LIFE TIME为0时，做为临时SPOOLER自动删除
	 * @throws IOException
	 */
	public void removeSpooler() throws IOException {
		// Only ttl "0" deletes the whole directory tree and then the repository file; any other
		// value leaves both in place.
		if(spooler.getTtl() != null && spooler.getTtl().equals("0")) {
			FileUtils.deleteDirectory(new File(spoolerDir));
			removeRepository(getRepositoryDir());
		}
	}
	
	/**
	 * 删除REPOSITORY
	 * @param repository
	 */
	public void removeRepository(String repository) {
		// File.delete reports failure by returning false, which is ignored, so a missing file
		// raises no error.
		File file = new File(repository);
		file.delete();
	}
	
	/**
	 * 当SPOOLER指定了服务器时启动SPOOLER清理线程
	 * @throws Exception
	 */
	public void evalSpooler() throws Exception {
		// The cleanup thread is started only for spoolers that name a server, and it receives the
		// user rather than this spooler.
		if(spooler == null || spooler.getServer() == null) return;
		SpoolerThread.initSpoolerThread(user);
	}
	
	/**
	 * Reads the target's repository file into this factory's fields, extends its ttl by the
	 * requested amount and writes the fields back to the same file; for example a stored "1d" plus
	 * a reset of "12h" becomes "1d12h".
	 */
	public void resetSpooler(ResetSpooler rs, Map<String, String> varMap) throws Exception {
		if(rs == null || rs.getUri() == null) return;
		
		// 读相关SPOOLER INFO并累加TTL值
		readSpoolerInfo(rs.getUri(), varMap);
		ttl = SpoolerHelper.addTtl(ttl, rs.getTtl());
		// 将前面所有相关变量写入REPOSITORY中
		writeSpoolerInfo(rs.getUri(), varMap);
		// The message is written at info level, but only when debug logging is enabled.
		if(logger.isDebugEnabled()) {
			logger.info(userName + "reset-spooler,ttl: " + rs.getTtl() + ", spooler: " + rs.getUri());
		}
	}
	
	/**
	 * 根据PAC_SPOOLER_URI获取REPOSITORY文件并读取SPOOLER相关属性
	 * @param uri PAC_SPOOLER_URI
	 * @throws SpoolerInfoException 
	 */
	private void readSpoolerInfo(String uri, Map<String, String> varMap) throws SpoolerInfoException {
		// 获取REPOSITORY文件
		File file = getRepositoryFile(uri, varMap);
		// 读取相关属性信息映射到ttl和spoolerDir，后续将PAC_SPOOLER_URI中叠加TTL回写到REPOSITORY中
		ISpoolerInfo spooler = getISpoolerInfo(file);
		// getISpoolerInfo has already loaded these values into this factory, so writeSpoolerInfo
		// afterwards saves the file's own values with only ttl changed.
		ttl = spooler.getTtl();
		spoolerDir = spooler.getSpoolerDir();
	}
	
	/**
	 * Resolves the info text against varMap as the alias, then rewrites the repository named by
	 * the URI with this factory's current fields; a request missing its URI or info is ignored.
	 */
	public void setSpoolerInfo(SpoolerInfo si, Map<String, String> varMap) throws SpoolerInfoException {
		if(si == null || si.getUri() == null || si.getInfo() == null) return;
		
		alias = Env.getValueFromEnv(si.getInfo(), varMap);
		// 将前面所有相关变量写入REPOSITORY中
		writeSpoolerInfo(si.getUri(), varMap);
		logger.info(userName + "spooler-info,uri: " + si.getUri() + ", info: " + si.getInfo());
	}

	// 根据PAC_SPOOLER_URI取得REPOSITORY文件名
	private File getRepositoryFile(String uri, Map<String, String> varMap) {
		// The URI is resolved against varMap and only the part after the last "/" is kept; for
		// example "/data/spool/abc.pac" maps to the file abc.pac under
		// REPOSITORY_WORKDIR/<userName>.
		String _uri = Env.getValueFromEnv(uri, varMap);
		String rep = StringUtils.substringAfterLast(_uri, "/");
		String repTop = Env.REPOSITORY_WORKDIR + File.separator + userName;
		
		return new File(repTop + File.separator + rep);
	}
	
	/**
	 * Repository files sit flat under REPOSITORY_WORKDIR/<userName>, one per spooler, each named
	 * like its spooler directory.
	 */
	private void createRepository() throws IOException {
		// 存放REPOSITORY文件的顶层目录
		String repTop = Env.REPOSITORY_WORKDIR + File.separator + userName;
		File fDir = new File(repTop);
		if (!fDir.exists()) {
			fDir.mkdirs();
		}
		
		// 构建REPOSITORY文件名
		String fileName = repository;
		File file = new File(repTop + File.separator + fileName);
		repositoryDir = file.getAbsolutePath();
		// createNewFile leaves an existing file untouched; saveToRepository then overwrites its
		// content.
		file.createNewFile();
		saveToRepository(file);
	}
	
	/**
	 * Values are stored without names, so this order must match read exactly; a null alias is
	 * stored as an empty string.
	 */
	protected void save(ObjectOutputStream out) throws IOException {
		out.writeUTF(userName);
		out.writeUTF(spoolerDir);
		out.writeUTF((alias == null? "" : alias));
		out.writeUTF(repository);
		out.writeUTF(repositoryDir);
		out.writeLong(lastModified);
		out.writeUTF(ttl);
	}
	
	private void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
		userName = in.readUTF();
		spoolerDir = in.readUTF();
		alias = in.readUTF();
		repository = in.readUTF();
		repositoryDir = in.readUTF();
		lastModified = in.readLong();
		ttl = in.readUTF();
	}
	
	/**
	 * Failures are logged and the file is deleted instead of being thrown to the caller.
	 */
	private void saveToRepository(File file) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			save(out);
		} catch (Exception e) {
			logger.error("Write spooler info to repository failed " + file.getAbsolutePath(), e);
			file.delete();
		}
		if (out != null) {
			try {
				// Flush and close run after the try, so a stream that opened before a failure is
				// still closed.
				out.flush();
				out.close();
			} catch (IOException ignore) {
				logger.error(ignore.getMessage());
			}
		}
	}
	
	private void writeSpoolerInfo(String uri, Map<String, String> varMap) {
		// 获取REPOSITORY文件
		File file = getRepositoryFile(uri, varMap);
		saveToRepository(file);
	}
	
	/**
	 * Loads the file into this factory's own fields through read and returns a clone of them, so
	 * this instance also keeps the last values read; any read or format failure becomes
	 * SpoolerInfoException.
	 */
	protected ISpoolerInfo getISpoolerInfo(File file) throws SpoolerInfoException {
		ObjectInputStream in = null;
		ISpoolerInfo isi = null;
		try {
			// 从REPOSITORY文件读取spooler信息
			in = new ObjectInputStream(new FileInputStream(file));
			read(in);
			isi = (ISpoolerInfo)this.clone();
		} catch (Exception e) {
			logger.error("read repository " + file.getAbsolutePath() + " failed.", e);
			throw new SpoolerInfoException("Get spooler info failed!");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
					logger.error(ignore.getMessage());
				}
			}
		}
		return isi;
	}
	
	/**
	 * Returns null when the user's repository directory cannot be listed. Files that fail to read
	 * are logged and skipped, and the rest are sorted by lastModified, newest first.
	 */
	protected List<SpoolerItem> getSpoolerInfos() throws SpoolerInfoException {
		File fDir = new File(Env.REPOSITORY_WORKDIR + File.separator + userName);
		// 根据.pac后缀过滤文件
		File[] files = fDir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(SPOOLER_SUFFIX);
			}
		});
		
		List<SpoolerItem> sis = null;
		if (files != null) {
			sis = new ArrayList<SpoolerItem>();
			for (File file : files) {
				try {
					sis.add(new SpoolerItem(getISpoolerInfo(file)));
				} catch (SpoolerInfoException e) {
					logger.error(e.getMessage());
				}
			}
		}
		if(sis != null) {
			Collections.sort(sis, new Comparator<SpoolerItem>() {
				public int compare(SpoolerItem o1, SpoolerItem o2) {
					// Arguments are swapped to get descending order.
					return o2.getLastModified().compareTo(o1.getLastModified());
				}
				
			});
		}
		return sis;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getSpoolerDir() {
		return spoolerDir;
	}

	public String getRepository() {
		return repository;
	}
	
	public String getRepositoryDir() {
		return repositoryDir;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSpoolerDir(String spoolerDir) {
		this.spoolerDir = spoolerDir;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getTtl() {
		return this.ttl;
	}
	
	/**
	 * Copies only the fields that save writes to the repository; spooler and user stay null in the
	 * copy.
	 */
	protected Object clone(){ 
		SpoolerFactory sf = new SpoolerFactory();
		sf.userName = this.userName;
		sf.spoolerDir = this.spoolerDir;
		sf.alias = this.alias;
		sf.repository = this.repository;
		sf.repositoryDir = this.repositoryDir;
		sf.lastModified = this.lastModified;
		sf.ttl = this.ttl;
		return sf;
	} 
}
