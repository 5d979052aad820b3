/*
 * Runs saveImageToSystemMedia on its own thread, as the game does, waits for the storage
 * permission request on the game screen and answers it. It then checks the call's boolean result.
 * saveAndAwaitRequest sets the shared image and save fields, which each test reads.
 */
package com.zalvidor.apptest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mobile.game.commonlib.utils.AppUtil;
import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Saving an image to the gallery, with its permission flow. */
public class SaveImageTest extends AppTestBase {

    private File image;
    /**
     * Holds the save call's result, read with a timeout so a hung call fails the test.
     */
    private FutureTask<Boolean> save;

    /** The game calls from its own thread, which waits for the UI thread's permission answer. */
    private ShadowActivity.PermissionsRequest saveAndAwaitRequest() throws Exception {
        image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.png");
        // Three known bytes, compared with the copy after the save.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Allows the request; this static flag stays set across tests in the JVM.
        AppUtil.canRequestPermission = true;
        save = new FutureTask<>(() -> PlatformSDK.saveImageToSystemMedia(image.getPath()));
        // The call blocks until the permission answer, so it runs off the main thread and idle()
        // can still run the UI work.
        new Thread(save).start();
        ShadowActivity.PermissionsRequest request = null;
        // Up to 250 polls of 20 ms, about 5 s; idle runs the request the save thread posts. If
        // none arrives, the next line fails on the null request.
        for (int i = 0; i < 250 && request == null; i++) {
            Thread.sleep(20);
            idle();
            request = shadowOf(game).getLastRequestedPermission();
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        return request;
    }

    @Test
    public void saveAsksForStorageThenCopiesToGallery() throws Exception {
        ShadowActivity.PermissionsRequest request = saveAndAwaitRequest();
        // Grants first, so any later check by the app sees the permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(save.get(5, TimeUnit.SECONDS));
        // The copy is expected in the public Pictures directory under the same file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "account.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void deniedStorageIsAnsweredAtOnce() throws Exception {
        ShadowActivity.PermissionsRequest request = saveAndAwaitRequest();
        // Only a denied result is delivered, and no grant is made.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // answered by the permission result, not by the game thread's 5 s timeout
        assertFalse(save.get(1, TimeUnit.SECONDS));
    }
}
