package com.bridevik.imaging.exif;

import java.awt.Dimension;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes tags into the metadata of a JPEG file as it is saved. A tag is named by its number and
 * comes with its values.
 */
public class ExifWriter {
	/** The resolution tag: one Dimension, the horizontal and vertical dots per inch. */
	public static final int kResolutionTag = 0x011A;

	/**
	 * Puts the tags into the JPEG image metadata (javax_imageio_jpeg_image_1.0), each tag with its
	 * values at the same index. Tags this writer does not know are left out.
	 */
	public static void writeTags(IIOMetadata metadata, int[] tags, Object[][] values) throws Exception {
		String format = "javax_imageio_jpeg_image_1.0";
		Node root = metadata.getAsTree(format);
		for (int i = 0; i < tags.length; i++) {
			if (tags[i] == kResolutionTag && values[i] != null && values[i].length > 0
					&& values[i][0] instanceof Dimension) {
				setResolution(root, (Dimension) values[i][0]);
			}
		}
		metadata.setFromTree(format, root);
	}

	/** Sets the JFIF density of the image to the dots per inch. */
	private static void setResolution(Node root, Dimension dpi) {
		IIOMetadataNode jfif = findNode(root, "app0JFIF");
		if (jfif == null) {
			jfif = new IIOMetadataNode("app0JFIF");
			IIOMetadataNode variety = findNode(root, "JPEGvariety");
			if (variety == null) {
				variety = new IIOMetadataNode("JPEGvariety");
				root.insertBefore(variety, root.getFirstChild());
			}
			variety.appendChild(jfif);
		}
		jfif.setAttribute("resUnits", "1");
		jfif.setAttribute("Xdensity", String.valueOf(dpi.width));
		jfif.setAttribute("Ydensity", String.valueOf(dpi.height));
	}

	private static IIOMetadataNode findNode(Node node, String name) {
		if (name.equals(node.getNodeName()))
			return (IIOMetadataNode) node;
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			IIOMetadataNode found = findNode(children.item(i), name);
			if (found != null)
				return found;
		}
		return null;
	}
}
