package com.zenmevo.app.brcarwash.driver.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.inteface.OnDataNotify;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This is the class use for compress photo selected from gallery or captured with and check orientation too.
 */
public class CompressPhotoWithOrientation {

    /**
     * Almost all state lives in static fields, so a second compression overwrites the first one's
     * activity, uri, callback and results. Callers read imagepath, orientationMode and cardHeight
     * from these statics after the callback.
     */
    public static String imageFormat = ".jpg";
    public static Activity activity;
    static File projectNameFolder, messageFolderSave, savedFileData;
    private static String fileNameForSaveToSDCard;
    public static LoadImagesFromSDCard loadImagesFromSDCard;
    public static int heightOfImageFile;
    public static Uri imageUri;
    public static OnDataNotify onDataNotify;
    private Dialog alertDialogProgressBar;
    public static String tempFolderName1 = "tempFolder1";
    public static String AppFolderName = "WoundCare";
    public static String LANDSCAPE = "landscape";
    public static String PORTRAIT = "portrait";
    public static int cardHeight;
    public static int heightOfImageInLandScape;
    public static String orientationMode;
    public static String imagepath = "";

    /**
     * AsyncTask.execute must run on the main thread. The progress dialog is attached to the given
     * activity.
     */
    public void compressYourImage(Activity act, OnDataNotify odn, Uri imageUri2) {
        activity = act;
        imageUri = imageUri2;
        onDataNotify = odn;
        loadImagesFromSDCard = new LoadImagesFromSDCard();
        loadImagesFromSDCard.execute();
    }

    /**
     * AsynTask for load Images from SDcard.
     * Compress images and store in SDcard.
     */
    public class LoadImagesFromSDCard extends AsyncTask<Void, Bitmap, Bitmap> {

        Bitmap mBitmap;

        @Override
        protected void onPreExecute() {
            /*
              Displaying Progress dialog
             */
            displayProgressBar(false);
        }

        protected Bitmap doInBackground(Void... arg0) {
            if (imageUri != null) {
                // compressImage returns null for images less than 200 px tall, so the callback
                // then receives a null bitmap and a null path.
                mBitmap = compressImage(CompressPhotoWithOrientation.this.activity, imageUri.toString(), Constants.FileType_image);
            }
            return mBitmap;
        }


        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            dismissProgressBar();

            // A null bitmap means the photo was too small or could not be read. compressImage
            // clears imagepath first, so it is null unless this run opened its output file.
            if (bitmap == null) {

                showErrorToast(activity.getResources().getString( R.string.Photo_too_small ) );
            }
            if (onDataNotify != null) {

                onDataNotify.dataNotify(imagepath,bitmap);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }
    public void showErrorToast(String message) {
        Toast.makeText(activity,message, Toast.LENGTH_LONG).show();
    }
    /**
     * Show progress dialog to user.
     */
    public void displayProgressBar(boolean f) {

        // The dialog is not cancelable, so only dismissProgressBar closes it, which onPostExecute
        // does.
        alertDialogProgressBar = new Dialog(activity, R.style.YourCustomStyle);
        alertDialogProgressBar.setCancelable(false);
        alertDialogProgressBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogProgressBar.setContentView(R.layout.lay_progress_dialog);
        alertDialogProgressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogProgressBar.show();

    }

    /**
     * Dismiss progress dialog.
     */
    public void dismissProgressBar() {
        if (alertDialogProgressBar != null) {
            alertDialogProgressBar.dismiss();
        }
    }



