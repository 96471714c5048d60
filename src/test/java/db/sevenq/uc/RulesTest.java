/*
 * Checks how PayInfo reads and rewrites pay JSON, how SettingInfo builds folder paths under
 * external storage, and that BaseActivity's private checkGameResDir creates the resource folder.
 */
package db.sevenq.uc;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

import uc.db.AppManager;
import uc.db.pojo.PayInfo;
import uc.db.pojo.SettingInfo;
import uc.db.sdk.ui.BaseActivity;
import uc.db.sdk.ui.ErrorActivity;

/** The rules the jobs rest on: the game's pay JSON and the game folders, made on a fresh install. */
public class RulesTest extends AppTest {

	@Test
	public void payInfoParsesGameJson() {
		// A serverID of 101 is read back as 101_2, and toJsonString keeps only serverID and
		// passport, dropping amount.
		PayInfo pay = new PayInfo("{\"passport\":\"p1\",\"serverID\":\"101\",\"amount\":\"6\"}");
		assertEquals("101_2", pay.getServerID());
		assertEquals("6", pay.getAmount());
		assertEquals("{\"serverID\":\"101_2\",\"passport\":\"p1\"}", pay.toJsonString());

		// Without serverID, both serverID and amount read null while toString still returns the
		// input text; text that is not JSON gives null, not an exception.
		PayInfo partial = new PayInfo("{\"passport\":\"p1\",\"amount\":\"6\"}");
		assertEquals("p1", partial.getPassport());
		assertNull(partial.getServerID());
		assertNull(partial.getAmount());
		assertEquals("{\"passport\":\"p1\",\"amount\":\"6\"}", partial.toString());
		assertNull(new PayInfo("not json").getPassport());
	}

	@Test
	public void gameFoldersFollowTheirNames() throws Exception {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		SettingInfo setting = new SettingInfo();
		setting.setGameDocName("G");
		setting.setGameResDirName("R");
		// Every path ends in a slash except the log file, and the Lib folder keeps that name
		// whatever the resource folder is called.
		assertEquals(root + "/G/", setting.getGameDir());
		assertEquals(root + "/G/R/", setting.getGameResDir());
		assertEquals(root + "/G/Lib/", setting.getGameLibDir());
		assertEquals(root + "/G/log", setting.getLogFileName());

		AppManager.getAppManager().setSettingInfo(setting);
		// Reflection reaches the private check, and an activity that is built but not created is
		// enough for the call.
		Method check = BaseActivity.class.getDeclaredMethod("checkGameResDir");
		check.setAccessible(true);
		assertTrue((Boolean) check.invoke(Robolectric.buildActivity(ErrorActivity.class).get()));
		assertTrue(new File(setting.getGameResDir()).isDirectory());
	}
}
