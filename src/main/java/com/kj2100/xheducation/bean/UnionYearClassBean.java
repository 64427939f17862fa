/*
 * Holds the result of a grade check as two lists: book/course groups and grade course options.
 * Both are Android Parcelables, and each entry also gives an adapter a view type through
 * MultiItemEntity. Only the book/course list goes into the parcel. Each group writes its two
 * strings and then its list of book rows, so the nested data is written and read depth first.
 * Course options choose their view type from two "1" flags. Book groups report type 0 at level 0,
 * and book rows report type 1.
 */
package com.kj2100.xheducation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 校验年级后返回的数据
 */
@SuppressWarnings("all")
public class UnionYearClassBean implements Parcelable {


    /**
     * This is the only field that survives parceling. It is written and read as a typed list, so a
     * null list comes back as null and an empty list comes back empty.
     */
    private List<UnionYearBookIDAndCourseIDJsonListBean> UnionYearBookIDAndCourseIDJsonList;
    /**
     * This list is never written to the parcel, so a copy rebuilt through CREATOR always has it as
     * null, even when the source object held options.
     */
    private List<UnionYearObjectJsonListBean> UnionYearObjectJsonList;

    //只有书本、课程信息参与序列化
    protected UnionYearClassBean(Parcel in) {
        // The constructor must read exactly what writeToParcel writes, which is one typed list.
        // Parceling the option list as well would need it written and read at the same position in
        // both methods.
        UnionYearBookIDAndCourseIDJsonList = in.createTypedArrayList(UnionYearBookIDAndCourseIDJsonListBean.CREATOR);
    }

    /**
     * Android finds this static field by name when rebuilding the object from a parcel. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<UnionYearClassBean> CREATOR = new Creator<UnionYearClassBean>() {
        @Override
        public UnionYearClassBean createFromParcel(Parcel in) {
            return new UnionYearClassBean(in);
        }

        @Override
        public UnionYearClassBean[] newArray(int size) {
            return new UnionYearClassBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the group list is written. Each group then writes its own fields and its rows
        // through its own writeToParcel.
        dest.writeTypedList(UnionYearBookIDAndCourseIDJsonList);
    }

    //书本、课程信息

    public List<UnionYearBookIDAndCourseIDJsonListBean> getUnionYearBookIDAndCourseIDJsonList() {
        return UnionYearBookIDAndCourseIDJsonList;
    }

    public void setUnionYearBookIDAndCourseIDJsonList(List<UnionYearBookIDAndCourseIDJsonListBean> UnionYearBookIDAndCourseIDJsonList) {
        this.UnionYearBookIDAndCourseIDJsonList = UnionYearBookIDAndCourseIDJsonList;
    }

    public List<UnionYearObjectJsonListBean> getUnionYearObjectJsonList() {
        return UnionYearObjectJsonList;
    }

    public void setUnionYearObjectJsonList(List<UnionYearObjectJsonListBean> UnionYearObjectJsonList) {
        this.UnionYearObjectJsonList = UnionYearObjectJsonList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //课程
    public static class UnionYearObjectJsonListBean implements Parcelable,MultiItemEntity {
        /**
         * YearName : 年级名称
         * YearCourseID : 年级课程代码
         * YearCourseMoney : 年级课程价格
         * YearCourseIntroduction : 年级价格详细介绍
         * IsUserInputScore : 是否用户填写报考范围
         * IsChooseOrYear : 是否供用户选择
         * YearNum : 年级代码
         */
        private String YearName;
        private String YearCourseID;
        private String YearCourseMoney;
        private String YearCourseIntroduction;
        private String IsUserInputScore;
        private String IsChooseOrYear;
        private String YearNum;


        /**
         * The seven strings are read in the exact order writeToParcel writes them. Changing the
         * order in only one method shifts every later field; for example, YearName would receive
         * the course ID.
         */
        protected UnionYearObjectJsonListBean(Parcel in) {
            YearName = in.readString();
            YearCourseID = in.readString();
            YearCourseMoney = in.readString();
            YearCourseIntroduction = in.readString();
            IsUserInputScore = in.readString();
            IsChooseOrYear = in.readString();
            YearNum = in.readString();
        }

