/*
 * A Swing panel base class for one item drawn on a DrawingPane. It keeps the item's rectangle in
 * page coordinates, plus frame, fill, rotation and template-object settings, and converts to
 * screen coordinates through the canvas's ScaleRect for hit tests and repaints. Mouse and key
 * events become cursors, selection changes or Command objects (drag, resize, frame settings,
 * rotate), which carry the edits. Painting runs SetUpDrawabale, then background and frame, then
 * ResetDrawabale, then selection handles; the saved transform and clip fields tie the first and
 * third steps together. Many methods are default hooks that return fixed values.
 */
package com.bridevik.calendar.ui;

import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.DragCommand;
import com.bridevik.calendar.commands.FrameSettingsCommand;
import com.bridevik.calendar.commands.MultiItemCommand;
import com.bridevik.calendar.commands.ResizeCommand;
import com.bridevik.calendar.commands.RotateCommand;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.FrameCommandHandler;
import com.bridevik.calendar.main.Page;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.util.Utils;
import com.bridevik.porting.Porting;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * State shared by hit testing, painting and commands; fLocation is in unscaled page units, and
 * fTheCanvas maps it to the zoomed screen.
 */
public class Drawabale extends SafeJPanel{

	//Selecting
	static public final int  kSelectRect=4;

	//Alignment
	static public final int LEFT=1;
	static public final int CENTER=2;
	static public final int RIGHT=3;
	static public final int TOP=4;
	static public final int BOTTOM=5;
	static public final int ORIGINAL=6;

	static public final int DONTSCALE=0;
	static public final int SCALE=1;
	static public final int SCALEDOWNONLY=2;

	//Frame flags
	static public final boolean FRAME=true;
	static public final boolean NOFRAME=false;
	//Fill flags
	static public final boolean FILL=true;
	static public final boolean NOFILL=false;

	// Rotation
	static public final double NOROTATE=0;

	//Mouse
	static public final int TopLeft=1;
	/**
	 * Handle identifiers 1 to 8 index the eight selection handles; paintSelection and
	 * isClickHandler loop over exactly this range, and DoMouseDragged maps resize cursors back to
	 * them.
	 */
	static public final int TopRight=2;
	static public final int BottomLeft=3;
	static public final int BottomRight=4;
	static public final int Top=5;
	static public final int Bottom=6;
	static public final int Right=7;
	static public final int Left=8;
	static public final int CenterResize=8;

	//local variables
	public Rectangle fLocation;
	public Color fFrameColor;
	/**
	 * Frame stroke width; the frame is drawn inset by half of it, while GetFrameLocation and
	 * Invalidate grow outward by it.
	 */
	int fFrameWidth;
	public Color fBgColor;
	public int fvJust;
	public int fhJust;
	/**
	 * Owning canvas; every coordinate conversion goes through it, and only Invalidate checks it
	 * for null.
	 */
	public DrawingPane fTheCanvas;
	public boolean fFrame;
	/**
	 * Arc diameter for rounded frame corners; 0 selects square corners in both clipping and
	 * drawing.
	 */
	public int fFrameCorner;
	public boolean fBackground;
	public TemplateObject fTheTemplateObject;


	/**
	 * Screen point of the last double-click or popup click, reused by whatever handles those
	 * actions.
	 */
	public Point fLastClick=new Point(0,0);
	public boolean fSelected=false;
	public boolean fSelectable=true;
	/**
	 * Rotation in radians about the item's centre; NOROTATE (0) takes the simpler paths in hit
	 * testing and invalidation.
	 */
	public double fRotation=NOROTATE;

	// Local picture variable
	AffineTransform fSaveAT=null;
	/**
	 * Transform and clip saved by SetUpDrawabale and restored by ResetDrawabale and ResetClip;
	 * ResetClip sets the saved clip back to null.
	 */
	Shape fSaveClip=null;
	/**
	 * Set in the constructor only; when true, paintComponent applies rotation and shape clipping
	 * around its drawing.
	 */
	boolean fGraphivsDrawable=false;

	/**
	 * Leaves fLocation and fTheCanvas null, so only GetLocation of the geometry methods copes
	 * until fields are assigned.
	 */
	public Drawabale(){
	}
	/**
	 * The location is copied, so moving or resizing this item never changes the caller's
	 * Rectangle; the Swing bounds start equal to the page-unit rectangle.
	 */
	public  Drawabale(Rectangle location,int vJust,int hJust,DrawingPane theCanvas,boolean frame,Color frameColor,int frameWidth,int frameCorner,boolean bg,Color bgColor,double rotation,TemplateObject theTemplateObject){
		fLocation=new Rectangle(location);
		fvJust=vJust;
		fhJust=hJust;
		fTheCanvas=theCanvas;
		fFrame=frame;
		fFrameColor=frameColor;
		fRotation=rotation;
		fFrameWidth=frameWidth;
		fFrameCorner=frameCorner;
		fBackground=bg;
		fBgColor=bgColor;
		fTheTemplateObject=theTemplateObject;
		setBounds(location.x,location.y,location.width,location.height);
		fGraphivsDrawable=(theTemplateObject!=null&&theTemplateObject.GetClassID()==1);
	}

