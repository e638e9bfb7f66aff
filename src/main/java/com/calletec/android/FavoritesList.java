/*
 * An ArrayList of FavoriteItem that can cross a Parcel. writeToParcel writes the item count, then
 * 12 values per item. The Parcel constructor reads them back in the same order into new
 * FavoriteItem objects built through setters. Name and phone come ahead of street, which is not
 * the constructor's order, so read and write must be changed together.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoritesList  extends ArrayList<FavoriteItem> implements Parcelable

{

	/**
	 * Serves Java serialization of the ArrayList only. Parceling does not use it.
	 */
	private static final long serialVersionUID = 663585476779821096L;

	public FavoritesList()
	{
		
	}

	public FavoritesList(Parcel in)
	{
		readFromParcel(in);
	}

	
	private void readFromParcel(Parcel in) {

		// Leaves the list holding only the parcel's items.
		this.clear();
		
	      // read array length
	      int length = in.readInt();

	      // read each favorite item
	      for (int i = 0; i < length; i++) {
	    	  // For example, a parcel holding a count of 1 followed by twelve values yields a list
	    	  // with one item.
	    	  FavoriteItem favoriteItem = new FavoriteItem();
	    	  favoriteItem.setName(in.readString());   	
	    	  favoriteItem.setPhone(in.readString());
		    	 favoriteItem.setStreet(in.readString());
		    	 favoriteItem.setCityStateZip(in.readString());
		    	 favoriteItem.setSearchType(in.readInt()); 
		    	 favoriteItem.setHeadline(in.readString());
		    	 // Read with readLong to match writeLong. An int read here would shift every later
		    	 // value.
		    	 favoriteItem.setSubmitDate(in.readLong());
		    	 favoriteItem.setSearchCity(in.readString());
				 favoriteItem.setDistance(in.readDouble());
				 favoriteItem.setUserID(in.readInt());
				 favoriteItem.setFavoriteID(in.readInt());
			    favoriteItem.setSearchUrl(in.readString());
		    	 
	    	  this.add(favoriteItem);
	      }

		
	}

	
	
	 @Override
	 public void writeToParcel(android.os.Parcel dest, int flags) {

	      int length = this.size();
	      
	      // write array length 
	      dest.writeInt(length);

	      // write each favorite item
	      for (int i = 0; i < length; i++) {
	    	  FavoriteItem  favoriteItem = this.get(i);
	    	 dest.writeString(favoriteItem.getName());   	
	    	 dest.writeString(favoriteItem.getPhone());
	    	 dest.writeString(favoriteItem.getStreet());	    	
	    	 dest.writeString(favoriteItem.getCityStateZip());
	    	 dest.writeInt(favoriteItem.getSearchType());
	    	 dest.writeString(favoriteItem.getHeadline());
	    	 dest.writeLong(favoriteItem.getSubmitDate());
	    	 dest.writeString(favoriteItem.getSearchCity());
	    	 dest.writeDouble(favoriteItem.getDistance());
	    	 dest.writeInt(favoriteItem.getUserID());
	    	 dest.writeInt(favoriteItem.getFavoriteID());
	    	 dest.writeString(favoriteItem.getSearchUrl());

	    	 
	      }
	   }

	   
	   
	   /**
	    * Android looks this field up under the name CREATOR. createFromParcel hands the parcel to
	    * the constructor above.
	    */
	   public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		      @Override
		      public FavoritesList createFromParcel(Parcel in) {
		         return new FavoritesList(in);
		      }

			@Override
			public Object[] newArray(int arg0) {
				
				
				return null;
			}
		   };       

		
	
	   
	   /**
	    * 0 means the parcel carries no file descriptors.
	    */
	   public int describeContents() {
		      return 0;
	   }

}
