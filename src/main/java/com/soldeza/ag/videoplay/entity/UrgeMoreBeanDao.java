/*
 * Maps UrgeMoreBean objects to rows of the URGE_MORE_BEAN SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the bindValues pair writes an entity into statement parameters,
 * and readKey and the readEntity pair turn a cursor row back into an object. updateKeyAfterInsert
 * copies the new row id into the entity. All of them share one column order, _id, VIDEO_ID, DATE,
 * which matches the Properties ordinals 0 to 2.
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
 * DAO for table "URGE_MORE_BEAN".
*/
public class UrgeMoreBeanDao extends AbstractDao<UrgeMoreBean, Long> {

    public static final String TABLENAME = "URGE_MORE_BEAN";

    /**
     * Properties of entity UrgeMoreBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. The bind index is ordinal + 1 and the cursor
         * column is offset + ordinal, so these numbers must stay in step with createTable,
         * bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VideoId = new Property(1, String.class, "videoId", false, "VIDEO_ID");
        public final static Property Date = new Property(2, Long.class, "date", false, "DATE");
    }


    public UrgeMoreBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UrgeMoreBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on VIDEO_ID means an insertOrReplace, as UrgeMoreOperation uses,
        // replaces the earlier row for the same video instead of adding a second one. Rows whose
        // VIDEO_ID is NULL do not collide with each other in SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"URGE_MORE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEO_ID\" TEXT," + // 1: videoId
                "\"DATE\" INTEGER);"); // 2: date
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_URGE_MORE_BEAN_VIDEO_ID ON \"URGE_MORE_BEAN\"" +
                " (\"VIDEO_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"URGE_MORE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UrgeMoreBean entity) {
        // Old bindings are cleared first because a greenDAO statement can be reused between rows.
        // Without this, a null field, which is left unbound, could keep the previous row's value
        // instead of reading as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so _id is NULL and SQLite picks a new row id.
        // updateKeyAfterInsert then stores that id back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(2, videoId);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UrgeMoreBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(2, videoId);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UrgeMoreBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal. With offset 0 the id comes from column 0; with
        // offset 3 the id comes from column 3 and the date from column 5.
        UrgeMoreBean entity = new UrgeMoreBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UrgeMoreBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(UrgeMoreBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UrgeMoreBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UrgeMoreBean entity) {
        // Unlike getKey, this reads the entity without a null check, so it must be given a
        // non-null entity.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
