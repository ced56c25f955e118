/*
 * Abstract frame for a product's editor that turns change events into a save mark and decides
 * whether the frame may close. Subclasses supply the menus, file loading and listener wiring.
 * close() asks shouldSave(), which prompts only when needsSave() reports pending changes, and it
 * calls save() on a confirming answer.
 */
package com.bridevik.plugins;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.InStoreManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public abstract class BaseProductApplicationUI extends AppFrame implements PropertyChangeListener
{
	public abstract void installChangeListener(PropertyChangeListener listener);
	public abstract void uninstallChangeListener(PropertyChangeListener listener);

	public abstract List<MenuElement> getMenuBar();
	public abstract List<Action> getMenuBarActions();
	public abstract void loadFile(String projectName);
	
	public abstract void setMenuBar(JMenuBar menuBarToInstall);
	public abstract void setMacMenuBar(JXPanel panel );
	
	public void updateMenus()
	{
		//override if you have different menu items to keep straight
	}

	public void setUndoMenu()
	{
		//override to provide undo support
	}
	public String getTitle()
	{
		return("");
	}
	public BaseProductApplicationUI()
	{
		super();
	}
	
	public BaseProductApplicationUI(int bgType,String bgPath)
	{
		super(bgType,bgPath);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// The property name is matched ignoring case, so "markForSave" also flags the frame.
		if(evt.getPropertyName().equalsIgnoreCase("markforsave"))
			this.markForSave(true);		
	}

	public boolean close()
	{
		boolean result = false;		
		// Inside an in-store system the frame closes at once, with no prompt and no save.
		if(InStoreManager.inStoreSystem())
			result = true;
		else{
			int shouldSave = shouldSave();
			if(JOptionPane.CANCEL_OPTION == shouldSave)
				result = false;
			else{
				result = true;
				// OK_OPTION has the same value as YES_OPTION, so a Yes answer saves and close()
				// returns what save() returns. A No answer closes without saving.
				if(JOptionPane.OK_OPTION == shouldSave)
					result = save();
			}
		}
		return(result);
	}

	/**
	 * The base version only clears the save mark and reports success; since close() returns this
	 * result, a false here keeps the frame open.
	 */
	public boolean save()
	{
		this.markForSave(false);
		return(true);
	}
	
	public int shouldSave()
	{
		int result = JOptionPane.CANCEL_OPTION;
		if(needsSave())
			result = SwingTools.showConfirmDialog(this,Messages.getString("NEED_SAVE"));
		else
			result = JOptionPane.NO_OPTION;
		return(result);
	}

}
