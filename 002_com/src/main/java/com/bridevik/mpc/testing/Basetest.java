package com.bridevik.mpc.testing;

import com.bridevik.platform.ApplicationSupport;
import com.bridevik.swing.ProgressReporter;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A test of the testing window: perform() runs it (off the Swing thread) and every step and
 * result is written to the reporter. Tests make their own pictures to work on.
 */
public abstract class Basetest {

	protected final Component parent;
	protected final ProgressReporter reporter;

	public Basetest(Component parent, ProgressReporter reporter) {
		this.parent = parent;
		this.reporter = reporter;
	}

	/** Runs the test and reports its results. */
	public abstract void perform();

	protected void report(String message) {
		reporter.setMessage(message);
	}

	/** The heap now in use, and the most it may grow to, in MB. */
	protected String memoryState() {
		Runtime rt = Runtime.getRuntime();
		long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
		long max = rt.maxMemory() / (1024 * 1024);
		return "heap used " + used + " MB of " + max + " MB";
	}

	/**
	 * Writes count JPEG pictures of the given size, each with its own colours, into a fresh
	 * folder of the temporary folder named after the test.
	 */
	protected List<File> makePictures(String name, int count, int width, int height) throws Exception {
		File folder = new File(ApplicationSupport.getTempFolder(), "test_" + name);
		folder.mkdirs();
		List<File> result = new ArrayList<File>();
		for (int i = 0; i < count; i++) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			Color from = Color.getHSBColor((float) i / count, 0.8f, 0.9f);
			Color to = Color.getHSBColor((float) (i + 1) / count, 0.6f, 0.4f);
			g.setPaint(new GradientPaint(0, 0, from, width, height, to));
			g.fillRect(0, 0, width, height);
			g.setColor(Color.white);
			g.drawString("Picture " + (i + 1), width / 10, height / 2);
			g.dispose();
			File file = new File(folder, "picture_" + (i + 1) + ".jpg");
			ImageIO.write(image, "jpg", file);
			result.add(file);
		}
		report("Made " + count + " pictures of " + width + "x" + height + " in " + folder);
		return result;
	}

	/** Deletes the pictures made by makePictures and their folder. */
	protected void removePictures(List<File> pictures) {
		File folder = null;
		for (File f : pictures) {
			folder = f.getParentFile();
			f.delete();
		}
		if (folder != null) {
			folder.delete();
		}
	}

}
