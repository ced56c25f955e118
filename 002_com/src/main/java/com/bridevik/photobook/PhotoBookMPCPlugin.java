/*
 * Treats each book file in one folder as a project the host can list, create, rename, open, close
 * and delete, and hands each opened book's window to the host for display. The id, display name
 * and folder name come from the protected constructor, and getProducts and makeEditor can be
 * overridden, so one class can serve several kinds of book. Opening loads the file into a
 * BookProject, builds and fills a MainWindow on the Swing thread through open and loadBook, and
 * then gives the window to the host. Closing asks the window first and detaches it only if it
 * agrees. The most recently opened window and item are kept for the hosting methods: getUI,
 * getMainMenus and the close action.
 */
package com.bridevik.photobook;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.HostedApplication;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

/**
 * The photo book plug-in of the suite: lists the user's photo books (files in the photo book
 * projects folder), makes new ones, and opens each in a photo book window (MainWindow) that the
 * host shows.
 */
public class PhotoBookMPCPlugin implements ProjectProviderSPI, HostedApplication
{
	/**
	 * Book files are recognised only by this suffix, both when listing a folder and when turning
	 * names into files and back.
	 */
	public static final String FILE_EXTENSION = ".book";

	private final String id;
	private final String name;
	private final String folderName;
	/**
	 * Set by open and used by getUI, getMainMenus and setMenuBar. closeProjectItem clears it only
	 * if the closed window is this one.
	 */
	private MainWindow lastWindow = null;
	/**
	 * The item the close action closes. It is set by open, whichever book was opened last.
	 */
	private BookProjectItem lastItem = null;

	public PhotoBookMPCPlugin()
	{
		this("PhotoBook", "My Photo Books", "Books");
	}

	protected PhotoBookMPCPlugin(String id, String name, String folderName)
	{
		this.id = id;
		this.name = name;
		this.folderName = folderName;
	}

	/** The folder this plug-in's books are saved in, made if missing. */
	protected File getProjectsFolder()
	{
		// The folder sits beside the shared projects folder. With folderName "Books" it is that
		// same folder; with "Albums" it is a sibling folder named Albums.
		File folder = new File(PhotoBookApp.getProjectsFolder().getParentFile(), folderName);
		folder.mkdirs();
		return folder;
	}

	/** The products new books of this plug-in are made of. */
	protected Vector<BookProduct> getProducts()
	{
		return new ProductFamilyDAO().getProducts();
	}

	/** Makes the editor of an opened book; proof books use their own. */
	protected BookEditor makeEditor(MainWindow window)
	{
		// The base plug-in reuses the editor the window's UI context already holds. An override
		// may make and register its own editor instead.
		return window.getUIContext().getBookEditor();
	}

	// ------------------------------------------------------------------
	// Projects
	// ------------------------------------------------------------------

	/** A saved book of this plug-in, with the window it is open in. */
	protected class BookProjectItem extends AbstractProjectItem
	{
		/**
		 * Not final, because setName moves the item onto the renamed file.
		 */
		private File file;
		/**
		 * Null while the book is not open. open and closeProjectItem set it through setWindow.
		 */
		private MainWindow window = null;

		BookProjectItem(File file)
		{
			this.file = file;
			setProjectProvider(PhotoBookMPCPlugin.this);
		}

		public File getFile()
		{
			return file;
		}

		public MainWindow getWindow()
		{
			return window;
		}

		public void setWindow(MainWindow window)
		{
			// Moves this item's property change listener from the old window to the new one, so
			// the item only ever listens to the window it holds. Passing null simply detaches it.
			if (this.window != null)
				this.window.removePropertyChangeListener(this);
			this.window = window;
			if (window != null)
				window.addPropertyChangeListener(this);
		}

		public void setupItem(AbstractProjectItem item)
		{
			// Takes over the window of another item for the same book, so a copy the host keeps
			// can still close it.
			setWindow(((BookProjectItem)item).window);
		}

		public String getName()
		{
			String n = file.getName();
			// For example, "Trip.book" gives "Trip". A name without the suffix is returned whole.
			return n.endsWith(FILE_EXTENSION) ? n.substring(0, n.length() - FILE_EXTENSION.length()) : n;
		}

		public void setName(String newName)
		{
			File renamed = new File(file.getParentFile(), newName + FILE_EXTENSION);
			// A rename onto an existing file is refused, and so is one the file system rejects. In
			// both cases the item silently keeps its old file.
			if (!renamed.exists() && file.renameTo(renamed))
			{
				file = renamed;
				// An open book's project follows the rename, so a later save writes to the new
				// file rather than recreating the old one.
				if (window != null && window.getProject() != null)
					window.getProject().setFile(renamed);
			}
		}

		public String getDescription()
		{
			return "";
		}

