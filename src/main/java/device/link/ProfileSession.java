/*
 * Session over a PacketChannel for a profile chosen at connect. connect marks it initialized,
 * readData fetches a reply and copies its first bytes into the caller's array, and disconnect ends
 * it. readData and disconnect return -3 before a successful connect.
 */
package device.link;

public class ProfileSession 
{
	private int initialized;
	private PacketChannel channel;
	
	public ProfileSession()
	{
		reset();
	}

	private int reset()
	{
		initialized = 0;
		return 0;
	}

	public int disconnect()
	{
		int status = 0;
		
		if (initialized == 0)
			return -3;
		
		// A failed disconnect keeps the session initialized so it can be retried.
		status = channel.runCommand(113);
		
		if (status == 0)
			reset();
		
		return status;
	}

	public int connect(int profile, String dest)
	{
		int status = 0;
		
		channel = new PacketChannel();
		// The channel accepts only profile values 1 and 2 and returns -1 for any other value.
		status = channel.connect(112, profile, dest);
		
		if (status != 0)
			reset();
		else
			initialized = 1;
		return status;
	}
	
	public int readData(byte data[])
	{
		int i;
		int status = 0;
		
		if (initialized == 0)
			return -3;
		
		byte data_in[] = new byte[64];
		byte data_out[] = new byte[64];
		
		status = channel.transact(123, 0, data_in, 0, data_out);
		
		
		if (status == 0)
		{
			// Seventeen bytes are copied, so data must hold at least 17 elements.
			for (i = 0; i < 17; ++i)
				data[i] = data_out[i];
		}
		
		return status;
	} // readData
}
