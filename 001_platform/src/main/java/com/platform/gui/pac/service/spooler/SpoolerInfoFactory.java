/*
 * Gives callers outside the spooler package public access to repository files, either for one user
 * or across every user's folder, and lets them rewrite a file with an extended TTL. It reuses the
 * parent's read path, so every read also loads that file's fields into this instance.
 */
package com.platform.gui.pac.service.spooler;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.service.data.SpoolerItem;
import com.platform.gui.pac.service.entity.Spooler;
import com.platform.gui.pac.service.util.Env;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SpoolerInfoFactory extends SpoolerFactory {
    private static final long serialVersionUID = 1L;

    private SpoolerInfoFactory(UserInfo user, Spooler spooler) {
        super(user, spooler);
    }

    public SpoolerInfoFactory(UserInfo user) {
        super(user);
    }

    public List<SpoolerItem> getSpoolerInfos() throws SpoolerInfoException {
        return super.getSpoolerInfos();
    }

    /**
     * Searches REPOSITORY_WORKDIR and all its subfolders for .pac files, so every user's spoolers
     * are included and the list is unsorted; unlike getSpoolerInfos, one unreadable file ends the
     * call with SpoolerInfoException.
     */
    public List<SpoolerItem> getAllSpoolerInfos() throws SpoolerInfoException {
        File fDir = new File(Env.REPOSITORY_WORKDIR);
        Collection<File> files = FileUtils.listFiles(fDir, new String[]{"pac"}, true);

        List<SpoolerItem> sis = null;
        if (files != null) {
            sis = new ArrayList<SpoolerItem>();
            for (File file : files) {
                sis.add(getSpoolerInfo(file));
            }
        }

        return sis;
    }

    public SpoolerItem getSpoolerInfo(File file)
            throws SpoolerInfoException {
        return new SpoolerItem(getISpoolerInfo(file));
    }

    @Override
    public ISpoolerInfo getISpoolerInfo(File file)
            throws SpoolerInfoException {
        return super.getISpoolerInfo(file);
    }

    /**
     * Writes si's values to the file at repositoryDir with ttl added to si's TTL, so 1d plus 12h
     * gives 1d12h. Alias is not taken from si, so this instance's own alias is written. A failure
     * deletes the file.
     */
    public void save(ISpoolerInfo si, String repositoryDir, String ttl) {
        ObjectOutputStream out = null;
        File file = new File(repositoryDir);
        try {
            // 保存spooler信息到REPOSITORY文件
            out = new ObjectOutputStream(new FileOutputStream(file));
            userName = si.getUserName();
            this.spoolerDir = si.getSpoolerDir();
            repository = si.getRepository();
            this.repositoryDir = si.getRepositoryDir();
            lastModified = si.getLastModified();
            this.ttl = SpoolerHelper.addTtl(si.getTtl(), ttl);
            save(out);
        } catch (Exception e) {
            logger.error("Write spooler info to repository failed "
                    + file.getAbsolutePath(), e);
            file.delete();
        }
        if (out != null) {
            try {
                out.flush();
                out.close();
            } catch (IOException ignore) {
                logger.error(ignore.getMessage());
            }
        }
    }
}
