/*
 * Holds a borrowed book's title, borrow date and due date as strings, readable through getters
 * only.
 */
package entity;

public class BookTableEntity {
	
	private String Name;//书名
	private String BDate;//借阅日期
	private String RDate;//应还日期
	
	public String getName(){
		return Name;
	}
	
	public String getBDate(){
		return BDate;
	}
	
	public String getRDate(){
		return RDate;
	}
	
}
