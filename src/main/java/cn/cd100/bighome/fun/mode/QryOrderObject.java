/*
 * Holds order query filters and paging with defaults already set: state, timeType and payState
 * start at Constants.ORDER_ALL, pageNo at 1 and pageSize at Constants.DEFAULT_ORDER_SIZE, each
 * changeable through a setter.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.utils.Constants;

public class QryOrderObject {
	/**
	 * Fields are boxed Integers, so setters accept null and a getter can then return null instead
	 * of the default.
	 */
	private Integer state = Constants.ORDER_ALL;
	private Integer timeType = Constants.ORDER_ALL;
	private Integer payState = Constants.ORDER_ALL;
	private Integer pageNo = 1;
	private Integer pageSize = Constants.DEFAULT_ORDER_SIZE;

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getTimeType() {
		return timeType;
	}

	public void setTimeType(Integer timeType) {
		this.timeType = timeType;
	}

	public Integer getPayState() {
		return payState;
	}

	public void setPayState(Integer payState) {
		this.payState = payState;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

}
