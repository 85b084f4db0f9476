/*
 * Maps HomeBean objects to the HOME_BEAN table for greenDAO: a Long primary key that SQLite
 * assigns on insert, a text cVid kept unique by an index, text content and an integer date.
 * createTable and dropTable build and remove the table. Both bindValues methods write an entity
 * into statement slots 1 to 4, and both readEntity methods read it back from cursor columns offset
 * to offset+3 in the order of Properties. After an insert, updateKeyAfterInsert copies the new row
 * id into the entity.
 */
package com.soldeza.ag.home.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldeza.ag.advert.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_BEAN".
*/
public class HomeBeanDao extends AbstractDao<HomeBean, Long> {

    public static final String TABLENAME = "HOME_BEAN";

    /**
     * Properties of entity HomeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the column's position in a read and its bind slot minus one; the
         * key column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CVid = new Property(1, String.class, "cVid", false, "C_VID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
    }


    public HomeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HomeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table statement and the index statement gain IF NOT EXISTS,
        // so repeated calls leave an existing schema untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on C_VID makes inserting a second row with the same cVid fail. SQLite
        // still allows many rows whose cVid is NULL, because it treats NULLs as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"C_VID\" TEXT," + // 1: cVid
                "\"CONTENT\" TEXT," + // 2: content
                "\"DATE\" INTEGER);"); // 3: date
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HOME_BEAN_C_VID ON \"HOME_BEAN\"" +
                " (\"C_VID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, HomeBean entity) {
        // Clearing first matters because null fields are skipped. A skipped slot binds as NULL, so
        // without the clear a reused statement would keep the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cVid = entity.getCVid();
        if (cVid != null) {
            stmt.bindString(2, cVid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, HomeBean entity) {
        // Same binding as above, for the platform SQLiteStatement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cVid = entity.getCVid();
        if (cVid != null) {
            stmt.bindString(2, cVid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HomeBean readEntity(Cursor cursor, int offset) {
        // Columns are read by position from offset onward, so their order must match Properties
        // and the binding order.
        HomeBean entity = new HomeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cVid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomeBean entity, int offset) {
        // Refills an existing object instead of creating one; each NULL column becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(HomeBean entity, long rowId) {
        // Example: an entity inserted with a null id that SQLite stores as row 42 gets id 42 here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HomeBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeBean entity) {
        // The entity must not be null; the result is true once an id has been set.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Rows can be updated by key as well as inserted.
        return true;
    }
    
}
