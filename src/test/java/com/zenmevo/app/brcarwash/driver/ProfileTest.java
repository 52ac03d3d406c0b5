/*
 * Drives the driver profile screen end to end and then checks what the server and AppPrefs hold.
 * It covers editing and saving fields, picking a photo from gallery or camera, and filling the
 * address from the device location or from a point on a map. Native graphics mode lets test photos
 * be encoded and decoded as real bitmaps. compressionScalesIntoTheLimits calls
 * CompressPhotoWithOrientation directly. Location tests push a GPS fix through LocationManager to
 * Locationservice with startLocationService and reportLocation, and the save and map paths read
 * the latitude and longitude strings kept in AppPrefs.
 */
package com.zenmevo.app.brcarwash.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.commonclasses.MyApplication;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.CompressPhotoWithOrientation;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.services.Locationservice;
import com.zenmevo.app.brcarwash.driver.ui.activities.MainActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.ProviderLocationMapActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.UpdateProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Native graphics, so that photos are real images that the app decodes, scales and encodes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * Row 2 of the drawer opens UpdateProfileActivity. The wait ends once the email field has
     * text, so the field checks that follow see loaded values.
     */
    private static UpdateProfileActivity openProfile(MainActivity main) {
        tapDrawerRow(main, 2);
        UpdateProfileActivity profile = next(main, UpdateProfileActivity.class);
        waitFor(() -> field(profile, R.id.mEditEmail).length() > 0);
        return profile;
    }

    /** Creates the location service that the app started, as the phone would. */
    private static void startLocationService() {
        // This removes the service intent the app queued at sign-in. Robolectric does not run
        // services by itself, so create() here is what runs the service's onCreate.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(Locationservice.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(Locationservice.class, started).create();
    }

    /**
     * The platform reports a GPS location once Locationservice's 10 s update interval has passed,
     * so that LocationManager hands it on.
     */
    private static Location reportLocation(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // A single looper round runs the listener callbacks that simulateLocation posted to the
        // main looper, before the caller reads the results.
        waitFor(() -> true);
        return location;
    }

    private static void setStoredLocation(String latitude, String longitude) {
        // The values use the same string form that Locationservice stores, for example "40.7069".
        // Saving the profile and opening the map take their coordinates from these keys.
        AppPrefs.setStringKeyvaluePrefs(app(), AppPrefs.KEY_CURRENT_LATITUDE, latitude);
        AppPrefs.setStringKeyvaluePrefs(app(), AppPrefs.KEY_CURRENT_LONGITUDE, longitude);
    }

    private static void chooseInLocationPopup(int id) {
        // Clicks an entry in the most recently shown popup window, which is the one that tapping
        // the location field opened.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void profileFormFillsRefusesAndSaves() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        UpdateProfileActivity profile = openProfile(main);
        // The expected values are EMAIL's seeded profile as the server returns it.
        assertEquals(EMAIL, field(profile, R.id.mEditEmail));
        assertEquals("Sam Carter", field(profile, R.id.mEditName));
        assertEquals("Times Square, Manhattan, New York, NY 10036, USA", field(profile, R.id.mEditLocation));
        assertEquals("5550101234", field(profile, R.id.mEditMobile));
        assertNotNull(((ImageView) profile.findViewById(R.id.mImageProfile)).getDrawable());

        // Three invalid values are entered at once. Each field must get its own error, and the
        // save must not leave the screen.
        type(profile, R.id.mEditName, "R2D2");
        type(profile, R.id.mEditLocation, "");
        type(profile, R.id.mEditMobile, "12");
        profile.findViewById(R.id.mLinearSave).performClick();
        assertNotNull(error(profile, R.id.mEditName));
        assertNotNull(error(profile, R.id.mEditLocation));
        assertNotNull(error(profile, R.id.mEditMobile));
        assertNull(shadowOf(profile).peekNextStartedActivity());

        type(profile, R.id.mEditName, "Samuel Carter");
        type(profile, R.id.mEditLocation, "Wall Street, Manhattan, New York, NY 10005, USA");
        type(profile, R.id.mEditMobile, "5550109999");
        // The stored coordinates, not the typed address, are what reach the server's latitude and
        // longitude, as the asserts below check.
        setStoredLocation("40.7069", "-74.0113");
        profile.findViewById(R.id.mLinearSave).performClick();
        // next waits for the save reply that sends the app back to MainActivity, so the server
        // fields are read only after the update.
        MainActivity after = next(profile, MainActivity.class);
        assertEquals("Samuel Carter", server.driver(EMAIL).firstname);
        assertEquals("5550109999", server.driver(EMAIL).phone);
        assertEquals("Wall Street, Manhattan, New York, NY 10005, USA", server.driver(EMAIL).address);
        assertEquals(40.7069, server.driver(EMAIL).latitude, 1e-9);
        assertEquals(-74.0113, server.driver(EMAIL).longitude, 1e-9);
        // The country code was never typed, yet the server receives "+1".
        assertEquals("+1", server.driver(EMAIL).country_mobile_code);
        // The drawer header at position 0 is bound only after layout. Waiting for it shows that
        // the new name reached the new MainActivity's drawer.
        waitFor(() -> drawer(after).findViewHolderForAdapterPosition(0) != null);
        View header = drawer(after).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Samuel Carter", ((TextView) header.findViewById(R.id.mTextUsername)).getText().toString());
    }

    private static File image(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        // Parent folders are created and any existing file is overwritten, so one path can be
        // reused for several images. The content is a blank ARGB_8888 bitmap at quality 90.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /** Taps the image picker and chooses camera (0) or gallery (1); returns the intent it started. */
    private static ShadowActivity.IntentForResult pick(UpdateProfileActivity profile, int choice) {
        profile.findViewById(R.id.mImagePick).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, choice, choice);
        // getNextStartedActivityForResult removes the intent from the queue, so each pick returns
        // the request made by its own tap.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /** Waits until the compression that the pick started has called back. */
    private static void waitForCompressedPhoto(UpdateProfileActivity profile) {
        // Neither condition is enough alone. FINISHED says the background work ended, and the
        // bitmap drawable says its result was put into the view.
        waitFor(() -> CompressPhotoWithOrientation.loadImagesFromSDCard.getStatus() == AsyncTask.Status.FINISHED
                && ((ImageView) profile.findViewById(R.id.mImageProfile)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void profilePhotoIsPickedCompressedAndUploaded() throws Exception {
        MainActivity main = signIn(EMAIL, PASSWORD);
        UpdateProfileActivity profile = openProfile(main);
        // With no permissions granted yet, the first tap asks for camera and storage permission in
        // that order.
        profile.findViewById(R.id.mImagePick).performClick();
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(shadowOf(profile).getLastRequestedPermission().requestedPermissions));
        // Taking the permission request off the queue keeps the next pick from reading it in place
        // of the gallery intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ShadowActivity.IntentForResult gallery = pick(profile, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A .gif pick is refused with the JPG-or-PNG toast, which is checked at once rather than
        // waited for. It leaves no photo, so Save then asks for a profile image.
        File gif = new File(app().getCacheDir(), "photo.gif");
        Files.write(gif.toPath(), new byte[] {'G', 'I', 'F'});
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        assertEquals(app().getString(R.string.please_select_jpg_and_png), ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.mLinearSave).performClick();
        assertEquals(app().getString(R.string.please_select_profile_image), ShadowToast.getTextOfLatestToast());

        gallery = pick(profile, 1);
        // The compression step turns down a 300x150 image. Its toast arrives asynchronously, hence
        // waitForToast.
        File tiny = image(new File(app().getCacheDir(), "tiny.png"), 300, 150, Bitmap.CompressFormat.PNG);
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tiny)));
        waitForToast(app().getString(R.string.Photo_too_small));

        gallery = pick(profile, 1);
        // An 800x600 PNG is accepted, and the camera photo below later replaces it.
        File png = image(new File(app().getCacheDir(), "photo.png"), 800, 600, Bitmap.CompressFormat.PNG);
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitForCompressedPhoto(profile);

        ShadowActivity.IntentForResult camera = pick(profile, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent carries the content Uri the app wants the photo written to. The test
        // writes a 1200x1600 JPEG through the content resolver, as a camera app would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The file provider's rows have no data column.
        assertNull(CompressPhotoWithOrientation.compressImage(app(), output.toString(), Constants.FileType_image));
        // No data intent comes back, so the photo is read from the output Uri the app supplied.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitForCompressedPhoto(profile);

        profile.findViewById(R.id.mLinearSave).performClick();
        next(profile, MainActivity.class);
        String image = server.driver(EMAIL).image;
        assertTrue(image, image.startsWith(url + "images/"));
        assertEquals(image, AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_USER_UPDATED_PHOTO));
        byte[] uploaded = new java.net.URL(image).openStream().readAllBytes();
        Bitmap decoded = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Scaling 1200x1600 by 0.51 gives 612x816. The upload therefore has the camera photo's 3:4
        // shape, not the 4:3 shape of the earlier PNG.
        assertArrayEquals(new int[] {612, 816}, new int[] {decoded.getWidth(), decoded.getHeight()});
    }

    @Test
    public void compressionScalesIntoTheLimits() throws Exception {
        // Each row is source width, source height, expected width, expected height. 4000x3000 is
        // scaled by 612/4000 to 612x459, and 1000x3000 is scaled by 816/3000 to 272x816. 600x800
        // already fits and keeps its size. So the output stays within 612 wide and 816 high and
        // keeps its aspect ratio.
        int[][] cases = {{4000, 3000, 612, 459}, {1000, 3000, 272, 816}, {600, 800, 600, 800}};
        File source = new File(app().getCacheDir(), "source.jpg");
        for (int[] c : cases) {
            // The same source file is overwritten for each case.
            image(source, c[0], c[1], Bitmap.CompressFormat.JPEG);
            String before = CompressPhotoWithOrientation.imagepath;
            Bitmap compressed = CompressPhotoWithOrientation.compressImage(app(), Uri.fromFile(source).toString(), Constants.FileType_image);
            assertFalse(compressed.isRecycled());
            // imagepath is a static field that each successful call points at a new output file.
            // Comparing it with the previous value shows that this call wrote its own file.
            assertNotEquals(before, CompressPhotoWithOrientation.imagepath);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Decoding bounds only reads the written file's dimensions, without loading its
            // pixels.
            BitmapFactory.decodeFile(CompressPhotoWithOrientation.imagepath, bounds);
            assertArrayEquals(new int[] {c[2], c[3]}, new int[] {bounds.outWidth, bounds.outHeight});
        }
        File tiny = image(new File(app().getCacheDir(), "tiny.jpg"), 300, 150, Bitmap.CompressFormat.JPEG);
        // An input that is too small gives no bitmap and also clears imagepath.
        assertNull(CompressPhotoWithOrientation.compressImage(app(), Uri.fromFile(tiny).toString(), Constants.FileType_image));
        assertNull(CompressPhotoWithOrientation.imagepath);

        // The folder is deleted first and a plain file of the same name is written in its place,
        // so the compressed image cannot be saved. The bitmap is still returned, but imagepath
        // stays null.
        File folder = new File(Environment.getExternalStorageDirectory(), "WoundCare/tempFolder1");
        CompressPhotoWithOrientation.deleteFolderFromSDCard(folder, true);
        Files.write(folder.toPath(), new byte[0]);
        assertNotNull(CompressPhotoWithOrientation.compressImage(app(), Uri.fromFile(source).toString(), Constants.FileType_image));
        assertNull(CompressPhotoWithOrientation.imagepath);
    }

    @Test
    public void deviceLocationReachesTheApplicationAndPrefs() {
        // Fine-location permission is granted before sign-in, which is when the app queues
        // Locationservice.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn(IDLE_EMAIL, IDLE_PASSWORD);
        startLocationService();
        Location location = reportLocation(40.7069, -74.0113);
        // The same Location object reaches MyApplication.mLocation, and its coordinates are saved
        // as strings formed from the doubles.
        assertEquals(location, ((MyApplication) app()).mLocation);
        assertEquals("40.7069", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_CURRENT_LATITUDE));
        assertEquals("-74.0113", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_CURRENT_LONGITUDE));

        // A separate MainActivity is built so its lifecycle can be driven directly. Clearing
        // started services first means the service seen after restart is the one that restart
        // started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app()).clearStartedServices();
        main.pause().stop();
        // Stopping the activity stops Locationservice, and restarting the activity starts it
        // again.
        assertEquals(Locationservice.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        main.restart();
        assertEquals(Locationservice.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    private static void askCurrentLocationAddress(UpdateProfileActivity profile) {
        profile.findViewById(R.id.mEditLocation).performClick();
        chooseInLocationPopup(R.id.tv_currentLocation);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog that the choice shows is taken at once, and its dismissal marks the
        // end of the address lookup.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void currentLocationFillsItsAddress() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UpdateProfileActivity profile = openProfile(signIn(IDLE_EMAIL, IDLE_PASSWORD));
        startLocationService();
        // The point 40.707, -74.011 comes back as the Wall Street address.
        reportLocation(40.707, -74.011);
        askCurrentLocationAddress(profile);
        assertEquals("Wall Street, Manhattan, New York, NY 10005, USA", field(profile, R.id.mEditLocation));

        // A second fix at 10, 10 updates the stored latitude to "10.0". Yet asking again leaves
        // the Wall Street address in the field.
        reportLocation(10.0, 10.0);
        assertEquals("10.0", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_CURRENT_LATITUDE));
        askCurrentLocationAddress(profile);
        assertEquals("Wall Street, Manhattan, New York, NY 10005, USA", field(profile, R.id.mEditLocation));
    }

    /** Opens the map from the location popup, does the gesture on it, and hands its result back. */
    private static Intent pointOnMap(UpdateProfileActivity profile, float fromY, float toY) {
        profile.findViewById(R.id.mEditLocation).performClick();
        chooseInLocationPopup(R.id.tv_location_fromMap);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // The map activity is built from the exact intent the profile screen started, so it
        // receives the extras that screen sent.
        ProviderLocationMapActivity map = Robolectric.buildActivity(ProviderLocationMapActivity.class, started.intent).setup().get();
        // One looper round lets the map fragment attach and lay out before its view and size are
        // read.
        waitFor(() -> true);
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // A negative fromY skips the gesture, so the map is confirmed at the position it opened
        // with.
        if (fromY >= 0) {
            // The touch stays at the horizontal centre and moves only vertically, by fractions of
            // the view height. 0.1 to 0.1 is a tap near the top, and 0.5 to 0.95 is a drag from
            // the middle to near the bottom.
            float x = view.getWidth() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() * fromY, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, view.getHeight() * toY, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, view.getHeight() * toY, 0));
        }
        // The check icon finishes the map with RESULT_OK and a result intent. That intent is then
        // delivered to the profile screen as the map's reply.
        map.findViewById(R.id.iv_check_icon).performClick();
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, result);
        return result;
    }

    private static double latitude(Intent result) {
        // Gives 0 when the extra is missing.
        return result.getDoubleExtra(Constants.PROVIDER_LATITUDE, 0);
    }

    @Test
    public void pointOnTheMapFillsItsAddress() {
        // The map opens at this stored point, whose address comes back as Times Square. Emptying
        // the location field lets the waits below see the text that each map result fills in.
        setStoredLocation("40.758", "-73.9855");
        UpdateProfileActivity profile = openProfile(signIn(EMAIL, PASSWORD));
        type(profile, R.id.mEditLocation, "");

        Intent unmoved = pointOnMap(profile, -1, -1);
        // With no gesture, the result is exactly the stored point.
        assertEquals(40.758, latitude(unmoved), 1e-9);
        assertEquals(-73.9855, unmoved.getDoubleExtra(Constants.PROVIDER_LONGITUDE, 0), 1e-9);
        waitFor(() -> field(profile, R.id.mEditLocation).startsWith("Times Square"));

        Intent tapped = pointOnMap(profile, 0.1f, 0.1f);
        // A tap above centre gives a latitude north of the start. Longitude is unchanged because x
        // stayed at the centre.
        assertTrue(latitude(tapped) > 40.758);
        assertEquals(-73.9855, tapped.getDoubleExtra(Constants.PROVIDER_LONGITUDE, 0), 1e-9);

        Intent dragged = pointOnMap(profile, 0.5f, 0.95f);
        // A drag ending near the bottom gives a latitude south of the start, and its address is
        // the Empire State Building one.
        assertTrue(latitude(dragged) < 40.758);
        waitFor(() -> field(profile, R.id.mEditLocation).startsWith("Empire State Building"));
        profile.findViewById(R.id.mLinearSave).performClick();
        // Waiting for the success toast means the save reply has arrived before the server is
        // read. The saved latitude is then the dragged point's.
        waitForToast("Your profile has been updated");
        assertEquals(latitude(dragged), server.driver(EMAIL).latitude, 1e-9);
    }
}
