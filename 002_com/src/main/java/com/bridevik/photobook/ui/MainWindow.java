/*
 * Builds and wires the photo-book editor window. The constructor links a CommandContext to the
 * frame's undo manager. init then creates the UIContext, registers controllers, panels and the
 * picture and book editors on it, switches to the book-editor mode, builds the component tree and
 * sets ready. The window listens to the zoom controller and the book view: selection events
 * refresh undo and redo, and page-zoom events rescale the view. registerCommand records each
 * command for undo and marks the document as needing a save.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.utils.AutoUpdate;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.editor.PictureEditor;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.BookView;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.photobook.ui.common.BookNavigationDisplayRenderer;
import com.bridevik.photobook.ui.mode.ModeController;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.ui.CommonUIContext;
import com.bridevik.ui.ContentTabs;
import com.bridevik.ui.CursorController;
import com.bridevik.ui.NavigationController;
import com.bridevik.ui.PageZoomController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.UIManager;

/**
 * 
 * Main Window of Application. Hosts the top panel, editors panel, bottom
 * panel and content panel, which are created by {@link #init()}.
 * 
 * {@link #setProject(BookProject)} and {@link #setInternalBook(Book)}
 * set the current project/book.
 * 
 */
public class MainWindow extends AppFrame implements PropertyChangeListener
{

	private static final long serialVersionUID = 1L;

	// the current command controller
	protected CommandContext commandContext = null;

	protected UIContext uiContext = null;

	protected ContentManager contentManager = null;

	protected SizeCalculator sizeCalculator = null;

	protected BookEditor bookEditor = null;

	protected PictureEditor pictureEditor = null;

	protected ModeController modeController = null;

	protected MenuFactory menuFactory = null;

	protected BookToolBar toolBar = null;

	private BookProject project = null;

	private Book internalBook = null;

	private TopPanel topPanel = null;

	private EditorsPanel editorsPanel = null;

	private BottomPanel bottomPanel = null;

	private ContentPanel contentPanel = null;

	private TransparentBackground menuHolder = null;

	private JMenuBar menuBarHolder = null;

	private boolean ready = false;



	public MainWindow()
	{
		super();
		// Created in the constructor rather than in init, so undo, redo and save work through one
		// context for the whole life of the frame.
		commandContext = new CommandContext( this );
		commandContext.setUndoHandler( fUndoManager );
	}



	/**
	 * @param title
	 */
	public void setWindowTitle( String title )
	{
		if ( getWindow() != null )
		{
			// Appends to the title the window already has, so calling it with "A" and then "B"
			// gives "<current title> - A - B". A null or empty title leaves the title unchanged.
			StringBuffer sb = new StringBuffer();
			sb.append( getWindow().getTitle() );
			if ( ( title != null ) && ( title.length() > 0 ) )
			{
				sb.append( " - " );
				sb.append( title );
			}
			getWindow().setTitle( sb.toString() );
		}
	}



	/**
	 * Instantiates the UI context, controllers, menu factory, toolbar,
	 * editors and window components, then lays them out.
	 */
	public void init()
	{
		// initialize uicontext
		uiContext = new UIContext( this );

		// common uicontext
		uiContext.registerCommonUIContext( new CommonUIContext() );

		// size calculator
		sizeCalculator = new SizeCalculator();

		// scale baseline sizes of UI widgets
		sizeCalculator.setScalingBase();

		// controllers
		initControllers();

		// content manager
		ContentManager.getInstance();
		ContentManager.setDefaultPolicy();

		// init menu factory
		menuFactory = new MenuFactory( this );

		// toolbar
		toolBar = new BookToolBar( this );

		// initialize main window components
		initComponents();

		// Each editor is reached later through uiContext, as clearProject and zoom do, after it
		// has been registered here.
		PictureEditor pictureEditor = new PictureEditor( this );
		pictureEditor.init();
		uiContext.registerPictureEditor( pictureEditor );

		BookEditor bookEditor = new BookEditor( this );
		uiContext.registerBookEditor( bookEditor );

		// update menus when the book view changes
		bookEditor.getView().addPropertyChangeListener( this );

		// mode controller
		modeController = new ModeController( this );

		// set default mode
		modeController.switchTo( "com.bridevik.photobook.ui.mode.BookEditorMode" );

		// layout components
		layoutComponents();

		// Set only after layoutComponents returns, so isReady reports true only once the whole
		// component tree exists.
		ready = true;
	}



	private void initControllers()
	{
		// measurement units controller
		MeasurementUnitsController muc = new MeasurementUnitsController();
		uiContext.registerUnitsController( muc );

		// cursor controller
		CursorController cc = new CursorController();
		uiContext.getCommonUIContext().registerCursorController( cc );

		// zoom controller
		PageZoomController pzc = new PageZoomController();
		// Routes PAGE_ZOOM changes from this controller to propertyChange and then to zoom.
		pzc.addPropertyChangeListener( this );
		uiContext.getCommonUIContext().registerPageZoomController( pzc );

		// navigation controller
		NavigationController nc = new NavigationController();
		BookNavigationDisplayRenderer dr = new BookNavigationDisplayRenderer();
		// The renderer gets the window so it can refer back to it while it draws navigation.
		dr.setWindow( this );
		nc.setRenderer( dr );
		uiContext.getCommonUIContext().registerNavigationController( nc );

		// grid
		uiContext.registerGridController( new GridController( this ) );
	}



