/*
 * Opens a password-authenticated SSH shell on a remote host, types commands into it to follow a
 * server log, and later copies whatever shell output has arrived into a local file. The methods
 * share the session, channel and the channel's two streams held in fields, so connectSSH has to
 * succeed first. startDSMLOGS and stopDSMLOGS do nothing while the input stream is still null, and
 * closeSSH ends the connection afterwards.
 */
package com.cytalia.uiot.logs;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;

public class PlatformLogs {
	private JSch jsch = null;
	private Session session = null;
	private  Channel channel = null;
	private InputStream is = null;
	private OutputStream os = null;
	
	/**
	 * Returns true once the session and shell channel are connected, even if fetching the streams
	 * threw IOException; any JSchException gives false.
	 */
	public boolean connectSSH(String strHost,int iPort,String strUsername,String strPassword,int iTimeout){
		boolean connect = false;
		jsch = new JSch();
		Properties sshConfig = new Properties();
		 // With strict checking set to yes, the connection fails unless the host key is already in
		 // the user's known_hosts file loaded below.
		 sshConfig.put("StrictHostKeyChecking", "yes");
		
	    try {
				jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
				session = jsch.getSession(strUsername, strHost, iPort);
				session.setConfig(sshConfig);
		    	session.setPassword(strPassword);
		    	session.connect(iTimeout);	
				System.out.println("SSH Connected for the Host:\t"+strHost);
			
			channel = session.openChannel("shell");
	    	channel.connect();
	    	System.out.println("Channel Connected Session with the Host:\t"+strHost);

	    	    
				try {
					is = channel.getInputStream();
					
					os = channel.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}
				connect = true;
		    } 
		    	catch (JSchException e) {
				e.printStackTrace();
		    }
		
		return connect;
	}
	 
	public void startDSMLOGS(String jbosspath){
		// Each command ends in a newline so the remote shell runs it as a typed line; a jbosspath
		// of /opt/jboss gives "cd /opt/jboss/standalone/log".
		String dsmLOGPATH = "cd "+jbosspath+"/standalone/log\n";
    	String logcommand = "tail -f iot_dsm.log\n";
    	System.out.println("Log path of DSM is :"+dsmLOGPATH);
		try {
			if(is != null){
				System.out.println("channel is not null");
				os.write(dsmLOGPATH.getBytes());
				os.write(logcommand.getBytes());
				os.flush();
			}
			
			} catch (IOException e) {
			e.printStackTrace();
		}
		}
	
	/**
	 * Drains only bytes already buffered at call time, without waiting; the file at filepath is
	 * created or emptied even when nothing is available.
	 */
	public void stopDSMLOGS(String filepath){
		System.out.println("Stop logs  entered");
		File fileobject = new File(filepath);
		PrintWriter out;
		try {
			out = new PrintWriter(fileobject);
				   if(is != null){
					   int iAvailable = is.available();
					   if(iAvailable>0){
						   System.out.println("available greater than 0");
						   iAvailable = is.available();
						   System.out.println("iAvailable is tuned "+iAvailable);
						   while(iAvailable > 0){
								byte[] bufbyte = new byte[iAvailable];
								int iByteread = is.read(bufbyte);
								iAvailable -= iByteread;
								out.print(new String(bufbyte, 0, iByteread));
								out.flush();
						   }
					   }
				   }
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Disconnects the session, then the channel, and drops only the JSch reference.
	 */
	public void closeSSH(){
		if(session != null)
			session.disconnect();
			if(channel != null)
				channel.disconnect();
			jsch = null;
	}

}