        public static final Creator<UnionYearObjectJsonListBean> CREATOR = new Creator<UnionYearObjectJsonListBean>() {
            @Override
            public UnionYearObjectJsonListBean createFromParcel(Parcel in) {
                return new UnionYearObjectJsonListBean(in);
            }

            @Override
            public UnionYearObjectJsonListBean[] newArray(int size) {
                return new UnionYearObjectJsonListBean[size];
            }
        };

        public String getYearName() {
            return YearName;
        }

        public void setYearName(String YearName) {
            this.YearName = YearName;
        }

        public String getYearCourseID() {
            return YearCourseID;
        }

        public void setYearCourseID(String YearCourseID) {
            this.YearCourseID = YearCourseID;
        }

        public String getYearCourseMoney() {
            return YearCourseMoney;
        }

        public void setYearCourseMoney(String YearCourseMoney) {
            this.YearCourseMoney = YearCourseMoney;
        }

        public String getYearCourseIntroduction() {
            return YearCourseIntroduction;
        }

        public void setYearCourseIntroduction(String YearCourseIntroduction) {
            this.YearCourseIntroduction = YearCourseIntroduction;
        }

        public String getIsUserInputScore() {
            return IsUserInputScore;
        }

        public void setIsUserInputScore(String IsUserInputScore) {
            this.IsUserInputScore = IsUserInputScore;
        }

        public String getIsChooseOrYear() {
            return IsChooseOrYear;
        }

        public void setIsChooseOrYear(String IsChooseOrYear) {
            this.IsChooseOrYear = IsChooseOrYear;
        }

        public String getYearNum() {
            return YearNum;
        }

        public void setYearNum(String YearNum) {
            this.YearNum = YearNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must stay in step with the parcel constructor above: name, course ID,
            // money, introduction, score flag, choose flag, year number.
            dest.writeString(YearName);
            dest.writeString(YearCourseID);
            dest.writeString(YearCourseMoney);
            dest.writeString(YearCourseIntroduction);
            dest.writeString(IsUserInputScore);
            dest.writeString(IsChooseOrYear);
            dest.writeString(YearNum);
        }

