/*
 * Opens one SQLite database for the library through a single lazily built helper, whose schema is
 * the two tables created in onCreate. getInstance reads the context and the version from
 * AppConfigurator, so that configurator must be set up before the first call.
 */
package it.zendetro.maggioliutility.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.zendetro.maggioliutility.utils.AppConfigurator;

/**
 * The library's own database: the users paired on this device and the signature accounts. Its version is the app's dbVersion;
 * a new version keeps the users.
 */
public class MaggioliDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "maggioli_utility";

    /**
     * Shared by UtenteService and AccountFirmaService. It is built once, so a later change of
     * dbVersion has no effect in this process.
     */
    private static MaggioliDBHelper instance;

    public static synchronized MaggioliDBHelper getInstance() {
        if (instance == null) {
            AppConfigurator configurator = AppConfigurator.getInstance();
            // The application context is kept so that this statically held helper does not hold on
            // to an activity.
            instance = new MaggioliDBHelper(configurator.getContext().getApplicationContext(), configurator.getDbVersion());
        }
        return instance;
    }

    private MaggioliDBHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists utente ( token text primary key, username text, password text, descrizione_utente text, descrizione_ente text, sicraweb_username text, j2ee_username text, j2ee_password text, smac integer, richiedi_password integer );");
        db.execSQL("create table if not exists account_firma ( pkid integer primary key autoincrement, nome text, descrizione text );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both statements use "if not exists", so an upgrade leaves existing tables and their rows
        // untouched and only creates the tables that are missing.
        onCreate(db);
    }
}
