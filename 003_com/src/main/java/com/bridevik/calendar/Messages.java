package com.bridevik.calendar;

import com.bridevik.calendar.util.Environment;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.UnicodeProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.UIManager;

import org.apache.commons.lang.WordUtils;

/**
 * Looks up message strings in properties files under the resource directory's "nls" folder. Both
 * bundles are loaded once, when the class initialises, and are read-only after that.
 */
public class Messages {

    /**
     * Static fields initialise in source order, so English loads before the preferred bundle.
     * Because loading also fills UIManager, the preferred bundle's values win there for any key
     * the two share.
     */
    private static final Properties kBundleEnglish = Messages.loadBundleEnglish();

    private static final Properties kBundlePreferred = Messages.loadBundlePreferred();

    private static final int        kDefaultLineWidth = 70;

    /**
     * This is compared with != (by reference), so only this exact instance counts as the "missing"
     * marker.
     */
    private static final String     kNonString = "aCoMpLeTeLyUnReAlIsTiCsTriNg";

    /**
     * Returns the English value of a NLSRank value.
     */
    public static final String getEnglishString(String key) {
        String s = Messages.getEnglishString(key, Messages.kNonString);

        // Only the sentinel instance turns into the visible marker. For example, key "title" gives
        // "!title!".
        return (Messages.kNonString != s) ? s : ("!" + key + "!");
    }

    /**
     * Returns the English value of a NLSRank value.
     */
    public static final String getEnglishString(String key, String def) {
        String s;

        try {
            s = Messages.kBundleEnglish.getProperty(key, def);
        } catch (MissingResourceException x) {
            s = def;
        }

        return s;
    }

    /**
     * Returns the value of a NLSRank value.
     */
    public static final String getStringWithDefault(String key, String def) {
        String s = Messages.kNonString;

        try {
            s = Messages.kBundlePreferred.getProperty(key, Messages.getEnglishString(key, def));
        } catch (MissingResourceException x) {
            s = Messages.getEnglishString(key, def);
        }

        return s;
    }

    /**
     * Returns the value of a NLSRank value.
     */
    public static final String getString(String key) {
        String s = Messages.kNonString;

        try {
            s = Messages.kBundlePreferred.getProperty(key, Messages.getEnglishString(key, Messages.kNonString));
        } catch (MissingResourceException x) {
            s = Messages.getEnglishString(key);
        }

        return (Messages.kNonString != s) ? s : ("!" + key + "!");
    }

    /**
     * Returns the formatted value of a NLSRank value.
     */
    public static final String getString(String key, Object arg) {
        return Messages.getString(key, new Object[] { arg });
    }

    /**
     * Returns the formatted value of a NLSRank value.
     */
    public static final String getString(String key, Object[] args) {
        // MessageFormat replaces {0}, {1} and so on with args, and treats single quotes in the
        // message as escape characters.
        return MessageFormat.format(Messages.getString(key), args);
    }

    /**
     * Returns the value of a NLSRank value - word-wrapped lines.
     */
    public static final String getWrappedString(String key) {
        return Messages.getWrappedString(key, Messages.kDefaultLineWidth);
    }

    /**
     * Returns the value of a NLSRank value - word-wrapped lines.
     */
    public static final String getWrappedString(String key, int lineWidth) {
        // WordUtils.wrap breaks at whitespace near lineWidth and inserts the system line
        // separator.
        return WordUtils.wrap(Messages.getString(key), lineWidth);
    }

    /**
     * Returns the formatted value of a NLSRank value - word-wrapped lines.
     */
    public static final String getWrappedString(String key, Object arg) {
        return Messages.getWrappedString(key, new Object[] { arg }, Messages.kDefaultLineWidth);
    }

    /**
     * Returns the formatted value of a NLSRank value - word-wrapped lines.
     */
    public static final String getWrappedString(String key, Object[] args) {
        return Messages.getWrappedString(key, args, Messages.kDefaultLineWidth);
    }

    /**
     * Returns the formatted value of a NLSRank value - word-wrapped lines.
     */
    public static final String getWrappedString(String key,
            Object[] args,
            int lineWidth) {
        return WordUtils.wrap(Messages.getString(key, args), lineWidth);
    }

    /**
     * Loads a bundle with the specified base-resource name and language.
     */
    private static final Properties loadBundle(String basename, String lang) {
        Properties props = new UnicodeProperties();

        InputStreamReader reader = null;

        // A null language means English. The code is lowercased, so "FR" and "fr" pick the same
        // file.
        String s = (null != lang) ? lang.toLowerCase() : "en";

        File nlsDir = new File(BridevikUtils.getResourceDir(), "nls");
        // English has no suffix. For example, "en" gives "messages_cal.properties" and "de" gives
        // "messages_cal_de.properties".
        String filename = basename + ((s.equals("en")) ? "" : ("_" + s))
                + ".properties";
        File languageFile = new File(nlsDir, filename);

        try {
            FileInputStream inStream = new FileInputStream(languageFile);
            // The file is decoded as UTF-8 through a Reader, not as the ISO-8859-1 that
            // Properties.load(InputStream) assumes.
            reader = new InputStreamReader(inStream, "UTF8");

            props.load(reader);

            // Copy the loaded entries into the UIManager defaults
            Enumeration en = props.keys();
            Object key;
            while (en.hasMoreElements()) {
                key = en.nextElement();
                // Every loaded entry also goes into the global Swing UIManager defaults. The
                // bundle loaded last wins for a shared key.
                UIManager.put(key, props.get(key));
            }
        } catch (IOException x) {
            // An I/O failure, such as a missing file, is only printed. The returned Properties is
            // then empty or partly filled.
            System.out.println(x.getMessage());
        } finally {
            // close reader (& fis)
            try {
                // Closing the reader also closes the FileInputStream beneath it.
                reader.close();
            } catch (Exception x) {
            }
        }

        return props;
    }

    /**
     * Loads the default English message-bundle.
     */
    private static final Properties loadBundleEnglish() {
        return Messages.loadBundle("messages_cal", "en");
    }

    /**
     * Loads the preferred message bundle if available, or default English
     * message-bundle otherwise.
     */
    private static final Properties loadBundlePreferred() {
        try {
            // Any exception here, including one from reading the preferred language, falls back to
            // the English bundle.
            String s = Environment.getPreferredLanguage().toLowerCase();
            // The "uidefaults" bundle is loaded only to fill UIManager; its returned Properties is
            // discarded. English loads none.
            if (!"en".equals(s)) {
                // Load UI Elements NLS
                Messages.loadBundle("uidefaults", s);
            }
            return Messages.loadBundle("messages_cal", s);
        } catch (Exception x) {
            return Messages.loadBundleEnglish();
        }
    }

    private Messages() {}
}
