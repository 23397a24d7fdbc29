package com.talnenia.connect.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

class MyDateValidator(private val minDate: Long) : CalendarConstraints.DateValidator {
    // the picker hands each day as its UTC midnight: the day that holds minDate is still valid
    override fun isValid(date: Long): Boolean = date >= minDate - minDate % DAY_MILLIS

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(minDate)
    }

    companion object CREATOR : Parcelable.Creator<MyDateValidator> {
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

        override fun createFromParcel(source: Parcel) = MyDateValidator(source.readLong())
        override fun newArray(size: Int) = arrayOfNulls<MyDateValidator>(size)
    }
}
