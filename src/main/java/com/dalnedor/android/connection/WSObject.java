package com.dalnedor.android.connection;

import org.w3c.dom.Element;

/**
 * An object exchanged with an XML web service: it writes itself as an element and its children.
 */
public abstract class WSObject {

    public abstract Element toXMLElement(WSHelper helper, Element parent);

    public abstract void fillXML(WSHelper helper, Element parent);
}
