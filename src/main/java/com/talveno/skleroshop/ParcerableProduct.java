/*
 * Parcelable holder for a single int: writeToParcel writes it and the private constructor reads it
 * back in the same order, with CREATOR letting Android rebuild instances and arrays from a Parcel.
 */
package com.talveno.skleroshop;

import android.os.Parcel;
import android.os.Parcelable;

//интерфейс Parcelable позволяет передавать сложные данные между активностями в методе putExtra()

public class ParcerableProduct implements Parcelable 
{
  private int mData;

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(mData);
  }

  public static final Parcelable.Creator<ParcerableProduct> CREATOR
  = new Parcelable.Creator<ParcerableProduct>() {
      public ParcerableProduct createFromParcel(Parcel in) {
        return new ParcerableProduct(in);
      }

      public ParcerableProduct[] newArray(int size) {
          return new ParcerableProduct[size];
      }
  };

  private ParcerableProduct(Parcel in) { 
    mData = in.readInt();
  }
}