	private void initComponents()
	{
		topPanel = new TopPanel( this );
		editorsPanel = new EditorsPanel( this );
		bottomPanel = new BottomPanel( this );
		contentPanel = new ContentPanel();

		menuHolder = new TransparentBackground();

		// Registered so other code can look up the panels through uiContext; layoutComponents adds
		// them to the tree later.
		uiContext.registerEditorsPanel( editorsPanel );
		uiContext.registerTopPanel( topPanel );
		uiContext.registerBottomPanel( bottomPanel );
	}



	public String getTitle()
	{
		// Read from the UIManager defaults under "APPLICATION_NAME". UIDefaults.getString returns
		// null when that key holds no String.
		return UIManager.getDefaults().getString("APPLICATION_NAME");
	}



	// ======================================================
	// Menu Helpers
	// ======================================================



	public JMenuBar getMenuBar( boolean fullMenuSet, int projectType )
	{

		final MainWindow window = this;

		SwingRunnable runnable = new SwingRunnable()
		{
			public void run()
			{
				try
				{
					BookMenuBar menuBar = new BookMenuBar( window );
					// fullMenuSet and projectType are captured by the anonymous class, so they
					// must stay effectively final.
					menuBar.init(fullMenuSet, projectType);
					setResult( menuBar );
				}
				catch ( Exception e )
				{
					// If building the bar throws, setResult is never reached and the exception
					// only goes to Debug.
					Debug.debug( e );
				}
			}
		};

		// Menus are built on the Swing event thread, and the result is read only after this call
		// returns.
		SwingTools.safeInvokeAndWait( runnable );

		return ( BookMenuBar )runnable.getResult();
	}



	public void setMenuBar( JMenuBar menuBar )
	{
		// Kept so clearMenuBar can remove this same bar later. The bar sits in the NORTH slot of
		// menuHolder, above topPanel in CENTER.
		menuBarHolder = menuBar;
		menuHolder.add( menuBar, BorderLayout.NORTH );
	}



	public void clearMenuBar()
	{
		if ( menuBarHolder != null )
		{
			menuHolder.remove( menuBarHolder );
		}
	}



	// ======================================================
	// Layout of Components
	// ======================================================

	private void layoutComponents()
	{

		setPreferredSize( sizeCalculator.getComponentSize( "MainWindow" ) );
		// The same "MainWindow" sizes come back from the getPreferredSize, getMinimumSize and
		// getMaximumSize overrides below.
		setSize( sizeCalculator.getComponentSize( "MainWindow" ) );
		setMinimumSize( sizeCalculator.getMinComponentSize( "MainWindow" ) );

		setOpaque( true );
		setLayout( new BorderLayout() );

		// Resulting tree: contentPane holds center and, on its east side, contentPanel; center
		// stacks menuHolder, which holds the menu bar and topPanel, above the desktop and
		// bottomPanel.
		Container contentPane = new TransparentBackground();
		this.add( contentPane, BorderLayout.CENTER );

		TransparentBackground center = new TransparentBackground();
		center.setLayout( new BorderLayout() );
		contentPane.add( center, BorderLayout.CENTER );

		menuHolder.setLayout( new BorderLayout( 0, 0 ) );
		menuHolder.add( topPanel, BorderLayout.CENTER );
		center.add( menuHolder, BorderLayout.NORTH );

		DesktopPanel desktop = new DesktopPanel();
		uiContext.registerDesktop( desktop );

		// The scroller wraps editorsPanel, so the editors scroll inside the desktop's center area.
		DesktopScroller scroller = new DesktopScroller( editorsPanel );
		desktop.addScroller( scroller );

		center.add( desktop, BorderLayout.CENTER );

		center.add( bottomPanel, BorderLayout.SOUTH );

		ContentTabs tabs = new ContentTabs();
		tabs.setPreferredSize( sizeCalculator.getComponentSize( "ContentPanel" ) );
		uiContext.getCommonUIContext().registerContentTabs( tabs );

		uiContext.registerContentPanel( contentPanel );

		contentPane.add( contentPanel, BorderLayout.EAST );

		addComponentListener( new ComponentAdapter()
		{
			public void componentResized( ComponentEvent e )
			{
				// Validates again on every resize so the BorderLayout tree follows the new window
				// size.
				validate();
			}
		} );
	}



	public void clearProject()
	{
		// Clears the book in the editor, detaches it from the book browser's selection events,
		// resets the browsers and the image list, then drops the project and book references.
		uiContext.getBookEditor().clearBook();

		topPanel.getBrowseBookPanel().removeListSelectionListener( uiContext.getBookEditor() );
		topPanel.getBrowseBookPanel().resetList();
		topPanel.resetBrowser();

		bottomPanel.getImagePanel().resetList();

		// set project and book to null
		setProject( null );
		setInternalBook( null );
	}



