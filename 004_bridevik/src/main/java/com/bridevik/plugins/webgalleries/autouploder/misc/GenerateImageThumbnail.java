/*
 * Downloads one stored image named by a bucket and key and writes resized copies of it through an
 * AWSTumbnaileImages into a per-gallery folder under the temp folder. run takes the gallery ID and
 * file name from the key and looks up the event ID, caching it in a static map. It stops early
 * when the gallery was uploaded after this request was made. A cover request yields a single
 * fit-width image sized by orientation; a regular request yields one image per configured size
 * plus a metadata text written under "tnmeta". Any error is caught in run and stored in throwable
 * rather than thrown.
 */
package com.bridevik.plugins.webgalleries.autouploder.misc;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Downloader;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;
import com.bridevik.plugins.webgalleries.autouploder.create.AWSTumbnaileImages;
import com.bridevik.plugins.webgalleries.guplod.GalleryUploaderNew;
import com.bridevik.plugins.webgalleries.guplod.UploadedFile;
import com.bridevik.plugins.webgalleries.guplod.WaterMark;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class GenerateImageThumbnail implements Runnable{

	/**
	 * Shared by every instance as a cache from gallery ID to event ID; it is emptied entirely once
	 * it holds more than 1000 entries.
	 */
	public static HashMap<String, String> galleryNameMap=new HashMap<String, String>();
	/**
	 * Resolved once, when the class loads, from the "tempfolder" preference; cleanTemp deletes
	 * this whole folder.
	 */
	public static File tempFolder=new File(AutoGaleryCreation.getprefrences().getFile("tempfolder"), "temptns");
	
    /**
     * These four arrays are read with the same index in thumbnailRegular, whose loop runs over
     * imageTSquareType's length, so the others must be at least that long.
     */
    public static Dimension   imageSizes[]=GalleryUploaderNew.imageSizes;
    public static boolean imageTSquareType[]=GalleryUploaderNew.imageTSquareTpe;
    public static boolean zoomImages[]   = GalleryUploaderNew.zoomImages;    
    public static String imageFolders[] = GalleryUploaderNew.imageFolders; 

    /**
     * thumbnailRegular chooses per size: zoom sizes get textWatermark, other sizes get
     * tnTextWatermark.
     */
    boolean zoomWatermark=false;
    WaterMark textWatermark=null;
    boolean tnWatermark=false;
    WaterMark tnTextWatermark=null;
    String bucket, key;
    MySettings prefs;
    
	boolean isCoverImage=false;
	Dimension finalCoverSize=null;
	
    
	String fileName, galleryID, eventID;
	//the folder where the final file goes.
	File dstFolder;
	RotatedFile downloadedFile;
	AWSTumbnaileImages thumbnailer;
	
	/**
	 * Time the request was sent; 0 turns off the stale-request check in run.
	 */
	long requestTime=0;
	
	/**
	 * Degrees added to the rotation the downloaded file already carries.
	 */
	int userRotation=0;
	
	/**
	 * Holds whatever run caught, so a caller can check it after run returns; stays null on
	 * success.
	 */
	Throwable throwable=null;
	
    public GenerateImageThumbnail(String bucket, String key) {
    	this(bucket, key, false);
    }

    public GenerateImageThumbnail(String bucket, String key, int userRotation) {
    	this(bucket, key, false, userRotation);
    }
    
    
    /**
     * The chained constructor leaves isCoverImage false and userRotation 0.
     */
    public GenerateImageThumbnail(String bucket, String key, long giveRequestTime) {
    	this(bucket, key);
    	requestTime=giveRequestTime;
    }
    public GenerateImageThumbnail(String bucket, String key, boolean isCoverImage) {
    	this(bucket, key, isCoverImage, 0);
    }

    public GenerateImageThumbnail(String bucket, String key, boolean isCoverImage, int userRotation) {
    	prefs = AutoGaleryCreation.getprefrences();
        this.bucket = bucket;
        this.key = key;
        this.isCoverImage=isCoverImage;
        this.userRotation=userRotation;
    }
    
    
    public static boolean cleanTemp() {
    	MyFileSystem.delete(tempFolder);
    	return true;
    }
    
    /**
     * Builds a two-level prefix from the first four characters, so "ab12cd" gives "ab/12/"; IDs
     * shorter than four characters all share "AAA/", and a null ID throws NullPointerException.
     */
    public static String getGallerySubFolderPrefix(String eventID){
    	String prefix="AAA/";
    	if(eventID.length()>=4){
    		prefix=eventID.substring(0, 2)+"/"+eventID.substring(2, 4)+"/";
    	}
    	return(prefix);
    }
    
    
    /**
     * 
     * @param pgalleryID
     * @return the name (eventID) given a galleryID
     * @throws Exception 
     */
    private String getEventID(String pgalleryID) throws Exception{
    	// A cache hit skips the database query.
    	String pEventID=galleryNameMap.get(pgalleryID);
    	if(pEventID==null){
    		String fields = " SELECT  *";
    		String tables = " FROM  users  ";
    		String where = " WHERE ID = ?";
    	    String sql = fields + tables + where;
    		PreparedStatement stmt = AutoGaleryCreation.getConnection().prepareStatement(sql);
    		try{
    			stmt.setString(1, pgalleryID);
    			ResultSet info = stmt.executeQuery();
    			try{
    				// With no row for this ID, reading the column fails and the exception reaches
    				// run, which records it.
    				info.next();
    				pEventID=info.getString("UserID");
    			}finally{
    				info.close();
    			}
    		}finally{
    			stmt.close();
    		}
    		// A null result is not cached, so later calls for that ID query again.
    		if(pEventID!=null){
    			if(galleryNameMap.size()>1000){
    				galleryNameMap.clear();
    			}
    			galleryNameMap.put(pgalleryID, pEventID);
    		}
    	}
    	
		return pEventID;
    }
    

    
    /**
     * Per instance, so the double-thumbnail alert below only fires when run is called more than
     * once on the same object.
     */
    ArrayList<String> doneFiles=new ArrayList<String>();
    
    
    public void run() {
    	try {
    		// For a key "x/g42/p.jpg", fileName is "p.jpg" and galleryID is "g42"; a key with
    		// fewer than two segments throws here and is caught below.
    		String split[]=key.split("/");
    		fileName=split[split.length-1];
    		galleryID=split[split.length-2];
    		eventID=getEventID(galleryID);
    		long lastGalleryUpload=AutoGaleryCreation.getGalleryUploadTime(eventID);
    		// Skips only when both times are known and the gallery upload is newer than the
    		// request.
    		if(requestTime>0 && lastGalleryUpload>0){
    			if(lastGalleryUpload>requestTime){
    				return;
    			}
    		}
    		AutoUploderFrame.report("Thumbnailing: "+key);
    		if(doneFiles.contains(key)){
    			AutoUploderFrame.report("Thumbnailing ALERT: Double thumbnail: "+key);
    		}
    		doneFiles.add(key);
    		
    		// The folder must exist before getFile downloads into it.
    		dstFolder=new File(tempFolder, galleryID);
    		dstFolder.mkdirs();		
    		
    		downloadedFile=getFile();
    		thumbnailer=new AWSTumbnaileImages();
    		thumbnailer.setLocation(dstFolder);
    		if(isCoverImage){
    			thumbnailCover();
    		}else{
    			thumbnailRegular();
    		}
    		// Reached only on success; after an exception the download stays until cleanTemp runs.
    		MyFileSystem.delete(downloadedFile);
    	} catch (Throwable t) {
    		Debug.debug(t);
    		throwable=t;
    	}
    }
    
    
	public Dimension getCoverSize() {
		return finalCoverSize;
	}
    
    /**
     * The stored rotation and userRotation are summed, so 90 plus a user rotation of 90 gives 180.
     */
    private RotatedFile getFile() throws Exception{
    	AmazonS3Downloader downloader=new AmazonS3Downloader();
    	downloader.downloadFileToFolder(null, bucket, key, dstFolder);

    	RotatedFile result=new RotatedFile(dstFolder, fileName);
    	result.setRotation(result.getRotation()+userRotation);
    	return result;
    }
    
    /**
     * thumbnail cover
     * @throws Exception
     */
    private void thumbnailCover() throws Exception {
    	// Landscape images get width 700 and portrait or square ones 504, with height kept in
    	// proportion: 3000x2000 gives 700 by 466, the fraction dropped by the int cast.
    	int coverwidth=700;
    	try{
    		Dimension coverSize=Imaging.getImageSize(downloadedFile);
    		coverwidth=coverSize.width > coverSize.height ? 700 : 504;
    		finalCoverSize=new Dimension(coverwidth, (int)((((float)(coverwidth*coverSize.height)/(float)coverSize.width))));
    	}catch(Exception x){
    		coverwidth=700;
    		finalCoverSize=new Dimension();
    	}
		// For event "ab12cd" and file "p.jpg" this gives "ab/12/ab12cd/gallery_images/p.jpg".
		String tnkey=getGallerySubFolderPrefix(eventID)+eventID+"/"+"gallery_images/"+fileName;
		
		UploadedFile uImage = new UploadedFile(downloadedFile, coverwidth, null, false, true, UploadedFile.kFitWidth, true);
		BufferedImage image=null;
		uImage.setImageType(UploadedFile.kCoverImage);
		thumbnailer.thumbnailImage(uImage, image, tnkey);
    }
    /**
     * Creates the metadata file and thumbnails the image in every size
     * @throws Exception
     */
    private void thumbnailRegular() throws Exception {
    	// Collected once and passed to every non-square size, then written on its own under
    	// "tnmeta" after the loop.
    	StringBuffer metaData=new StringBuffer(512);
    	metaData.append("<originalName>").append(org.apache.commons.lang.StringEscapeUtils.escapeXml(downloadedFile.getName())).append("</originalName>\n");
    	metaData.append("<originalPath>").append(org.apache.commons.lang.StringEscapeUtils.escapeXml(key)).append("</originalPath>\n");
    	metaData.append("<displayName>").append(org.apache.commons.lang.StringEscapeUtils.escapeXml(downloadedFile.getName())).append("</displayName>\n");
    	// Records the rotation stored in the file itself, separate from the user rotation on the
    	// next line.
    	metaData.append("<originalRotation>").append(ImageMetadata.getRotation(downloadedFile)).append("</originalRotation>\n");
    	metaData.append("<userRotation>").append(userRotation).append("</userRotation>\n");
    	metaData.append("<fileName>").append(org.apache.commons.lang.StringEscapeUtils.escapeXml(downloadedFile.getName())).append("</fileName>\n");
    	Dimension originalSize=Imaging.getImageSize(downloadedFile);
    	metaData.append("<originalSize> height=\"").append(originalSize.height).append("\" width=\"").append(originalSize.width).append("\"</originalSize>\n");
		String tnkey;
		// Each thumbnailImage call's returned image is handed to the next call; the first call
		// gets null.
		BufferedImage image=null;
    	for (int i=0; i<imageTSquareType.length; i++) {
    		// Same prefix as the cover key, with the size's folder name inserted before the file
    		// name.
    		tnkey=getGallerySubFolderPrefix(eventID)+eventID+"/"+"gallery_images/"+imageFolders[i]+"/"+fileName;
    		UploadedFile uImage = new UploadedFile(downloadedFile, imageSizes[i].width, (zoomImages[i] ? textWatermark : tnTextWatermark) , false, true, UploadedFile.kFitWidth, imageTSquareType[i], true);
    		uImage.setImageType((zoomImages[i] ? UploadedFile.kZoomImage : UploadedFile.kTNImage));
    		uImage.setSubFolder(imageFolders[i]);
    		// Square sizes get null in place of the metadata.
    		image=thumbnailer.thumbnailImage(uImage, image, tnkey, imageTSquareType[i] ? null: metaData);
    	}
    	tnkey=getGallerySubFolderPrefix(eventID)+eventID+"/"+"tnmeta/"+fileName;
    	// Runs after all sizes, so an exception in any size means no metadata file is written.
    	thumbnailer.writeTnMetaData(tnkey, metaData.toString());
    }
    
    
    
}
