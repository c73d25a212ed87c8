/*
 * Lets the user pick a picture from the camera or the gallery and hands it back to the calling
 * screen. A button tap records the choice in the static type and launches the matching app for a
 * result, using the same number as request code. onActivityResult either writes the camera's
 * bitmap to the static tempFile as a JPEG or passes the gallery's data through, and then always
 * finishes. The caller must set tempFile before a photo comes back and read type once the result
 * arrives. A cancelled, empty or unsaved result finishes without setResult, so the caller gets
 * RESULT_CANCELED.
 */
package com.fentelor.lc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.fentelor.lc.R;
import com.fentelor.lc.util.MyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a picture for the caller: a photo from the camera or an image from the gallery.
 * <p>
 * The caller sets {@link #tempFile} (read when a choice is made) and, on a result, reads
 * {@link #type}: 1 means the photo was written to tempFile, 2 means the picked image's uri is the
 * result data. Cancel, or backing out of the camera or gallery, returns no data.
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	/**
	 * Request codes and the values of type are the same numbers, so the caller's 1 and 2 match
	 * these.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	/** Where a camera photo is written. */
	public static File tempFile;
	/** 1: 拍照, 2: 本地图库 */
	public static int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_popup_window);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// A tap outside the buttons closes the choice like cancel.
		findViewById(R.id.pop_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// type is set before the launch and keeps this value even if no camera app starts.
			type = TAKE_PHOTO;
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startForResult(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			type = PICK_PHOTO;
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_cancel:
		case R.id.pop_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * When no app handles the intent, ActivityNotFoundException is caught and a message chosen by
	 * request code is shown. The chooser stays open, so the user can try the other source or
	 * cancel.
	 */
	private void startForResult(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (android.content.ActivityNotFoundException e) {
			MyConfig.showMsg(this, requestCode == TAKE_PHOTO ? "没有可用的相机" : "没有可用的图库");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result or missing data ends here with no result set.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		switch (requestCode) {
		case TAKE_PHOTO:
			// The camera hands back its picture in the "data" extra; it is written to tempFile,
			// where the caller reads it.
			Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
			// The && order means savePhoto runs only with both a bitmap and a target file; if any
			// step fails, no OK result is set.
			if (photo != null && tempFile != null && savePhoto(photo)) {
				// An empty intent is enough: the caller reads the photo from tempFile, not from
				// the data.
				setResult(RESULT_OK, new Intent());
			}
			break;
		case PICK_PHOTO:
			// The gallery's intent goes back unchanged, with the picked image's uri in it.
			setResult(RESULT_OK, data);
			break;
		default:
			break;
		}
		// Every path, including an unknown request code, closes the chooser.
		finish();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 and returns false on an IOException, including a
	 * file that cannot be opened. The stream is closed in finally, and an error on close is only
	 * printed.
	 */
	private boolean savePhoto(Bitmap photo) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tempFile);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