	public void UpdateMenus()
	{
		this.updateMenus();

	}



	public void SetUndoMenu()
	{
		// do nothing
	}



	public String getFilePostfix()
	{
		return null;
	}



	public File ActualSave( File file )
	{
		return null;
	}



	public File saveFile( Component parent )
	{
		return null;
	}



	protected AutoUpdate getAutoUpdate()
	{
		return null;
	}



	public void registerCommand( SimpleCommand command )
	{

		// Registers command.copy() rather than the passed object. It then marks the document as
		// needing a save and refreshes the undo and redo commands.
		fUndoManager.registerCommand( command.copy() );
		markForSave( kNeedSave );
		updateMenus();
	}



	public void updateMenus()
	{
		commandContext.getUndoCommand().refresh();
		commandContext.getRedoCommand().refresh();
	}



	// Refreshes undo/redo state when the selection changes
	public void propertyChange( PropertyChangeEvent evt )
	{

		// "selection" is matched ignoring case, while PAGE_ZOOM must match exactly. Zoom events
		// must carry an Integer new value.
		if ( evt.getPropertyName().equalsIgnoreCase( "selection" ) )
		{
			updateMenus();
		}
		else if ( evt.getPropertyName().equals( PageZoomController.PAGE_ZOOM ) )
		{
			zoom( ( ( Integer )evt.getNewValue() ).intValue() );
		}
	}



	/** Zooms the book view to the zoom control's step: 8 fits the view, each step an eighth of that. */
	private void zoom( int value )
	{
		BookView view = uiContext.getBookEditor().getView();
		// A zoom-control step maps to a scale of step / 8: step 4 gives 0.5 and step 16 gives 2.0.
		// kFitPage forces 1.0, and kActualSize divides the view's zoom by the display transform's
		// x scale.
		double zoom = value / 8.0;
		if ( value == PageZoomController.kFitPage )
			zoom = 1.0;
		else if ( value == PageZoomController.kActualSize )
			zoom = view.getZoom() / view.getDisplay().getTransform().getScaleX();
		// A negative value is written back to the controller as round(zoom * 8), so a computed
		// zoom of 0.8 becomes step round(6.4) = 6.
		if ( value < 0 )
			uiContext.getCommonUIContext().getPageZoomController().setZoom( ( int )Math.round( zoom * 8 ) );
		view.setZoom( zoom );
	}



	/**
	 * 
	 * Clear Undo Manager
	 * 
	 */
	public void clearUndo()
	{
		if ( fUndoManager != null )
		{
			// Resets the frame's undo manager when there is one, and always clears the command
			// context's own undo state.
			fUndoManager.reset();
		}
		commandContext.clearUndo();
	}



	public void setUndoMenu()
	{
		// don't have to do anything
	}



	public File actualSave( File file )
	{
		// Returns the file only if commandContext reports the save succeeded, and null otherwise.
		return commandContext.save( file ) ? file : null;
	}



	public File actualExport( File file )
	{
		// do nothing
		return null;
	}



	public Book getBook()
	{
		// Needs a current project; after clearProject the project is null and this call fails.
		return project.getBook();
	}



	public BookProject getProject()
	{
		return project;
	}



	public void setProject( BookProject project )
	{
		this.project = project;
	}



	public Book getInternalBook()
	{
		return internalBook;
	}



	public void setInternalBook( Book internalBook )
	{
		this.internalBook = internalBook;
	}



	public TopPanel getTopPanel()
	{
		return topPanel;
	}



	public BottomPanel getBottomPanel()
	{
		return bottomPanel;
	}



	public Dimension getMinimumSize()
	{
		// sizeCalculator is created in init, so these size overrides need init to have run before
		// Swing asks for sizes.
		return sizeCalculator.getMinComponentSize( "MainWindow" );
	}



	public Dimension getPreferredSize()
	{
		return sizeCalculator.getComponentSize( "MainWindow" );
	}



	public Dimension getMaximumSize()
	{
		return sizeCalculator.getMaxComponentSize( "MainWindow" );
	}



	/**
	 * @return Returns the commandContext.
	 */
	public CommandContext getCommandContext()
	{
		return commandContext;
	}



	/**
	 * @return Returns the menuFactory.
	 */
	public MenuFactory getMenuFactory()
	{
		return menuFactory;
	}



	public BookToolBar getToolBar()
	{
		return toolBar;
	}



	/**
	 * @return Returns the modeController.
	 */
	public ModeController getModeController()
	{
		return modeController;
	}



	public UIContext getUIContext()
	{
		return uiContext;
	}



	/**
	 * @return the sizeCalculator
	 */
	public SizeCalculator getSizeCalculator()
	{
		return sizeCalculator;
	}



	public boolean isReady()
	{
		return ready;
	}



	public void setReady( boolean ready )
	{
		this.ready = ready;
	}

}
