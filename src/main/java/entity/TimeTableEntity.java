/*
 * Holds timetable text for seven fixed period blocks, from periods 1-2 through 12, as separate
 * string fields with getters only; adding a block means adding both a field and a getter.
 */
package entity;

public class TimeTableEntity {//课表信息
	
	private String OneTwo;//1-2节
	
	private String Three;//3节
	
	private String FourFive;//4-5节
	
	private String SixSeven;//6-7节
	
	private String EightNine;//8-9节
	
	private String TenEleven;//10-11节
	
	private String Twelve;//12节

	
	
	public String getOneTwo(){
		return OneTwo;
	}
	
	public String getThree(){
		return Three;
	}
	
	public String getFourFive(){
		return FourFive;
	}
	
	public String getSixSeven(){
		return SixSeven;
	}
	
	public String getEightNine(){
		return EightNine;
	}
	
	public String getTenEleven(){
		return TenEleven;
	}
	
	public String getTwelve(){
		return Twelve;
	}
	
	
}
