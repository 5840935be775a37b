/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the example flows the client offers: each example is a flow file examples/<name>.xml under the stand-in's directory, its title the flow's "Title" attribute (else the name).
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.ui;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFStore;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ArrayList;

public class JFExampleResourceBundle {

    private static File dir() {
        return new File(JFStore.root(), "examples");
    }

    public static Enumeration<String> getExampleNames() {
        List<String> names = new ArrayList<String>();
        File[] fs = dir().listFiles((d, n) -> n.endsWith(".xml"));
        if (fs != null) {
            for (File f : fs) {
                names.add(f.getName().substring(0, f.getName().length() - 4));
            }
        }
        Collections.sort(names);
        return Collections.enumeration(names);
    }

    public static String getTitleString(String name) {
        try {
            String title = JFFlow.load(new File(dir(), name + ".xml").getPath()).getAttribute("Title");
            return title == null ? name : title;
        } catch (JFException | java.io.IOException e) {
            return name;
        }
    }
}
