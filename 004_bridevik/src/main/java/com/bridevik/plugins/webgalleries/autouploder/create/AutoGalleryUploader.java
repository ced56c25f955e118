package com.bridevik.plugins.webgalleries.autouploder.create;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.output.printControlers.delivery.upload.UploadFileList;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;
import com.bridevik.plugins.webgalleries.autouploder.misc.GenerateImageThumbnail;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.guplod.GalleryUploaderNew;
import com.bridevik.plugins.webgalleries.guplod.UploadedFile;
import com.bridevik.plugins.webgalleries.guplod.WaterMark;
import com.bridevik.plugins.webgalleries.upload.WebUploadInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one gallery without a user: renders the cover and every picture in the new gallery
 * layout (GalleryUploaderNew), sends them, registers the gallery with the gallery server and mails
 * a notice through the EmailSender to the address the preferences name ("notifyemail").
 * <p>
 * In the AWS version each rendition is stored in the galleries bucket as it is made; otherwise the
 * rendered folder is sent by FTP to the gallery host the server resolves for the event, on the
 * port the preferences name ("ftpport", 21 unless set). The work
 * is done on the calling thread; a failure is thrown.
 */
public class AutoGalleryUploader {

	private static AutoCreateGalleriesHTTPUtils http = new AutoCreateGalleriesHTTPUtils();

	WebUploadInfo info;
	EmailSender emailSender = null;

	public AutoGalleryUploader(WebUploadInfo info) {
		this.info = info;
	}

	public void setEmailSender(EmailSender emailSender) {
		this.emailSender = emailSender;
	}

	public void upload() throws Exception {
		Gallery gallery = info.getGallery();
		String eventID = info.getEventID();
		boolean aws = AutoGaleryCreation.isAwsVersion();

		// Rendered afresh each time, so nothing from an earlier run is sent again.
		File thumbBase = new File(gallery.getBaseFolder(), "web");
		MyFileSystem.delete(thumbBase);
		thumbBase.mkdirs();
		AWSTumbnaileImages thumbnailer = new AWSTumbnaileImages();
		thumbnailer.setLocation(thumbBase);
		String galleryPath = GenerateImageThumbnail.getGallerySubFolderPrefix(eventID) + eventID + "/gallery_images/";

		RotatedFile cover = gallery.getCoverImageFile();
		UploadedFile coverImage = new UploadedFile(cover, info.getCoverImageSize(), null, info.isAutoEnhanceImages(),
				true, UploadedFile.kFitLongSide, aws);
		coverImage.setImageType(UploadedFile.kCoverImage);
		thumbnailer.thumbnailImage(coverImage, null, galleryPath + cover.getName());

		// Watermark types 2 and 3 mark the zoom images, type 3 also the thumbnails.
		int watermarkType = info.getWatermarkType();
		WaterMark mark = new WaterMark(info.getWatermark(), info.getWatermarkImage(), info.getWatermarkTranparency());
		WaterMark zoomMark = watermarkType == WebUploadInfo.kZoomOnlyWatermark || watermarkType == WebUploadInfo.kAllWatermark ? mark : null;
		WaterMark tnMark = watermarkType == WebUploadInfo.kAllWatermark ? mark : null;

		// A picture that can't be rendered is left out and named in the notice.
		List<String> failed = new ArrayList<String>();
		for (File f : gallery.getAllGalleryFiles()) {
			RotatedFile file = f instanceof RotatedFile ? (RotatedFile) f : new RotatedFile(f);
			try {
				BufferedImage image = null;
				for (int i = 0; i < GalleryUploaderNew.imageFolders.length; i++) {
					boolean zoom = GalleryUploaderNew.zoomImages[i];
					UploadedFile rendition = new UploadedFile(file, GalleryUploaderNew.imageSizes[i].width,
							zoom ? zoomMark : tnMark, info.isAutoEnhanceImages(), true, UploadedFile.kFitWidth,
							GalleryUploaderNew.imageTSquareTpe[i], aws);
					rendition.setImageType(zoom ? UploadedFile.kZoomImage : UploadedFile.kTNImage);
					rendition.setSubFolder(GalleryUploaderNew.imageFolders[i]);
					image = thumbnailer.thumbnailImage(rendition, image,
							galleryPath + GalleryUploaderNew.imageFolders[i] + "/" + file.getName());
				}
			} catch (Exception e) {
				AutoUploderFrame.report("Can't render " + file.getPath() + ": " + e.getMessage());
				Debug.debug(e);
				failed.add(file.getPath());
			}
		}

		if (!aws) {
			String host = http.resolveEventToHost(eventID);
			if (host == null)
				throw new Exception("Can't resolve the gallery host of " + eventID);
			ArrayList<File> files = new ArrayList<File>();
			files.add(new File(thumbBase, galleryPath));
			UploadFileList ftpFileUploader = new UploadFileList(null, host, PrivateLabelManager.getFTPUser(),
					PrivateLabelManager.getFTPPassowrd(), AutoGaleryCreation.getprefrences().getInt("ftpport", 21),
					"ProofBookWebSite/ProofBook", eventID, files);
			if (!ftpFileUploader.upload())
				throw new Exception("Upload of " + eventID + " was cancelled");
		}

		String projectID = gallery instanceof ServerBasedGallery ? ((ServerBasedGallery) gallery).getServerID()
				: info.getProjectID();
		if (http.updateGalleryInfo(eventID, gallery.getNumberOfImsges(), false, info.getCoverText(), projectID,
				gallery.getName(), cover.getName()) == null)
			throw new Exception("The gallery server did not take the information of " + eventID);
		info.setUploaded(true);
		sendNotice(eventID, gallery.getNumberOfImsges(), failed);
	}

	private void sendNotice(String eventID, int imageCount, List<String> failed) {
		MySettings prefs = AutoGaleryCreation.getprefrences();
		String to = prefs.getString("notifyemail");
		if (emailSender == null || to == null)
			return;
		StringBuilder body = new StringBuilder();
		body.append("Gallery ").append(eventID).append(" has been uploaded with ").append(imageCount - failed.size())
				.append(" of ").append(imageCount).append(" pictures.\n");
		if (failed.size() > 0) {
			body.append("\nThese pictures could not be rendered:\n");
			for (String path : failed)
				body.append(path).append('\n');
		}
		emailSender.sendMail(prefs.getString("mailfrom"), to, null, null, "Gallery " + eventID + " uploaded",
				body.toString());
	}
}
