package com.bridevik.framework.main;

import com.bridevik.framework.commands.CommandUndoManager;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.utils.AutoUpdate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Base of a document window: the panel that shows one document, with its file, title, menu bar,
 * undo history and "needs save" mark. It is a panel so a host can carry it; shown on its own it
 * makes its frame (getWindow) and passes title, menu bar and window listeners on to it. close
 * asks whether to save changes; save and save as go through saveFile (choose a file) and
 * actualSave (write it), which subclasses supply.
 */
public class AppFrame extends GradientBackground {

	private static final long serialVersionUID = 1L;

	/** Argument of markForSave for a change that must be saved. */
	public static final boolean kNeedSave = true;

	/** The document's file; null until it is saved or opened. */
	protected File fFile = null;

	/** The undo and redo history of the document. */
	protected CommandUndoManager fUndoManager = new CommandUndoManager();

	private boolean fNeedsSave = false;

	private String fTitle = "";

	private JMenuBar fMenuBar = null;

	private JFrame fOwnFrame = null;

	/** The drop target made on the own frame, which the host's window carries while it shows this one. */
	private DropTarget fHostedDropTarget = null;

	private final Vector fWindowListeners = new Vector();

	public AppFrame() {
		super();
		setLayout(new java.awt.BorderLayout());
	}

	/**
	 * @param bgType GradientBackground.kGradient or kImage
	 * @param bgPath the background picture (kImage)
	 */
	public AppFrame(int bgType, String bgPath) {
		super(bgType, bgPath);
		setLayout(new java.awt.BorderLayout());
	}

	// ----- window