	public boolean IsMonthInfo() {
		return false;
	}
	public void CleanUp(){
		//----remove this component from layout
		new SwingValidator().validate(this);
		fLastClick=null;
	}

	public Toolkit GetToolkit(){
		return Toolkit.getDefaultToolkit();
	}

	public boolean ChangeForcesRedraw(){
		return false;
	}

	public DrawingPane getDrawingPane(){return fTheCanvas;}
	public TemplateCommands GetTemplate(){
		return fTheCanvas.GetTemplate();
	}
	public JFrame GetFrame(){
		return fTheCanvas.GetFrame();
	}
	public BaseWindow GetWindow(){
		return fTheCanvas.GetWindow();
	}
	public FrameCommandHandler getCommandHandler(){
		return fTheCanvas.getCommandHandler();
	}
	public Page GetCurrentPage(){
		return fTheCanvas.GetCurrentPage();
	}
	public int GetWantedSelectSize(){
		return kSelectRect;
	}

	public int GetDPI(){
		return  -1;
	}

	public void MakeFramesVisibale() {
		fFrame=FRAME;
		fFrameColor=Color.lightGray;
		fFrameWidth=1;
	}

	public void MakeFramesVisibale(boolean useOriginalFrame) {
		if (useOriginalFrame) fFrame=FRAME;else MakeFramesVisibale();
	}


	/**
	 * Marquee animation state: each timer tick bumps phase, which becomes the dash offset of the
	 * marquee stroke.
	 */
	private Timer timer=null;private float phase = 0;
	final float dash[] = {5.0f};
	private BasicStroke dashed;
	static final Color plainColor = Color.WHITE;
	static final Color strokeColor = Color.BLACK;
	/**
	 * Stroke width used for the marquee outline instead of fFrameWidth.
	 */
	protected int thickness = 5;
	protected boolean marqueeOn=false;

