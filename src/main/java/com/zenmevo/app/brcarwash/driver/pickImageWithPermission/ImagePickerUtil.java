/*
 * Runs the photo flow in two stages: pickImage checks the camera and storage permissions and, only
 * when both are granted, offers a Camera/Gallery chooser that starts the matching activity for a
 * result. The activity must then pass its onActivityResult call to this object's onActivityResult,
 * which reports a file path through OnImagePickerListener. The camera file is kept in a field
 * between the two stages, so one instance must serve both calls.
 */
package com.zenmevo.app.brcarwash.driver.pickImageWithPermission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.zenmevo.app.brcarwash.driver.helper.CompressPhotoWithOrientation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user take a photo or pick one from the gallery, after asking for the permissions that
 * are missing, and hands its file path to the activity, which forwards its results here.
 */
public class ImagePickerUtil {

    public interface OnImagePickerListener {
        /**
         * fromCamera tells a taken photo from a picked one.
         */
        void onImagePickerSuccess(String path, boolean fromCamera);

        void onImagePickerFailure(String err);
    }

    public static final int REQUEST_CAMERA = 456;
    public static final int REQUEST_GALLERY = 789;
    private static final int REQUEST_PERMISSIONS = 123;
    /**
     * Checked together; lacking either one blocks both the camera and the gallery option.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity mActivity;
    /**
     * Set when Camera is chosen and read when its result comes back; it holds no image until the
     * camera app writes to it.
     */
    private File mCameraFile;

    public ImagePickerUtil(Activity activity) {
        mActivity = activity;
    }

    public void pickImage(final Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Only the missing ones are asked for; the method then returns without a chooser, so
            // the picker has to be opened again once they are granted.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
            return;
        }
        new AlertDialog.Builder(activity).setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // A new name per shot, built from the current time in milliseconds, so earlier
                    // photos are not overwritten.
                    mCameraFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo" + System.currentTimeMillis() + ".jpg");
                    // The authority is the package name plus ".fileprovider", which must match a
                    // FileProvider declared for the app, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mCameraFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    // The gallery returns a content URI in the result data instead of writing to a
                    // file of ours.
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                }
            }
        }).show();
    }

    /**
     * A cancelled pick reports nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // mActivity, not the activity given to pickImage, receives the callback and must implement
        // OnImagePickerListener, or this cast throws ClassCastException.
        OnImagePickerListener listener = (OnImagePickerListener) mActivity;
        if (requestCode == REQUEST_CAMERA) {
            // A camera result carries no data to read; the path is the file chosen before the
            // camera started.
            listener.onImagePickerSuccess(mCameraFile.getPath(), true);
        } else if (data != null && data.getData() != null) {
            // The content URI is turned into a file path; a null or empty path is reported as a
            // failure.
            String path = CompressPhotoWithOrientation.getRealPathFromURI(mActivity, data.getData().toString());
            if (path == null || path.isEmpty()) {
                listener.onImagePickerFailure("The picked image can't be read");
            } else {
                listener.onImagePickerSuccess(path, false);
            }
        } else {
            listener.onImagePickerFailure("No image was picked");
        }
    }
}
