/*
 * Stores the user's favorite videos in a local SQLite table and turns rows back into VideoModel
 * objects. The constructor fixes the file name and schema version 1. SQLiteOpenHelper calls
 * onCreate the first time getWritableDatabase or getReadableDatabase opens a missing file, and
 * calls onUpgrade when the version number grows. insertVideo and deleteVideo change the table one
 * row at a time, keyed by the text id column. getListFavoriteVideos reads every row and marks each
 * result as a favorite, so stored videos come back as favorites without a separate flag column.
 */
package com.pelvedor.android.smartkids2017.dictionary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelvedor.android.smartkids2017.dictionary.model.VideoModel;

import java.util.ArrayList;

/**
 * The column name constants are shared by the schema, the writes and the cursor reads, so a rename
 * changes all three together.
 */
public class DatabaseFavoriteVideosHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "FavoriteVideos2020.db";
    public static final String VIDEOS_TABLE_NAME = "videos";
    public static final String VIDEOS_COLUMN_ID = "id";
    public static final String VIDEOS_CATEGORY_ID = "categoryid";
    public static final String VIDEOS_COLUMN_TITLE = "title";
    public static final String VIDEOS_COLUMN_DESCRIPTION = "description";//- Mô tả
    public static final String VIDEOS_COLUMN_IMG_THUMB = "imgthumb";//- Ảnh đại diện
    public static final String VIDEOS_COLUMN_STATUS = "status";
    public static final String VIDEOS_COLUMN_CREATE_TIME = "createtime";//- Createtime
    public static final String VIDEOS_COLUMN_CREATE_BY = "createby";//- Create By: Người tạo
    public static final String VIDEOS_COLUMN_VIDEO_LINK = "videolink";
    public static final String VIDEOS_COLUMN_MODIFY_TIME = "modifytime";//- Modifytime
    public static final String VIDEOS_COLUMN_MODIFY_BY = "modifyby";//- Modify By: Người sửa
    public static final String VIDEOS_COLUMN_PUBLISH_DATE = "publishdate";
    public static final String VIDEOS_COLUMN_DURATION = "duration";
    public static final String VIDEOS_COLUMN_VIDEO_ID = "videoid";
    public static final String VIDEOS_COLUMN_LIST_VIDEOSTREAM = "listVideoStream";

    public DatabaseFavoriteVideosHelper(Context context) {
        // Version 1 is passed with a null cursor factory; raising this number makes
        // SQLiteOpenHelper call onUpgrade on devices that already have the file.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is the text primary key, so two videos with the same id cannot both be
        // stored; status is the only integer column and every other field is kept as text.
        db.execSQL("create table " + VIDEOS_TABLE_NAME + " (" + VIDEOS_COLUMN_ID + " text primary key, "
                + VIDEOS_CATEGORY_ID + " text, "
                + VIDEOS_COLUMN_TITLE + " text, "
                + VIDEOS_COLUMN_DESCRIPTION + " text, "
                + VIDEOS_COLUMN_IMG_THUMB + " text, "
                + VIDEOS_COLUMN_STATUS + " int,"
                + VIDEOS_COLUMN_CREATE_TIME + " text, "
                + VIDEOS_COLUMN_CREATE_BY + " text, "
                + VIDEOS_COLUMN_VIDEO_LINK + " text, "
                + VIDEOS_COLUMN_MODIFY_TIME + " text, "
                + VIDEOS_COLUMN_MODIFY_BY + " text,"
                + VIDEOS_COLUMN_PUBLISH_DATE + " text, "
                + VIDEOS_COLUMN_DURATION + " text, "
                + VIDEOS_COLUMN_VIDEO_ID + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards every saved favorite on any version change,
        // whatever the old and new numbers are.
        db.execSQL("DROP TABLE IF EXISTS " + VIDEOS_TABLE_NAME);
        onCreate(db);
    }

    public long insertVideo(VideoModel videoModel) {
        // Opens the database for writing, which creates the file and table through onCreate on
        // first use.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VIDEOS_COLUMN_ID, videoModel.getId());
        contentValues.put(VIDEOS_CATEGORY_ID, videoModel.getCategoryId());
        contentValues.put(VIDEOS_COLUMN_TITLE, videoModel.getTitle());
        contentValues.put(VIDEOS_COLUMN_DESCRIPTION, videoModel.getDescription());
        contentValues.put(VIDEOS_COLUMN_IMG_THUMB, videoModel.getImgThumb());
        contentValues.put(VIDEOS_COLUMN_STATUS, videoModel.getStatus());
        contentValues.put(VIDEOS_COLUMN_CREATE_TIME, videoModel.getCreateTime());
        contentValues.put(VIDEOS_COLUMN_CREATE_BY, videoModel.getCreateBy());
        contentValues.put(VIDEOS_COLUMN_VIDEO_LINK, videoModel.getVideoLink());
        contentValues.put(VIDEOS_COLUMN_MODIFY_TIME, videoModel.getModifyTime());
        contentValues.put(VIDEOS_COLUMN_MODIFY_BY, videoModel.getModifyBy());
        contentValues.put(VIDEOS_COLUMN_PUBLISH_DATE, videoModel.getPublishDate());
        contentValues.put(VIDEOS_COLUMN_DURATION, videoModel.getDuration());
        contentValues.put(VIDEOS_COLUMN_VIDEO_ID, videoModel.getVideoId());
        // Returns the new row id, or -1 when the insert fails, for example when a row with the
        // same id already exists under the primary key.
        long result = db.insert(VIDEOS_TABLE_NAME, null, contentValues);
        return result;
    }

    public Integer deleteVideo(String videoId) {
        // A null or empty id returns 0 rows deleted without opening the database.
        if (TextUtils.isEmpty(videoId)) {
            return 0;
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            // Matches the argument against the id column, not the videoid column, and binds it as
            // a parameter; the result is the number of rows removed, 0 when nothing matched.
            return db.delete(VIDEOS_TABLE_NAME, VIDEOS_COLUMN_ID + " = ? ", new String[]{videoId});
        }
    }

    public ArrayList<VideoModel> getListFavoriteVideos() {
        ArrayList<VideoModel> audios = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No ORDER BY is given, so the list order is whatever SQLite returns for a plain table
        // scan.
        Cursor res = db.rawQuery("SELECT * FROM " + VIDEOS_TABLE_NAME, null);
        if (res != null) {
            // moveToFirst is false for an empty table, so the method then returns an empty list
            // rather than null.
            if (res.moveToFirst()) {
                do {
                    VideoModel videoModel = new VideoModel();
                    // Columns are looked up by name, so the read does not depend on the order the
                    // create statement lists them in.
                    videoModel.setId(res.getString(res.getColumnIndex(VIDEOS_COLUMN_ID)));
                    videoModel.setCategoryId(res.getString(res.getColumnIndex(VIDEOS_CATEGORY_ID)));
                    videoModel.setTitle(res.getString(res.getColumnIndex(VIDEOS_COLUMN_TITLE)));
                    videoModel.setDescription(res.getString(res.getColumnIndex(VIDEOS_COLUMN_DESCRIPTION)));
                    videoModel.setImgThumb(res.getString(res.getColumnIndex(VIDEOS_COLUMN_IMG_THUMB)));
                    videoModel.setStatus(res.getInt(res.getColumnIndex(VIDEOS_COLUMN_STATUS)));
                    videoModel.setCreateTime(res.getString(res.getColumnIndex(VIDEOS_COLUMN_CREATE_TIME)));
                    videoModel.setCreateBy(res.getString(res.getColumnIndex(VIDEOS_COLUMN_CREATE_BY)));
                    videoModel.setVideoLink(res.getString(res.getColumnIndex(VIDEOS_COLUMN_VIDEO_LINK)));
                    videoModel.setModifyTime(res.getString(res.getColumnIndex(VIDEOS_COLUMN_MODIFY_TIME)));
                    videoModel.setModifyBy(res.getString(res.getColumnIndex(VIDEOS_COLUMN_MODIFY_BY)));
                    videoModel.setPublishDate(res.getString(res.getColumnIndex(VIDEOS_COLUMN_PUBLISH_DATE)));
                    videoModel.setDuration(res.getString(res.getColumnIndex(VIDEOS_COLUMN_DURATION)));
                    videoModel.setVideoId(res.getString(res.getColumnIndex(VIDEOS_COLUMN_VIDEO_ID)));
                    // Every row in this table is a favorite by definition, so the flag is set here
                    // instead of being stored.
                    videoModel.setFavorite(true);
                    audios.add(videoModel);
                } while (res.moveToNext());
            }
            // The cursor is closed after the loop; the database itself stays open for the helper
            // to reuse.
            res.close();
        }
        return audios;
    }
}