        @Override
        public int getItemType() {
            // TextUtils.equals accepts null on either side, so a missing flag just fails the test.
            // The choose flag is checked first. With IsChooseOrYear "1" and IsUserInputScore "1"
            // the result is 1. With only IsUserInputScore "1" the result is 2. With neither,
            // including both null, the result is 0.
            if (TextUtils.equals(IsChooseOrYear,"1")){
                return 1;//正常
            }else if (TextUtils.equals(IsUserInputScore,"1")){
                return 2;
            }
            return 0;
        }
    }

    //书本
   public static class UnionYearBookIDAndCourseIDJsonListBean extends AbstractExpandableItem<UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean> implements Parcelable , MultiItemEntity {


        /**
         * BookCourseYearNum : 年级
         * YearBookCourseType :
         * UnionYearBookIDAndCourseIDJson_Datalist : [{"BookCourseID":"","BookID":"","BookName":"","CourseName":"","BookMoney":""}]
         */
        private String BookCourseYearNum;
        private String YearBookCourseType;
        /**
         * These are the book rows of this group. They are parceled after the two strings, so they
         * must also be read after them.
         */
        private List<UnionYearBookIDAndCourseIDJsonDatalistBean> UnionYearBookIDAndCourseIDJson_Datalist;

        /**
         * Fields are read in this order: year number, type, then the rows list, matching
         * writeToParcel. Any state held by the expandable base class is neither read nor written
         * here, so a rebuilt group starts with whatever that class sets by default.
         */
        protected UnionYearBookIDAndCourseIDJsonListBean(Parcel in) {
            BookCourseYearNum = in.readString();
            YearBookCourseType = in.readString();
            UnionYearBookIDAndCourseIDJson_Datalist = in.createTypedArrayList(UnionYearBookIDAndCourseIDJsonDatalistBean.CREATOR);
        }

        public static final Creator<UnionYearBookIDAndCourseIDJsonListBean> CREATOR = new Creator<UnionYearBookIDAndCourseIDJsonListBean>() {
            @Override
            public UnionYearBookIDAndCourseIDJsonListBean createFromParcel(Parcel in) {
                return new UnionYearBookIDAndCourseIDJsonListBean(in);
            }

            @Override
            public UnionYearBookIDAndCourseIDJsonListBean[] newArray(int size) {
                return new UnionYearBookIDAndCourseIDJsonListBean[size];
            }
        };

        public String getBookCourseYearNum() {
            return BookCourseYearNum;
        }

        public void setBookCourseYearNum(String BookCourseYearNum) {
            this.BookCourseYearNum = BookCourseYearNum;
        }

        public String getYearBookCourseType() {
            return YearBookCourseType;
        }

        public void setYearBookCourseType(String YearBookCourseType) {
            this.YearBookCourseType = YearBookCourseType;
        }

        public List<UnionYearBookIDAndCourseIDJsonDatalistBean> getUnionYearBookIDAndCourseIDJson_Datalist() {
            return UnionYearBookIDAndCourseIDJson_Datalist;
        }

        public void setUnionYearBookIDAndCourseIDJson_Datalist(List<UnionYearBookIDAndCourseIDJsonDatalistBean> UnionYearBookIDAndCourseIDJson_Datalist) {
            this.UnionYearBookIDAndCourseIDJson_Datalist = UnionYearBookIDAndCourseIDJson_Datalist;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(BookCourseYearNum);
            dest.writeString(YearBookCourseType);
            // A null row list is written as a marker and read back as null by
            // createTypedArrayList, so an empty group and a missing list remain distinguishable.
            dest.writeTypedList(UnionYearBookIDAndCourseIDJson_Datalist);
        }

        @Override
        public int getItemType() {
            // Type 0 marks a group header, distinct from the rows' type 1, so an adapter keyed on
            // these types can give headers and rows different layouts.
            return 0;
        }

       @Override
       public int getLevel() {
           // Every group reports level 0, the top level of the expandable tree.
           return 0;
       }

       /**
        * One book row inside a group, parceled flat as five strings with no nested lists.
        */
       public static class UnionYearBookIDAndCourseIDJsonDatalistBean implements Parcelable,MultiItemEntity {
            /**
             * BookCourseID :
             * BookID :
             * BookName :
             * CourseName :
             * BookMoney :
             */
            private String BookCourseID;
            private String BookID;
            private String BookName;
            private String CourseName;
            private String BookMoney;

            /**
             * The five strings are read in the same order the writeToParcel below writes them.
             * Both methods must change together.
             */
            protected UnionYearBookIDAndCourseIDJsonDatalistBean(Parcel in) {
                BookCourseID = in.readString();
                BookID = in.readString();
                BookName = in.readString();
                CourseName = in.readString();
                BookMoney = in.readString();
            }

            public static final Creator<UnionYearBookIDAndCourseIDJsonDatalistBean> CREATOR = new Creator<UnionYearBookIDAndCourseIDJsonDatalistBean>() {
                @Override
                public UnionYearBookIDAndCourseIDJsonDatalistBean createFromParcel(Parcel in) {
                    return new UnionYearBookIDAndCourseIDJsonDatalistBean(in);
                }

                @Override
                public UnionYearBookIDAndCourseIDJsonDatalistBean[] newArray(int size) {
                    return new UnionYearBookIDAndCourseIDJsonDatalistBean[size];
                }
            };

            public String getBookCourseID() {
                return BookCourseID;
            }

            public void setBookCourseID(String BookCourseID) {
                this.BookCourseID = BookCourseID;
            }

            public String getBookID() {
                return BookID;
            }

            public void setBookID(String BookID) {
                this.BookID = BookID;
            }

            public String getBookName() {
                return BookName;
            }

            public void setBookName(String BookName) {
                this.BookName = BookName;
            }

            public String getCourseName() {
                return CourseName;
            }

            public void setCourseName(String CourseName) {
                this.CourseName = CourseName;
            }

            public String getBookMoney() {
                return BookMoney;
            }

            public void setBookMoney(String BookMoney) {
                this.BookMoney = BookMoney;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(BookCourseID);
                dest.writeString(BookID);
                dest.writeString(BookName);
                dest.writeString(CourseName);
                dest.writeString(BookMoney);
            }

            @Override
            public int getItemType() {
                // Every book row reports type 1, whatever its content, which separates it from the
                // type 0 group headers.
                return 1;
            }
        }

    }
}
