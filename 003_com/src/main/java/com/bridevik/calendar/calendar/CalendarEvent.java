/*
 * Models one calendar entry (a start date, an end date and repeat rule, a locale and type, a
 * description, a display style and an optional image) and moves it between memory, a binary stream
 * and a settings map. Read and Save handle the fields in one fixed order, and Read picks extra
 * leading fields by a version number; kTranslator encodes and decodes the same fields by key.
 * Shown descriptions pass through Messages under a key built from locale and text, so holiday
 * names can appear in the preferred language. TheSame decides from the repeat rule whether the
 * event falls on a given date, and Later with SortEvents orders events.
 */
package com.bridevik.calendar.calendar;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Fields are package-visible, and the style fields public, so other code can set them directly
 * without the copying that SetStyle and SetCellColor do.
 */
public class CalendarEvent implements Cloneable {

    /**
     * Consructs event.
     */
    public CalendarEvent() {
        // A bare event is therefore a personal event dated 2006/1/1 whose description becomes a
        // single space.
        this(CalendarEvent.kPersonalType);
    }

    public CalendarEvent(String type) {
        // The empty description passed here is turned into a single space by the main constructor.
        this(2006, 1, 1, "", type, "");
    }

    /**
     * Constructs event, description only.
     */
    public CalendarEvent(int theYear, int theMonth, int theDay, String desc) {
        this(theYear, theMonth, theDay, "", CalendarEvent.kPersonalType, desc);
    }

    /**
     * Constructs event.
     */
    public CalendarEvent(int theYear,
            int theMonth,
            int theDay,
            String theLocate,
            String theType,
            String desc) {
        this.fLocale = theLocate;
        this.fType = theType;
        this.fYear = theYear;
        this.fMonth = theMonth;
        this.fDay = theDay;
        // A null or empty description is stored as one space, so right after construction
        // fDescription is a non-empty string for the comparisons and key building below.
        this.fDescription = !(null == desc || desc.length() == 0) ? desc : " ";
        // The original description starts equal to the description; Reset changes only
        // fDescription, so SameEvent and SameOriginalName keep matching on this first value.
        this.fOriginalDescription = new String(this.fDescription);
        this.fRepeat = CalendarEvent.kDontRepeat;
        // The end date defaults to the start date, giving a one-day range to TheSame if a repeat
        // rule is set later.
        this.fEndYear = theYear;
        this.fEndMonth = theMonth;
        this.fEndDay = theDay;
        this.fVisible = true;
    }

    /**
     * Constructs event, with image.
     */

    public CalendarEvent(int theYear,
            int theMonth,
            int theDay,
            String desc,
            File imageName) {
        this(theYear, theMonth, theDay, "", CalendarEvent.kPersonalType, desc);
        this.SetImage(imageName);
    }

    /**
     * Constructs event, range.
     */
    public CalendarEvent(int theYear,
            int theMonth,
            int theDay,
            int theRepeat,
            int theEndYear,
            int theEndMonth,
            int theEndDay,
            String desc) {
        // The delegate call sets type, locale and defaults first; the assignments below then
        // overwrite them, storing desc as given, so an empty description stays empty here instead
        // of becoming a space.
        this(theYear, theMonth, theDay, "", CalendarEvent.kPersonalType, desc);
        fYear = theYear;
        fMonth = theMonth;
        fDay = theDay;
        fDescription = desc;
        fOriginalDescription = new String(this.fDescription);
        fRepeat = theRepeat;
        fEndYear = theEndYear;
        fEndMonth = theEndMonth;
        fEndDay = theEndDay;
        fVisible = true;
    }

    /**
     * Constructs event, range, with image.
     */
    public CalendarEvent(int theYear,
            int theMonth,
            int theDay,
            int theRepeat,
            int theEndYear,
            int theEndMonth,
            int theEndDay,
            String desc,
            File imageName) {
        this(theYear,
             theMonth,
             theDay,
             theRepeat,
             theEndYear,
             theEndMonth,
             theEndDay,
             desc);
        // The image is attached after the range is set; a null file leaves the event without an
        // image.
        this.SetImage(imageName);
    }

