/*
 * Converts driver table rows into Driver objects. bindColumns caches each column's index from a
 * cursor in static fields, and readDriver then copies the current row's values as strings. Every
 * caller shares these indices, so bindColumns has to be called on the cursor being read before the
 * first readDriver.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Driver;

public class DriverMapper {

	private static int driverCodeColumn;
	private static int driverNameColumn;
	private static int createTimeColumn;
	private static int usingFlagColumn;
	private static int driverStatusColumn;
	private static int departureTimeColumn;
	private static int arrivalTimeColumn;
	
	public static void bindColumns(Cursor cursor) {
		driverCodeColumn = cursor.getColumnIndex("drivercode");
		driverNameColumn = cursor.getColumnIndex("drivername");
		createTimeColumn = cursor.getColumnIndex("createtime");
		usingFlagColumn = cursor.getColumnIndex("usingflag");
		driverStatusColumn = cursor.getColumnIndex("driverstatus");
		departureTimeColumn = cursor.getColumnIndex("departuretime");
		arrivalTimeColumn = cursor.getColumnIndex("arrivaltime");
	}

	public static Driver readDriver(Cursor c) {
		Driver driver = new Driver();
		// A column missing from the query has index -1 and is skipped, leaving that Driver field
		// unset; a cursor over a query that selects only drivercode would fill just the code.
		if (driverCodeColumn > -1) 
			driver.setDriverCode(c.getString(driverCodeColumn));
		if (driverNameColumn > -1)
			driver.setDriverName(c.getString(driverNameColumn));
		if (createTimeColumn > -1)
			driver.setCreateTime(c.getString(createTimeColumn));
		if (usingFlagColumn > -1)
			driver.setUsingFlag(c.getString(usingFlagColumn));
		if (driverStatusColumn > -1)
			driver.setDriverStatus(c.getString(driverStatusColumn));
		if (departureTimeColumn > -1)
			driver.setDepartureTime(c.getString(departureTimeColumn));
		if (arrivalTimeColumn > -1)
			driver.setArrivalTime(c.getString(arrivalTimeColumn));
		
		return driver;
	}
}
