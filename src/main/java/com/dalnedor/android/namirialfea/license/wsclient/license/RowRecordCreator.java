/*
 * Parcelable creator for RowRecord, and the class ClassLookup.find returns for RowRecord's creator
 * reference: createFromParcel makes an empty RowRecord and lets RowRecord.readFromParcel read its
 * fields.
 */
package com.dalnedor.android.namirialfea.license.wsclient.license;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a RowRecord from the parcel RowRecord.writeToParcel wrote. */
class RowRecordCreator implements Parcelable.Creator<RowRecord> {

    @Override
    public RowRecord createFromParcel(Parcel source) {
        RowRecord record = new RowRecord();
        record.readFromParcel(source);
        return record;
    }

    @Override
    public RowRecord[] newArray(int size) {
        return new RowRecord[size];
    }
}