    /**
     * Clone the calendar event
     */
    public Object doClone() throws Exception {
        // Object.clone copies fields shallowly, so the copy shares its Font, Color and Blob
        // objects with this event.
        return this.clone();
    }

    /**
     * Translator
     */
    public static MySettingsTranslator kTranslator = new MySettingsTranslator() {
        public String getSignature() {
            return "CalendarEvent";
        }

        public boolean canEncode(Object o) {
            return (o instanceof CalendarEvent);
        }

        public Map encode(Object o) {
            // Each field is stored under its own name; decode reads back the same keys.
            MyMap props = new MyMap();
            CalendarEvent event = (CalendarEvent) o;

            props.put("fJust", event.fJust);

            // A null cell color is left out of the map rather than stored.
            if (event.fCellTheColor != null) {
                props.put("fCellTheColor", event.fCellTheColor);
            }

            props.put("fYear", event.fYear);
            props.put("fMonth", event.fMonth);
            props.put("fDay", event.fDay);
            props.put("fLocale", event.fLocale);
            props.put("fType", event.fType);

            props.put("fDescription", event.fDescription);
            props.put("fOriginalDescription", event.fOriginalDescription);

            props.put("fTheFont", event.fTheFont);
            props.put("fTheColor", event.fTheColor);

            // Only the image file's absolute path is stored, not its bytes, so decoding depends on
            // the file still being at that path.
            if (event.fBlob != null) {
                File imageFile = event.fBlob.GetImageFile();
                props.put("imageFile", imageFile.getAbsolutePath());
            }

            props.put("fRepeat", event.fRepeat);
            props.put("fEndYear", event.fEndYear);
            props.put("fEndMonth", event.fEndMonth);
            props.put("fEndDay", event.fEndDay);
            props.put("fVisible", event.fVisible);

            return props;
        }

        public Object decode(MyMap map) {
            // Starts from a default personal event, so any field not set below keeps its
            // constructor value; each map.get below passes a fallback value beside the key.
            CalendarEvent event = new CalendarEvent();

            event.fJust = map.get("fJust", 1);
            event.fCellTheColor = (Color) map.get("fCellTheColor");
            event.fYear = map.get("fYear", 2006);
            event.fMonth = map.get("fMonth", 1);
            event.fDay = map.get("fDay", 1);
            event.fLocale = map.get("fLocale", "");
            event.fType = map.get("fType", "");

            event.fDescription = map.get("fDescription", "");
            // The fallback here is what the default constructor left, a single space, not an empty
            // string.
            event.fOriginalDescription = map.get("fOriginalDescription",
                                                 event.fOriginalDescription);
            event.fTheFont = (Font) map.get("fTheFont", event.fTheFont);
            event.fTheColor = (Color) map.get("fTheColor", event.fTheColor);

            // get the Blob, if it exists
            Blob blob = null;
            // A missing imageFile key leaves the event without an image; otherwise a Blob is built
            // from the stored path.
            String imageFile = (String) map.get("imageFile");
            if (imageFile != null) {
                blob = new Blob(new File(imageFile));
                event.fBlob = blob;
            }

            event.fBlob = blob;

            event.fRepeat = map.get("fRepeat", CalendarEvent.kDontRepeat);
            event.fEndYear = map.get("fEndYear", 2006);
            event.fEndMonth = map.get("fEndMonth", 1);
            event.fEndDay = map.get("fEndDay", 1);
            event.fVisible = map.get("fVisible", false);

            return event;
        }
    };

    /**
     * Adds the event's image file, if any, to the list.
     */
    public void getImageList(Vector fileList) {

        // Events without an image add nothing, so the list can hold fewer files than there are
        // events.
        if (this.fBlob != null) {
            fileList.add(this.fBlob.GetImageFile());
        }
    }

    /**
     * Remaps the event's image path after reading.
     */
    public void postRead(Map fileMap, DrawingPane canvas) {
        if (this.fBlob != null) {
            this.fBlob.MapImagePath(fileMap);
        }
    }

