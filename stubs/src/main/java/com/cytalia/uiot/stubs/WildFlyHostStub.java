/*
 * Stand-in for the WildFly host's SSH server, for running and testing on this machine:
 * Apache MINA SSHD on 127.0.0.1, password login, and this machine's /bin/sh as the shell.
 */
package com.cytalia.uiot.stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;

public class WildFlyHostStub {

	/** Starts the server (port 0 picks a free one) and trusts it in ${user.home}/.ssh/known_hosts. */
	public static SshServer start(int port, final String password)
			throws IOException, GeneralSecurityException {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
		keys.setAlgorithm(KeyUtils.EC_ALGORITHM);
		server.setKeyPairProvider(keys);
		server.setPasswordAuthenticator((user, given, session) -> password.equals(given));
		server.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh"));
		server.start();
		trust(server.getPort(), keys.loadKeys(null).iterator().next().getPublic());
		return server;
	}

	static void trust(int port, PublicKey key) throws IOException {
		Path knownHosts = Paths.get(System.getProperty("user.home"), ".ssh", "known_hosts");
		Files.createDirectories(knownHosts.getParent());
		String line = "[127.0.0.1]:" + port + " " + PublicKeyEntry.toString(key) + "\n";
		Files.write(knownHosts, line.getBytes(), StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	/** Arguments: port and password. Runs until stopped. */
	public static void main(String[] args) throws Exception {
		SshServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("WildFly host stub on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
