package com.bridevik.plugins.labprints.mainpanel;

import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * What the lab prints panels share: reading a saved order for display.
 */
public class BaseLabPrintPanel
{
	private BaseLabPrintPanel()
	{
	}

	/**
	 * Reads the order saved under the name in the user's labprints folder. When it cannot be
	 * read, the user is told and an empty prints order of that name is returned, so the panel
	 * still opens.
	 */
	public static PrintsOrder loadOrder(Component parent, String name)
	{
		File file = LabPrintsPlugin.getLabPrintsFile(name);
		try {
			return PrintsOrder.factoryMethod(file);
		} catch (Exception e) {
			Debug.debug("failed to load lab prints order: " + file.getPath());
			Debug.debug(e);
			JOptionPane.showMessageDialog(parent,
					MessageFormat.format(Messages.getString("LABPRINTS_LOAD_ERROR"), name));
			PrintsOrder order = new PrintsOrder(11);
			order.setName(name);
			return order;
		}
	}
}
