/*
 * Carries one mailing option (its title, base fee, fee per extra course, method name and method
 * code) and lets it cross Android component boundaries as a Parcelable. The parcel constructor and
 * writeToParcel read and write the five strings in one fixed order. CREATOR is the entry point the
 * platform uses to rebuild an instance from a parcel.
 */
package com.kj2100.xheducation.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PostModeBean implements Parcelable{

	/**
	 * "mailingMethodTitle" : "两定一补费用",
	 * "mailingMethodMoney" : "5",
	 * "mailingMethodAddCourseMoney" : "3",
	 * "mailingMethodName" : "挂号信",
	 * "PostMethods" : "0"
	 */

	private String mailingMethodTitle;//默认标题
	/**
	 * Amounts are kept as text, for example "5", so any arithmetic must parse them first.
	 */
	private String mailingMethodMoney;//快递费用
	private String mailingMethodAddCourseMoney;//增加一门课程快递费用
	private String mailingMethodName;//邮寄方式：挂号信、快递
	private String PostMethods;//邮寄方式
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
	 * field on one side but not the other shifts every later value into the wrong field.
	 */
	protected PostModeBean(Parcel in) {
		mailingMethodTitle = in.readString();
		mailingMethodMoney = in.readString();
		mailingMethodAddCourseMoney = in.readString();
		mailingMethodName = in.readString();
		PostMethods = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mailingMethodTitle);
		dest.writeString(mailingMethodMoney);
		dest.writeString(mailingMethodAddCourseMoney);
		dest.writeString(mailingMethodName);
		dest.writeString(PostMethods);
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}

	public static final Creator<PostModeBean> CREATOR = new Creator<PostModeBean>() {
		@Override
		public PostModeBean createFromParcel(Parcel in) {
			return new PostModeBean(in);
		}

		@Override
		public PostModeBean[] newArray(int size) {
			return new PostModeBean[size];
		}
	};

	public String getMailingMethodTitle() {
		return mailingMethodTitle;
	}

	public void setMailingMethodTitle(String mailingMethodTitle) {
		this.mailingMethodTitle = mailingMethodTitle;
	}

	public String getMailingMethodMoney() {
		return mailingMethodMoney;
	}

	public void setMailingMethodMoney(String mailingMethodMoney) {
		this.mailingMethodMoney = mailingMethodMoney;
	}

	public String getMailingMethodAddCourseMoney() {
		return mailingMethodAddCourseMoney;
	}

	public void setMailingMethodAddCourseMoney(String mailingMethodAddCourseMoney) {
		this.mailingMethodAddCourseMoney = mailingMethodAddCourseMoney;
	}

	public String getMailingMethodName() {
		return mailingMethodName;
	}

	public void setMailingMethodName(String mailingMethodName) {
		this.mailingMethodName = mailingMethodName;
	}

	public String getPostMethods() {
		return PostMethods;
	}

	public void setPostMethods(String postMethods) {
		PostMethods = postMethods;
	}

	
}
