/*
 * Builds breadcrumb entries for a path by recursing from the deepest segment back up to a base
 * path length.
 */
package com.platform.gui.pac.service.table;

import java.util.List;

public class TableListHelper {

	/**
	 * Entries are added leaf first: with base /home/u/ (length 8), /home/u/a/b adds b, then a,
	 * then /home/u. Only a path equal to originalPath has its last character dropped from the
	 * name.
	 */
	public static void dealFilePath(String path, int originalLength, String originalPath, List<FilePath> oriPath) {
		if (path.length() > originalLength) {
			int length = path.lastIndexOf("/");
			FilePath fp = new FilePath();
			fp.setName(path.substring(length + 1));
			fp.setValue(path);
			oriPath.add(fp);
			dealFilePath(path.substring(0, length), originalLength, originalPath, oriPath);
		}
		else {
			FilePath fp = new FilePath();
			if (originalPath.equals(path)) {
				fp.setName(path.substring(0, path.length() - 1));
			}
			else {
				fp.setName(path);
			}
			fp.setValue(path);
			oriPath.add(fp);
		}
	}

	public static class FilePath {
		public String name;
		public String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
