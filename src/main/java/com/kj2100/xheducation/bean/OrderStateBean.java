/*
 * Describes one order as a set of string fields for status, ID, amounts, times and flags, plus
 * three lists of nested records: postal details, yearly course entries and book entries. The outer
 * class and all three nested classes implement Parcelable. Each has a Parcel constructor that
 * reads its fields in the same order its writeToParcel writes them. The outer class carries the
 * lists through writeTypedList and createTypedArrayList with the nested CREATORs, so one round
 * trip rebuilds the whole tree. The year and book entries also implement MultiItemEntity with
 * fixed item types 0 and 1, so one adapter list can hold both.
 */
package com.kj2100.xheducation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class OrderStateBean implements Parcelable {

    /**
     * Every order field is kept as a string, including amounts, times and status flags, so this
     * class does no parsing or number checks.
     */
    private String OrderStatus;
    private String OrderID;
    private String IDs;
    private String OrderPostMoney;
    private String OrderPayTotalFree;
    private String OrderAddtime;
    private String OrderPayMoneyTime;
    private String OrderInvoiceStatus;
    private String OrderIsDel;
    private String OrderIsCancel;
    private String OrderPaymentMethod;
    /**
     * The three lists stay null until set. writeTypedList writes a null list as a marker and
     * createTypedArrayList turns that marker back into null, so null survives a parcel round trip.
     */
    private List<OrderPostJsonListBean> OrderPostJsonList;
    private List<UnionYearObjectJsonListBean> UnionYearObjectJsonList;
    private List<BookCourseJsonListBean> BookCourse_JsonList;

    /**
     * Empty constructor for building an instance field by field through setters or by
     * reflection-based mapping.
     */
    public OrderStateBean() {
    }

    /**
     * Reads the eleven strings and then the three lists, in the order writeToParcel writes them.
     * Parcel data holds no names, so any added field must go at the same position in both methods.
     */
    protected OrderStateBean(Parcel in) {
        OrderStatus = in.readString();
        OrderID = in.readString();
        IDs = in.readString();
        OrderPostMoney = in.readString();
        OrderPayTotalFree = in.readString();
        OrderAddtime = in.readString();
        OrderPayMoneyTime = in.readString();
        OrderInvoiceStatus = in.readString();
        OrderIsDel = in.readString();
        OrderIsCancel = in.readString();
        OrderPaymentMethod = in.readString();
        // Each list is rebuilt as a new ArrayList whose elements come from the element class's own
        // CREATOR, so the nested classes must also keep their read and write order in step.
        OrderPostJsonList = in.createTypedArrayList(OrderPostJsonListBean.CREATOR);
        UnionYearObjectJsonList = in.createTypedArrayList(UnionYearObjectJsonListBean.CREATOR);
        BookCourse_JsonList = in.createTypedArrayList(BookCourseJsonListBean.CREATOR);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild an OrderStateBean, or an array of
     * them, from a Parcel.
     */
    public static final Creator<OrderStateBean> CREATOR = new Creator<OrderStateBean>() {
        @Override
        public OrderStateBean createFromParcel(Parcel in) {
            return new OrderStateBean(in);
        }

        @Override
        public OrderStateBean[] newArray(int size) {
            return new OrderStateBean[size];
        }
    };

    public String getOrderIsCancel() {
        return OrderIsCancel;
    }

    public void setOrderIsCancel(String orderIsCancel) {
        OrderIsCancel = orderIsCancel;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getIDs() {
        return IDs;
    }

    public void setIDs(String IDs) {
        this.IDs = IDs;
    }

    public String getOrderPostMoney() {
        return OrderPostMoney;
    }

    public void setOrderPostMoney(String orderPostMoney) {
        OrderPostMoney = orderPostMoney;
    }

    public String getOrderPayTotalFree() {
        return OrderPayTotalFree;
    }

    public void setOrderPayTotalFree(String orderPayTotalFree) {
        OrderPayTotalFree = orderPayTotalFree;
    }

    public String getOrderAddtime() {
        return OrderAddtime;
    }

    public void setOrderAddtime(String orderAddtime) {
        OrderAddtime = orderAddtime;
    }

    public String getOrderPayMoneyTime() {
        return OrderPayMoneyTime;
    }

    public void setOrderPayMoneyTime(String orderPayMoneyTime) {
        OrderPayMoneyTime = orderPayMoneyTime;
    }

    public String getOrderInvoiceStatus() {
        return OrderInvoiceStatus;
    }

    public void setOrderInvoiceStatus(String orderInvoiceStatus) {
        OrderInvoiceStatus = orderInvoiceStatus;
    }

    public String getOrderIsDel() {
        return OrderIsDel;
    }

    public void setOrderIsDel(String orderIsDel) {
        OrderIsDel = orderIsDel;
    }

    public String getOrderPaymentMethod() {
        return OrderPaymentMethod;
    }

    public void setOrderPaymentMethod(String orderPaymentMethod) {
        OrderPaymentMethod = orderPaymentMethod;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in any later parcel.
     */
    public List<OrderPostJsonListBean> getOrderPostJsonList() {
        return OrderPostJsonList;
    }

    public void setOrderPostJsonList(List<OrderPostJsonListBean> orderPostJsonList) {
        OrderPostJsonList = orderPostJsonList;
    }

    public List<UnionYearObjectJsonListBean> getUnionYearObjectJsonList() {
        return UnionYearObjectJsonList;
    }

    public void setUnionYearObjectJsonList(List<UnionYearObjectJsonListBean> unionYearObjectJsonList) {
        UnionYearObjectJsonList = unionYearObjectJsonList;
    }

    public List<BookCourseJsonListBean> getBookCourse_JsonList() {
        return BookCourse_JsonList;
    }

    public void setBookCourse_JsonList(List<BookCourseJsonListBean> bookCourse_JsonList) {
        BookCourse_JsonList = bookCourse_JsonList;
    }

    /**
     * One postal record of the order, holding RealName, Moblie, Addres, PostCode and PostType,
     * parceled as five strings in declaration order.
     */
    public static class OrderPostJsonListBean implements Parcelable {

        private String RealName;
        private String Moblie;
        private String Addres;
        private String PostCode;
        private String PostType;

        public OrderPostJsonListBean() {
        }

        /**
         * Reads the five strings in the order writeToParcel below writes them.
         */
        protected OrderPostJsonListBean(Parcel in) {
            RealName = in.readString();
            Moblie = in.readString();
            Addres = in.readString();
            PostCode = in.readString();
            PostType = in.readString();
        }

        /**
         * The outer class's createTypedArrayList uses this CREATOR to rebuild each postal record.
         */
        public static final Creator<OrderPostJsonListBean> CREATOR = new Creator<OrderPostJsonListBean>() {
            @Override
            public OrderPostJsonListBean createFromParcel(Parcel in) {
                return new OrderPostJsonListBean(in);
            }

            @Override
            public OrderPostJsonListBean[] newArray(int size) {
                return new OrderPostJsonListBean[size];
            }
        };

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getMoblie() {
            return Moblie;
        }

        public void setMoblie(String Moblie) {
            this.Moblie = Moblie;
        }

        public String getAddres() {
            return Addres;
        }

        public void setAddres(String Addres) {
            this.Addres = Addres;
        }

        public String getPostCode() {
            return PostCode;
        }

        public void setPostCode(String PostCode) {
            this.PostCode = PostCode;
        }

        public String getPostType() {
            return PostType;
        }

        public void setPostType(String PostType) {
            this.PostType = PostType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the same five fields in the same order the Parcel constructor reads them. The
            // outer writeTypedList calls this once per element.
            dest.writeString(RealName);
            dest.writeString(Moblie);
            dest.writeString(Addres);
            dest.writeString(PostCode);
            dest.writeString(PostType);
        }
    }

    /**
     * A yearly course entry of the order with YearName, YearCourseID, YearCourseMoney and
     * YearCourseIntroduction strings; it is both parcelable and an adapter item with its own type.
     */
    public static class UnionYearObjectJsonListBean implements MultiItemEntity, Parcelable {

        private String YearName;
        private String YearCourseID;
        private String YearCourseMoney;
        private String YearCourseIntroduction;

        public UnionYearObjectJsonListBean() {
        }

        /**
         * Field order here matches writeToParcel: name, ID, money, introduction.
         */
        protected UnionYearObjectJsonListBean(Parcel in) {
            YearName = in.readString();
            YearCourseID = in.readString();
            YearCourseMoney = in.readString();
            YearCourseIntroduction = in.readString();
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

        public void setYearCourseIntroduction(String yearCourseIntroduction) {
            YearCourseIntroduction = yearCourseIntroduction;
        }

        /**
         * Every instance reports item type 0, and every book entry reports 1. An adapter that
         * mixes both in one list picks each row's layout from this value, so the two numbers must
         * stay distinct.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four strings; an added field has to be written and read at the same position here
            // and in the Parcel constructor.
            dest.writeString(YearName);
            dest.writeString(YearCourseID);
            dest.writeString(YearCourseMoney);
            dest.writeString(YearCourseIntroduction);
        }
    }

    /**
     * A book entry of the order with BookID, BookName, BookYearID, BooKNum and BookMoney strings.
     * It is parceled like the year entries but reports item type 1.
     */
    public static class BookCourseJsonListBean implements MultiItemEntity, Parcelable {

        private String BookID;
        private String BookName;
        private String BookYearID;
        private String BooKNum;
        private String BookMoney;

        public BookCourseJsonListBean() {
        }

        /**
         * Reads in write order: BookID, BookName, BookYearID, BooKNum, BookMoney.
         */
        protected BookCourseJsonListBean(Parcel in) {
            BookID = in.readString();
            BookName = in.readString();
            BookYearID = in.readString();
            BooKNum = in.readString();
            BookMoney = in.readString();
        }

        public static final Creator<BookCourseJsonListBean> CREATOR = new Creator<BookCourseJsonListBean>() {
            @Override
            public BookCourseJsonListBean createFromParcel(Parcel in) {
                return new BookCourseJsonListBean(in);
            }

            @Override
            public BookCourseJsonListBean[] newArray(int size) {
                return new BookCourseJsonListBean[size];
            }
        };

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

        public String getBookYearID() {
            return BookYearID;
        }

        public void setBookYearID(String BookYearID) {
            this.BookYearID = BookYearID;
        }

        public String getBooKNum() {
            return BooKNum;
        }

        public void setBooKNum(String BooKNum) {
            this.BooKNum = BooKNum;
        }

        public String getBookMoney() {
            return BookMoney;
        }

        public void setBookMoney(String BookMoney) {
            this.BookMoney = BookMoney;
        }

        /**
         * Every book entry reports type 1, set apart from the year entries' 0, so one adapter list
         * can hold both kinds.
         */
        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the five strings in the order the Parcel constructor reads them.
            dest.writeString(BookID);
            dest.writeString(BookName);
            dest.writeString(BookYearID);
            dest.writeString(BooKNum);
            dest.writeString(BookMoney);
        }
    }

    /**
     * Returns 0 because none of the parceled data, nested lists included, has file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eleven strings come first, in the same order the Parcel constructor reads them.
        dest.writeString(OrderStatus);
        dest.writeString(OrderID);
        dest.writeString(IDs);
        dest.writeString(OrderPostMoney);
        dest.writeString(OrderPayTotalFree);
        dest.writeString(OrderAddtime);
        dest.writeString(OrderPayMoneyTime);
        dest.writeString(OrderInvoiceStatus);
        dest.writeString(OrderIsDel);
        dest.writeString(OrderIsCancel);
        dest.writeString(OrderPaymentMethod);
        // Each list is written with its size and then each element through its own writeToParcel.
        // The order is OrderPostJsonList, UnionYearObjectJsonList, BookCourse_JsonList, and the
        // Parcel constructor must read them in that same order.
        dest.writeTypedList(OrderPostJsonList);
        dest.writeTypedList(UnionYearObjectJsonList);
        dest.writeTypedList(BookCourse_JsonList);
    }
}
