/*
 * Holds one flight entry: carrier and flight, origin and destination airports with their times as
 * strings, type, status, a delayed flag, the long _sorteddateTimeStamp and a code-share string.
 * Flight_StatusList moves these values through a Parcel using the empty constructor and the
 * setters.
 */
package com.calletec.android;

public class Flight_Status {

	private String _carrier;
	private String _flight;
	private String _origin_airport;
		
	private String _destination_airport;
	private String _origin_time;
	private String _destination_time;
	/**
	 * Stays 0 when the object is built with the empty constructor. It is stored and returned
	 * unchanged.
	 */
	private long _sorteddateTimeStamp;
	private String _type;
	private String _status;
	/**
	 * All code shares are kept in one String, and nothing here splits it.
	 */
	private String _codeShares;
	
	/**
	 * Defaults to false. Flight_StatusList carries it as one byte.
	 */
	private boolean _isDelayed;
	
	
	
	public Flight_Status()
	{}
	
	/**
	 * Some fields are set directly and others through setters. Every setter here only assigns, so
	 * the result is the same. The arguments pair each airport with its time, while
	 * Flight_StatusList parcels both airports before both times.
	 */
	public Flight_Status(String carrier, String flight, String originAirport, String origin_time, String destAirport, String destination_time, String type, String status, boolean isDelayed, long sorteddatetimestamp, String codeShares)
	{
		this._carrier = carrier;
		this._flight = flight;
		this._origin_airport = originAirport;
		this.setOriginTime(origin_time);
		
		this._destination_airport = destAirport;
		this.setDestinationTime(destination_time) ;	
		this.setType(type);
		this.setStatus(status);
		this._isDelayed = isDelayed;
		
		this._sorteddateTimeStamp = sorteddatetimestamp;
		this._codeShares = codeShares;
	}	
	
	public String getCarrier(){
		return this._carrier;
	}
	
	public void setCarrier(String fName){
		this._carrier = fName;
	}
	
	public void setFlight(String flight)
	{
		this._flight = flight;
	}	

	public String getFlight(){
		return this._flight;
	}
	
	public void setOriginAirport(String originAirport){
		this._origin_airport = originAirport;
	}
	
	public String getOriginAirport(){
		return this._origin_airport;
	}	
	
	public String getDestinationAirport()
	{
		return this._destination_airport;
	}

	public void setDestinationAirport(String DdestinationAirport){
		this._destination_airport = DdestinationAirport;
	}
	
	
	public String getOriginTime() {
		return _origin_time;
	}

	public void setOriginTime(String _origin_time) {
		this._origin_time = _origin_time;
	}

	public String getDestinationTime() {
		return _destination_time;
	}

	public void setDestinationTime(String _destination_time) {
		this._destination_time = _destination_time;
	}
	
	
	public String getType() {
		return _type;
	}

	public void setType(String _type) {
		this._type = _type;
	}	

	public String getStatus() {
		return _status;
	}

	public void setStatus(String _status) {
		this._status = _status;
	}	
	
	public boolean isDelayed()
	{
		return this._isDelayed;
	}
	
	public void setDelayed(boolean isDelayed){
		this._isDelayed = isDelayed;
	}	

	public long getSorteddateTimeStamp() {
		return _sorteddateTimeStamp;
	}

	public void setSorteddateTimeStamp(long sorteddateTimeStamp) {
		this._sorteddateTimeStamp = sorteddateTimeStamp;
	}

	public String getCodeShares() {
		return _codeShares;
	}

	public void setCodeShares(String codeShares) {
		this._codeShares = codeShares;
	}


}
