package com.platform.pws.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * The XML form of a String-to-String map: a list of name/value entries. Each subtype keeps its
 * entries in its own list field under the element name it gives them.
 */
@XmlTransient
public abstract class MapEntries {

	public abstract void addEntry(String key, String value);

	/**
	 * The entries held by the subtype's list field.
	 */
	@SuppressWarnings("unchecked")
	public List<MapEntry> getMapElements() {
		for (Class<?> c = getClass(); c != null && c != MapEntries.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (List.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						List<MapEntry> entries = (List<MapEntry>) field.get(this);
						return entries == null ? new ArrayList<MapEntry>() : entries;
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return new ArrayList<MapEntry>();
	}

	public static class MapEntry {
		@XmlAttribute(name = "name")
		private String name;
		@XmlValue
		private String value;

		public MapEntry() {
		}

		public MapEntry(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@XmlTransient
		public String getName() {
			return name;
		}

		@XmlTransient
		public String getValue() {
			return value;
		}
	}
}
