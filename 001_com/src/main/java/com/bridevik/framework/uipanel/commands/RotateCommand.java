/*
 * Rotates one or more drawing panels as an undoable command, either by mouse drag or to a given
 * angle. Each panel's start angle is kept in fOldRotation and its target in fNewRotation, index
 * for index with effcetedPanel. The animated paths step the angles on a Swing timer and then call
 * the non-animated doIt, undoIt or redoIt, which set exact angles and notify the base command.
 */
package com.bridevik.framework.uipanel.commands;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.MouseEventOwner;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Timer;

public class RotateCommand extends MouseCommand 
{
	private static final int step	= 5;
	private static final int updetDelay	= 20;
	private static final int kDoit	= 1;
	private static final int kUnDoit= 2;
	private static final int kReDoit= 3;
	
	int[]fOldRotation;
	int[]fNewRotation;
	BaseDrawingPanel[]  effcetedPanel;
	/**
	 * The target starts equal to the old angle, so doIt before any drag leaves the panel
	 * unchanged. The old angle is read from the original owner, but the current owner is the panel
	 * that gets rotated.
	 */
	public RotateCommand(
		CommandHandler commandHandler,
		MouseEventOwner mouseEventOwner) 
	{
		super(commandHandler, mouseEventOwner);
		fOldRotation = new int[1];
		fOldRotation[0]=mouseEventOwner.getOriginalOwner().getRotation();
		fNewRotation = new int[1];
		fNewRotation[0]=fOldRotation[0];
		effcetedPanel=new BaseDrawingPanel[1];
		effcetedPanel[0]=mouseEventOwner.getOwner();
		fCommandName = Messages.getString("RotateCommand.Rotate");  //$NON-NLS-1$
	}
	
	public RotateCommand(CommandHandler commandHandler,List panels) 
	{
		super(commandHandler, new MouseEventOwner((BaseDrawingPanel)panels.get(0)));
		fOldRotation = new int[panels.size()];
		fNewRotation = new int[panels.size()];
		effcetedPanel=new BaseDrawingPanel[panels.size()];	
		
		for(int i = 0; i < panels.size(); i++) 
		{
			fOldRotation[i] = ((BaseDrawingPanel)panels.get(i)).getRotation();
			fNewRotation[i] = fOldRotation[i];
			effcetedPanel[i]=(BaseDrawingPanel)panels.get(i);
		}
		
		fCommandName = Messages.getString("RotateCommand.Rotate");  //$NON-NLS-1$
	}
	

	/**
	 * The angle is rebuilt on each call from the original owner's rotation plus the pointer's
	 * angle change since the first click, so error does not build up over a drag. For example,
	 * start 30, click at 10 and pointer at 55 gives 75. Only slot 0 is updated.
	 */
	public void mouseFeedback(Point pt) 
	{
		super.mouseFeedback(pt);
		BaseDrawingPanel owner = fMouseEventOwner.getOwner();
		owner.getDrawingPanel().repaint();
	
		Point localMouse = fMouseEventOwner.globalToLocal(pt);
		Point firstMouse = fMouseEventOwner.globalToLocal(fMouseEventOwner.getFirstMouse());	
		int initialRotation = fMouseEventOwner.getOriginalOwner().getRotation();
				
		int newRotation = initialRotation +  owner.getAngale(localMouse) - owner.getAngale(firstMouse) ;			
		owner.setRotation(newRotation);
		fNewRotation[0]= newRotation;
		owner.getDrawingPanel().repaint();		
	}	
	
	public void setNewRotation(int newRotation) 
	{
		// Zero resets every panel to 0. Otherwise the value is folded into 0..359 and added to
		// each panel's own old angle: -90 becomes 270, and an old 30 gives 300.
		for(int i = 0; i < fNewRotation.length; i++) 
			fNewRotation[i]= newRotation==0?0:fOldRotation[i]+(360+newRotation)%360;
		doIt(true);
	}

	
	Timer fUpdateTimer=null;
	private void visualFeedback(int[]from,int[]to,int type)
	{
		int[]lstep;
		final int optype=type;
		start=new int[from.length];
		end=new int[from.length];
		lstep=new int[from.length];
		

		// Each panel picks +5 or -5 per tick to take the shorter way round. Start 10 with end 300
		// is a 290 gap, so the step is -5. Start 300 with end 10 gives 360-300+10 = 70, so the
		// step is +5.
		for(int i=0;i<start.length;i++)
		{
			start[i]=((from[i]+360)%360);
			end[i]=((to[i]+360)%360);
			// Rotate along the shorter way round the circle.
			if(end[i]>start[i])
				lstep[i]=(Math.abs(start[i]-end[i])>180?-step:step);
			else
				lstep[i]=(Math.abs(360-start[i]+end[i])>180?-step:step);
		}
		
		if(fUpdateTimer!=null)
		{
			fUpdateTimer.stop();
			fUpdateTimer=null;
		}
		ActionListener  visualRotateTaslPerformer = new ActionListener() 
		{
				public void actionPerformed(ActionEvent evt) 
				{
					for(int i=0;i<start.length;i++)
					{
						// A panel keeps stepping while its next angle is more than 8 from its end.
						// Otherwise the timer stops and the matching non-animated method sets
						// exact angles on every panel, so the first panel in index order to get
						// within reach ends the whole animation.
						int f= Math.abs((start[i]+360+lstep[i])%360- end[i]);
						if(f>Math.abs(lstep[i])+3)
						{
							start[i]=(start[i]+360+lstep[i])%360;
							effcetedPanel[i].setRotation(start[i]);
							effcetedPanel[i].getDrawingPanel().repaint();
							continue;                
						}
						else
						{
							fUpdateTimer.stop();
							fUpdateTimer=null;
							if(optype==kDoit)
								doIt(false);
							else
								if(optype==kUnDoit)
									undoIt(false);
								else
									redoIt(false);
							break;
						}
					}
				}
		};

			
			
		fUpdateTimer = new Timer(updetDelay, visualRotateTaslPerformer);
		fUpdateTimer.setRepeats(true);
		fUpdateTimer.start();	
	}
	/**
	 * These are fields rather than locals because the timer listener advances start on every tick.
	 */
	int[]start;
    int[]end;

	public void doIt() 
	{
		doIt(false);
	}
	
	public void doIt(boolean steped)
	{
		if(steped)
			visualFeedback(fOldRotation,fNewRotation,kDoit);
		else
		{
			for(int i=0;i<this.effcetedPanel.length;i++)
				this.effcetedPanel[i].setRotation(fNewRotation[i]);
			super.doIt();	
			this.effcetedPanel[0].getDrawingPanel().repaint();			
		}
	}
	
	public void undoIt() 
	{
		undoIt(true);
	}
	
	public void undoIt(boolean steped) 
	{
		
		if(steped)
			visualFeedback(fNewRotation,fOldRotation,kUnDoit);
		else
		{
			for(int i=0;i<this.effcetedPanel.length;i++)
				this.effcetedPanel[i].setRotation(fOldRotation[i]);
					
			super.undoIt();
			this.effcetedPanel[0].getDrawingPanel().repaint();
		}
	}
	
	public void redoIt() 
	{
		redoIt(true);
	}

	public void redoIt(boolean steped)
	{
		if(steped)
			visualFeedback(fOldRotation,fNewRotation,kReDoit);
		else
		{
			for(int i=0;i<this.effcetedPanel.length;i++)
				this.effcetedPanel[i].setRotation(fNewRotation[i]);
		
			super.redoIt();
			this.effcetedPanel[0].getDrawingPanel().repaint();
		}
	}
}
