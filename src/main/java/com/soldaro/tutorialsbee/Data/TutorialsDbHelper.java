/*
 * Each public method opens the database, runs one query or write and closes both cursor and
 * database before returning, so no connection or cursor outlives a call. Reads go through private
 * query helpers that turn every cursor row into a Note, Bookmark or TopicItem, and writes go
 * through matching Values helpers that turn an object into column values; each get-one method
 * returns the first list element or null.
 */
package com.soldaro.tutorialsbee.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's local store: the one registered user, the settings rows, notes and bookmarks.
 * A bookmark is keyed by the id of what it marks (a lesson content or a post): its content id,
 * which is also the bookmark's id.
 */
public class TutorialsDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tutorialsbee.db";
    /**
     * SQLiteOpenHelper runs onCreate when the file does not exist yet, and onUpgrade only when
     * this number is higher than the one stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    public TutorialsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT each new user row gets a higher id, so getCurrentUser, which orders
        // by id and takes one row, reads the oldest row left.
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, user_name TEXT, email TEXT, reg_id TEXT, "
                + "pic_url TEXT, contact TEXT, gender TEXT, country TEXT, birthdate TEXT, pin TEXT, verified TEXT)");
        // topic is the primary key, so there is at most one row per topic; this is what lets
        // getSetting take the first match and updateSetting replace by topic.
        db.execSQL("CREATE TABLE settings (topic TEXT PRIMARY KEY, detail TEXT)");
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, heading TEXT, content TEXT, "
                + "content_id INTEGER, lesson_id INTEGER)");
        // No primary key or unique constraint here: a second insert for the same content_id adds a
        // second row, getBookmark then returns the earliest of them, and updateBookmark or
        // deleteBookmark act on all of them.
        db.execSQL("CREATE TABLE bookmarks (content_id INTEGER, title TEXT, type INTEGER, item_id INTEGER, url TEXT, "
                + "lesson_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // user

    public GcmUser getCurrentUser() {
        SQLiteDatabase db = getReadableDatabase();
        // orderBy id with limit 1 selects the row with the lowest id; an empty table leaves
        // moveToFirst false and the method returns null.
        Cursor c = db.query("user", null, null, null, null, null, "id", "1");
        GcmUser user = null;
        if (c.moveToFirst()) {
            user = new GcmUser();
            user.setUserName(c.getString(c.getColumnIndex("user_name")));
            user.setEmail(c.getString(c.getColumnIndex("email")));
            user.setRegId(c.getString(c.getColumnIndex("reg_id")));
            user.setPicUrl(c.getString(c.getColumnIndex("pic_url")));
            user.setContact(c.getString(c.getColumnIndex("contact")));
            user.setGender(c.getString(c.getColumnIndex("gender")));
            user.setCountry(c.getString(c.getColumnIndex("country")));
            user.setBirthdate(c.getString(c.getColumnIndex("birthdate")));
            user.setPin(c.getString(c.getColumnIndex("pin")));
            user.setVerified(c.getString(c.getColumnIndex("verified")));
        }
        c.close();
        db.close();
        return user;
    }

    public void replaceUser(GcmUser user) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting every row first means the table holds only the row inserted next.
        db.delete("user", null, null);
        db.insert("user", null, userValues(user));
        db.close();
    }

    public void updateUserProfile(GcmUser user) {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause updates every row; on an empty table it changes nothing and, unlike
        // replaceUser, adds no row.
        db.update("user", userValues(user), null, null);
        db.close();
    }

    /**
     * All ten columns are always put, so a field that is null on the user overwrites the stored
     * value with NULL in updateUserProfile.
     */
    private ContentValues userValues(GcmUser user) {
        ContentValues values = new ContentValues();
        values.put("user_name", user.getUserName());
        values.put("email", user.getEmail());
        values.put("reg_id", user.getRegId());
        values.put("pic_url", user.getPicUrl());
        values.put("contact", user.getContact());
        values.put("gender", user.getGender());
        values.put("country", user.getCountry());
        values.put("birthdate", user.getBirthdate());
        values.put("pin", user.getPin());
        values.put("verified", user.getVerified());
        return values;
    }

    // settings

    public ArrayList<TopicItem> getAllSettings() {
        return querySettings(null, null);
    }

    public TopicItem getSetting(String topic) {
        ArrayList<TopicItem> items = querySettings("topic = ?", new String[]{topic});
        return items.size() == 0 ? null : items.get(0);
    }

    public void insertSetting(TopicItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // Because topic is the primary key, inserting a topic that already exists fails inside
        // SQLite, insert returns -1 and the stored detail stays as it was; updateSetting is the
        // call that overwrites.
        db.insert("settings", null, settingValues(item));
        db.close();
    }

    // Writes the row, adding it if it is not there yet.
    public void updateSetting(TopicItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // replace resolves the primary-key conflict by removing the old row before inserting, so
        // calling updateSetting twice for topic x leaves one row with the second detail.
        db.replace("settings", null, settingValues(item));
        db.close();
    }

    private ContentValues settingValues(TopicItem item) {
        ContentValues values = new ContentValues();
        values.put("topic", item.getTopic());
        values.put("detail", item.getDetail());
        return values;
    }

    private ArrayList<TopicItem> querySettings(String selection, String[] args) {
        ArrayList<TopicItem> items = new ArrayList<TopicItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("settings", null, selection, args, null, null, null);
        // Starting before the first row, moveToNext visits each row once; an empty result gives an
        // empty list, never null.
        while (c.moveToNext()) {
            TopicItem item = new TopicItem();
            item.setTopic(c.getString(c.getColumnIndex("topic")));
            item.setDetail(c.getString(c.getColumnIndex("detail")));
            items.add(item);
        }
        c.close();
        db.close();
        return items;
    }

    // notes

    public long insertNote(Note note) {
        SQLiteDatabase db = getWritableDatabase();
        // noteValues leaves out id, so SQLite assigns it; the returned value is that new id, or -1
        // if the insert failed, and the Note passed in keeps its old id.
        long id = db.insert("notes", null, noteValues(note));
        db.close();
        return id;
    }

    public int updateNote(Note note) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on the note's id and returns the number of rows changed: 0 when no note has that
        // id, for example a Note whose id was never set and so is 0, since AUTOINCREMENT ids start
        // at 1.
        int rows = db.update("notes", noteValues(note), "id = ?",
                new String[]{String.valueOf(note.getId())});
        db.close();
        return rows;
    }

    public int deleteNote(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // id is the primary key, so the count returned is 1 when the note existed and 0 otherwise.
        int rows = db.delete("notes", "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return rows;
    }

    public Note getNote(int id) {
        ArrayList<Note> notes = queryNotes("id = ?", new String[]{String.valueOf(id)});
        return notes.size() == 0 ? null : notes.get(0);
    }

    public ArrayList<Note> getNotes(int contentId) {
        // Only notes attached to this content id, oldest first because queryNotes sorts by the
        // AUTOINCREMENT id.
        return queryNotes("content_id = ?", new String[]{String.valueOf(contentId)});
    }

    public ArrayList<Note> getAllNotes() {
        return queryNotes(null, null);
    }

    private ContentValues noteValues(Note note) {
        ContentValues values = new ContentValues();
        values.put("heading", note.getHeading());
        values.put("content", note.getContent());
        values.put("content_id", note.getContentId());
        values.put("lesson_id", note.getLessonId());
        return values;
    }

    private ArrayList<Note> queryNotes(String selection, String[] args) {
        ArrayList<Note> notes = new ArrayList<Note>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("notes", null, selection, args, null, null, "id");
        while (c.moveToNext()) {
            Note note = new Note();
            note.setId(c.getInt(c.getColumnIndex("id")));
            note.setHeading(c.getString(c.getColumnIndex("heading")));
            note.setContent(c.getString(c.getColumnIndex("content")));
            note.setContentId(c.getInt(c.getColumnIndex("content_id")));
            note.setLessonId(c.getInt(c.getColumnIndex("lesson_id")));
            notes.add(note);
        }
        c.close();
        db.close();
        return notes;
    }

    // bookmarks, keyed by content id

    public long insertBookmark(Bookmark bookmark) {
        SQLiteDatabase db = getWritableDatabase();
        // The value returned is the new row's rowid, or -1 on failure, not the content id that
        // keys the bookmark.
        long id = db.insert("bookmarks", null, bookmarkValues(bookmark));
        db.close();
        return id;
    }

    public int updateBookmark(Bookmark bookmark) {
        SQLiteDatabase db = getWritableDatabase();
        // Writes every column, content_id included, into each row whose content_id matches;
        // returns 0 and inserts nothing when the content was not bookmarked.
        int rows = db.update("bookmarks", bookmarkValues(bookmark), "content_id = ?",
                new String[]{String.valueOf(bookmark.getContentId())});
        db.close();
        return rows;
    }

    public int deleteBookmark(int contentId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row for this content id, so the count can exceed 1 if duplicates were
        // inserted.
        int rows = db.delete("bookmarks", "content_id = ?", new String[]{String.valueOf(contentId)});
        db.close();
        return rows;
    }

    public Bookmark getBookmark(int contentId) {
        ArrayList<Bookmark> bookmarks = queryBookmarks("content_id = ?", new String[]{String.valueOf(contentId)});
        return bookmarks.size() == 0 ? null : bookmarks.get(0);
    }

    public ArrayList<Bookmark> getBookmarksByLessonId(int lessonId) {
        return queryBookmarks("lesson_id = ?", new String[]{String.valueOf(lessonId)});
    }

    public ArrayList<Bookmark> getAllBookmarks() {
        return queryBookmarks(null, null);
    }

    private ContentValues bookmarkValues(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("content_id", bookmark.getContentId());
        values.put("title", bookmark.getTitle());
        values.put("type", bookmark.getType());
        values.put("item_id", bookmark.getItemId());
        values.put("url", bookmark.getUrl());
        values.put("lesson_id", bookmark.getLessonId());
        return values;
    }

    private ArrayList<Bookmark> queryBookmarks(String selection, String[] args) {
        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
        SQLiteDatabase db = getReadableDatabase();
        // The table has no integer primary key, so SQLite's hidden rowid is used for order; new
        // rows get a rowid above the current largest, so the list comes out oldest first.
        Cursor c = db.query("bookmarks", null, selection, args, null, null, "rowid");
        while (c.moveToNext()) {
            Bookmark bookmark = new Bookmark();
            bookmark.setContentId(c.getInt(c.getColumnIndex("content_id")));
            bookmark.setTitle(c.getString(c.getColumnIndex("title")));
            bookmark.setType(c.getInt(c.getColumnIndex("type")));
            bookmark.setItemId(c.getInt(c.getColumnIndex("item_id")));
            bookmark.setUrl(c.getString(c.getColumnIndex("url")));
            bookmark.setLessonId(c.getInt(c.getColumnIndex("lesson_id")));
            bookmarks.add(bookmark);
        }
        c.close();
        db.close();
        return bookmarks;
    }
}
