package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.util.Map;
import java.util.Vector;

/**
 * The rendered variants (zoom image, thumbnail) of one source image of a gallery. The set is
 * thumbnailed, or uploaded, when each of its variants is.
 */
public class UploadedFileSet
{
    private RotatedFile     original;
    private UploadedFile[]  uploadedFiles;

    public UploadedFileSet(RotatedFile original, UploadedFile[] uploadedFiles)
    {
        this.original       = original;
        this.uploadedFiles  = uploadedFiles;
    }

    /**
     * The key of the set in an upload list: the source path with its rotation, since a rotated
     * source renders other images.
     */
    public static String getKey(RotatedFile file)
    {
        return file.getAbsolutePath() + "#" + file.getRotation();
    }

    public String getKey()
    {
        return getKey(original);
    }

    public RotatedFile getOriginal()
    {
        return original;
    }

    public UploadedFile[] getUploadedFiles()
    {
        return uploadedFiles;
    }

    public boolean isThumbnailed()
    {
        for (int i = 0; uploadedFiles != null && i < uploadedFiles.length; i++)
        {
            if (uploadedFiles[i] != null && !uploadedFiles[i].isThumbnailed())
                return false;
        }
        return true;
    }

    public boolean isUploaded()
    {
        for (int i = 0; uploadedFiles != null && i < uploadedFiles.length; i++)
        {
            if (uploadedFiles[i] != null && !uploadedFiles[i].isUploaded())
                return false;
        }
        return true;
    }

    /**
     * Stores the source as path and rotation, and the variants in their order (UploadedFile has
     * its own translator).
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "UploadedFileSet";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof UploadedFileSet;
        }

        public Map encode(Object object)
        {
            UploadedFileSet set = (UploadedFileSet) object;
            MyMap map = new MyMap();
            map.put("original", set.getOriginal().getAbsolutePath());
            map.put("rotation", Integer.valueOf(set.getOriginal().getRotation()));
            Vector files = new Vector();
            for (int i = 0; set.getUploadedFiles() != null && i < set.getUploadedFiles().length; i++)
            {
                files.add(set.getUploadedFiles()[i]);
            }
            map.put("files", files);
            return map;
        }

        public Object decode(MyMap map)
        {
            String path = map.getString("original", null);
            if (path == null)
                return null;
            RotatedFile original = new RotatedFile(path, map.getInt("rotation", 0));
            Vector files = map.getVector("files");
            UploadedFile[] uploadedFiles = new UploadedFile[files == null ? 0 : files.size()];
            for (int i = 0; i < uploadedFiles.length; i++)
            {
                Object o = files.get(i);
                uploadedFiles[i] = o instanceof UploadedFile ? (UploadedFile) o : null;
            }
            return new UploadedFileSet(original, uploadedFiles);
        }
    };
}