    /**
     * Save event.
     */
    public void Save(CalDataOutputStream outFile) throws IOException {

        // The write order below must match Read for versions 11 and 12, which read fJust first and
        // then the background flag; fOriginalDescription is not written, and Read resets it from
        // the description.
        outFile.writeInt(this.fJust);

        // A boolean flag comes before the optional color so Read knows whether a color follows.
        if (this.fCellTheColor == null) {
            outFile.writeBoolean(false);
        } else {
            outFile.writeBoolean(true);
            outFile.writeColor(this.fCellTheColor);
        }

        outFile.writeInt(fYear);
        outFile.writeInt(fMonth);
        outFile.writeInt(fDay);
        outFile.writeUTF(fLocale);
        outFile.writeUTF(fType);
        outFile.writeUTF(fDescription);
        outFile.writeFont(fTheFont);
        outFile.writeColor(fTheColor);

        /*
         * Blob management, if needed. Default values are already set.
         */

        String bType = "None";
        int bLength = 0;
        byte[] buf = null;

        if (fBlob != null) {

            try {
                bType = fBlob.GetType();
                bLength = fBlob.GetDataLength();
                buf = fBlob.GetData();
            } catch (Exception e) {
                Debug.debug(e);
                bType = "None";
                bLength = 0;
                buf = null;
            }
        }

        outFile.writeUTF(bType);
        outFile.writeInt(bLength);

        // Bytes are written only when fetching them succeeded, keeping the stream in step with the
        // length written above.
        if (buf != null) {
            outFile.write(fBlob.GetData());
        }

        outFile.writeInt(fRepeat);
        outFile.writeInt(fEndYear);
        outFile.writeInt(fEndMonth);
        outFile.writeInt(fEndDay);
        outFile.writeBoolean(fVisible);
    }

    /**
     * Old holiday-set names, matched case-insensitively by MapLocale; each entry pairs with the
     * entry at the same index in dstHolidays, so both arrays must keep the same length and order.
     */
    String[] srcHolidays = { "Australia Holidays", // 0
        "Brazil Holidays", // 1
        "Canadian Holidays", // 2
        "Chinese Holidays", // 3
        "Christian Holidays", // 4
        "Denmark",
        "French Holidays",
        "German Holidays",
        "Indian Holidays",
        "Ireland Holidays",
        "Islamic Religious",
        "Israel Holidays",
        "Italy Holidays",
        "Japanes holidays",
        "Jewish Holidays",
        "Mexico Holidays",
        "Netherlands Holidays",
        "New-Zealand Holidays",
        "Russia Holidays",
        "South Africa Holidays",
        "Spain Holidays",
        "Switzerland Holidays",
        "UK Holiday",
        "US Holidays",
        "Chile Holidays" };

    /**
     * Current names that MapLocale returns for the source name at the same index.
     */
    String[] dstHolidays = { "Australia", // 0
        "Brazil", // 1
        "Canada", // 2
        "China", // 3
        "Christian", // 4
        "Denmark",
        "France",
        "Germany",
        "Indian",
        "Ireland",
        "Islamic",
        "Israel",
        "Italy",
        "Japan",
        "Jewish",
        "Mexico",
        "Netherlands",
        "New Zealand",
        "Russia",
        "South Africa",
        "Spain",
        "Switzerland",
        "United Kingdom",
        "USA",
        "Chile", };

    private String MapLocale(String oldLocale) {
        // Linear scan; for example "US Holidays" or "us holidays" at index 23 becomes "USA", while
        // a name not in the list, such as "USA" itself, comes back unchanged, so mapping a current
        // name again does nothing.
        for (int ii = 0; ii < srcHolidays.length; ii++) {
            if (srcHolidays[ii].equalsIgnoreCase(oldLocale)) {
                return dstHolidays[ii];
            }
        }

        return oldLocale;
    }

