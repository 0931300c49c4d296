/*
 * Holds one call record. id stays 0 until VoiceRecordsDBHelper sets it on insert or read, and the
 * fields are package-visible for that helper.
 */
package com.cyrerex.livetranslation.data;

/**
 * 一条通话记录。callStatus：0 接听，1 拨出，2 未接。callTime 为毫秒字符串。
 */
public class VoiceChatRecordModel {
	int id;
	String callFrom, callTo, callSipNo, callTime;
	int callStatus;

	public VoiceChatRecordModel(String callFrom, String callTo, String callSipNo, String callTime, int callStatus) {
		this.callFrom = callFrom;
		this.callTo = callTo;
		this.callSipNo = callSipNo;
		this.callTime = callTime;
		this.callStatus = callStatus;
	}

	public int getId() {
		return id;
	}

	public String getCallFrom() {
		return callFrom;
	}

	public String getCallTo() {
		return callTo;
	}

	public String getCallSipNo() {
		return callSipNo;
	}

	public String getCallTime() {
		return callTime;
	}

	public int getCallStatus() {
		return callStatus;
	}
}
