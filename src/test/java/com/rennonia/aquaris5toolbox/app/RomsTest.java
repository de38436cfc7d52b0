/*
 * Robolectric tests for the ROM list, a single ROM's screen, downloading and flashing a ROM, and
 * the SuKa Kernel button. Tests that need data start RomsServer in a child JVM on the port proxy()
 * chose, so the app's HTTPS requests are tunnelled to it; the other tests run with nothing
 * listening. idleUntil waits for background work and drains the main looper while it waits.
 */
package com.rennonia.aquaris5toolbox.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RomsTest {

	/**
	 * The tests read catalogue fields by position: 0 idrom, 2 rom, 3 autor, 4 descripcion, 5 link,
	 * 6 file.
	 */
	static final File CATALOGUE = new File("stubs/roms.txt");
	/**
	 * SU_LOG must be set, because new File(null) throws NullPointerException and the class would
	 * then fail to load.
	 */
	static final File SU_LOG = new File(System.getenv("SU_LOG"));
	Process server;

	// El proxy HTTPS de la JVM lleva roms-server.example a este puerto; por defecto, nada escucha
	@Before
	public void proxy() throws IOException {
		// Port 0 makes the OS pick a free port, and closing the socket at once frees it for the
		// server process to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("https.proxyHost", "localhost");
			System.setProperty("https.proxyPort", "" + socket.getLocalPort());
		}
	}

	@After
	public void stopServer() {
		if (server != null)
			server.destroy();
	}

	void startServer() throws Exception {
		String port = System.getProperty("https.proxyPort");
		// The test's trust store is also the server's key store, so the app's HTTPS connections
		// accept the certificate the server presents.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djavax.net.ssl.keyStore=" + System.getProperty("javax.net.ssl.trustStore"),
				"-Djavax.net.ssl.keyStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"), "stubs/RomsServer.java", port, CATALOGUE.getPath())
				.inheritIO().start();
		// start() returns before the server listens, so this polls until a TCP connection
		// succeeds.
		idleUntil(() -> {
			try (Socket socket = new Socket("localhost", Integer.parseInt(port))) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < end);
			// Runs the tasks queued on the paused main looper, such as runOnUiThread callbacks
			// from the app's threads; without this step these conditions could never become true.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * A progress dialog with loading_roms must show right after setup and must be dismissed once
	 * the adapter is set. Without a server the adapter is still set, only empty.
	 */
	static ListActivity loadRoms() throws InterruptedException {
		ListActivity roms = Robolectric.buildActivity(ActivityRoms.class).setup().get();
		assertEquals(roms.getString(R.string.loading_roms), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		idleUntil(() -> roms.getListAdapter() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return roms;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Opens ActivityRom from hand-made extras, skipping the list and the server.
	 */
	static Activity rom(String file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRom.class)
				.putExtra("idrom", "1").putExtra("rom", "ROM").putExtra("file", file)
				.putExtra("link", "https://roms-server.example/roms/" + file);
		return Robolectric.buildActivity(ActivityRom.class, intent).setup().get();
	}

	@Test
	public void listShowsEachRomWithItsScreenshot() throws Exception {
		startServer();
		ListActivity roms = loadRoms();
		List<String> catalogue = Files.readAllLines(CATALOGUE.toPath());
		ListAdapter adapter = roms.getListAdapter();
		assertEquals(catalogue.size(), adapter.getCount());
		for (int i = 0; i < catalogue.size(); i++) {
			String[] rom = catalogue.get(i).split("\t");
			View row = adapter.getView(i, null, roms.getListView());
			assertEquals(Arrays.asList(rom[2], rom[3], rom[4]),
					Arrays.asList(text(row, R.id.rom), text(row, R.id.autor), text(row, R.id.descripcion)));
			ImageView image = row.findViewById(R.id.pantallazo);
			// Waits row by row until each screenshot has been downloaded and set on its ImageView.
			idleUntil(() -> image.getDrawable() != null);
		}
	}

	@Test
	public void listStaysEmptyWithoutServer() throws Exception {
		assertEquals(0, loadRoms().getListAdapter().getCount());
	}

	@Test
	public void tappingARowOpensThatRom() throws Exception {
		startServer();
		ListActivity roms = loadRoms();
		// Uses the second catalogue line, so the catalogue needs at least two ROMs.
		String[] rom = Files.readAllLines(CATALOGUE.toPath()).get(1).split("\t");
		roms.getListView().performItemClick(roms.getListAdapter().getView(1, null, roms.getListView()), 1, 1);
		Intent intent = shadowOf(roms).getNextStartedActivity();
		assertEquals(ActivityRom.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList(rom[0], rom[2], rom[6], rom[5]), Arrays.asList(intent.getStringExtra("idrom"),
				intent.getStringExtra("rom"), intent.getStringExtra("file"), intent.getStringExtra("link")));

		Activity activity = Robolectric.buildActivity(ActivityRom.class, intent).setup().get();
		assertEquals(rom[2], activity.getTitle());
		assertEquals("https://roms-server.example/pantallazos.php?idrom=" + rom[0],
				shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("https://roms-server.example/caracteristicasrom.php?idrom=" + rom[0],
				shadowOf((WebView) activity.findViewById(R.id.caracteristicasrom)).getLastLoadedUrl());
	}

	@Test
	public void downloadRomOnlyWhenNotThere() throws Exception {
		Activity activity = rom("ejemplo1.zip");
		activity.findViewById(R.id.button).performClick();
		// The first click must enqueue request 0 into A5ToolBox/Roms.
		ToolBoxTest.assertRequest(0, "https://roms-server.example/roms/ejemplo1.zip", "ejemplo1.zip", "A5ToolBox/Roms");

		// createNewFile needs A5ToolBox/Roms to exist; ShadowRequest made that folder on the first
		// click, so this order matters.
		ToolBoxTest.external("A5ToolBox/Roms/ejemplo1.zip").createNewFile();
		activity.findViewById(R.id.button).performClick();
		assertEquals("Ya has descargado la rom, pulsa el boton de flashear", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ToolBoxTest.downloads().getRequestCount());
	}

	@Test
	public void flashRomSendsTheRecoveryCommandToSu() throws Exception {
		// Clears an earlier log so the wait below cannot match old output.
		SU_LOG.delete();
		Activity activity = rom("it's.zip");
		activity.findViewById(R.id.buttonflash).performClick();
		assertEquals("Primero tienes que descargar la rom!", ShadowToast.getTextOfLatestToast());

		File file = ToolBoxTest.external("A5ToolBox/Roms/it's.zip");
		file.getParentFile().mkdirs();
		file.createNewFile();
		activity.findViewById(R.id.buttonflash).performClick();
		// Flashing finishes asynchronously, so this waits until the last su command has been
		// logged.
		idleUntil(() -> new String(readLog()).endsWith("reboot recovery\n"));
		// The quote in it's.zip becomes '\'' inside the single-quoted path: close the quote, add
		// an escaped quote, reopen, so the shell still sees one argument.
		assertEquals("echo 'boot-recovery ' > /cache/recovery/command\n"
				+ "echo '--update_package=/emmc/A5ToolBox/Roms/it'\\''s.zip' >> /cache/recovery/command\n"
				+ "reboot recovery\n", new String(readLog()));
	}

	/**
	 * A missing log reads as empty, so polling continues until the log is written.
	 */
	static byte[] readLog() {
		try {
			return Files.readAllBytes(SU_LOG.toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}

	@Test
	public void sukaKernelButtonOpensItsScreen() {
		Activity roms = Robolectric.buildActivity(ActivityRoms.class).setup().get();
		roms.findViewById(R.id.sukakernel).performClick();
		Intent intent = shadowOf(roms).getNextStartedActivity();
		assertEquals(ActivitySuKaKernel.class.getName(), intent.getComponent().getClassName());
		Activity suka = Robolectric.buildActivity(ActivitySuKaKernel.class, intent).setup().get();
		assertEquals(suka.getString(R.string.sukakernel_info), ((TextView) suka.findViewById(R.id.info)).getText().toString());
	}
}
