package com.platform.gui.widget.fileSelection.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.widget.fileSelection.bean.FileItem;

/**
 * The files of a directory for a file selection list.
 */
public class FileService {

	/** The entries of the directory path; throws when it is not a readable directory. */
	public List<FileItem> getFiles(String path) throws IOException {
		File dir = new CWESafeFile(path);
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("Cannot list the directory " + path);
		}
		List<FileItem> items = new ArrayList<FileItem>();
		for (File f : files) {
			FileItem item = new FileItem();
			item.setName(f.getName());
			item.setAbsolutePath(f.getAbsolutePath());
			item.setModifyTime(new Date(f.lastModified()));
			item.setSize(f.length());
			item.setDirectory(f.isDirectory());
			items.add(item);
		}
		return items;
	}
}
