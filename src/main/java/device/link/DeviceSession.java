/*
 * Wraps a PacketChannel for one device. connect sets state to 1, and every other method returns -3
 * until then. readInfo and readStatus copy the first four reply bytes into the caller's array, and
 * write sends up to size bytes of the caller's data. sync and commit send empty requests whose
 * reply is discarded, and each method returns the channel's status unchanged.
 */
package device.link;

public class DeviceSession 
{
	private int state;
	private PacketChannel channel;
	
	public DeviceSession()
	{
		reset();
	} // DeviceSession constructor

	private int reset()
	{
		state = 0;
		return 0;
	} // reset

	public int disconnect()
	{
		int status = 0;
		
		if (state == 0)
			return -3;

		status = channel.runCommand(97);
		
		if (status == 0)
			reset();
		
		return status;
	} // disconnect

	public int connect(int deviceType, String ipAddress)
	{
		int status = 0;
		
		channel = new PacketChannel();
		// The device type is passed to the channel, which accepts only 1 and 2 and returns -1 for
		// any other value.
		status = channel.connect(96, deviceType, ipAddress);

		if (status != 0)
			reset();
		else
			state = 1;
		return status;
	} // connect

	public int readInfo(byte info[])
	{
		int status = 0;
		int i;
		
		if (state == 0)
			return -3;

		byte data_in[] = new byte[64];
		byte data_out[] = new byte[64];
		
		status = channel.transact(100, 0, data_in, 0, data_out);
		
		if (status == 0)
		{
			// info must hold at least four elements. Nothing is copied when status is non-zero, so
			// info keeps its previous content.
			for (i = 0; i < 4; ++i)
				info[i] = data_out[i];
			//следить чтобы не превысить кол-во заданных значений.
		}
		
		return status;
	} // readInfo

	public int write(byte[] data, int size)
	{
		int status = 0;
		
		if (state == 0)
			return -3;
		
		// size is clamped to the array length: with a 10-byte array and size 16, ten bytes are
		// sent.
		if (data.length < size)
			size = data.length;
		
		// The payload goes into an array of exactly size bytes, so the request length and the
		// array agree.
		byte data_in[] = new byte[size];
		byte data_out[] = new byte[64];
		
		for (int i = 0; i < size; ++i)
		{
			data_in[i] = data[i];
		}
		
		status = channel.transact(98, 0, data_in, size, data_out);
		
		return status;
	} // write
	
	public int sync()
	{
		int status = 0;
		
		if (state == 0)
			return -3;
		
		byte data_in[] = new byte[64];
		byte data_out[] = new byte[64];
		
		status = channel.transact(102, 0, data_in, 0, data_out);
		
		return status;
	} // sync
	
	public int readStatus(byte status[])
	{
		int stat = 0;
		int i;
		
		if (state == 0)
			return -3;

		byte data_in[] = new byte[64];
		byte data_out[] = new byte[64];
		
		stat = channel.transact(101, 0, data_in, 0, data_out);
		
		if (stat == 0)
		{
			// As in readInfo, status must hold at least four elements and is left untouched on
			// failure.
			for (i = 0; i < 4; ++i)
				status[i] = data_out[i];
			//следить чтобы не превысить кол-во заданных значений.
		}
		
		return stat;
	} // readStatus
	
	public int commit()
	{
		int status = 0;
		
		if (state == 0)
			return -3;
		
		byte data_in[] = new byte[64];
		byte data_out[] = new byte[64];
		
		status = channel.transact(103, 0, data_in, 0, data_out);
		
		return status;
	} // commit
}
