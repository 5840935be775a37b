package com.platform.gui.pac.dataexplore.filebrowsing.model;

import java.util.List;
import org.springframework.web.multipart.MultipartFile;

/**
 * Files a browser without chunked upload sends in one form, with the directory they go to.
 */
public class UploadFileForm {
	private String destination;
	private List<MultipartFile> files;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public List<MultipartFile> getFiles() {
		return files;
	}

	public void setFiles(List<MultipartFile> files) {
		this.files = files;
	}
}
