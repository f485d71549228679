package com.ellaza.android.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the system pages that give the head picture: the gallery, the camera and the crop
 * page; each answers the activity under the given request code.
 */
public class PhotoPickerManager {

	private static final class InstanceHolder {
		private static final PhotoPickerManager INSTANCE = new PhotoPickerManager();
	}

	public static PhotoPickerManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void startPick(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** The photo is written to output. */
	public void startCamera(Activity activity, Uri output, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Crops source to a width x height picture written to output. */
	public void startCrop(Activity activity, Uri source, Uri output, int requestCode, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Lets the gallery know of the picture just written. */
	public void processPhoto(Activity activity, Uri photo) {
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.setData(photo);
		activity.sendBroadcast(scan);
	}
}
