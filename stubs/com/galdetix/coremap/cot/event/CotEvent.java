// Stand-in for the host map app's CoT (Cursor on Target) event, the map's message format.
package com.galdetix.coremap.cot.event;

import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.Serializable;

/**
 * One CoT message: uid, type, how, time (ISO-8601 text), point and a detail tree.
 * {@link #toString()} gives it as XML.
 */
public class CotEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** CoT's number for an unknown hae, ce or le. */
    private static final double UNKNOWN = 9999999.0;

    private String uid;
    private String type;
    private String how;
    private String time;
    private GeoPoint point;
    private CotDetail detail = new CotDetail("detail");

    public CotEvent() {
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHow(String how) {
        this.how = how;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
    }

    /** The "detail" element, never null. */
    public CotDetail getDetail() {
        return detail;
    }

    /**
     * {@code <event uid type how time><point lat lon hae ce le/><detail>...</detail></event>}; absent
     * attributes are left out, an unknown hae/ce/le is written as 9999999.0 as CoT does.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<event");
        attr(sb, "uid", uid);
        attr(sb, "type", type);
        attr(sb, "how", how);
        attr(sb, "time", time);
        sb.append('>');
        if (point != null) {
            sb.append("<point");
            attr(sb, "lat", String.valueOf(point.getLatitude()));
            attr(sb, "lon", String.valueOf(point.getLongitude()));
            attr(sb, "hae", known(point.getAltitude()));
            attr(sb, "ce", known(point.getCE()));
            attr(sb, "le", known(point.getLE()));
            sb.append("/>");
        }
        detail.buildXml(sb);
        sb.append("</event>");
        return sb.toString();
    }

    private static String known(double v) {
        return String.valueOf(Double.isNaN(v) ? UNKNOWN : v);
    }

    private static void attr(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(CotDetail.escapeXml(value)).append('"');
        }
    }
}