    /**
     * Reads event.
     */
    public void Read(CalDataInputStream inFile, int theVersion) throws IOException {
        // Versions 11 and 12 fall through from the fJust read into the background-color read,
        // versions 6 to 10 read only the background color, and any other version number reads
        // neither and goes straight to the date fields.
        switch (theVersion) {

            case 12:
            case 11:
                this.fJust = inFile.readInt();
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                boolean hasBg = inFile.readBoolean();
                if (hasBg) {
                    this.fCellTheColor = inFile.readColor();
                }
                break;
        }

        this.fYear = inFile.readInt();
        this.fMonth = inFile.readInt();
        this.fDay = inFile.readInt();
        // Old holiday-set names from earlier files are converted to current ones as they are read.
        this.fLocale = this.MapLocale(inFile.readUTF());
        this.fType = inFile.readUTF();
        this.fDescription = inFile.readUTF();
        // The stream holds no original description, so it restarts equal to the description just
        // read.
        this.fOriginalDescription = new String(this.fDescription);
        this.fTheFont = inFile.readFont();
        this.fTheColor = inFile.readColor();

        String blobType = inFile.readUTF();
        int blobLength = inFile.readInt();

        // A length of zero or below means no image bytes follow, matching what Save writes when
        // there is no blob.
        if (blobLength > 0) {
            byte[] blobData = CalendarEvent.readBlobData(inFile, blobLength);
            this.fBlob = new Blob(blobData, blobLength, blobType);
        } else {
            this.fBlob = null;
        }

        // The trailing repeat and end-date fields are read for every version.
        this.fRepeat = inFile.readInt();
        this.fEndYear = inFile.readInt();
        this.fEndMonth = inFile.readInt();
        this.fEndDay = inFile.readInt();
        this.fVisible = inFile.readBoolean();
    }

