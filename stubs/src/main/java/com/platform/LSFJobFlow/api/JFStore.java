/*
 * Stand-in for the job-flow server (a host that is not here): where the stand-in keeps what the
 * server would keep. Flow definitions, their versions, flow instances and the history are XML
 * files under <work dir>/jobflow, the work directory being the system property or environment
 * variable GUI_WORKDIR, or the one a caller set with setRoot (default: java.io.tmpdir).
 */
package com.platform.LSFJobFlow.api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class JFStore {
    private static File root;

    private JFStore() {
    }

    public static synchronized void setRoot(File dir) {
        root = dir;
    }

    public static synchronized File root() {
        if (root == null) {
            String work = System.getProperty("GUI_WORKDIR", System.getenv("GUI_WORKDIR"));
            if (work == null || work.isEmpty()) {
                work = System.getProperty("java.io.tmpdir");
            }
            root = new File(work, "jobflow");
        }
        root.mkdirs();
        return root;
    }

    static File dir(String name) {
        File d = new File(root(), name);
        d.mkdirs();
        return d;
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** File names are the object names with characters outside [A-Za-z0-9._-] escaped. */
    static String fileName(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) && c < 128 || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%04x", (int) c));
            }
        }
        return sb.toString();
    }

    static String nameOf(File f) {
        String n = f.getName().replaceFirst("\\.xml$", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (c == '%' && i + 4 < n.length()) {
                sb.append((char) Integer.parseInt(n.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static synchronized void write(File f, JFElement e) throws JFException {
        try {
            Document doc = newDocument();
            doc.appendChild(e.toXml(doc));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            f.getParentFile().mkdirs();
            File tmp = new File(f.getPath() + ".tmp");
            try (java.io.OutputStream out = new java.io.FileOutputStream(tmp)) {
                t.transform(new DOMSource(doc), new StreamResult(out));
            }
            if (!tmp.renameTo(f)) {
                throw new IOException("cannot replace " + f);
            }
        } catch (TransformerException | IOException ex) {
            throw new JFException("Cannot write " + f + ": " + ex.getMessage(), ex);
        }
    }

    static synchronized JFElement read(File f) throws JFException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
            return JFElement.fromXml(doc.getDocumentElement());
        } catch (Exception ex) {
            if (ex instanceof JFException) {
                throw (JFException) ex;
            }
            throw new JFException("Cannot read " + f + ": " + ex.getMessage(), ex);
        }
    }

    static List<File> list(String dirName) {
        List<File> files = new ArrayList<File>();
        File[] fs = dir(dirName).listFiles((d, n) -> n.endsWith(".xml"));
        if (fs != null) {
            for (File f : fs) {
                files.add(f);
            }
        }
        files.sort(null);
        return files;
    }

    /** A counter kept in a file, for instance ids and version numbers. */
    static synchronized int next(String counter) {
        File f = new File(root(), counter + ".seq");
        int n = 0;
        try {
            if (f.exists()) {
                n = Integer.parseInt(new String(java.nio.file.Files.readAllBytes(f.toPath())).trim());
            }
            n++;
            java.nio.file.Files.write(f.toPath(), String.valueOf(n).getBytes());
        } catch (IOException | NumberFormatException e) {
            throw new IllegalStateException("Cannot update " + f, e);
        }
        return n;
    }
}
