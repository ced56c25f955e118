/*
 * Holds the drawable items of one page in a Vector and turns menu picks, file drops and mouse
 * events into command objects that act on the page's template objects, which it reaches through
 * the PageManager. List order is paint order: paintComponent walks from index 0 upward so later
 * items draw on top, while hit tests and mouse dispatch walk from the end so the topmost item
 * answers first. ChangePage keeps the list in step with template changes by removing, rebuilding,
 * inserting or moving one visual. CleanUp releases every item and sets the list to null.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.calendar.UserInfo;
import com.bridevik.calendar.commands.AddGraphicsCommand;
import com.bridevik.calendar.commands.AddImageCommand;
import com.bridevik.calendar.commands.AddMiniMonthCommand;
import com.bridevik.calendar.commands.AddTextCommand;
import com.bridevik.calendar.commands.AutoAddMiniMonthCommand;
import com.bridevik.calendar.commands.BringCommand;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.CutCopyDeleteCommand;
import com.bridevik.calendar.commands.DuplicateCommand;
import com.bridevik.calendar.commands.GlobalFontChangeCommand;
import com.bridevik.calendar.commands.MultiItemCommand;
import com.bridevik.calendar.commands.PasteCommand;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.StyledText;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.porting.Porting;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

// Page is all the Objects On a Single Page
/**
 * A page is a collection of drawable objects.  This is the class that takes
 * a template and turns it into a screen.
 */
public class Page extends SafeJComponent {
	/**
	 * Type codes for BuildPopUp(JPopupMenu, int): the first two add the cut/copy/paste group, with
	 * edit items enabled or disabled, and kMoveSet adds the z-order group.
	 */
	static public int kCutCopySet_HasSelection = 1;
	static public int kCutCopySet_NoSelection = 2;
	static public int kMoveSet = 3;
	static public boolean kOnlyThoseWhoCanMove = true;
	static public int kMaxSychLoading = 2;
	/**
	 * Source of the template, the canvas and the calendar for every command this page builds.
	 */
	PageManager fYear;
	/**
	 * Paint order, bottom first: index 0 is drawn first and the last element is hit-tested first.
	 */
	Vector fEllements = new Vector(20, 10);
	/**
	 * Where the background popup was last opened, in unscaled page coordinates; the Add commands
	 * place new items here, and (100,100) is used before any popup has been shown.
	 */
	Point fLastMouse = new Point(100, 100);
	int fLoadingImaged = 0;

	public Page(PageManager aYear){
		fYear = aYear;
	}
	
	/**
	 * Releases items from the end of the list down, then the images held by the canvas user info,
	 * then empties the list and sets it to null; HasSelection, DoMouseMoved and paintComponent
	 * check for that null.
	 */
	public void CleanUp(){
		new SwingValidator().validate(this);

		for(int i = fEllements.size() -1 ; i>=0;i--){
			((Drawabale)fEllements.elementAt(i)).CleanUp();
		}
		UserInfo userInfo = this.GetCanvas().GetUserInfo();
		if(userInfo != null){
			userInfo.CleanUpImages();
		}
		fLastMouse = null;
		fEllements.removeAllElements();
		fEllements = null;
	}
	
	public TemplateCommands GetTemplate(){
		return fYear.GetTemplate();
	}
	
	public DrawingPane GetCanvas(){
		return fYear.GetCanvas();
	}
	
	/**
	 * Get the index of the page.
	 * @return the index of the page; this base class always returns -1.
	 */
	public int GetPageIndex(){
		return -1;
	}
	
