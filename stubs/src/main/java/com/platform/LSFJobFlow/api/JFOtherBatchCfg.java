/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the configuration of another batch system a job may be sent to: its name and its submission options (kept as XML files under jobflow/otherbatch). An option in text form is "envName|label|required", options split by ';'.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JFOtherBatchCfg extends JFElement {
    private static final long serialVersionUID = 1L;

    /** One submission option: the environment variable it sets, its label and whether it is required. */
    public static class SubOpt extends JFElement {
        private static final long serialVersionUID = 1L;

        public String getEnvName() {
            return str("EnvName");
        }

        public String getLabel() {
            return str("Label");
        }

        public String getRequired() {
            return str("Required");
        }
    }

    public String getName() {
        return str("Name");
    }

    /** The configuration of that name, or null when there is none. */
    public static JFOtherBatchCfg getOtherBatchCfg(String name) {
        File f = new File(JFStore.dir("otherbatch"), JFStore.fileName(name) + ".xml");
        if (!f.exists()) {
            return null;
        }
        try {
            return (JFOtherBatchCfg) JFStore.read(f);
        } catch (JFException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public List<SubOpt> getSubOpt() {
        return kids(SubOpt.class, "SubOpts");
    }

    /** The options in text form, as getSubOptFrString reads them. */
    public String subOptToString(List<SubOpt> options) {
        StringBuilder sb = new StringBuilder();
        for (SubOpt o : options) {
            sb.append(sb.length() == 0 ? "" : ";").append(o.getEnvName()).append('|').append(o.getLabel()).append('|')
                    .append(o.getRequired());
        }
        return sb.toString();
    }

    public List<SubOpt> getSubOptFrString(String text) {
        List<SubOpt> list = new ArrayList<SubOpt>();
        if (text == null) {
            return list;
        }
        for (String opt : text.split(";")) {
            if (opt.trim().isEmpty()) {
                continue;
            }
            String[] f = opt.split("\\|", -1);
            SubOpt o = new SubOpt();
            o.set("EnvName", f[0].trim());
            o.set("Label", f.length > 1 ? f[1] : f[0].trim());
            o.set("Required", f.length > 2 ? f[2] : "N");
            list.add(o);
        }
        return list;
    }
}
