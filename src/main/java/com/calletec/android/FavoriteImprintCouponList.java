/*
 * An ArrayList of FavoriteImprintCoupon that can be passed through an Android Parcel.
 * writeToParcel puts the list size first, then 36 values for each coupon in a fixed order, taken
 * through the coupon's getters. The Parcel constructor reads the size back and rebuilds each
 * coupon with the empty constructor and setters in exactly that order. Both methods must keep the
 * same order and types, because a Parcel has no field names and one shifted value misreads
 * everything after it.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoriteImprintCouponList  extends ArrayList<FavoriteImprintCoupon> implements Parcelable
{
	/**
	 * Used only by Java serialization, which ArrayList supports. Parceling ignores it.
	 */
	private static final long serialVersionUID = 663598776779821096L;
	
	public FavoriteImprintCouponList()
	{
		
	}
		
	/**
	 * Fills this list from a Parcel written by writeToParcel. CREATOR calls it.
	 */
	public FavoriteImprintCouponList(Parcel in)
	{
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		// Drops any existing items, so the list holds only what the parcel contains.
		this.clear();
		
	      // read array length
	      int length = in.readInt();

	      // read each coupon
	      for (int i = 0; i < length; i++) {
	    	  // A stored count of 0 leaves the list empty. With 2, this loop reads two blocks of
	    	  // 36 values.
	    	  FavoriteImprintCoupon couponItem = new FavoriteImprintCoupon();
	    	  couponItem.setName(in.readString());   	
			couponItem.setHeading(in.readString());
			couponItem.setPhone(in.readString());
			couponItem.setStreet(in.readString());
			couponItem.setCityState(in.readString());
			couponItem.setGeoLocation(in.readString());				
			couponItem.setHeadline(in.readString());
			couponItem.setDescription(in.readString());	
			couponItem.setCouponURL(in.readString());
			couponItem.setStartDate(in.readString());
			couponItem.setExpireDate(in.readString());
			couponItem.setWidth(in.readInt());
			couponItem.setHeight(in.readInt());			
			couponItem.setCouponID(in.readInt());
			couponItem.setCoupontypeID(in.readInt());
			couponItem.setCouponType(in.readString());
			// Booleans travel as one byte, and any nonzero byte reads as true, though
			// writeToParcel only writes 1 or 0.
			couponItem.setHasQR(in.readByte() != 0);
			couponItem.setSearchcity(in.readString());
			couponItem.setLastmodified(in.readString());
			
			couponItem.setSponsored(in.readByte() != 0);
			// Doubles and ints must be read with the same method that wrote them. Reading a double
			// as an int would throw every later value out of step.
			couponItem.setDistance(in.readDouble());
			couponItem.setSubLevel(in.readInt());
			couponItem.setLoginRequired(in.readByte() != 0);
			couponItem.setRedeemedLevel(in.readInt());
			couponItem.setLatitude(in.readDouble());
			couponItem.setLongitude(in.readDouble());
			couponItem.setGeoLocationIndex(in.readInt());
			couponItem.setAction(in.readString());
			couponItem.setWeblink(in.readString());
			couponItem.setAppID(in.readInt());
			couponItem.setUserID(in.readInt());
			couponItem.setAverage(in.readDouble());
			couponItem.setTotal(in.readInt());
			couponItem.setBusinessID(in.readInt());
			couponItem.setHeadingID(in.readInt());
			couponItem.setBookID(in.readInt());
			
	    	  this.add(couponItem);
	      }

		
	}
	
	 @Override
	 public void writeToParcel(android.os.Parcel dest, int flags) {

	      // The count written first tells the reader how many 36-value blocks follow. An empty
	      // list writes only 0.
	      int length = this.size();
	      
	      // write array length 
	      dest.writeInt(length);

	      // write each coupon
	      for (int i = 0; i < length; i++) {
	    	  FavoriteImprintCoupon  favoriteImprintCoupon= this.get(i);
	    	  dest.writeString(favoriteImprintCoupon.getName());   	
			dest.writeString(favoriteImprintCoupon.getHeading());
			dest.writeString( favoriteImprintCoupon.getPhone());
			dest.writeString(favoriteImprintCoupon.getStreet());
			dest.writeString( favoriteImprintCoupon.getCityState());
			dest.writeString(favoriteImprintCoupon.getGeoLocation());				
			dest.writeString(favoriteImprintCoupon.getHeadline());
			dest.writeString( favoriteImprintCoupon.getDescription());	
			dest.writeString( favoriteImprintCoupon.getCouponURL());
			dest.writeString( favoriteImprintCoupon.getStartDate());
			dest.writeString( favoriteImprintCoupon.getExpireDate());
			dest.writeInt(favoriteImprintCoupon.getWidth());
			dest.writeInt(favoriteImprintCoupon.getHeight());			
			dest.writeInt(favoriteImprintCoupon.getCouponID());
			dest.writeInt( favoriteImprintCoupon.getCoupontypeID());
			dest.writeString(favoriteImprintCoupon.getCouponType());
			// Each boolean becomes byte 1 for true and 0 for false, matching the != 0 test in
			// readFromParcel.
			dest.writeByte((byte) (favoriteImprintCoupon.isHasQR() ? 1 : 0));
			dest.writeString( favoriteImprintCoupon.getSearchcity());
			dest.writeString(favoriteImprintCoupon.getLastmodified());
			dest.writeByte((byte) (favoriteImprintCoupon.isSponsored() ? 1 : 0));
			dest.writeDouble(favoriteImprintCoupon.getDistance());
			dest.writeInt(favoriteImprintCoupon.getSubLevel());
			dest.writeByte((byte) (favoriteImprintCoupon.isLoginRequired() ? 1 : 0));
			dest.writeInt(favoriteImprintCoupon.getRedeemedLevel());
			dest.writeDouble(favoriteImprintCoupon.getLatitude());				
			dest.writeDouble(favoriteImprintCoupon.getLongitude());
			dest.writeInt(favoriteImprintCoupon.getGeoLocationIndex());
			dest.writeString(favoriteImprintCoupon.getAction());				
			dest.writeString(favoriteImprintCoupon.getWeblink());
			dest.writeInt(favoriteImprintCoupon.getAppID());
			dest.writeInt(favoriteImprintCoupon.getUserID());
			dest.writeDouble(favoriteImprintCoupon.getAverage());
			dest.writeInt(favoriteImprintCoupon.getTotal());
			dest.writeInt(favoriteImprintCoupon.getBusinessID());
			dest.writeInt(favoriteImprintCoupon.getHeadingID());
			dest.writeInt(favoriteImprintCoupon.getBookID());
	    	 
	    	  
	      }
	   }

	   
	   
	   /**
	    * Android finds this static field by the name CREATOR when it unparcels the type, so the
	    * name must stay as it is.
	    */
	   public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		      @Override
		      public FavoriteImprintCouponList createFromParcel(Parcel in) {
		         // Delegates to the Parcel constructor, which reads the layout written by
		         // writeToParcel.
		         return new FavoriteImprintCouponList(in);
		      }

			@Override
			public Object[] newArray(int arg0) {
				
				
				return null;
			}
		   };       

		
	
	   
	   /**
	    * Returns 0, reporting no special contents such as file descriptors in the parcel.
	    */
	   public int describeContents() {
		      return 0;
	   }

}
