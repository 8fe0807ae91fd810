/*
 * Parses a server JSON reply into four strings: status, state, msg and data. It accepts two
 * envelope shapes, either of which may be wrapped in a "json" object. One is keyed by "code" and
 * "ret" and derives status from the code; the other copies "status", "data" and "state" as given.
 * fromJson keeps the last result in static fields, so repeated calls with the same text return one
 * shared instance. Any parse failure yields status "0", state "0", and empty msg and data.
 */
package net.tsz.afinal.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wisedu.service.utils.L;

public class JsonParams {

	/**
	 * Cached result of the most recent parse, shared by every caller of fromJson.
	 */
	private static JsonParams jsonParams;


	/**
	 * Exact text behind the cached result; fromJson compares against it to decide whether to
	 * reparse.
	 */
	private static String mJson;

	private JsonParams(String json) {
		L.i("Json", "from json = " + json);
		try {
			JsonElement jsone = new JsonParser().parse(json);
			// Returning here leaves status, state, msg and data all null rather than empty.
			if (jsone==null || jsone.isJsonNull()) {
				L.e("Json", "please check the json data format.");
				return;
			}
			// A top-level array or primitive makes this throw, and the catch then sets the failure
			// values.
			JsonObject jsonObj = jsone.getAsJsonObject();
			
			if (jsonObj.has("json")){
				jsonObj = jsonObj.getAsJsonObject("json");
			}

			if(jsonObj.has("code")){
				if (jsonObj.has("ret")) {
					JsonElement te = jsonObj.get("ret");
					if(te.isJsonNull()){
						this.data = "";
					} else if (te.isJsonPrimitive()) {
						this.data = te.getAsString();
					} else if(te.isJsonArray()){
						this.data = te.getAsJsonArray().toString();
					} else if(te.isJsonObject()){
						this.data = te.getAsJsonObject().toString();
					} else {
						this.data = te.getAsString();
					}
				}else{
					this.data = "";
				}
				this.state = jsonObj.has("code") ? jsonObj.get("code").getAsString() : "";
				this.msg = jsonObj.has("msg") ? jsonObj.get("msg").getAsString() : "";
				// Codes 202, 216 and 205 map to status "0", and any other code, such as "200",
				// maps to "1"; state still keeps the raw code.
				if("202".equals(this.state) || "216".equals(this.state) || "205".equals(this.state)){
					this.status = "0";
				}else{
					this.status = "1";
				}
			}else{
				// This shape copies status as given, with no mapping of codes.
				this.status = jsonObj.has("status") ? jsonObj.get("status").getAsString() : "";
				if (jsonObj.has("data")) {
					JsonElement te = jsonObj.get("data");
					if(te.isJsonNull()){
						this.data = "";
					} else if (te.isJsonPrimitive()) {
						this.data = te.getAsString();
					} else if(te.isJsonArray()){
						this.data = te.getAsJsonArray().toString();
					} else if(te.isJsonObject()){
						this.data = te.getAsJsonObject().toString();
					} else {
						this.data = te.getAsString();
					}
				}else{
					this.data = "";
				}
				this.state = jsonObj.has("state") ? jsonObj.get("state").getAsString() : "";
				this.msg = jsonObj.has("msg") ? jsonObj.get("msg").getAsString() : "";
			}
		} catch (Exception e) {
			L.e(e.getMessage());
			this.status = "0";
			this.state = "0";
			this.msg = "";
			this.data = "";
		}

	}

	public static synchronized JsonParams fromJson(String json) {
		// Null input throws instead of producing the failure values the constructor uses.
		if (json == null) {
			throw new RuntimeException("ths json be is empty.");
		}
		// Reparses only when the text changes; two calls with the same string get the same
		// instance back.
		if (null == jsonParams || null == mJson || !mJson.equals(json)) {
			jsonParams = new JsonParams(json);
		}
		mJson = json;
		return jsonParams;
	}



	/**
	 * 返回状态码{1：正常; 0：失败}
	 */
	private String status;
	/** 返回状态码(可能为错误提示码) */
	private String state;//state,code
	/**
	 * 信息提示,错误提示
	 */
	private String msg;
	/**
	 * 数据:
	 * <br>1. 字符串.
	 * <br>2. 数组.
	 * <br>3. 字典.
	 */
	private String data;

	public String getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}
	
}