		public void setDescription(String description)
		{
		}

		public String getDate()
		{
			return DateFormat.getDateInstance().format(new Date(file.lastModified()));
		}

		public File getThumbnail()
		{
			// Every book shows the same installed image rather than a picture of its own pages.
			return new File(PhotoBookApp.getDataFolder(), "thumbnails/book.png");
		}

		public void setThumbnail(File thumbnail)
		{
		}

		public BufferedImage getThumbnailImage()
		{
			try
			{
				File tn = getThumbnail();
				// A missing image or one that cannot be read yields null instead of an exception.
				return tn.exists() ? ImageIO.read(tn) : null;
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}

	public boolean hasSupportedProjects()
	{
		// For a subclass that filters getProducts, this is false when no product of its family is
		// installed.
		return !getProducts().isEmpty();
	}

	public List<ProjectItem> getProjectsList()
	{
		List<ProjectItem> result = new ArrayList<ProjectItem>();
		// listFiles returns null when the folder cannot be read, and the list is then empty.
		// Sorting by path puts the books in name order.
		File[] files = getProjectsFolder().listFiles();
		if (files != null)
		{
			java.util.Arrays.sort(files);
			for (File f : files)
				if (f.isFile() && f.getName().endsWith(FILE_EXTENSION))
					result.add(new BookProjectItem(f));
		}
		return result;
	}

	/** Makes an empty book of the first product, saves it under a new name and opens it. */
	public ProjectItem newProjectItem()
	{
		Vector<BookProduct> products = getProducts();
		if (products.isEmpty())
			return null;
		Book book = Book.createBook(products.firstElement());
		File file;
		// Picks the first free name. If "Untitled 1.book" exists but "Untitled 2.book" does not,
		// the new book becomes "Untitled 2.book".
		int n = 1;
		do
		{
			file = new File(getProjectsFolder(), "Untitled " + n++ + FILE_EXTENSION);
		}
		while (file.exists());
		try
		{
			// The empty book is written to disk before it is opened, because open always reads the
			// book back from its file.
			new BookProject(book, file).save();
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger().error("Cannot make " + file, e);
			return null;
		}
		BookProjectItem item = new BookProjectItem(file);
		// A book that was saved but then failed to open yields null, yet its file stays in the
		// folder.
		return openProjectItem(item) ? item : null;
	}

	/** The pages shown beside the first and last pages and inside the covers: blank. */
	static Book makeInternalBook(Book book)
	{
		Book internal = new Book();
		internal.setProduct(book.getProduct());
		// One blank page is made for each number from BOOK_START to BACK_COVER_REVERSE inclusive.
		// All are marked INTERNAL and cannot be edited.
		for (int number = Page.BOOK_START; number <= Page.BACK_COVER_REVERSE; number++)
		{
			Page page = new Page();
			page.setNumber(number);
			page.setType(Page.INTERNAL);
			// Page size is the book type's corrected size times 72, the same scale addPage in
			// CommandContext uses.
			page.setWidth(book.getType().getCorrectedWidth() * 72f);
			page.setHeight(book.getType().getCorrectedHeight() * 72f);
			page.setEditingAllowed(false);
			internal.getPages().add(page);
		}
		return internal;
	}

	/** Loads the book into the editor and the window's page, layout and template panels, checked, with nothing to undo. */
	static void loadBook(MainWindow window, BookEditor editor, Book book)
	{
		// The editor is loaded first, because the page browser is filled from the editor's pages
		// rather than from the book.
		editor.loadBook(book);
		window.getTopPanel().getBrowseBookPanel().loadBook(editor.getPages());
		window.getTopPanel().getBrowseBookPanel().addListSelectionListener(editor);
		window.getTopPanel().getBrowseLayoutPanel().loadLayouts(book.getType());
		window.getTopPanel().getBrowseTemplatesPanel().loadTemplates(book.getType().getOrientation());
		editor.displayEditor();
		editor.validateBook();
		// Undo is cleared last, so none of the loading steps above can be undone.
		window.clearUndo();
	}

	public boolean openProjectItem(final ProjectItem projectItem)
	{
		// The window is built and shown on the Swing thread; this call waits for it.
		SwingRunnable<Boolean> r = new SwingRunnable<Boolean>() {
			public void run()
			{
				setResult(Boolean.valueOf(open((BookProjectItem)projectItem)));
			}
		};
		SwingTools.safeInvokeAndWait(r);
		// A null result, for example if run never set one, counts as a failed open.
		return Boolean.TRUE.equals(r.getResult());
	}

	private boolean open(BookProjectItem item)
	{
		BookProject project;
		try
		{
			// Any load failure is logged and the item stays closed.
			project = BookProject.load(item.getFile());
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger().error("Cannot open " + item.getFile(), e);
			return false;
		}
		// A book whose product cannot be resolved is not opened, and nothing is logged.
		if (project.getBook().getProduct() == null)
			return false;
		project.getBook().sizePages();

		MainWindow window = new MainWindow();
		window.init();
		window.setProject(project);
		window.setInternalBook(makeInternalBook(project.getBook()));
		window.getSizeCalculator().setBookType(project.getBook().getType());
		window.setAssociatedFile(item.getFile());
		window.setWindowTitle(item.getName());

		BookEditor editor = makeEditor(window);
		loadBook(window, editor, project.getBook());
		// Loading marks the book as changed in passing, so the freshly opened book is marked clean
		// afterwards.
		window.markForSave(false);

		item.setWindow(window);
		item.setIsOpen(true);
		lastWindow = window;
		lastItem = item;
		// The window is handed to the host only after the item and the last-window fields point at
		// it.
		ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(), window,
				getMenus(window), getMenuBarActions());
		return true;
	}

