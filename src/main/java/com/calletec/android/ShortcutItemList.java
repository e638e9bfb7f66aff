/*
 * Moves a list of ShortcutItem objects through an Android Parcel. writeToParcel writes the item
 * count, then twelve values for each item: five strings, an int, two flag bytes, two floats and
 * two ints. The Parcel constructor, which CREATOR calls, reads the values back in exactly that
 * order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShortcutItemList extends ArrayList<ShortcutItem> implements Parcelable {
	private static final long serialVersionUID = 6635854546779821096L;
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ShortcutItemList createFromParcel(Parcel in) {
            return new ShortcutItemList(in);
        }
 
        public Object[] newArray(int arg0) {
            return null;
        }
    };
    
	public ShortcutItemList() {
		super();
	}
	
	public ShortcutItemList(Parcel in) {
        readFromParcel(in);
    }
 
    private void readFromParcel(Parcel in) {
        // Any existing entries are dropped, so the list holds only what the parcel carries.
        this.clear();
        // The count comes first. A count of zero or less skips the loop and leaves the list empty.
        int size = in.readInt();
        for(int i=0; i<size; i++) {
        	ShortcutItem item = new ShortcutItem();
        	item.setLabel(in.readString());
        	item.setAlias(in.readString());
        	item.setImageUrl(in.readString());
        	item.setFocusImageUrl(in.readString());
        	item.setBackground(in.readString());
        	item.setActionCategory(in.readInt());
        	// The flags travel as single bytes. Zero reads as false and any other value reads as
        	// true, which matches the 1/0 written below.
        	item.setHideBackground(in.readByte()==0 ? false : true);
        	item.setShowTitleLabel(in.readByte()==0 ? false : true);
        	item.setIconScale(in.readFloat());
        	item.setBgScale(in.readFloat());
        	item.setResourceID(in.readInt());
        	item.setFocusResourceID(in.readInt());
        	this.add(item);
        }
    }
    
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here must line up one-for-one with a read in readFromParcel. Adding, removing
		// or reordering a field on one side only shifts every later value for every following
		// item.
		final int size = size();
		dest.writeInt(size);
		for(int i=0; i<size; i++) {
			final ShortcutItem item = this.get(i); 
			dest.writeString(item.getLabel());
			dest.writeString(item.getAlias());
			dest.writeString(item.getImageUrl());
			dest.writeString(item.getFocusImageUrl());
			dest.writeString(item.getBackground());
			dest.writeInt(item.getActionCategory());
			dest.writeByte((byte) (item.isHideBackground() ? 1:0));
			dest.writeByte((byte) (item.isShowTitleLabel() ? 1:0));
			dest.writeFloat(item.getIconScale());
			dest.writeFloat(item.getBgScale());
			dest.writeInt(item.getRourceID());
			dest.writeInt(item.getFocusResourceID());
		}
	}

}
