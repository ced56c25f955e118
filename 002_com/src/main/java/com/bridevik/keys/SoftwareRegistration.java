package com.bridevik.keys;

import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.LicenseKey.LicenseKeyData;
import com.bridevik.utils.LicenseKey.LicenseKeyUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Registration of the purchased software. An application is registered when the licence key
 * saved on this machine lets it run (LicenseKeyUtils.mayRun). To register, the user enters the
 * key of the purchase and their details; the registration server, named by the setting
 * "RegistrationURL" (default on this machine), answers for the key's activation. Only an
 * activation the server confirms is saved, and the saved key must still pass LicenseKeyUtils'
 * checks; a server that cannot be reached is a refusal.
 */
public class SoftwareRegistration {
	public static final String kRegistrationURLKey = "RegistrationURL";
	public static final String kDefaultRegistrationURL = "http://localhost:8080/transaction/ActivateSoftwareKey.asp";
	private static final String kAppNameProperty = "bridevik.application";

	/** Whether the application still has to be registered: no saved key lets it run. */
	public static boolean needFirstTimeRegistration(String appName) {
		return !LicenseKeyUtils.mayRun(appName);
	}

	/**
	 * Asks the user for the key and their details and has the registration server activate the
	 * key. The user is told whether the application is now registered, or why not.
	 */
	public static void handleRegistration(Component parent) {
		String appName = System.getProperty(kAppNameProperty, LicenseKeyUtils.app_allInOne);
		if (!needFirstTimeRegistration(appName)) {
			JOptionPane.showMessageDialog(parent, "This copy is registered.", "Registration",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String key = JOptionPane.showInputDialog(parent, "Enter the registration key of your purchase:", "Register",
				JOptionPane.PLAIN_MESSAGE);
		if (key == null || key.trim().length() == 0)
			return;
		String[] userInfo = LicenseKeyUtils.getUserInfo(parent);
		StringPointer reason = new StringPointer();
		if (register(appName, key.trim(), userInfo, reason)) {
			JOptionPane.showMessageDialog(parent, "Thank you for registering.", "Registration",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(parent, "The registration was refused: " + reason.value, "Registration",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Asks the registration server to activate the key. True only when the server confirms the
	 * activation and the saved key then lets the application run; otherwise the reason is in the
	 * pointer.
	 */
	static boolean register(String appName, String key, String[] userInfo, StringPointer reason) {
		String url = BridevikUtils.GetSettings().getString(kRegistrationURLKey, kDefaultRegistrationURL);
		String response = new HTTPUtils().handleSoftwareKey(url, null, null, userInfo, key,
				Porting.getPorting().getMacAddress(), LicenseKeyData.activateActionName, reason, false);
		if (response == null) {
			if (reason.value == null || reason.value.length() == 0)
				reason.value = "no answer from the registration server";
			return false;
		}
		LicenseKeyData data = new LicenseKeyData(response);
		if (!data.opSuccess(LicenseKeyData.activateActionName)) {
			reason.value = data.getString("RESPONSE", "the key was not accepted");
			return false;
		}
		if (!LicenseKeyUtils.saveLicenseKey(data, true) || !LicenseKeyUtils.mayRun(appName)) {
			reason.value = LicenseKeyUtils.getReasonForFailure();
			return false;
		}
		return true;
	}
}
