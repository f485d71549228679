/*
 * Summary of one query result: the untreated count, total fine and total points, kept as the
 * strings the server sent, plus the individual records. AuthorityManager.parseViolations fills it,
 * and the result is saved and cached per vehicle.
 */
package com.ellaza.violation.bean;

import java.util.ArrayList;
import java.util.List;

public class CarViolation {
	/**
	 * 违章列表中违章记录数
	 */
	private String untreated="0";
	/**
	 * 违章列表中违章记录的总罚款
	 */
	private String totalFine;
	/**
	 * 违章列表中违章记录的总扣分数
	 */
	private String totalPoints;
	/**
	 * 违章列表中具体的每个违章记录
	 */
	private List<ViolationRecord> violations=new ArrayList<ViolationRecord>();
	
	public String getUntreated() {
		return untreated;
	}
	public String getTotalFine() {
		return totalFine;
	}
	public String getTotalPoints() {
		return totalPoints;
	}
	public List<ViolationRecord> getViolations() {
		return violations;
	}
	public void setUntreated(String untreated) {
		this.untreated = untreated;
	}
	public void setTotalFine(String totalFine) {
		this.totalFine = totalFine;
	}
	public void setTotalPoints(String totalPoints) {
		this.totalPoints = totalPoints;
	}
	/**
	 * Stores the given list reference itself, so later changes to that list show through
	 * getViolations().
	 */
	public void setViolations(List<ViolationRecord> l) {
		this.violations=l;
	}
}
