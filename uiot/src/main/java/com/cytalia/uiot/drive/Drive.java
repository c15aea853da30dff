/*
 * Captures a remote server log once: it opens an SSH shell using system properties with defaults,
 * starts tailing the log, waits, then saves the output that arrived to a local file and
 * disconnects.
 */
package com.cytalia.uiot.drive;

import com.cytalia.uiot.logs.PlatformLogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Drive {
	static File file = new File("sample.xt");

	public static void main(String[] args) throws InterruptedException,
			IOException {

		PlatformLogs pl = new PlatformLogs();
		new FileOutputStream(file).close();
		// The timeout is 2 * 60 * 1000 = 120000 ms, or two minutes.
		boolean connect = pl.connectSSH(System.getProperty("ssh.host", "203.0.113.10"),
				Integer.getInteger("ssh.port", 22), "root",
				System.getProperty("ssh.password", "<PASSWORD>"), 2 * 60 * 1000);

		if (connect == true) {

			pl.startDSMLOGS(System.getProperty("wildfly.home",
					"/opt/wildfly-9.0.0.Final"));
			// The pause gives tail output time to build up in the channel before it is read.
			Thread.sleep(9000);
			pl.stopDSMLOGS("sample1.xt");
			pl.closeSSH();

		}
	}

}
