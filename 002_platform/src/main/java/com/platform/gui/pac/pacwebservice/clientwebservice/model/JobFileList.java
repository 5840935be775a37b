/*
 * JAXB bean marshalled as a FileList element. It groups the files found locally and the directory
 * they came from with the remote data hosts and an error message. Each field stays null until its
 * setter is called, and setters store the given lists as they are, without copying them.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import com.platform.gui.pac.pacwebservice.data.FileItem;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "FileList")
public class JobFileList {

  private List<FileItem> localFiles;
  private String localLocation;
  private List<DataHost> remoteHost;
  private String errMsg;

  public List<FileItem> getLocalFiles() {
    return localFiles;
  }

  public void setLocalFiles(List<FileItem> localFiles) {
    this.localFiles = localFiles;
  }

  public String getLocalLocation() {
    return localLocation;
  }

  public void setLocalLocation(String localLocation) {
    this.localLocation = localLocation;
  }

  public List<DataHost> getRemoteHost() {
    return remoteHost;
  }

  public void setRemoteHost(List<DataHost> remoteHost) {
    this.remoteHost = remoteHost;
  }

  public String getErrMsg() {
    return errMsg;
  }

  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }

}
