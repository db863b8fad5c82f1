/*
 * Stores and reads chat messages in the SQLite "message" table through one shared instance that
 * keeps a writable and a readable handle from the application's database helper. Writes turn a
 * message into column values with toContentValues, or with toContentValuesForThread for restored
 * backup text messages. Batch inserts, updates and deletes run in one transaction, so an exception
 * rolls back the whole batch. Most reads run a SELECT * query and map each row with
 * cursorToMessage, which reads columns by position. The backup read uses its own projection,
 * mapped by buildMessageFromCursor. Reactions are stored as a comma-joined string built by
 * integerListToString and read back by parseIntegerList.
 */
package app.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.MessageBusiness;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.module.backup.MessageBackupData;

import app.core.base.data.constant.MessageConstants;
import c.f.b.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton: the two handles are fetched once in the constructor and reused by every
 * method, so callers do not open or close the database themselves.
 */
public class MessageDao {
	private static final String TAG = "q";
	
	// Database fields
	private SQLiteDatabase writableDb;
	/**
	 * Used by the query methods; writes go through writableDb.
	 */
	private SQLiteDatabase readableDb;	
	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static MessageDao instance;

	/**
	 * Synchronized so that two threads calling it for the first time cannot build two instances;
	 * after the first call the application argument is ignored and the existing instance is
	 * returned.
	 */
	public static synchronized MessageDao getInstance(ApplicationController application) {
		if (instance == null) {
			instance = new MessageDao(application);
		}
		return instance;
	}

	/**
	 * The helper is asked for once per handle; both handles are kept for the life of the
	 * singleton.
	 */
	private MessageDao(ApplicationController application) {
		DatabaseHelper dbHelper;
		dbHelper = application.getDatabase();
		writableDb = dbHelper.writableDatabase();
		dbHelper = application.getDatabase();
		readableDb = dbHelper.readableDatabase();
	}

	/**
	 * Maps every stored field of a message to its column. The set of columns must stay in step
	 * with cursorToMessage, which reads them back by position. Type and direction are stored with
	 * toString and restored with fromString, so both must be non-null here.
	 */
	private ContentValues toContentValues(ReengMessage message) {
		ContentValues content = new ContentValues();
		content.put("content", message.getContent());
		content.put("receiver", message.getReceiver());
		content.put("sender", message.getSender());
		content.put("is_read", message.getReadState());
		content.put("thread_id", message.getThreadId());
		content.put("time", message.getTime());
		content.put("is_send", message.isSent());
		content.put("file_type", message.getFileType());
		content.put("packet_id", message.getPacketId());
		content.put("status", message.getStatus());
		content.put("duration", message.getDuration());
		content.put("file_path", message.getFilePath());
		content.put("type", message.getMessageType()
				.toString());
		content.put("server_file_id", message.getSongId());
		content.put("chat_mode", message.getChatMode());
		content.put("file_name", message.getFileName());
		content.put("file_size", message.getSize());
		content.put("delivered_members",
				message.getVideoContentUri());
		content.put("MESSAGE_DIRECTION", message.getDirection()
				.toString());
		content.put("MESSAGE_MUSIC_STATE",
				message.getMusicState());
		content.put("IMAGE_URL", message.getImageUrl());
		content.put("DIRECT_LINK_MEDIA",
				message.getDirectLinkMedia());
		content.put("ROOM_INFO", message.getRoomInfo());
		content.put("MESSAGE_FILE_ID_NEW", message.getFileId());
		content.put("MESSAGE_REPLY_DETAIL", message.getReplyDetail());
		content.put("MESSAGE_EXPIRED", message.getExpired());
		content.put("TAG_CONTENT", message.getTagContent());
		// Reactions are flattened to text; for example, a list 1, 3, 2 is stored as "1,3,2", and a
		// null or empty list is stored as "".
		content.put("REACTION", integerListToString(message.getListReaction()));
		content.put("MESSAGE_TARGET_ID_E2E", message.getMessageEncrpyt());
		content.put("MY_REACTION", message.getStateMyReaction());
		content.put("DATA_JSON", message.getDataJSON());
		return content;
	}
	/**
	 * Builds a row for a restored backup message. Only a subset of columns is filled, type is
	 * always "text", and thread_id is the caller's mThreadId rather than anything from the backup
	 * record.
	 */
	private ContentValues toContentValuesForThread(MessageBackupData message, int mThreadId) {
		ContentValues content = new ContentValues();
		content.put("content", message.getContent());
		content.put("receiver", message.getReceiver());
		content.put("sender", message.getSender());
		content.put("is_read", message.getReadState());
		content.put("thread_id", mThreadId);
		content.put("time", message.getTime());
		content.put("packet_id", message.getPacketId());
		content.put("status", message.getStatus());
		content.put("type", "text");
		content.put("chat_mode", message.getChatMode());
		MessageConstants.MessageDirection messageDirection;
		// Direction is derived rather than copied: a sender equal to the current account number
		// means send, and anything else means received. The sender must be non-null because equals
		// is called on it.
		if (message.getSender().equals(ApplicationController.getInstance().getAccountBusiness().getCurrentNumber()))
			messageDirection = MessageConstants.MessageDirection.send;
		else
			messageDirection = MessageConstants.MessageDirection.received;
		content.put("MESSAGE_DIRECTION", messageDirection.toString());
		content.put("MESSAGE_REPLY_DETAIL", message.getReplyDetail());
		content.put("TAG_CONTENT", message.getTagContent());
		return content;
	}

