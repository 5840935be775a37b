package com.platform.pws.model.es;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A search-server request: the URL to query and the query body.
 */
@XmlRootElement(name = "esQueryContent")
public class ESQueryContent {

	private String url;
	private String query;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
