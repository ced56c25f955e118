/*
 * Holds the calendar wizard's settings, including per-slot images, captions and rotations, and
 * persists them to calwizard.xml in the user preferences folder. factoryMethod builds an object
 * with defaults and, unless told not to, overwrites them from the file through load. Lists are
 * stored under numbered keys such as visibaleLocals0 and visibaleLocals1, and load reads each run
 * until the first missing index. save writes the current state back; image slots that are empty
 * are not written, so a later load falls back to the default image for them.
 */
package com.bridevik.calendar.dialogs;

import Calendar.Wizard;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarEvent;
import com.bridevik.calendar.util.Environment;
import com.bridevik.swing.SmartImageView;
import com.bridevik.utils.BridevikConstants;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

public class CalendarWizardInfo extends WizardInfo
	implements BridevikConstants
{
	/**
	 * Shared settings file; load reads nothing when it does not exist.
	 */
	public static File kFile = new File(Environment.getUserPrefsFolder(), "calwizard.xml");

	/**
	 * Product size codes; the A4 and A3 sizes use local numbers from 1000 upward, and
	 * canPrintAtBridevik returns false for them.
	 */
	public static final int k12x18		= kProduct_12x18_Calendar.product_id;
	public static final int kSmallUS	= kProduct_8_5x11_Calendar_Small.product_id;
	public static final int kDoubleUS	= kProduct_8_5x11_Calendar.product_id;
	public static final int kSmallA4	= 1000;
	public static final int kDoubleA4	= 1001;
	public static final int kTabloaid	= kProduct_11x17_Calendar.product_id;
	public static final int kA3			= 1002;
	public static final int kCD			= kProduct_Desktop_CD_Calendar.product_id;

	/**
	 * These defaults match the fallbacks used in load, so a file lacking a key gives the same
	 * value as a fresh object.
	 */
	private int calendarSize 	= kDoubleUS;
	private int printIntention 	= 3;
	private String templateFileName = null;
	private int year 			= -1;
	private int month 			= -1;
	private Vector visibaleLocals;
	private int weekStartsOn = 1; // sunday
	private int defaultHolidayDays = 65;

	/**
	 * Thirteen slots, matched index for index with captions; a slot stays null until it is set or
	 * loaded from an existing file.
	 */
	private SmartImageView [] imageviews;

	private String [] captions;
	private boolean showMiniMonth = false;
	private Vector calendarEvents;

	public CalendarWizardInfo()
	{
		visibaleLocals = new Vector(5,5);
		imageviews = new SmartImageView[13];
		captions = new String[13];

		calendarEvents = new Vector(10);

		// Captions start as empty strings rather than null.
		for (int i = 0; i < imageviews.length; ++i)
		{
			imageviews[i] = null;
			captions[i] = "";
		}
		// The default country code starts as the only visible locale; load replaces the whole
		// vector.
		visibaleLocals.add(Wizard.getDefaultCountryCode());
	}

	public static CalendarWizardInfo factoryMethod(Component parent)
	{
		return factoryMethod(parent, true);
	}

	/**
	 * With load false the caller gets pure defaults and the file is not read.
	 */
	public static CalendarWizardInfo factoryMethod(Component parent, boolean load)
	{
		CalendarWizardInfo result = new CalendarWizardInfo();

		if (load)
			result.load(parent);

		return result;
	}

	public void load(Component parent)
	{
		// Any exception stops reading at that point, keeps the values already assigned and prints
		// a line.
		try
		{
			if (kFile.exists())
			{
				MySettings props = MySettings.factoryMethod();
				props.load(kFile);
				// Values are read through Number so any stored numeric type converts to int; the
				// second argument is the value used when the key is missing.
				calendarSize 		= ((Number)props.get("calendarSize", kDoubleUS)).intValue();
				printIntention 		= ((Number)props.get("printIntention", 3)).intValue();
				templateFileName 	= (String)props.get("templateFileName");;
				year 				= ((Number)props.get("year", -1)).intValue();
				month 				= ((Number)props.get("month", -1)).intValue();
				// Replaces the constructor's default list, so a file with no locale keys yields an
				// empty list.
				visibaleLocals 		= new Vector(5,5);
				int j = 0;
				// j++ reads index 0 first and the loop stops at the first missing key: with
				// visibaleLocals0 and visibaleLocals1 stored, two entries are added and the lookup
				// of visibaleLocals2 ends it.
				Object obj = props.get("visibaleLocals" + j++);

				while (obj != null)
				{
					visibaleLocals.add(obj);
					obj = props.get("visibaleLocals" + j++);
				}

				defaultHolidayDays = ((Number)props.get("defaultHolidayDays", 65)).intValue();

				showMiniMonth = (Boolean)props.get("showMiniMonth", new Boolean(false));

				// Same numbered scheme as the locales, starting at calendarEvents0 and appending
				// to the current vector.
				int evindex = 0;
				CalendarEvent event = (CalendarEvent)props.get("calendarEvents" + evindex);
				while (event != null)
				{
					calendarEvents.add(event);
					evindex ++;
					event = (CalendarEvent)props.get("calendarEvents" + evindex );
				}

				// Every caption slot is overwritten from the file, not only those with stored
				// keys.
				for (int i = 0; i < captions.length; ++i)
					captions[i] = (String)(String)props.get("captions"+i);

				// Values are gathered into final arrays first so the anonymous runnable below may
				// read them.
				final int[] idList = new int [imageviews.length];
				final String[] nameList = new String[imageviews.length];
				final File[] fileList = new File[imageviews.length];
				final int[] rotationList = new int[imageviews.length];

				for (int i = 0; i < imageviews.length; ++i)
				{
					idList [i] = ((Number) props.get ("imageviews_id" + i, 0)).intValue ();
					nameList [i] = (String) props.get ("imageviews_name" + i, Environment.getDefaultImage().getName ());
					// Missing keys fall back to the default image's name and absolute path.
					fileList [i] = new File ((String) props.get ("imageviews_file" + i, Environment.getDefaultImage ().getAbsolutePath ()));
					rotationList [i] = ((Number) props.get ("imageviews_rotation" + i, 0)).intValue ();
				}

				final Component finalParent = parent;

				Thread loadImages = Debug.newThread (new Runnable ()
				{
					public void run ()
					{
						for (int i = 0; i < idList.length; ++i)
						{
							// A slot whose file does not exist keeps its current view, which is
							// null after construction.
							if (fileList [i].exists ())
							{
								imageviews [i] = new SmartImageView (
									idList [i], CalendarWizard.defaultImageSize, fileList [i], nameList [i], finalParent);
								imageviews [i].rotate (rotationList [i]);
							}
						}
					}
				});

				loadImages.setPriority (Thread.MIN_PRIORITY);
				// run() executes the loop on the calling thread, so every image view is in place
				// when load returns.
				loadImages.run ();
			}
		}
		catch (Exception e){System.out.println("exception");}
	}

	/**
	 * Builds a fresh settings object from the current state and writes it to kFile; any exception
	 * is swallowed, so a failed save reports nothing.
	 */
	public void save()
	{
		try
		{
			MySettings props = MySettings.factoryMethod();
			props.put("calendarSize",calendarSize);
			props.put("printIntention",printIntention);
			props.put("templateFileName",templateFileName);
			props.put("year",year);
			props.put("month",month);
			for (int i = 0; i < visibaleLocals.size(); ++i)
			{
				props.put("visibaleLocals" + i, visibaleLocals.get(i));
			}
			props.put("defaultHolidayDays",defaultHolidayDays);

			props.put("showMiniMonth",showMiniMonth);

			for (int i = 0; i < imageviews.length; ++i)
			{
				// Empty slots are skipped; load then supplies defaults for them.
				if (imageviews[i] == null)
					continue;
				props.put("imageviews_id" + i, imageviews[i].getID());
				props.put("imageviews_name" + i, imageviews[i].getName());
				props.put("imageviews_file" + i, imageviews[i].getFile().getAbsolutePath());
				props.put("imageviews_rotation" + i, imageviews[i].getRotation());
			}

			for (int i = 0; i < captions.length; ++i)
				props.put("captions"+i, captions[i]);

			// setCalendarEevents may have stored null, hence the check.
			if (calendarEvents != null)
				for (int i = 0; i < calendarEvents.size(); ++i)
				{
					props.put("calendarEvents" + i, (CalendarEvent)calendarEvents.elementAt(i));
				}

			props.save(kFile);
		}
		catch (Exception e){}
	}

	public void setCalendarSize(int size)
	{
		calendarSize = size;
	}

	public int getCalendarSize()
	{
		return calendarSize;
	}

	public void setPrintIntention(int intention)
	{
		printIntention = intention;
	}

	public int getPrintIntention()
	{
		return printIntention;
	}

	public String getTemplateFileName()
	{
		return templateFileName;
	}

	public void setTemplateFileName(String fileName)
	{
		templateFileName = fileName;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getYear()
	{
		return year;
	}

	public void setStartingMonth(int startingMonth)
	{
		this.month = startingMonth;
	}

	public int getStartingMonth()
	{
		return month;
	}

	public void setVisibaleLocals(Vector locals)
	{
		visibaleLocals = locals;
	}

	public Vector getVisibaleLocals()
	{
		return visibaleLocals;
	}

	/**
	 * Index must be 0 to 12, as the array has 13 slots.
	 */
	public void setImageFile(int index, SmartImageView image)
	{
		imageviews[index] = image;
	}

	public SmartImageView getImageFile(int index)
	{
		return imageviews[index];
	}

	/**
	 * Returns the live array, so changes made by the caller change this object.
	 */
	public SmartImageView [] getImageViews()
	{
		return imageviews;
	}

	/**
	 * Needs a view in every one of the 13 slots; a null slot ends in a NullPointerException.
	 */
	public Vector getImageVector()
	{
		Vector v = new Vector(13);
		for (int i = 0; i < imageviews.length; ++i)
			v.add(imageviews[i].getFile().getAbsolutePath());

		return v;
	}

	/**
	 * Same rule as getImageVector: every slot must hold a view.
	 */
	public Vector getImageRotationsVector()
	{
		Vector v = new Vector(13);
		for (int i = 0; i < imageviews.length; ++i)
			v.add(new Integer(imageviews[i].getRotation()));

		return v;
	}

	/**
	 * Captions may include null after load if a caption key was missing.
	 */
	public Vector getCaptionVector()
	{
		Vector v = new Vector(13);
		for (int i = 0; i < captions.length; ++i)
			v.add(captions[i]);

		return v;
	}

	public void setCaption(int index, String caption)
	{
		captions[index] = caption;
	}

	public String getCaption(int index)
	{
		return captions[index];
	}

	public void setShowMiniMonth(boolean show)
	{
		showMiniMonth = show;
	}

	public boolean getShowMiniMonth()
	{
		return showMiniMonth;
	}

	public void setCalendarEevents(Vector list)
	{
		calendarEvents = list;
	}

	public Vector getCalendarEevents()
	{
		return calendarEvents;
	}

	public int getWeekStartsOn()
	{
		return weekStartsOn;
	}



	public int getDefaultHolidayDays()
	{
		return defaultHolidayDays;
	}

	/**
	 * True only for the four sizes listed; the A4, A3 and CD sizes return false.
	 */
	public boolean canPrintAtBridevik()
	{
		return (calendarSize == k12x18 || calendarSize == kSmallUS ||
				calendarSize == kDoubleUS || calendarSize == kTabloaid);
	}
}
