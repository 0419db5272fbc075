/*
 * Holds one control connection over a PacketChannel. connect opens it and marks the session
 * initialized, configure sends a three-byte selector request, and disconnect closes it. configure
 * and disconnect return -3 until connect succeeds.
 */
package device.link;

public class ControlSession 
{
	private int initialized;
	private PacketChannel channel;
	
	public ControlSession() 
	{
		reset();
	} // ControlSession constructor

	private int reset() 
	{
		initialized = 0;
		return 0;
	} // reset

	public int disconnect() 
	{
		int status = 0;

		if (initialized == 0)
			return -3;

		// The session is reset only when the channel command succeeds, so after a failed
		// disconnect the session stays initialized and can retry.
		status = channel.runCommand(33);

		if (status == 0)
			reset();

		return status;
	} // disconnect

	public int connect(int deviceType, String dest) 
	{
		int status = 0;

		
		// Each connect builds a new channel and replaces any previous one. A failed connect marks
		// the session uninitialized even if an earlier connect had succeeded.
		channel = new PacketChannel();
		status = channel.connect(32, deviceType, dest);

		if (status != 0)
			reset();
		else
			initialized = 1;
		return status;
	} // connect

	// sends the three selector bytes when each lies in its accepted range, else returns -1
	public int configure(int dataSourceType, int dataSourceNum,	int dataSourceCommand) 
	{
		int status = 0;

		if (initialized == 0)
			return -3;

		switch (dataSourceType)
		{
		case 0:
		case 1:
		case 2:
		case 3:

			switch (dataSourceNum)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				switch (dataSourceCommand)
				{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				{
					// Only the first three bytes of the 64-byte request are sent, and the response
					// buffer is filled but not handed back to the caller.
					int sz = 3;
					byte[] request = new byte[64];
					byte[] response = new byte[64];
					
					// For example, configure(2, 5, 1) sends the bytes 2, 5, 1.
					request[0] = (byte)dataSourceType;
					request[1] = (byte)dataSourceNum;
					request[2] = (byte)dataSourceCommand;
					
					status = channel.transact(37, 0, request, sz, response);
					break;
				}
				default: // error
					return -1;
				}
				break;
			default: // error
				return -1;
			}
			break;
		default: // error
			return -1;
		}
		 
		 return status; 
	} // configure

}
