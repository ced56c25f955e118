/*
 * Draws a small month thumbnail bound to a TempMiniMonth. SetMonthInfo appends child drawables to
 * fDays, from the top down: an optional month-name row, an optional row of day initials, then a 5-
 * or 6-week block of day cells created by the template. paintComponent fills fDays on the first
 * paint if it is still empty. A double-click or the popup menu opens the MiniMonthPrefs dialog,
 * and on OK the result is applied through a MiniMonthSettingsCommand. The frame dialog works the
 * same way through FrameSettingsCommand. getMiniMonthSettingsCommand builds a command that changes
 * one text attribute.
 */
package com.bridevik.calendar.ui;

import com.dordefen.shared.util.StyledText;
import Calendar.Alert;
import Calendar.MiniMonthPrefs;
import Calendar.SettingDialog;
import Calendar.Wizard;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.commands.FrameSettingsCommand;
import com.bridevik.calendar.commands.MiniMonthSettingsCommand;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class SmallSyncMonth extends BaseSyncMonth
{
	TempMiniMonth fTempSynchMonth;
	
    public SmallSyncMonth(Rectangle monthLocation, DrawingPane theCanvas, TemplateObject theTemplateObject, int vJust, int hJust, boolean frame, Color frameColor, 
                     int frameWidth, int frameCorner, boolean bg, Color bgColor)
        {
        super(monthLocation, theCanvas, theTemplateObject, vJust, hJust, frame, frameColor, 
              frameWidth, frameCorner, bg, bgColor);
        // The template object must be a TempMiniMonth, or this cast throws ClassCastException.
        fTempSynchMonth = (TempMiniMonth)theTemplateObject;
    }

    @Override
	public void SetMonthInfo(int monthIndex, CalendarMgr theNoramlCalendar, TemplateCommands theTemplate)
    {
        // Loads a separate CalendarMgr for the thumbnail's own year. It reuses the main calendar's
        // locale, holiday and starting-day settings, so the thumbnail can show a year the main
        // calendar does not.
        File yearFile = new DebugFile(Environment.getAppDataFolder(), Wizard.getYearFileName(fTempSynchMonth.GetYear()));
        CalendarMgr theCalendar = new CalendarMgr(fTempSynchMonth.GetYear(), 0, yearFile, null, theNoramlCalendar.GetShowLoacals(),
                                                  theNoramlCalendar.GetHolidayDefaultDays(), theNoramlCalendar.GetStatingDay(), fTheCanvas);
        int realMonthIndex = theCalendar.TransalteToLoacalIndex(fTempSynchMonth.GetMonth());
        
        // startDay is the grid column of day 1. If day 1 plus the month's length passes 35 cells,
        // a sixth week is needed. With startDay 5 and 31 days, lastDay is 36, giving 6 weeks; with
        // startDay 4 it is 35, giving 5 weeks.
        int startDay = theCalendar.Date2Cell(realMonthIndex, 1).x;
        int lastDay = startDay + theCalendar.MonthDays(realMonthIndex);
        Rectangle daysLoc = GetLocation();
        int weeks = (lastDay>35) ? 6 : 5;
        // Every row gets the same height, step, and the integer division leaves the remainder
        // unused. A height of 100 with 6 weeks, a name row and a header row gives 8 lines, a step
        // of 12, and 4 pixels spare.
        int lines = weeks + (fTempSynchMonth.ShowMonthName()?1:0) + (fTempSynchMonth.ShowDaysHeader()?1:0);
        Rectangle r	= new Rectangle(daysLoc.x, daysLoc.y, daysLoc.width, daysLoc.height);
        int step = r.height/lines;
        // Elements are appended and the vector is never cleared here.
        if(fDays == null) fDays = new Vector<>();
        if(fTempSynchMonth.ShowMonthName())
        {
            String monthName = theCalendar.GetPrimeryMonthName(realMonthIndex);
            fDays.addElement(new SyncText(monthName, fTempSynchMonth.GetFont(), fTempSynchMonth.GetColor(), new Rectangle(r.x, r.y, r.width, step), CENTER,
                                          fTempSynchMonth.GetameJust(), fTheCanvas, fTempSynchMonth));            
            // Each optional row takes one step off the top of the remaining area.
            r = new Rectangle(r.x, r.y+step, r.width, r.height-step);
        }
        if(fTempSynchMonth.ShowDaysHeader())
        {
            // Header cells are one seventh of the width. Each one shows only the first character
            // of the day name the template produces.
            Rectangle dr = new Rectangle(r.x, r.y, daysLoc.width/7, step);
            Vector daysNames = new Vector<>(10, 5);
            GetTemplate().CreateDaysHeader(daysNames);
            for (int i = 0; i<daysNames.size(); i++)
            {
                SyncText d = (SyncText)daysNames.elementAt(i);
                String text = d.GetText();
                fDays.addElement(new SyncText(text.substring(0, 1), fTempSynchMonth.GetFont(true), fTempSynchMonth.GetColor(), dr, CENTER,
                                              CENTER, fTheCanvas, fTempSynchMonth));            
                dr.x += daysLoc.width/7;
            }
            r = new Rectangle(r.x, r.y+step, r.width, r.height-step);
        }
        
        // Cells outside the month get -1 as their day number. Cells inside get 1-based numbers:
        // with startDay 3, cell 3 is day 1.
        for( int i = 0; i<weeks*7; i++)
            if(i>=startDay && i<startDay+theCalendar.MonthDays(realMonthIndex))
                fDays.addElement(theTemplate.CreateSmallDay(i, i-startDay+1, realMonthIndex, r, fTempSynchMonth, weeks));
            else
                fDays.addElement(theTemplate.CreateSmallDay(i, -1, realMonthIndex, r, fTempSynchMonth, weeks));
    }

    @Override
	public void DoDoubleClick()
    {
        // Only a real thumbnail opens the settings on double-click.
        if(GetTemplateObject() instanceof TempMiniMonth && ((TempMiniMonth)GetTemplateObject()).isRealThumbnail())
            MiniMonthPrefsSettingActionPerformed(null);
    }
    
    @Override
	public JPopupMenu BuildPopUp()
    {
        JPopupMenu thePop = null;
        
        // Returns no menu at all when the object cannot be customized.
        if(fTheTemplateObject != null && fTheTemplateObject.IsCustomizable())
        {
            thePop = JFactory.newJPopupMenu();
            JMenuItem loadItem = JFactory.newJMenuItem((Messages.getString("SmallSyncMonth.MONTHE_THUMBNAIL_SETTINGS")));	//$NON-NLS-1$
            thePop.add(loadItem);
            
            loadItem.addActionListener(new ActionListener()
            {
                @Override
				public void actionPerformed(ActionEvent e)
                {
                    MiniMonthPrefsSettingActionPerformed(e);
                }
            });
        }
        return thePop;
    }
    
    /**
     * The font cases keep the other two font properties from the current font. Unrecognized type
     * values give a command with the current settings unchanged. The command is always built as a
     * local change (false).
     */
    public MiniMonthSettingsCommand getMiniMonthSettingsCommand(int type, StyledText newTextInfo)
    {
        Font newFont = fTempSynchMonth.GetFont();
        int newJust = fTempSynchMonth.GetJust();
        Color newColor = fTempSynchMonth.GetColor();
        
        // type: 1 font face, 2 size, 3 style, 4 alignment, 5 color
        if (type == 4)
        {
            newJust = newTextInfo.GetJust();
        }
        else if (type == 5)
        {
            newColor = newTextInfo.GetColor();
        }
        else if (type == 1)
        {
            newFont = new Font(newTextInfo.GetFont().getName(), newFont.getStyle(), newFont.getSize());
        }
        else if (type == 2)
        {
            newFont = new Font(newFont.getName(), newFont.getStyle(), newTextInfo.GetFont().getSize());
        }
        else if (type == 3)
        {
            newFont = new Font(newFont.getName(), newTextInfo.GetFont().getStyle(), newFont.getSize());
        }
        
        return new MiniMonthSettingsCommand(
            GetWindow(), fTheCanvas, fTempSynchMonth, GetTemplate(),
            newFont, newColor,
            fTempSynchMonth.UseHolidayColors(), fTempSynchMonth.GetMonth(), fTempSynchMonth.ShowMonthName(),
            fTempSynchMonth.ShowDaysHeader(), newJust, false, fTempSynchMonth.BoldDaysHeader());
    }
    
    public void MiniMonthPrefsSettingActionPerformed(ActionEvent e)
    {
        MiniMonthPrefs dialog = new MiniMonthPrefs(fTheCanvas.GetFrame(), fTempSynchMonth, GetTemplate());
        dialog.setVisible(true);
        // The command runs only on OK, and the dialog is disposed whichever button closes it.
        if (dialog.GetStatus() == Alert.kDoOK)
        {
            MiniMonthSettingsCommand command = new MiniMonthSettingsCommand(GetWindow(), fTheCanvas, fTempSynchMonth, GetTemplate(),
                                                                            dialog.GetFont(), dialog.GetColor(), dialog.GetUseHolidayColor(), dialog.GetMonth(), dialog.GetShowMonthName(),
                                                                            dialog.GetShowDayNames(), dialog.GetJust(), dialog.IsGlocalChange(), dialog.GetBoldDayNames());
            command.doIt();
        }
        dialog.dispose();
        Utils.brief_pause();
    }
    
    public void MiniMonthFrameSettingsActionPerformed(ActionEvent e)
    {
    	SettingDialog dialog = new SettingDialog(GetFrame(), this, fFrame, fFrameWidth, fFrameCorner, fFrameColor, fBackground, fBgColor, getBounds());
    	dialog.setVisible(true);
    	if (dialog.GetStatus() == Alert.kDoOK)
    	{
    		// Frame width is capped so the frame fits inside the month box
    		FrameSettingsCommand command = new FrameSettingsCommand(GetWindow(), fTheCanvas, fTheTemplateObject, fFrame, fFrameWidth, fFrameCorner,
    		                                                        fFrameColor, fBackground, fBgColor, dialog.HasFrame(),
    		                                                        Math.min(dialog.GetFrameWidth(), Math.min((fLocation.width-2)/2, (fLocation.height-2)/2)),
    		                                                        dialog.GetCornerDegree(),
    		                                                        dialog.GetFrameColor(), dialog.HasFill(), dialog.GetFillColor(), fLocation, dialog.GetNewLocation());
    		command.doIt();
    	}
    	dialog.dispose();
    	Utils.brief_pause();
    }
    
	@Override
	public void paintComponent(Graphics g, boolean isPrinting) 
	{
		SetUpDrawabale(g);
		// Builds the cells lazily, so a month whose info was never set is filled on its first
		// paint.
		if(fDays.size() == 0 )
		{
			UpdateMonth();
		}
		super.paintComponent(g, isPrinting);
		ResetDrawabale(g);
	}
}
