package cn.syrotor.imusic.util;

import com.tencent.mm.sdk.platformtools.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MTrafficStats {
	

    /**
     * The value returned when a particular statistic is not supported
     * on the system where the program is running.
     */
    public final static int UNSUPPORTED = -1;

    
	private	static File	srcfile;	
	private static final String TAG = "MTrafficStats";
	public static final	String	DEV_FILE	=	"/proc/uid_stat/";
	private static String traffic;

	
	 /**
	  * Reads the last line of DEV_FILE + address into traffic. Synchronized because srcfile and
	  * traffic are shared statics.
	  */
	 private synchronized static void setTraffic(final String address){
				
				// srcfile is built on every call, so each call opens its own path.
				traffic	=	null;
				srcfile	=	new	File(DEV_FILE	+address);
				System.out.println(address);


		    
		    FileReader fstream = null;
		    BufferedReader in = null;
		
		    try {
		    	// open the file for reading
		    	fstream = new FileReader(srcfile);

		    	// buffer the input to avoid excessive disk reads
		    	in = new BufferedReader(fstream, 128);

		    	String line;
		    	// read line by line and keep the last line read
		    	while ((line = in.readLine()) != null) {
    	    		System.out.println("line-->"+line);
    	    		MTrafficStats.traffic	=	line;
    	    		srcfile	=	null;
		    	}
		    } catch (FileNotFoundException e) {
		        Log.e(TAG,"getMobileTxBytes", e);
		    } catch (IOException e) {
		    	Log.e(TAG,"getMobileTxBytes", e);
		    } finally {
		    	if (fstream != null) {
		    		try {
		    			fstream.close();
		    		} catch (IOException e) {
		    		}
		    	}
		    	if (in != null) {
		    		try {
		    			in.close();
		    		} catch (IOException e) {
		    		}
		    	}
		    }   
	}
	
    /**
     * Return number of TCP bytes received by this UID, or -1 if the
     * value can't be read.
     */
    public synchronized static long getMobileRxBytes(final int uid) {
    	// The path is DEV_FILE + uid + "/tcp_rcv". For example, uid 10023 reads
    	// /proc/uid_stat/10023/tcp_rcv.
    	setTraffic(uid+"/tcp_rcv");
    	long	rcv	=	-1;
    	try{
    		// traffic stays null until a read succeeds. Parsing null or a non-numeric line throws,
    		// and the method returns -1.
    		rcv	=	Long.parseLong(traffic);
    	}catch(Exception e){
    		Log.e(TAG, "error-->"+traffic);
    		Log.e(TAG, "Exception", e);
    	}
        return	rcv;
    }

    /**
     * Return number of TCP bytes sent by this UID, or -1 if the
     * value can't be read.
     */
    public synchronized static long getTotalTxBytes(final int uid) {
    	setTraffic(uid+"/tcp_snd");
    	long	snd	=	-1;
    	try{
    		snd	=	Long.parseLong(traffic);
    	}catch(Exception e){
    		Log.e(TAG, "Exception", e);
    	}
    	return snd;
    }

}
