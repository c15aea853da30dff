/*
 * Follows a remote log over one SSH shell channel. connectSSH must run first: it opens the session
 * and channel and keeps the channel's streams in fields. startDSMLOGS writes shell commands to
 * those streams, stopDSMLOGS reads the output back, and closeSSH tears everything down.
 */
package com.cytalia.uiot.logs;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;

public class PlatformLogs {
	private JSch jsch = null;
	private Session session = null;
	private Channel channel = null;
	private InputStream is = null;
	private OutputStream os = null;

	/**
	 * Returns true once both session and channel connect; a failed stream lookup is only printed,
	 * so true can come back with null streams.
	 */
	@SuppressWarnings("static-access")
	public boolean connectSSH(String strHost, int iPort, String strUsername,
			String strPassword, int iTimeout) {
		boolean connect = false;
		jsch = new JSch();

		// Host keys are verified against the user's known_hosts file
		Properties configuration = new Properties();
		configuration.put("StrictHostKeyChecking", "yes");
		jsch.setConfig(configuration);

		try {
			jsch.setKnownHosts(System.getProperty("user.home")
					+ "/.ssh/known_hosts");
			session = jsch.getSession(strUsername, strHost, iPort);
			session.setPassword(strPassword);
			session.connect(iTimeout);
			System.out
					.println("SSH Connected for the Host:\t" + strHost);

			// A shell channel keeps one interactive shell open, so the cd sent later still applies
			// when tail runs.
			channel = session.openChannel("shell");
			channel.connect();

			System.out.println("Channel Connected Session with the Host:\t"
					+ strHost);
			try {
				is = channel.getInputStream();
				os = channel.getOutputStream();
			} catch (IOException e) {

				e.printStackTrace();
			}

			connect = true;

		} catch (JSchException e) {
			e.printStackTrace();
		}

		return connect;

	}

	/**
	 * Sends two newline-terminated lines as if they were typed, changing into standalone/log and
	 * following iot_dsm.log.
	 */
	public void startDSMLOGS(String jbosspath) {
		String dsmLOGPATH = "cd " + jbosspath + "/standalone/log\n";
		String logcommand = "tail -f iot_dsm.log\n";
		System.out.println("Log path of DSM is :" + dsmLOGPATH);

		try {
			if (is != null) {
				System.out.println("channel is not null");

				os.write(dsmLOGPATH.getBytes());
				os.write(logcommand.getBytes());
				os.flush();

			}

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	public void stopDSMLOGS(String filepath) {
		int iAvailable, iByteread;
		byte[] bufbyte;
		String str = "";
		System.out.println("Stop logs  entered");
		try {
			PrintWriter out = new PrintWriter(filepath);
			// Reads only bytes already buffered, without waiting; if none have arrived, the file
			// is still created, empty. With 300 available and a read returning all 300, the loop
			// runs once.
			if ((is != null) && (is.available() > 0)) {
				System.out.println("available greater than 0");
				iAvailable = is.available();
				System.out.println("iAvailable is " + iAvailable);

				while (iAvailable > 0) {
					bufbyte = new byte[iAvailable];
					iByteread = is.read(bufbyte);
					iAvailable = iAvailable - iByteread;

					str = new String(bufbyte, 0, iByteread);
					System.out.println(str);
					out.print(str);
					out.flush();

				}

			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The null checks let this run after a failed or partial connect.
	 */
	public void closeSSH() {
		if (session != null)
			session.disconnect();
		if (channel != null)
			channel.disconnect();
		jsch = null;
	}

}
