package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldeza.ag.advert.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * The open helper of "agmj.db" (schema {@link DaoMaster#SCHEMA_VERSION}). The tables hold
 * caches and local records only, so a schema change drops and recreates them.
 */
public class DatabaseHelper extends DaoMaster.OpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
