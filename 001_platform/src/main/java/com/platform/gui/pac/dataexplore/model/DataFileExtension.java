/*
 * Describes which files an entry accepts: all, folders only, or files ending in listed suffixes.
 */
package com.platform.gui.pac.dataexplore.model;

import java.util.List;

public class DataFileExtension {
	private ExtensionType type;
	private List<String> expressions;

	public ExtensionType getType() {
		return type;
	}

	public void setType(ExtensionType type) {
		this.type = type;
	}

	public List<String> getExpressions() {
		return expressions;
	}

	public void setExpressions(List<String> expressions) {
		this.expressions = expressions;
	}

	/**
	 * A null argument gives false. TYPE_ALL accepts anything, TYPE_FOLDER needs a folder argument,
	 * and TYPE_SPECIFY needs one argument expression ending in one of these expressions, compared
	 * case-insensitively: [".txt"] accepts "Report.TXT".
	 */
	public Boolean isSupport(DataFileExtension fileExtension) {
		Boolean r = false;

		if (fileExtension != null) {
			switch (type) {
			case TYPE_ALL: {
				r = true;
				break;
			}
			case TYPE_FOLDER: {
				if (fileExtension.getType() == ExtensionType.TYPE_FOLDER) {
					r = true;
				}
				break;
			}
			case TYPE_SPECIFY: {
				if (fileExtension.getType() == ExtensionType.TYPE_SPECIFY) {
					List<String> fileExp = fileExtension.getExpressions();
					for (String fileE : fileExp) {
						for (String exp : expressions) {
							if (exp != null && fileE.toLowerCase().endsWith(exp.toLowerCase())) {
								r = true;
								break;
							}
						}
						if (r) {
							break;
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}

		return r;
	}
}
