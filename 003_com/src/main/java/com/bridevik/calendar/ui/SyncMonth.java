/*
 * Draws and handles a month grid of day cells on a calendar canvas. SetMonthInfo fills the
 * inherited fDays vector with one cell per grid position and then asks the template for the days
 * header. paintComponent reads that vector back, taking the first five rows of seven as day cells
 * and the last seven entries as the header. The static drawDayFrame and getDayFrame methods turn a
 * numeric frame type into outlines, filled corners and middle lines, for both day and header
 * cells. Mouse, key, double-click and popup-menu handlers forward to the command handler or the
 * MonthCanvas, and dragging and key handling are refused while the base grid item is locked.
 */
package com.bridevik.calendar.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class SyncMonth extends BaseSyncMonth 
{   
    /**
     * The inherited template object, held as a TemplateDay so that its day size, header height and
     * frame settings can be read. The constructor sets it.
     */
    TemplateDay	fTemplateDay = null;
    public SyncMonth( Rectangle  monthLocation
                    , DrawingPane theCanvas
                    , TemplateObject theTemplateObject
                    )
	{
	    super( monthLocation, theCanvas, theTemplateObject );
		// The cast throws ClassCastException unless the template object is a TemplateDay.
		fTemplateDay = (TemplateDay)theTemplateObject;
	}
        
	/**
	 *SetMonthInfo  This method fills the days vector with objects that actually draw
	 * the Month's cell days on the screen, followed by the days header
	 *
	 *
	 * @param month  the month index
	 * @param theCalendar  the calendar
	 * @param theTemplate  the template
	 *
	 */    
    public void SetMonthInfo( int month
    					     ,  CalendarMgr	 theCalendar
    					     ,  TemplateCommands theTemplate
    					     )
	{
	    // The x of the returned cell point is used as the grid index of the month's first day, so
	    // cells before it are padding.
	    int startDay = theCalendar.Date2Cell( month, 1 ).x;  
    	// Always at least five rows of seven cells, and more when the month spills past them.
    	// Example: startDay 5 and 31 days give max(35, 36) = 36 cells.
    	int lastDay = Math.max( 35, startDay + theCalendar.MonthDays( month ) );
    	// A new vector is made only when none exists. Otherwise the new cells are appended after
    	// whatever the vector already holds.
    	if ( fDays == null )
    	{
    	    fDays = new Vector<>(35, 5);
    	}
    	for( int i = 0; i < lastDay; i ++ )
    	{
    	    // Cells inside the month get day numbers 1 to MonthDays. Example: with startDay 5,
    	    // cell 5 gets day 1 and cell 35 gets day 31.
    	    if ( i>= startDay && i < startDay + theCalendar.MonthDays(month))
    	    {
	    	    fDays.addElement( theTemplate.CreateDay( i
 	    	                                             , i-startDay+1
	    	                                             , month
	    	                                             )
	    	                    );
	    	}	
	    	else
	    	{
	    	    // Padding cells get -1 instead of a day number.
	    	    fDays.addElement( theTemplate.CreateDay( i 
                                                         , -1
	    	                                             , month
	    	                                             )
                                );
    	    }
    	}
        // paintComponent reads the last seven entries of fDays as the header, so this call must
        // come after all day cells are added.
        theTemplate.CreateDaysHeader( fDays );
    }

    /**
     * Keys are handled only while the base grid item is unlocked, the same test that canDrag uses.
     */
    public boolean DoesHandleKey( int theKey )
    {
		return !getCommandHandler().getBaseGridItemLocked();
    }
    
    /**
     * MoveBy shifts fLocation, and the template day is then given that location so that it follows
     * the month. The method always reports true.
     */
    public boolean MoveIt( Point delta )
    {
        MoveBy( delta.x, delta.y );
        fTemplateDay.UglySetLocation( fLocation );
        return true;
    }
        
    public Command DoMouseDragged( Vector selectedDrawables
				                 , Vector selectedTemplateObjects
				                 , Point prevMouse
				                 , MouseEvent e
				                 ) throws Exception
    {
    	// While locked, super is not called and null is returned, so no drag command is produced.
    	return canDrag()? super.DoMouseDragged(selectedDrawables, selectedTemplateObjects,prevMouse, e):null;
    }
    
    public boolean DoMouseMoved( MouseEvent e) throws Exception
    {
        boolean result = super.DoMouseMoved(e);
        // The tooltip is set after super on every move, so it replaces any text super set.
        fTheCanvas.setToolTipText( Messages.getString( "SyncMonth.ENTER_EVENT_TEXT" ) ); //$NON-NLS-1$
        return result;
    }
    
    public boolean canDrag()
    {
        return !getCommandHandler().getBaseGridItemLocked();
    }
        
    /**
     * Acts only on customizable templates. A double-click in the header strip opens the
     * days-header settings, and anywhere else it inserts an event at the click.
     */
    public void DoDoubleClick() 
    {
        if ( fTheTemplateObject.IsCustomizable() )
	    {
		    // The header strip is built in unscaled coordinates. ScaleRect then converts it to
		    // canvas coordinates before fLastClick is tested against it.
		    Rectangle header = new Rectangle( fLocation.x, fLocation.y, fLocation.width, fTemplateDay.GetHeaderHighet() );
		    if ( fTheCanvas.ScaleRect( header ).contains( fLastClick ) )
		    {
		        getCommandHandler().jMenuPersonalCalendarlookDaysHeaderActionPerformed( null );
		    }
		    else
		    {
		        InsertEventActionPerformed( null );
		    }
		}
    }
    
    /**
     * Returns null when the template is not customizable, so callers must allow for no menu.
     */
    public JPopupMenu BuildPopUp()
    {
        JPopupMenu thePop = null;
        if ( fTheTemplateObject.IsCustomizable() )
	    {
	    	thePop = JFactory.newJPopupMenu();
	    	JMenuItem loadItem = JFactory.newJMenuItem( Messages.getString ("SyncMonth.INSERT_EVENT" ) ); //$NON-NLS-1$
	    	thePop.add( loadItem );
			// Each menu listener catches every Throwable and passes it to Debug.debug, so a
			// failing action does not propagate out of the event handler.
			loadItem.addActionListener( new ActionListener() 
			    						{
				                            public void actionPerformed(ActionEvent e) 
				                            {
				                                try
				                                {
					                                InsertEventActionPerformed(e);
					                             } catch( Throwable t ) { Debug.debug(t); }   
				                            }
							            }
							          );
		    JMenuItem manageItem = JFactory.newJMenuItem( Messages.getString ("SyncMonth.MANAGE_EVENTS" ) ); //$NON-NLS-1$
	    	thePop.add( manageItem );
			manageItem.addActionListener( new ActionListener() 
			    						  {
				                              public void actionPerformed(ActionEvent e) 
				                              {
				                                  try
				                                  {
					                                  ManageEventActionPerformed(e);
					                              } catch( Throwable t ) { Debug.debug(t); }   
				                              }
						 			          }
						 			        );						          
				
		    // A Preferences submenu holding five settings items, each forwarding to one of the
		    // action methods below.
		    JMenu mItem = JFactory.newJMenu(Messages.getString( "SyncMonth.PREFRENCES" ) ); //$NON-NLS-1$
	        thePop.add(mItem);
			JMenuItem prefItem = JFactory.newJMenuItem( Messages.getString ("SyncMonth.DATE_LOCATION" ) ); //$NON-NLS-1$
	    	mItem.add( prefItem );
			prefItem.addActionListener( new ActionListener() 
			    						{
				                            public void actionPerformed(ActionEvent e) 
				                            {
				                                try
				                                {
					                                DateLocationActionPerformed(e);
					                            } catch( Throwable t ) { Debug.debug(t); }   
				                            }
							            }
							          );
			prefItem = JFactory.newJMenuItem( Messages.getString ("SyncMonth.DAYS_HEADER" ) ); //$NON-NLS-1$
	    	mItem.add( prefItem );
			prefItem.addActionListener( new ActionListener() 
			    							{
				                                public void actionPerformed(ActionEvent e) 
				                                {
					                                try
					                                {
					                                DaysHeaderActionPerformed(e);
					                                } catch( Throwable t ) { Debug.debug(t); }   
				                                }
						 			        }
						 			        );			
			prefItem = JFactory.newJMenuItem( Messages.getString ("SyncMonth.COLOR_FONTS" ) ); //$NON-NLS-1$
	    	mItem.add( prefItem );
			prefItem.addActionListener( new ActionListener() 
			    				            {
				                                public void actionPerformed(ActionEvent e) 
				                                {
					                                try
					                                {
					                                ColorsAndFontsActionPerformed(e);
					                                } catch( Throwable t ) { Debug.debug(t); }   
				                                }
							                }
							          );
			prefItem = JFactory.newJMenuItem( Messages.getString ("SyncMonth.DAY_CONTENTS" ) ); //$NON-NLS-1$
	    	mItem.add( prefItem );
			prefItem.addActionListener( new ActionListener() 
			    							{
					                            public void actionPerformed(ActionEvent e) 
					                            {
					                                try
					                                {
					                                DayContentsActionPerformed(e);
					                                } catch( Throwable t ) { Debug.debug(t); }   
				                                }
				                            }
				                          );
			prefItem = JFactory.newJMenuItem( Messages.getString ("SyncMonth.DAY_STYLE" ) ); //$NON-NLS-1$
	    	mItem.add( prefItem );
			prefItem.addActionListener( new ActionListener() 
			    							{
					                            public void actionPerformed(ActionEvent e) 
					                            {
					                                try
					                                {
					                                DayStyleActionPerformed(e);
					                                } catch( Throwable t ) { Debug.debug(t); }   
				                                }
				                            }
				                          );
			
		}
		return thePop;
    }
    
     /**
      * This and the next four handlers ignore the event and pass null to the matching
      * command-handler action.
      */
     public void DateLocationActionPerformed(ActionEvent e) 
     {
     	getCommandHandler().jMenuPersonalCalendarlookDateLocationActionPerformed( null );
     }
    
    public void DaysHeaderActionPerformed(ActionEvent e) 
    {
    	getCommandHandler().jMenuPersonalCalendarlookDaysHeaderActionPerformed( null );
    }
    
        public void ColorsAndFontsActionPerformed(ActionEvent e) 
        {
            getCommandHandler().jMenuPersonalCalendarlookColorsFontsActionPerformed( null );
        }
    
        public void DayContentsActionPerformed(ActionEvent e) 
        {
            getCommandHandler().jMenuPersonalCalendarlookDayContentsActionPerformed( null );
        }

        public void DayStyleActionPerformed(ActionEvent e) 
        {
            getCommandHandler().jMenuPersonalCalendarlookDayFrameStyleActionPerformed( null );
        }
    
    /**
     * Assumes the canvas is a MonthCanvas, since the cast throws otherwise. The event is inserted
     * at the last click point.
     */
    public void InsertEventActionPerformed(ActionEvent e) 
    {
	    ( (MonthCanvas)fTheCanvas  ).InsertEvent( fLastClick );
    }
    
    public void ManageEventActionPerformed(ActionEvent e) 
    {
	    ( (MonthCanvas)fTheCanvas  ).ManageEvents();
    }
    
    /**
     * The header height is the vertical offset of the first row of day cells below the month's
     * top.
     */
    public int GetDrawingAdjustment()
    {
        return fTemplateDay.GetHeaderHighet();
    }
    
    /**
     * Draws a full rectangular cell border and, for dualType 1, a horizontal line at half height.
     */
    public static void drawDayFrame( float frameWidth
								   , Color frameColor
        						   , Graphics g
        						   , int x
        						   , int y
        						   , int width
    							   , int height
        						   , int dualType
        						   )
    {
        // The stroke is saved and restored so that later drawing keeps its width. The colour set
        // below is left on g.
        Stroke svStroke = ((Graphics2D)g).getStroke();
        ( (Graphics2D)g ).setStroke( new BasicStroke(frameWidth) );
        g.setColor( frameColor );
        g.drawRect( x, y, width, height );
        // dual type 1 splits the cell with a horizontal middle line
        if ( dualType == 1 ) 
        {
            g.drawLine( x, y+height/2
                      , x+width, y+height/2
            		  );
        }
        ( (Graphics2D)g ).setStroke( svStroke );
    }
    
    /**
     * Frame types: 1 draws nothing, 2 a full rectangle, 3 a partial left and bottom frame, and 4
     * or 5 the shaped outline from getDayFrame with filled corners. Any other type draws nothing.
     */
    public static void drawDayFrame( int type
			                       , Point partial
			                       , int corenrAngale
		                           , boolean fillBackground
								   , Color backgroundColor
        						   , float frameWidth
								   , Color frameColor
        						   , Graphics g
        						   , int x
        						   , int y
        						   , int width
        						   , int height
        						   , int dualType
        						   )
    {
        if ( type == 1 ) 
        {
            // no frame
        } 
        else if ( type == 2 )
        {
            drawDayFrame( frameWidth
		                , frameColor
        				, g
        				, x
        				, y
        				, width
        				, height
        				, dualType
        				);
        } 
        else if ( type == 3 )
        {
            // partial frame: only the left and bottom edges
            Stroke svStroke = ((Graphics2D)g).getStroke();
            ( (Graphics2D)g ).setStroke( new BasicStroke(frameWidth) );
            g.setColor( frameColor );
            // The left edge rises partial.y from the bottom and the bottom edge runs partial.x
            // from the left at y+height-1. Example: partial (50, 24) on a cell 100 wide and 80
            // high gives a 24-pixel left stub and a 50-pixel bottom stub.
            g.drawLine( x, y+height, x, y+height-partial.y );
            g.drawLine( x, y+height-1, x+partial.x, y+height-1 );
            
            if ( dualType == 1 ) 
            {
                g.drawLine( x, y+height/2
                          , x+partial.x, y+height/2
                		  );
            	// The vertical stub above the middle line is capped at height/2 so it never passes
            	// the cell top. Example: height 80 and partial.y 60 give min(40, 60) = 40,
            	// reaching y.
            	g.drawLine( x, y+height/2
                          , x, y+height/2-Math.min( height/2, partial.y )
                		  );
            }
            ( (Graphics2D)g ).setStroke( svStroke );
        } 
        else if (  type == 4
                || type == 5
                )     
        {
            Shape path = getDayFrame( type, corenrAngale
								    , x, y, width,height
									);
			// The XOR of the cell rectangle and the outline leaves only the corner pieces outside
			// the outline. These are filled with the background colour, or white, so they show a
			// solid colour.
			Area externalPart = new Area( new Rectangle2D.Float( x, y, width, height ) );
        	externalPart.exclusiveOr( new Area( path ) );
				
            g.setColor( fillBackground? backgroundColor: Color.white );
			((Graphics2D)g).fill( externalPart );
			
            g.setColor( frameColor );
            Stroke svStroke = ((Graphics2D)g).getStroke();
            ( (Graphics2D)g ).setStroke( new BasicStroke(frameWidth) );
            ((Graphics2D)g).draw( path );
	        if ( dualType == 1 ) 
    	    {
        	    // The end point is the coordinate x+width-18, not a length. Example: width 100
        	    // draws from x+9 to x+82.
        	    g.drawLine( x+9, y+height/2
             	  	      , x+width-18, y+height/2
                    	   );
        	}
           ( (Graphics2D)g ).setStroke( svStroke );
        }
    }
    
    /**
     * Returns the outline for a frame type. Type 5 cuts each corner diagonally by corenrAngale,
     * type 4 rounds it, and other types give the plain rectangle. Example for type 5 with x 0, y
     * 0, width 100, height 80 and angle 10: (0,10), (0,70), (10,80), (90,80), (100,70), (100,10),
     * (90,0), (10,0).
     */
    public static Shape getDayFrame( int type, int corenrAngale
				                   , int x, int y, int width,int height
		                           )
    {
    	Shape result;
 		if ( type == 5 ) 
 		{
 		    // corners cut off diagonally
			GeneralPath path = new GeneralPath();
            path.moveTo( x,  y + corenrAngale ); 
        	path.lineTo( x, y + height - corenrAngale); 
	        path.lineTo( x + corenrAngale , y + height); 
    	    path.lineTo( x + width - corenrAngale  , y + height); 
        	path.lineTo( x + width  , y + height - corenrAngale); 
	        path.lineTo( x + width , y + corenrAngale ); 
        	path.lineTo( x + width  - corenrAngale   , y); 
	        path.lineTo( x + corenrAngale, y ); 
        	path.lineTo( x, y + corenrAngale); 
	        path.closePath();
	        result = path;
	    }
        else if ( type == 4) 
	    {
	        // rounded corners
			GeneralPath path = new GeneralPath();
            path.moveTo( x,  y + corenrAngale ); 
        	path.lineTo( x, y + height - corenrAngale); 
	        // Each quadratic curve uses the rectangle corner as its control point, so the rounding
	        // meets each edge corenrAngale away from that corner.
	        path.quadTo( x, y + height, x + corenrAngale , y + height); 
    	    path.lineTo( x + width - corenrAngale  , y + height); 
	        path.quadTo( x + width, y + height, x + width , y + height - corenrAngale); 
        	path.lineTo( x + width  , y + corenrAngale); 
	        path.quadTo(x + width, y, x + width - corenrAngale, y ); 
    	    path.lineTo( (float)x + corenrAngale, y ); 
        	path.quadTo(x, y, x, y + corenrAngale); 
	        path.closePath();
	        result = path;
        }        
        else 
        {
            result = new Rectangle( x, y, width, height );
        }
        return result;
    }
    
    public void paintComponent( Graphics g, boolean isPrinting )
    {
        Color frameColor = fTemplateDay.GetFrameColor();
        Dimension daySize = fTemplateDay.GetDaySize();
        int headerHeight = fTemplateDay.GetHeaderHighet();
        int frameType = fTemplateDay.GetFrameType();
    	int frameAngle = fTemplateDay.GetRoundedFrameAngale();
        float frameWidth = fTemplateDay.GetFrameWidth();
        
        // During the special PNG export, the template's frame colour and width are overridden with
        // black at width 2.
        if ( ExporrtUtils.isSpecialPNGExport() )
        {
            frameColor = Color.black;
            frameWidth = 2.0f;
        }
        
        // The transparency is a percentage used as the alpha of a white layer drawn over the whole
        // month before the cells. Example: 40 gives alpha 0.4, and 0 or less draws no layer.
        int fadeLevel = fTemplateDay.getTransapency();
        if ( fadeLevel > 0 )
        {
            BufferedImage pbi = new BufferedImage( fLocation.width, fLocation.height, BufferedImage.TYPE_INT_ARGB );
	        Graphics2D g2d = pbi.createGraphics();
	        g2d.setColor( Color.white );
	        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fadeLevel/100f));
	        g2d.fillRect(0, 0,
	                        pbi.getWidth(), pbi.getHeight());
	        g2d.dispose();
	        g.drawImage( pbi, fLocation.x, fLocation.y, null );
        }
        // y starts one row above the header's bottom, so the increment at the top of each row puts
        // the first row just below the header.
        int y = fLocation.y + headerHeight - daySize.height;
        for( int j = 0; j < 5; j ++ ) 
        {
            // The clip is saved before each cell and restored after its content is painted. The
            // content is clipped to the rounded or cut outline, but the frame is drawn unclipped.
            Shape svClip = ((Graphics2D)g).getClip();
            int x = fLocation.x;
            y += daySize.height;
            for( int i = 0; i < 7; i ++ ) 
            {
                if ( frameType == 5 || frameType == 4 )
                {
                    Shape frameClip = getDayFrame(frameType, frameAngle, x, y, daySize.width, daySize.height);
                    ((Graphics2D)g).clip(frameClip);
                }
                // Cells are read row by row at index j*7+i, so only the first 35 entries are drawn
                // in the grid.
                Drawabale day = (Drawabale) fDays.elementAt(j*7 + i);
                // Only SyncDay cells supply a dual-date type. All other cells use 0, which draws
                // no middle line.
                int dualType = (day instanceof SyncDay)? ( (SyncDay)day ).getDualDateType(): 0;
                // A cell at index 28 or above, in the fifth row, also paints the cell one row
                // below it into the same place when that index is still a day cell. Example: with
                // 36 day cells and 7 header entries, cell 28 also paints cell 35, day 31.
                day.paintComponent( g, isPrinting );
                // days that overflow the fifth row are drawn into the same cell
                if ( j*7 + i >= 28 && (j+1)*7+i < fDays.size()-7 )  
                {  
                    ( (Drawabale) fDays.elementAt((j+1)*7 + i)).paintComponent( g, isPrinting );
                }
                ( (Graphics2D)g ).setClip(svClip);
                // The partial-frame measures are percentages of the cell size. Example: (50, 30)
                // on a 100 by 80 cell gives (50, 24).
                Point p = fTemplateDay.getPartialFrameMesures();
                drawDayFrame( frameType
							, new Point( p.x*daySize.width/100, p.y*daySize.height/100)
                            , frameAngle 
							, fTemplateDay.GetRoundedFrameHasBackground()
							, fTemplateDay.GetRoundedFrameBackgroundColor()
                            , frameWidth 
                            , frameColor
                            , g
                            , x, y
                            , daySize.width, daySize.height
							, dualType
                            );
                x += daySize.width;
            }

        }
        // the last seven entries are the days header
        int x = fLocation.x;
        y = fLocation.y;
		for( int i = 0; i < 7; i ++ ) 
        {
            // The last seven entries of fDays are the header cells, drawn in one row at the
            // month's top.
            Drawabale day = (Drawabale) fDays.elementAt( fDays.size()-7 + i);
            day.paintComponent( g, isPrinting );
            Point p = fTemplateDay.getPartialFrameMesures();
            // Header cells use a full rectangle in place of the rounded or cut types, cap the
            // corner size at half the header height, and never draw a middle line.
            drawDayFrame( frameType != 5 && frameType != 4
            		    ? frameType: 2
            		     , new Point( p.x*daySize.width/100, p.y*headerHeight/100)
                            ,Math.min( frameAngle, headerHeight/2)
							, fTemplateDay.GetRoundedFrameHasBackground()
							, fTemplateDay.GetRoundedFrameBackgroundColor()
                            , frameWidth 
                            , frameColor
                            , g
                            , x, y
                            , daySize.width, headerHeight
							, 0
                            );
            x += daySize.width;
        }
        // The enclosing frame is drawn only for types 4 and 5, and both branches draw the same
        // rectangle. It uses the colour and stroke left on g by the header frames.
        if ( fTemplateDay.GetRoundedFrameDrawFramed() ) 
        {
        	Rectangle enclosingFrame = new Rectangle( fLocation );
            // Example: day width 100, header 20 and day height 80 give a 700 by 420 frame.
            enclosingFrame.width = daySize.width *7;
            enclosingFrame.height = headerHeight + 5*daySize.height;
            if ( frameType == 5 ) 
            {
                g.drawRect( enclosingFrame.x, enclosingFrame.y
                    	  , enclosingFrame.width, enclosingFrame.height
			            );
			}
            else if ( frameType == 4 ) 
	        {
                g.drawRect( enclosingFrame.x, enclosingFrame.y
                    	  , enclosingFrame.width, enclosingFrame.height
			            );
			}
         }
        // The selection is painted last so it appears above the cells and frames.
        paintSelectionInNeeded( g );
    }

}