	/**
	 * Reads the positional projection built in getThreadMessagesInRange. Thread types 1 and 4 take
	 * the thread's server id as conversation id. For type 0, a sent message uses its receiver and
	 * a received one its sender. Any other thread type or direction string leaves the conversation
	 * id unset. For type 0, the direction column must be non-null.
	 */
	private MessageBackupData buildMessageFromCursor(Cursor cursor, ThreadMessage threadMessage) {
		MessageBackupData messageBackup = new MessageBackupData();
		messageBackup.setPacketId(cursor.getString(0)); // PacketId
		messageBackup.setSender(cursor.getString(1)); // Sender
		messageBackup.setReceiver(cursor.getString(2)); // Receiver
		messageBackup.setChatMode(cursor.getInt(3)); // ChatMode
		messageBackup.setContent(cursor.getString(4)); // Content
		messageBackup.setReplyDetail(cursor.getString(5)); // ReplyDetail
		messageBackup.setTime(cursor.getLong(6)); // Time
		messageBackup.setTagContent(cursor.getString(7)); // TagContent
		messageBackup.setStatus(cursor.getInt(8)); // Status
		messageBackup.setReadState(cursor.getInt(9)); // Read
		String direction = cursor.getString(10);
		// Resolve the conversation id from the thread type and message direction
		if (threadMessage.getThreadType() == 1
				|| threadMessage.getThreadType() == 4) {
			messageBackup.setConversationId(threadMessage.getServerId());
		} else {
			if (threadMessage.getThreadType() == 0) {
				if (direction.equals("send")) {
					messageBackup.setConversationId(messageBackup.getReceiver());
				} else if (direction.equals("received")) {
					messageBackup.setConversationId(messageBackup.getSender());
				}
			}
		}
		return messageBackup;
	}

