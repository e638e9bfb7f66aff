/*
 * Carries a list of review elements through an Android Parcel. writeToParcel writes the item count
 * and then each element's fields in a fixed order, and the Parcel constructor reads them back in
 * exactly that order through readFromParcel. CREATOR is the hook the platform calls to rebuild the
 * list from a Parcel.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImprintRateElementList extends ArrayList<ImprintRateElement>
        implements Parcelable {
    /**
     * ArrayList is Serializable, so this list can also go through Java serialization, and this ID
     * identifies that form.
     */
    private static final long serialVersionUID = 663685476769879196L;

    public ImprintRateElementList() {

    }

    public ImprintRateElementList(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // Emptied first so the list holds only what the parcel contains.
        this.clear();

        // The count must be read first because writeToParcel writes it before any element.
        int itemCount = in.readInt();
        for (int i = 0; i < itemCount; i++) {
            // A Parcel has no field names, so each read must match the corresponding write in
            // writeToParcel one for one. Reordering or adding a field on only one side misreads
            // every value after it.
            ImprintRateElement elem = new ImprintRateElement();
            elem.setText(in.readString());
            elem.setRate(in.readDouble());
            elem.setSubmitDate(in.readString());
            elem.setReviewer(in.readString());
            elem.setSummary(in.readString());
            elem.setCity(in.readString());
            elem.setBusinessName(in.readString());
            elem.setPhone(in.readString());
            elem.setProfileImageURL(in.readString());
            elem.setFacebookUserID(in.readString());
            elem.setGoogleUserID(in.readString());
            elem.setTwitterUserID(in.readString());
            elem.setOwnerResponseDate(in.readString());
            elem.setOwnerResponseText(in.readString());
            elem.setOwnerResponseEmail(in.readString());
            elem.setOwnerImageURL(in.readString());
            // Booleans travel as single bytes, and any nonzero byte reads back as true.
            elem.setAdvertiser(in.readByte() != 0);
            elem.setTopReview(in.readByte() != 0);
            elem.setPromoted(in.readByte() != 0);
            elem.setApproved(in.readByte() != 0);
            elem.setReviewID(in.readInt());
            elem.setThumbUps(in.readInt());
            elem.setThumbDowns(in.readInt());
            elem.setStateID(in.readInt());
            elem.setExpanded(in.readByte() != 0);
            this.add(elem);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first so the reader knows how many elements follow; an empty list writes only a
        // 0.
        final int numberOfItemsInList = this.size();
        dest.writeInt(numberOfItemsInList);

        for (int i = 0; i < numberOfItemsInList; i++) {
            ImprintRateElement elem = this.get(i);
            dest.writeString(elem.getText());
            dest.writeDouble(elem.getRate());
            dest.writeString(elem.getSubmitDate());
            dest.writeString(elem.getReviewer());
            dest.writeString(elem.getSummary());
            dest.writeString(elem.getCity());
            dest.writeString(elem.getBusinessName());
            dest.writeString(elem.getPhone());
            dest.writeString(elem.getProfileImageURL());
            dest.writeString(elem.getFacebookUserID());
            dest.writeString(elem.getGoogleUserID());
            dest.writeString(elem.getTwitterUserID());
            dest.writeString(elem.getOwnerResponseDate());
            dest.writeString(elem.getOwnerResponseText());
            dest.writeString(elem.getOwnerResponseEmail());
            // Unlike toBundle, the Parcel form includes the owner image URL.
            dest.writeString(elem.getOwnerImageURL());
            dest.writeByte((byte)(elem.isAdvertiser() ? 1 : 0));
            dest.writeByte((byte)(elem.isTopReview() ? 1 : 0));
            dest.writeByte((byte)(elem.isPromoted() ? 1 : 0));
            dest.writeByte((byte)(elem.isApproved() ? 1 : 0));
            dest.writeInt(elem.getReviewID());
            dest.writeInt(elem.getThumbUps());
            dest.writeInt(elem.getThumbDowns());
            dest.writeInt(elem.getStateID());
            dest.writeByte((byte)(elem.isExpanded() ? 1 : 0));
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ImprintRateElementList createFromParcel(Parcel source) {
            return new ImprintRateElementList(source);
        }

        @Override
        public Object[] newArray(int size) {
            return null;
        }
    };
}
