/*
 * Maps VideoBean play records to rows of the VIDEO_BEAN SQLite table for greenDAO. One column
 * order, _id, VID, LID, TITLE, V_TIME, DATE, is shared by createTable, both bindValues overloads
 * (bind indexes 1 to 6) and both readEntity overloads (cursor offset + 0 to + 5). When the entity
 * has no id, an insert leaves _id to SQLite. updateKeyAfterInsert then copies the row id back, and
 * from then on hasKey reports true.
 */
package com.soldeza.ag.videoplay.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldeza.ag.advert.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_BEAN".
*/
public class VideoBeanDao extends AbstractDao<VideoBean, Long> {

    public static final String TABLENAME = "VIDEO_BEAN";

    /**
     * Properties of entity VideoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Lid = new Property(2, String.class, "lid", false, "LID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        /**
         * vTime is a primitive long, so unlike the other fields it can never be null; createTable
         * declares its column NOT NULL to match.
         */
        public final static Property VTime = new Property(4, long.class, "vTime", false, "V_TIME");
        public final static Property Date = new Property(5, Long.class, "date", false, "DATE");
    }


    public VideoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public VideoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row. The unique index on VID
        // allows at most one row per episode. An INSERT OR REPLACE for a vid already stored
        // replaces that row, while a plain insert of it fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VID\" TEXT," + // 1: vid
                "\"LID\" TEXT," + // 2: lid
                "\"TITLE\" TEXT," + // 3: title
                "\"V_TIME\" INTEGER NOT NULL," + // 4: vTime
                "\"DATE\" INTEGER);"); // 5: date
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VIDEO_BEAN_VID ON \"VIDEO_BEAN\"" +
                " (\"VID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoBean entity) {
        // Clearing first matters because a statement can be reused. A null vid, lid, title or date
        // is left unbound and must read as NULL, not as the previous record's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }

        String lid = entity.getLid();
        if (lid != null) {
            stmt.bindString(3, lid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        // The position is always bound, without a null test, because it is a primitive; 0 is
        // stored when no position was set.
        stmt.bindLong(5, entity.getVTime());

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VideoBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }

        String lid = entity.getLid();
        if (lid != null) {
            stmt.bindString(3, lid);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getVTime());

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order: id, vid, lid, title, vTime, date. With offset 0,
        // the vid comes from column 1 and the position from column 4.
        VideoBean entity = new VideoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getLong(offset + 4), // vTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoBean entity, int offset) {
        // Overwrites every field of an existing object from the row, so an entity already held can
        // be refreshed in place rather than replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // There is no isNull test here because the column is NOT NULL, and the field is a
        // primitive that could not hold null anyway.
        entity.setVTime(cursor.getLong(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(VideoBean entity, long rowId) {
        // rowId is the id SQLite assigned. Storing it here lets a later update or delete find the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoBean entity) {
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing rows from changed entities.
        return true;
    }
    
}
