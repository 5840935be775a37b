/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the common base of the
 * stand-in's definition and instance objects. The server is a host that is not here; this stand-in
 * keeps every object as named attributes plus child objects, so that it can be written to and read
 * back from XML files under the work directory (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class JFElement implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    protected LinkedHashMap<String, String> attrs = new LinkedHashMap<String, String>();
    protected List<JFElement> children = new ArrayList<JFElement>();

    public String getAttribute(String name) {
        return attrs.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            attrs.remove(name);
        } else {
            attrs.put(name, value);
        }
    }

    /** A copy of the attributes. */
    public java.util.Properties getAttributes() {
        java.util.Properties p = new java.util.Properties();
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            if (!a.getKey().equals("_role")) {
                p.setProperty(a.getKey(), a.getValue());
            }
        }
        return p;
    }

    protected String str(String name) {
        return attrs.get(name);
    }

    protected int num(String name) {
        String v = attrs.get(name);
        if (v == null || v.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected long lng(String name) {
        String v = attrs.get(name);
        if (v == null || v.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    protected boolean flag(String name) {
        return Boolean.parseBoolean(attrs.get(name));
    }

    protected Date date(String name) {
        long t = lng(name);
        return t == 0L ? null : new Date(t);
    }

    protected void set(String name, Object value) {
        if (value instanceof Date) {
            setAttribute(name, String.valueOf(((Date) value).getTime()));
        } else {
            setAttribute(name, value == null ? null : String.valueOf(value));
        }
    }

    /** Children of one kind, in the order they were added; a role tells apart lists of one kind. */
    protected <T extends JFElement> List<T> kids(Class<T> type, String role) {
        List<T> list = new ArrayList<T>();
        for (JFElement e : children) {
            if (type.isInstance(e) && role.equals(e.attrs.getOrDefault("_role", ""))) {
                list.add(type.cast(e));
            }
        }
        return list;
    }

    protected <T extends JFElement> T kid(Class<T> type, String role) {
        List<T> list = kids(type, role);
        return list.isEmpty() ? null : list.get(0);
    }

    protected void setKids(String role, List<? extends JFElement> list) {
        children.removeIf(e -> role.equals(e.attrs.getOrDefault("_role", "")));
        if (list != null) {
            for (JFElement e : list) {
                addKid(role, e);
            }
        }
    }

    protected void setKid(String role, JFElement e) {
        children.removeIf(c -> role.equals(c.attrs.getOrDefault("_role", "")));
        if (e != null) {
            addKid(role, e);
        }
    }

    protected void addKid(String role, JFElement e) {
        if (e != null) {
            e.attrs.put("_role", role);
            children.add(e);
        }
    }

    /** "name=value" pairs split by ';'. */
    protected java.util.Properties props(String name) {
        java.util.Properties p = new java.util.Properties();
        String v = attrs.get(name);
        if (v != null) {
            for (String pair : v.split(";")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.setProperty(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
                }
            }
        }
        return p;
    }

    protected List<String> strs(String name) {
        List<String> list = new ArrayList<String>();
        String v = attrs.get(name);
        if (v != null && !v.isEmpty()) {
            for (String s : v.split("\n")) {
                list.add(s);
            }
        }
        return list;
    }

    protected void setStrs(String name, List<String> list) {
        setAttribute(name, list == null ? null : String.join("\n", list));
    }

    /** Writes this object and its children as one element. */
    public Element toXml(Document doc) {
        Element el = doc.createElement(getClass().getSimpleName());
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            el.setAttribute(a.getKey(), a.getValue());
        }
        for (JFElement c : children) {
            el.appendChild(c.toXml(doc));
        }
        return el;
    }

    /** Reads back what toXml wrote; element names are the class names of this package. */
    public static JFElement fromXml(Element el) throws JFException {
        JFElement obj;
        try {
            Class<?> c = Class.forName(JFElement.class.getPackageName() + "." + el.getTagName());
            obj = (JFElement) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new JFException("Unknown element in flow definition: " + el.getTagName());
        }
        NamedNodeMap map = el.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node n = map.item(i);
            obj.attrs.put(n.getNodeName(), n.getNodeValue());
        }
        NodeList nodes = el.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                obj.children.add(fromXml((Element) nodes.item(i)));
            }
        }
        return obj;
    }

    /** A deep copy, through the same form as the files. */
    public JFElement copy() {
        try {
            Document doc = JFStore.newDocument();
            return fromXml(toXml(doc));
        } catch (JFException e) {
            throw new IllegalStateException(e);
        }
    }
}
