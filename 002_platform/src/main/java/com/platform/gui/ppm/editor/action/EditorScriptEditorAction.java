/*
 * Backs a web script editor in which fetchFileContent loads a script and saveScript writes edited
 * text back. Each action reports its outcome as a Result serialized into inputStream and returns
 * NONE. Both actions take the logged-in user's name from flowUserInfo into scriptModifier and run
 * shell checks such as test -w as that user, so access is judged by that user's rights rather than
 * the server process's. scriptPath and scriptContent come in through the setters; the actions
 * derive scriptName and the parent directory from scriptPath.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.editor.model.Result;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class EditorScriptEditorAction extends  FlowAbstractAction {
	private Logger logger = Logger.getLogger(EditorScriptEditorAction.class);
	private String scriptPath = "";
	private String scriptName = "";
	/**
	 * Text of scriptPath before its last slash; it is empty when scriptPath has no slash.
	 */
	private String scriptPathWithoutFileName = "";

	private String scriptContent = "";
	/**
	 * Both actions overwrite this from flowUserInfo, so a value set through setScriptModifier is
	 * not what the shell commands run as.
	 */
	private String scriptModifier = "";
	private String workingDir = "";

	ShellHelper shell = new ShellHelper();
	/**
	 * Exit status of the most recent shell command, where 0 means the command succeeded.
	 */
	int ret = -1;

	/**
	 * Sorts scriptPath into three outcomes. An existing text or shell file that the user can write
	 * is read whole and returned as SUCCESS. A missing file in an existing directory the user can
	 * write gives WARNING. Every other case gives FAILED with a localized message.
	 */
	public String fetchFileContent() throws SerializeException {

		BufferedReader br = null;
		FileReader fr = null;
		scriptModifier = flowUserInfo.getName();
		StringBuilder content = new StringBuilder();
		if ("".equals(scriptPath)) {
			inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.open.filePathEmpty.error")).toInputStream();
			return NONE;
		}
		try {
			File file = new File(scriptPath);
			if (file.exists()) {
				if (file.isFile()) {
					// probeContentType may return null when the type cannot be told, and that
					// counts as unrecognized; only types containing "shell" or "text" are opened.
					String contentType = Files.probeContentType(file.toPath());
					if (contentType != null && (contentType.contains("shell")||contentType.contains("text"))) {
						// Opening needs write access, not just read access, checked by test -w run
						// as the user; a file readable but not writable for that user is refused
						// with permissionDenied.
						ret = shell.executeCommandAsUser("test -w " + shellQuote(scriptPath), scriptModifier);
						if (ret == 0) {
							fr = new FileReader(scriptPath);
							br = new BufferedReader(fr);
							String line = "";
							// Each line, including the last, is followed by the system line
							// separator, so a one-line file comes back ending in a separator.
							while ((line = SafeCodeHelper.safeReadLine(br)) != null) {
								content.append(line);
								content.append(System.getProperty("line.separator"));
							}
							scriptContent = content.toString();
							inputStream = new Result(Result.SUCCESS, content.toString()).toInputStream();
						} else {
							inputStream = new Result(Result.FAILED,
									getText("ppm.editor.scriptEditor.open.permissionDenied.error",
											new String[] { scriptPath, scriptModifier, scriptModifier })).toInputStream();
						}
					} else {
						inputStream = new Result(Result.FAILED,
								getText("ppm.editor.scriptEditor.open.unrecognizedfilepath.error")).toInputStream();
					}
				} else if (file.isDirectory()) {
					inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.open.unrecognizedfilepath.error")).toInputStream();
				} else {
					inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.open.unrecognizedfilepath.error")).toInputStream();
				}
			} else {
				// For /opt/jobs/run.sh, scriptName is run.sh and the parent is /opt/jobs. For a
				// bare run.sh, lastIndexOf gives -1, Math.max clamps it to 0, the parent is "",
				// and new File("").exists() is false, so the path is reported as not existing.
				String[] splitPath = scriptPath.split("/");
				scriptName = splitPath[splitPath.length - 1];
				scriptPathWithoutFileName = scriptPath.substring(0, Math.max(0, scriptPath.lastIndexOf("/")));
				File dir = new File(scriptPathWithoutFileName);
				if (dir.exists()) {
					if (dir.isDirectory()) {
						boolean permissions = false;
						ret = shell.executeCommandAsUser("test -w " + shellQuote(scriptPathWithoutFileName), scriptModifier);
						if (ret == 0) {
							// Nothing is created here; the WARNING lets the client offer creation,
							// which saveScript performs.
							inputStream = new Result(Result.WARNING, "The specified file " + scriptPath + " does not exist. Create the file?").toInputStream();
						} else {
							inputStream = new Result(Result.FAILED,
									getText("ppm.editor.scriptEditor.create.permissionDenied.error",
											new String[] { scriptPath, scriptPathWithoutFileName, scriptModifier, scriptModifier }))
											.toInputStream();
						}
					} else {
						inputStream = new Result(Result.FAILED,
								getText("ppm.editor.scriptEditor.open.filePathDoesntExist.error", new String[] { scriptPath })).toInputStream();
					}
				} else {
					inputStream = new Result(Result.FAILED,
							getText("ppm.editor.scriptEditor.open.filePathDoesntExist.error", new String[] { scriptPath })).toInputStream();
				}
			}
		} catch (Exception e) {
			logger.error("Failed to open the file " + scriptPath + ", return " + e.getMessage());
			inputStream = new Result(Result.FAILED, e.getMessage()).toInputStream();
			return NONE;
		} finally {
			// Closing in finally releases the readers on both the normal and the exception path; a
			// close failure is only logged and leaves the result already set.
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			} catch (IOException ex) {
				logger.error("Failed to close the file readers, return " + ex.getMessage());
				return NONE;
			}
		}
		return NONE;
	}

	public String toOpenScriptEditor() throws PPMServiceException {
		return SUCCESS;
	}
	
	/**
	 * Writes the script content to scriptPath, either through a temporary copy
	 * or after backing up the original file, depending on the directory permissions.
	 */
	public String saveScript() throws SerializeException {
		// The user is read again on every save, so each shell command below runs as the logged-in
		// user.
		scriptModifier = flowUserInfo.getName();
		if ("".equals(scriptPath)) {
			inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath }))
					.toInputStream();
			return NONE;
		}
		// Name and parent are derived before branching because the temp file names and the create
		// path both use them.
		String[] splitPath = scriptPath.split("/");
		scriptName = splitPath[splitPath.length - 1];
		scriptPathWithoutFileName = scriptPath.substring(0, Math.max(0, scriptPath.lastIndexOf("/")));
		try {
			File file = new File(scriptPath);
			if (file.exists()) {
				if (file.isFile()) {
					String contentType = Files.probeContentType(file.toPath());
					// An existing file of unrecognized type is refused with the already-exist
					// message and is not overwritten.
					if (contentType != null && (contentType.contains("shell")||contentType.contains("text"))) {
						ret = shell.executeCommandAsUser("test -w " + shellQuote(scriptPath), scriptModifier);
						if (ret == 0) {
							// If the user can also write the directory, the text goes into a temp
							// copy that is then moved over the original, so a failed write never
							// touches the original. Otherwise the original is backed up and
							// written in place.
							if (0 == shell.executeCommandAsUser("test -w " + shellQuote(scriptPathWithoutFileName), scriptModifier)) {
								File tmpfile = createTempFileOfModifier(".tmp");
								// cp -p, run as the user, fills the user-owned temp file and keeps
								// the original's mode and timestamps; the content is replaced
								// next, so the copy mainly carries those attributes across.
								if (0 == shell.executeCommandAsUser("cp  -p " + shellQuote(scriptPath) + "  " + shellQuote(tmpfile.getPath()), scriptModifier)) {
									BufferedWriter bw = null;
									FileWriter fw = null;
									fw = new FileWriter(tmpfile.getAbsoluteFile(), false);
									bw = new BufferedWriter(fw);
									// HTML entities such as &amp; are turned back into characters,
									// and each carriage return becomes a space, so a line ending
									// \r\n is written as a space followed by \n.
									String unEscapedString = StringEscapeUtils.unescapeHtml(scriptContent);
									bw.write(unEscapedString.replaceAll("\r", " "));
									try {
										if (bw != null)
											bw.close();
										if (fw != null)
											fw.close();
									} catch (IOException ex) {
										logger.error("Failed to close the file writers, return " + ex.getMessage());
										inputStream = new Result(Result.FAILED,
												getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath })).toInputStream();
										return NONE;
									}
									// mv needs write access to the directory, which was checked
									// above; it puts the temp file, with its preserved mode, in
									// place of the original.
									ret = shell.executeCommandAsUser("mv " + shellQuote(tmpfile.getPath()) + "  " + shellQuote(scriptPath), scriptModifier);
									if (ret == 0) {
										inputStream = new Result(Result.SUCCESS, getText("ppm.editor.scriptEditor.saved")).toInputStream();
									} else {
										// When the move fails, the temp file is removed and the
										// message names both paths.
										ret = shell.executeCommandAsUser("rm " + shellQuote(tmpfile.getPath()), scriptModifier);
										inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath })
												+ " Failed while trying to move " + tmpfile.getPath() + " to " + scriptPath).toInputStream();
									}
								} else {
									// The copy failed, so the temp file that Java created is
									// deleted directly.
									tmpfile.delete();
									inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath })
											+ "Failed while trying to create temporary file " + tmpfile.getPath()).toInputStream();
								}
							} else {
								// Without directory write access no new entry can be placed there,
								// so a backup copy goes to /tmp and the original is overwritten in
								// place.
								File backupfile = createTempFileOfModifier(".backup");
								if (0 == shell.executeCommandAsUser("cp -p  " + shellQuote(scriptPath) + "  " + shellQuote(backupfile.getPath()), scriptModifier)) {
									try {
										File orgfile = new File(scriptPath);
										BufferedWriter bw = null;
										FileWriter fw = null;
										fw = new FileWriter(orgfile.getAbsoluteFile(), false);
										bw = new BufferedWriter(fw);
										String unEscapedString = StringEscapeUtils.unescapeHtml(scriptContent);
										bw.write(unEscapedString.replaceAll("\r", " "));
										if (bw != null)
											bw.close();
										if (fw != null)
											fw.close();
									} catch (IOException ex) {
										// If the in-place write fails, the backup is kept and its
										// path is reported so the earlier content can be
										// recovered.
										logger.error("Failed to close the file writers, return " + ex.getMessage());
										inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath })
												+ " The original file content is safely backed up at " + backupfile.getPath() + ".").toInputStream();
										return NONE;
									}
									// After a successful write the backup is removed; the outcome
									// of rm does not change the SUCCESS result.
									ret = shell.executeCommandAsUser("rm " + shellQuote(backupfile.getPath()), scriptModifier);
									inputStream = new Result(Result.SUCCESS, getText("ppm.editor.scriptEditor.saved")).toInputStream();
								} else {
									backupfile.delete();
									inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath })
											+ " Unable to create backup file " + backupfile.getPath() + ".").toInputStream();
								}

							}
						} else {
							inputStream = new Result(Result.FAILED,
									getText("ppm.editor.scriptEditor.write.permissionDenied.error",
											new String[] { scriptPath, scriptModifier, scriptModifier })).toInputStream();
						}

					} else {
						inputStream = new Result(Result.FAILED,
								getText("ppm.editor.scriptEditor.save.alreadyExist.error", new String[] { scriptName }))
										.toInputStream();
					}
				} else if (file.isDirectory()) {
					inputStream = new Result(Result.FAILED,
							getText("ppm.editor.scriptEditor.open.filePathDoesntExist.error", new String[] { scriptPath }))
									.toInputStream();
				} else {
					inputStream = new Result(Result.FAILED, getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath }))
							.toInputStream();
				}
			} else {
				// A missing file is created only when its parent is an existing directory that the
				// user can write.
				File dir = new File(scriptPathWithoutFileName);
				if (dir.exists()) {
					if (dir.isDirectory()) {
						boolean permissions = false;
						ret = shell.executeCommandAsUser("test -w " + shellQuote(scriptPathWithoutFileName), scriptModifier);
						if (ret == 0) {
							// touch runs as the user, so the new file is created with that user as
							// owner before the server process writes the content into it.
							shell.executeCommandAsUser("touch " + shellQuote(scriptPath), scriptModifier);
							BufferedWriter bw = null;
							FileWriter fw = null;
							fw = new FileWriter(file.getAbsoluteFile(), false);
							bw = new BufferedWriter(fw);
							String unEscapedString = StringEscapeUtils.unescapeHtml(scriptContent);
							bw.write(unEscapedString.replaceAll("\r", " "));
							try {
								if (bw != null)
									bw.close();
								if (fw != null)
									fw.close();
							} catch (IOException ex) {
								logger.error("Failed to close the file writers, return " + ex.getMessage());
								inputStream = new Result(Result.FAILED,
										getText("ppm.editor.scriptEditor.save.error", new String[] { scriptPath })).toInputStream();
								return NONE;
							}
							inputStream = new Result(Result.SUCCESS, getText("ppm.editor.scriptEditor.saved")).toInputStream();
						} else {
							inputStream = new Result(Result.FAILED,
									getText("ppm.editor.scriptEditor.create.permissionDenied.error",
											new String[] { scriptPath, scriptPathWithoutFileName, scriptModifier, scriptModifier })).toInputStream();
						}
					} else {
						inputStream = new Result(Result.FAILED,
								getText("ppm.editor.scriptEditor.open.filePathDoesntExist.error", new String[] { scriptPathWithoutFileName }))
										.toInputStream();
					}
				} else {
					inputStream = new Result(Result.FAILED,
							getText("ppm.editor.scriptEditor.open.filePathDoesntExist.error", new String[] { scriptPathWithoutFileName })).toInputStream();
				}
			}
		} catch (Exception e) {
			logger.error("Failed to save the file " + scriptPath + ", return " + e.getMessage());
			inputStream = new Result(Result.FAILED, e.getMessage()).toInputStream();
			return NONE;
		}
		return NONE;
	}

	/**
	 * A new file of a unique name in /tmp for a copy of the script, owned by the user who saves it
	 * so that the user's cp can fill it.
	 */
	private File createTempFileOfModifier(String suffix) throws IOException {
		// createTempFile puts a random part between prefix and suffix, for example
		// run.sh.12345.tmp, and never reuses an existing name.
		File tmp = Files.createTempFile(new File("/tmp").toPath(), scriptName + ".", suffix).toFile();
		// On POSIX systems, handing a file to another user generally needs elevated rights; any
		// IOException here reaches the catch block in saveScript.
		Files.setOwner(tmp.toPath(), FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByName(scriptModifier));
		return tmp;
	}

	/**
	 * Wraps the value in single quotes so the shell reads it as one literal word. Each embedded
	 * quote becomes '\'' (close, escaped quote, reopen), so a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public String getScriptPath() {
		return scriptPath;
	}

	public String getScriptName() {
		return scriptName;
	}

	public String getScriptContent() {
		return scriptContent;
	}

	public String getScriptModifier() {
		return scriptModifier;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	public void setScriptModifier(String scriptModifier) {
		this.scriptModifier = scriptModifier;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public void setScriptContent(String scriptContent) {
		this.scriptContent = scriptContent;
	}


}
