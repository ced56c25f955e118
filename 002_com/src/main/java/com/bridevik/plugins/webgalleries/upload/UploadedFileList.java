package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * What is uploaded of one gallery: its cover and, in gallery order, the rendered set of each
 * image. The list is kept as uploadlist.xml in the gallery's "_tn" folder, so that the next upload
 * of the gallery renders and sends again only what has changed since.
 */
public class UploadedFileList
{
    public static final String kFileName = "uploadlist.xml";
    private static final String kSettingsKey = "UploadedFileList";

    private String galleryName;
    private UploadedFile cover;
    private Map<String, UploadedFileSet> fileList = new LinkedHashMap<String, UploadedFileSet>();

    /** The list saved by the gallery's last upload, or null; not saved itself. */
    private UploadedFileList previous;

    /** Used by the translator's decode. */
    private UploadedFileList()
    {
    }

    /**
     * An empty list for the gallery; the list saved by its last upload is read to be merged in by
     * processFileList.
     */
    public UploadedFileList(String galleryName)
    {
        this.galleryName = galleryName;
        previous = load(getListFile(galleryName));
    }

    public static File getListFile(String galleryName)
    {
        return new File(WebUploadInfo.getGaleryBase(galleryName), kFileName);
    }

    private static UploadedFileList load(File file)
    {
        if (!file.exists())
            return null;
        try
        {
            MySettings settings = MySettings.factoryMethod();
            settings.load(file);
            Object o = settings.get(kSettingsKey);
            return o instanceof UploadedFileList ? (UploadedFileList) o : null;
        }
        catch (Exception e)
        {
            Debug.debug("error loading " + file.getPath());
            Debug.debug(e);
            return null;
        }
    }

    public void save()
    {
        File file = getListFile(galleryName);
        MySettings settings = MySettings.factoryMethod();
        settings.put(kSettingsKey, this);
        try
        {
            settings.save(file);
        }
        catch (Exception e)
        {
            Debug.debug("error saving " + file.getPath());
            Debug.debug(e);
        }
    }

    public UploadedFile getCover()
    {
        return cover;
    }

    public void setCover(UploadedFile cover)
    {
        this.cover = cover;
    }

    /** Adds the set of an image; a set of the same image and rotation replaces the earlier one. */
    public void add(UploadedFileSet set)
    {
        fileList.put(set.getKey(), set);
    }

    /** The image sets in gallery order, by UploadedFileSet.getKey. */
    public Map<String, UploadedFileSet> getFileList()
    {
        return fileList;
    }

    /** The number of images (sets) in the list; the cover is not counted. */
    public int getImageCount()
    {
        return fileList.size();
    }

    /**
     * Merges the list of the last upload into this one: a cover or image variant that was made
     * before keeps its rendered file and its thumbnailed and uploaded state when it is to be made
     * the same way again (UploadedFile.markForProccesing); otherwise it is marked to be made and
     * sent anew. A forced upload (WebUploadInfo.isForecUpload) takes nothing over.
     */
    public void processFileList(WebUploadInfo info)
    {
        if (previous == null || info.isForecUpload())
            return;
        cover = merge(previous.getCover(), cover);
        for (Iterator<UploadedFileSet> it = fileList.values().iterator(); it.hasNext();)
        {
            UploadedFileSet set = it.next();
            UploadedFileSet old = previous.getFileList().get(set.getKey());
            UploadedFile[] files = set.getUploadedFiles();
            if (old == null || old.getUploadedFiles() == null || files == null
                    || old.getUploadedFiles().length != files.length)
                continue;
            for (int i = 0; i < files.length; i++)
            {
                files[i] = merge(old.getUploadedFiles()[i], files[i]);
            }
        }
    }

    private static UploadedFile merge(UploadedFile old, UploadedFile fresh)
    {
        if (old == null || fresh == null || old.getFile() == null || old.getImageType() != fresh.getImageType())
            return fresh;
        old.markForProccesing(fresh.getFile(), fresh.getImageSize(), fresh.getWatermark(),
                fresh.getWatermarkImage(), fresh.getWatermarkAlpha(), fresh.isAutoEnhanceImages());
        // A variant to be made again gets the name of its new place in the gallery.
        if (!old.isUploaded())
            old.setGalleryFile(null);
        return old;
    }

    /** Marks as uploaded the cover and variants whose rendered file is among the files. */
    public void markUploadedFiles(List<File> uploadedFiles)
    {
        if (uploadedFiles == null)
            return;
        Set<String> paths = new HashSet<String>();
        for (File f : uploadedFiles)
        {
            paths.add(f.getAbsolutePath());
        }
        markUploaded(cover, paths);
        for (UploadedFileSet set : fileList.values())
        {
            UploadedFile[] files = set.getUploadedFiles();
            for (int i = 0; files != null && i < files.length; i++)
            {
                markUploaded(files[i], paths);
            }
        }
    }

    private static void markUploaded(UploadedFile file, Set<String> paths)
    {
        if (file != null && file.getGalleryFile() != null && paths.contains(file.getGalleryFile().getAbsolutePath()))
            file.setUploaded(true);
    }

    /** Stores the gallery name, the cover and the sets in order. */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "UploadedFileList";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof UploadedFileList;
        }

        public Map encode(Object object)
        {
            UploadedFileList list = (UploadedFileList) object;
            MyMap map = new MyMap();
            if (list.galleryName != null)
                map.put("galleryName", list.galleryName);
            if (list.cover != null)
                map.put("cover", list.cover);
            map.put("fileList", new Vector(list.fileList.values()));
            return map;
        }

        public Object decode(MyMap map)
        {
            UploadedFileList list = new UploadedFileList();
            list.galleryName = map.getString("galleryName", null);
            Object cover = map.get("cover");
            list.cover = cover instanceof UploadedFile ? (UploadedFile) cover : null;
            Vector sets = map.getVector("fileList");
            for (int i = 0; sets != null && i < sets.size(); i++)
            {
                if (sets.get(i) instanceof UploadedFileSet)
                    list.add((UploadedFileSet) sets.get(i));
            }
            return list;
        }
    };
}
