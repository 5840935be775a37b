package com.platform.gui.framework.email.model;

/**
 * The settings of the SMTP server the program sends its e-mail through: whether sending is on,
 * the server and port, the sender address, and the user and password when the server wants a
 * login.
 */
public class EmailServerConfiguration {

	private boolean smtpEnable;
	private String smtpServer;
	private int smtpPort;
	private String smtpSender;
	private boolean smtpAuth;
	private String smtpUser;
	private String smtpPassword;

	public EmailServerConfiguration() {
	}

	public EmailServerConfiguration(boolean smtpEnable, String smtpServer, int smtpPort, String smtpSender,
			boolean smtpAuth, String smtpUser, String smtpPassword) {
		this.smtpEnable = smtpEnable;
		this.smtpServer = smtpServer;
		this.smtpPort = smtpPort;
		this.smtpSender = smtpSender;
		this.smtpAuth = smtpAuth;
		this.smtpUser = smtpUser;
		this.smtpPassword = smtpPassword;
	}

	public boolean isSmtpEnable() {
		return smtpEnable;
	}

	public void setSmtpEnable(boolean smtpEnable) {
		this.smtpEnable = smtpEnable;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getSmtpSender() {
		return smtpSender;
	}

	public void setSmtpSender(String smtpSender) {
		this.smtpSender = smtpSender;
	}

	public boolean isSmtpAuth() {
		return smtpAuth;
	}

	public void setSmtpAuth(boolean smtpAuth) {
		this.smtpAuth = smtpAuth;
	}

	public String getSmtpUser() {
		return smtpUser;
	}

	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}

	public String getSmtpPassword() {
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}
}
