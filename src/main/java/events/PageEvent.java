/*
 * A mutable record whose public fields the sender fills and listeners read through getters. column
 * describes an app column page, while serviceName, serviceType, link and oid describe an outside
 * service page.
 */
package events;

import com.belvaren.czzx.bean.NewColumn;

/**
 * A column page or an outside service page that was opened or left.
 */
public class PageEvent {
    public boolean end;
    public NewColumn column;
    public String serviceName, serviceType, link, oid;

    public boolean isEnd() {
        return end;
    }

    public NewColumn getColumn() {
        return column;
    }

    public String getServiceName() {
        return serviceName;
    }

    /** "外链" for an outside link. */
    public String getServiceType() {
        return serviceType;
    }

    public String getLink() {
        return link;
    }

    public String getOid() {
        return oid;
    }
}
