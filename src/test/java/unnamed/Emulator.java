/*
 * Starts MicroEmulator's headless emulator once per JVM and hands the same GameMidlet to every
 * caller, so all test classes share one device and one midlet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDevice;

import main.GameMidlet;

/**
 * Test helper: boots MicroEmulator 2.0.4 headless in this JVM (240x320 device, record stores in
 * memory) so that lcdui, media and rms work, and makes one GameMidlet (not started).
 */
public final class Emulator {
	private static GameMidlet midlet;

	public static GameMidlet boot() throws Exception {
		if (midlet == null) {
			// Headless keeps its Common in a private field, read by reflection so its parameters
			// can be set without running the headless main.
			Field emulator = Headless.class.getDeclaredField("emulator");
			emulator.setAccessible(true);
			Common common = (Common) emulator.get(new Headless());
			common.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--resizableDevice", "240", "320" })), null, J2SEDevice.class);
			// The calling thread gets a MIDlet context before the record stores and the midlet are
			// set up.
			MIDletBridge.setThreadMIDletContext(new MIDletContext());
			MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
			midlet = new GameMidlet();
		}
		return midlet;
	}
}
