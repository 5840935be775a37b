/*
 * Runs file-browser operations on Linux hosts by building shell command strings and passing them,
 * with a user name and host name, to AppHelper or ShellHelper to run. Every path goes through
 * escapeQuotes and is wrapped in single quotes before it is spliced into a command. Overloads that
 * take a RepositoryBean hand the same command to the repository-aware helper variants. The
 * showHiddenFile flag is instance state, set by showHiddenFile(boolean) and read by the listing
 * methods, so it must be set before a listing call and stays in effect for later calls on the same
 * object.
 */
package com.platform.gui.pac.pacwebservice.data.impl;

import com.platform.gui.pac.job.model.RepositoryBean;
import com.platform.gui.pac.pacwebservice.data.FileItem;
import com.platform.gui.pac.pacwebservice.data.IDataOperation;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class LinuxDataOperationImpl implements IDataOperation {
	
	static Logger logger = Logger.getLogger(LinuxDataOperationImpl.class);
	
	/**
	 * Defaults to false, so hidden entries stay out of listings until showHiddenFile(true) is
	 * called.
	 */
	private boolean showHiddenFile;
	
	// escape single quotes so the value stays inside a single-quoted shell argument
	private static String escapeQuotes(String value) {
		// Each quote becomes quote, backslash-quote, quote, which closes the quoted run, adds a
		// literal quote and reopens it. For example, a'b becomes a'\''b, and the caller's wrapping
		// gives 'a'\''b', which the shell reads as a'b. A null value becomes the text "null"
		// through String.valueOf.
		return String.valueOf(value).replace("'", "'\\''");
	}
	
	@Override
	public List<FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder) throws Exception {
		// if only need to list current folder
		String command = null;
		// The folder case is checked first, so it wins over showHiddenFile. The -d flag makes ls
		// describe the directory entry itself rather than its contents. The -n, -Q and full-iso
		// options give numeric ids, double-quoted names and full timestamps in a fixed column
		// layout.
		if (folder) {
			command =" ls -ldnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";										
		} else if (showHiddenFile) {
			// read all files
			command = " ls -alnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
		} else {
			// read all files
			command = " ls -lnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		// The helper reads these values by position, so the order command, user, host, path must
		// be kept.
		String[] params = new String[]{command, userName, hostName, filePath};
		return AppHelper.getFileDataList(false, params);
	}
	
	@Override
	public List<FileItem> fileListItems(String userName, String filePath, String hostName, boolean folder, RepositoryBean repos) throws Exception {
		// if only need to list current folder
		String command = null;
		if (folder) {
			// A -d listing prints no "total" header, unlike a directory-content listing. Echoing
			// 'total 1' first makes the single-entry output start the same way as a full listing.
			command = " echo 'total 1';ls -ldnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
		} else if (showHiddenFile) {
			// read all files
			command = " ls -alnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
		} else {
			// read all files
			command = " ls -lnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		List<FileItem> fileDataList = AppHelper.getFileDataList(userName, command, filePath, hostName, repos);
				
		return fileDataList;
	}
	
	@Override
	public List<FileItem> fileListItemsRecursive(String userName, String filePath, String hostName, boolean folder) throws Exception {
		// if only need to list current folder
		String command = null;
		if (folder) {
			// Because -d lists the entry itself and not its contents, -R adds nothing in the
			// folder case. Only the other two branches actually recurse.
			command =" ls -lRdnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";										
		} else if (showHiddenFile) {
			// read all files
			command = " ls -aRlnQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
		} else {
			// read all files
			command = " ls -lnRQ --time-style=full-iso '" + escapeQuotes(filePath) + "'";
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Execute the command: [" + command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		String[] params = new String[]{command, userName, hostName, filePath};
		return AppHelper.getFileDataList(false, params);
	}

	@Override
	public ShellHelper viewFile(String userName, String filePath, String hostName) {
		// The command's result is not read here. The returned ShellHelper carries it to the
		// caller.
		String command = "cat '" + escapeQuotes(filePath) + "'";
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute cat command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		return shellHelper;
	}
	
	@Override
	public ShellHelper viewFile(String userName, String filePath, String hostName, RepositoryBean repos) {
		String command = "cat '" + escapeQuotes(filePath) + "'";
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute cat command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		try {
			// When the repository defines a non-empty wrapper, the cat command and the repository
			// host are passed to that wrapper. In that case the hostName parameter is not used.
			if (repos.getWrapper() != null && !"".equals(repos.getWrapper())) {
				String[] args = new String[2];
				args[0] = command;
				args[1] = repos.getHost();
				// A missing or empty repository host falls back to "localhost".
				if (repos.getHost() == null || "".equals(repos.getHost())) {
					args[1] = "localhost";
				}
				shellHelper.executeShell(userName, repos.getWrapper(), args);
			} else {
				shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
			}			
		} catch (Exception e) {
			// Only the message is logged. The helper is still returned, so the caller may receive
			// it without the expected output.
			logger.error(e.getMessage());
		}
		return shellHelper;
	}

	@Override
	public String newFolder(String userName, String newDirPath,String hostName) {
		String command = "mkdir '" + escapeQuotes(newDirPath) + "'";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute mkdir command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		return AppHelper.executeCommand(command, userName, hostName);
	}
	
	@Override
	public String newFolder(String userName, String newDirPath,String hostName, RepositoryBean repos) {
		String command = "mkdir '" + escapeQuotes(newDirPath) + "'";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute mkdir command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}		
		return AppHelper.executeCommand(command, userName, hostName, repos);
	}
	
	@Override
	public String newMultiFolder(String userName, String newDirPath,String hostName) {
		// With -p, missing parent directories are created too, and an existing directory is not an
		// error.
		String command = "mkdir -p '" + escapeQuotes(newDirPath) + "'";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute mkdir command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		
		return AppHelper.executeCommand(command, userName, hostName);
	}

	@Override
	public String deleteFile(String userName, String directories,
			String files,String hostName) {
		// Both arguments are comma-separated lists, and each piece becomes its own quoted operand.
		// For example, directories "a,b" and files "c" give rm -rf 'a' 'b' 'c'. Because split
		// drops trailing empty pieces, "a," yields only 'a', while "a,,b" yields an empty ''
		// operand. A name that contains a comma cannot be passed. If both arguments are null or
		// empty, the command is rm -rf with no operands.
		StringBuffer sb = new StringBuffer();
		if (directories != null && directories.length() > 0) {
			String[] path = directories.split(",");
			for (String s:path) {
				sb.append("'").append(escapeQuotes(s)).append("' ");
			}
		}
		if (files != null && files.length() > 0) {
			String[] fileArray = files.split(",");
			for (String s:fileArray) {
				sb.append("'").append(escapeQuotes(s)).append("' ");
			}
		}
		String command = "rm -rf ";
		command += sb.toString();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute 'rm -rf' command: [ "+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		// execute delete
		return AppHelper.executeCommand(command, userName, hostName);
	}
	
	@Override
	public String deleteFile(String userName, String directories, String files, String hostName, RepositoryBean repos) {
		// The quoting and splitting rules are the same as in the non-repository overload above.
		StringBuffer sb = new StringBuffer();
		if (directories != null && directories.length() > 0) {
			String[] path = directories.split(",");
			for (String s:path) {
				sb.append("'").append(escapeQuotes(s)).append("' ");
			}
		}
		if (files != null && files.length() > 0) {
			String[] fileArray = files.split(",");
			for (String s:fileArray) {
				sb.append("'").append(escapeQuotes(s)).append("' ");
			}
		}
		String command = "rm -rf ";
		command += sb.toString();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute 'rm -rf' command: [ "+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		// execute delete & return execute results
		return AppHelper.executeCommand(command, userName, hostName, repos);
	}

	@Override
	public String renameFile(String userName, String oldFilePath,	String newFilePath,String hostName) {
		// Both paths are escaped separately, so either one may contain spaces or quotes.
		String command = "mv '" + escapeQuotes(oldFilePath) + "' '" + escapeQuotes(newFilePath) + "'";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute cat command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		return AppHelper.executeCommand(command, userName, hostName);
	}
	
	@Override
	public String renameFile(String userName, String oldFilePath, String newFilePath,String hostName, RepositoryBean repos) {
		String command = "mv '" + escapeQuotes(oldFilePath) + "' '" + escapeQuotes(newFilePath) + "'";
		
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute cat command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		return AppHelper.executeCommand(command, userName, hostName, repos);
	}

	@Override
	public String moveTo(String userName, String selectedFiles, String destPath, String hostName) {
		return null;
	}

	@Override
	public String copyTo(String userName, String selectedFiles,
			String destPath, String hostName) {
		return null;
	}

	@Override
	public String copyFrom(String userName, String selectedFiles,
			String destPath, String hostName) {
		return null;
	}

	@Override
	public String compress(String userName, String compressType,
			String archiveName, String selectedFiles, String dataPath,
			String hostName) {
		return null;
	}

	@Override
	public String uncompress(String userName, String commands, String hostName) {
		return null;
	}
	
	
	@Override
	public void showHiddenFile(boolean flag) {
		// This changes only which ls variant later listing calls choose. It does not refresh any
		// listing already returned.
		this.showHiddenFile = flag;
	}

	@Override
	public ShellHelper tailFile(String userName, String filePath, int start, int end, String hostName) {
		String command = "awk 'NR>"+start+" && NR<=" + end + " { print }' '" + escapeQuotes(filePath) + "'";
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute tail command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		return shellHelper;
	}

	@Override
	public String getFileContentType(String userName, String filePath, String hostName) {
		String command = "file -bi '" + escapeQuotes(filePath) + "'";
		ShellHelper shellHelper = new ShellHelper();
		if (logger.isDebugEnabled()) {
			logger.debug("Web service invokes to execute file command: ["+command + "]. with user: " + userName + ", hostName=" + hostName);
		}
		shellHelper.executeRemoteLSFCommandAsUser(command, userName, hostName);
		
		// The file -bi command prints a MIME type and charset. For example, "text/plain;
		// charset=us-ascii" maps to "text" and "application/octet-stream; charset=binary" maps to
		// "binary". The text/ check runs first, so a text type wins over the binary check. Null
		// output or any other type gives "unknown".
		if (null != shellHelper.getStdout() && shellHelper.getStdout().startsWith("text/")) {
			return "text";
		} else if (null != shellHelper.getStdout() && shellHelper.getStdout().contains("charset=binary")) {
			return "binary";
		}
		return "unknown";
	}

}
