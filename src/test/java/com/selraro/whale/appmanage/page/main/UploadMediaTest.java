/*
 * Drives MainActivity's image and video upload under Robolectric. A content provider registered
 * for "test.media" answers the picker's queries with a path and a size, and the resolver shadow
 * serves the bytes of a 4×3 PNG. Each test grants the permission, posts an EventBus tag and
 * answers the activity's ACTION_PICK request with a Uri. It then checks either the size-limit
 * toast or the WebView's last evaluated JavaScript, which is parsed back into JSON. The file and
 * size are static because the provider instance, created by Robolectric, reads them only when the
 * activity queries it, so pick must set size before posting.
 */
package com.selraro.whale.appmanage.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selraro.whale.appmanage.Await;
import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.bean.MessageEventBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.StoreServer;

/**
 * Jobs 9 and 10: the page asks for an image or a video, the picked file past the size check is
 * uploaded to the server and its answer reaches the page's onAndroidChooseImage/Video.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMediaTest {
    /**
     * The only Uri whose query keeps the _data column, so only it offers the activity a file path.
     */
    private static final Uri PICKED = Uri.parse("content://test.media/1");
    /** A document the provider gives no path for, and one it can't open. */
    private static final Uri DOCUMENT = Uri.parse("content://test.media/document/2");
    /**
     * No input stream supplier is registered for this Uri in setUp, so reading it fails; the tests
     * expect a FileNotFoundException toast.
     */
    private static final Uri UNREADABLE = Uri.parse("content://test.media/3");
    /**
     * Rewritten in every setUp and read by MediaProvider.query. Static so the provider, which
     * holds no reference to the test, can reach it.
     */
    private static File file;
    private static long size;

    /** The gallery's content provider: the picked file's path (_data, PICKED's only) and size (_size). */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For DOCUMENT or UNREADABLE, _data is dropped from the asked columns. A query for
            // {"_data", "_size"} then gets a one-column cursor holding only the size.
            if (!PICKED.equals(uri)) {
                projection = Arrays.stream(projection).filter(column -> !"_data".equals(column)).toArray(String[]::new);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                // Any column other than _data gets the size, whatever its name. For PICKED with
                // {"_data", "_size"} the single row is {temp file path, size}.
                row[i] = "_data".equals(projection[i]) ? file.getPath() : size;
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Returning true lets the registered provider load. The write methods are never reached by
         * these tests and do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ActivityController<MainActivity> controller;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        StoreServer.get();
        MyApplication.getCacheData().setToken("tk-shop-1001");
        // Registered under the same authority as the three Uris, so the activity's resolver
        // queries reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "test.media");
        file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        // The 4×3 size is what reappears as width 4 and height 3 in the page's answer.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        // the picked file's content (a provider's file descriptor needs java.io opened to Robolectric)
        byte[] content = Files.readAllBytes(file.toPath());
        // Bytes are served for PICKED and DOCUMENT only, which leaves UNREADABLE without content.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(content));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(DOCUMENT, () -> new ByteArrayInputStream(content));
        // setup() runs create, start and resume, so the activity is listening and its WebView
        // exists before any tag is posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        web = controller.get().findViewById(R.id.vWvH5App);
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so the next test starts from a fresh one.
        controller.pause().stop().destroy();
    }

    /** The page's ask, the permission granted, the picker answering with a file of that size. */
    private void pick(String permission, String tag, long pickedSize, Uri picked) {
        // Granted before the ask, because the next started activity is expected to be the picker
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Must be set before the post, since the provider reads it only when the activity queries
        // the picked Uri.
        size = pickedSize;
        EventBus.getDefault().post(new MessageEventBean<>(tag, ""));
        ShadowActivity activity = shadowOf(controller.get());
        Intent request = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Delivers RESULT_OK with the picked Uri to the same request the activity started, as its
        // result callback would get from a real picker.
        activity.receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Waits for the page call and returns its argument's "file" part, checking its "path" part. */
    private JsonObject awaitPageCall(String function) throws InterruptedException {
        // The upload runs off the test thread, so the page call is polled for rather than read at
        // once.
        Await.until(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(function + "(") && js.endsWith(")"));
        // Strips "name(" and the closing ")". For onAndroidChooseImage({...}), substring runs from
        // the name's length plus 1 to one before the end, leaving the argument object.
        JsonObject data = JsonParser.parseString(js.substring(function.length() + 1, js.length() - 1)).getAsJsonObject();
        // "path" holds JSON text of its own, so it is parsed a second time. Its size must equal
        // the real file length, not the size the provider reported.
        JsonObject stored = JsonParser.parseString(data.get("path").getAsString()).getAsJsonObject();
        assertTrue(stored.get("url").getAsString().startsWith("http://test-server.example:81/files/"));
        assertEquals(file.length(), stored.get("size").getAsLong());
        return JsonParser.parseString(data.get("file").getAsString()).getAsJsonObject();
    }

    @Test
    public void imageOver2MBIsRefusedElseUploadedToPage() throws Exception {
        // 2097153 is 2 × 1024 × 1024 + 1, one byte over. The next pick, at exactly 2097152,
        // passes, so a size equal to the limit is accepted.
        pick(Manifest.permission.READ_MEDIA_IMAGES, "tag_get_image_to_upload", 2097153L, PICKED);
        assertEquals("文件超出大小限制", ShadowToast.getTextOfLatestToast());
        // A refused file ends with the toast alone; nothing is evaluated in the page.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        pick(Manifest.permission.READ_MEDIA_IMAGES, "tag_get_image_to_upload", 2097152L, PICKED);
        // width and height come from the decoded PNG, while size echoes the provider's _size
        // rather than the file length. An image reports duration 0.
        assertEquals("{\"duration\":0,\"width\":4,\"height\":3,\"size\":2097152}",
                awaitPageCall("onAndroidChooseImage").toString());
    }

    /** An image with no path on this device is copied and uploaded; one that can't be read ends the loading. */
    @Test
    public void imageWithoutPathIsCopiedAndUnreadableOneEndsLoading() throws Exception {
        // DOCUMENT's query has no _data, so the activity must read the content through the
        // resolver stream instead of a path.
        pick(Manifest.permission.READ_MEDIA_IMAGES, "tag_get_image_to_upload", 1000L, DOCUMENT);
        assertEquals("{\"duration\":0,\"width\":4,\"height\":3,\"size\":1000}",
                awaitPageCall("onAndroidChooseImage").toString());

        pick(Manifest.permission.READ_MEDIA_IMAGES, "tag_get_image_to_upload", 1000L, UNREADABLE);
        // The loading dialog is already dismissed, and the toast carries the exception's text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void videoOver3MBIsRefusedElseUploadedToPage() throws Exception {
        // Metadata is keyed by the data source built from PICKED, so only that Uri gets a duration
        // and dimensions from the retriever shadow.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), PICKED);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "7400");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // 3145729 is 3 × 1024 × 1024 + 1, one byte over the video limit.
        pick(Manifest.permission.READ_MEDIA_VIDEO, "tag_get_video_to_upload", 3145729L, PICKED);
        assertEquals("文件超出大小限制", ShadowToast.getTextOfLatestToast());

        pick(Manifest.permission.READ_MEDIA_VIDEO, "tag_get_video_to_upload", 3145728L, PICKED);
        // A duration of 7400 ms arrives at the page as 7, whole seconds.
        assertEquals("{\"duration\":7,\"width\":640,\"height\":480,\"size\":3145728}",
                awaitPageCall("onAndroidChooseVideo").toString());

        // one that can't be read ends the loading
        pick(Manifest.permission.READ_MEDIA_VIDEO, "tag_get_video_to_upload", 1000L, UNREADABLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
