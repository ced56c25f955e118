package com.bridevik.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.swing.ProgressReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A project packed into one file (".dlp") to be moved to another machine: a zip archive whose
 * entry "package.xml" (a settings file) tells the project's type and name and lists the payloads,
 * and whose other entries are the payloads' files, stored as "payload name/file name" (a later
 * file of a name already in its payload gets a number before it).
 * <p>
 * A payload is a named group of files (the project file, its thumbnails, its pictures). On import
 * each payload is given the folder its files go to, and may be given a new name for its file and
 * a processing of its text (to point the project at the new places of its pictures).
 */
public class ExportImportPackage {
	public static final String kManifestEntry = "package.xml";
	public static final String kPackageKey = "package";
	public static final String kProjectFilePayload = "projectFile";

	/** Changes the text of a payload's file as it is imported. */
	public interface StringProcessing {
		public String process(String text);
	}

	/** A named group of files of the package. */
	public static class Payload {
		private final String name;
		private final List files = new ArrayList();
		private File destinationDir;
		private String targetFileName;
		private StringProcessing toStringProcessing;

		public Payload(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** The files: on export the files to pack; on import their original paths. */
		public List getFiles() {
			return files;
		}

		public void addFile(File file) {
			files.add(file);
		}

		/** The folder the files are imported into. */
		public void setDestinationDir(File dir) {
			destinationDir = dir;
		}

		public File getDestinationDir() {
			return destinationDir;
		}

		/** The name the (first) file is imported under instead of its own. */
		public void setTargetFileName(String name) {
			targetFileName = name;
		}

		public String getTargetFileName() {
			return targetFileName;
		}

		/** Makes the files be imported as text, changed by the processing. */
		public void setToStringProcessing(StringProcessing processing) {
			toStringProcessing = processing;
		}

		/** Where the file at the index is imported to, or null when the payload has no folder. */
		public File getImportedFile(int index) {
			if (destinationDir == null)
				return null;
			String fileName = index == 0 && targetFileName != null ? targetFileName : getFileName(index);
			return new File(destinationDir, fileName);
		}

		/**
		 * The name the file at the index has in the package: its own, or, when an earlier file of
		 * the payload has that name already, the name with a number before it.
		 */
		String getFileName(int index) {
			Set taken = new HashSet();
			String fileName = null;
			for (int i = 0; i <= index; i++) {
				String own = ((File) files.get(i)).getName();
				fileName = own;
				for (int n = 1; !taken.add(fileName); n++)
					fileName = n + "_" + own;
			}
			return fileName;
		}
	}

	private int projectType;
	private String projectName;
	private final Map payloads = new LinkedHashMap();
	private File packageFile;

	/** An empty package, to be filled by initImportPackage. */
	public ExportImportPackage() {
	}

	/** A package for exporting a project of the type. */
	public ExportImportPackage(int projectType, String projectName) {
		this.projectType = projectType;
		this.projectName = projectName;
	}

	public int getProjectType() {
		return projectType;
	}

	public String getProjectName() {
		return projectName;
	}

	/** The name of the kind of project of the type, as shown to the user. */
	public String getProjectTypeName(int type) {
		switch (type) {
		case 2:
			return "Photo Book";
		case 5:
			return "Calendar";
		case 6:
			return "Card";
		case 7:
			return "Playing Cards";
		case 8:
			return "Business Cards";
		case 9:
			return "Trading Cards";
		case 11:
			return "Lab Prints";
		case 12:
			return "Web Gallery";
		case 13:
			return "Gallery Wrap";
		case 14:
			return "Poster";
		default:
			return "Project";
		}
	}

	/** The payload of the name, made if there is none yet. */
	public Payload getPayload(String name) {
		Payload p = (Payload) payloads.get(name);
		if (p == null) {
			p = new Payload(name);
			payloads.put(name, p);
		}
		return p;
	}

	/** The payload holding the project file. */
	public Payload getProjectFilePayload() {
		return getPayload(kProjectFilePayload);
	}

	/** The payloads, in the order they were made. */
	public List getPayloads() {
		return new ArrayList(payloads.values());
	}

	/**
	 * Reads the manifest of the package file; the files stay in it until extract. A file that is
	 * not a package leaves the package empty, of project type -1.
	 */
	public void initImportPackage(File file) {
		packageFile = null;
		payloads.clear();
		projectType = -1;
		projectName = null;
		try {
			readManifest(file);
			packageFile = file;
		} catch (Exception e) {
			payloads.clear();
			projectType = -1;
			System.err.println("Package " + file + " unreadable: " + e);
		}
	}

	/** Whether a package file has been read by initImportPackage. */
	public boolean isInitialized() {
		return packageFile != null;
	}

