/*
 * Sends one request packet over a TCP socket and decodes the reply. send looks up the reply size
 * for the command, lays out a 12-byte header plus payload with buildRequest, and picks a port from
 * the command. It then swaps bytes with exchange and unpacks the reply with parseResponse, which
 * sets the status and payloadLength fields that the getters return. Integers in both packets are
 * four bytes, least significant first.
 */
package device.link;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class PacketTransport 
{
	private int status = 0;
	private int payloadLength = 0;
	
	// expected response payload size for a command; 0 for unknown commands
	private int payloadCapacity(int command)
	{
		int length = 0;
		
		switch (command)
		{
		case 0x10:
		case 0x11:
		case 0x12:
		case 0x13:
		case 0x20:
		case 0x21:
		case 0x22:
		case 0x23:
		case 0x24:
		case 0x25:
		case 0x26:
		case 0x30:
		case 0x31:
		case 0x40:
		case 0x41:
		case 0x42:
		case 0x50:
		case 0x51:
		case 0x52:
		case 0x53:
		case 0x54:
		case 0x55:
		case 0x56:
		case 0x57:
		case 0x58:
		case 0x59:
		case 0x5b:
		case 0x5c:
		case 0x5d:
		case 0x5e:
		case 0x60:
		case 0x61:
		case 0x62:
		case 0x63:
		case 0x64:
		case 0x65:
		case 0x66:
		case 0x67:
		case 0x68:
		case 0x70:
		case 0x71:
		case 0x72:
		case 0x73:
		case 0x74:
		case 0x75:
		case 0x76:
		case 0x77:
		case 0x78:
		case 0x79:
		case 0x7a:
		case 0x7b:
		case 0x7c:
		case 0x7d:
		case 0x7e:
		case 0x7f:
		case 0x80:
		case 0x81:
		case 0xfa:
		case 0xfb:
		case 0xfc:
		case 0xfd:
		case 0xfe:
			// With the 12-byte header, a 0x40 reply needs a 76-byte buffer.
			length = 0x40;
			break;
		case 0x32:
			length = 0x100;
			break;
		case 0x5a:
			length = 0x514;
			break;
		default:
		}
		
		return length;
	}
	
	// commands whose request always carries the status and length fields
	private boolean usesExtendedHeader(int command)
	{
		boolean extended = false;
		
		switch (command)
		{
		case 0x10:
		case 0x20:
		case 0x30:
		case 0x40:
		case 0x50:
		case 0x51:
		case 0x52:
		case 0x53:
		case 0x54:
		case 0x55:
		case 0x60:
		case 0x70:
		case 0xfa:
			extended = true;
			break;
		default:
		}
		
		return extended;
	} // usesExtendedHeader
	
	private int readInt(byte[] data, int index)
	{
		// Little-endian: bytes 0x01, 0x02, 0x00, 0x00 read as 0x0201 = 513. The last product wraps
		// in int arithmetic, so a top byte of 0x80 or more gives a negative value.
		return (0xff & data[index]) + (0xff & data[index + 1]) * 0x100 + (0xff & data[index + 2]) * 0x10000 + (0xff & data[index + 3]) * 0x1000000;
	}
	
	private boolean writeInt(byte[] data, int index, int value)
	{
		// Writes the layout readInt reads, so 513 becomes 0x01, 0x02, 0x00, 0x00.
		data[index] = (byte)((value >> 0) & 0xff);
		data[index + 1] = (byte)((value >> 8) & 0xff);
		data[index + 2] = (byte)((value >> 16) & 0xff);
		data[index + 3] = (byte)((value >> 24) & 0xff);

		return true;
	}
	
	private boolean buildRequest(int status, int command, int option, byte[] request, int requestLength, byte[] requestBuffer, String address)
	{
		int index = 0;
		boolean success = false;
		
		requestBuffer[index++] = (byte)0x01; // header = requestBuffer(00)

		requestBuffer[index++] = (byte)command;  // command = requestBuffer(01)
		
		// The remote flag is 0 only for the exact string "localhost".
		if (address.equals("localhost") == true) // remote flag = requestBuffer(02)
			requestBuffer[index++] = (byte)0x00;
		else
			requestBuffer[index++] = (byte)0x01;
		
		requestBuffer[index++] = (byte)option; // option = requestBuffer(03)
		
		// For other commands with status 0, only the four header bytes are filled and false is
		// returned, so send returns -1 before opening a socket.
		if (usesExtendedHeader(command) == true || status != 0)
		{
			index = 4;
			success = true;
			writeInt(requestBuffer, index, status); // status = requestBuffer(04)
			index = 8;
			writeInt(requestBuffer, index, requestLength); // requestLength = requestBuffer(08)
			index = 12;
			// The copy relies on requestBuffer holding 12 + requestLength bytes, as send allocates
			// it.
			for(int payload = 0; payload < requestLength; ++payload)
			{
				requestBuffer[index++] = request[payload];
			}
		}
		
		return success;
	} // buildRequest
	
	private int exchange(byte[] requestBuffer, byte[] responseBuffer, String ipAddr, int port)
	{
		// -4: the connection ended before any response arrived
		int status = -4;
		Socket socket = null;
		
		try 
		{
			// A new socket is opened for each request and only one read is made. status becomes 0
			// as soon as that read returns any bytes, even fewer than the reply size, while end of
			// stream keeps -4.
			socket = new Socket(ipAddr, port);
			InputStream inputStream = socket.getInputStream();  
		    OutputStream outputStream = socket.getOutputStream();
		        
		    if (socket != null && socket.isConnected()) 
    		{
		    	outputStream.write(requestBuffer);
    		}
		    while(socket != null && socket.isConnected())
		    {
		    	if (inputStream.read(responseBuffer) > 0)
	    		{
	    			status = 0;
	    			break;
	    		}
		    	else
		    		break;
		    }
		    
		    socket.close();
		    
		} 
		catch (IOException e) 
		{
			// Any IOException, including a failed connect, gives -2.
			status = -2;
		}
		
		return status;
	}
	
	private int parseResponse(int command, byte[] responseBuffer, int responseLength, byte[] response)
	{
		int index = 8;
		
		// payloadLength is read from the reply even when the result is non-zero. The status field
		// is updated only for extended-header commands that succeed.
		byte result = responseBuffer[2]; // result = responseBuffer(02)
		payloadLength = readInt(responseBuffer, index); // payloadLength = responseBuffer(08)
		
	    if (result == 0)
	    {
	    	if (usesExtendedHeader(command) == true)
	    	{
	    		index = 4;
	    		status = readInt(responseBuffer, index); // status = responseBuffer(04)
	    	}
	    	
	    	index = 12;
	    	// The copy is capped by the declared length, the bytes after the header and the
	    	// caller's array. For example, a declared 300 with a 76-byte reply and a 64-byte
	    	// response copies 64 bytes, while a declared 20 copies 20.
	    	int copyLength = Math.min(payloadLength, Math.min(responseBuffer.length - index, response.length));
	    	for(int payload = 0; payload < copyLength; ++payload)
			{
				response[payload] = responseBuffer[index + payload];
			}
	    }

		// The result byte is sign-extended, so a reply byte of 0xff is returned as -1.
		return result;
	} // parseResponse
	
	public static boolean isEmulator() 
	{  
		// Android SDK emulator  
		return Build.MODEL.equalsIgnoreCase("sdk") || Build.PRODUCT.equalsIgnoreCase("sdk") || Build.MODEL.equals("generic_x86");  
	}

	public int send(int status, int command, int option, byte[] request, int requestLength, byte[] response, String ipAddr)
	{
		// On an emulator, 0 is returned without touching response, status or payloadLength.
		if (isEmulator() == true)
			return 0;
		
		int responseLength = 0; 
		responseLength += payloadCapacity(command);
		
		// Commands with no listed reply size return -1 before any packet is built.
		if (responseLength == 0)
			return -1;
		
		int sz = 12 + requestLength;
		int szX = 12 + responseLength;
		
		byte[] requestBuffer = new byte[sz];
		byte[] responseBuffer = new byte[szX];
		
		if(buildRequest(status, command, option, request, requestLength, requestBuffer, ipAddr) == false)
			return -1;
		
		int port;
		
		switch (command)
		{
		case 250:
		case 251:
		case 252:
			port = 61585;
			break;
		case 253:
			port = 61583;
			break;
		default:
			port = 61582;
			break;
		}
		
		int componentStatus = exchange(requestBuffer, responseBuffer, ipAddr, port);
		// parseResponse runs only after a successful exchange. An exchange error of -2 or -4 is
		// returned unchanged.
		if (componentStatus == 0)
			componentStatus = parseResponse(command, responseBuffer, responseLength, response);
		
		return componentStatus;
	}

	public int getStatus() 
	{
		return status;
	}

	public int getPayloadLength() 
	{
		return payloadLength;
	}
}