    /**
     * Reads the blob bytes in chunks, so that storage grows with the data
     * actually present in the stream.
     */
    private static byte[] readBlobData(CalDataInputStream in, int length)
            throws IOException {
        // The initial capacity is capped at 8192 bytes, so the length value read from the stream
        // does not size the buffer up front.
        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 8192));
        int remaining = length;
        // Each pass reads at most 8192 bytes and subtracts what was actually read; for length
        // 20000 and full reads the chunks are 8192, 8192 and 3616, and a short read just means
        // another pass.
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            int n = in.read(chunk);
            // The stream ending before length bytes arrive raises EOFException instead of
            // returning a truncated image.
            if (n < 0) {
                throw new EOFException();
            }
            data.write(chunk, 0, n);
            remaining -= n;
        }
        return data.toByteArray();
    }

    /**
     * Resets.
     */
    public void Reset(int theYear,
            int theMonth,
            int theDay,
            int theRepeat,
            int theEndYear,
            int theEndMonth,
            int theEndDay,
            String desc) {

        // Only the dates, description, repeat rule and visibility change; locale, type, original
        // description, style, cell color and image keep their values.
        this.fYear = theYear;
        this.fMonth = theMonth;
        this.fDay = theDay;
        this.fDescription = desc;
        this.fRepeat = theRepeat;
        this.fEndYear = theEndYear;
        this.fEndMonth = theEndMonth;
        this.fEndDay = theEndDay;
        this.fVisible = true;
    }

    /**
     * The same event.
     */
    public boolean SameEvent(CalendarEvent ev) {
        // Events match when start date, locale and type agree, strings ignoring case, and their
        // original descriptions match; current description, repeat rule, end date and style are
        // not compared, so an event renamed through Reset still matches its source.
        return (this.fYear == ev.GetYaer())
                && (this.fMonth == ev.GetMonth())
                && (this.fDay == ev.GetDay())
                && (this.fLocale.equalsIgnoreCase(ev.GetLocale()))
                && (this.fType.equalsIgnoreCase(ev.GetType()))
                && (this.SameOriginalName(ev));
    }

    /**
     * Returns the font.
     */
    public Font GetFont() {
        return this.fTheFont;
    }

    /**
     * Returns the font's color.
     */
    public Color GetColor() {
        return this.fTheColor;
    }

    public int GetJust() {
        return this.fJust;
    }

    public void SetJust(int just) {
        this.fJust = just;
    }

    /**
     * Sets the event's style.
     */
    public void SetStyle(Font theFont, Color theColor) {
        // New Font and Color objects are built from the parts; this Color constructor makes an
        // opaque color, so any alpha in theColor is not kept, and null arguments throw
        // NullPointerException.
        this.fTheFont = new Font(theFont.getName(),
                theFont.getStyle(),
                theFont.getSize());
        this.fTheColor = new Color(theColor.getRed(),
                theColor.getGreen(),
                theColor.getBlue());
    }

    /**
     * Sets the event's image.
     */
    public void SetImage(File imageName) {
        // A null file clears any existing image.
        this.fBlob = (imageName != null) ? (new Blob(imageName, false)) : null;
    }

    /**
     * Sets the event's image.
     */
    public void SetImage(byte[] data, int dataLength) {
        // Unlike the File overload, null data leaves the current image in place; the new Blob is
        // given the type ".jpg" whatever the bytes hold.
        if (data != null) {
            this.fBlob = new Blob(data, dataLength, ".jpg");
        }
    }

    /**
     * Returns a copy of the event.
     */
    public CalendarEvent GetCopy() {
        // Returns null if clone throws; the copy is shallow, as in doClone.
        CalendarEvent event = null;

        try {
            event = (CalendarEvent) this.clone();
        } catch (CloneNotSupportedException e) {
            Debug.debug(e);
        }

        return event;
    }

    /**
     * Locale accessor.
     */
    public String GetLocale() {
        return this.fLocale;
    }

    /**
     * Type accessor.
     */
    public String GetType() {
        return this.fType;
    }

    /**
     * Returns the full description.
     */
    public String GetFullDescription() {
        // Uses the localized description and appends month and day, each formatted by
        // Utils.Num2String, as " (month/day )".
        return this.GetDescription()
                + " ("
                + Utils.Num2String(this.GetMonth())
                + "/"
                + Utils.Num2String(this.GetDay())
                + " )";
    }

    private String getLoacleizedVersion(String text) {
        // The lookup key joins locale and text and then drops spaces and apostrophes; for locale
        // "United Kingdom" and text "New Year's Day" the key is "UnitedKingdom.NewYearsDay".
        String key = this.fLocale + "." + text;

        key = key.replaceAll(" ", "");
        key = key.replaceAll("'", "");

        // Messages tries the preferred-language bundle, then the English one, then returns the
        // text itself, so an untranslated description is shown unchanged.
        return Messages.getStringWithDefault(key, text);
    }

    /**
     * Returns the description.
     */
    public String GetDescription() {
        return this.getLoacleizedVersion(this.fDescription);
    }

    /**
     * Returns the original description.
     */
    public String GetOriginalDescription() {
        // Localized through the same key scheme, but from the description the event was created or
        // read with.
        return this.getLoacleizedVersion(this.fOriginalDescription);
    }

    /**
     * Returns the event's background color.
     */
    public Color GetCellColor() {
        return this.fCellTheColor;
    }

    /**
     * Sets the event's background color.
     */
    public void SetCellColor(Color cellColor) {
        // Null means no background color; otherwise an opaque copy of the color's RGB parts is
        // kept.
        this.fCellTheColor = (null == cellColor) ? null : (new Color(cellColor.getRed(),
                cellColor.getGreen(),
                cellColor.getBlue()));
    }

    /**
     * Indicates whether the event has a background color.
     */
    public boolean EventHasBgColor() {
        return (this.fCellTheColor != null);
    }

    /**
     * Year accessor.
     */
    public int GetYaer() {
        return this.fYear;
    }

    /**
     * Month accessor.
     */
    public int GetMonth() {
        return this.fMonth;
    }

    /**
     * Day accessor.
     */
    public int GetDay() {
        return this.fDay;
    }

    /**
     * Blob accessor.
     */
    public Blob GetBlob() {
        return this.fBlob;
    }

    /**
     * Returns true if not Don't Repeat.
     */
    public boolean IsReapeat() {
        return this.fRepeat != CalendarEvent.kDontRepeat;
    }

    /**
     * End year accessor.
     */
    public int GetEndYaer() {
        return this.fEndYear;
    }

    /**
     * End month accessor.
     */
    public int GetEndMonth() {
        return this.fEndMonth;
    }

    /**
     * End day accessor.
     */
    public int GetEndDay() {
        return this.fEndDay;
    }

    /**
     * Repeat accessor.
     */
    public int GetRepeat() {
        return this.fRepeat;
    }

    /**
     * Personal accessor.
     */
    public boolean IsPersonalEvent() {
        // Case-insensitive, so a type stored as "personal" also counts.
        return this.fType.equalsIgnoreCase(CalendarEvent.kPersonalType);
    }

    /**
     * Marks event as personal.
     */
    public void MarkAsPersonalEvent() {
        this.fType = CalendarEvent.kPersonalType;
    }

    /**
     * Visibility accessor.
     */
    public boolean isVisible() {
        return this.fVisible;
    }

    /**
     * Visibility setter.
     */
    public void setVisible(boolean visibile) {
        this.fVisible = visibile;
    }

    public static Vector SortEvents(Vector eventsVector, int sortType) {

        // In-place exchange sort: once the inner loop ends for ii, position ii holds the earliest
        // remaining event by Later; it takes quadratic time and returns the same Vector it was
        // given.
        for (int ii = 0; ii < eventsVector.size(); ii++) {
            for (int jj = ii; jj < eventsVector.size(); jj++) {
                if (CalendarMonth.GetEvent(eventsVector, ii).Later(
                                                                   CalendarMonth.GetEvent(eventsVector,
                                                                                          jj),
                                                                   sortType)) {
                    CalendarEvent temp = CalendarMonth.GetEvent(eventsVector, ii);

                    eventsVector.setElementAt(CalendarMonth.GetEvent(eventsVector,
                                                                     jj),
                                              ii);
                    eventsVector.setElementAt(temp, jj);
                }
            }
        }

        return eventsVector;
    }

    public boolean IsHoliday() {
        return this.fType.equalsIgnoreCase(CalendarEvent.kHolidayType);
    }

    public boolean SameName(CalendarEvent e) {
        // Compares current descriptions ignoring case; SameOriginalName compares the creation-time
        // descriptions instead.
        return this.fDescription.equalsIgnoreCase(e.fDescription);
    }

    public boolean SameOriginalName(CalendarEvent e) {
        return this.fOriginalDescription.equalsIgnoreCase(e.fOriginalDescription);
    }

    /**
     * Is the day same as fDay.
     */
    public boolean TheSame(int theDay) {
        // Compares the day number only, ignoring month, year and repeat rule.
        return (theDay == this.fDay);
    }

    /**
     * Is e later than this.
     */
    public boolean Later(CalendarEvent ev, int sortType) {
        boolean later = false;

        // The branch is chosen by sortType first and then by whether this event, not ev, is
        // personal.
        if (sortType == CalendarEvent.kRepeatMonth) { // use alphabetical order
            // Month sorting orders by localized description, so the order can change with the
            // preferred language.
            later = this.GetDescription().compareTo(ev.GetDescription()) > 0;
        } else if (this.IsPersonalEvent()) {
            // Personal events compare month then day and ignore the year; for example 12/25/2005
            // counts as later than 1/3/2007.
            later = ((this.GetMonth() > ev.GetMonth()) || (this.GetMonth() == ev.GetMonth() && this.GetDay() > ev.GetDay()));
        } else {
            // Other events compare year, then month, then day; equal dates give false.
            later = ((this.GetYaer() > ev.GetYaer())
                    || (this.GetYaer() == ev.GetYaer() && this.GetMonth() > ev.GetMonth()) || (this.GetYaer() == ev.GetYaer()
                    && this.GetMonth() == ev.GetMonth() && this.GetDay() > ev.GetDay()));
        }

        return later;
    }

    /**
     * Is this the same?
     */
    public boolean ExactlyTheSame(int theDay, int theMonthToCheck, int theYear) {
        // Matches only the stored start date and ignores the repeat rule and end date.
        return (theDay == this.fDay && theMonthToCheck == this.fMonth && this.fYear == theYear);
    }

    /**
     * Is this the same?
     */
    public boolean TheSame(int theDay, int theMonthToCheck, int theYear) {
        boolean theSame = false;

        // A day of zero or below never matches.
        if (theDay > 0) {
            if (this.fRepeat == CalendarEvent.kDontRepeat) {
                // Events that do not repeat match only their exact start date.
                theSame = (theDay == this.fDay
                        && theMonthToCheck == this.fMonth && this.fYear == theYear);
            } else if (this.fRepeat == CalendarEvent.kRepeatYear) {
                // Yearly events match the same month and day in any year, with no check against
                // the end date.
                theSame = (theDay == this.fDay && theMonthToCheck == this.fMonth);
            } else {
                // Monthly, weekly and daily rules build Dates with months made zero-based, as the
                // Date constructor takes them, and apply only within the inclusive start-to-end
                // range.
                Date currentDate = new Date(theYear,
                                            theMonthToCheck - 1,
                                            theDay);
                Date startDate = new Date(this.fYear,
                                          this.fMonth - 1,
                                          this.fDay);
                Date endDate = new Date(this.fEndYear,
                                        this.fEndMonth - 1,
                                        this.fEndDay);

                if ((endDate.after(startDate) || endDate.equals(startDate))
                        && (currentDate.equals(startDate) || currentDate.after(startDate))
                        && (currentDate.equals(endDate) || currentDate.before(endDate))) {

                    // For example, a weekly event from 2006/1/3 to 2006/2/28 matches 2006/1/17,
                    // fourteen days later and so the same weekday, but not 2006/1/18; a repeat
                    // value outside the known constants matches nothing.
                    switch (this.fRepeat) {
                    case kRepeatMonth: // same day every month
                        // Monthly events match the start's day number in each month of the range,
                        // so a start on day 31 matches only months that have a 31st.
                        theSame = (theDay == this.fDay);
                        break;
                    case kRepeatWeek: // same day of week
                        theSame = startDate.getDay() == currentDate.getDay();
                        break;
                    case kRepeatDay: // every day
                        theSame = true;
                    }
                }
            }
        }

        return theSame;
    }

    @Override
    public String toString() {
        // Shows month, day and the raw, unlocalized description.
        return "[" + this.fMonth
                + " / "
                + this.fDay
                + ": "
                + this.fDescription
                + "]";
    }

    // Ranges
    static public final int  kDontRepeat = 0;
    /**
     * Repeat rule values held in fRepeat and written as integers by Save, so their numbers must
     * stay fixed for existing files.
     */
    static public final int  kRepeatYear = 1;
    static public final int  kRepeatMonth = 2;
    static public final int  kRepeatWeek = 3;
    static public final int  kRepeatDay = 4;
    /**
     * Type strings, compared case-insensitively by IsPersonalEvent and IsHoliday.
     */
    static public final String kPersonalType = "Personal";
    static public final String kHolidayType = "Holiday";

    int                      fYear = 0;
    int                      fMonth = 0;
    int                      fDay = 0;
    String                   fLocale = "";
    String                   fType = "";
    String                   fDescription = "";
    /**
     * Description as created or read, used by SameOriginalName and GetOriginalDescription; Reset
     * leaves it unchanged.
     */
    String                   fOriginalDescription = "";
    public Font              fTheFont = new Font("SanSerif", Font.PLAIN, 9);
    public Color             fTheColor = Color.black;
    int                      fJust = 1;
    public Color             fCellTheColor = null; // transparent...use canvas
                                                    // bg
    Blob                     fBlob = null;

    int                      fRepeat = CalendarEvent.kDontRepeat;
    int                      fEndYear;
    int                      fEndMonth;
    int                      fEndDay;
    boolean                  fVisible = true;
}
