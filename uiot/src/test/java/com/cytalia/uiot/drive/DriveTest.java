/*
 * Runs Drive.main against the local SSH stub and checks the file left in the working directory.
 * Setup points user.home at a temporary folder, writes a two-line iot_dsm.log under
 * wildfly/standalone/log, and passes the stub's address, port, password and WildFly path as system
 * properties.
 */
package com.cytalia.uiot.drive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cytalia.uiot.stubs.WildFlyHostStub;

public class DriveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SshServer host;
	/**
	 * The path is relative, so the file sits in the working directory, not the temporary folder;
	 * setup deletes it so a file from an earlier run cannot pass a test.
	 */
	private final File collected = new File("sample1.xt");

	@Before
	public void startHost() throws Exception {
		System.setProperty("user.home", tmp.getRoot().getPath());
		host = WildFlyHostStub.start(0, "secret");
		File log = new File(tmp.newFolder("wildfly", "standalone", "log"), "iot_dsm.log");
		Files.write(log.toPath(), "first line\nsecond line\n".getBytes());
		System.setProperty("ssh.host", "127.0.0.1");
		System.setProperty("ssh.port", String.valueOf(host.getPort()));
		System.setProperty("ssh.password", "secret");
		System.setProperty("wildfly.home", tmp.getRoot() + "/wildfly");
		collected.delete();
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
	}

	@Test
	public void mainCollectsTheLogIntoSample1() throws Exception {
		Drive.main(new String[0]);
		String got = new String(Files.readAllBytes(collected.toPath()));
		assertTrue(got, got.contains("first line\nsecond line\n"));
	}

	@Test
	public void mainCollectsNothingFromAHostMissingFromKnownHosts() throws Exception {
		// Deleting known_hosts leaves the stub's host key unknown, and the test then expects no
		// sample1.xt.
		new File(tmp.getRoot(), ".ssh/known_hosts").delete();
		Drive.main(new String[0]);
		assertFalse(collected.exists());
	}
}
