/*
 * Keeps the connection data shared by one session's requests: the host, a status value and the
 * last payload length. connect picks an option from the device type and records the host. transact
 * sends each request through a fresh PacketTransport, and runCommand sends a request with no
 * payload.
 */
package device.link;

public class PacketChannel 
{
	private int status;
	private String host;
	private int payloadLength;

	public PacketChannel()
	{
		reset();
	}

	private int reset() 
	{
		host = null;
		status = 0;
		payloadLength = 0;
		
		return 0;
	} // reset

	public int runCommand(int command) 
	{
		int status = 0;
		int option = 0;
		
		int sz = 64;
		byte[] request = new byte[sz];
		byte[] response = new byte[sz];
		
		status = transact(command, option, request, 0, response);
		// Host, status and length are cleared only when the command succeeds, so after a failed
		// command the channel stays connected and usable.
		if (status == 0)
			reset();
		
		return status;
	} // runCommand

	public int connect(int command, int deviceType, String ipAddress)
	{
		int status = 0;
		int option = 0;
		
		int sz = 64;
		byte[] request = new byte[sz];
		byte[] response = new byte[sz];
		
		// Device type 1 selects option 4 and type 2 selects option 0. Any other type returns -1
		// before host is set or anything is sent.
		switch (deviceType)
		{
		case 1:
			option = 4;
			break;
		case 2:
			option = 0;
			break;
		default:
			return -1;
		}
		
		// A null address becomes "localhost", which the transport encodes with a remote flag of 0.
		if (ipAddress == null)
			host = "localhost";
		else
			host = ipAddress;
		
		status = transact(command, option, request, 0, response);
		
		if (status != 0)
			reset();
		
		return status;
	} // connect
	
	public int transact(int command, int option, byte[] requestData, int requestLength, byte[] responseData)
	{
		int status = 0;
		PacketTransport transport = new PacketTransport();
		
		status = transport.send(this.status, command, option, requestData, requestLength, responseData, host);
		
		// payloadLength is updated after every call, including failed ones.
		payloadLength = transport.getPayloadLength();
		// The stored status is taken from the transport only on a successful call while it is
		// still 0. From then on it is passed into every request.
		if (status == 0 && this.status == 0) 
			this.status = transport.getStatus();
		
		return status;
	} // transact
}
