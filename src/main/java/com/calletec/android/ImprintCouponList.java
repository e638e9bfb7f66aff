/*
 * A list of coupons that can itself be written to a Parcel. It writes the count and then each
 * coupon's own Parcel layout in list order, and it rebuilds by reading the count and filling that
 * many new coupons in the same order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprintCouponList extends ArrayList<ImprintCoupon> implements Parcelable, Serializable{
	private static final long serialVersionUID = 663585476779821096L;

	
	public ImprintCouponList() {
		
    }
	
	public ImprintCouponList(Parcel in) {
	    readFromParcel(in);
	}
	
	/**
	 * Clears the list first, so it holds only what the Parcel carries; a count of 0 leaves it
	 * empty.
	 */
	private void readFromParcel(Parcel in) {
		  this.clear();
	      int size = in.readInt();
	      for (int i = 0; i < size; i++) {
	        ImprintCoupon obj = new ImprintCoupon();
	        obj.readFromParcel(in);
	        add(obj);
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
	       ImprintCoupon coupon = get(i);
	       coupon.writeToParcel(dest, flags);
	    }	
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ImprintCouponList createFromParcel(Parcel in) {
            return new ImprintCouponList(in);
        }

		@Override
		public Object[] newArray(int arg0) {
			return null;
		}
    };
}
