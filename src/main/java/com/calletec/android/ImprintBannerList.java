/*
 * An ArrayList of banners that can travel through an Android Parcel. writeToParcel writes the
 * count, then the same eight fields for each banner. The Parcel constructor calls readFromParcel,
 * which reads that count and those fields back in the same order and types into new ImprintBanner
 * objects. Because a Parcel has no field names, the two sequences must be changed together; a
 * mismatch misreads every later value.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

	public class ImprintBannerList extends ArrayList<ImprintBanner> implements Parcelable,Serializable
	{
		private static final long serialVersionUID = 663763471239879096L;
		
		public ImprintBannerList()
		{
		}
		
		/**
		 * Android looks this field up by the name CREATOR to rebuild the list on the receiving
		 * side; createFromParcel delegates to the Parcel constructor.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	     	{
	         @Override
	         public ImprintBannerList createFromParcel(Parcel in)
	         { 
	             return new ImprintBannerList(in);
	         }

	         @Override
	         public Object[] newArray(int size)
	         {
	             return null;
	         }
	     };
	     
	     private void readFromParcel(Parcel in)
	     {
	         int size, i;

	         // Emptying the list first makes the count read next the final size, whatever the list
	         // held before.
	         clear();
	  	
	         // The count comes first because writeToParcel writes the size before any banner.
	         size = in.readInt();
	         
	         for (i = 0; i < size; i++)
	         {
	        	 ImprintBanner imprintBanner = new ImprintBanner();

	 			 imprintBanner.setBannerID(in.readInt());
	 			 imprintBanner.setName(in.readString());
	 			 imprintBanner.setImprintIndex(in.readInt());
	 			 imprintBanner.setImageUrl(in.readString());
	 			 // Doubles are written and read as doubles, so a NaN width or height survives the
	 			 // round trip unchanged.
	 			 imprintBanner.setWidth(in.readDouble());
	 			 imprintBanner.setHeight(in.readDouble());
	 			 imprintBanner.setListingid(in.readString());
	 			 imprintBanner.setWebLink(in.readString());
        	 
	 	         add(imprintBanner);
	         }

	     }
	 
	     public ImprintBannerList(Parcel in)
	     {
	         readFromParcel(in);
	     }
	    
	     @Override
	     public int describeContents()
	     {
	         // Returns 0, the Parcelable value meaning the contents hold no file descriptors.
	         return 0;
	     }
	 	
	    
	     @Override
	     public void writeToParcel(Parcel dest, int flags)
	     {
	         int i, size;
	         
	         // The flags argument is not used; each banner is written the same way whatever it
	         // holds.
	         size = size();
	         
	         dest.writeInt(size);

	         for (i = 0; i < size; i++)
	         {
	        	 ImprintBanner imprintBanner = get(i);

	        	 // Order here is ID, name, index, url, width, height, listing id, link, matching
	        	 // readFromParcel exactly.
	        	 dest.writeInt(imprintBanner.getBannerID());
	        	 dest.writeString(imprintBanner.getName());
	        	 dest.writeInt(imprintBanner.getImprintIndex());
	        	 dest.writeString(imprintBanner.getImageUrl());
	        	 dest.writeDouble(imprintBanner.getWidth());
	        	 dest.writeDouble(imprintBanner.getHeight());
	        	 dest.writeString(imprintBanner.getListingid());
	        	 dest.writeString(imprintBanner.getWebLink());
	         }
	     }


	}
