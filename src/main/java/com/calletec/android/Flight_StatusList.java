/*
 * An ArrayList of Flight_Status that can pass through a Parcel. writeToParcel writes the entry
 * count, then 11 values per entry. The Parcel constructor reads the count and rebuilds each entry
 * with the empty constructor and setters in the same order. The two methods must change together,
 * since a Parcel keeps no field names.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Flight_StatusList extends ArrayList<Flight_Status> implements Parcelable
{

	/**
	 * Used by Java serialization of the ArrayList, not by parceling.
	 */
	private static final long serialVersionUID = 663598123456821096L;

	
	public Flight_StatusList()
	{
		
	}
		
	public Flight_StatusList(Parcel in)
	{
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		// Removes any existing entries so only the parceled ones remain.
		this.clear();
		
	      // read array length
	      int length = in.readInt();

	      // read each flight status
	      for (int i = 0; i < length; i++) {
	    	  // With a count of 3, this runs three times, each pass reading 11 values.
	    	  Flight_Status flight_Status = new Flight_Status();
	    	  flight_Status.setCarrier(in.readString());   	
	    	  flight_Status.setFlight(in.readString());
	    	 flight_Status.setOriginAirport(in.readString());	    	
	    	 flight_Status.setDestinationAirport(in.readString());
	    	 flight_Status.setOriginTime(in.readString());    	 
	    	 flight_Status.setDestinationTime(in.readString());
	    	 flight_Status.setType(in.readString());
	    	 flight_Status.setStatus(in.readString());	    	 
	    	 // Any nonzero byte counts as delayed. writeToParcel writes only 1 or 0.
	    	 flight_Status.setDelayed(in.readByte() != 0);
	    	 flight_Status.setSorteddateTimeStamp(in.readLong());
	    	 flight_Status.setCodeShares(in.readString()); 
	    	  
	    	  this.add(flight_Status);
	      }

		
	}
	
	 @Override
	 public void writeToParcel(android.os.Parcel dest, int flags) {

	      int length = this.size();
	      
	      // write array length 
	      dest.writeInt(length);

	      // write each flight status
	      for (int i = 0; i < length; i++) {
	    	  Flight_Status flight_Status = this.get(i);
	    	  dest.writeString(flight_Status.getCarrier());   	
	    	  dest.writeString(flight_Status.getFlight());
	    	  dest.writeString(flight_Status.getOriginAirport());	    	
	    	  dest.writeString(flight_Status.getDestinationAirport());
	    	  dest.writeString(flight_Status.getOriginTime());    	 
	    	  dest.writeString(flight_Status.getDestinationTime());
	    	 dest.writeString(flight_Status.getType());
	    	 dest.writeString(flight_Status.getStatus());	    	 
	    	 // The boolean is stored as byte 1 or 0, matching the != 0 test in readFromParcel.
	    	 dest.writeByte((byte) (flight_Status.isDelayed() ? 1 : 0));
	    	 dest.writeLong(flight_Status.getSorteddateTimeStamp());
	    	 dest.writeString(flight_Status.getCodeShares());
	    	  
	      }
	   }

	   
	   
	   /**
	    * Android finds this field by its name when rebuilding the list from a Parcel.
	    */
	   public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		      @Override
		      public Flight_StatusList createFromParcel(Parcel in) {
		         return new Flight_StatusList(in);
		      }

			@Override
			public Object[] newArray(int arg0) {
				
				
				return null;
			}
		   };       

		
	
	   
	   /**
	    * Returns 0, meaning no file descriptors in the parcel.
	    */
	   public int describeContents() {
		      return 0;
	   }

	
	  
}
