/*
 * Parcelable menu entry carrying a title, subtitle, order and enabled flag. CREATOR rebuilds it
 * through the protected Parcel constructor, which must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.android.comlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItem implements Parcelable {
	
	public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator() {
		public MenuItem createItem(Parcel in) {
			return new MenuItem(in);
		}

		public MenuItem[] newItemArray(int size) {
			return new MenuItem[size];
		}

		@Override
		public Object createFromParcel(Parcel in) {
            return createItem(in);
        }

		@Override
		public Object[] newArray(int size) {
            return newItemArray(size);
        }
	};

	private String title;
	private String subtitle;
	private int order;
	private boolean enabled;

	public MenuItem() {
	}

	protected MenuItem(Parcel in) {
		title = in.readString();
		subtitle = in.readString();
		// enabled travels as one byte, 1 for true and 0 for false, and any nonzero byte reads back
		// as true.
		enabled = in.readByte() != 0;
		order = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(title);
		parcel.writeString(subtitle);
		parcel.writeByte((byte) (enabled ? 1 : 0));
		parcel.writeInt(order);
	}
}
