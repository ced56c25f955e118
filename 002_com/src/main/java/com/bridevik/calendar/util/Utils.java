/*
 * Static helpers used across the calendar code: number and time formatting, angle conversion,
 * rectangle placement, image conversion, timed waits, and copying remote files into local folders.
 * The two RemoteFileCopy variants differ. The String one streams bytes from a URLConnection into
 * directory plus the URL's last path segment. The File one fetches all bytes through CalendarHTTP
 * and writes them only if the destination resolves inside the target folder. Failures are mostly
 * logged through Debug and reported as 0, null or false rather than thrown.
 */
package com.bridevik.calendar.util;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJWindow;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.calendar.util.calendars.SecondaryCalendar;
import com.bridevik.framework.utils.DebugFile;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;

public final class Utils
{

    /*
     * Constants
     */
    public static final double k1Radian = 57.2957;
    public static final double k1Degree = 0.0174532;
    // graphics 2D images
    public static final String kGraphics2D = "Graphics2D";
    //FTP Port
    public static final int kPort = 21;

    public static int kFtpBufferSize = 256*1024;

    /*
     * Variables
     */
    public static final Random fRandom = new Random();

    /**
     * Shares one Random instance; range must be positive, or nextInt throws.
     */
    public static int Random(int range)
    {
        return fRandom.nextInt(range);
    }

    /**
     * Truncates toward zero: Math.PI/2 gives 90 and 1.0 gives 57.
     */
    public static int Radian2Degree(double radian)
    {
        return (int) (360 * radian / (Math.PI * 2));
    }

    public static double Degree2Radian(int degree)
    {
        return (Math.PI * 2 * degree / 360);
    }

    /**
     * Picks the form by size. 42000 gives "42 seconds", 65000 gives "1:05 minutes", and 3725000
     * gives 3725 s, hence 1 h, 2 min, 5 s, shown as "1:02:05 hours".
     */
    public static String MiliToTime(long miliSeconds)
    {
        // The cast to int happens before the division, so the millisecond count must fit in an
        // int.
        int seconds = (int) (miliSeconds) / 1000;
        int hours = seconds / 3600;
        seconds = seconds - hours * 3600;

        int minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        String time;

        if (hours == 0 && minutes == 0)
            time = Num2String(seconds) + " seconds";
        else
        if (hours == 0)
        {
            time = Num2String(minutes) + ":" + Num2String(seconds, 2) + " minutes";
        }
        else
        {
            time = Num2String(hours) + ":" + Num2String(minutes, 2) + ":" + Num2String(seconds, 2) + " hours";
        }
        return time;
    }

    /**
     * Adds zeros on the left until the length reaches padding: 5 with padding 2 gives "05". Longer
     * strings, and "-5", are left as they are.
     */
    public static String Num2String(int i, int padding)
    {
        String num = Num2String(i);
        for (int j = num.length(); j < padding; j++)
        {
            num = "0" + num;
        }
        return num;
    }

    public static String Num2String(int i)
    {
        return i + "";
    }

    public static String Num2String(long i)
    {
        return i + "";
    }

    /**
     * Null, empty or unparsable input all yield 0; a parse failure is also logged.
     */
    public static int String2Num(String s)
    {
        if (s == null || s.length() == 0)
            return 0;
        else
            try
            {
                return (Integer.parseInt(s));
            }
            catch (Throwable e)
            {
                Debug.debug(e);
                return 0;
            }
    }


    /**
     * Draws onto an opaque TYPE_INT_RGB image, so transparent areas come out black. The image must
     * already be loaded: an unknown size is -1, and the BufferedImage constructor then throws.
     */
    public static BufferedImage Image2BufferedImage(Image im, ImageObserver observer)
    {
        BufferedImage bi = new BufferedImage(im.getWidth(observer), im.getHeight(observer), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bi.createGraphics();
        g2d.drawImage(im, 0, 0, observer);
        return bi;
    }

    /**
     * For a 1920x1080 screen and a 200x80 window this gives (860,500).
     */
    public static Point GetCenterScreenPosition(int width, int height)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point((screen.width-width)/2, (screen.height-height)/2);
    }