	/** The frame that shows this document window, or null while it is not shown. */
	public JFrame getWindow() {
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w instanceof JFrame)
			return (JFrame) w;
		return fOwnFrame;
	}

	/**
	 * The frame of the document window. A window that no host holds yet gets its frame of its own
	 * here, so it can be sized and own dialogs before it is shown.
	 */
	public JFrame GetFrame() {
		JFrame frame = getWindow();
		if (frame == null && getParent() == null)
			frame = fOwnFrame = makeFrame();
		return frame;
	}

	/**
	 * A window placed in a host after it made its own frame: the drop target made on that frame
	 * goes to the host's window, so the window takes drops as its own frame does.
	 */
	public void addNotify() {
		super.addNotify();
		JFrame frame = getWindow();
		if (fOwnFrame == null || frame == fOwnFrame)
			return;
		if (fHostedDropTarget == null)
			fHostedDropTarget = fOwnFrame.getDropTarget();
		if (fHostedDropTarget != null)
			frame.setDropTarget(fHostedDropTarget);
	}

	/** Leaving the host, the window takes its drop target off the host's window. */
	public void removeNotify() {
		JFrame frame = getWindow();
		if (fHostedDropTarget != null && frame != null && frame.getDropTarget() == fHostedDropTarget)
			frame.setDropTarget(null);
		super.removeNotify();
	}

	/** The panel the window's contents go in: the document window itself. */
	public Container getContentPane() {
		return this;
	}

	/** The layered pane of the window, for floating panels; null while not shown. */
	public JLayeredPane getLayeredPane() {
		JRootPane root = getRootPane();
		if (root == null && fOwnFrame == null && getParent() == null)
			fOwnFrame = makeFrame();
		root = getRootPane();
		return (root == null) ? null : root.getLayeredPane();
	}

	/** True while the window showing the document is the active window. */
	public boolean isActive() {
		JFrame frame = getWindow();
		return frame != null && frame.isActive();
	}

	public void setFocusableWindowState(boolean focusable) {
		JFrame frame = getWindow();
		if (frame != null)
			frame.setFocusableWindowState(focusable);
	}

	public void setTitle(String title) {
		fTitle = (title == null) ? "" : title;
		JFrame frame = getWindow();
		if (frame != null)
			frame.setTitle(fTitle);
	}

	public String getTitle() {
		return fTitle;
	}

	public void setJMenuBar(JMenuBar menuBar) {
		fMenuBar = menuBar;
		if (fOwnFrame != null)
			fOwnFrame.setJMenuBar(menuBar);
	}

	public JMenuBar getJMenuBar() {
		return fMenuBar;
	}

	public void addWindowListener(WindowListener listener) {
		fWindowListeners.add(listener);
		if (fOwnFrame != null)
			fOwnFrame.addWindowListener(listener);
	}

	/**
	 * Shows the document window. When no host holds it, it gets a frame of its own (closing the
	 * frame is left to the window listeners) sized to most of the screen. Subclasses that
	 * override show see every showing, as with a frame.
	 */
	public void show() {
		if (getParent() == null && fOwnFrame == null)
			fOwnFrame = makeFrame();
		super.show();
		if (fOwnFrame != null && SwingUtilities.getWindowAncestor(this) == fOwnFrame) {
			fOwnFrame.setVisible(true);
			fOwnFrame.toFront();
		}
	}

	public void setVisible(boolean visible) {
		if (visible) {
			show();
		} else {
			super.setVisible(false);
			if (fOwnFrame != null && SwingUtilities.getWindowAncestor(this) == fOwnFrame)
				fOwnFrame.setVisible(false);
		}
	}

	private JFrame makeFrame() {
		JFrame frame = new JFrame(fTitle);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.setContentPane(this);
		if (fMenuBar != null)
			frame.setJMenuBar(fMenuBar);
		for (int i = 0; i < fWindowListeners.size(); i++)
			frame.addWindowListener((WindowListener) fWindowListeners.get(i));
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setSize(screen.width * 9 / 10, screen.height * 9 / 10);
		frame.setLocationRelativeTo(null);
		return frame;
	}

	/** Closes the window's own frame, if it has one. */
	public void dispose() {
		if (fOwnFrame != null) {
			fOwnFrame.setVisible(false);
			fOwnFrame.dispose();
			fOwnFrame = null;
		}
	}

	// ----- file and title

	public File getAssociatedFile() {
		return fFile;
	}

	public void setAssociatedFile(File file) {
		fFile = file;
	}

	/** The document's name: its file name without the extension, or "Untitled". */
	public String getWindowTitle() {
		if (fFile == null)
			return "Untitled";
		String name = fFile.getName();
		int dot = name.lastIndexOf('.');
		return (dot > 0) ? name.substring(0, dot) : name;
	}

	// ----- save

	/** Marks (true) or clears (false) the document as having unsaved changes. */
	public void markForSave(boolean needSave) {
		fNeedsSave = needSave;
	}

	public boolean needsSave() {
		return fNeedsSave;
	}

	/** Asks where to save the document; null when the user cancels. */
	public File saveFile(Component parent) {
		return null;
	}

	/** Writes the document to the file; returns the file written, or null on failure. */
	public File actualSave(File file) {
		return null;
	}

	/**
	 * Saves the document: to its own file, or, for save as or a document never saved, to a
	 * file the user chooses. The document takes the file before it is written, as actualSave
	 * may key what it writes beside it by the document's file. True when it was written; then
	 * the listeners hear the document's name: "saveas" when a saved document now has another
	 * file, else "save", so a host can list the project under it.
	 */
	public boolean performSave(boolean saveAs) {
		File old = fFile;
		File target = fFile;
		if (saveAs || target == null)
			target = saveFile(getWindow() != null ? (Component) getWindow() : this);
		if (target == null)
			return false;
		setAssociatedFile(target);
		File saved = actualSave(target);
		if (saved != null) {
			setAssociatedFile(saved);
			markForSave(false);
			updateMenus();
			setWindowTitle();
			firePropertyChange(old != null && !old.equals(saved) ? "saveas" : "save", null, getWindowTitle());
		} else {
			setAssociatedFile(old);
		}
		return saved != null;
	}

	public boolean save() {
		return performSave(false);
	}

	/**
	 * After the document was saved as a new file (already its file): the listeners hear "saveas"
	 * with the new name, so a host lists the project under it.
	 */
	public void fireSavedAs() {
		firePropertyChange("saveas", null, getWindowTitle());
	}

	/**
	 * Asks whether to save the changes: YES_OPTION, NO_OPTION or CANCEL_OPTION. NO_OPTION without
	 * asking when there is nothing to save.
	 */
	public int shouldSave() {
		if (!needsSave())
			return JOptionPane.NO_OPTION;
		return JOptionPane.showConfirmDialog(getWindow() != null ? (Component) getWindow() : this,
				"Save changes to \"" + getWindowTitle() + "\" before closing?", getTitle(),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Called before the window closes: true when it may close (changes saved or discarded),
	 * false when the user cancels or the save fails.
	 */
	public boolean close() {
		int answer = shouldSave();
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
			return false;
		if (answer == JOptionPane.YES_OPTION)
			return save();
		return true;
	}

	// ----- undo

	/** Puts the applied command in the undo history and marks the document changed. */
	public void registerCommand(CommandUndoRedo theCommand) {
		fUndoManager.registerCommand(theCommand);
		markForSave(kNeedSave);
		setUndoMenu();
	}

	/** True while an action runs that must not be interrupted by undo, redo or save. */
	public boolean blockAllActions() {
		return false;
	}

	public boolean hasUndo() {
		return fUndoManager.hasUndo();
	}

	public boolean hasRedo() {
		return fUndoManager.hasRedo();
	}

	public boolean CanUndo() {
		return hasUndo() && !blockAllActions();
	}

	public boolean canRedo() {
		return hasRedo() && !blockAllActions();
	}

	public String getUndoString() {
		String name = fUndoManager.getUndoName();
		return (name == null || name.length() == 0) ? "Undo" : "Undo " + name;
	}

	public String getRedoString() {
		String name = fUndoManager.getRedoName();
		return (name == null || name.length() == 0) ? "Redo" : "Redo " + name;
	}

	public void performUndo() {
		if (fUndoManager.undo()) {
			markForSave(kNeedSave);
			setUndoMenu();
		}
	}

	/** The toolbar's undo button: undoes the last command unless an action blocks it. */
	public void undoButtonMouseReleased() {
		if (CanUndo())
			performUndo();
	}

	public void performRedo() {
		if (fUndoManager.redo()) {
			markForSave(kNeedSave);
			setUndoMenu();
		}
	}

	/** Brings the Undo and Redo menu items up to date; subclasses with such items override. */
	public void setUndoMenu() {
	}

	/** Brings the menus up to date; subclasses override. */
	public void updateMenus() {
	}

	/** Brings the window title up to date with the document's name; subclasses override. */
	public void setWindowTitle() {
	}

	// ----- software updates

	/** The update checker of the product, or null when it has none. */
	protected AutoUpdate getAutoUpdate() {
		return null;
	}

	/** Asks the update server whether a newer version exists and offers it. */
	public void checkForUpdates() {
		AutoUpdate update = getAutoUpdate();
		if (update != null)
			update.checkForUpdates(true);
	}

	/** Opens the page of the latest version. */
	public void getLatestVerion() {
		AutoUpdate update = getAutoUpdate();
		if (update != null)
			update.showLatestVersion();
	}
}