	private void readManifest(File file) throws Exception {
		ZipFile zip = new ZipFile(file);
		try {
			ZipEntry entry = zip.getEntry(kManifestEntry);
			if (entry == null)
				throw new Exception("Not a project package: " + file);
			File tmp = File.createTempFile("package", ".xml");
			try {
				copy(zip.getInputStream(entry), new FileOutputStream(tmp));
				MySettings manifest = MySettings.factoryMethod();
				manifest.load(tmp);
				ExportImportPackage read = (ExportImportPackage) manifest.get(kPackageKey);
				if (read == null)
					throw new Exception("Not a project package: " + file);
				projectType = read.projectType;
				projectName = read.projectName;
				payloads.putAll(read.payloads);
			} finally {
				tmp.delete();
			}
		} finally {
			zip.close();
		}
	}

	/** Writes the package with the payloads' files into the file. */
	public void writePackage(File file, ProgressReporter reporter) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		try {
			MySettings manifest = MySettings.factoryMethod();
			manifest.put(kPackageKey, this);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			manifest.save(bytes);
			out.putNextEntry(new ZipEntry(kManifestEntry));
			out.write(bytes.toByteArray());
			out.closeEntry();
			for (Iterator it = payloads.values().iterator(); it.hasNext();) {
				Payload p = (Payload) it.next();
				for (int i = 0; i < p.files.size(); i++) {
					File f = (File) p.files.get(i);
					if (reporter != null)
						reporter.setMessage(f.getName());
					out.putNextEntry(new ZipEntry(p.name + "/" + p.getFileName(i)));
					copyNoClose(new FileInputStream(f), out);
					out.closeEntry();
				}
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Writes the files of each payload that has a destination folder into it, under the names
	 * and with the text processing set on the payload.
	 */
	public void extract(ProgressReporter reporter) throws Exception {
		ZipFile zip = new ZipFile(packageFile);
		try {
			for (Iterator it = payloads.values().iterator(); it.hasNext();) {
				Payload p = (Payload) it.next();
				if (p.destinationDir == null)
					continue;
				p.destinationDir.mkdirs();
				for (int i = 0; i < p.files.size(); i++) {
					ZipEntry entry = zip.getEntry(p.name + "/" + p.getFileName(i));
					if (entry == null)
						continue;
					File target = p.getImportedFile(i);
					if (reporter != null)
						reporter.setMessage(target.getName());
					if (p.toStringProcessing != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						copy(zip.getInputStream(entry), bytes);
						String text = p.toStringProcessing.process(bytes.toString("UTF-8"));
						OutputStream out = new FileOutputStream(target);
						try {
							out.write(text.getBytes("UTF-8"));
						} finally {
							out.close();
						}
					} else {
						copy(zip.getInputStream(entry), new FileOutputStream(target));
					}
				}
			}
		} finally {
			zip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			copyNoClose(in, out);
		} finally {
			out.close();
		}
	}

	private static void copyNoClose(InputStream in, OutputStream out) throws Exception {
		try {
			in.transferTo(out);
		} finally {
			in.close();
		}
	}

	/** Stores the manifest data of a package: type, name and each payload's file paths. */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "ExportImportPackage";
		}

		public boolean canEncode(Object o) {
			return o instanceof ExportImportPackage;
		}

		public Map encode(Object o) {
			ExportImportPackage pack = (ExportImportPackage) o;
			MyMap map = new MyMap();
			map.put("projectType", Integer.valueOf(pack.projectType));
			map.put("projectName", pack.projectName == null ? "" : pack.projectName);
			MyMap payloadsMap = new MyMap();
			int i = 0;
			for (Iterator it = pack.payloads.values().iterator(); it.hasNext(); i++) {
				Payload p = (Payload) it.next();
				MyMap pm = new MyMap();
				pm.put("name", p.name);
				Vector paths = new Vector();
				for (int j = 0; j < p.files.size(); j++)
					paths.add(((File) p.files.get(j)).getPath());
				pm.put("files", paths);
				payloadsMap.put("p" + i, pm);
			}
			map.put("payloads", payloadsMap);
			return map;
		}

		public Object decode(MyMap map) {
			ExportImportPackage pack = new ExportImportPackage(map.getInt("projectType", 0), map.getString(
					"projectName", ""));
			Map payloadsMap = map.getMap("payloads");
			for (int i = 0; payloadsMap != null && payloadsMap.get("p" + i) != null; i++) {
				MyMap pm = new MyMap();
				pm.putAll((Map) payloadsMap.get("p" + i));
				Payload p = pack.getPayload(pm.getString("name", "p" + i));
				Vector paths = pm.getVector("files");
				for (int j = 0; paths != null && j < paths.size(); j++)
					p.addFile(new File(String.valueOf(paths.get(j))));
			}
			return pack;
		}
	};
}
