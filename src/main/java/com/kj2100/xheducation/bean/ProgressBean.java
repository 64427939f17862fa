/*
 * Records playback progress for one lesson as a row of the xUtils table "ProgressBean", with each
 * field mapped to a column of the same name and id as the primary key. Two instances are equal
 * when their urls match, and they sort by L_ID in ascending order. A list can therefore be checked
 * for duplicates by url and ordered by L_ID.
 */
package com.kj2100.xheducation.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ProgressBean")
public class ProgressBean implements Comparable<ProgressBean>{
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "url")
	private String url;
	@Column(name = "progress")
	private int progress;
	@Column(name = "L_ID")
	private int L_ID;
	@Column(name = "CurrentPosition")
	private int CurrentPosition;
	@Column(name = "time")
	private int time;
	@Column(name = "S_ID")
	private String S_ID;
	@Column(name = "isComplete")
	private int isComplete;
	@Column(name = "UnionID")
	private int UnionID;
	@Column(name = "YearNum")
	private String YearNum;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getL_ID() {
		return L_ID;
	}
	public void setL_ID(int l_ID) {
		this.L_ID = l_ID;
	}
	public int getCurrentPosition() {
		return CurrentPosition;
	}
	public void setCurrentPosition(int currentPosition) {
		this.CurrentPosition = currentPosition;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getS_ID() {
		return S_ID;
	}
	public void setS_ID(String s_ID) {
		this.S_ID = s_ID;
	}
	public int getIsComplete() {
		return isComplete;
	}
	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}
	public int getUnionID() {
		return UnionID;
	}
	public void setUnionID(int unionID) {
		UnionID = unionID;
	}
	public String getYearNum() {
		return YearNum;
	}
	public void setYearNum(String yearNum) {
		YearNum = yearNum;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof ProgressBean){
			ProgressBean that = (ProgressBean) o;
			// Only url is compared; every other field, including id and progress, is ignored, so
			// two rows for the same url with different progress count as equal.
			if(that!=null && that.getUrl().equals(getUrl())){
				return true;
			}
		}
		return false;
	}
	@Override
	public int compareTo(ProgressBean bean) {
		// A null argument is treated as equal instead of throwing.
		if (bean == null) {
			return 0;
		}
		int thisValue = this.getL_ID();
		int thatValue = bean.getL_ID();
		// An explicit three-way comparison cannot overflow the way subtracting two ints can. For
		// example, L_ID 3 against 5 gives -1, and 5 against 5 gives 0.
		return (thisValue <thatValue ? -1 : (thisValue==thatValue ? 0 : 1));
	}
	
}
