/*
 * Holds one airport's flight status snapshot: an airport name, a retrieval timestamp and two
 * Flight_StatusList values, one for arrivals and one the code calls destination. Values come in
 * through the four-argument constructor or the setters and are read back through the getters, with
 * no checks, so callers share whatever list objects they pass in.
 */
package com.calletec.android;

public class AirportFlightStatusHistory {
    private String _airportName;
    private long _retrivealTimeStamp;
    private Flight_StatusList _arrivalFlightStatus;
    private Flight_StatusList _destinationFlightStatus;

    /**
     * Leaves every field at its Java default (null references, zero timestamp) so the setters can
     * fill it in later.
     */
    public AirportFlightStatusHistory(){}

    public  AirportFlightStatusHistory(String airportName,long timeStamp,Flight_StatusList arrivalStatus,Flight_StatusList DestinationStatus){
        this._airportName =      airportName;
        this._retrivealTimeStamp = timeStamp;
        this._arrivalFlightStatus = arrivalStatus;
        this._destinationFlightStatus = DestinationStatus;
    }

    public String getAirportName() {
        return _airportName;
    }

    public void setAirportName(String airportName) {
        this._airportName = airportName;
    }

    public long getRetrivealTimeStamp() {
        return _retrivealTimeStamp;
    }

    public void setRetrivealTimeStamp(long retrivealTimeStamp) {
        this._retrivealTimeStamp = retrivealTimeStamp;
    }

    public Flight_StatusList getArrivalFlightStatus() {
        return _arrivalFlightStatus;
    }

    public void setArrivalFlightStatus(Flight_StatusList arrivalFlightStatus) {
        this._arrivalFlightStatus = arrivalFlightStatus;
    }

    public Flight_StatusList getDestinationFlightStatus() {
        return _destinationFlightStatus;
    }

    public void setDestinationFlightStatus(Flight_StatusList destinationFlightStatus) {
        this._destinationFlightStatus = destinationFlightStatus;
    }
}
