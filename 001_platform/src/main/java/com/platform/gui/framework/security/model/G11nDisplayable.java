package com.platform.gui.framework.security.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A security model object whose name and description are shown translated: the stored
 * name/description are message keys (or plain text), the display values are filled in by
 * SecurityG11nUtil for the user's locale.
 */
public interface G11nDisplayable {

	/** The properties that only exist translated, so a list sorted by them is sorted in memory. */
	List<String> G11nSortableProperties = Collections.unmodifiableList(Arrays.asList(
			"displayName", "displayDescription"));

	String getName();

	String getDescription();

	String getDisplayName();

	void setDisplayName(String displayName);

	String getDisplayDescription();

	void setDisplayDescription(String displayDescription);
}
