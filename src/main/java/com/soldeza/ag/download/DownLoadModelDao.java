/*
 * Maps DownLoadModel entities to rows of the DOWN_LOAD_MODEL SQLite table for greenDAO's
 * AbstractDao, which calls the binding, reading and key methods here during inserts, updates and
 * queries. The Properties ordinals (0 to 15), the column order in createTable, the 1-based bind
 * positions in both bindValues overloads and the cursor offsets in readEntity all describe the
 * same column sequence, so they must change together. The key is left to SQLite's autoincrement
 * when unset and is copied back into the entity after an insert. Null strings are stored as SQL
 * NULL, while currentSet and isEncrypt are primitive ints that are always written.
 */
package com.soldeza.ag.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.soldeza.ag.advert.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWN_LOAD_MODEL".
*/
public class DownLoadModelDao extends AbstractDao<DownLoadModel, Long> {

    /**
     * The same name appears quoted inside the SQL of createTable and dropTable, so a rename has to
     * touch all three places.
     */
    public static final String TABLENAME = "DOWN_LOAD_MODEL";

    /**
     * Properties of entity DownLoadModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only this property passes true as the fourth argument, marking it as the primary key;
         * its column is "_id", not "ID" like the other derived column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Logo = new Property(1, String.class, "logo", false, "LOGO");
        public final static Property ImgPath = new Property(2, String.class, "imgPath", false, "IMG_PATH");
        public final static Property PartId = new Property(3, String.class, "partId", false, "PART_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property SeasonId = new Property(5, String.class, "seasonId", false, "SEASON_ID");
        public final static Property SeasonName = new Property(6, String.class, "seasonName", false, "SEASON_NAME");
        public final static Property SeasonEnName = new Property(7, String.class, "seasonEnName", false, "SEASON_EN_NAME");
        public final static Property VideoId = new Property(8, String.class, "videoId", false, "VIDEO_ID");
        public final static Property DownloadUrl = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property EnSeasonName = new Property(10, String.class, "enSeasonName", false, "EN_SEASON_NAME");
        public final static Property EnFileName = new Property(11, String.class, "enFileName", false, "EN_FILE_NAME");
        public final static Property EnDownLoadFilePath = new Property(12, String.class, "enDownLoadFilePath", false, "EN_DOWN_LOAD_FILE_PATH");
        /**
         * CurrentSet and IsEncrypt are the only primitive int properties, which is why their
         * columns are NOT NULL and why they are bound and read with no null check.
         */
        public final static Property CurrentSet = new Property(13, int.class, "currentSet", false, "CURRENT_SET");
        public final static Property IsEncrypt = new Property(14, int.class, "isEncrypt", false, "IS_ENCRYPT");
        public final static Property Area = new Property(15, String.class, "area", false, "AREA");
    }


    /**
     * Builds the DAO from a table configuration without a session.
     */
    public DownLoadModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also links the DAO to a DaoSession.
     */
    public DownLoadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call is a no-op; with false, SQLite reports an error when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with no bound id gets its
        // key from SQLite; column order here must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGO\" TEXT," + // 1: logo
                "\"IMG_PATH\" TEXT," + // 2: imgPath
                "\"PART_ID\" TEXT," + // 3: partId
                "\"NAME\" TEXT," + // 4: name
                "\"SEASON_ID\" TEXT," + // 5: seasonId
                "\"SEASON_NAME\" TEXT," + // 6: seasonName
                "\"SEASON_EN_NAME\" TEXT," + // 7: seasonEnName
                "\"VIDEO_ID\" TEXT," + // 8: videoId
                "\"DOWNLOAD_URL\" TEXT," + // 9: downloadUrl
                "\"EN_SEASON_NAME\" TEXT," + // 10: enSeasonName
                "\"EN_FILE_NAME\" TEXT," + // 11: enFileName
                "\"EN_DOWN_LOAD_FILE_PATH\" TEXT," + // 12: enDownLoadFilePath
                "\"CURRENT_SET\" INTEGER NOT NULL ," + // 13: currentSet
                "\"IS_ENCRYPT\" INTEGER NOT NULL ," + // 14: isEncrypt
                "\"AREA\" TEXT);"); // 15: area
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true produces DROP TABLE IF EXISTS "DOWN_LOAD_MODEL", which does
        // not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DownLoadModel entity) {
        // Null fields are skipped rather than bound, so clearing first makes each skipped slot go
        // in as NULL instead of keeping a value from an earlier bind on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving position 1 unbound for a null id is what lets SQLite assign the autoincrement
        // key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(2, logo);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(3, imgPath);
        }
 
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(4, partId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String seasonId = entity.getSeasonId();
        if (seasonId != null) {
            stmt.bindString(6, seasonId);
        }
 
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(7, seasonName);
        }
 
        String seasonEnName = entity.getSeasonEnName();
        if (seasonEnName != null) {
            stmt.bindString(8, seasonEnName);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(9, videoId);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }
 
        String enSeasonName = entity.getEnSeasonName();
        if (enSeasonName != null) {
            stmt.bindString(11, enSeasonName);
        }
 
        String enFileName = entity.getEnFileName();
        if (enFileName != null) {
            stmt.bindString(12, enFileName);
        }
 
        String enDownLoadFilePath = entity.getEnDownLoadFilePath();
        if (enDownLoadFilePath != null) {
            stmt.bindString(13, enDownLoadFilePath);
        }
        // Bound unconditionally; the int getters widen to long for bindLong.
        stmt.bindLong(14, entity.getCurrentSet());
        stmt.bindLong(15, entity.getIsEncrypt());
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(16, area);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DownLoadModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(2, logo);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(3, imgPath);
        }
 
        String partId = entity.getPartId();
        if (partId != null) {
            stmt.bindString(4, partId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String seasonId = entity.getSeasonId();
        if (seasonId != null) {
            stmt.bindString(6, seasonId);
        }
 
        String seasonName = entity.getSeasonName();
        if (seasonName != null) {
            stmt.bindString(7, seasonName);
        }
 
        String seasonEnName = entity.getSeasonEnName();
        if (seasonEnName != null) {
            stmt.bindString(8, seasonEnName);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(9, videoId);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }
 
        String enSeasonName = entity.getEnSeasonName();
        if (enSeasonName != null) {
            stmt.bindString(11, enSeasonName);
        }
 
        String enFileName = entity.getEnFileName();
        if (enFileName != null) {
            stmt.bindString(12, enFileName);
        }
 
        String enDownLoadFilePath = entity.getEnDownLoadFilePath();
        if (enDownLoadFilePath != null) {
            stmt.bindString(13, enDownLoadFilePath);
        }
        stmt.bindLong(14, entity.getCurrentSet());
        stmt.bindLong(15, entity.getIsEncrypt());
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(16, area);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the row, so it is read at offset +
        // 0; the isNull check keeps a NULL key as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownLoadModel readEntity(Cursor cursor, int offset) {
        // Arguments follow column order starting at offset, so an entity whose columns begin at
        // position 3 of a joined row reads id from 3 and area from 18; positions 13 and 14 skip
        // the null check because those columns are NOT NULL.
        DownLoadModel entity = new DownLoadModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // logo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imgPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // partId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // seasonId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // seasonName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // seasonEnName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // videoId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // downloadUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // enSeasonName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // enFileName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // enDownLoadFilePath
            cursor.getInt(offset + 13), // currentSet
            cursor.getInt(offset + 14), // isEncrypt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // area
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownLoadModel entity, int offset) {
        // Refills an existing instance through setters, using the same offsets and null handling
        // as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImgPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPartId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeasonId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSeasonName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeasonEnName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideoId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEnSeasonName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEnFileName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEnDownLoadFilePath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCurrentSet(cursor.getInt(offset + 13));
        entity.setIsEncrypt(cursor.getInt(offset + 14));
        entity.setArea(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(DownLoadModel entity, long rowId) {
        // The row id SQLite assigned on insert becomes the entity's id and is also returned as its
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownLoadModel entity) {
        // Tolerates a null entity by returning null, whereas hasKey calls getId without that
        // check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DownLoadModel entity) {
        // An entity counts as having a key only when its id is non-null; a null id means the row
        // was never inserted or the key was not set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Always true for this DAO; the entity exposes setters, which readEntity and
        // updateKeyAfterInsert use to write into it.
        return true;
    }
    
}