    /**
     * Moves innerRect inside externalRect without resizing it; left and top limits are checked
     * before right and bottom. For example, outer (0,0,100,100) and inner (90,-5,20,20) give a
     * location of (80,0).
     */
    public static Rectangle BoundRect(Rectangle externalRect, Rectangle innerRect)
    {
        Rectangle result = new Rectangle(innerRect);
        if (!externalRect.contains(innerRect))
        {
            int xLocation = innerRect.x;
            int yLocationt = innerRect.y;

            if (innerRect.x < externalRect.x) xLocation = externalRect.x;
            else if (innerRect.x+innerRect.width > externalRect.x+externalRect.width) xLocation = externalRect.x +externalRect.width-innerRect.width;

            if (innerRect.y < externalRect.y) yLocationt = externalRect.y;
            else if (innerRect.y+innerRect.height > externalRect.y+externalRect.height) yLocationt = externalRect.y+externalRect.height-innerRect.height;
            
            result.setLocation(xLocation, yLocationt);
        }

        return result;
    }

    /**
     * Encodes with the platform default charset, then decodes those bytes as UTF-8.
     */
    public static String toUnicode(String s)
    {
        return toUnicode (s.getBytes());
    }

    /**
     * Returns null after logging if decoding fails.
     */
    public static String toUnicode(byte[] utf8buf)
    {
        try
        {
            return new String(utf8buf, "UTF8");
        }
        catch (Exception e)
        {
            Debug.debug(e);
            return null;
        }
    }

    public static String RemoteFileCopy(String urlString, String directory)
    {
        DataInputStream dis = null;
        FileOutputStream fos = null;
        String outFileName = null;

        try
        {
            Debug.debug ("     RemoteFileCopy = " + urlString);
            
            URL url = new URL(urlString);
            String urlfilename = url.getFile();
            
            // keep only the last path segment as the file name
            if (urlfilename.indexOf("/") >= 0)
            {
                urlfilename = urlfilename.substring(urlfilename.lastIndexOf ("/") + 1);
            }

            URLConnection connection = url.openConnection();

            
            dis = new DataInputStream(connection.getInputStream());
            // Joined without a separator, so directory must end with one.
            outFileName = directory + urlfilename;
            fos = new FileOutputStream(new DebugFile (outFileName));

            // Ends only by exception. EOFException is the normal end; the streams are also
            // closed on every other exit.
            while (true)
                fos.write(dis.readByte());
        }
        catch (EOFException eofe)
        {
            // End of stream; we're done
        	Debug.debug(Utils.class, eofe);
            try
            {
                dis.close();
                fos.close();
            }
            catch (IOException ioe)
            {
                Debug.debug("RemoteFileCopy: IOException: " + ioe.getMessage());
            }
        }
        catch (MalformedURLException murle)
        {
            // Error exits return null; only the end-of-stream path keeps the file name.
            outFileName = null;
            Debug.debug("RemoteFileCopy: MalformedURLException: " + murle.getMessage());
        }
        catch (IOException ioe)
        {
            outFileName = null;
            Debug.debug("RemoteFileCopy: IOException: " + ioe.getMessage());
        }
        finally
        {
            try
            {
                if (dis != null) dis.close();
            }
            catch (IOException ioe)
            {
                Debug.debug("RemoteFileCopy: IOException: " + ioe.getMessage());
            }
            try
            {
                if (fos != null) fos.close();
            }
            catch (IOException ioe)
            {
                Debug.debug("RemoteFileCopy: IOException: " + ioe.getMessage());
            }
        }
        return outFileName;
    }

