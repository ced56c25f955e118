/*
 * Decides at run time whether the program acts as a full or limited version by reading a stored
 * key file, checking the key's embedded checksum and seeded random number, and deriving a product
 * flavor that gates printing and export operations. The static fields fRegStatus and fKeyFlavour
 * are shared state: every public entry point calls SetRegStatus first, and AllowOp only reads what
 * that call left behind. When an operation is refused, HandleRegistration leads the user through
 * Swing dialogs (purchase, then activate, then validate), and a key that passes ValidKey is
 * written to the new key file by WriteKey before the status is recomputed.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Registration {
	
    /**
     * When true and the current date is before kLastDate, DoAllowForNow makes SetRegStatus report
     * full status without reading any key.
     */
    private static boolean kTimeRestrictedVersion = false; // change this to lock condition
	private static GregorianCalendar kLastDate = new GregorianCalendar(2005,0,15);
	
	public static final int kNoFlavor = 0;
	public static final int kCalendarHomeFlavor = 1;
	public static final int kCardsHomeFlavor = 2;
	public static final int kCaAndCardsBundleHomeFlavor = 3;
	public static final int kCalAndCardsBundleProFlavor = 4;
	public static final int kUnknowen = -1;
	
	public static final int kCanPrintLocally = 1;
	public static final int kCanExportPDF = 2;
	public static final int kCanExportJPEGs = 3;
	
	public static final int kCardsFlavor = 1;
	public static final int kCalFlavor = 2;
	
	public static final int kFullVersion = 1;
	public static final int kLimmitedVersion = 3;
	
	static final int kTimeLimit = 7;	
	static final int kKeyLength = 12;
		
	/**
	 * Two key file locations share one file name; SetRegStatus reads the one under the user prefs
	 * folder if it exists, else the app data one, while WriteKey only ever writes the user prefs
	 * one.
	 */
	static final File fKeyFolder = Environment.getAppDataFolder();
	
	static final File fOldKeyName = new DebugFile(fKeyFolder,"clrprf.prf");
	static final File fNewKeyName = new DebugFile(Environment.getUserPrefsFolder(),"clrprf.prf");
	
    private static final String stam = "AWQSCDERGVBJTUKMLOIUGFDSWERFCVGFDSXZASWERFGTYHUJ";// allowed two-letter key prefixes
    
	static int fRegStatus = kFullVersion;
	static int fKeyFlavour = kNoFlavor;
    
	static boolean waitForDialog = false;
    
	/**
	 * Always shows the registration dialog, whatever the status, and blocks the caller until the
	 * queued dialog finishes. The two pauses give the queued runnable time to set waitForDialog
	 * before the spin loop tests it; if the loop ran first it would see false and return at once.
	 * The finally clears the flag even when the dialog throws, so the loop can end.
	 */
	public static void DoRegistrationStuff(JFrame frame) {
		SetRegStatus();
			final JFrame lFrame = frame;
			SwingUtilities.invokeLater(
					new Runnable(){
						public void run() {
							waitForDialog = true;
							try {
								Registration.HandleRegistration(lFrame,fKeyFlavour,-1);
							} catch (Throwable t) {
							} finally {
								waitForDialog = false;
							}
						}
					}
			);
			Utils.brief_pause();
			Utils.brief_pause();
			while(waitForDialog) {}
	}
	
	/**
	 * Frameless variant that prompts only when the key is not full and the partner label allows
	 * printing.
	 */
	public static void DoRegistrationStuff() {
		SetRegStatus();
		if (fRegStatus != kFullVersion && PrivateLabelManager.canPrint())
			HandleRegistration(null,fKeyFlavour,-1);
	}

	
	/**
	 * Prompts only when the current key does not permit op for app, passing op so the dialog can
	 * name the required edition.
	 */
	public static void DoRegistrationStuff(JFrame frame, int op, int app) {
		SetRegStatus();
		if (!Registration.AllowOp(op,app))
			HandleRegistration(frame,fKeyFlavour,op);
	}
	
	/**
	 * Returns false for any limited status. With a full key: the pro bundle allows every op; the
	 * home bundle allows only local printing; the single-product home flavors allow local printing
	 * only in their own app. For example, kCardsHomeFlavor with op kCanPrintLocally and app
	 * kCalFlavor gives false.
	 */
	private static boolean AllowOp (int op, int app) {
		boolean result = false;
		if (fRegStatus == kFullVersion) {
			if (fKeyFlavour == kCalAndCardsBundleProFlavor)
				result = true;
			else if (fKeyFlavour == kCaAndCardsBundleHomeFlavor)
				result = op == kCanPrintLocally;
			else if (fKeyFlavour == kCardsHomeFlavor)
				result = (op == kCanPrintLocally && app == kCardsFlavor);
			else if (fKeyFlavour == kCalendarHomeFlavor)
				result = (op == kCanPrintLocally && app == kCalFlavor);	
		}
		return result;
	}
	
	public static boolean IsRegistered(int op, int app) {
		SetRegStatus();
		return AllowOp(op,app);
	}	

    private static boolean DoAllowForNow() {
        return kTimeRestrictedVersion && (new GregorianCalendar()).before(kLastDate);
    }
	
	/**
	 * A key that fails validation sets limited status; the flavor is derived from the corrected
	 * key that ValidKey returns.
	 */
	private static void SetRegStatus(String key) {
		String newKey = ValidKey(key);
		fRegStatus = (newKey!=null)?kFullVersion:kLimmitedVersion;
		fKeyFlavour = FlavorFromKey(newKey);
	}
	
	private static void SetRegStatus() {
		TabFile keyFile = null;
		// With neither key file present, status becomes limited and the previous flavor is kept.
		if (!fNewKeyName.exists() && !fOldKeyName.exists()) {
			fRegStatus =  kLimmitedVersion;
			return;
		}
		
		try {
			if (DoAllowForNow()) 
				fRegStatus = kFullVersion;
			else {
			   File keyName = fNewKeyName.exists()?fNewKeyName:fOldKeyName;				
			   keyFile = new TabFile(keyName);
			   // The file holds an int status followed by the key string, the order WriteKey
			   // writes them; only status 1 leads to key validation. Any read or parse failure
			   // drops to limited status in the catch.
			   int type = keyFile.GetInt();
			   String theKey = keyFile.GetString();
			   if (type == 1)
				SetRegStatus(theKey);
			   else 
			    fRegStatus = kLimmitedVersion;			
			   keyFile.close();
			   keyFile = null;
			}	  
		} catch (Exception e) {
			Debug.debug(Registration.class, e);
			fRegStatus = kLimmitedVersion;
		}
	}

	
	/**
	 * The two table pairs map by index: at a key's first and fifth characters (after dashes are
	 * removed) look-alike characters become letters via optionsc/replacmentsc, and elsewhere
	 * letters become digits via optionsn/replacmentsn.
	 */
	static final String[] optionsc = { "0", "I", "l", "1" , "1"};
	static final String[] replacmentsc = { "O", "l", "I" , "l" , "I"};
	
	static final String[] optionsn = { "O", "l", "I"};
	static final String[] replacmentsn = { "0", "1", "1"};
	
	// Builds variants of the key with look-alike characters swapped
	private static Vector GeneratePossibaleKeys(String key) {	
		Vector keyList = new Vector(10,10);
		// The dash-free key is always the first candidate, so an exact key is tried before any
		// variant.
		String sKey = key.replaceAll("-","");
		keyList.add(sKey);
		
		boolean found = false;
		for(int i=0; i<optionsc.length; i++)
			found = found || (key.indexOf(optionsc[i]) > -1);
		for(int i=0; i<optionsn.length; i++)
			found = found || (key.indexOf(optionsn[i]) > -1);
		if (found)
			GeneratePossibaleKeys(sKey,0,keyList);
		return keyList;
	}
	
	/**
	 * Recursive step: for each match of the character at index, a copy with that character
	 * replaced is added and explored from index+1, and the unchanged key is also explored from
	 * index+1, so every combination of replacements is reached. For example, "1A" yields "lA" and
	 * "IA" in addition to the original.
	 */
	private static void GeneratePossibaleKeys(String key, int index, Vector keys) {
		if (index < key.length()) {
			String part = key.substring(index,index+1);
			String[] useOption = (index == 0 || index == 4)?optionsc:optionsn;
			String[] useReplcment = (index == 0 || index == 4)?replacmentsc:replacmentsn;
			for (int j=0; j<useOption.length; j++) {
				if (part.equalsIgnoreCase(useOption[j])) {
					String pos = "";
					if (index > 0)
						pos += key.substring(0,index);	
					pos += useReplcment[j];
					if (index+1 < key.length())
						pos += key.substring(index+1);
					keys.add(pos);
					GeneratePossibaleKeys(pos,index+1,keys);
				}
			}
			GeneratePossibaleKeys(key,index+1,keys);
		}
	}
	
	/**
	 * Two formats. A 12-character key, accepted only while Environment.kVersion is below 500, is
	 * valid when java.util.Random seeded with characters 2 to 5 returns characters 6 onward as its
	 * first nextInt(999999). Any other key is tried as each look-alike variant in turn, stopping
	 * at the first that passes, and that variant is what gets returned and stored.
	 */
	private static String ValidKey(String theKey) {
		boolean result = false;
		String realKey = null;
		if (theKey.length() == kKeyLength && Environment.kVersion < 500) {				
			String seedStr = theKey.substring(2,6);
			String numStr = theKey.substring(6);
			int seed = Utils.String2Num(seedStr);
			int num = Utils.String2Num(numStr);
			Random rnd = new Random(seed);
			int r = rnd.nextInt(999999);
			result = r == num;
			realKey = theKey;
		} else {
			Vector keyList = GeneratePossibaleKeys(theKey);
			for(int i=0; i<keyList.size() && !result; i++) {			   
			  try {
				realKey = (String)keyList.elementAt(i);
				boolean expired = false;
				// A key carrying the marker is cut at it so that the structural checks below see
				// only the part before the marker.
				if (realKey.indexOf("---EXPR---") > -1) {
					int ofst = realKey.indexOf("---EXPR---");
					realKey = realKey.substring(0,ofst);
					expired = new Date().getTime() > S2L(realKey.substring(ofst+10,realKey.length()));				
				}
				int app = AppFromKey(realKey);
				int version = VersionFromKey(realKey);
				int type = TypeFromKey(realKey);
				boolean versionValid = (version + 3) >= (Environment.kVersion/100);
				boolean keyValid = IsKeyValid(realKey);
				boolean appValid = app == 1;
				boolean typeValid = type == 1;
				// A variant whose parsing throws leaves result false and the loop moves to the
				// next variant.
				result = keyValid && appValid && typeValid && !expired;
			  }catch (Throwable t) {}			
			} 
		}
		return (result?realKey:null);
	}
	
	// Splits the key into four parts by taking every fourth character
	private static String[] DecodeKey(String key) {
		String[] result = {"","","",""};
		String sKey = key.replaceAll("-","");
		if (sKey.length() < 16)
			return null;
		for (int i=0; i<4; i++) {
			int offset = i * 4;
			result[0] += sKey.substring(offset,offset+1);
			result[1] += sKey.substring(offset+1,offset+2);
			result[2] += sKey.substring(offset+2,offset+3);
			result[3] += sKey.substring(offset+3,offset+4);
		}
		return result;
	}

	
	/**
	 * Three checks must all pass: the last two characters of part 0 equal the sum of digits 1 to 3
	 * of parts 1, 2 and 3 (nine digits, so at most 81); the first two characters of part 0 occur
	 * in stam; and part 2 equals the first random number from a generator seeded with part 1.
	 * Non-numeric digits make S2N throw, which is caught and reported as invalid.
	 */
	private static boolean IsKeyValid(String key) {
		boolean valid = false;
		try {
			String[] parts = DecodeKey(key);
			if (parts == null)
				return false;
			int checkSum = 0;
			for(int j=1;j<4; j++) {
				checkSum += S2N(parts[1].substring(j,j+1));
				checkSum += S2N(parts[2].substring(j,j+1));
				checkSum += S2N(parts[3].substring(j,j+1));
			}
			String textPart = parts[0].substring(0,2);
			String checkSumPart = parts[0].substring(2,4);
			valid = checkSum == S2N(checkSumPart);
			valid &= stam.indexOf(textPart) > -1;
			Random rnd = new Random(S2N(parts[1]));
			int version = VersionFromKey(key);
			// Keys for version 300 and above use the smaller random range, so one generator seed
			// gives different expected values per key generation.
			int range = (version >= 300)?8192:9999;
			int num =  rnd.nextInt(range);
			valid &= S2N(parts[2]) == num;	
		} catch (Throwable t ) {
			Debug.debug(Registration.class, t);
			valid = false;
		}
		return valid;
	}
	
	private static int AppFromKey(String key) {
		int result = 0;
		String[] parts = DecodeKey(key);
		// The first character of part 3 holds the type digit shared with TypeFromKey; ValidKey
		// needs both to return 1, so that digit must be 1.
		int type = S2N(parts[3].substring(0,1));
		
		if (type == 1)
			result = 1;
		return result;
	}
	
	/**
	 * Legacy 12-character keys and keys below version 300 all map to value 1, the calendar home
	 * flavor. Newer keys take part 1 modulo 100: for example 1234 gives 34, the cards home flavor;
	 * 0, 20, 40, 60 and 80 and up all fall to kNoFlavor.
	 */
	private static int FlavorFromKey(String key) {
		int result = -1;
		if (key.length() == kKeyLength && Environment.kVersion < 400)
			result = 1;
		else {
			int version = VersionFromKey(key);
			if (version < 300)
				result = 1;
			else {
				String[] parts = DecodeKey(key);
				int type = S2N(parts[1]);
				int postfix = type - (type/100)*100;
				if (postfix > 0 && postfix < 20)
					result = kCalendarHomeFlavor;
				else if (postfix > 20 && postfix < 40)
					result = kCardsHomeFlavor;
				else if (postfix > 40 && postfix < 60)
					result = kCaAndCardsBundleHomeFlavor;
				else if (postfix > 60 && postfix < 80)
					result = kCalAndCardsBundleProFlavor;
				else 
					result = kNoFlavor;
			}
		}
		return result;
	}
	
	private static int TypeFromKey(String key) {
		int result = 0;
		String[] parts = DecodeKey(key);
		int type = S2N(parts[3].substring(0,1));
		
		if (type == 1)
			result = 1;
		else
			result = 3;
		
		return result;
	}
	
	private static int ValidForKey(String key) {
		String[] parts = DecodeKey(key);
		int validFor = S2N(parts[3].substring(1,2));
		return validFor;
	}
	
	/**
	 * Characters 2 and 3 of part 3 give the major version in hundreds, so "04" becomes 400.
	 */
	private static int VersionFromKey(String key) {
		String[] parts = DecodeKey(key);
		int version = S2N(parts[3].substring(2,4)) * 100;
		return version;
	}
	
	/**
	 * Left-pads with zeros up to padding, so N2S(7,3) gives "007"; longer numbers are left
	 * unchanged.
	 */
	private static String N2S(int i, int padding) {
		String num = N2S(i);
		for (int j=num.length(); j<padding; j++)
			num = "0" + num;
		return num;
	}
	
	private static String N2S(int i) {
		return (new Integer(i)).toString();
	}
	private static String N2S(long i) {
		return ""+i;
	}
	
	/**
	 * An empty string counts as 0; a non-numeric string throws NumberFormatException from the
	 * Integer constructor.
	 */
	private static int S2N(String s) {
		return (s.length()==0)?0:(new Integer(s)).intValue();
	}
	private static long S2L(String s) {
		return (s.length()==0)?0:(new Long(s)).longValue();
	}

		
	/**
	 * Writes status, a tab, then the key, matching the int-then-string order SetRegStatus reads. A
	 * write failure is only logged, so Register still reports success in that case.
	 */
	public static void WriteKey(int status, String key) {
		try {		
			TabFileExporter newKeyFile = new TabFileExporter(fNewKeyName);		
			newKeyFile.WriteInt(status);
			newKeyFile.WriteTab();
			newKeyFile.WriteString(key);
			newKeyFile.close();
			newKeyFile = null;
		} catch (Exception e) {
			Debug.debug(Registration.class, e);
		}
	}
	
	/**
	 * Stores and applies the corrected variant returned by ValidKey rather than the text the user
	 * typed, so later reads validate the already corrected key.
	 */
	public static boolean Register(String key) {
		boolean result = false;
        try {              
		   String newKey = ValidKey(key);
		   if (newKey!=null) {
			  WriteKey(1, newKey);
					   
			  SetRegStatus(newKey);
			  
			  result = true;
		   }
        } catch (Throwable t) {
			Debug.debug(Registration.class, t);
			result = false;
        }
		return result;
	}
    
	/**
	 * An op of -1 adds no required-edition line. A result of 1 (continue) or -1 ends with false;
	 * otherwise the purchase flow runs, and if it does not activate a key this dialog is shown
	 * again by recursion, so true is returned only after a successful activation.
	 */
	public static boolean HandleRegistration(JFrame frame, int currentKeyFlavour, int op) {
		String reqiredVersion = null;
		if (op == kCanPrintLocally)
			reqiredVersion = "Any Home Edition";
		else if (op == kCanExportJPEGs || op == kCanExportPDF)
			reqiredVersion = "Pro Edition";
		String versionName;
		
		if (currentKeyFlavour == kCalAndCardsBundleProFlavor)
			versionName = "My Photo Calendar & Cards Bundle - Pro Edition";
		else if (currentKeyFlavour == kCaAndCardsBundleHomeFlavor)
			versionName = "My Photo Calendar & Cards Bundle - Home Edition";		
		else if (currentKeyFlavour == kCardsHomeFlavor)
			versionName = "My Photo Cards - Home Edition";
		else if (currentKeyFlavour == kCalendarHomeFlavor)
			versionName = "My Photo Calendars - Home Edition";
		else
			versionName = "My Photo Calendars & Cards - Free Edition"; 
		
		
		String regMsg = 
			Messages.getWrappedString("Registration.REGISTRATION_MESSAGE_1", PrivateLabelManager.getPartnerName()) + 
            "\n\n" +
            Messages.getWrappedString("Registration.REGISTRATION_MESSAGE_2") +
            "\n\n" +
			Messages.getWrappedString("Registration.REGISTRATION_MESSAGE_4") +
            "\n\n" +
            Messages.getWrappedString("Registration.REGISTRATION_MESSAGE_7", versionName) + 
            "\n\n" +
           Messages.getWrappedString("Registration.REGISTRATION_MESSAGE_8") +           
           "\n\n";
		
		if (reqiredVersion != null)
			regMsg += ("\n" + Messages.getString("Registration.REQUIRED_LIC", reqiredVersion)); 
		String[] options = {Messages.getString("Registration.PUCHASE_ACTIVATE"),Messages.getString("Registration.CONTINUE")};
        int result =
        	  SwingTools.showOptionDialog(frame, 
                    regMsg, 
                    Messages.getString("Registration.PURCHASE"), 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    options, 
                    options[0]);                    
        if (result == 1 || result == -1) // continue
			return false;
        else {
            if (PurchaseSoftware(frame))
                return true;
            else
                return HandleRegistration(frame, currentKeyFlavour, op);
        }
	}
    
    public static boolean PurchaseSoftware(JFrame frame ) {
        boolean result = false;
        
        String[] options = {Messages.getString("Registration.ACTIVATE"),Messages.getString("Registration.BUY_ONLINE"),Messages.getString("Registration.CAL_CANCEL")};
        String msg= 
        	Messages.getWrappedString("Registration.BUY_TEXT_1") +
            "\n\n" +
            Messages.getWrappedString("Registration.BUY_TEXT_2");                       
        
        int sel = SwingTools.showOptionDialog(frame,                                 
                msg, 
                Messages.getString("Registration.PURCHASE"), 
                JOptionPane.YES_NO_CANCEL_OPTION, 
                JOptionPane.PLAIN_MESSAGE,
                null,
                options, 
                options[1]);      
        
         // Choice 0 goes straight to key entry, choice 1 opens the buy page first and then asks
         // for the key, and any other choice returns false.
         if (sel == 0)
            result = ActivateSoftware(frame);
         else if (sel == 1) {
			
			Porting.getPorting().openURL(PrivateLabelManager.getBuyUrl());
			Utils.brief_pause();
			Utils.brief_pause();
            result = ActivateSoftware(frame);
        }
        
        return result;
    }
    
    private static boolean ActivateSoftware(JFrame frame) {
        boolean result = false;
    
        String msg = 
            Messages.getString("Registration.PASTE_KEY_TEXT_1") +
            "\n\n";                     
            
        // A null key means the input dialog was dismissed and ends activation with false; a
        // rejected key reopens the prompt by recursion until a key passes or the user cancels.
        String key = SwingTools.showInputDialog(frame,
                msg, 
                Messages.getString("Registration.ACTIVATE"), 
                JOptionPane.PLAIN_MESSAGE);
        
        if (key != null) {                    
            result = ValidateKey(frame,key);
            
            if (!result)
                result = ActivateSoftware(frame);
        }
        
        return result;
    }
    
    private static boolean ValidateKey(JFrame frame, String regKey) {
        regKey = regKey.trim();
        // A blank entry fails without calling Register, and a failure message is shown either way
        // before returning.
        boolean result = regKey.length() > 0 && Register(regKey);
        if (result){
            String msg = 
                Messages.getString("Registration.REG_SUCCSES")+"\n\n" +
                Messages.getString("Registration.THANK_YOU")+"\n\n"; 
            
            SwingTools.showMessageDialog(frame,msg);
        } else {
            String msg =
                    Messages.getString("Registration.REG_FAIL")+
                    "\n\n" +
                    Messages.getString("Registration.FAIL_MESSAGE_1",regKey)+
                    "\n\n" +
                    Messages.getString("Registration.FAIL_MESSAGE_3")+
                    "\n\n";           

            SwingTools.showMessageDialog(frame, msg);
        }
        
        return result;
    }
}
