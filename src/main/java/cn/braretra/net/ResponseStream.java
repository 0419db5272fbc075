package cn.braretra.net;

import java.io.DataInputStream;

/**
 * The body of the response being read, handed from TcpRequest to ResponseReader.
 */
public class ResponseStream {
	/**
	 * Static and shared by every reader, so only one response body can be read at a time.
	 */
	public static DataInputStream input;
}
