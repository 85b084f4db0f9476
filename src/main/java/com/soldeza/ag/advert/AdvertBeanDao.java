/*
 * Maps AdvertBean to the SQLite table ADVERT_BEAN through greenDAO's AbstractDao, with the bean's
 * id as the Long key. Column order is fixed at id, adId, isOpen, content: Properties numbers them
 * 0 to 3, bindValues binds them as parameters 1 to 4, and readEntity reads them at offset plus 0
 * to 3, so all three must change together. createTable also puts a unique index on AD_ID, so
 * SQLite refuses a second row with the same non-null adId, while rows with a null adId can repeat.
 */
package com.soldeza.ag.advert;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADVERT_BEAN".
*/
public class AdvertBeanDao extends AbstractDao<AdvertBean, Long> {

    public static final String TABLENAME = "ADVERT_BEAN";

    /**
     * Properties of entity AdvertBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, and its column is named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdId = new Property(1, String.class, "adId", false, "AD_ID");
        public final static Property IsOpen = new Property(2, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }


    public AdvertBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statements, so a call with
        // ifNotExists true can be repeated without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AD_ID\" TEXT," + // 1: adId
                "\"IS_OPEN\" INTEGER," + // 2: isOpen
                "\"CONTENT\" TEXT);"); // 3: content
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ADVERT_BEAN_AD_ID ON \"ADVERT_BEAN\"" +
                " (\"AD_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERT_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, AdvertBean entity) {
        // Clearing first matters because a null field is skipped below rather than bound, and a
        // reused statement would otherwise keep the previous entity's value in that slot instead
        // of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key unbound, so on insert the AUTOINCREMENT column picks the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(2, adId);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            // Booleans are stored as INTEGER 1 or 0; a null isOpen stays NULL, a third state that
            // readEntity restores as null.
            stmt.bindLong(3, isOpen ? 1L: 0L);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdvertBean entity) {
        // Same binding as the DatabaseStatement overload above, for a raw Android SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(2, adId);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(3, isOpen ? 1L: 0L);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertBean readEntity(Cursor cursor, int offset) {
        // The offset lets the columns start partway through a row, for example offset 4 reads id
        // from column 4 and content from column 7.
        AdvertBean entity = new AdvertBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // adId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isOpen
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
        entity.setIsOpen(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AdvertBean entity, long rowId) {
        // Writes the SQLite row id into the bean, so getKey and hasKey report it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdvertBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(AdvertBean entity) {
        // An unsaved bean whose id is still null reports no key.
        return entity.getId() != null;
    }
}
