/*
 * Builds a clip-art panel over a temporary root holding two folders and checks the tabs it makes
 * and one folder's thumbnails. The map gives a tab title for animals only, so plants keeps its
 * folder name as its title. Building the panel, reading its list and painting a cell renderer all
 * run on the event thread; the tab count and the painted pixel are checked after.
 */
package com.bridevik.swing.imagebrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import com.bridevik.swing.TestPictures;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The clip-art browser over a folder of clip-art folders: a tab per folder, its pictures as thumbnails. */
public class BrowsePanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void picture(File file) throws Exception {
		TestPictures.solid(file, 40, 40, Color.blue, "png");
	}

	@Test
	public void clipArtFoldersBecomeTabsOfThumbnails() throws Exception {
		File root = tmp.getRoot();
		picture(new File(root, "animals/cat.png"));
		picture(new File(root, "animals/more/dog.png"));
		// animals holds cat.png, the subfolder more with dog.png and this text file, yet its list
		// must show only two entries.
		new File(root, "animals/readme.txt").createNewFile();
		picture(new File(root, "plants/tree.png"));

		BufferedImage[] cell = new BufferedImage[1];
		JClipArtPanel[] panel = new JClipArtPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new JClipArtPanel(root, Collections.singletonMap("animals", "Animals"), JTabbedPane.TOP, JList.VERTICAL);
			BrowsePanel animals = (BrowsePanel) panel[0].getComponentAt(panel[0].indexOfTab("Animals"));
			JList list = animals.getList();
			assertEquals(2, list.getModel().getSize());
			assertTrue(list.getModel().getElementAt(0) instanceof ClipArt);
			Component c = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
			// The renderer component is sized to 72 by 72 before painting, so its centre, 36 by
			// 36, must come out blue, the colour of every test picture.
			c.setSize(72, 72);
			cell[0] = new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = cell[0].createGraphics();
			c.paint(g);
			g.dispose();
		});
		assertEquals(2, panel[0].getTabCount());
		assertTrue(panel[0].indexOfTab("plants") >= 0);
		assertEquals(Color.blue.getRGB(), cell[0].getRGB(36, 36));
	}
}
