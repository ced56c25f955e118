/*
 * Loads localized strings from .properties files in the NLS folder and returns them by key. init
 * chooses the language from user preferences, or from the default locale, which it then saves to
 * preferences. For languages other than English it installs the uidefaults bundle, then loads the
 * common "messages" bundle; addBundle adds more bundles later. Three static tables are shared by
 * all instances: strings for the chosen language, English strings, and fallback strings from
 * unsuffixed files. Every entry merged into them is also put into UIManager. A lookup tries the
 * language table, then the fallback table, and finally returns "!key!". The static methods at the
 * end build per-language delta files for translators.
 */
package com.bridevik.platform;

import com.dordefen.shared.util.Debug;
import com.bridevik.utils.UnicodeProperties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.UIManager;

public class LocalizationSupport {

    /**
     * Filled from each bundle's _en file, or from its unsuffixed file when no _en file exists.
     */
    private static SharedProperties en_messages = new SharedProperties();
    /**
     * Strings in the chosen language; a later bundle overwrites keys already present.
     */
    private static SharedProperties messages = new SharedProperties();

    /**
     * Paths of message and fallback files already merged. Because it is static, each file is
     * merged at most once per process. For English the message path equals the unsuffixed path, so
     * that file is not merged into fallback a second time.
     */
    private static ArrayList<String> loadedBundles = new ArrayList<String>();
    /**
     * Filled from unsuffixed files; getString uses it when the language table has no entry for a
     * key.
     */
    private static SharedProperties fallback = new SharedProperties();

    private String languageCode = "en";
    private SupportedLanguages langs = null;  
    private Locale locale = null;
    
    /**
     * Must run before getString can return anything but the fallback or the placeholder. Example:
     * no saved language and default locale zh_CN gives "chs", which is saved to preferences, and
     * then messages_chs.properties is loaded if it exists.
     */
    public void init() {
    	String lang = ApplicationEnvironment.getUserPreferences().getUserLang();
        langs = new SupportedLanguages(loadBundle(ApplicationSupport.getSupportedLanguagesFile().toString()));
        if (lang == null) {
        	lang = langs.getLanguageCode(Locale.getDefault());
        	ApplicationEnvironment.getUserPreferences().setUserLang(lang);
        }
        languageCode = lang;
        locale = langs.getLocaleByLanguageCode(languageCode);
        if (!lang.equalsIgnoreCase("en")) { addUIDefaultsBundle(); }
        addCommonBundle();
    }
    
    /**
     * True unless the lookup returned the placeholder. Key "Foo" with no entry gives "!Foo!", so
     * the result is false. The comparison ignores case, so a stored value "!foo!" also counts as
     * missing.
     */
    public static boolean hasString(String key) { return !getString(key).equalsIgnoreCase('!' + key + '!'); }
    public static String getEnglishString(String key) { return getString(key, en_messages); }
    public static String getString(String key) { return getString(key, messages); }
    /**
     * The lookup order is msgs, then fallback, then "!key!". So getEnglishString also falls back
     * to the unsuffixed files through the shared fallback table.
     */
    private static String getString(String key, SharedProperties msgs) {
        String result = null;
        String nullResult = '!' + key + '!';
        try {
            result = msgs.getProperty(key);
            if (result == null) {
                result = fallback.getProperty(key);
                if (result == null) { result = nullResult; }
            }
        } catch (MissingResourceException e) {}
        return result;
    }
	
