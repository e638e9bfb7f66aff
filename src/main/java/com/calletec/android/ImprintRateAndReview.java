/*
 * Groups a rating average, a review total and a list of rate elements, and moves them through a
 * Bundle under three fixed keys that fromBundle reads back.
 */
package com.calletec.android;

import android.os.Bundle;

public class ImprintRateAndReview{
    private double _avgrate = -1;
    private int _count = 0;
    private ImprintRateElementList _element_list = null;
    
    public ImprintRateAndReview() {
	    
    }
    
    public ImprintRateAndReview(double average, int total, ImprintRateElementList elementlist) {
    	_avgrate = average;
    	_count = total;
    	_element_list = elementlist;
    }
    
    public double getAverage() {
		return _avgrate;
	}

	public void setAverage(double average) {
		_avgrate = average;
	}

	public void setTotal(int total) {
		_count = total;
	}

	public int getTotal() {
		return _count;
	}

	public void setElementList(ImprintRateElementList elementlist) {
		_element_list = elementlist;
	}

	public ImprintRateElementList getElementList() {
		return _element_list;
	}

	 public Bundle toBundle(){
     	Bundle b = new Bundle();
     	b.putDouble("imprintAvarageRate", _avgrate);
     	b.putInt("imprintTotalRate", _count);
     	b.putParcelable("imprintRateElementList", _element_list);
     	return b;
	 }
	 
	 /**
	  * Adds the three values to a Bundle the caller already owns instead of creating a new one,
	  * replacing any existing values under the same keys.
	  */
	 public void toBundle(Bundle b){
	     	b.putDouble("imprintAvarageRate", _avgrate);
	     	b.putInt("imprintTotalRate", _count);
	     	b.putParcelable("imprintRateElementList", _element_list);
	 }

    /**
     * A missing key gives 0.0, 0 and null, so a Bundle without imprintAvarageRate yields an
     * average of 0.0 rather than the field default of -1.
     */
    public static ImprintRateAndReview fromBundle(Bundle b) {
    	ImprintRateAndReview Rate = new ImprintRateAndReview(
    			b.getDouble("imprintAvarageRate"),
    			b.getInt("imprintTotalRate"),
    			(ImprintRateElementList) b.getParcelable("imprintRateElementList")
                );
        return Rate;
    }
    
}
