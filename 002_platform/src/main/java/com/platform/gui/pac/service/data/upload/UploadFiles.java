package com.platform.gui.pac.service.data.upload;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Uploads of the service pages: the uploaded (temporary) files are moved into a spooler or data
 * directory under the names the user gave them. The callers set the owner afterwards.
 */
public class UploadFiles {

	private static Logger logger = Logger.getLogger(UploadFiles.class);

	/**
	 * Copies uploads.get(i) to dirName/fileNames.get(i) and deletes the temporary file; entries
	 * without a name are skipped. Returns null, or the message of the first failure.
	 */
	public static String upLoad(List<File> uploads, List<String> fileNames, String dirName) {
		File dir = new File(dirName);
		for (int i = 0; i < uploads.size(); i++) {
			String filename = fileNames.get(i);
			if (filename == null || filename.isEmpty()) {
				continue;
			}
			File target = new File(dir, new File(filename).getName());
			try {
				FileUtils.copyFile(uploads.get(i), target);
			} catch (IOException e) {
				logger.error("Upload of " + filename + " into " + dirName + " failed", e);
				return e.getMessage();
			}
			uploads.get(i).delete();
		}
		return null;
	}
}
