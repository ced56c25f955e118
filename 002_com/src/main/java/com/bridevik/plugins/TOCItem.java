package com.bridevik.plugins;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * An entry of a project's table of contents that can show itself: its name under its thumbnail.
 * The thumbnail is read in the background; the notifier hears when it is there (or could not be
 * read).
 */
public class TOCItem
{
	/** Edge of the square the thumbnail is fitted in. */
	private static final int kThumbnailSize = 128;

	private String name;
	private RotatedFile tnFile;

	public TOCItem()
	{
	}

	public TOCItem(String name, RotatedFile tnFile)
	{
		this.name = name;
		this.tnFile = tnFile;
	}

	public String getName()
	{
		return name;
	}

	public RotatedFile getTnFile()
	{
		return tnFile;
	}

	/**
	 * A panel with the name under the thumbnail. The thumbnail is read on its own thread; the
	 * notifier (may be null) is told it is busy, then on the event thread whether the picture
	 * came.
	 */
	public JPanel getTocPanel(final LoaderNotifier loadNotifier)
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		final JLabel image = new JLabel();
		image.setHorizontalAlignment(SwingConstants.CENTER);
		image.setPreferredSize(new Dimension(kThumbnailSize, kThumbnailSize));
		panel.add(image, BorderLayout.CENTER);
		JLabel label = new JLabel(name == null ? "" : name, SwingConstants.CENTER);
		panel.add(label, BorderLayout.SOUTH);

		if (tnFile != null) {
			if (loadNotifier != null)
				loadNotifier.setBusy(true);
			Thread loader = new Thread("TOCItem thumbnail") {
				public void run() {
					BufferedImage tn = null;
					String msg = null;
					try {
						Dimension size = new Dimension(kThumbnailSize, kThumbnailSize);
						tn = Imaging.getBufferedImageFast(tnFile, size);
						tn = Imaging.scaleImage(BaseImageTransforms.RotateImage(tn, tnFile.getRotation()), size);
					} catch (Exception e) {
						Debug.debug(e);
						msg = e.getMessage();
					}
					final BufferedImage result = tn;
					final String message = msg;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (result != null)
								image.setIcon(new ImageIcon(result));
							if (loadNotifier != null) {
								loadNotifier.setBusy(false);
								loadNotifier.updateImage(result != null ? LoaderNotifier.kStatusLoaded
										: LoaderNotifier.kStatusFailed, message, tnFile);
							}
						}
					});
				}
			};
			loader.setDaemon(true);
			loader.start();
		}
		return panel;
	}

	/** Stores the name and the thumbnail's path and rotation. */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "TOCItem";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof TOCItem;
		}

		public Map encode(Object o)
		{
			TOCItem item = (TOCItem) o;
			MyMap result = new MyMap();
			result.put("name", item.name);
			if (item.tnFile != null) {
				result.put("tnFile", item.tnFile.getPath());
				result.put("rotation", Integer.valueOf(item.tnFile.getRotation()));
			}
			return result;
		}

		public Object decode(MyMap map)
		{
			TOCItem item = new TOCItem();
			item.name = map.getString("name");
			String path = map.getString("tnFile");
			if (path != null)
				item.tnFile = new RotatedFile(path, map.getInt("rotation", 0));
			return item;
		}
	};
}