	//use this method to Invalidate this bounds on the canvas
	public void Invalidate(){
		Invalidate(fLocation,1);
	}
	public void Invalidate(int delay){
		Invalidate(fLocation,delay);
	}
	public void Invalidate(Rectangle rect){
		Invalidate(rect,1);
	}
	/**
	 * Builds a padded dirty area in page units, scales it to the screen and queues a repaint on
	 * the Swing event thread, so it can be called from any thread. Unrotated example: selectRect
	 * 4, frame width 2, rect (100,100,50,40) gives x=100-8-2=90 and width=50+32+8=90, so
	 * (90,90,90,80), which covers the handles and frame.
	 */
	public void Invalidate(Rectangle rect,final int delay){
		Rectangle r = null;
		int selectRect=GetWantedSelectSize();
		if (fRotation!=NOROTATE){
			//Dont know the size of the canvas, so just do a big one
			Point center=GetCenter();
			int size=Math.max(rect.width,rect.height);
			// Rotated bounds are not computed; a large square near the centre is used instead and
			// clamped at the page origin. Centre (200,150) and size 50 give (50,0,350,300).
			r=new Rectangle(center.x-size-100,center.y-size-100,center.x+size+100,center.y+size+100);
			r.x = Math.max(r.x,0);
			r.y = Math.max(r.y,0);
		}
		else{
			r=new Rectangle(rect.x-(selectRect<<1)-fFrameWidth,rect.y-(selectRect<<1)-fFrameWidth,rect.width+(selectRect<<3)+(fFrameWidth<<2),rect.height+(selectRect<<3)+(fFrameWidth<<2));
		}
		// for used with canvas anzoom
		if (fTheCanvas != null)
			r = fTheCanvas.ScaleRect(r);
		// A final copy is needed for capture by the Runnable; the canvas is checked again because
		// run executes later.
		final Rectangle fr = r;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (fTheCanvas!=null) fTheCanvas.repaint(delay,fr.x,fr.y,fr.width,fr.height);
			}
		});
	}
	public TemplateObject GetTemplateObject(){
		return fTheTemplateObject;
	}
	/**
	 * Selection is allowed only for customizable template objects; this gates Select, DoMouseClick
	 * and isMouseClickDestionation.
	 */
	public boolean CanSelect(){
		return GetTemplateObject().IsCustomizable();
	}
	public boolean canDrag(){
		return true;
	}
	public boolean CanCopy(){
		return true;
	}
	public boolean IsSelected(){
		return fSelected;
	}
	/**
	 * Repaints only on an actual change, so repeated Select(true) calls cost nothing, and
	 * non-customizable items never change state.
	 */
	public void Select(boolean doSelect){
		if (CanSelect()&&IsSelected()!=doSelect){
			fSelected=doSelect;
			Invalidate();
		}
	}
	/**
	 * Returns a square of side 2*selectRect centred on a corner or edge midpoint of fLocation in
	 * page units, or null for an unknown id. With location (100,100,60,40), Top gives
	 * (126,96,8,8).
	 */
	public Rectangle GetSelectionRect(int selectionRect){
		Rectangle result=null;
		int selectRect=GetWantedSelectSize();
		int width=selectRect<<1;
		int height=selectRect<<1;

		switch (selectionRect){
			case TopLeft:
				result= new Rectangle(fLocation.x-selectRect,fLocation.y-selectRect,width,height);
				break;
			case TopRight:
				result= new Rectangle(fLocation.x+fLocation.width-selectRect,fLocation.y-selectRect,width,height);
				break;
			case BottomLeft:
				result= new Rectangle(fLocation.x-selectRect,fLocation.y+fLocation.height-selectRect,width,height);
				break;
			case BottomRight:
				result= new Rectangle(fLocation.x+fLocation.width-selectRect,fLocation.y+fLocation.height-selectRect,width,height);
				break;
			case Top:
				result= new Rectangle(fLocation.x+(fLocation.width>>1)-selectRect,fLocation.y-selectRect,width,height);
				break;
			case Bottom:
				result= new Rectangle(fLocation.x+(fLocation.width>>1)-selectRect,fLocation.y+fLocation.height-selectRect,width,height);
				break;
			case Right:
				result= new Rectangle(fLocation.x+fLocation.width-selectRect,fLocation.y+(fLocation.height>>1)-selectRect,width,height);
				break;
			case Left:
				result= new Rectangle(fLocation.x-selectRect,fLocation.y+(fLocation.height>>1)-selectRect,width,height);
		}
		return result;
	}

	/**
	 * The clip is reset first so handles, which stick out past the item, are not cut off; when no
	 * clip was saved, setClip(null) removes clipping.
	 */
	public void paintSelectionInNeeded(Graphics g){
		if (IsSelected()){
			ResetClip(g);
			paintSelection(g);
		}
	}

	public void paintSelection(Graphics g){
		for(int i=1;i<=8;i++) PaintSelectionRect(g,GetSelectionRect(i));
	}
	public void PaintSelectionRect( Graphics g, Rectangle selection){
		if(selection != null){
			g.setColor(Color.black);
			// Below 100% zoom handles are filled so they stay visible; otherwise only outlined.
			if(fTheCanvas.GetScale() < 1.0)
				g.fill3DRect(selection.x,selection.y,selection.width,selection.height,true);// Scaled
			else
				g.draw3DRect(selection.x,selection.y,selection.width,selection.height,true);
		}
	}

	/**
	 * With a frame, the rectangle grows by the width on each side; width 3 turns (10,10,50,50)
	 * into (7,7,56,56).
	 */
	public Rectangle GetFrameLocation(){
		if (fFrame)
			return new Rectangle(fLocation.x-fFrameWidth,fLocation.y-fFrameWidth,fLocation.width+(fFrameWidth<<1),fLocation.height+(fFrameWidth<<1));
		else
			return GetLocation();
	}
	/**
	 * Always returns a copy, or an empty rectangle when fLocation is null, so callers can change
	 * it freely.
	 */
	public Rectangle GetLocation(){
		return fLocation!=null?new Rectangle(fLocation):new Rectangle();
	}
	public int GetDrawingAdjustment(){
		return 0;
	}
	public void MoveBy(int x,int y){

		Move(fLocation.x+x,fLocation.y+y);

	}
	/**
	 * The move is applied only if the new rectangle still overlaps the page (canvas size converted
	 * back to page units, inset 2 on each side); otherwise it is ignored. For example, x=-100 with
	 * width 50 never reaches x=2, so nothing changes.
	 */
	public void Move(int x,int y){
		Rectangle newRect=new Rectangle(fLocation);
		newRect.setLocation(x,y);
		Point wh= fTheCanvas.ReverseScalePoint(new Point(fTheCanvas.getWidth(),fTheCanvas.getHeight())); // Get the scaled page location
		Rectangle PageRect=new Rectangle(0,0,wh.x,wh.y); // the new Rect
		PageRect.grow(-2,-2); // for the frame and selection boxes
		Rectangle unionRect=PageRect.createIntersection(newRect).getBounds();
		if (!unionRect.isEmpty()){
			Rectangle realRect=newRect;
			Rectangle r=new Rectangle(fLocation);
			fLocation.setBounds(realRect);
			setBounds(realRect);
			r=r.union(fLocation);
			// The repaint covers old and new positions, grown by 16 with the default handle size,
			// so handles left at the old place are erased.
			r.grow(GetWantedSelectSize()<<2,GetWantedSelectSize()<<2); //a little extra will not hurt to be sure everything is visibale
			Invalidate(r.union( fLocation ));
		}
	}
	public void ChangeCorner(int n){
		fFrameCorner=n;
		Invalidate(fLocation);
	}
	/**
	 * Unlike Move, there is no page-overlap check; the union of old and new bounds is repainted.
	 */
	public void Resize(Rectangle newRect){
		Rectangle r=fLocation!=null?new Rectangle(fLocation):new Rectangle();
		fLocation.setBounds(newRect);
		setBounds(newRect);
		Invalidate(r.union(fLocation));
	}
	public Rectangle getImageLocation(){return null;}
	public void setImageLocation(Rectangle loc){}
	public void Resized(){}
	/**
	 * Default keeps the proposed rectangle unchanged, ignoring aspect ratio and anchor.
	 */
	public Rectangle ContainResize(Rectangle oldRect,Rectangle newRect,float aspectRatio,int ancor){return newRect;}

	/**
	 * True when the point is on a customizable item's body or on any of the eight handle squares;
	 * the handle test runs even when the item is unselected.
	 */
	public boolean isClickHandler(Point p){
		boolean result=GetTemplateObject().IsCustomizable()&&PointInRect(p);
		// The test happens in the update clause, and the loop stops at the first hit because the
		// condition checks !result.
		for(int i=1;i<=8&&!result;result=result||PointInRect(GetSelectionRect(i),p),i++){}
		return result;
	}
	public boolean isClickHandler(MouseEvent e){
		return isClickHandler(e.getPoint());
	}
	/**
	 * A default or hand cursor means the pointer is on the body, not a handle. Shift or Ctrl
	 * toggles selection. A plain click that another item already took (clickDetected) deselects;
	 * otherwise HandleMouseClick runs. A handle hit selects, and a click elsewhere deselects
	 * unless a modifier keeps a multi-selection. Only the HandleMouseClick path can return true.
	 */
	public boolean DoMouseClick (boolean forceClick,MouseEvent e,boolean clickDetected)throws Exception{
		boolean result=false;
		if (CanSelect()){
			int cursor= MapCursor(e);
			boolean deafultCursor=cursor ==Cursor.DEFAULT_CURSOR||cursor==Cursor.HAND_CURSOR;
			if (isClickHandler(e)){
				if (deafultCursor){
					if (e.isShiftDown()||e.isControlDown()) Select(!IsSelected());
					else{
						if (clickDetected) Select(false);
						else result=HandleMouseClick(forceClick,e);
					}
				}
				else Select(true);
			}
			else{
				if (!e.isShiftDown()&&!e.isControlDown()) Select(false);
			}
		}
		return result;
	}
	public boolean isMouseClickDestionation(MouseEvent e)throws Exception{
		return CanSelect()&&(PointInRect(e.getPoint())||MapCursor(e)!=Cursor.DEFAULT_CURSOR);
	}
	/**
	 * The page-unit rectangle is scaled first; for a rotated item the screen point is turned back
	 * into the item's unrotated frame, with handles sharing the body's centre.
	 */
	public boolean PointInRect(Rectangle r,Point p){
		if (r!=null){
			if (fRotation != NOROTATE){
				Rectangle realRect = fTheCanvas.ScaleRect(r);
				return realRect.contains(MapPoint(p));
			}
			else return fTheCanvas.ScaleRect(r).contains(p);
		}
		else return false;
	}

	final public boolean PointInRect(Point p){
		return fTheCanvas.ScaleRect(fLocation).contains(MapPoint(p));
	}
	/**
	 * Rotates the point by -fRotation about the scaled centre. At 90 degrees with centre
	 * (100,100), the point (100,50) maps to (50,100).
	 */
	final public Point MapPoint(Point p){
		if (fRotation != NOROTATE){
			Point center=GetCenter(fTheCanvas.ScaleRect(fLocation));
			AffineTransform at=AffineTransform.getRotateInstance(-fRotation,new Integer(center.x).doubleValue(),new Integer(center.y).doubleValue());
			Point pt=new Point(0,0);
			at.transform(p,pt);
			return pt;
		}
		else return p;
	}

	public double GetRotation(){
		return fRotation;
	}

	public int GetRotationDegree(){
		return Utils.Radian2Degree(GetRotation());
	}

	public void SetRotation(int rotation){
		fRotation=rotation;
		Invalidate();
	}
	public void SetRotation(double rotation){
		// Snaps to exactly 0 whenever Utils.Radian2Degree gives a multiple of 360, so full turns
		// use the unrotated paths.
		fRotation=Utils.Radian2Degree(rotation)%360 ==0?0:rotation;
		Invalidate();
	}


	/**
	 * Diagonal resize cursors are turned by quarter steps to match the on-screen corner: 45..135
	 * one step, 135..225 two, 225..315 three. Exactly 45, 135, 225 or 315, or angles outside
	 * 45..315, keep the cursor, and edge cursors pass through. For example, SW at 90 degrees
	 * becomes NW.
	 */
	private int RotateCursor(int cursor){
		int angale=GetRotationDegree();
		int result= cursor;
		switch (cursor)
		{
			case Cursor.SW_RESIZE_CURSOR:
				if (angale>45 &&angale<135)result= Cursor.NW_RESIZE_CURSOR;
				else if (angale>135 &&angale<225)result= Cursor.NE_RESIZE_CURSOR;
				else if (angale>225 &&angale <315)result= Cursor.SE_RESIZE_CURSOR;
				break;
			case Cursor.SE_RESIZE_CURSOR:
				if (angale>45 &&angale<135)result= Cursor.SW_RESIZE_CURSOR;
				else if (angale>135 &&angale<225)result= Cursor.NW_RESIZE_CURSOR;
				else if (angale>225 &&angale<315)result= Cursor.NE_RESIZE_CURSOR;
				break;
			case Cursor.NW_RESIZE_CURSOR:
				if (angale>45 &&angale<135)result= Cursor.NE_RESIZE_CURSOR;
				else if (angale>135 && angale<225)result= Cursor.SE_RESIZE_CURSOR;
				else if (angale>225 && angale<315)result= Cursor.SW_RESIZE_CURSOR;
				break;
			case Cursor.NE_RESIZE_CURSOR:
				if (angale>45 &&angale<135)result= Cursor.SE_RESIZE_CURSOR;
				else if (angale>135 && angale<225)result= Cursor.SW_RESIZE_CURSOR;
				else if (angale>225 && angale<315)result= Cursor.NW_RESIZE_CURSOR;
				break;
		}
		return result;
	}



	/**
	 * An unselected item reports only hand or default. A selected item tests corners, then edges,
	 * then the body, and the first hit wins; this order matters when handles overlap on tiny
	 * items.
	 */
	public int MapCursor(MouseEvent e)throws Exception{
		int theCursor=Cursor.DEFAULT_CURSOR;
		if (!IsSelected()){
			if (PointInRect(e.getPoint()))
				theCursor=Cursor.HAND_CURSOR;
		}
		else if (PointInRect(GetSelectionRect(TopLeft),e.getPoint()))
			theCursor=Cursor.NW_RESIZE_CURSOR;
		else if (PointInRect(GetSelectionRect(TopRight),e.getPoint()))
			theCursor=Cursor.NE_RESIZE_CURSOR;
		else if (PointInRect(GetSelectionRect(BottomLeft),e.getPoint()))
			theCursor=Cursor.SW_RESIZE_CURSOR;
		else if (PointInRect(GetSelectionRect(BottomRight),e.getPoint()))
			theCursor=Cursor.SE_RESIZE_CURSOR;
		else if (PointInRect(GetSelectionRect(Top),e.getPoint()))
			theCursor=Cursor.N_RESIZE_CURSOR;
		else if (PointInRect(GetSelectionRect(Bottom),e.getPoint()))
			theCursor=Cursor.S_RESIZE_CURSOR;
		else if (PointInRect(GetSelectionRect(Right),e.getPoint()))
			theCursor=Cursor.E_RESIZE_CURSOR;
		else if (PointInRect(GetSelectionRect(Left),e.getPoint()))
			theCursor=Cursor.W_RESIZE_CURSOR;
		else if (PointInRect(fLocation,e.getPoint()))
			theCursor=Cursor.HAND_CURSOR;
		return RotateCursor(theCursor);
	}

	public boolean DoMouseMoved(MouseEvent e)throws Exception{
		// The tooltip is cleared on every move; the cursor is set only when this item claims the
		// pointer, which the true result reports.
		fTheCanvas.setToolTipText("");
		boolean result=false;
		if (fTheTemplateObject.IsCustomizable()){
			int theCursor=MapCursor(e);
			if (theCursor !=Cursor.DEFAULT_CURSOR){
				fTheCanvas.setCursor(new Cursor(theCursor));
				result=true;
			}

		}
		return result;
	}
	/**
	 * The operation comes from the cursor DoMouseMoved put on the canvas: hand means drag, and a
	 * resize cursor picks the handle. Any other cursor passes opType 0 to ResizeCommand.
	 * Unselected items return null.
	 */
	public Command DoMouseDragged(Vector selectedDrawbales,Vector selectedTemplteObjects,Point prevMouse,MouseEvent e)throws Exception{
		if (IsSelected()){
			int CursorType=fTheCanvas.getCursor().getType();		// Check from screen, might be a bit jerky, but rotation.
			if (CursorType ==Cursor.HAND_CURSOR) return getDraggCommand(selectedDrawbales,selectedTemplteObjects,prevMouse);;
			int opType=0;
			switch (CursorType){
				case Cursor.NW_RESIZE_CURSOR:opType=TopLeft;break;
				case 	Cursor.NE_RESIZE_CURSOR:opType=TopRight;break;
				case 	Cursor.N_RESIZE_CURSOR :opType=Top;break;
				case Cursor.S_RESIZE_CURSOR :opType=Bottom;break;
				case 	Cursor.W_RESIZE_CURSOR :opType=Left;break;
				case Cursor.E_RESIZE_CURSOR :opType=Right;break;
				case 	Cursor.SW_RESIZE_CURSOR:opType=BottomLeft;break;
				case 	Cursor.SE_RESIZE_CURSOR:opType=BottomRight;break;
				default:break;
			}
			return getResizeCommand(opType);
		}
		return null;
	}
	protected ResizeCommand getResizeCommand(int opType){
		return new ResizeCommand(GetWindow(), fTheCanvas, this,fTheTemplateObject, opType);
	}

	protected Command getDraggCommand(Vector selectedDrawbales,Vector selectedTemplteObjects,Point prevMouse){
		return new DragCommand(GetWindow(), fTheCanvas, selectedDrawbales,selectedTemplteObjects, prevMouse);
	}
	public void setSelectable(boolean value){
		fSelectable=value;
	}
	protected boolean isSelectable(){
		return fSelectable;
	}

	/**
	 * A double click records the point, deselects and opens settings. A popup trigger builds a
	 * menu, lets the page add entries, selects and shows it at the click. Anything else is a
	 * single click. Every path returns true.
	 */
	public boolean HandleMouseClick (boolean forceClick,MouseEvent e){
		if(e.getClickCount() == 2){
			fLastClick.setLocation(e.getPoint().x,e.getPoint().y);
			Select(false);
			DoDoubleClick();
		} else if (Porting.getPorting().isPopupEvent(e)){
			JPopupMenu thePop=BuildPopUp();
			if (thePop!=null){
				GetCurrentPage().BuildPopUp(thePop,this);
				Select(true);
				fLastClick.setLocation(e.getPoint().x,e.getPoint().y);
				fTheCanvas.DispalyPopUpMenu(thePop,e.getPoint().x,e.getPoint().y);
				return true;
			}
		} else DoSingleClick(forceClick);
		return true;
	}
	public void DoDoubleClick(){
		FrameSettingsActionPerformed(null);
	}
	public void DoSingleClick(boolean forceClick){
		// Toggles selection, but forceClick always selects: selected with forceClick stays
		// selected, selected without it deselects.
		Select(!IsSelected()||forceClick);
	}
	public boolean DoesHandleKey(int keyCode){
		return true;
	}

	/**
	 * Arrow and keypad arrow keys move all selected items by one page unit at once through a
	 * DragCommand run immediately; other keys return false.
	 */
	public boolean DoKeyPressed(Vector selectedDrawbales,Vector selectedTemplateObjects,int keyCode){
		boolean result=false;
		if (IsSelected()&&DoesHandleKey(keyCode))
		{
			Point delta= null;
			switch (keyCode){
				case KeyEvent.VK_LEFT: case KeyEvent.VK_KP_LEFT: delta= new Point(-1,0);break;
				case KeyEvent.VK_RIGHT:case KeyEvent.VK_KP_RIGHT: delta= new Point(1,0);break;
				case KeyEvent.VK_UP: case KeyEvent.VK_KP_UP: delta= new Point(0,-1);break;
				case KeyEvent.VK_DOWN: case KeyEvent.VK_KP_DOWN:delta= new Point(0,1);break;
			}
			if (delta!=null){
				DragCommand theCommand=new DragCommand(GetWindow(),fTheCanvas,selectedDrawbales,selectedTemplateObjects,delta.x,delta.y);
				theCommand.doIt();
				return true;
			}
		}
		return result;
	}
	/**
	 * Move may reject a position off the page; the template object then receives the unchanged
	 * location.
	 */
	public boolean MoveIt(Point delta){
		MoveBy(delta.x,delta.y);
		GetTemplateObject().SetLocation(fLocation);
		return true;
	}
	/**
	 * The alignment type (LEFT, CENTER and so on) is handed to a DragCommand over all selected
	 * items.
	 */
	public void JustifyMultiple(int type,Vector SelectedTemplateObjects,Vector SelectedDrawablesObjects){
		DragCommand theCommand=new DragCommand(GetWindow(),fTheCanvas,SelectedDrawablesObjects,SelectedTemplateObjects,type);
		theCommand.doIt();
	}


	/**
	 * Returns null for non-customizable items, and HandleMouseClick then shows no menu.
	 */
	public JPopupMenu BuildPopUp(){
		JPopupMenu thePop= null;
		if (fTheTemplateObject!=null && fTheTemplateObject.IsCustomizable()){
			thePop= JFactory.newJPopupMenu();
			JFactory.newJMenuItem(Messages.getString("Drawabale.FRAME_SETTINGS"));
		}
		return thePop;

	}
	public void FrameSettingsActionPerformed(ActionEvent e){

	}

	public Command FrameCornerSliderPressed(){
		return new FrameSettingsCommand(GetWindow(),fTheCanvas,fTheTemplateObject, this,FrameSettingsCommand.kCornerChange);
	}
	public Command RotationSliderPressed(){
		return new FrameSettingsCommand(GetWindow(),fTheCanvas,fTheTemplateObject, this,FrameSettingsCommand.kRotationChange);
	}
	public Command ZoomPressed(int zoom){
		return null;
	}
	public void FrameWidthChanmged(int width,Vector selectedDrawableObjects){
		// One MultiItemCommand applies the width to every selected drawable.
		MultiItemCommand command= new MultiItemCommand(GetWindow(),fTheCanvas,selectedDrawableObjects,MultiItemCommand.kFrameWidth,new Integer(width));
		command.doIt();
	}

	/**
	 * The command gets old then new settings. Width 0 turns the frame off, and negative widths
	 * become 0. Turning a frame on while its colour is white switches it to black; fFrame false,
	 * white, width 2 gives a black 2-pixel frame.
	 */
	public FrameSettingsCommand getFrameWidthCommand(int width){
		boolean hasFrame=width!=0;
		Color frameColor= hasFrame&&(!fFrame)&&fFrameColor.equals(Color.white)?Color.black:fFrameColor;
		return new FrameSettingsCommand(GetWindow(),fTheCanvas,fTheTemplateObject,
							 fFrame,fFrameWidth,fFrameCorner,
							 fFrameColor,fBackground,fBgColor,
							 hasFrame,Math.max(width,0),fFrameCorner,
							 frameColor,fBackground,fBgColor,
							 fLocation,fLocation);
	}

	public void FrameWidthChanmged(int width){
		getFrameWidthCommand(width).doIt();
	}
	public void FrameColorChanmged(Color color,Vector selectedDrawableObjects){
		MultiItemCommand command= new MultiItemCommand(GetWindow(),fTheCanvas,selectedDrawableObjects,MultiItemCommand.kFrameColor,color);
		command.doIt();
	}
	public FrameSettingsCommand getFrameColorCommand(Color color){
		// A null colour removes the frame but keeps its old colour; a real colour forces a width
		// of at least 1.
		boolean hasFrame=color!=null;
		Color frameColor= color == null?fFrameColor:color;
		int frameWidth= (color != null)&&(fFrameWidth <1)?1:fFrameWidth;
		return new FrameSettingsCommand(GetWindow(),fTheCanvas,fTheTemplateObject,
										 fFrame,fFrameWidth,fFrameCorner,
										 fFrameColor,fBackground,fBgColor,
										 hasFrame,frameWidth,fFrameCorner,
										 frameColor,fBackground,fBgColor,
										 fLocation,fLocation);
	}
	public void FrameColorChanmged(Color color){
		getFrameColorCommand(color).doIt();
	}
	public void FillColorChanmged(Color color,Vector selectedDrawableObjects){
		MultiItemCommand command= new MultiItemCommand(GetWindow(),fTheCanvas,selectedDrawableObjects,MultiItemCommand.kFillColor,color);
		command.doIt();
	}
	public FrameSettingsCommand getFillColorCommand(Color color){
		// A null colour turns the background off and keeps the old fill colour; the frame settings
		// pass through unchanged.
		boolean hasFill=color!=null;
		Color fillColor= color == null?fBgColor:color;
		return new FrameSettingsCommand(GetWindow(),fTheCanvas,fTheTemplateObject,
										 fFrame,fFrameWidth,fFrameCorner,
										 fFrameColor,fBackground,fBgColor,
										 fFrame,fFrameWidth,fFrameCorner,
										 fFrameColor,hasFill,fillColor,
										 fLocation,fLocation);
	}

	public void FillColorChanmged(Color color){
		getFillColorCommand(color).doIt();
	}

	/**
	 * Uses page units; the halving rounds down, so width 5 puts the centre 2 in.
	 */
	public Point GetCenter(){
		return GetCenter(GetLocation());
	}
	//use this call to get the zoom location
	public Rectangle GetScreenLocation(){
		return fTheCanvas.ScaleRect(fLocation);
	}
	public Point GetCenter(Rectangle location){

		return new Point(location.x+(location.width>>1),location.y+(location.height>>1));
	}

	/**
	 * Saves the transform, rotates about the centre, then saves the clip and narrows it to the
	 * frame shape. Rounded frames clip inset by (fFrameWidth+1)/2, which is 2 for width 3; square
	 * frames add 1 back on each side. Each call must be followed by ResetDrawabale, since a second
	 * call overwrites the saved state.
	 */
	public void SetUpDrawabale(Graphics g){
		//First Set up rotation.
		fSaveAT= ((Graphics2D)g).getTransform();
		Point  ceterPoint=GetCenter();
		((Graphics2D)g).rotate(fRotation,ceterPoint.x,ceterPoint.y);
		// Set up clip
		fSaveClip=((Graphics2D)g).getClip();
		Rectangle newFrameRect=new  Rectangle (fLocation.x,fLocation.y,fLocation.width,fLocation.height);
		newFrameRect.grow(-(fFrameWidth+1)/2,-(fFrameWidth+1)/2);
		RectangularShape rr;
		if (fFrameCorner !=0)rr= new RoundRectangle2D.Float(newFrameRect.x,newFrameRect.y,newFrameRect.width,newFrameRect.height,fFrameCorner,fFrameCorner);
		else  rr= new Rectangle2D.Float(newFrameRect.x-1,newFrameRect.y-1,newFrameRect.width+2,newFrameRect.height+2);
		((Graphics2D)g).clip(rr);
	}
	public void ResetClip(Graphics g){
		((Graphics2D)g).setClip(fSaveClip);
		fSaveClip=null;

	}
	public void ResetDrawabale(Graphics g){
		ResetClip(g);
		((Graphics2D)g).setTransform(fSaveAT);
	}

	// paint function
	public void paintComponent(Graphics g){
		// Swing's paint entry always paints in screen mode.
		paintComponent(g,false);
	}

	/**
	 * The mask arguments are ignored here.
	 */
	public void paintComponent(Graphics g, boolean isPrinting, Rectangle maskRect, int maskLevel){
		paintComponent(g, isPrinting);
	}

	public Drawabale getDropTarget(Object draggedObject, Point location){
		return null;
	}
	/**
	 * A repeating 50 ms Swing timer bumps phase and repaints, animating the dashes; the flag stops
	 * a second timer starting.
	 */
	public void startMarquee(){
		  if(!marqueeOn){
			  timer = new Timer(50, new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
					   phase += 1;
					   Invalidate();
				  }
			  });
			  timer.setRepeats(true);
			  timer.start();
			  marqueeOn=true;
		  }
		 }

	 public void endMarquee(){
		  if(marqueeOn){
		  timer.stop();
			marqueeOn = false;
			Invalidate();
		  }
		 }

	public void paintComponent(Graphics g, boolean isPrinting){
		if (fGraphivsDrawable)SetUpDrawabale(g);

		if (fBackground){
			g.setColor(fBgColor);
			g.fillRect(fLocation.x,fLocation.y,fLocation.width,fLocation.height);
		}
		if (fFrame||marqueeOn){
			Stroke svStroke=((Graphics2D)g).getStroke();
			if(marqueeOn){
				((Graphics2D)g).setColor(strokeColor);
				((Graphics2D)g).setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,10, new float[] { 5 }, phase));
			}else{
				((Graphics2D)g).setStroke(new BasicStroke(fFrameWidth));
				g.setColor(fFrameColor);
			}
			Rectangle newFrameRect=new  Rectangle (fLocation.x,fLocation.y,fLocation.width,fLocation.height);
			// The frame is inset by half its width so the stroke stays inside fLocation; width 1
			// gives no inset.
			newFrameRect.grow(-fFrameWidth/2,-fFrameWidth/2);
			// On screen only, an unfilled 1-pixel frame's right and bottom edges are pulled in 2
			// more pixels.
			if ( (!isPrinting) &&fFrameWidth == 1 && !fBackground) newFrameRect.setSize(newFrameRect.width-2,newFrameRect.height-2);
			if (fFrameCorner==0)g.drawRect(newFrameRect.x,newFrameRect.y,newFrameRect.width,newFrameRect.height);
			else g.drawRoundRect(newFrameRect.x,newFrameRect.y,newFrameRect.width,newFrameRect.height,fFrameCorner,fFrameCorner);
			((Graphics2D)g).setStroke(svStroke);
		}

		// The transform and clip are restored before handles are drawn, so handles appear
		// unrotated and unclipped.
		if (fGraphivsDrawable)ResetDrawabale(g);
		paintSelectionInNeeded(g);

	}
	/**
	 * Draws a green box with both diagonals, plus an optional message centred horizontally with
	 * its baseline at mid-height, in size 36 above 200 wide, else 12.
	 */
	public void paintX(Graphics g,String message){
		g.setColor(Color.green);
		g.drawRect(fLocation.x,fLocation.y,fLocation.width,fLocation.height);
		g.drawLine(fLocation.x,fLocation.y,fLocation.x+fLocation.width,fLocation.y+fLocation.height);
		g.drawLine(fLocation.x,fLocation.y+fLocation.height,fLocation.x+fLocation.width,fLocation.y);
		if (message  !=null){
			g.setFont(new Font("SansSerif", Font.PLAIN,fLocation.width>200?36:12));
			g.setColor(Color.black);
			int swidth=g.getFontMetrics().stringWidth(message);
			int x=fLocation.x+ (fLocation.width>>1)-(swidth>>1);
			int y=fLocation.y+(fLocation.height>>1);
			g.drawString(message,x,y);
		}

	}
	public void PerformRotateCommand(int rotation){
		// Adds whole degrees to the current angle via a degree round trip, passing old and new
		// radians to RotateCommand.
		RotateCommand  command= new RotateCommand(GetWindow(),fTheCanvas,fTheTemplateObject,this,fRotation,Utils.Degree2Radian(Utils.Radian2Degree(fRotation)+rotation));
		command.doIt();
	}
}
