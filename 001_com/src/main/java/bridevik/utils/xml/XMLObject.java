package bridevik.utils.xml;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

/**
 * Helpers for reading the program's XML documents.
 */
public class XMLObject {
	/** The first direct child of the element with the name, or null. */
	public static IXMLElement findChild(IXMLElement elt, String name) {
		if (elt == null || name == null)
			return null;
		Vector children = elt.getChildren();
		for (int i = 0; i < children.size(); i++) {
			IXMLElement child = (IXMLElement) children.elementAt(i);
			if (name.equals(child.getName()))
				return child;
		}
		return null;
	}
}
