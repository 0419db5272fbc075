/*
 * Turns rows of a street-table cursor into Street objects, using column positions that are looked
 * up once per cursor and kept in static fields shared by all callers.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Street;

class StreetCursorMapper {
  private static int autoidIndex;
  private static int streetIndex;
  private static int cityIndex;
  private static int stateIndex;
  private static int zipcodeIndex;
  private static int latIndex;
  private static int lonIndex;


  /**
   * Must run on each new cursor before readStreet; a column the cursor lacks gets the index -1.
   */
  public static void cacheColumnIndexes(Cursor cursor) {
	autoidIndex = cursor.getColumnIndex("autoid");
    streetIndex = cursor.getColumnIndex("street");
    cityIndex = cursor.getColumnIndex("city");
    stateIndex = cursor.getColumnIndex("state");
    zipcodeIndex = cursor.getColumnIndex("zipcode");
    latIndex = cursor.getColumnIndex("lat");
    lonIndex = cursor.getColumnIndex("lon");
  }

  /**
   * Reads only the current row and leaves the cursor where it is; the caller moves it on.
   */
  public static Street readStreet(Cursor cursor) {
    Street street = new Street();
    street.setAutoid(cursor.getInt(autoidIndex));
    street.setCity(cursor.getString(cityIndex));
    street.setState(cursor.getString(stateIndex));
    street.setStreet(cursor.getString(streetIndex));
    street.setZipcode(cursor.getString(zipcodeIndex));
    street.setLat(cursor.getString(latIndex));
    street.setLon(cursor.getString(lonIndex));
    return street;
  }
}
