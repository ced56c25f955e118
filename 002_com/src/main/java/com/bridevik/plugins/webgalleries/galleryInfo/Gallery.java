/*
 * Holds one web gallery: an ordered list of categories plus a GalleryInformation record, stored in
 * a settings file through MySettings and the TRANSLATOR below. The folder constructor picks a free
 * file name, then fills the categories from a folder's images and subfolders. Until that happens,
 * or until the setters or decode run, categories and info are null, and most methods read them.
 * save writes the settings first and then a PNG cover thumbnail. load decodes the file and then
 * sets the gallery file itself, because the translator does not store it. Category edits address
 * categories by their position in the vector.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Gallery {
	
	/**
	 * One-element filter array; GalleryCategory.accept and addFolderIntoGalery both test files
	 * against every entry.
	 */
	public static final MyFileFilter filter[] = {ImageTypes.GetDefaultImageFileFilter()};

	/**
	 * Path the gallery is saved to; it is not encoded, so load and the constructor are the only
	 * places that set it.
	 */
	File galeryFile;
	
	File baseFolder;
	Vector<GalleryCategory> categories;
	GalleryInformation info;
	
	public Gallery () {}
	
	public Gallery(String name, File path) {
		this.galeryFile = GalleriesPlugIn.getGalleryFile(name);
		// Appends a counter until the path is free: if the first candidate exists, name_1.xml,
		// name_2.xml and so on are tried in the galleries base folder.
		int index = 1;
		while (galeryFile.exists()) {
			galeryFile = new File(GalleriesPlugIn.getGaleriesBase(), name+"_" + (index++) + ".xml");
		}
			
		createGalery(path);
	}
	
	

	public static Gallery getGalery(String name) {
		return load(GalleriesPlugIn.getGalleryFile(name));
	}
	/**
	 * Returns null when loading, the "Gallery" lookup or the cast fails; the exception is only
	 * logged.
	 */
	private static Gallery load (File file) {
		MySettings galery = MySettings.factoryMethod();
		Gallery g= null;
		try {
			galery.load(file);
			g = (Gallery) galery.get("Gallery");
			g.setGaleryFile(file);
		}
		catch (Exception e) {
			Debug.debug("load () - gallery file not loaded.");
			Debug.debug(e);
		}
		return g;
	}
	private void saveCoverTN() {
		try { 
			RotatedFile cover = getCoverImageFile();
			int rotation = cover.getRotation();
			Dimension size = Imaging.getImageSize(cover);
			// The thumbnail is 200 wide after rotation; for 90 or 270 degrees the stored sides are
			// swapped, so the height is fixed at 200 before rotating. For a 4000x3000 image at
			// rotation 0 this gives 200x150; at 90 it gives 266x200, which becomes 200x266 after
			// rotation.
			final int reqWidth = 200;
			Dimension reqSize;
			if (rotation == 0 || rotation == 180)
				reqSize = new Dimension(reqWidth, (int)((float)size.height*reqWidth/size.width));
			else
				reqSize = new Dimension((int)((float)size.width*reqWidth/size.height), reqWidth);

			BufferedImage image = MemoryManager.getImageLoader().loadImage(cover.getFile(), reqSize);
			// The image is loaded at the reduced size first and rotated afterwards, so the
			// rotation works on the small image.
			if (rotation != 0)
				image = BaseImageTransforms.RotateImage(image, rotation);
			if (image != null) {
				File tn = GalleriesPlugIn.getGaleryTNFile(galeryFile);
				// Creates the thumbnail folder if needed before the stream opens; the finally
				// block closes the stream even when the write fails.
				tn.getParentFile().mkdirs();
				FileOutputStream stream = new FileOutputStream(tn);
				try {
					stream.write(Imaging.writeImageToPNGByteArray(image));
					stream.flush();
				} finally {
					stream.close();
				}
			}
		} catch (Exception e) {Debug.debug(e);}
	}
	
	public void save(boolean saveAS){
		
		
		MySettings galery = MySettings.factoryMethod();
		// The key must match the one load reads back.
		galery.put("Gallery", this);
		try {
			galery.save(galeryFile);
		}
		catch (Exception e) {
			Debug.debug("save () - gallery file not saved.");
			Debug.debug(e);
		}
		// Runs even if saving the settings failed, because that exception is caught above.
		saveCoverTN();
	}

	public String getName() {
		// The name comes from the saved file, so a gallery stored as trip_1.xml reports trip_1,
		// not the name given to the constructor.
		return (new MyFileSystem()).getFilenameWithoutExtension(galeryFile);
	}

	/**
	 * @return Returns the creation date.
	 */
	public String getDate() {
		return info.getDate();
	}

	public void setCoverImageFile(RotatedFile file) {
		getInfo().setCoverImageFile(file);
	}

	/**
	 * Return the cover image if set, or the first image of the first non-empty
	 * category, or the default image from resource.
	 * @return Returns the cover.
	 */
	public RotatedFile getCoverImageFile() {
		RotatedFile result = getInfo().getCoverImageFile();
		for (int i = 0; i < categories.size() && result == null; i++) {
			List<RotatedFile> files = categories.get(i).getFiles();
			if (files != null && files.size()>0)
				result = (files.get(0) instanceof RotatedFile)?(files.get(0)):new RotatedFile(files.get(0).getPath());
		}
		if (result == null)
			result = new RotatedFile(new File(BridevikUtils.getResourceDir(), "defaultGallery.png").getPath(), 0);
		return result;
	}

	/**
	 * Returns the index of the image across all categories, or the total
	 * number of images if it is not in this galery.
	 * @param key
	 * @return
	 */
	public int getImageIndex(File key) {
		// Counts images in earlier categories as an offset. With categories of 3 and 5 images, a
		// key at position 1 of the second category returns 3+1=4, and a key found nowhere returns
		// 8.
		int count = 0;
		for (GalleryCategory cat: categories) {
			int index;
			if ((index = cat.getImageImdex(key)) >= 0) 
					return count + index;
			count += cat.getNumberOfImages();
		}
		return count;
	}

	private void createGalery(File folder) {
		// A path that is not a directory leaves info and categories unset.
		if (folder.isDirectory()) {
			baseFolder = folder;
			loadFolderIntoGalery(folder);
		}
	}
	private void loadFolderIntoGalery(File folder) {
		info = new GalleryInformation();
		// Initial capacity 10, growing by 10.
		categories = new Vector<GalleryCategory>(10,10);
		addFolderIntoGalery(folder);
	}
	/**
	 * Appends to the existing categories and returns only the ones added here. The folder must be
	 * a directory; one that cannot be listed adds nothing. Its loose images form one category
	 * named after the folder. Subfolders become categories only if the image filter accepts them.
	 */
	public List<GalleryCategory> addFolderIntoGalery(File folder) {
		MyFileSystem fs = new MyFileSystem();
		File[] files = folder.listFiles();
		Vector<File> filesVector = new Vector<File>(files != null ? files.length : 0);
		// listFiles returns null for an unlistable folder; the loop then adds nothing.
		for (int i=0; files != null && i<files.length; i++)
			if (ImageTypes.GetDefaultImageFileFilter().accept(files[i]))
				filesVector.add(files[i]);
		// Loose files are tested against the filter array a second time; folders come from the
		// same accepted list.
		Vector<File> fileList = fs.filterFilesOnly(filesVector);
		fileList = fs.filterOnly(fileList, filter);
		Vector<File> folderList = fs.filterFoldersOnly(filesVector);

		List<GalleryCategory> result = new ArrayList<GalleryCategory>(200);
		if (fileList.size() > 0) {
			// Add images from root folder as separate category
			GalleryCategory category = new GalleryCategory(folder.getName(), fileList, this);
			categories.add(category);
			result.add(category);
		}
		// Add all in sub folders as next categories 
		for (int i = 0; i<folderList.size(); i++) {
			File f = folderList.get(i);
			// This constructor adds every accepted image found anywhere below the subfolder.
			GalleryCategory category = new GalleryCategory(f, this);
			categories.add(category);
			result.add(category);
		}
		return result;
	}
	/**
	 * Index-based operations throw ArrayIndexOutOfBoundsException from Vector for an invalid
	 * index.
	 */
	public void setCategoryName(int index, String newName) {
		(categories.get(index)).setName(newName);
	}
	public void addToCategroy(int index, List list) {
		(categories.get(index)).addToCategroy(list);
	}
	public void removeFromCategory(int index, List list) {
		(categories.get(index)).removeFromCategory(list);
	}
	/**
	 * Only reports emptiness; deleteCategory removes the category whether or not it is empty.
	 */
	public boolean canDeleteCategory(int cat) {
		return (categories.get(cat)).isEmpty();
	}
	public void deleteCategory(int cat) {
		categories.remove(cat);
	}
	public String addCategory() {
		// The default name uses the current count, so with 3 categories the new one is "Category
		// #3"; duplicate names are not checked.
		return addCategory("Category #"+categories.size());
	}
	public String addCategory(String s) {
		GalleryCategory category = new GalleryCategory(this, s);
		categories.add(category);
		return s;
	}
	/**
	 * Returns the shift applied to the index (-1 or 0) so the caller can follow the moved
	 * category; moveCategoryDown returns 1 or 0.
	 */
	public int moveCategoryUp(int cat) {
		int result = 0;
		if (cat > 0) {
			changeOrder(cat, cat-1); 
			result = -1;
		}
		return result;
	}
	public int moveCategoryDown(int cat) {
		int result = 0;
		if (cat < categories.size()-1) {
			changeOrder(cat, cat+1);
			result = 1;
		}
		return result;
	}
	/**
	 * Swaps the two positions; src and dst may be any valid indexes, not just neighbours.
	 */
	public void changeOrder(int src, int dst) {
		GalleryCategory srcCategroy = categories.get(src);
		GalleryCategory dstCategroy = categories.get(dst);

		categories.set(src, dstCategroy);
		categories.set(dst, srcCategroy);
	}

	/**
	 * Encodes the base folder, info and categories vector; the nested objects rely on their own
	 * translators.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "Gallery";
		}

		public boolean canEncode(Object o) {
			return o instanceof Gallery;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			Gallery gallery = (Gallery)o;
			
			map.put("baseFolder", gallery.getBaseFolder());
			map.put("info", gallery.getInfo());
			map.put("categories", gallery.getCategories());
			
			return map;
		}

		public Object decode(MyMap map) {
			Gallery gallery = new Gallery();
			
			gallery.setBaseFolder((File)map.get("baseFolder"));
			gallery.setInfo((GalleryInformation)map.get("info"));
			gallery.setCategories((Vector)map.get("categories"));

			return gallery;
		}
	}; 
	
	/**
	 * @return Returns the baseFolder.
	 */
	public File getBaseFolder() {
		return baseFolder;
	}
	/**
	 * @param baseFolder The baseFolder to set.
	 */
	public void setBaseFolder(File baseFolder) {
		this.baseFolder = baseFolder;
	}

	/**
	 * @return Returns the categories.
	 */
	public Vector<GalleryCategory> getCategories() {
		return categories;
	}
	/**
	 * @param categories The categories to set.
	 */
	public void setCategories(Vector categories) {
		this.categories = categories;
	}

	/**
	 * @return Returns the info.
	 */
	public GalleryInformation getInfo() {
		return info;
	}
	/**
	 * @param info The info to set.
	 */
	public void setInfo(GalleryInformation info) {
		this.info = info;
	}

	/**
	 * @return Returns the galeryFile.
	 */
	public File getGaleryFile() {
		return galeryFile;
	}

	/**
	 * @return total number of images in all categories
	 */
	public int getNumberOfImsges() {
		int count = 0;
		for (GalleryCategory cat : categories) {
			count += cat.getNumberOfImages();
		}
		return count;
	}

	public void setGaleryFile(File galeryFile) {
		this.galeryFile = galeryFile;
	}

	public List<File> getAllGalleryFiles() {
		ArrayList<File> list = new ArrayList<File>();
		for (int i = 0; i < categories.size(); i++) {
			// Files are concatenated in category order, matching the indexes getImageIndex
			// returns.
			list.addAll(categories.get(i).getFiles());
		}
		return list;
	}

	/**
	 * True as soon as any category reports the file.
	 */
	public boolean inGallery(File f) {
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).inCategory(f))
				return true;
		}
		return false;
	}
}
