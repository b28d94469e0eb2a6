package com.facebook.rpc.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.facebook.rpc.SerializeAction;

import java.io.IOException;

public class SnapshotSerializer extends SerializeParcelable implements ISerialize {
  private int mFd = -1;
  private ParcelFileDescriptor mFileDescriptor;

  public SnapshotSerializer(String bundlePath, String serializeDir, String serializeApiLevel, int fd) {
    super(bundlePath, serializeDir, serializeApiLevel);
    mFd = fd;
  }

  /**
   * The descriptor follows the three inherited strings. If none is read or getFd fails, mFd stays
   * -1.
   */
  public SnapshotSerializer(Parcel in) {
    super(in);
    mFileDescriptor = in.readFileDescriptor();
    if (mFileDescriptor != null) {
      try {
        mFd = mFileDescriptor.getFd();
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void writeToParcel(Parcel parcel) {
    super.writeToParcel(parcel);
    // fromFd duplicates mFd, and the parcel keeps its own copy, so the duplicate is closed once
    // written. On IOException the trace is printed and nothing follows the strings.
    try (ParcelFileDescriptor dup = ParcelFileDescriptor.fromFd(mFd)) {
      parcel.writeFileDescriptor(dup.getFileDescriptor());
    } catch (IOException t) {
      t.printStackTrace();
    }
  }

  public int getFd() {
    return mFd;
  }

  public ParcelFileDescriptor getFileDescriptor() {
    return mFileDescriptor;
  }

  @Override
  public int getActionType() {
    return SerializeAction.CODE_SNAPSHOT;
  }
}
