/*
 * Spring MVC controller, mapped under "vnc", that manages a VNC console by running shell scripts
 * and commands as the requesting user. The same info file path links the calls: prepareVNCServer
 * empties it and runs the start script, openVNCConsole reads a session from it through
 * VNCSessionHelper into the model for the "vncconsole" view, and closeVNCConsole reads it again to
 * find the noVNC token to delete. openFilesWithCustomApp runs a script that launches an
 * application inside the console.
 */
package com.platform.gui.pac.dataexplore.filebrowsing.action;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.dataexplore.filebrowsing.service.IFileBrowsingService;
import com.platform.gui.pac.util.shell.ShellHelper;
import com.platform.gui.pac.vnc.api.VNCSessionHelper;
import com.platform.gui.pac.vnc.model.VNCSession;

import java.io.File;
import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("vnc")
public class VNCCustomAction {
	@Autowired(required = true)
	private IFileBrowsingService fileBrowsingService;

	@RequestMapping(value = "/startVNCConsole/{host}", method = RequestMethod.GET)
	@ResponseBody
	public String prepareVNCServer(@PathVariable String host, @RequestParam(required = true) String vncInfoFile, Principal principal) {
		// The five %s placeholders are filled at the format call in this order: info file, user
		// name, width, height, host.
		String startVNCCommand = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/my_startvnc.sh %s %s %s %s %s";

		String jobRepository = null;
		try {
			jobRepository = fileBrowsingService.getJobRepository(principal.getName());
			// Strips one trailing separator, so "/home/u/jobs/" becomes "/home/u/jobs"; any
			// failure is printed and leaves the value null.
			if (jobRepository.endsWith(File.separator)) {
				jobRepository = jobRepository.substring(0, jobRepository.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ShellHelper shellHelper = new ShellHelper();
		File vncInfoTempFile = new File(vncInfoFile);
		// Any existing info file is deleted, then recreated empty with touch, both as the user, so
		// the start script writes into a fresh file.
		if (vncInfoTempFile.exists())
			shellHelper.executeLSFCommandAsUser("rm -f " + shellQuote(vncInfoTempFile.getAbsolutePath()), principal.getName());
		int exitValue = shellHelper.executeLSFCommandAsUser("touch " + shellQuote(vncInfoTempFile.getAbsolutePath()), principal.getName());
		String w = "1024";
		String h = "768";
		try {
			// The setting must split on x or X into exactly two integers. "1280x1024" gives w
			// "1280" and h "1024", while "800x600x2" or "axb" falls back to "1024x768". If the
			// setting is null, the split below throws, the catch prints it, and w and h keep 1024
			// and 768.
			String vncGeomerty = ActionHelper.getPMCConfParameter("VNCGeomerty");
			if (vncGeomerty != null) {
				if (vncGeomerty.split("[xX]").length < 2 || vncGeomerty.split("[xX]").length > 2) {
					vncGeomerty = "1024x768";
				} else {
					// both parts must be numeric, otherwise fall back to the default geometry
					try {
						Integer.parseInt(vncGeomerty.split("[xX]")[0]);
						Integer.parseInt(vncGeomerty.split("[xX]")[1]);
					} catch (Exception e) {
						vncGeomerty = "1024x768";
					}
				}
			}

			w = vncGeomerty.split("[xX]")[0].trim();
			h = vncGeomerty.split("[xX]")[1].trim();

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String cmd = String.format(startVNCCommand, shellQuote(vncInfoTempFile.getAbsolutePath()), principal.getName(), shellQuote(w), shellQuote(h),
				shellQuote(host));

		exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, principal.getName(), null);
		// The caller gets the script's stdout on exit code 0, otherwise its stderr.
		return exitValue == 0 ? shellHelper.getStdout() : shellHelper.getStderr();
	}

	@RequestMapping(value = "/openVNCConsole/{host}", method = RequestMethod.GET)
	public String openVNCConsole(@PathVariable String host, @RequestParam(required = true) String vncInfoFile, @RequestParam(required = true) String sid,
			@RequestParam(required = true) String pid, @RequestParam(required = true) String command, @RequestParam(required = true) String[] files2Open,
			Principal principal, Model uiModel) {

		VNCSessionHelper sessionHelper = null;
		try {
			sessionHelper = VNCSessionHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		VNCSession vncSession = null;
		try {
			// A lookup failure is printed and leaves vncSession null, which is still put into the
			// model.
			vncSession = sessionHelper.getVNCSessionObj(new File(vncInfoFile), principal.getName(), sid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		uiModel.addAttribute("vncSession", vncSession);
		uiModel.addAttribute("vncSessionFile", vncInfoFile);

		return "vncconsole";
	}

	@RequestMapping(value = "/closeVNCConsole/{host}", method = RequestMethod.GET)
	@ResponseBody
	public String closeVNCConsole(@PathVariable String host, @RequestParam(required = true) String vncInfoFile, @RequestParam(required = true) String pid,
			@RequestParam(required = true) String sid, Principal principal) {

		ShellHelper shellHelper = new ShellHelper();

		// Signal 15 (SIGTERM) goes to the process on the given host, and its exit code is not
		// checked.
		String cmd = "kill -15 " + shellQuote(pid);
		shellHelper.executeRemoteLSFCommandAsUser(cmd, principal.getName(), host);

		VNCSessionHelper sessionHelper = null;
		try {
			sessionHelper = VNCSessionHelper.getInstance();
			VNCSession vncSession = sessionHelper.getVNCSessionObj(new File(vncInfoFile), principal.getName(), sid);
			// The token names a file under noVNC/vnc_tokens in the GUI config dir, which is
			// removed on the host "PAC Server". Any exception is printed, and the method still
			// returns an empty string.
			String noVNCToken = vncSession.getToken();
			if (noVNCToken != null) {
				cmd = "rm -rf " + shellQuote(GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/noVNC/vnc_tokens/" + noVNCToken);
				shellHelper.executeRemoteLSFCommandAsUser(cmd, principal.getName(), "PAC Server");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	@RequestMapping(value = "/openFilesWithCustomApp/{host}", method = RequestMethod.POST)
	@ResponseBody
	public String openFilesWithCustomApp(@PathVariable String host, @RequestParam(required = true) String sid, @RequestParam(required = true) String pid,
			@RequestParam(required = true) String command, @RequestParam(required = true) String[] files2Open,
			@RequestParam(required = true) String sessionFile, Principal principal, Model uiModel) {

		ShellHelper shellHelper = new ShellHelper();
		String command2Exe = GuiHelper.getInstance().getGuiConfDir() + "/application/vnc/my_openUserAppInConsole.sh %s %s %s %s %s %s %s";
		// The file names are joined with spaces into one quoted argument, so {"a.dat","b.dat"}
		// becomes 'a.dat b.dat'.
		String _files2Open = shellQuote(StringUtils.arrayToDelimitedString(files2Open, " "));
		String cmd = String.format(command2Exe, principal.getName(), shellQuote(command), shellQuote(host), shellQuote(sid), shellQuote(pid), _files2Open,
				shellQuote(sessionFile));
		int exitValue = shellHelper.executeRemoteLSFCommandAsUser(cmd, principal.getName(), null);
		// A nonzero exit returns stderr followed by stdout; success returns the string "0".
		if (exitValue != 0) {
			return shellHelper.getStderr() + shellHelper.getStdout();
		}

		return String.valueOf(exitValue);
	}

	public IFileBrowsingService getFileBrowsingService() {
		return fileBrowsingService;
	}

	public void setFileBrowsingService(IFileBrowsingService fileBrowsingService) {
		this.fileBrowsingService = fileBrowsingService;
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
	 * it as one literal word, e.g. O'Neil becomes 'O'\''Neil'. A null value gives ''.
	 */
	private static String shellQuote(String value) {
		if (value == null) {
			return "''";
		}
		return "'" + value.replace("'", "'\\''") + "'";
	}

}
