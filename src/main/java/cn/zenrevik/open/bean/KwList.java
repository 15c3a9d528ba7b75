/*
 * Bean for one page of a list result: the int counters RN, PN and TOTAL, an ARTISTPIC string and
 * an untyped abslist, each with a plain getter and setter.
 */
package cn.zenrevik.open.bean;

import java.util.List;

/**
 * 
 * 列表
 * 
 */
public class KwList extends KwBean {

	// ---------------public
	public String getARTISTPIC() {
		return ARTISTPIC;
	}

	public List getAbslist() {
		return abslist;
	}

	public int getPN() {
		return PN;
	}

	public int getRN() {
		return RN;
	}

	public int getTOTAL() {
		return TOTAL;
	}

	public void setARTISTPIC(String aRTISTPIC) {
		ARTISTPIC = aRTISTPIC;
	}

	public void setAbslist(List abslist) {
		this.abslist = abslist;
	}

	public void setPN(int pN) {
		PN = pN;
	}

	public void setRN(int rN) {
		RN = rN;
	}

	public void setTOTAL(int tOTAL) {
		TOTAL = tOTAL;
	}

	public String toString() {
		// Tab-separated debug text ending in @ and hashCode; unset counters read 0 and unset
		// objects print as null.
		return "RN:" + RN + "\tPN:" + PN + "\tTOTAL:" + TOTAL + "\tARTISTPIC:"
				+ ARTISTPIC + "\tabslist" + abslist + "@" + hashCode();
	}

	// -----------private
	private int RN;
	private int PN;
	private int TOTAL;
	private String ARTISTPIC;
	private List abslist;

}
