/*
 * Keeps SearchHistory records in a list that Android can pass as a Parcel. writeToParcel writes a
 * count, then each record's word, city, post time and user ID. CREATOR rebuilds a list through the
 * Parcel constructor, which reads them back in the same order. Heading ID is not written, so
 * rebuilt records hold 0 there.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchHistoryList extends ArrayList<SearchHistory> implements Parcelable{
	private static final long serialVersionUID = 663585471234879096L;

	public SearchHistoryList(){
		super();
	}
	
    public SearchHistoryList(Parcel in) {
 	   readFromParcel(in);
    }
 	   
    private void readFromParcel(Parcel in){
        // Clearing first makes the list hold only what this parcel carries.
        clear();
        
        int size = in.readInt();
        
        SearchHistory currentPt; 
        // Each pass must read string, string, string, int, exactly as writeToParcel wrote them.
        for (int i=0; i<size; i++){
     	   currentPt = new SearchHistory();
     	   currentPt.setWord(in.readString());
     	   currentPt.setCity(in.readString());
     	   currentPt.sePosttTime(in.readString());
     	   currentPt.setUserID(in.readInt());
     	   add(currentPt);
        }
    }
    
    public void writeToParcel(Parcel dest, int flags) {
 	   int size = this.size();
 	   // The count goes first so the reader knows how many records follow. For example, two
 	   // records write 2 and then eight values.
 	   dest.writeInt(size);
 	   
 	   SearchHistory currentPt = null;
 	   for (int i=0; i<size; i++){
 		   	currentPt = this.get(i);
 		   	dest.writeString(currentPt.getWord());
 			dest.writeString(currentPt.getCity());
 			dest.writeString(currentPt.getPostTime());
 			dest.writeInt(currentPt.getUserID());
 	   }
    }
 
    public int describeContents() {
 	   return 0;
    }
 	 
    public static final Parcelable.Creator CREATOR = new Creator() {
 		  public SearchHistoryList createFromParcel(Parcel in) {
 			  return new SearchHistoryList(in);
 		  }
 		 
 		  public  Object[] newArray(int size) {
 		      return null;
 		  }
 	};
}