	/**
	 * Appends to thePop and returns it; a type value matching neither group adds nothing. Each
	 * handler catches Throwable and logs it, so a failing command does not throw out of the Swing
	 * listener.
	 */
	public JPopupMenu BuildPopUp(final JPopupMenu thePop, int type){
		if(type == kCutCopySet_HasSelection || type == kCutCopySet_NoSelection){
			// Cut, Copy, Delete and Duplicate are enabled only for the has-selection type.
			final boolean canCopy = type == kCutCopySet_HasSelection;
			JMenuItem InserItem ;
			InserItem = JFactory.newJMenuItem("Cut");
			InserItem.setEnabled(canCopy);
			thePop.add(InserItem);
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						// 1 = cut
						DoCutCopyDelete(1);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			InserItem = JFactory.newJMenuItem("Copy");
			InserItem.setEnabled(canCopy);
			thePop.add(InserItem);
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						// 2 = copy
						DoCutCopyDelete(2);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			InserItem = JFactory.newJMenuItem("Paste");
			// Paste reflects the clipboard when the menu is built, not when the item is chosen.
			InserItem.setEnabled(GetCanvas().GetWindow().GetClipboard().hasContent());
			thePop.add(InserItem);
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						DoPaste();
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			InserItem = JFactory.newJMenuItem("Delete");
			InserItem.setEnabled(canCopy);
			thePop.add(InserItem);
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						// 3 = delete
						DoCutCopyDelete(3);
					} catch (Throwable t) {
						Debug.debug(t);
						}
					}
			});
			InserItem = JFactory.newJMenuItem("Duplicate");
			InserItem.setEnabled(canCopy);
			thePop.add(InserItem);
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						DoDuplicate();
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
		}
		if(type == kMoveSet){
			JMenuItem InserItem ;
			InserItem = JFactory.newJMenuItem("Bring Forward");
			InserItem.setEnabled(true);
			thePop.add(InserItem);
			InserItem.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_forwards.png")));
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						// Codes 1 to 4 go to BringCommand and match the labels: forward, front,
						// backward, back.
						BringActionPerformed(1);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			
			InserItem = JFactory.newJMenuItem("Bring To Front");
			InserItem.setEnabled(true);
			thePop.add(InserItem);
			InserItem.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_front.png")));
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						BringActionPerformed(2);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			
			InserItem = JFactory.newJMenuItem("Send Backward");
			InserItem.setEnabled(true);
			thePop.add(InserItem);
			InserItem.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_backwards.png")));
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						BringActionPerformed(3);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			
			InserItem = JFactory.newJMenuItem("Send To Back");
			InserItem.setEnabled(true);
			thePop.add(InserItem);
			InserItem.setIcon(new ImageIcon(getToolkit().getImage("resource/shape_move_back.png")));
			InserItem.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					try {
						BringActionPerformed(4);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
		}
		
		return thePop;
	}
	/**
	 * Menu for a clicked item: separator, edit group enabled by d.CanCopy(), separator, then the
	 * z-order group.
	 */
	public JPopupMenu BuildPopUp(final JPopupMenu thePop, Drawabale d){
		JSeparator Separator = JFactory.newJSeparator();
		Separator.setEnabled(false);
		thePop.add(Separator);

		BuildPopUp(thePop, d.CanCopy() ? kCutCopySet_HasSelection: kCutCopySet_NoSelection);
			
		Separator = JFactory.newJSeparator();
		Separator.setEnabled(false);
		thePop.add(Separator);

		BuildPopUp(thePop, kMoveSet);
		
		return thePop;
	}
	
	/**
	 * Background menu for empty page space: Add items, a month thumbnail submenu only when the
	 * template has a calendar, then the edit group built with the no-selection type, so Paste is
	 * the only edit item that can be enabled.
	 */
	public JPopupMenu BuildPopUp() {
		boolean isCalendar = GetTemplate().GetCalendar() != null;
		JPopupMenu thePop = JFactory.newJPopupMenu();

		// Add 
		JMenuItem InserItem ;
		InserItem = JFactory.newJMenuItem("Add Image...");
		thePop.add(InserItem);
		InserItem.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				try {
					AddImageActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		InserItem = JFactory.newJMenuItem("Add Text");
		thePop.add(InserItem);
		InserItem.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				try {
					AddTextActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		InserItem = JFactory.newJMenuItem("Add Graphic");
		thePop.add(InserItem);
		InserItem.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				
				try {
					AddGraphicActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		});
		InserItem = JFactory.newJMenuItem("Add Clip Art");
		thePop.add(InserItem);
		InserItem.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				try {
					AddClipArtActionPerformed(e);
				} catch (Throwable t) {
					Debug.debug(t);
				}
				
			}
		});
		
		
		if(isCalendar){
			JMenu addMonthMenu = new JMenu("Add Month Thumbnail...");
			thePop.add(addMonthMenu);
			
			InserItem = new JMenuItem("Add Previous Month");
			addMonthMenu.add(InserItem);
			InserItem.addActionListener(new ActionListener(){
	
				public void actionPerformed(ActionEvent e) {
					try {
						// -1, 0 and 1 pick the previous, current or next month relative to this
						// page.
						AddMiniMonthActionPerformed(-1);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			InserItem = new JMenuItem("Add This Month");
			addMonthMenu.add(InserItem);
			InserItem.addActionListener(new ActionListener(){
	
				public void actionPerformed(ActionEvent e) {
					try {
						AddMiniMonthActionPerformed(0);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
			InserItem = new JMenuItem("Add Next Month");
			addMonthMenu.add(InserItem);
			InserItem.addActionListener(new ActionListener(){
	
				public void actionPerformed(ActionEvent e) {
					try {
						AddMiniMonthActionPerformed(1);
					} catch (Throwable t) {
						Debug.debug(t);
					}
				}
			});
		}
		
		JSeparator Separator = JFactory.newJSeparator();
		Separator.setEnabled(false);
		thePop.add(Separator);

		BuildPopUp(thePop,kCutCopySet_NoSelection);
		
		return thePop;
	}
	
	/**
	 * Handles files dropped at mouse. When the list holds exactly one file and it lands on a
	 * customizable SyncImage, that image loads the file and nothing is added. Otherwise each
	 * supported image file becomes a new image through its own AddImageCommand.
	 */
	public void AddImageListActionPerformed(List file_list, Point mouse){
		
		// A single file dropped on a customizable image replaces that image
		if(file_list.size() == 1){
			Drawabale d = GetClickHandler(mouse);
			if(d!=null && (d instanceof SyncImage)){
				if (d.GetTemplateObject().IsCustomizable()){
					SyncImage image = (SyncImage)d;
					File aFile = (File)file_list.get(0);
					image.LoadImage(aFile);
					return;
				}
			}
		}
		Command command = null;
		for(int i=0; i<file_list.size();i++){
			File theFile = (File)file_list.get(i);
			if(ImageTypes.SuportedImageFile(theFile)){
				// Drops are staggered 36 pixels per list position before unscaling, so the third
				// file (i = 2) lands at mouse + (72, 72); a skipped unsupported file still uses up
				// its offset.
				Point theMouse = GetCanvas().ReverseScalePoint(new Point(mouse.x + i * 36, mouse.y + i * 36));
				command = new AddImageCommand(GetCanvas().GetWindow(), GetCanvas(), GetTemplate().GetPageTemplates(GetPageIndex()), theFile, theMouse);
				command.doIt();	
			}
		}
		// commit is called once, on the last command created; nothing happens when no file was
		// supported.
		if(command!=null)  command.commit();
	}
	/**
	 * A null file, as when a chooser is cancelled, does nothing; otherwise the image is placed at
	 * fLastMouse and the window's image panel is refreshed.
	 */
	private void AddImage(File theFile) {
		if(theFile != null){
			AddImageCommand command = new AddImageCommand(GetCanvas().GetWindow(), GetCanvas(), GetTemplate().GetPageTemplates(GetPageIndex()), theFile, fLastMouse);
			command.doIt();
			((WindowFrame)GetCanvas().GetWindow()).updateImagePanel();
		}
	}
	public void AddImageActionPerformed(ActionEvent e) {
		AddImage(SyncImage.GetImageChooser(GetCanvas().GetFrame()));
	}
	
	public void AddClipArtActionPerformed(ActionEvent e) {
		AddImage(SyncImage.GetClipArtChooser(GetCanvas().GetFrame()));
	}
	
	/**
	 * The new text item is placed where the background popup was opened.
	 */
	public void AddTextActionPerformed(ActionEvent e) {
		AddTextCommand command = new AddTextCommand(GetCanvas().GetWindow(), GetCanvas(), GetTemplate().GetPageTemplates(GetPageIndex()), fLastMouse);
		command.doIt();
	}
	public void AddGraphicActionPerformed(ActionEvent e) {
		AddGraphicsCommand command = new AddGraphicsCommand(GetCanvas().GetWindow(), GetCanvas(), GetTemplate().GetPageTemplates(GetPageIndex()), fLastMouse);
		command.doIt();
	}
	
	/**
	 * Acts only on selected items that can be dragged; the empty StyledText carries just the font,
	 * color and justification to apply, and nothing runs with an empty selection.
	 */
	public void changeFontActionPerformed(Font font, int just, Color color, int changeType) {
		Vector selected = GetSelectedDrawabaleObjects();
		if (selected.size() > 0){
			MultiItemCommand command = new MultiItemCommand(GetCanvas().GetWindow(), GetCanvas(), selected, 
					4,
					changeType,
					new StyledText ("", font, color, just));
			command.doIt();
		}
	}
	
	/**
	 * Leaves the month choice and placement to AutoAddMiniMonthCommand.
	 */
	public void AddMiniMonthActionPerformed() {
		AutoAddMiniMonthCommand command = new AutoAddMiniMonthCommand(GetCanvas().GetWindow(), GetCanvas(), fYear.GetCalendar(), GetTemplate());
		command.doIt();
	}
	/**
	 * The sign of monthIndex picks the month, and its year comes from DateInfo, so the year
	 * changes with the month across a year boundary. The command receives this page's month, the
	 * offset and the chosen month and year.
	 */
	public void AddMiniMonthActionPerformed(int monthIndex) {
		int index = GetPageIndex();

		CalendarMgr.DateInfo info = new CalendarMgr.DateInfo(index,  fYear.GetCalendar());
		
		int newMonthIndex = info.getThisMonth();
		int year = info.getThisYear();
		if(monthIndex > 0){
			newMonthIndex = info.getNextMonth();
			year = info.getNextYear();
		}else if(monthIndex < 0){
			newMonthIndex = info.getPrevMonth();
			year = info.getPrevYear();
		}

		AddMiniMonthCommand command = new AddMiniMonthCommand(GetCanvas().GetWindow(), GetCanvas(), 
				fYear.GetCalendar(), info.getThisMonth(), monthIndex, GetTemplate(), GetTemplate().GetPageTemplates(GetPageIndex()), fLastMouse,newMonthIndex,year);
		command.doIt();
	}
	
	/**
	 * Stops at the first selected item from the top; returns false for an empty list or after
	 * CleanUp.
	 */
	public boolean HasSelection() {
		boolean done = false;
		if(fEllements != null){
			for(int i = fEllements.size() -1 ; i>=0 && !done;i--){
					done = ((Drawabale)fEllements.elementAt(i)).IsSelected();
			}
		}
		return done;
	}
	

	/**
	 * Top means last in this page's template list. The object tested is the topmost selected
	 * visual's; false with no selection.
	 */
	public boolean SelectionIsTop() {
		TemplateObject obj;
		if ((obj = GetSelectedTemplateObject()) != null) {
			return GetTemplate().GetPageTemplates(GetPageIndex()).IsElementLast(obj);
		}
		return false;
	}
	
	/**
	 * Bottom means first in this page's template list; false with no selection.
	 */
	public boolean SelectionIsBottom() {
		TemplateObject obj;
		if ((obj = GetSelectedTemplateObject()) != null) {
			return GetTemplate().GetPageTemplates(GetPageIndex()).IsElementFirst(obj);
		}
		return false;
	}
	
	/**
	 * Syncs the visual for target with an action code: 1 removes it, 2 builds and inserts a new
	 * one as the only selection, 3 rebuilds it in place, 6 does the same as 3 but without CleanUp
	 * on the old visual, and 4 moves it to index. Returns the affected frame: the new one after a
	 * build, otherwise the old one, or an empty rectangle when nothing matched.
	 */
	public Rectangle ChangePage(TemplateObject target, int action, int index) {
		Rectangle rect = new Rectangle();
		int localIndex = -1;
		Drawabale d;
		switch (action) {
			case 3 :
			case 6 :
				// For rebuilds, index starts as the target's position in the page template; the
				// old visual's list position replaces it below when one exists.
				index = GetTemplate().GetPageTemplates(GetPageIndex()).indexOf(target);
				// fall through
			case 1 :
			case 2 :
				{
					boolean selected = action == 2;

					// Remove the existing visual
					if ((action == 1) || (action == 3) || (action == 6)) {
						d = GetDrawabaleObject(target);
						if (d != null) {
							localIndex = fEllements.indexOf(d);
							// Selection state carries over to the rebuilt visual.
							selected = d.IsSelected();
							rect = d.GetFrameLocation();
							if (action != 6) {
								d.CleanUp();
							}
							fEllements.remove(d);
						}
					}
					// Build and insert a new visual
					if (action == 2 || action == 3 || action == 6) {
						// Position priority is the old visual's slot, then the given index, then
						// the end: action 2 with index -1 on a five-item list inserts at 5, on
						// top.
						if (localIndex >= 0){
							index = localIndex;
						}else if(index < 0){
							index = fEllements.size();
						}
						
						d = target.BuildVisual(GetCanvas(), GetTemplate());
						fEllements.add(index, d);
						if (action == 2) {
							// SelectItem also clears the selection of every other item.
							SelectItem(d);
						} else {
							d.Select(selected);
						}
						rect = d.GetFrameLocation();
					}
				}
			break;
		case 4:
			{
				d = GetDrawabaleObject(target);
				rect = d.GetFrameLocation();
				int oldLoc = fEllements.indexOf(d);
				fEllements.removeElementAt(oldLoc);
				// Clamped to the list after removal: with 4 items left, index 9 gives 4 (top) and
				// -2 gives 0 (bottom).
				int newLoc = Math.max(Math.min(index, fEllements.size()), 0);
				fEllements.insertElementAt(d, newLoc);
			}
			break;
		default:
			break;
		}
		return rect;
	}
	/**
	 * Matches by equals on each visual's template object, searching from the top; a null t returns
	 * null without searching.
	 */
	public Drawabale GetDrawabaleObject(TemplateObject t) {
		boolean done = false;
		Drawabale result = null;
		for(int i = fEllements.size() -1 ; t!=null && i>=0 && !done;i--){
			done = t.equals(((Drawabale)fEllements.elementAt(i)).GetTemplateObject());
			if(done) result = (Drawabale)fEllements.elementAt(i);
		}
		return result;
	}
	public int countSelectedDrawabaleObject() {
		return GetSelectedDrawabaleObjects().size();
	}
	/**
	 * Only items that are both selected and draggable, topmost first.
	 */
	public Vector GetSelectedDrawabaleObjects() {
		Vector result = new Vector(10);
		for(int i = fEllements.size() -1 ; i>=0;i--){
			Drawabale d = ((Drawabale)fEllements.elementAt(i));
			if(d.IsSelected() && d.canDrag()){
					result.add(fEllements.elementAt(i));
			}
		}
		return result;
	}
	/**
	 * The topmost selected item, whether draggable or not, unlike the Vector-returning methods.
	 */
	public Drawabale GetSelectedDrawabaleObject() {
		boolean done = false;
		Drawabale result = null;
		for(int i = fEllements.size() -1 ; i>=0 && !done;i--){
			done = ((Drawabale)fEllements.elementAt(i)).IsSelected();
			if(done) result = (Drawabale)fEllements.elementAt(i);
		}
		return result;
	}
	
	/**
	 * Same count as the drawable version: one per selected draggable visual.
	 */
	public int countSelectedTemplateObject() {
		return countSelectedDrawabaleObject();
		
	}
	
	public Vector GetSelectedTemplateObjects() {
		Vector result = new Vector(10);
		for(int i = fEllements.size() -1 ; i>=0;i--){
			Drawabale d = ((Drawabale)fEllements.elementAt(i));
			if(d.IsSelected() && d.canDrag()){
					result.add(d.GetTemplateObject());
			}
			
		}
		return result;
	}
	public TemplateObject GetSelectedTemplateObject() {
		Drawabale theDrawabale = GetSelectedDrawabaleObject();
		if(theDrawabale != null) return theDrawabale.GetTemplateObject();
		return null;
	}
	/**
	 * Acts on the topmost selected template object, which is null when nothing is selected.
	 */
	public void BringActionPerformed(int type) {
		BringCommand command = new BringCommand(GetCanvas().GetWindow(), GetCanvas(), GetTemplate().GetPageTemplates(GetPageIndex()), GetSelectedTemplateObject(), type);
		command.doIt();
	}
	
	/**
	 * type 1 is cut, 2 copy and 3 delete. For cut and delete, objects whose canDelete() is false
	 * are left out, and copy keeps all. With two selected and one not deletable, delete runs on
	 * one; if none remain, no command is built.
	 */
	public void DoCutCopyDelete(int type) {
		Vector to = GetSelectedTemplateObjects();
		if(to != null && to.size() > 0){
			// Test that you Can delete (1 = cut, 3 = delete)
			Vector filteredList = new Vector(10);
			int s = to.size();
			for(int i = 0; i < s ; i++){
				TemplateObject o = (TemplateObject)to.elementAt(i);
				if(o.canDelete() || !(type == 1 || type == 3)) 
				{
					filteredList.add(o);
				}
			}
			if(filteredList.size() > 0){
				CutCopyDeleteCommand command = new CutCopyDeleteCommand(GetCanvas().GetWindow(), GetCanvas(), GetTemplate(), GetPageIndex(), filteredList, type);
				command.doIt();	
			}
			
		}
	}
	
	public void DoPaste() {
		PasteCommand command = new PasteCommand(GetCanvas().GetWindow(), GetCanvas(), GetTemplate().GetPageTemplates(GetPageIndex()));
		command.doIt();
	}
	
	/**
	 * Duplicates the selected draggable objects of this page.
	 */
	public void DoDuplicate() {
		DuplicateCommand command = new DuplicateCommand(GetCanvas().GetWindow(), GetCanvas(),
				GetTemplate(), GetPageIndex(), GetSelectedTemplateObjects());
		command.doIt();
	}
	/**
	 * Gathers the elements that GetEllemnts(3) returns, from every page when isGloablChange is set
	 * or from this page only, and hands the old/new pairs to one command.
	 */
	public void DoGlobalFontChange(String[] fontPair, int[] sizePair, int[] stylePair, Color[] colorPair, boolean isGloablChange) {
		TemplateCommands template = GetTemplate();
		Vector changeItems = new Vector(10, 10);
		if (isGloablChange) {
			Vector v = template.GetAllPageTemplates();
			for (int i = 0, s = v.size(); i < s; i++) {
				changeItems.addAll(((TemplateObjectVector)v.get(i)).GetEllemnts(3));
			}
		} else changeItems = template.GetPageTemplates(GetPageIndex()).GetEllemnts(3);
		GlobalFontChangeCommand command = new GlobalFontChangeCommand(GetCanvas().GetWindow(), GetCanvas(), changeItems, fontPair, sizePair, stylePair, colorPair);
		command.doIt();
	}
	
	/**
	 * Returns the topmost item whose isClickHandler accepts p, or null.
	 */
	public Drawabale GetClickHandler(Point p) {
		for(int i = fEllements.size() -1 ; i>=0;i--){
			Drawabale d = ((Drawabale)fEllements.elementAt(i));
			if(d.isClickHandler(p)) {
				return d;
			}
		}
		return null;
		
	}
	/**
	 * Forces a click when the canvas shows any edge or corner resize cursor, or when the pointer
	 * is over an unselected item; a press on an already selected item is left alone.
	 */
	public void EnsureSelection(MouseEvent e) throws Exception {
		// the idea is to always allow a secondary click
		// to be the last leg of a right click, this assumes that
		// the second click lands on the same obj
		int CursorType = GetCanvas().getCursor().getType();
		 Drawabale d = GetClickHandler(e.getPoint());

		if (CursorType == Cursor.E_RESIZE_CURSOR 
				|| CursorType == Cursor.S_RESIZE_CURSOR 
				|| CursorType == Cursor.W_RESIZE_CURSOR 
				|| CursorType == Cursor.N_RESIZE_CURSOR 
				|| CursorType == Cursor.NW_RESIZE_CURSOR
				|| CursorType == Cursor.NE_RESIZE_CURSOR 
				|| CursorType == Cursor.SE_RESIZE_CURSOR 
				|| CursorType == Cursor.SW_RESIZE_CURSOR
				) 
			{
			DoMouseClick(true, e);
		}else if (d != null && !d.IsSelected()){
				DoMouseClick(true, e);
		
		}
	}
	/**
	 * Selects only item and deselects all others; a null item deselects everything.
	 */
	public void SelectItem(Drawabale item) {
		for(int i = 0, s = fEllements.size(); i < s; i++){
			Drawabale anItem = (Drawabale)fEllements.elementAt(i);
				anItem.Select(anItem.equals(item));
		}
	}
	
	/**
	 * Event time in milliseconds of the last MOUSE_RELEASED seen.
	 */
	long lastRelease = 0;
	
	/**
	 * A click is offered to every item from top to bottom, each told through done whether a higher
	 * item already took it. If none did and the event is a popup trigger, the background menu
	 * opens. The event is always consumed.
	 */
	public void DoMouseClick(boolean forceClick, MouseEvent e) throws Exception {
		boolean done = false;
		// A click arriving right after a release is treated as already handled
		if(e.getID()==MouseEvent.MOUSE_RELEASED){
			lastRelease = e.getWhen();
			
		}else if(e.getID()==MouseEvent.MOUSE_CLICKED 
				&& (e.getWhen() - lastRelease) < 2 ) {
				done = true;
		}
		if(!done){
			
			for(int i = fEllements.size() -1 ; i>=0;i--){
			
				if(fEllements == null || fEllements.elementAt(i) == null){
					Debug.debug("Null value !!!");
					Debug.dumpStack();
				}
				// The loop does not stop at the first taker; lower items still receive the event,
				// with done set.
				boolean didFound = ((Drawabale)fEllements.elementAt(i)).DoMouseClick(forceClick, e, done);
				done = done || didFound;
			}
		}
		if(!done && Porting.getPorting().isPopupEvent(e)){

			// The menu appears at the raw screen point, but fLastMouse stores it unscaled for the
			// Add commands.
			fLastMouse = fYear.GetCanvas().ReverseScalePoint(e.getPoint());
			fYear.GetCanvas().DispalyPopUpMenu(BuildPopUp(), e.getPoint().x, e.getPoint().y);
		}
		e.consume();
	}
	/**
	 * Stops at the first item from the top that handles the move; if none does, the cursor is
	 * reset and the tooltip cleared.
	 */
	public void DoMouseMoved(MouseEvent e) throws Exception {
		boolean done = false;
		if(fEllements != null){
			for(int i = fEllements.size() -1 ; i>=0 && !done;i--){
					done = ((Drawabale)fEllements.elementAt(i)).DoMouseMoved(e);
			}
		}
		
		if(!done){
			fYear.GetCanvas().setCursor();
			GetCanvas().setToolTipText("");
		}
	}
	
	/**
	 * Returns the first non-null command produced from the top down, or null. The selected lists
	 * are rebuilt on each pass of the loop.
	 */
	public Command DoMouseDragged(Point prevMouse, MouseEvent e) throws Exception {
		Command done = null;
		for(int i = fEllements.size() -1 ; i>=0 && done == null;i--){
			done = ((Drawabale)fEllements.elementAt(i)).DoMouseDragged(GetSelectedDrawabaleObjects(), GetSelectedTemplateObjects(), prevMouse, e);
		}		
		return done;
	}
	
	/**
	 * True when d's location meets clip. On sheets holding more than one page, a SyncImage also
	 * has to reach below clip.y + kPrintBleed + 3, so an image showing only in that top band of
	 * the clip is not painted.
	 */
	public boolean seenOnPage(Drawabale d, Rectangle clip) {
		boolean result = d.GetLocation().intersects(clip);
		if(d instanceof SyncImage){
			if(result && this.GetTemplate().GetPagesPerSheet() != 1) {
				// Only visible if it reaches past the bleed area at the top of the clip
				Rectangle intersection = d.GetLocation().intersection(clip);
				result = (intersection.y + intersection.height) > (clip.y + SyncImage.kPrintBleed + 3);
			}
		}
		return result;
	}
	/**
	 * Paints from index 0 up, so later items cover earlier ones. A null clip paints everything,
	 * and an OutOfMemoryError is logged and ends the paint without propagating.
	 */
	public void paintComponent(Graphics g, boolean isPrinting) {
		Rectangle clip = g.getClipBounds();
		try {
			if (fEllements != null) {
				Rectangle maskRect = null;
				int fadeLevel = 0;
				int maskLayerIndex = 0;
				// With no template or no day info there is no mask: maskLayerIndex stays 0, so
				// every item gets the empty rectangle.
				if (GetTemplate() != null && GetTemplate().GetDayInfo() != null) {
					maskRect = GetTemplate().GetDayInfo().getMaskingRect();
					fadeLevel = GetTemplate().GetDayInfo().getTransapency();
					maskLayerIndex = GetTemplate().GetMaskingLayer(GetPageIndex());
				}
				Rectangle emptyRect = new Rectangle();
				for (int i = 0, s = fEllements.size(); i < s; i++) {
					Drawabale d = (Drawabale) fEllements.elementAt(i);
					if (d != null) {
						// When printing, everything except images is painted regardless of the clip
						boolean forcePrinting = isPrinting && !(d instanceof SyncImage);

						if (forcePrinting || clip == null || seenOnPage(d, clip)) {
							// Items below the masking layer get the mask rectangle and the rest an
							// empty one: with maskLayerIndex 2, items 0 and 1 are masked.
							d.paintComponent(g, isPrinting, i < maskLayerIndex ? maskRect : emptyRect, fadeLevel);
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			Debug.debug(e);
		}
	}
}
