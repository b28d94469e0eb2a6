/*
 * Holds a bundle path, a serialize directory and an API level string for a request that reports
 * SerializeAction.CODE_CACHE, and moves them through a Parcel in one fixed order.
 */
package com.facebook.rpc.data;

import android.os.Parcel;

import com.facebook.rpc.SerializeAction;

public class SerializeParcelable implements ISerialize {
  private String mBundlePath;
  private String mSerializeDir;
  private String mSerializeApiLevel;

  public SerializeParcelable(String bundlePath, String serializeDir, String serializeApiLevel) {
    mBundlePath = bundlePath;
    mSerializeDir = serializeDir;
    mSerializeApiLevel = serializeApiLevel;
  }

  /**
   * Must read the strings in writeToParcel's order, since swapping either side mixes up the
   * fields.
   */
  public SerializeParcelable(Parcel in) {
    mBundlePath = in.readString();
    mSerializeDir = in.readString();
    mSerializeApiLevel = in.readString();
  }

  public String getSerializeApiLevel() {
    return mSerializeApiLevel;
  }

  public String getBundlePath() {
    return mBundlePath;
  }

  public String getSerializeDir() {
    return mSerializeDir;
  }

  /**
   * A subclass can call this first and then append its own values after the three strings.
   */
  public void writeToParcel(Parcel parcel) {
    parcel.writeString(mBundlePath);
    parcel.writeString(mSerializeDir);
    parcel.writeString(mSerializeApiLevel);
  }

  @Override
  public int getActionType() {
    return SerializeAction.CODE_CACHE;
  }
}