	/**
	 * Inserts the whole list in one transaction and writes each new row id back onto its message,
	 * but only after the transaction has been marked successful.
	 */
	public void insertMessages(List<ReengMessage> messageList) {
		if (messageList == null || messageList.isEmpty()) {
			return;
		}
		ContentValues contentValues;
		// One slot per message, filled in list order so that the second loop can pair ids back by
		// position.
		long[] ids = new long[messageList.size()];
		int index = 0;
		try {
			writableDb.beginTransaction();
			try {
				for (ReengMessage message : messageList) {
					contentValues = toContentValues(message);
					long id = writableDb.insert("message",
							null, contentValues);
					// insert reports a failed row as -1 without throwing, so that id is stored on
					// the message and the batch still commits. An exception skips
					// setTransactionSuccessful, and endTransaction then rolls back every row of
					// the batch, and the messages keep their ids.
					ids[index++] = id;
				}
				writableDb.setTransactionSuccessful();
				// Reset so that the write-back loop walks ids from the first slot in the same
				// order as the insert loop.
				index = 0;
				for (ReengMessage message : messageList) {
					message.setId((int) ids[index++]);
				}
			} catch (Exception e) {
				Logger.error(TAG, "Exception", e);
			} finally {
				writableDb.endTransaction();
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
	}

	public long insertThreadMessages(List<MessageBackupData> messageList, int mThreadId) {
		// Returns the row id of the last message inserted, or -1 for a null or empty list or a failed batch.
		long id = -1;
		if (messageList == null || messageList.isEmpty()) {
			return id;
		}
		ContentValues contentValues;
		try {
			writableDb.beginTransaction();
			try {
				for (MessageBackupData message : messageList) {
					// Every row gets the same thread id, whatever conversation the backup record
					// came from.
					contentValues = toContentValuesForThread(message, mThreadId);
					id = writableDb.insert("message",
							null, contentValues);
				}
				writableDb.setTransactionSuccessful();
			} catch (Exception e) {
				// The batch is rolled back by endTransaction, so the last id would point at a row
				// that no longer exists.
				id = -1;
				Logger.error(TAG, "Exception", e);
			} finally {
				writableDb.endTransaction();
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
		return id;
	}

	/**
	 * Rewrites every column of each message, matching rows by id, all in one transaction. A
	 * message whose id has no row updates nothing and does not fail the batch.
	 */
	public void updateMessages(List<ReengMessage> messageList) {
		if (messageList == null || messageList.isEmpty()) {
			return;
		}
		ContentValues contentValues;
		try {
			writableDb.beginTransaction();
			try {
				for (ReengMessage message : messageList) {
					contentValues = toContentValues(message);
					String where = "id = " + message.getId();
					writableDb.update("message", contentValues, where, null);
				}
				writableDb.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(TAG, "Exception updateListMessage", e);
			} finally {
				writableDb.endTransaction();
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
	}

	/**
	 * maxId is used as a row count: the subquery takes the maxId highest ids of the thread, and
	 * only those rows get the new read state. For example, threadId 5 with maxId 3 marks the three
	 * newest messages of thread 5. In SQLite a negative LIMIT such as -1 lifts the limit, so every
	 * message of the thread is marked. There is no try, so database errors reach the caller.
	 */
	public void markReadMessages(int threadId, int readState, int maxId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("is_read", readState);
		String whereClause = "id IN (" + "SELECT " + "id"
				+ " FROM " + "message" + " WHERE " +
				"thread_id" + " = " + threadId + " ORDER BY " + "id" + " DESC" +
				" LIMIT " + maxId + ")";
		Logger.debug(TAG, "markReadMessage whereClause: " + whereClause);
		writableDb.update("message", contentValues, whereClause, null);
	}

	/**
	 * Tolerates null because rawQuery may throw before the cursor variable is assigned.
	 */
	private void closeCursor(Cursor cursor) {
		if (null != cursor) {
			cursor.close();
		}
	}

	/**
	 * Returns text messages of the thread whose ids lie in the inclusive range fromId to toId. For
	 * example, fromId 10 and toId 12 can yield ids 10, 11 and 12, and fromId greater than toId
	 * yields none. The query sorts by id descending and the cursor is walked from its last row
	 * back to its first, so the list comes out in ascending id order. On an error, the rows
	 * collected so far are returned.
	 */
	public CopyOnWriteArrayList<ReengMessage> getTextMessagesInRange(int threadId, int fromId, int toId) {
		Cursor cursor = null;
		CopyOnWriteArrayList<ReengMessage> messagesList = new CopyOnWriteArrayList<ReengMessage>();
		try {
			String sql = String.format("SELECT * FROM message WHERE thread_id = %1$d AND type LIKE 'text' AND (id BETWEEN %2$d AND %3$d) ORDER BY %4$s DESC",
					threadId, fromId, toId, "id");
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToLast()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messagesList.add(message);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLimitMessagesOfThread", e);
		} finally {
			closeCursor(cursor);
		}
		return messagesList;
	}

	public ArrayList<String> getPacketIdsOfThread(int threadId) {
		Cursor cursor = null;
		ArrayList<String> listPacketId = new ArrayList<String>();
		try {
			// The constant's SQL must take the thread id as its only format argument and return
			// the packet id in its first column; rows keep the order that query defines.
			String sql = String.format(MessageConstants.SQL_GET_PACKET_ID_LIST_IN_THREAD, threadId);
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					String packetId = cursor.getString(0);
					listPacketId.add(packetId);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		} finally {
			closeCursor(cursor);
		}
		return listPacketId;
	}

	/**
	 * Same ascending-id range read as getTextMessagesInRange, but it builds backup records instead
	 * of full messages. threadMessage must be non-null, since it is dereferenced while formatting
	 * the SQL outside the try.
	 */
	public CopyOnWriteArrayList<MessageBackupData> getThreadMessagesInRange(ThreadMessage threadMessage,
			int fromId, int toId) {
		Cursor cursor = null;
		CopyOnWriteArrayList<MessageBackupData> messagesList = new CopyOnWriteArrayList<>();
		// column order matches buildMessageFromCursor
		String projection = "packet_id" + "," + "sender" + "," + "receiver" + "," + "chat_mode" + ","
				+ "content" + "," + "MESSAGE_REPLY_DETAIL" + "," + "time" + "," + "TAG_CONTENT" + ","
				+ "status" + "," + "is_read" + "," + "MESSAGE_DIRECTION";
		String sql = String.format("SELECT %1$s FROM message WHERE thread_id = %2$d AND type LIKE 'text' AND (id BETWEEN %3$d AND %4$d) ORDER BY %5$s DESC",
				projection, threadMessage.getId(), fromId, toId,
				"id");
		try {
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToLast()) {
				do {
					MessageBackupData message = buildMessageFromCursor(
							cursor, threadMessage);
					messagesList.add(message);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLimitMessagesOfThread", e);
		} finally {
			closeCursor(cursor);
		}
		return messagesList;
	}

	/**
	 * Same as getTextMessagesInRange but with no type filter, so messages of every type in the id
	 * range are returned in ascending id order.
	 */
	public CopyOnWriteArrayList<ReengMessage> getMessagesInRange(int threadId, int fromId, int toId) {
		Cursor cursor = null;
		CopyOnWriteArrayList<ReengMessage> messagesList = new CopyOnWriteArrayList<ReengMessage>();
		try {
			String sql = String.format("SELECT * FROM message WHERE thread_id = %1$d AND (id BETWEEN %2$d AND %3$d) ORDER BY %4$s DESC",
					threadId, fromId, toId, "id");
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToLast()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messagesList.add(message);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLimitMessagesOfThread", e);
		} finally {
			closeCursor(cursor);
		}
		return messagesList;
	}

	/**
	 * The search text is wrapped in % on both sides and bound as an argument, so it matches
	 * anywhere in the content; any % or _ it contains also acts as a LIKE wildcard. The query
	 * sorts ascending and the cursor is read from last to first, so results come newest first, the
	 * reverse of the range readers.
	 */
	public CopyOnWriteArrayList<ReengMessage> searchTextMessages(int threadId, String searchString) {
		Cursor cursor = null;
		CopyOnWriteArrayList<ReengMessage> messagesList = new CopyOnWriteArrayList<ReengMessage>();
		try {
			searchString = "%" + searchString + "%";
			String sql = String.format("SELECT * FROM message WHERE thread_id = %1$d AND type LIKE 'text' AND content LIKE ? ORDER BY %2$s ASC",
					threadId, "id");
			cursor = readableDb.rawQuery(sql, new String[]{searchString});
			if (cursor.moveToLast()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messagesList.add(message);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLimitMessagesOfThread", e);
		} finally {
			closeCursor(cursor);
		}
		return messagesList;
	}

	/**
	 * Sets the read state of every message in the thread in a single update; errors propagate to
	 * the caller.
	 */
	public void markThreadRead(int threadId, int isRead) {
		ContentValues values = new ContentValues();
		values.put("is_read", isRead);
		String whereClause = "thread_id" + " = " + threadId;
		writableDb.update("message", values, whereClause, null);
	}

	// Replaces the sender of the messages of a thread; returns the updated row count or -1 on error
	public int updateSenderInThread(int threadId, String oldSender, String newName) {
		int rowCount = -1;
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("sender", newName);
			// The thread id is placed in the SQL text, while the old sender is bound as an
			// argument.
			String whereClause = "thread_id" + "=" + threadId
					+ " AND " + "sender" + "=?";
			rowCount = writableDb.update("message", updateValues, whereClause,
					new String[]{String.valueOf(oldSender)});
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
		return rowCount;
	}

	/**
	 * Same as updateSenderInThread but across all threads; returns the number of rows changed, or
	 * -1 if the update threw.
	 */
	public int updateSender(String oldSender, String newName) {
		int rowCount = -1;
		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("sender", newName);
			String whereClause = "sender" + "=?";
			rowCount = writableDb.update("message", updateValues, whereClause,
					new String[]{String.valueOf(oldSender)});
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
		return rowCount;
	}

	/**
	 * Single-row version of updateMessages with no transaction and no try, so errors propagate to
	 * the caller.
	 */
	public void updateMessage(ReengMessage message) {
		ContentValues values = toContentValues(message);
		String whereClause = "id" + " = " + message.getId();
		writableDb.update("message", values, whereClause, null);
	}

	/**
	 * Returns the new row id, -1 when insert fails without throwing, or 0 when it throws. Unlike
	 * insertMessages, it does not set the id on the message.
	 */
	public long insertMessage(ReengMessage message) {
		try {
			ContentValues values = toContentValues(message);
			long newId = writableDb.insert("message", null, values);
			Logger.debug(TAG, "create new message id = " + newId);
			return newId;
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
		return 0;
	}

	public void deleteMessage(int messageId) {
		String whereClause = "id" + " = " + messageId;
		// Not wrapped in a try, so database errors reach the caller.
		writableDb.delete("message", whereClause, null);
	}

	/**
	 * The two deletes run as separate statements without a transaction, so if the second one
	 * throws, the messages stay deleted while the threads remain.
	 */
	public void deleteAllMessagesAndThreads() {
		try {
			writableDb.execSQL("delete from message");
			writableDb.execSQL("delete from thread");
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
	}

	public void deleteAllMessages() {
		try {
			writableDb.execSQL("DELETE FROM message");
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
	}

	/**
	 * Removes every message whose thread_id matches; the thread row itself is left alone.
	 */
	public void deleteMessagesOfThread(int threadId) {
		String whereClause = "thread_id" + " = " + threadId;
		writableDb.delete("message", whereClause, null);
	}
	
	/**
	 * Deletes the messages of all given threads in one transaction. If any delete throws,
	 * including on a null list, the transaction is rolled back and nothing is removed. An empty
	 * list commits with no change.
	 */
	public void deleteMessagesOfThreads(ArrayList<ThreadMessage> threadList) {	
		try {
			writableDb.beginTransaction();
			try {
				for (ThreadMessage thread : threadList) {
					String whereClause = "thread_id" + " = " + thread.getId();
					writableDb.delete("message", whereClause, null);
				}
				writableDb.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(TAG, "Exception", e);
			} finally {
				writableDb.endTransaction();
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		}
	}

	/**
	 * Loads one page of a thread. maxId -1 gives the newest pageSize messages; otherwise it gives
	 * the pageSize highest ids below maxId. For example, thread 7 with pageSize 20 and maxId 500
	 * returns up to 20 messages with ids at most 499. Results are in ascending id order, so
	 * passing the first id of a page as the next maxId yields the next older page. Each message is
	 * handed to checkMessageWhenLoadFromDB as it is added.
	 */
	public CopyOnWriteArrayList<ReengMessage> getMessagesPage(int threadId, int pageSize, MessageBusiness mMessageBusiness,
			int maxId) {
		Cursor cursor = null;
		CopyOnWriteArrayList<ReengMessage> messagesList = new CopyOnWriteArrayList<ReengMessage>();
		String sql;
		if (maxId == -1) {
			sql = String
					.format("SELECT * FROM message WHERE thread_id = %1$d ORDER BY %2$s DESC LIMIT %3$d",
							Integer.valueOf(threadId), "id", pageSize);
		} else {
			sql = String
					.format("SELECT * FROM message WHERE thread_id = %1$d AND id < %2$d ORDER BY %3$s DESC LIMIT %4$d",
							Integer.valueOf(threadId), maxId, "id", pageSize);
		}
		try {
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToLast()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messagesList.add(message);
					mMessageBusiness.checkMessageWhenLoadFromDB(message);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLimitMessagesOfThread", e);
		} finally {
			closeCursor(cursor);
		}

		return messagesList;
	}

	public ArrayList<ReengMessage> getAllMessages() {
		Cursor cursor = null;
		ArrayList<ReengMessage> messageList = new ArrayList<ReengMessage>();
		try {
			// The constant's query must return the full row in table column order, because
			// cursorToMessage reads by position.
			cursor = readableDb.rawQuery(MessageConstants.SQL_GET_MESSAGES, null);
			if (cursor.moveToFirst()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messageList.add(message);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		} finally {
			closeCursor(cursor);
		}
		return messageList;
	}

	/**
	 * Highest id in the thread, so the most recently inserted message; returns null when the
	 * thread has no messages or the query fails.
	 */
	public ReengMessage getLastMessageOfThread(int threadId) {
		Cursor cursor = null;
		ReengMessage lastMessage = null;
		try {
			String sql = String.format("SELECT * FROM message WHERE thread_id = %1$d ORDER BY %2$s DESC LIMIT %3$d",
					threadId, "id", 1);
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				lastMessage = cursorToMessage(cursor);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLastMessageByThreadId", e);
		} finally {
			closeCursor(cursor);
		}
		return lastMessage;
	}

	public ReengMessage getMessageByPacketId(String packetId) {
		Cursor cursor = null;
		ReengMessage lastMessage = null;
		try {
			String mSql = "SELECT * FROM " + "message" + " WHERE "
					+ "packet_id" + " LIKE ?";
			// Wrapped in %, so any packet id that contains the given text matches. The loop
			// overwrites on each row, so with several matches the last row in the cursor's
			// unspecified order is returned; it returns null when there is no match.
			cursor = readableDb.rawQuery(mSql, new String[]{"%" + packetId + "%"});
			if (cursor.moveToFirst()) {
				do {
					lastMessage = cursorToMessage(cursor);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		} finally {
			closeCursor(cursor);
		}
		return lastMessage;
	}

	/**
	 * The thread id is a string placed directly into the SQL. isLastInFirst chooses newest-first
	 * (DESC) or oldest-first (ASC). Only image rows that have a file path are returned.
	 */
	public ArrayList<ReengMessage> getImageMessages(String threadId,
			boolean isLastInFirst) {
		Cursor cursor = null;
		ArrayList<ReengMessage> messagesList = new ArrayList<ReengMessage>();
		try {
			String sql = "";
			if (isLastInFirst) {
				sql = String.format("SELECT * FROM message WHERE thread_id = %s AND file_path IS NOT NULL AND type like 'image' ORDER BY id DESC",
						threadId);
			} else {
				sql = String.format("SELECT * FROM message WHERE thread_id = %s AND file_path IS NOT NULL AND type like 'image' ORDER BY id ASC",
						threadId);
			}
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messagesList.add(message);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		} finally {
			closeCursor(cursor);
		}
		return messagesList;
	}

	public ReengMessage getLixiBannerMessage(int threadId) {
		Cursor cursor = null;
		ReengMessage message = null;
		try {
			// Takes the single newest row of type 'message_banner' whose file_path is 'lixi';
			// without wildcards, LIKE compares the whole value, ignoring ASCII case.
			String sql = String.format("SELECT * FROM message WHERE thread_id = %1$d AND type like 'message_banner' AND file_path like 'lixi' ORDER BY %2$s DESC LIMIT %3$d",
					threadId, "id", 1);
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				Logger.info(TAG, "----- cursor: " + cursor);
				message = cursorToMessage(cursor);
				Logger.info(TAG, "----- msg: " + message);
			}
		} catch (Exception e) {
			Logger.error(TAG, "----- getLastMessageBannerLixiByThreadId",
					e);
		} finally {
			closeCursor(cursor);
			Logger.info(TAG, "----- finally msg: " + message);
		}
		return message;
	}

	/**
	 * For "text", only rows with a non-null file_path are returned; any other type matches on type
	 * alone. The type is quoted into the SQL text.
	 */
	public ArrayList<ReengMessage> getMessagesByType(int threadId,
			String type) {
		Cursor cursor = null;
		ArrayList<ReengMessage> messagesList = new ArrayList<ReengMessage>();
		String sql = null;
		if (type.equals("text")) {
			sql = String.format("SELECT * FROM message WHERE thread_id = %1$d AND file_path IS NOT NULL AND type = '%2$s'",
					threadId, type);
		} else {
			sql = String.format("SELECT * FROM message WHERE thread_id = %1$d AND type = '%2$s'",
					threadId, type);
		}
		try {
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messagesList.add(message);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		} finally {
			closeCursor(cursor);
		}
		return messagesList;
	}

	public ReengMessage getPinnedMessage(String threadId) {
		Cursor cursor = null;
		ReengMessage message = null;
		try {
			// Sorted ascending and only the first row is read, so the oldest pin_message row of
			// the thread is returned, or null if there is none.
			String sql = String.format("SELECT * FROM message WHERE thread_id = %s AND type like 'pin_message' ORDER BY id ASC",
					threadId);
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				message = cursorToMessage(cursor);
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception", e);
		} finally {
			closeCursor(cursor);
		}
		return message;
	}

	/**
	 * Returns the rows whose id matches in a list, each passed through checkMessageWhenLoadFromDB;
	 * the list is empty when no row matches or the query fails.
	 */
	public CopyOnWriteArrayList<ReengMessage> getMessageById(int messageId, MessageBusiness mMessageBusiness) {
		Cursor cursor = null;
		CopyOnWriteArrayList<ReengMessage> messagesList = new CopyOnWriteArrayList<ReengMessage>();
		try {
			cursor = readableDb.query("message", null, "id" + " = "
					+ messageId, null, null, null, null, null);
			if (cursor.moveToLast()) {
				do {
					ReengMessage message = cursorToMessage(cursor);
					messagesList.add(message);
					mMessageBusiness.checkMessageWhenLoadFromDB(message);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLimitMessagesOfThread", e);
		} finally {
			closeCursor(cursor);
		}
		return messagesList;
	}

	/**
	 * Reads columns by fixed position, so the table's column order must match these indexes and
	 * the query must select all columns. For example, a nonzero value at index 7 marks the message
	 * as sent.
	 */
	private ReengMessage cursorToMessage(Cursor cursor) {
		ReengMessage message = new ReengMessage();
		message.setId(cursor.getInt(0));
		message.setContent(cursor.getString(1));
		int readState = cursor.getInt(2);
		message.setNewMessage(readState == 0); //set new khi read state = 0.
		message.setReadState(readState);
		message.setSender(cursor.getString(3));
		message.setReceiver(cursor.getString(4));
		message.setTime(cursor.getLong(5));
		message.setThreadId(cursor.getInt(6));
		message.setSent(cursor.getInt(7) != 0);
		message.setFileType(cursor.getString(8));
		message.setPacketId(cursor.getString(9));
		message.setStatusFromDb(cursor.getInt(10));
		message.setDuration(cursor.getInt(11));
		message.setFilePath(cursor.getString(12));
		message.setMessageType(MessageConstants.MESSAGE_TYPE.fromString(cursor
				.getString(13)));
		message.setSongId(cursor.getInt(14));
		message.setChatMode(cursor.getInt(15));
		message.setFileName(cursor.getString(16));
		message.setSize(cursor.getInt(17));
		message.setVideoContentUri(cursor.getString(18));
		message.setDirection(MessageConstants.MessageDirection.fromString(cursor
				.getString(19)));
		message.setMusicState(cursor.getInt(20));
		message.setImageUrl(cursor.getString(21));
		message.setDirectLinkMedia(cursor.getString(22));
		message.setRoomInfo(cursor.getString(23));
		message.setFileId(cursor.getString(24));
		message.setReplyDetail(cursor.getString(25));
		message.setExpired(cursor.getLong(26));
		message.setTagContent(cursor.getString(27));
		// For example, "1,3,2" becomes a list 1, 3, 2, and null or "" becomes an empty list.
		message.setListReaction(parseIntegerList(cursor.getString(28)));
		message.setMessageEncrpyt(cursor.getString(29));
		message.setStateMyReaction(cursor.getInt(30));
		message.setDataJSON(cursor.getString(31));
		return message;
	}

	/**
	 * Counts every row of the table, across all threads; any error is reported as 0.
	 */
	public long getMessageCount() {
		long count = 0;
		try {
			count = DatabaseUtils.queryNumEntries(readableDb, "message");
		} catch (Exception e) {
			count = 0;
		}
		return count;
	}

	/**
	 * Sums three full typed reads, so only text, link and image rows are counted, and text rows
	 * count only when their file_path is non-null, as getMessagesByType requires.
	 */
	public int countMessagesOfThread(int threadId) {
		return getMessagesByType(threadId, "text").size() + getMessagesByType(threadId, "link").size()
				+ getMessagesByType(threadId, "image").size();
	}

	/**
	 * Sorted descending and read from last to first, so the ids come back in ascending order.
	 */
	public ArrayList<Integer> getMessageIdsOfThread(int threadId) {
		Cursor cursor = null;
		ArrayList<Integer> listMessageIds = new ArrayList<>();
		try {
			String sql = String.format("SELECT id FROM message WHERE thread_id = %1$d ORDER BY %2$s DESC",
					threadId, "id");
			cursor = readableDb.rawQuery(sql, null);
			if (cursor.moveToLast()) {
				do {
					int messageId = cursor.getInt(0);
					listMessageIds.add(messageId);
				} while (cursor.moveToPrevious());
			}
		} catch (Exception e) {
			Logger.error(TAG, "getLimitMessagesOfThread", e);
		} finally {
			closeCursor(cursor);
		}
		return listMessageIds;
	}

	/**
	 * INTEGER VALUES
	 */

	public static String integerListToString(ArrayList<Integer> listInteger) {
		// Appends each value followed by a comma, then drops the final comma; for example, 4 and 7
		// give "4,7," and then "4,7". A null or empty list gives "".
		if (listInteger != null && listInteger.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for(int value : listInteger){
				sb.append(value);
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
		return "";
	}

	/**
	 * Empty pieces are skipped, so "4,,7" gives 4 and 7. A non-numeric piece throws
	 * NumberFormatException; inside cursorToMessage, the calling reader catches it and returns
	 * only the rows it collected before.
	 */
	public static ArrayList<Integer> parseIntegerList(String stringValues) {
		ArrayList<Integer> listValues = new ArrayList<>();
		if (!TextUtils.isEmpty(stringValues)) {
			String[] arrayValues = stringValues.split(",");
			for (String value : arrayValues) {
				if (value.length() > 0) {
					listValues.add(Integer.parseInt(value));
				}
			}
		}
		return listValues;
	}
}
