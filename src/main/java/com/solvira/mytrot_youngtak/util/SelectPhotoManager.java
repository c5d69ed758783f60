/*
 * Lets an activity pick a gallery image and optionally crop it with UCrop. It then scales and
 * rotates the image and saves it as a JPEG in a "Mytrot" folder under the public Pictures
 * directory, reporting the outcome through PhotoSelectCallback. doPickFromGallery settles the
 * write-storage permission and starts the picker with request code 2, and the host activity must
 * forward its results to onActivityResult. From there, either doCrop runs (its result returns as
 * UCrop.REQUEST_CROP) or the picked image is decoded directly. Both paths call
 * getBitmapFactoryFromUri, getRatio, getResizeBitmapFromUriWithRatio, checkOrientationAndRotate
 * and storeCropImage in that order, and the two static addresses carry the source and crop target
 * between the calls.
 */
package com.solvira.mytrot_youngtak.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.solvira.mytrot_youngtak.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SelectPhotoManager {
	/**
	 * Crop target address created by doCrop and read back when the crop result arrives. It is
	 * static, so every instance shares it and it survives the activity round trip.
	 */
	public static Uri mCropImageUri = null;
	/**
	 * Address of the picked image, taken from the picker's result; doCrop passes it to UCrop as
	 * the crop input.
	 */
	public static Uri mImageCaptureUri = null;

	public Activity mActivity = null;
	/**
	 * Must be set before picking starts: every result, failure and permission change is reported
	 * through it without a null check.
	 */
	public PhotoSelectCallback mCallback = null;

	/**
	 * When false, the picked image skips cropping and is saved directly by onActivityResult.
	 */
	public boolean m_isCrop = true;
	/**
	 * True lets the user crop freely; false fixes the crop to a 1:1 square through the aspect
	 * ratio extras.
	 */
	public boolean m_isCrop_Freestyle = false;
	
	public SelectPhotoManager(Activity activity) {
		Log.d("SelectPhotoManager", "SelectPhotoManager");
		Log.d("SelectPhotoManager", activity.getClass().getSimpleName());
		mActivity = activity;
	}

	/**
	 * Rotation builds a transformed copy, with filtering turned on. For 90 or 270 degrees, a
	 * 400x300 source yields a 300x400 bitmap.
	 */
	public static Bitmap rotateImage(Bitmap src, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		return bmp;
	}
	
	/**
	 * EXIF 방향 정보에 맞춰 이미지 회전
	 */
	public Bitmap checkOrientationAndRotate(Bitmap bitmap, Uri uri) {
		// If EXIF can't be read, or the orientation is normal or mirrored, the bitmap is returned
		// unrotated. From Android 7 it is read through the address's stream, so a gallery's
		// content address works too; before that only a file address can be read.
		ExifInterface exif;
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
        	exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ExifInterface(in) : new ExifInterface(uri.getPath());
        } catch (IOException e) {
        	exif = null;
        }

        int exifOrientation;

        if (exif != null) {
        	exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrientation) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                bitmap = rotateImage(bitmap, 90);
	            	break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	            	bitmap = rotateImage(bitmap, 180);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
                	bitmap = rotateImage(bitmap, 270);
	                break;
	            default:
	            	break;
        	}
        }
        
        return bitmap;
	}

	/**
	 * Ucrop 사진 크롭 
	 */
	public final void doCrop() {
		// Names use whole seconds since the epoch, so two crops started in the same second map to
		// the same file.
		final String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
		final String filename = timestamp + ".png";
		File mainDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
    	if (!mainDir.exists()) {
    		mainDir.mkdirs();
    	}
        
		mCropImageUri = Uri.fromFile(new java.io.File(mainDir.toString(), filename));
		Uri sourceUri = mImageCaptureUri;
		Uri destinationUri = mCropImageUri;
		
		Intent uCropIntent = new Intent();
		
		// Extras go straight onto an explicit UCropActivity intent instead of through the UCrop
		// builder, and the option keys are merged into the same bundle.
		Bundle bundle = new Bundle();
		bundle.putParcelable(UCrop.EXTRA_INPUT_URI, sourceUri);
		bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri);
		
		Bundle optionBundle = new Bundle();
		if (m_isCrop_Freestyle) {
			optionBundle.putBoolean(UCrop.Options.EXTRA_FREE_STYLE_CROP, true);
		} else {
			bundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, 1.0f);
			bundle.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 1.0f);
		}
		// The array holds one gesture setting per UCrop tab: only the middle entry allows scaling,
		// and the other two allow none.
		optionBundle.putIntArray(UCrop.Options.EXTRA_ALLOWED_GESTURES, new int[] { UCropActivity.NONE, UCropActivity.SCALE, UCropActivity.NONE });
		optionBundle.putInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.parseColor("#383f4b"));
		bundle.putAll(optionBundle);
		
		uCropIntent.setClass(mActivity, UCropActivity.class);
		uCropIntent.putExtras(bundle);
		// The result comes back to the host activity under UCrop.REQUEST_CROP, and
		// onActivityResult handles it.
		mActivity.startActivityForResult(uCropIntent, UCrop.REQUEST_CROP);
	}

	/**
	 * gallery에서 이미지 파일 셋팅 
	 */
	public void doPickFromGallery() {
		// Every permission outcome reports request code 1 to the callback; the picker opens with
		// request code 2 only when write access ends up granted.
		TedPermission.with(mActivity)
			.setPermissionListener(new PermissionListener() {
				@Override
				public void onPermissionDenied(List<String> deniedPermissions) {
					deniedPermissions.toString();
					// After a denial the write permission is checked again directly, and if it is
					// held the picker still opens.
					int isWritePermissionGranted = 
							ContextCompat.checkSelfPermission(
									mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (isWritePermissionGranted == PackageManager.PERMISSION_GRANTED) {
						mCallback.onPermissionUpdated(1, true);
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
						mActivity.startActivityForResult(intent, 2);
					} else {
						mCallback.onPermissionUpdated(1, false);	
					}
				}

				@Override
				public void onPermissionGranted() {
					mCallback.onPermissionUpdated(1, true);
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
					mActivity.startActivityForResult(intent, 2);
				}
			})
			.setDeniedMessage("접근 거부하셨습니다.\n[설정] - [권한]에서 권한을 허용해주세요.")
			.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.check();
	}

	/**
	 * Decodes only the image bounds (inJustDecodeBounds), so no pixels are allocated. On an I/O
	 * failure it sets width and height to -1, which onActivityResult tests for, and reports code
	 * 3000.
	 */
	public BitmapFactory.Options getBitmapFactoryFromUri(Uri inLocalFileUri) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		try {
			InputStream bitmapInputStream = mActivity.getContentResolver().openInputStream(inLocalFileUri);
			bmpFactoryOptions.inJustDecodeBounds = true;
			bmpFactoryOptions.inDither = true;
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

			BitmapFactory.decodeStream(bitmapInputStream, null, bmpFactoryOptions);
			bitmapInputStream.close();
		} catch (IOException e) {
			bmpFactoryOptions.outWidth = -1;
			bmpFactoryOptions.outHeight = -1;
			mCallback.onFailedSelectImage(3000, e.toString());
		}
		return bmpFactoryOptions;
	}

	/**
	 * Takes the longer side and divides it by 800 with integer division. So 2000 px gives 2.0,
	 * 1500 px gives 1.0, and 800 px or less gives 1.0.
	 */
	public double getRatio(BitmapFactory.Options bmpFactoryOptions) {
		double inRatio = 0;
		int inWithHeight = bmpFactoryOptions.outHeight >= bmpFactoryOptions.outWidth ? 
				bmpFactoryOptions.outHeight : bmpFactoryOptions.outWidth;
		if (inWithHeight > 800) {
			inRatio = (inWithHeight / 800);
		} else {
			inRatio = 1.0;
		}
		return inRatio;
	}

	public Bitmap getResizeBitmapFromUriWithRatio(Uri inLocalFileUri, double inRatio) {
		Bitmap bmp = null;
		try {
			InputStream bitmapInputStream = mActivity.getContentResolver().openInputStream(inLocalFileUri);
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// The sample size is rounded down to a power of two: a ratio of 3.0 becomes 2, so a
			// 2400 px side decodes at 1200 px. A ratio below 1 floors to 0 and is raised to 1.
			int n = (int) Math.floor(inRatio);
			int scale = Integer.highestOneBit(n);
            if(scale==0){
            	scale=1;
            }
            bmpFactoryOptions.inSampleSize = scale;
			bmp = BitmapFactory.decodeStream(bitmapInputStream, null, bmpFactoryOptions);
			bitmapInputStream.close();
		}catch (IOException e){
			bmp = null;
			mCallback.onFailedSelectImage(3000, e.toString());
		}
		return bmp;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("SelectPhotoManager", "onActivityResult");
		Log.d("SelectPhotoManager", "requestCode : " + requestCode);
		Log.d("SelectPhotoManager", "resultCode : "+ resultCode);
		Log.d("SelectPhotoManager", "data : " + data);
		
		Log.i("SelectPhotoManager", "m_resultCode = " + resultCode);
		Log.i("SelectPhotoManager", "m_Activity.RESULT_OK = " + mActivity.RESULT_OK);
		
		Bitmap bitmap = null;
		
		// Cancelled or failed results return at once, and no callback is made.
		if (resultCode != mActivity.RESULT_OK) {
			return;
		}
		
		// Crop result: the UCrop output is decoded, scaled, rotated and saved again as
		// crop_<seconds>.png. The name ends in .png, but storeCropImage writes JPEG data.
		if (requestCode == UCrop.REQUEST_CROP) {
			if (mCropImageUri != null) {
				BitmapFactory.Options bmpFactoryExif = getBitmapFactoryFromUri(mCropImageUri);
				if (bmpFactoryExif.outWidth != -1 && bmpFactoryExif.outHeight != -1) {
					double inRatio = getRatio(bmpFactoryExif);
					bitmap = getResizeBitmapFromUriWithRatio(mCropImageUri, inRatio);
					if (bitmap == null) {
						return;
					}
				
					final String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
					final String filename = "crop_" + timestamp + ".png";
					File mainDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
			    	if (!mainDir.exists()) {
			    		mainDir.mkdirs();
			    	}
			        
					Uri mNewPath = Uri.fromFile(new java.io.File(mainDir.toString(), filename));
					// The EXIF data is read from the cropped file, not from the decoded
					// bitmap.
					bitmap = checkOrientationAndRotate(bitmap, mCropImageUri);
					storeCropImage(bitmap, mNewPath.getPath());

					// Afterwards, any file at the crop source address's path is deleted.
					File f = new File(mImageCaptureUri.getPath());
		            if(f.exists()){
		            	f.delete();
		            }
				}
			}
		}else if (requestCode == 2){
			// Pick result: the selected image's address becomes the source for doCrop or for the
			// direct save below.
			mImageCaptureUri = data.getData();

			Log.d("SelectPhotoManager", "requestCode == PICK_FROM_FILE");
			Log.d("SelectPhotoManager", "mImageCaptureUri : " + mImageCaptureUri);
			// isFail selects the direct-save path, taken when cropping is off or no activity can
			// handle the crop intent.
			boolean isFail = true;
			if (m_isCrop) {
				try {
					doCrop();
					isFail = false;
				} catch (ActivityNotFoundException e) {
					isFail = true;
				}
			} else {
				isFail = true;
			}
			if (isFail) {
				final String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
				final String filename = "pick_" + timestamp + ".png";
				File mainDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
		    	if (!mainDir.exists()) {
		    		mainDir.mkdirs();
		    	}
				File temp_file = new File(mainDir.toString(), filename);
				final Uri mNewPath = Uri.fromFile(temp_file);
				BitmapFactory.Options bmpFactoryExif = getBitmapFactoryFromUri(mImageCaptureUri);
				if (bmpFactoryExif.outWidth != -1 && bmpFactoryExif.outHeight != -1) {
					double inRatio = getRatio(bmpFactoryExif);
					bitmap = getResizeBitmapFromUriWithRatio(mImageCaptureUri, inRatio);
					if (bitmap == null) {
						return;
					}
					
					bitmap = checkOrientationAndRotate(bitmap, mImageCaptureUri);
					storeCropImage(bitmap, mNewPath.getPath());
					
					// When cropping was wanted but could not start, the saved pick file is removed
					// after the callback has received it.
					if(temp_file.exists() && m_isCrop){
						temp_file.delete();
					}
				}
			}

		}
	}

	/**
	 * Deletes each plain file in the Mytrot folder and broadcasts a media scan for it, then tries
	 * to remove the folder itself.
	 */
	public void removeTempFile(final Context context) {
		File mainDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mytrot");
		File[] files = mainDir.listFiles();
		if (mainDir.exists()) {
			for (File file : files) {
				if (file != null && file.isFile()) {
					file.getAbsolutePath();
					file.delete();
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				}
			}
		}
		
		mainDir.delete();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, then reads the file length in whole KB to check
	 * it against the size limit.
	 */
	public final void storeCropImage(Bitmap bitmap, String filePath) {
		File copyFile = new File(filePath);
		BufferedOutputStream out = null;
		try {
			copyFile.createNewFile();
			out = new BufferedOutputStream(new FileOutputStream(copyFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			// The limit is in KB: 6,000,000 bytes is 5859 KB, which is over 5120 and fails.
			int maxsize = 5120;
			long filesize = copyFile.length();
			long filesizeInKB = filesize / 1024;
			String filess = String.valueOf(filesizeInKB);
			int fsize = Integer.parseInt(filess);
			// When over the limit it reports 3001, deletes the file and stops.
			if (fsize > maxsize) {
				mCallback.onFailedSelectImage(3001, mActivity.getResources().getString(R.string.image_max_size_limit_msg));
				out.close();
				if(copyFile.exists()){
					copyFile.delete();//기존 copy파일삭제.
				}
				return;
			}

			// On success the callback receives the bitmap and the file, which stays on disk.
			out.flush();
			out.close();
			mCallback.onSelectImageDone(bitmap, copyFile);
		} catch (IOException e) {
			// Any I/O failure reports code 3000, and the partly written file is removed.
			mCallback.onFailedSelectImage(3000, e.toString());
			if(copyFile.exists()){
				copyFile.delete();//기존 copy파일삭제.
			}
		}
	}


	/**
	 * Implemented by the host. onPermissionUpdated is called with request code 1 from
	 * doPickFromGallery, and the failure codes are 3000 and 3001.
	 */
	public interface PhotoSelectCallback {
		public void onSelectImageDone(Bitmap bitmap, File imageFile);
		public void onFailedSelectImage(int errorCode, String errorMsg);

		public void onPermissionUpdated(int requestCode, boolean isSuccess);
	}
	
	
}
