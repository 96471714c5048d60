/*
 * Sets the game library's version in shared preferences and optionally puts a copy of lib7q.so on
 * external storage. The tests then check whether the update screen copies it to apkLib before
 * opening the game, and how a failed copy is retried.
 */
package db.sevenq.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import uc.db.AppManager;
import uc.db.ndk.api.DBJNIInterface;

/** Job 4: the update screen loads the game library, the game's newer copy when there is one, then opens the game. */
public class UpdateTest extends AppTest {
	private final File sdLib = new File(Environment.getExternalStorageDirectory(), "DB7Q/Lib/lib7q.so");
	/**
	 * Resolves to a libs folder beside the app's files folder.
	 */
	private final File apkLib = new File(RuntimeEnvironment.getApplication().getFilesDir(), "../libs/lib7q.so");

	/**
	 * commit() writes synchronously, so the version is set before any screen starts. Files.copy
	 * without REPLACE_EXISTING throws if sdLib already exists, so a second copy in one test needs
	 * a delete first.
	 */
	private void gameSoVersion(String version, boolean withCopy) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
				.putString("DB_SO_VERSION", version).commit();
		if (withCopy) {
			sdLib.getParentFile().mkdirs();
			Files.copy(Paths.get(System.getProperty("java.library.path"), "lib7q.so"), sdLib.toPath());
		}
	}

	@Test
	public void loadsLibraryThenEntersGame() throws Exception {
		start(launchIntent());
		SQUpdateActivity update = next();
		assertEquals("1.0.0", AppManager.getAppManager().getPlatformInfo().getVersion());
		assertTrue(DBJNIInterface.dbGetUserInfo().contains("\"userName\":\"hero\""));
		assertFalse(update.isFinishing());
		assertEquals(SQActivity.class, next().getClass());
		assertTrue(update.isFinishing());
	}

	@Test
	public void newerGameCopyIsCopiedAndLoaded() throws Exception {
		// Version 1.0.1 is newer than the 1.0.0 platform version, so the copy is made, and a
		// mismatch result of -1 means the bytes are identical.
		gameSoVersion("1.0.1", true);
		startGame();
		assertEquals(-1, Files.mismatch(sdLib.toPath(), apkLib.toPath()));
	}

	@Test
	public void sameVersionOrNoGameCopyLoadsSystemLibrary() throws Exception {
		gameSoVersion("1.0.0", true);
		startGame();
		assertFalse(apkLib.exists());
		sdLib.delete();
		// A newer version with no copy on storage also copies nothing.
		gameSoVersion("2.0.0", false);
		start(launchIntent());
		next();
		assertEquals(SQActivity.class, next().getClass());
		assertFalse(apkLib.exists());
	}

	@Test
	public void failedCopyOffersRetry() throws Exception {
		gameSoVersion("1.0.1", true);
		// A directory at the target path makes the copy fail, and deleting it lets the retry
		// succeed.
		apkLib.mkdirs();
		start(launchIntent());
		next();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("错误提示", shadowOf(dialog).getTitle());
		apkLib.delete();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SQActivity.class, next().getClass());
		assertTrue(apkLib.isFile());
	}
}
