/*
 * Holds one payment's date, place, item and amount as strings; the amount is text, not a number.
 */
package entity;

public class PaymentTableEntity {
	
	private String PDate;//交款日期
	
	private String PPlace;//交款地点
	
	private String PType;//交款项目

	private String PNum;//交款金额
	
	public String getPDate(){
		return PDate;
	}
	
	public String getPPlace(){
		return PPlace;
	}
	
	public String getPType(){
		return PType;
	}
	
	public String getPNum(){
		return PNum;
	}
	
}