	private List<MenuElement> getMenus(MainWindow window)
	{
		List<MenuElement> result = new ArrayList<MenuElement>();
		// Only the top-level menus of the window's menu bar are passed on. No bar gives an empty
		// list.
		JMenuBar bar = window.getMenuBar(true, 0);
		if (bar != null)
			for (MenuElement e : bar.getSubElements())
				result.add(e);
		return result;
	}

	public boolean closeProjectItem(ProjectItem projectItem)
	{
		BookProjectItem item = (BookProjectItem)projectItem;
		MainWindow window = item.getWindow();
		// A book with no window is already closed, so there is nothing to refuse.
		if (window == null)
			return true;
		// If the window refuses to close, the book stays open with its window and the host is told
		// false.
		if (!window.close())
			return false;
		window.clearProject();
		item.setWindow(null);
		item.setIsOpen(false);
		if (lastWindow == window)
			lastWindow = null;
		return true;
	}

	public boolean deleteProjectItem(ProjectItem projectItem)
	{
		// Only the file is removed. An open window of the book is not closed here.
		return ((BookProjectItem)projectItem).getFile().delete();
	}

	public void addProjectItemListener(ProjectItem projectItem)
	{
	}

	public void removeProjectItemListener(ProjectItem projectItem)
	{
	}

	public boolean allowsMultipleProjects()
	{
		return true;
	}

	public ProjectItem retrieveProjectItem(ProjectItem projectItem)
	{
		return projectItem;
	}

	public ProjectItem retrieveProjectItem(String projectName)
	{
		File f = new File(getProjectsFolder(), projectName + FILE_EXTENSION);
		// Each call makes a fresh item with no window, even when the book is open elsewhere.
		return f.exists() ? new BookProjectItem(f) : null;
	}

	public String getProjectTypeName()
	{
		return name;
	}

	/** Books are shared as their files; there is no separate export format. */
	public boolean exportProjectItem(ProjectItem projectItem)
	{
		return false;
	}

	public ProjectItem importProjectItem()
	{
		return null;
	}

	// ------------------------------------------------------------------
	// Hosting
	// ------------------------------------------------------------------

	public ApplicationDescriptor getDescriptor()
	{
		// A new descriptor is made on each call. Its id is the plug-in id that open uses when
		// asking the host for a window.
		return new ApplicationDescriptor() {
			public String getID()
			{
				return id;
			}

			public String getName()
			{
				return name;
			}

			public String getBaseMessageBundleName()
			{
				return "messages";
			}

			public File getUserPrefsFile()
			{
				return null;
			}
		};
	}

	public void hookup()
	{
	}

	public void init()
	{
		// Runs before any book is loaded, so that BookProject's translators are in place.
		BookProject.addTranslators();
	}

	public void start()
	{
	}

	public JComponent getUI()
	{
		// Null until a book has been opened.
		return lastWindow;
	}

	public List<MenuElement> getMainMenus()
	{
		return lastWindow == null ? null : getMenus(lastWindow);
	}

	public void setMenuBar(JMenuBar menuBar)
	{
		if (lastWindow != null)
			lastWindow.setMenuBar(menuBar);
	}

	public void setMenuBar(JMenuBar menuBar, JFrame window)
	{
		// Revalidation and repaint make the new menu bar show at once.
		window.setJMenuBar(menuBar);
		window.validate();
		window.repaint();
	}

	public void setMacMenuBar(JXPanel buttonbar)
	{
	}

	public List<Action> getMenuBarActions()
	{
		return null;
	}

	public Action getWindowCloseAction()
	{
		// Closes only the most recently opened book, through closeProjectItem, so the window can
		// still refuse.
		return new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				if (lastItem != null)
					closeProjectItem(lastItem);
			}
		};
	}
}