    /**
     * Entries of the uidefaults file (language-specific if it exists, otherwise unsuffixed) go
     * only into UIManager, not into any message table.
     */
    private void addUIDefaultsBundle() {
        String name = getMessageBundleFileName("uidefaults");
        Properties props = loadBundle(name);
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            UIManager.put(key, props.get(key));
        }
    }

    private void addCommonBundle() { 
        addBundle("messages"); 
        addFallbackBundle("messages");
    }

    /**
     * Does nothing if the language file path is already loaded. Otherwise it merges the English
     * file into en_messages and the language file into messages, then merges the unsuffixed file
     * as fallback. Only the language path is recorded, so the English file is read again for each
     * new bundle.
     */
    void addBundle(String baseBundleName) {
        String s = getMessageBundleFileName(baseBundleName);
        if (!loadedBundles.contains(s)) {
            String ens = getMessageBundleFileName(baseBundleName, "en");
            Properties enp = loadBundle(ens);
            en_messages.addProperties(enp);
            Properties p = loadBundle(s);
            // Logs through the host's logger when there is one, otherwise through Debug.
            if (ApplicationHost.getInstance().getLogger() != null) {
                ApplicationHost.getInstance().getLogger().info("Adding messages in bundle: " + s);
            } else {
                Debug.debug("Adding messages in bundle: " + s);
            }
            messages.addProperties(p);
            loadedBundles.add(s);
            addFallbackBundle(baseBundleName);
        }
    }
    
    /**
     * Merges the unsuffixed file into fallback once; the path check shares loadedBundles with
     * addBundle.
     */
    void addFallbackBundle(String baseBundleName) {
        String s = getBaseBundleFileName(baseBundleName);
        if (!loadedBundles.contains(s)) {
            Properties p = loadBundle(s);
            if (ApplicationHost.getInstance().getLogger() != null) {
                ApplicationHost.getInstance().getLogger().info("Adding fallback messages in bundle: " + s);
            } else {
                Debug.debug("Adding fallback messages in bundle: " + s);
            }
            fallback.addProperties(p);
            loadedBundles.add(s);
        }
    }

    /**
     * "en" (in any case) adds no suffix, so ("messages", "fra") reads NLS/messages_fra.properties
     * and ("messages", "EN") reads NLS/messages.properties. Unlike getMessageBundleFileName, it
     * does not fall back to another file, so a missing file gives empty Properties.
     */
    public static Properties loadBundle(String bundleFileName, String langugeCode) {
        return loadBundle(new File(ApplicationSupport.getNLSFolder(), bundleFileName + (langugeCode.equalsIgnoreCase("en") ? "" : "_" + langugeCode) + ".properties").getPath());
    }

    private static Properties loadBundle(String bundleFileName) {
        UnicodeProperties props = new UnicodeProperties();
        FileInputStream inStream = null;
        InputStreamReader in = null;
        try {
            // The file is read as UTF-8 text by UnicodeProperties, not as the ISO-8859-1 stream
            // that plain Properties.load(InputStream) expects.
            inStream = new FileInputStream(bundleFileName);
            in = new InputStreamReader(inStream, "UTF8");
            props.load(in);
        } catch (IOException e) {
            // a missing or unreadable bundle yields empty properties
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return props;
    }
    
    /**
     * English uses no suffix, so its message file is the unsuffixed file.
     */
    private String getMessageBundleFileName(String baseBundleName) {
        String suffix = languageCode.equalsIgnoreCase("en") ? "" : languageCode;
        return getMessageBundleFileName(baseBundleName, suffix);
    }

    /**
     * Adds "_" before a non-empty suffix. If that file exists it is used, otherwise the unsuffixed
     * file: "messages" with "fra" gives messages_fra.properties, or messages.properties when the
     * French file is absent.
     */
    private String getMessageBundleFileName(String baseBundleName, String suffix) {
        if (suffix.length() != 0) { suffix = "_" + suffix; }
        File bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + suffix + ".properties");
		if (!bundle.exists()) {
            bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + ".properties");
        }
        return bundle.getPath();
    }

    /**
     * Path of the unsuffixed file in the NLS folder.
     */
    private String getBaseBundleFileName(String baseBundleName) {
        File bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + ".properties");
		if (!bundle.exists()) {
            bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + ".properties");
        }
        return bundle.getPath();
    }

    String getLanguageCode() { return languageCode; }
    Locale getLocale() { return locale; }
    /**
     * These delegate to langs, which is null until init has run.
     */
    Properties getLanguages() { return langs.getLanguages(); }
    List<String> getLanguageNames() { return langs.getLanguageNames(); }
    String getLanguageCodeForLanguage(String language) { return langs.getLanguageCodeForLanguage(language); }

    /**
     * Wraps the supported-languages properties, read as language code to display name:
     * getLanguageNames returns the values and getLanguageCodeForLanguage searches them.
     */
    class SupportedLanguages {
        private String defaultLanguage = "en";
        private Properties languages = null;

        public SupportedLanguages(Properties langFile) { languages = langFile; }

        /**
         * The fixed Locale checks run before the generic check, so zh_CN gives "chs" rather than
         * "zh". Any locale whose country is BR or PT gives "ptb". Otherwise the locale's language
         * is used only if it is a key in the file; for example, de_DE gives "de" if "de" is
         * listed, else "en".
         */
        public String getLanguageCode(Locale locale) {
            String result = defaultLanguage;
            if (locale.equals(java.util.Locale.SIMPLIFIED_CHINESE) || locale.equals(java.util.Locale.CHINESE) || locale.equals(java.util.Locale.PRC)) {
                result = "chs";
            } else if (locale.equals(java.util.Locale.TRADITIONAL_CHINESE) || locale.equals(java.util.Locale.TAIWAN)) {
                result = "cht";
            } else if (locale.equals(java.util.Locale.CANADA_FRENCH)) {
                result = "frc";
            } else if (locale.equals(java.util.Locale.FRANCE)) {
                result = "fra";
            } else if (locale.getCountry().equalsIgnoreCase("BR") || locale.getCountry().equalsIgnoreCase("PT")) {
                result = "ptb";
            } else if (languages.containsKey(locale.getLanguage())) {
                result = locale.getLanguage();
            }
            return result;
        }

        /**
         * Starts from the default locale, and known codes map to fixed locales. For "en" the
         * result stays the default locale, since the UK branch returns the same value and the last
         * branch never applies to "en". For another listed code it returns new Locale(code),
         * unless the default locale already has that language. Example: default de_DE with "it"
         * gives Locale("it"); with "de" it stays de_DE.
         */
        public Locale getLocaleByLanguageCode(String languageCode) {
            Locale result = Locale.getDefault();
            if (languageCode.equalsIgnoreCase("chs")) {
                result = java.util.Locale.SIMPLIFIED_CHINESE;
            } else if (languageCode.equalsIgnoreCase("cht")) {
                result = java.util.Locale.TRADITIONAL_CHINESE;
            } else if (languageCode.equals("frc")) {
                result = java.util.Locale.CANADA_FRENCH;
            } else if (languageCode.equals("fra")) {
                result = java.util.Locale.FRENCH;
            } else if (languageCode.equals("en") && result.equals(Locale.UK)) {
                result = Locale.UK;
            } else if (languageCode.equals("ptb")) {
                result = new Locale("pt");
            } else if (!result.getLanguage().equalsIgnoreCase(languageCode) && !(languageCode.equalsIgnoreCase("en") && !languageCode.equalsIgnoreCase(result.getLanguage())) && languages.containsKey(languageCode)) {
                result = new Locale(languageCode);
            }
            return result;
        }

		Properties getLanguages() { return languages; }
		/**
		 * Names come in the Properties' hash order; the list is empty when no file was given.
		 */
		List<String> getLanguageNames() {
	        ArrayList<String> result = new ArrayList<String>();
	        if (languages != null) { 
		        Enumeration values = languages.elements();
		        while (values.hasMoreElements()) { result.add((String) values.nextElement()); }
	        }
	        return result;
		}
		/**
		 * Matches names ignoring case and returns the code of the first match in hash order, or
		 * null if no name matches.
		 */
		String getLanguageCodeForLanguage(String language) {
		    String result = null;
	        Iterator<Entry<Object, Object>> itr = languages.entrySet().iterator();
            while (itr.hasNext()) {
                Entry<Object, Object> entry = itr.next();
                if (((String) entry.getValue()).equalsIgnoreCase(language)) {
                    result = (String) entry.getKey();
                    break;
                }
            }
	        return result;
		}

    }
    
    /**
     * A Properties table that merges other tables into itself.
     */
    static class SharedProperties extends Properties { 

        /**
         * Each entry overwrites any equal key here and is also put into UIManager under the same
         * key. Keys must be Strings, and a null argument is ignored.
         */
        void addProperties(Properties p) { 
            if (p != null) {
                Iterator<Entry<Object, Object>> itr = p.entrySet().iterator();
                while (itr.hasNext()) {
                    Entry<Object, Object> entry = itr.next();
                    String  key = (String) entry.getKey();
                    put(key, entry.getValue()); 
                    UIManager.put(key, entry.getValue());
                }
            }
        } 

    }

    
    /** the methods below are used to prepare translation packages; **/
    /** they do not affect the operation of the application         **/
    public static void createFilesToLocalize() {
        // The supported languages except "en" each get one file,
        // NLS/delta/delta_<code>.properties. For each of the five bundle bases it lists the
        // English keys that the language's file lacks. Example: messages with 100 keys and
        // messages_fra with 95 of them gives up to 5 entries for French. Any exception ends the
        // whole run and is only logged.
        Properties languages = loadBundle(ApplicationSupport.getSupportedLanguagesFile().toString());
        languages.remove("en");

        String[] FileNamesBase = {"messages", "messages_book", "messages_cal", "messages_mpc", "messages_instore"};

        File outFolder = new File(ApplicationSupport.getNLSFolder(), "delta");
        // Creates the delta folder and its parents if they are missing.
        outFolder.mkdirs();

        try {
            Enumeration e = languages.keys();
            while (e.hasMoreElements()) {
                String lang = (String) e.nextElement();
                File deltaFile = new File(outFolder, "delta_" + lang + ".properties");
                Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(deltaFile), "UTF8"));
                Debug.debug("Creating file: " + deltaFile.getName());
                writeComment(out, "**********************************************************************************");
                writeComment(out, "Notes for the translators:");
                writeComment(out, " ");
                writeComment(out, " - Only the text to the right of the = sign should be translated.");
                writeComment(out, " ");
                writeComment(out, " - Please be careful not to modify the entries to the left of the = sign.");
                writeComment(out, " ");
                writeComment(out, " Please preserve capitalization where applicable for the target language.");
                writeComment(out, " ");
                writeComment(out, " - Some sentences have numbers in curly braces inside, sometimes surrounded by quotation marks, e.g., \"The file \"{0}\" already exists\".");
                writeComment(out, "  These entries will be replaced with some data during the program operation, e.g., the sentence above will become \"The file \"myBooks.txt\" already exists\".");
                writeComment(out, "  These entries SHOULD NOT be changed, but their place in the sentence might be changed so that the sentence makes sense in the target language.");
                writeComment(out, "  Usage of quotation marks around them should be governed by the rules of the target language.");
                writeComment(out, "  Usage of quotation marks in translated sentences that have parameters in curly braces must ALWAYS be escaped, as seen in the example above");
                writeComment(out, " ");
                writeComment(out, " - Some sentences might have formatting code in angle brackets, e.g., <b><font color=#0099FF>");
                writeComment(out, "   Please be careful to preserve these codes in the translated text.");
                writeComment(out, " ");
                writeComment(out, "Thank you!");
                writeComment(out, "**********************************************************************************");
                Debug.debug("--------"); Debug.debug(lang);
                int total = 0;
                int expectedTotal = 0;
                for (int i = 0; i < FileNamesBase.length; i++) {
                    Properties english = loadBundle(new File(ApplicationSupport.getNLSFolder(), FileNamesBase[i] + ".properties").toString());
                    Properties other = loadBundle(new File(ApplicationSupport.getNLSFolder(), FileNamesBase[i] + "_" + lang + ".properties").toString());
                    Properties delta = getDelta(english, other);
                    // "diff" is the raw difference in size. It differs from the actual delta count
                    // when the language file has keys that English lacks, or when ProductName.
                    // keys are skipped.
                    Debug.debug(FileNamesBase[i] + "_" + lang + ".properties" + ": " + delta.size() + "  (en: " + english.size() + "  " + lang + ": " + other.size() + "   diff: " + (english.size() - other.size()) + "  actual: " + delta.size());
                    total += delta.size();
                    expectedTotal += english.size() - other.size();
                    writeProperties(out, delta, FileNamesBase[i] + "_" + lang + ".properties");
                }
                Debug.debug("Totsl: " + total + "     expected diff: " + expectedTotal); total = 0; expectedTotal = 0;
                out.flush(); out.close();
            }
        } catch (Exception e) {
            Debug.debug(e);
        }
    }
    
    /**
     * Returns the oldP keys that are missing from newP, with their oldP values. Keys starting with
     * "ProductName." are never included, so they are never sent for translation. Only the presence
     * of a key counts, not its value.
     */
    private static Properties getDelta(Properties oldP, Properties newP) {
        Properties result = new Properties();
        Enumeration e = oldP.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (!newP.containsKey(key)) {
                boolean dontTranlate = key.startsWith("ProductName.");
                if (!dontTranlate) { result.put(key, oldP.get(key)); }
            }
        }
        return result;
    }

    private static void writeProperties(Writer out, Properties prop, String header) throws Exception {
        // Surrounds the bundle file name with blank lines and "# " lines so that each bundle's
        // section is easy to find in the delta file.
        writeComment(out, null); writeComment(out, null); writeComment(out, null); writeComment(out, " "); writeComment(out, " "); writeComment(out, " ");
        writeComment(out, header);
        writeComment(out, " "); writeComment(out, " "); writeComment(out, " "); 
        writeComment(out, null); writeComment(out, null); writeComment(out, null);
        String pad = "                                                ";
        // Entries come out in hash order. Keys shorter than the pad string are padded so the "="
        // signs line up, and longer keys get no padding.
        Enumeration e = prop.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object value = prop.get(key);
            out.write(key);
            out.write(pad.substring(0, Math.max(pad.length() - key.length(), 0)));
            out.write(" = "); 
            out.write(escapeValue((String) value)); 
            out.write("\n");
        }
    }

    /**
     * Backslashes and the control characters \n, \r, \t and \f are escaped so that Properties.load
     * reads the value back unchanged. Only a leading space is escaped, because load strips leading
     * whitespace from values: "  a" is written as "\  a". Non-ASCII characters are written as they
     * are, through the UTF-8 writer.
     */
    private static String escapeValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\f': sb.append("\\f"); break;
                case ' ': sb.append(i == 0 ? "\\ " : " "); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void writeComment(Writer out, String comment) throws Exception {
        // A null comment writes an empty line; anything else is written with a "# " prefix.
        String msg = (comment == null) ? "" : "# " + comment;
        out.write(msg + "\n");
    }

}
