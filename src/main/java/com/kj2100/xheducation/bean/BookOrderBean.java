/*
 * Wraps one book entry from UnionYearClassBean with a year and a count, so it can travel in a
 * Parcel and be sorted by year. writeToParcel and the protected constructor handle the three
 * fields in the same order, with the book written first through its own Parcelable form.
 */
package com.kj2100.xheducation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class BookOrderBean implements Parcelable, Comparable<BookOrderBean> {
    private UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean bookBean;
    private String year;
    private int count;

    public BookOrderBean() {
    }

    /**
     * readParcelable needs the nested class's loader to find its CREATOR; the order bookBean,
     * year, count must match writeToParcel.
     */
    protected BookOrderBean(Parcel in) {
        bookBean = in.readParcelable(UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean.class.getClassLoader());
        year = in.readString();
        count = in.readInt();
    }

    public static final Creator<BookOrderBean> CREATOR = new Creator<BookOrderBean>() {
        @Override
        public BookOrderBean createFromParcel(Parcel in) {
            return new BookOrderBean(in);
        }

        @Override
        public BookOrderBean[] newArray(int size) {
            return new BookOrderBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bookBean, flags);
        dest.writeString(year);
        dest.writeInt(count);
    }

    public UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean getBookBean() {
        return bookBean;
    }

    public void setBookBean(UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean bookBean) {
        this.bookBean = bookBean;
    }

    @Override

    public int describeContents() {
        return 0;
    }


    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Compares year strings character by character, so years of equal length order numerically,
     * for example "2017" before "2018"; year must be non-null both here and on o.
     */
    @Override
    public int compareTo(@NonNull BookOrderBean o) {
        return this.year.compareTo(o.getYear());
    }
}