    public static boolean CheckConnection(String host, int port, String user, String password, boolean displayDialog, JFrame frame)
    {
        // The result comes from CalendarHTTP.CheckConnection. On failure with displayDialog set, a
        // Yes answer turns it true, so the caller proceeds as if connected.
        boolean result = new CalendarHTTP().CheckConnection();
       
        if (!result && displayDialog)
        {
            String message = Messages.getWrappedString("Utils.CONECTION_ERROR_1") + "\n\n" + Messages.getWrappedString("Utils.CONECTION_ERROR_2");
            int response = SwingTools.showConfirmDialog(frame, message);
            result = (response == JOptionPane.YES_OPTION);
        }
        return result;
    }

    /**
     * Busy-waits, reading the clock until timeOut ms have passed. Being static synchronized, it
     * makes concurrent callers run one after another on the Utils class lock.
     */
    public static synchronized void myWait(long timeOut)
    {
        long start = (new Date()).getTime();
        for (long loop = start; loop < start + timeOut; loop = (new Date()).getTime());

    }

    /**
     * Scales elapsed time by the remaining share. For example, 10000 ms elapsed with 25 of 100
     * done gives 10000*75/25 = 30000 ms, shown as "30 seconds". current must be non-zero, or the
     * long division throws ArithmeticException.
     */
    public static String CalculateTimeRemaining(long timeStart, long totalsize, long current)
    {
        long now = (new Date()).getTime();
        long rem = ((new Date()).getTime() - timeStart) * (totalsize - current) / (current);

        return MiliToTime(rem);
    }

    /**
     * Uses a null layout with fixed 200x80 window and label bounds. It shows the window centred
     * and returns it, leaving closing to the caller.
     */
    public static JWindow ShowMessageWindow(Frame parent, String message)
    {
        JWindow theWindow = new SafeJWindow(parent);
        Container pane = theWindow.getContentPane();
        pane.setLayout(null);
        theWindow.setSize(200, 80);

        JLabel lbl = JFactory.newJLabel(message);
        lbl.setFont(new Font("SansSerif", Font.PLAIN, 11));
        lbl.setBounds(10, 10, 180, 60);
        lbl.setOpaque(false);
        pane.add(lbl);

        theWindow.setLocation(Utils.GetCenterScreenPosition(theWindow.getWidth(), theWindow.getHeight()));
        theWindow.setVisible(true);
        return theWindow;
    }


    /**
     * Delegates to the Hebrew SecondaryCalendar and returns its strings as given.
     */
    public static final String[] GetHebrewDate(int day, int month, int year, boolean useLoacalLanguage)
    {
        return SecondaryCalendar.getSecondaryCalendar(SecondaryCalendar.kHebrew).getSecondaryDate(day, month, year, useLoacalLanguage);
    }
    
    /**
     * Writes to dst_dir plus the URL's whole file part, subfolders included, not just the last
     * segment. It returns null when the fetch yields no bytes, when the destination resolves
     * outside dst_dir (for example through ../ segments), or when anything throws.
     */
    public static File RemoteFileCopy(String urlString, File dst_dir) {
    	try {
    		URL url = new URL(urlString);
    		byte[] bytes = new CalendarHTTP().getHTTPBytes(url);
    		if (bytes == null) return null;
    		Debug.debug("url", url);
    		File dst = new DebugFile(dst_dir, url.getFile());
    		if (!isInsideFolder(dst_dir, dst)) return null;
    		new FileIO().writeToFile(bytes, dst);
    		return dst;
    	} catch (Exception e) {
    		Debug.debug(e);
    		return null;
    	}
    }
    
    /**
     * Compares canonical paths, which resolve . and .. segments. The trailing separator stops
     * folder /data/img from matching /data/imgs/x.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) folderPath = folderPath + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Sleeps for length ms; an interrupt is printed and ends the pause early.
     */
    public static final void brief_pause(long length)
    {
        try
        {
            Thread.sleep(length);
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
        }
    }

    /**
     * Pauses for the default of 50 ms.
     */
    public static final void brief_pause()
    {
        brief_pause(50);
    }

}
