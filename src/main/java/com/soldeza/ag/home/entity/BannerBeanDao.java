/*
 * Maps BannerBean objects to the BANNER_BEAN SQLite table through greenDAO's AbstractDao, keyed by
 * a Long id. createTable and dropTable manage the schema. On writes greenDAO calls bindValues to
 * copy the bean into a prepared statement, then updateKeyAfterInsert to store the new row id. On
 * reads it calls readEntity or readKey with a cursor offset. The order in Properties, the CREATE
 * TABLE columns, the bind positions and the cursor offsets must all agree: 0 is id, 1 cVid, 2
 * content, 3 date.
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

public class BannerBeanDao extends AbstractDao<BannerBean, Long> {

    public static final String TABLENAME = "BANNER_BEAN";

    /**
     * Properties of entity BannerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position relative to the cursor offset. The
         * statement bind position is that index plus one, because SQLite parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CVid = new Property(1, String.class, "cVid", false, "C_VID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
    }


    public BannerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BannerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the index statement too, so createTable(db, true) on an existing
        // schema runs both statements without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because C_VID has a unique index, a plain insert of a second bean with the same cVid
        // fails with a constraint error, while greenDAO's insertOrReplace replaces the old row.
        // SQLite still allows several rows whose cVid is null.
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"C_VID\" TEXT," + // 1: cVid
                "\"CONTENT\" TEXT," + // 2: content
                "\"DATE\" INTEGER);"); // 3: date
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BANNER_BEAN_C_VID ON \"BANNER_BEAN\"" +
                " (\"C_VID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, BannerBean entity) {
        // greenDAO reuses statements, so clearing comes first: a null field is then left unbound
        // and stored as NULL instead of keeping the previous entity's value.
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
    public final void bindValues(SQLiteStatement stmt, BannerBean entity) {
        // Does the same binding as the DatabaseStatement overload, but on a raw Android
        // SQLiteStatement; keep the two in step whenever a column changes.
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
        // Reads only the id column, so the key can be had without building a whole bean.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BannerBean readEntity(Cursor cursor, int offset) {
        BannerBean entity = new BannerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cVid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BannerBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(BannerBean entity, long rowId) {
        // With an INTEGER PRIMARY KEY column the SQLite rowid is the _id, so storing rowId here
        // gives the bean the key it was saved under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BannerBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BannerBean entity) {
        // Returns false for a bean whose id is null, such as one built with the three-argument
        // constructor.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing BannerBean instances in place.
        return true;
    }
    
}
