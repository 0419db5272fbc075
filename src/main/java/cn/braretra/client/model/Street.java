/*
 * Holds one street row: an int id plus text for street, city, state, zip code and coordinates.
 * Latitude and longitude stay strings, and nothing here parses them.
 */
package cn.braretra.client.model;

/**
 * A street of the delivery area, with its city, state, zip code and position.
 */
public class Street {
	private int autoid;
	private String street;
	private String city;
	private String state;
	private String zipcode;
	/**
	 * Kept as text, so a caller must parse it before doing arithmetic with it.
	 */
	private String lat;
	private String lon;

	public int getAutoid() {
		return autoid;
	}

	public void setAutoid(int autoid) {
		this.autoid = autoid;
	}

	/**
	 * Same as setAutoid; both write autoid.
	 */
	public void setAutoId(int autoid) {
		this.autoid = autoid;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * Same as setZipcode; both write zipcode.
	 */
	public void setZipCode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
