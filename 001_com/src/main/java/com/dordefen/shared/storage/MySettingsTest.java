/*
 * Runs manual round-trip checks on the settings stores, all started from the constructor. Each
 * check reads or writes XML files in a relative temp directory and reports its results through
 * Debug. write_test fills a store with assorted value types and a nested map, saves it, and loads
 * the file into a second store. read_test loads one file into two stores. read_test_2 loads a
 * file, saves it back, and compares the two texts. Each check sits in its own try block, so a
 * failure is logged and the next check still runs.
 */
package com.dordefen.shared.storage;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public class MySettingsTest {

	private void write_test(MySettings src,
			                MySettings dst,
							File file) throws Exception {
	
		// PUT
		
		MySettings p = src;
		// The store is filled through its Map interface, with keys a0 to a7 holding eight
		// different value types.
		Map submap = p;
		int i;
		i = 0;
		submap.put("a" + i++, Long.valueOf(1));
		submap.put("a" + i++, new Vector());
		submap.put("a" + i++, TimeZone.getDefault());
		submap.put("a" + i++, new Rectangle(1, 2, 3, 4));
		submap.put("a" + i++, new File(".").getAbsoluteFile());
		submap.put("a" + i++, Color.RED);
		submap.put("a" + i++, new Date());
		submap.put("a" + i++, new byte[] { 1, 2, 3, 4 });
	
		Map map = new Hashtable();
		map.put("a", Long.valueOf(1));
	
		// The nested map repeats the same eight values. It then adds two keys containing
		// characters that cannot appear in XML element names.
		Map submap1 = new Hashtable();
		i = 0;
		submap1.put("a" + i++, Long.valueOf(1));
		submap1.put("a" + i++, new Vector());
		submap1.put("a" + i++, TimeZone.getDefault());
		submap1.put("a" + i++, new Rectangle(1, 2, 3, 4));
		submap1.put("a" + i++, new File(".").getAbsoluteFile());
		submap1.put("a" + i++, Color.RED);
		submap1.put("a" + i++, new Date());
		submap1.put("a" + i++, new byte[] { 1, 2, 3, 4 });
		
		submap1.put("http://203.0.113.10/", new byte[] { 1, 2, 3, 4 });
	
		submap1.put("a b c de", new Date());
	
		map.put("submap", submap1);
	
		// The new map is compared with whatever the store already held under "map" before that
		// entry is replaced.
		Map old_map = p.getMap("map");
		Debug.compare("maps", map, old_map);
		p.put("map", map);
	
		p.save(file);
		
		// GET
		
		dst.load(file);
		
		Debug.debug("src", src);
		Debug.debug("dst", dst);
	
		Debug.compare("write_test result", 
					  src, 
					  dst);
	}
	
	private void read_test(MySettings map1, MySettings map2, File file) throws Exception {

		// Both stores read the same file. In the constructor these are MySettings1 and
		// MySettingsMinML, so any difference comes from the two loaders.
		map2.load(file);
		map1.load(file);
		
		Debug.debug("map1", map1);
		Debug.debug("map2", map2);

		Debug.compare("read_test result", 
				      map1, 
					  map2);
	}
	
	private void read_test_2(MySettings map, File src_file, File dst_file) throws Exception {
		map.load(src_file);
		
		Debug.debug("read_test_2 map", map);
		
		map.save(dst_file);
		
		// Comparing the file texts checks that saving reproduces the source file exactly,
		// including its indentation and element order.
		byte[] src_bytes = (new FileIO()).getByteFile(src_file);
		byte[] dst_bytes = (new FileIO()).getByteFile(dst_file);
		
		String src_s = new String(src_bytes);
		String dst_s = new String(dst_bytes);
		
		Debug.debug("read_test_2 result", src_s.equals(dst_s));
	
	}
	
	public static void main(String[] args) {
		new MySettingsTest();
	}

	/**
	 * All paths are relative to the working directory. The read checks expect template.xml and
	 * template.2.xml to already exist in temp.
	 */
	public MySettingsTest() {
		try {
			File file = new File("temp", "write_test.1.xml");
		
			write_test(new MySettings1(),
					new MySettings1(),
					file);
		} catch (Throwable e) {
			Debug.debug(e);
		}
		
		try {
			File file = new File("temp", "write_test.2.xml");
		
			write_test(new MySettingsMinML(),
					new MySettingsMinML(),
					file);
		} catch (Throwable e) {
			Debug.debug(e);
		}
		
		try {
			File file = new File("temp", "template.xml");
		
			read_test(new MySettings1(),
					new MySettingsMinML(),
					file);
		} catch (Throwable e) {
			Debug.debug(e);
		}
		
		try {
			File src_file = new File("temp", "template.2.xml");
			File dst_file = new File("temp", "read_test_2.1.xml");
			
			
			read_test_2(new MySettings1(),src_file,dst_file);
		} catch (Throwable e) {
			Debug.debug(e);
		}
	
		try {
			File src_file = new File("temp", "template.2.xml");
			File dst_file = new File("temp", "read_test_2.2.xml");
			
			
			read_test_2(new MySettingsMinML(),src_file,dst_file);
		} catch (Throwable e) {
			Debug.debug(e);
		}
	}

}
