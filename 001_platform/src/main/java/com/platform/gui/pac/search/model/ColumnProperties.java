/*
 * Holds one searchable table column: the name shown in the UI, the matching SQL column name and a
 * data type string. Equality and hashing rest on the UI column name alone. So two instances with
 * the same UI name but different SQL names or types count as equal, for example in a list contains
 * check or a hash set.
 */
package com.platform.gui.pac.search.model;

/**
 * Defines all the information for a column of a table view in the UI,
 * for the purpose of searching.
 */
public class ColumnProperties {

	private String sqlColumnName;

	private String uiColumnName;

	private String dataType;


	public ColumnProperties() {

		super();

	}


	/**
	 * Leaves sqlColumnName and dataType null; this is enough to build a lookup key, since equality
	 * uses only the UI name.
	 */
	public ColumnProperties(final String uiColumnName) {

		this.uiColumnName = uiColumnName;

	}

	public ColumnProperties(final String uiColumnName, final String sqlColumnName, final String dataType) {

		this.uiColumnName = uiColumnName;
		this.sqlColumnName = sqlColumnName;

		this.dataType = dataType;

	}

	public String getSqlColumnName() {

		return sqlColumnName;

	}

	public void setSqlColumnName(final String sqlColumnName) {

		this.sqlColumnName = sqlColumnName;

	}

	public String getUiColumnName() {

		return uiColumnName;

	}

	public void setUiColumnName(final String uiColumnName) {

		this.uiColumnName = uiColumnName;

	}

	public String getDataType() {

		return dataType;

	}

	public void setDataType(final String dataType) {

		this.dataType = dataType;

	}

	/**
	 * Hashes only uiColumnName, with null mapping to 0, so it stays consistent with equals.
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + (uiColumnName == null ? 0 : uiColumnName.hashCode());
		return result;

	}

	@Override
	public boolean equals(final Object obj) {

		if (this == obj)
			     {
			return true;
		}
		if (obj == null)
			     {
			return false;
		}
		if (getClass() != obj.getClass())
			     {
			return false;
		}
		final ColumnProperties other = (ColumnProperties) obj;
		if (uiColumnName == null) {
			if (other.uiColumnName != null)
				     {
				return false;
			}
		} else if (!uiColumnName.equals(other.uiColumnName)) {
			return false;
		}
		return true;

	}

	@Override
	public String toString() {

		return "ColumnProperties [" + uiColumnName + "]";

	}

}
