/*
 * A list of business listings that writes each element into a Parcel field by field, because the
 * element type has no Parcel support of its own. Each element's layout is three strings, three
 * length-prefixed string lists, three doubles, a string and an int. readFromParcel must read these
 * back in that same order and with the same types.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprintElementList extends ArrayList<ImprintElement> implements Parcelable, Serializable{
	private static final long serialVersionUID = 663585476779879096L;

	public ImprintElementList() {
		
    }
	
	public ImprintElementList(Parcel in) {
	    readFromParcel(in);
	}

	/**
	 * Clears the list first, then reads each of the size elements in the order writeToParcel used.
	 * One mismatch shifts every later value of every later element.
	 */
	private void readFromParcel(Parcel in) {
		  this.clear();
	      int size = in.readInt();
	      for (int i = 0; i < size; i++) {
	    	ImprintElement element = new ImprintElement();
	        //Read the object from Parcel
	        element.setName(in.readString());
	        element.setStreet(in.readString());
	        element.setCityStateZip(in.readString());
	        //Read the string lists; an empty list is restored as null
	        ArrayList<String> linelist  = null;
	        // Each list is stored as its length followed by that many strings. With a length of 0,
	        // linelist stays null and the loop does not run, so the null list is never used.
	        int extra_size				= in.readInt();
	        if(extra_size > 0)
	        	linelist				= new ArrayList<String>();
	        for(int ii=0; ii<extra_size; ii++) {
	        	linelist.add(in.readString());
	        }
	        element.setExtraLineList(linelist);
	        // Reset before each list so that a field never reuses the list built for the previous
	        // field.
	        linelist  					= null;
	        int phone_size				= in.readInt();
	        if(phone_size > 0)
	        	linelist				= new ArrayList<String>();
	        for(int ii=0; ii<phone_size; ii++) {
	        	linelist.add(in.readString());
	        }
	        element.setPhoneList(linelist);
	        linelist  					= null;
	        int phoneTag_size			= in.readInt();
	        if(phoneTag_size > 0)
	        	linelist				= new ArrayList<String>();
	        for(int ii=0; ii<phoneTag_size; ii++) {
	        	linelist.add(in.readString());
	        }
	        element.setPhoneTagList(linelist);
	        element.setDistance(in.readDouble());
	        element.setLat(in.readDouble());
	        element.setLng(in.readDouble());
	        element.setImageLogo(in.readString());
	        element.setGeoLocationIndex(in.readInt());
	        //Then add the object to the array
	        add(element);
	      }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int size = size();
	    dest.writeInt(size);
	    for(int i=0; i<size; i++) {
	       ImprintElement element = get(i);
	       dest.writeString(element.getName());
	       dest.writeString(element.getStreet());
	       dest.writeString(element.getCityStateZip());
	       // A null list is written as length 0, the same as an empty list, so both come back as
	       // null. Example: the list ["a","b"] is written as 2, "a", "b".
	       ArrayList<String> linelist		= element.getExtraLineList();
	       int ext_size = 0;
	       if(linelist != null)
	    	   ext_size						= linelist.size();
	       dest.writeInt(ext_size);
	       for (int ii = 0; ii < ext_size; ii++) {
	 	        dest.writeString(linelist.get(ii));
	 	  }
	       linelist				= element.getPhoneList();
	       int phonelist_size = 0;
	       if(linelist != null)
		       phonelist_size				= linelist.size();
	       dest.writeInt(phonelist_size);
	       for (int ii = 0; ii < phonelist_size; ii++) {
	 	        dest.writeString(linelist.get(ii));
	 	  }
	       linelist				= element.getPhoneTagList();
	       // The size variable is reused for the tag list, so it must be reset to 0 here;
	       // otherwise a null tag list would write the phone list's length.
	       phonelist_size =0;
	       if(linelist != null)
	    	   phonelist_size				= linelist.size();
	       dest.writeInt(phonelist_size);
	       for (int ii = 0; ii < phonelist_size; ii++) {
	 	        dest.writeString(linelist.get(ii));
	 	  }
	       dest.writeDouble(element.getDistance());
	       dest.writeDouble(element.getLat());
	       dest.writeDouble(element.getLng());
	       dest.writeString(element.getImageLogo());
	       dest.writeInt(element.getGeoLocationIndex());
	    }
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ImprintElementList createFromParcel(Parcel in) {
            return new ImprintElementList(in);
        }

		@Override
		public Object[] newArray(int arg0) {
			return null;
		}
    };
}
