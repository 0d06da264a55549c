// Stand-in for the host map app's CoT (Cursor on Target) detail element.
package com.galdetix.coremap.cot.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of a CoT detail tree: a name, attributes in insertion order and child elements.
 * {@link #toString()} gives the element as XML.
 */
public class CotDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String elementName;
    private final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
    private final ArrayList<CotDetail> children = new ArrayList<>();

    /** The root "detail" element. */
    public CotDetail() {
        this("detail");
    }

    public CotDetail(String elementName) {
        this.elementName = elementName;
    }

    /** The attribute's value, or null when absent. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /** Sets the attribute (an existing one keeps its place); a null value removes it. */
    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /** The attributes in insertion order (read-only). */
    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public void addChild(CotDetail child) {
        children.add(child);
    }

    public CotDetail getChild(int index) {
        return children.get(index);
    }

    public int childCount() {
        return children.size();
    }

    /** The first child at or after index {@code start} with that element name, or null. */
    public CotDetail getFirstChildByName(int start, String name) {
        for (int i = Math.max(0, start); i < children.size(); i++) {
            CotDetail c = children.get(i);
            if (c.elementName.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Appends this element, its attributes (escaped) and its children as XML. */
    public void buildXml(StringBuilder sb) {
        sb.append('<').append(elementName);
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"").append(escapeXml(e.getValue())).append('"');
        }
        if (children.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        for (CotDetail c : children) {
            c.buildXml(sb);
        }
        sb.append("</").append(elementName).append('>');
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        buildXml(sb);
        return sb.toString();
    }

    /** Escapes the five XML special characters. */
    public static String escapeXml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }
}
