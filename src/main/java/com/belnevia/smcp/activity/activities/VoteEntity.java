/*
 * Serializable vote option carrying its id, text, percentage string, vote count and a selected
 * flag; DynamicVoteListActivity passes lists of it through Intent extras. The afinal @Table
 * annotation maps it to table t_vote.
 */
package com.belnevia.smcp.activity.activities;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
  * 动态详情-问卷-问卷项
 */
@Table(name="t_vote")
public class VoteEntity implements Serializable{
	/**
	 * Primary key of that mapping, stored in column voteId instead of under the field's name.
	 */
	@Id(column="voteId")
	private String idVoteItem;
	private String voteItem;
	private String votePercent;
	private int voteNum;
	
	private boolean selected;
	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}
	public String getIdVoteItem() {
		return idVoteItem;
	}
	public void setIdVoteItem(String idVoteItem) {
		this.idVoteItem = idVoteItem;
	}
	public String getVoteItem() {
		return voteItem;
	}
	public void setVoteItem(String voteItem) {
		this.voteItem = voteItem;
	}
	public String getVotePercent() {
		return votePercent;
	}
	public void setVotePercent(String votePercent) {
		this.votePercent = votePercent;
	}
	public int getVoteNum() {
		return voteNum;
	}
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
	
}
