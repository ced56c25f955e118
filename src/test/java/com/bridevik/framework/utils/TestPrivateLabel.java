package com.bridevik.framework.utils;

import com.bridevik.calendar.Application;
import com.dordefen.shared.storage.MySettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A private label of a test's own settings, read ahead of the program's standard private label files. */
public class TestPrivateLabel {

	/** Saves the settings as pl.xml in the folder and loads it ahead of the program's private label files. */
	public static void load(MySettings pl, File folder) throws Exception {
		File plFile = new File(folder, "pl.xml");
		pl.save(plFile);
		List<File> paths = new ArrayList<File>();
		paths.add(plFile);
		Collections.addAll(paths, Application.getPlPases());
		PrivateLabelManager.load(paths.toArray(new File[0]));
	}
}
