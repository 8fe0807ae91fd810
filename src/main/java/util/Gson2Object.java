/*
 * Parses JSON text into entity objects, using a new Gson per call: a single object for the time
 * table and linked lists for book and payment rows.
 */
package util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.BookTableEntity;
import entity.PaymentTableEntity;
import entity.TimeTableEntity;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class Gson2Object {
	public static TimeTableEntity GetTimeTabelEntity(String Info) {
		return new Gson().fromJson(Info, TimeTableEntity.class);
	}

	public static LinkedList<BookTableEntity> GetBookTabelEntity(String Info) {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// BookTableEntity elements.
		Type TList = new TypeToken<LinkedList<BookTableEntity>>() {
		}.getType();
		return new Gson().fromJson(Info, TList);
	}

	public static LinkedList<PaymentTableEntity> GetPaymentTabelEntity(
			String Info) {
		Type TList = new TypeToken<LinkedList<PaymentTableEntity>>() {
		}.getType();
		return new Gson().fromJson(Info, TList);
	}
}
