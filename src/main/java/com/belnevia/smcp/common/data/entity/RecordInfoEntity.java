/*
 * Read-only holder: there are no setters or constructor arguments, so the three fields get values
 * only through reflective filling such as deserialization, and a field missing from the source
 * stays 0 or null.
 */
package com.belnevia.smcp.common.data.entity;

import java.io.Serializable;

/**
 * Recording settings held in PreferencesUtil.recordInfo: the longest recording in seconds, the
 * prompt shown beside the record button and the instructions text. Field names match the
 * getters, so Gson can fill it from server JSON.
 */
public class RecordInfoEntity implements Serializable {

	private int seconds;			//录音时长(秒)

	private String prompt;			//录音提示

	private String instructions;	//录音说明

	/**
	 * 0 when the source had no seconds value, so a zero here means unset rather than a real limit.
	 */
	public int getSeconds() {
		return seconds;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getInstructions() {
		return instructions;
	}

}