    /**
     * Method used to delete folder from  SDCard.
     */
    public static void deleteFolderFromSDCard(File tempFolderName, boolean isDelete) {

        try {
            File[] files = tempFolderName.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            if (isDelete) {
                tempFolderName.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales an image to fit 612x816, rotates it by its EXIF tag and writes a quality-85 JPEG into
     * WoundCare/tempFolder1 on external storage. Images with a decoded height under 200 return
     * null. A failed bounds decode sets outHeight to -1, so it returns null too. imagepath is null
     * until the output file has been opened.
     */
    public static Bitmap compressImage(Context mContext, String imageUrl, String whatFile) {

        imagepath = null;
        projectNameFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                + AppFolderName);

        messageFolderSave = new File(projectNameFolder.getPath() + File.separator
                + tempFolderName1);

        if (!messageFolderSave.exists()) {
            messageFolderSave.mkdirs();
        }

        if (whatFile.equals(Constants.FileType_image)) {
            // This name only becomes the gallery description. The file on disk gets its own
            // timestamp below, which can differ by a millisecond.
            fileNameForSaveToSDCard = "image" + System.currentTimeMillis() + imageFormat;
        }

        String filePath = getRealPathFromURI(mContext, imageUrl);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        String imagePath = null;
        if (whatFile.equals(Constants.FileType_image)) {
            //creating unique taking the current time in millisec.
            savedFileData = new File(messageFolderSave, "image" + System.currentTimeMillis() + imageFormat);
            imagePath = savedFileData.getPath();
        }


        options.inJustDecodeBounds = true;
        // This is a bounds-only pass, so bmp is null here and only outWidth/outHeight are filled.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;


        if (actualHeight >= 200) {

//      max Height and width values of the compressed image is taken as 816x612

            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

            // Example: 4000 wide x 3000 tall gives ratio 1.33 > 0.75, scale 612/4000 = 0.153,
            // target 612x459. A 1000x3000 image gives 272x816.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                //          width and height values are set maintaining the aspect ratio of the image

                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

//      setting inSampleSize value allows to load a scaled down version of the original image

            options.inSampleSize = calculateInSampleSizeForImageCompress(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;

//      this option allows android to reclaim the memory used by the bitmap
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
                bmp = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();

            }
            try {
                // ARGB_8888 uses 4 bytes per pixel, so 612x459 is about 1.1 MB.
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }
            if (bmp == null || scaledBitmap == null) {
                return null;
            }

            // After the real decode, outWidth/outHeight describe the decoded bitmap, e.g. 612/1000
            // = 0.612. The bitmap is drawn centred and scaled about the canvas middle.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly

            ExifInterface exif;

            try {
                exif = new ExifInterface(filePath);

                // A missing tag reads as undefined and leaves the matrix as identity.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                Log.d("EXIF", "Exif: " + orientation);

                Matrix matrix = new Matrix();

                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                } else {

                    if (scaledBitmap.getWidth() > scaledBitmap.getHeight()) {

                        orientationMode = LANDSCAPE;
                        heightOfImageInLandScape = scaledBitmap.getHeight();
                    } else {

                        orientationMode = PORTRAIT;
                    }
                }

                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                cardHeight = scaledBitmap.getHeight();

            } catch (IOException except) {
                except.printStackTrace();
            }

            FileOutputStream out = null;
            try {
                // Opening the stream creates or truncates the file, and the path is published
                // before saveFileToFolder writes the JPEG into that same file.
                out = new FileOutputStream(imagePath);
                imagepath = imagePath;
                try {
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                saveFileToFolder(mContext, savedFileData, scaledBitmap, 85);
            } catch (FileNotFoundException exce) {
                exce.printStackTrace();
            }
            bmp.recycle();
        }
        return scaledBitmap;
    }
    /**
     * When the resolver gives no cursor, the Uri's own path is used. An empty cursor, or one without
     * the data column, yields "".
     */
    public static String getRealPathFromURI(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        String filePath = "";

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String columnName = MediaStore.MediaColumns.DATA;
            int column_index = cursor.getColumnIndex(columnName);
            filePath = column_index >= 0 ? cursor.getString(column_index) : "";
        }
        cursor.close();
        // We have the path of the selected file
        return filePath;
    }
    /**
     * Takes the smaller rounded ratio, then raises it until the pixel count is at most twice the
     * target. For 4000x3000 to 612x459, both ratios round to 7, and 12,000,000 / 49 = 244,898 is
     * under the 561,816 cap, so the result is 7.
     */
    public static int calculateInSampleSizeForImageCompress(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        //      raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            //          we choose the smallest ratio as inSampleSize value.
            inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;

    }

    /**
     * A quality of 0 leaves the file empty but still inserts the bitmap into MediaStore as a
     * separate gallery copy. It also records the orientation statics, and errors are only logged,
     * with the input bitmap returned either way.
     */
    public static Bitmap saveFileToFolder(Context applicationContext, File file, Bitmap mBitmap, int quality) {

        try {
            FileOutputStream fos1 = new FileOutputStream(file);
            if (quality != 0) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos1);
            }

            heightOfImageFile = mBitmap.getHeight();
            if (mBitmap.getWidth() > heightOfImageFile) {
                orientationMode = LANDSCAPE;
                heightOfImageInLandScape = mBitmap.getHeight();
            } else {
                orientationMode = PORTRAIT;
            }

            // Close the streams
            fos1.flush();

            fos1.close();

            MediaStore.Images.Media.insertImage(applicationContext.getContentResolver(), mBitmap, file.getPath(), fileNameForSaveToSDCard);


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mBitmap;
    }

}
