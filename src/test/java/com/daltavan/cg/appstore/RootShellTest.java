/*
 * Runs RootShell against the host's own su. The root checks pass, while remounting, copying,
 * linking and deleting all report false.
 */
package com.daltavan.cg.appstore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltavan.cg.appstore.rootshell.RootShell;

import java.io.File;

import org.junit.Test;

/** The root shell, on this machine's real su; nothing here has a /system to change. */
public class RootShellTest extends AppTest {

	@Test
	public void rootCheckPassesAndSystemChangesFailSafely() throws Exception {
		assertTrue(RootShell.isCanSu());
		assertTrue(RootShell.getRootAhth());
		File target = new File(System.getProperty("java.io.tmpdir"), "it's copied.apk");
		assertFalse(RootShell.remountSystemDir(RootShell.MOUNT_TYPE_RW));
		assertFalse(RootShell.copyFile("/etc/hostname", target.getPath()));
		assertFalse(RootShell.softLink("/etc/hostname", target.getPath()));
		assertFalse(RootShell.deleteApk(target.getPath()));
		// The target file, whose name holds a quote and a space, was never created.
		assertFalse(target.exists());
	}
}
