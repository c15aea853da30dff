/*
 * Tests PlatformLogs against the local SSH stub, whose shell is /bin/sh, started on a free port
 * before each test and stopped after. Setting user.home to the temporary folder first matters: the
 * stub appends its host key to known_hosts there, and connectSSH loads that same file with strict
 * checking on.
 */
package com.cytalia.uiot.logs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cytalia.uiot.stubs.WildFlyHostStub;

public class PlatformLogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SshServer host;

	@Before
	public void startHost() throws Exception {
		System.setProperty("user.home", tmp.getRoot().getPath());
		host = WildFlyHostStub.start(0, "secret");
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
	}

	@Test
	public void stopWritesTheLinesTheLogHeldAndGotAfterTheStart() throws Exception {
		File log = new File(tmp.newFolder("wildfly", "standalone", "log"), "iot_dsm.log");
		Files.write(log.toPath(), "first line\n".getBytes());
		PlatformLogs pl = new PlatformLogs();
		assertTrue(pl.connectSSH("127.0.0.1", host.getPort(), "root", "secret", 60000));
		pl.startDSMLOGS(tmp.getRoot() + "/wildfly");
		// The pauses let the shell run cd and tail, and let tail -f print the appended line,
		// because stopDSMLOGS copies only bytes already buffered.
		Thread.sleep(2000);
		Files.write(log.toPath(), "appended line\n".getBytes(), StandardOpenOption.APPEND);
		Thread.sleep(2000);
		File out = new File(tmp.getRoot(), "dsm.txt");
		pl.stopDSMLOGS(out.getPath());
		pl.closeSSH();
		String got = new String(Files.readAllBytes(out.toPath()));
		assertTrue(got, got.contains("first line\n") && got.contains("appended line\n"));
	}

	@Test
	public void connectFailsWithAWrongPassword() {
		// A wrong password makes session.connect throw, so connectSSH returns false.
		assertFalse(new PlatformLogs().connectSSH("127.0.0.1", host.getPort(), "root",
				"wrong", 60000));
	}
}
