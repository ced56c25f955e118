/*
 * Writes gallery.xml from the gallery and the upload list. Each set is numbered by its place in
 * the list, and the cover and category images are written only when thumbnailed or uploaded.
 * Category files find their set through UploadedFileSet.getKey, so a file whose path and rotation
 * are not in the list is left out. The list and the gallery are only read, never changed.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The control file sent with a gallery's images: gallery.xml in the upload folder, which tells the
 * gallery server the event, the cover and its text, and the categories in order with, for each
 * image, the names of its zoom image and thumbnail in the "images" folder. Images that could not
 * be rendered and were never uploaded are left out.
 */
public class WebControlFiles
{
    public static final String kGalleryFileName = "gallery.xml";

    private File            base;
    private WebUploadInfo   info;
    private UploadedFileList uploadList;

    /**
     * base is the folder gallery.xml is written to. info supplies the gallery, the event and
     * project IDs and the cover text.
     */
    public WebControlFiles(File base, WebUploadInfo info, UploadedFileList uploadList)
    {
        this.base       = base;
        this.info       = info;
        this.uploadList = uploadList;
    }

    /** Writes the control files into the upload folder and returns them. */
    public ArrayList<File> createControlFiles() throws Exception
    {
        ArrayList<File> result = new ArrayList<File>();
        result.add(createGalleryFile());
        return result;
    }

    private File createGalleryFile() throws Exception
    {
        // The index of each set, as used in the names of its rendered files.
        Map<String, Integer> indexes = new HashMap<String, Integer>();
        // Numbering starts at 1 and follows the list's insertion order, so the third set added
        // gets 3.
        int index = 0;
        for (String key : uploadList.getFileList().keySet())
        {
            indexes.put(key, Integer.valueOf(++index));
        }

        Gallery gallery = info.getGallery();
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<Gallery");
        attribute(xml, "eventID", info.getEventID());
        attribute(xml, "projectID", info.getProjectID());
        attribute(xml, "name", gallery.getName());
        // Counts every set in the list, including those left out below for being neither
        // thumbnailed nor uploaded, so it can exceed the number of Image elements.
        attribute(xml, "imageCount", "" + uploadList.getImageCount());
        xml.append(">\n");

        UploadedFile cover = uploadList.getCover();
        // The cover's file name is made with index 0, which no image set gets because set numbers
        // start at 1.
        if (cover != null && (cover.isThumbnailed() || cover.isUploaded()))
        {
            xml.append("  <Cover");
            attribute(xml, "image", cover.getGalleryFileName(0));
            xml.append(">");
            // A null cover text gives an empty Cover element.
            xml.append(escape(info.getCoverText()));
            xml.append("</Cover>\n");
        }

        for (GalleryCategory category : gallery.getCategories())
        {
            xml.append("  <Category");
            attribute(xml, "name", category.getName());
            xml.append(">\n");
            for (RotatedFile file : category.getFiles())
            {
                String key = UploadedFileSet.getKey(file);
                UploadedFileSet set = uploadList.getFileList().get(key);
                // A set can be missing when the category holds the image under a rotation the list
                // does not have.
                if (set == null || !(set.isThumbnailed() || set.isUploaded()))
                    continue;
                // Never null here, because the set was found in the same map whose keys were
                // numbered above.
                int setIndex = indexes.get(key).intValue();
                xml.append("    <Image");
                attribute(xml, "name", file.getName());
                UploadedFile[] files = set.getUploadedFiles();
                for (int i = 0; files != null && i < files.length; i++)
                {
                    if (files[i] == null)
                        continue;
                    // Variants of any other type add no attribute.
                    if (files[i].getImageType() == UploadedFile.kZoomImage)
                        attribute(xml, "zoom", files[i].getGalleryFileName(setIndex));
                    else if (files[i].getImageType() == UploadedFile.kTNImage)
                        attribute(xml, "thumbnail", files[i].getGalleryFileName(setIndex));
                }
                xml.append("/>\n");
            }
            xml.append("  </Category>\n");
        }
        xml.append("</Gallery>\n");

        // Creates the upload folder first, so opening the stream does not fail on a missing
        // folder. An existing gallery.xml is overwritten.
        base.mkdirs();
        File file = new File(base, kGalleryFileName);
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try
        {
            out.write(xml.toString());
        }
        finally
        {
            // Closing in finally releases the file even when the write throws.
            out.close();
        }
        return file;
    }

    private static void attribute(StringBuffer xml, String name, String value)
    {
        // A null value leaves the attribute out entirely, whereas escape would turn null text into
        // "".
        if (value != null)
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }

    /**
     * Escapes the characters that would break an element or a double-quoted attribute, for example
     * "A & B" becomes "A &amp; B". Apostrophes are kept because attributes here use double quotes.
     */
    private static String escape(String text)
    {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
