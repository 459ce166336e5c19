/*
 * Robolectric tests for apk downloads: the DownloadDBHelper table of url, file, package, game id,
 * version, length and finished bytes; DownLoadManager deciding whether to fetch, resume or report
 * a finished file; and DownLoadTask threads doing the ranged GET against the SdkServer. setUp
 * serves 20000 seeded random bytes and deletes the local copy. Each test builds the manager
 * singleton on a fresh helper, and tearDown clears that singleton so the next test does not reuse
 * it.
 */
package com.yn7725.sdk.db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.yn7725.sdk.bean.ApkFileInfo;
import com.yn7725.sdk.listener.OnDownloadProgressListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String URL = "http://api.example/files/game.apk";
	private final byte[] apk = new byte[20000];
	private final File file = new File(DownLoadManager.FILE_PATH, "game.apk");
	/**
	 * Listener callbacks come from download threads, so the recorded calls use a copy-on-write
	 * list and the other fields are volatile.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();
	private volatile int updates;
	private volatile ApkFileInfo started;
	private final OnDownloadProgressListener listener = new OnDownloadProgressListener() {
		public void updateProgress(ApkFileInfo info, int total, int progress) { updates++; }
		public void onDownloadStart(ApkFileInfo info) { started = info; calls.add("start"); }
		public void onDownloadFinish(ApkFileInfo info) { calls.add("finish"); }
		public void onRepeatDownload(ApkFileInfo info) { calls.add("repeat"); }
	};
	private SdkServer server;
	private DownloadDBHelper helper;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
		File files = Files.createTempDirectory("files").toFile();
		System.setProperty("sdkserver.files", files.getPath());
		// A fixed seed gives the same 20000 bytes on every run, so the comparisons of file content
		// are repeatable.
		new Random(2).nextBytes(apk);
		Files.write(new File(files, "game.apk").toPath(), apk);
		file.getParentFile().mkdirs();
		file.delete();
		helper = new DownloadDBHelper(RuntimeEnvironment.getApplication());
		db = helper.getWritableDatabase();
		DownLoadManager.getInstance(helper);
		server.clear();
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("sdkserver.files");
		Field f = DownLoadManager.class.getDeclaredField("downLoadManager");
		f.setAccessible(true);
		// Clearing the static instance makes the next getInstance build a manager on that test's
		// helper.
		f.set(null, null);
	}

	private static ApkFileInfo info(String version) {
		ApkFileInfo i = new ApkFileInfo();
		i.setFileName("game.apk");
		i.setUrl(URL);
		i.setPackageName("com.example.game");
		i.setGameID("7");
		i.setVersionCode(version);
		return i;
	}

	@Test
	public void serviceIsNamedByPackageAndSavesTheDownloadsWhenItStops() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DownLoadManager.startDownloadService(a);
		Intent start = shadowOf(a).getNextStartedService();
		// Starting and stopping the service both use intents that name this app's package, and the
		// started intent resolves to DownloadService.
		assertEquals(a.getPackageName(), start.getPackage());
		assertEquals(DownloadService.class.getName(), a.getPackageManager().resolveService(start, 0).serviceInfo.name);
		DownLoadManager.stopDownloadService(a);
		assertEquals(a.getPackageName(), shadowOf(a).getNextStoppedService().getPackage());
		DownLoadManager.getInstance(helper).startDownload(info("1"), listener);
		assertTrue(AppRun.until(() -> started != null && started.getFinished() == apk.length));
		// Destroying the service must write the finished download's length and progress to the
		// table and mark its info as stopped.
		Robolectric.buildService(DownloadService.class).create().destroy();
		ApkFileInfo row = helper.queryData(db, URL);
		assertEquals(apk.length, row.getLength());
		assertEquals(apk.length, row.getFinished());
		assertTrue(started.isStop());
	}

	@Test
	public void dbHelperInsertsUpdatesQueriesAndResets() {
		ApkFileInfo i = info("1");
		i.setLength(100);
		i.setFinished(40);
		assertFalse(helper.isExist(db, i));
		helper.insertOrUpdate(db, i);
		i.setFinished(60);
		// A second insertOrUpdate for the same URL updates the row in place: one row, with
		// finished at 60.
		helper.insertOrUpdate(db, i);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, DownloadDBHelper.TABLE));
		ApkFileInfo row = helper.queryData(db, URL);
		assertEquals(Arrays.asList("game.apk", "com.example.game", "7", "1", 100, 60), Arrays.asList(row.getFileName(),
				row.getPackageName(), row.getGameID(), row.getVersionCode(), row.getLength(), row.getFinished()));
		// resetData zeroes length and finished but keeps the version code.
		helper.resetData(db, URL);
		row = helper.queryData(db, URL);
		assertEquals(Arrays.asList("1", 0, 0), Arrays.asList(row.getVersionCode(), row.getLength(), row.getFinished()));
		// An unknown URL gives an info object whose url is null, not a null object.
		assertNull(helper.queryData(db, "http://api.example/none").getUrl());
	}

	@Test
	public void managerRefetchesAMissingOrOtherVersionFileAndRefusesARepeat() throws Exception {
		DownLoadManager m = DownLoadManager.getInstance(helper);
		ApkFileInfo done = info("1");
		done.setLength(apk.length);
		done.setFinished(apk.length);
		helper.insertOrUpdate(db, done);
		// no download folder yet: it is made with its parents
		Files.walk(file.getParentFile().getParentFile().toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		// v2 with the file gone, then v3 over the finished v2 file: each fetched again, then finished at once
		for (String v : new String[] {"2", "3"}) {
			calls.clear();
			server.clear();
			m.startDownload(info(v), listener);
			assertTrue(v, AppRun.until(() -> calls.contains("finish")));
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			// The whole file is fetched from offset 0: "bytes=0-20000" is the request line the
			// server recorded.
			assertTrue(server.received().contains("GET /files/game.apk bytes=0-20000"));
			server.clear();
			m.startDownload(info(v), listener);
			// The second start for the same version reports "finish" at once with no request,
			// giving start, finish, finish.
			assertEquals(v, Arrays.asList("start", "finish", "finish"), calls);
			assertTrue(server.received().isEmpty());
		}
		m.start(URL, listener);
		// Calling start for a URL whose file is already there gives onRepeatDownload, which is the
		// fourth call recorded.
		assertEquals("repeat", calls.get(3));
		// no listener, same version: the finished file stays
		server.clear();
		m.startDownload(info("3"), null);
		AppRun.settle();
		assertTrue(file.exists());
		assertTrue(server.received().isEmpty());
	}

	@Test
	public void aFailedDownloadStartsAgainAndAStoppedOneStopsItsTimer() throws Exception {
		// a part left by an earlier try, and the server failing first
		Files.write(file.toPath(), Arrays.copyOf(apk, 1000));
		// The served file is removed so the first request fails while a 1000-byte part is already
		// on disk.
		File served = new File(System.getProperty("sdkserver.files"), "game.apk");
		served.delete();
		DownLoadManager m = DownLoadManager.getInstance(helper);
		m.startDownload(info("1"), listener);
		assertTrue(AppRun.until(() -> server.received().contains("GET /files/game.apk")));
		AppRun.settle();
		Files.write(served.toPath(), apk);
		m.startDownload(info("1"), listener);
		assertTrue(AppRun.until(() -> calls.contains("finish")));
		// The failed attempt records no callbacks, and the retry writes the complete file over the
		// part.
		assertEquals(Arrays.asList("start", "finish"), calls);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		calls.clear();
		updates = 0;

		ApkFileInfo stopped = info("1");
		// A task marked as stopped before it starts must end short of the full length.
		stopped.setStop(true);
		DownLoadTask t = new DownLoadTask(stopped, helper, listener);
		t.start();
		t.join(10000);
		assertTrue(stopped.getFinished() < apk.length);
		// The 2.5 second wait gives any progress timer time to fire, and updates must stay at 0.
		Thread.sleep(2500);
		AppRun.settle();
		assertEquals("no progress after the stop", 0, updates);
	}

	@Test
	public void taskResumesFromTheSavedOffsetWithARangeRequest() throws Exception {
		// A 1000-byte part file plus finished set to 1000 make the task request "bytes=1000-20000"
		// and append the remaining 19000 bytes.
		Files.write(file.toPath(), Arrays.copyOf(apk, 1000));
		ApkFileInfo i = info("1");
		i.setFinished(1000);
		DownLoadTask t = new DownLoadTask(i, helper, listener);
		t.start();
		t.join(10000);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(apk.length, i.getFinished());
		assertTrue(server.received().contains("GET /files/game.apk bytes=1000-20000"));
		// a file the server lacks: nothing written, no start
		ApkFileInfo gone = info("1");
		gone.setUrl("http://api.example/files/none.apk");
		gone.setFileName("none.apk");
		t = new DownLoadTask(gone, helper, listener);
		t.start();
		t.join(10000);
		assertFalse(new File(DownLoadManager.FILE_PATH, "none.apk").exists());
		// The single "start" comes from the first task in this test, since calls was not cleared
		// between the two tasks.
		assertEquals(Arrays.asList("start"), calls);
	}
}
