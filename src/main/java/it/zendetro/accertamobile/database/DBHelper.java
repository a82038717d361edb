/*
 * Keeps the app's local SQLite database in step with the code: it builds the whole current schema
 * on a fresh install and, on an older install, replays one migration step per version number up to
 * DB_VERSION. The accertamento table sits at the centre, with link tables, visit, photo and
 * question tables pointing at id_accertamento. Each verbale table holds at most one row per
 * accertamento, since accertamento_pk is its primary key. The notification tables stand apart with
 * no links to accertamento. Callers get one shared helper through getInstance, and step 56 of
 * onUpgrade rewrites stored dates through fixDateFields.
 */
package it.zendetro.accertamobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.zendetro.accertamobile.database.contract.AltrePersoneContract;
import it.zendetro.accertamobile.database.contract.InfoAccertatoreContract;
import it.zendetro.accertamobile.database.contract.ProfessioniContract;
import it.zendetro.accertamobile.database.contract.SoggettoAccertamentoContract;
import it.zendetro.accertamobile.utils.Application;
import it.zendetro.accertamobile.utils.DateUtility;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database; it is passed to the superclass and also resolved by getPath, so
	 * both always point at the same file.
	 */
	private static final String DB_NAME = "accerta_mobile";
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes onUpgrade run with newVersion
	 * equal to this value, so every bump needs a matching case in onUpgrade and the same change in
	 * onCreate.
	 */
	private static final int DB_VERSION = 92;
	/**
	 * Lazily built shared helper returned by getInstance and kept for the life of the process.
	 */
	private static DBHelper mInstance;

	/**
	 * Delegates straight to the superclass, so it opens or creates the database exactly as
	 * SQLiteOpenHelper does, running onCreate or onUpgrade first when needed.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase()
	{
		return super.getReadableDatabase();
	}

	public static DBHelper getInstance(Context ctx) {
		// Only the application context is stored, so the cached helper never keeps a shorter-lived
		// context such as an activity alive.
		if(mInstance == null) mInstance = new DBHelper(ctx.getApplicationContext());
		return mInstance;
	}

	public String getPath()
	{
		// Resolves the path through the Application class's static context rather than a passed-in
		// one; the path is returned whether or not the file exists yet.
		return Application.getStaticApplicationContext().getDatabasePath(DB_NAME).getPath();
	}

	/**
	 * Public, so calling it directly creates a second helper over the same file instead of the one
	 * getInstance shares.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file has no schema yet, and onUpgrade does not run in that case,
	 * so every table and column added by a migration step must also be written here or fresh
	 * installs will lack it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names must stay exactly as spelled here, since the ALTER statements in onUpgrade
		// and the tables that reference this one use the same names.
		db.execSQL("create table accertamento ( id_accertamento integer primary key, numero_accertamento integer, indirizzo text, zonatura text, comune text, tipo text, cod_tipo integer, nominativo text, descrizione_esito text, data_richiesta datetime, termini_scaduti integer, coabitazione integer, esito integer, stato integer, caricato integer, num_ripetizione_accert integer, note text, accertaemento_su__appuntamento bool, data_appuntamento datetime, orario_appuntamento datetime, note_integrative text, id_indirizzo integer,tipo_configurazione text,panoramica_locale bool,posizione_dd integer,note_accertatore text, data_download text);");
		// The email and data_scadenza columns are also added by upgrade steps 80 and 88 for older
		// databases.
		db.execSQL("create table pratica ( id_pratica integer primary key, numero_pr integer, caso integer, tipo integer, anno integer, data datetime, data_decorrenza datetime, data_scadenza datetime, descrizione text, decrizione_caso text, provenienza text, annullata integer, rigettata integer, email text );");
		// Many-to-many link between pratica and accertamento; the composite key rejects a second
		// row for the same pair.
		db.execSQL("create table pratica_accertamento ( pratica_pk integer, accertamento_pk integer, primary key(pratica_pk, accertamento_pk), foreign key(pratica_pk) references pratica(id_pratica) foreign key(accertamento_pk) references accertamento(id_accertamento) );");
		db.execSQL("create table soggetti ( id_persona integer primary key, cognome text, nome text, codice_relazione integer, relazione text, data_nascita_out text, luogo_nascita text, codice_fiscale text );");
		// Besides linking persons to an accertamento, each pair carries an order and an absence
		// flag; persona_assente_bool reaches older databases through step 81.
		db.execSQL("create table soggetti_accertamenti ( id_soggetto_sa integer, id_accertamento_sa integer, order_soggetto integer, persona_assente_bool bool,PRIMARY KEY (id_soggetto_sa, id_accertamento_sa), FOREIGN KEY(id_soggetto_sa) REFERENCES soggetti(id_persona), FOREIGN KEY(id_accertamento_sa) REFERENCES accertamento(id_accertamento) );");
		db.execSQL("create table soggetti_famiglia_dest_accertamneti ( id_soggetto_sfda integer, id_accertamento_sfda integer, primary key(id_soggetto_sfda, id_accertamento_sfda), foreign key(id_soggetto_sfda) references soggetti(id_persona), foreign key(id_accertamento_sfda) references accertamento(id_accertamento) );");
		db.execSQL("create table soggetti_anagrafiche_fam_prov_accertamenti ( id_soggetto_safpc integer, id_accertamento_safpc integer, primary key(id_soggetto_safpc, id_accertamento_safpc), foreign key(id_soggetto_safpc) references soggetti(id_persona), foreign key(id_accertamento_safpc) references accertamento(id_accertamento) );");
		db.execSQL("create table soggetti_coabitazione_dest_accertamneti ( id_soggetto_scda integer, id_accertamento_scda integer, primary key(id_soggetto_scda, id_accertamento_scda), foreign key(id_soggetto_scda) references soggetti(id_persona), foreign key(id_accertamento_scda) references accertamento(id_accertamento) );");
		// Keyed by accertamento and date, so one accertamento can hold several visits only if
		// their date values differ.
		db.execSQL("create table visite_accertamenti (accertametno_pk integer, data datetime, note text, locale integer, modificata integer, primary key(accertametno_pk, data ), foreign key(accertametno_pk) references accertamento(id_accertamento) );");
		// Each valorizzata_pagina column defaults to 0, so a newly inserted row starts with every
		// page flag cleared.
		db.execSQL("create table verbale_accertamento_iscrizione ( accertamento_pk integer, data_accertamento datetime, locale integer default 1, cache integer default 1, indirizzo_esatto text, indirizzo_esatto_bool integer, persone_abitano_bool integer, altre_persone_residenti_bool integer, tipo_possesso_codice integer, tipo_possesso_descrizione text, tipo_abitazione_codice integer, tipo_abitazione_descrizione text, tipo_abitazione_osservazioni text, motivo_trasferimento_codice integer, motivo_trasferimento_descrizione text, indirizzo_altro_coniuge text, dimora_abituale_bool integer, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_due_t integer default 0, valorizzata_pagina_tre_t integer default 0, valorizzata_pagina_quattro_t integer default 0, valorizzata_pagina_cinque_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, valorizzata_pagina_tre_p integer default 0, valorizzata_pagina_quattro_p integer default 0, valorizzata_pagina_cinque_p integer default 0, valorizzata_pagina_sei_p integer default 0, valorizzata_pagina_sette_p integer default 0, valorizzata_pagina_otto_p integer default 0, valorizzata_pagina_nove_p integer default 0, valorizzata_pagina_dieci_p integer default 0, valorizzata_pagina_undici_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
		// These two statements come from contract classes; step 76 adds nominativo to professioni
		// on older databases, so for fresh installs ProfessioniContract.createTable has to contain
		// that column too.
		db.execSQL(AltrePersoneContract.createTable);
		db.execSQL(ProfessioniContract.createTable);
		db.execSQL("create table verbale_accertamento_cambio ( accertamento_pk integer, data_accertamento datetime, cod_tipo integer, locale integer default 1, cache integer default 1, vecchio_indirizzo text, nuovo_indirizzo text, indirizzo_esatto text, indirizzo_esatto_bool integer, persone_abitano_bool integer, altre_persone_residenti_bool integer, tipo_possesso_codice integer, tipo_possesso_descrizione text, tipo_abitazione_codice integer, tipo_abitazione_descrizione text, tipo_abitazione_osservazioni text, motivo_trasferimento_codice integer, motivo_trasferimento_descrizione text, indirizzo_altro_coniuge text, dimora_abituale_bool integer, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_due_t integer default 0, valorizzata_pagina_tre_t integer default 0, valorizzata_pagina_quattro_t integer default 0, valorizzata_pagina_cinque_t integer default 0, valorizzata_pagina_sei_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, valorizzata_pagina_tre_p integer default 0, valorizzata_pagina_quattro_p integer default 0, valorizzata_pagina_cinque_p integer default 0, valorizzata_pagina_sei_p integer default 0, valorizzata_pagina_sette_p integer default 0, valorizzata_pagina_otto_p integer default 0, valorizzata_pagina_nove_p integer default 0, valorizzata_pagina_dieci_p integer default 0, valorizzata_pagina_undici_p integer default 0, valorizzata_pagina_dodici_p integer default 0, valorizzata_pagina_tredici_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
		db.execSQL("create table verbale_accertamento_convivenza ( accertamento_pk integer, data_accertamento datetime, locale integer default 1, cache integer default 1, indirizzo_esatto text, indirizzo_esatto_bool integer, persone_abitano_bool integer, dimora_abituale_bool integer, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_due_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, valorizzata_pagina_tre_p integer default 0, valorizzata_pagina_quattro_p integer default 0, valorizzata_pagina_cinque_p integer default 0, valorizzata_pagina_sei_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
		db.execSQL(InfoAccertatoreContract.createTable);

		// Older databases get valorizzata_pagina_due_t, valorizzata_pagina_tre_t,
		// valorizzata_pagina_cinque_p and persone_abitano_qui_bool through steps 84, 90, 82 and
		// 83.
		db.execSQL("create table verbale_cancellazione ( accertamento_pk integer, cache integer default 1, locale integer default 1, cod_trasferimento integer default 1, des_trasferimento integer default 1, data_accertamento datetime, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_due_t integer default 0, valorizzata_pagina_tre_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, valorizzata_pagina_tre_p integer default 0, valorizzata_pagina_quattro_p integer default 0, valorizzata_pagina_cinque_p integer default 0, persone_abitano_qui_bool integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
		db.execSQL("create table verbale_cancellazione_da_cambio ( accertamento_pk integer, osservazioni text, data_accertamento datetime, locale integer default 1, cache integer default 1, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
		// The table name includes an accented letter, and every query on it has to spell it the
		// same way.
		db.execSQL("create table verbale_irreperibilità ( accertamento_pk integer, cache integer default 1, locale integer default 1, data_accertamento datetime, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
		db.execSQL("create table domande_aggiuntive_accertamenti (accertamento_pk integer, domanda text, value_risposta text, type_domanda text, desc_integrazione integer,pkid integer, primary key(accertamento_pk, pkid ), foreign key(accertamento_pk) references accertamento(id_accertamento) );");
		// Rows are keyed by id_indirizzo plus ordine_riga, so each address holds one row per
		// ordine_riga value; scala, interno, piano and time are added to older copies by steps 64
		// and 75.
		db.execSQL("create table Accesso (id_famiglia integer, descrizione text, ordine_riga integer, id_indirizzo integer, note text, time datetime,scala text,interno text,piano text,primary key(id_indirizzo, ordine_riga ), foreign key(id_indirizzo) references accertamento(id_indirizzo) );");

		// Same key as Accesso but with no foreign key, so its rows do not depend on any
		// accertamento row.
		db.execSQL("create table AccessoUpload (ordine_riga integer, id_indirizzo integer, note text, primary key(id_indirizzo, ordine_riga ));");

		// AUTOINCREMENT makes SQLite hand out a new id on each insert without reusing ones already
		// issued.
		db.execSQL("create table Timer ( id integer primary key autoincrement, time datetime);");
		db.execSQL("create table VisuraRecente (id integer primary key, data datetime, nominativo text );");
		// Photos get their own autoincrement key, so one accertamento may have any number of photo
		// rows.
		db.execSQL("create table photo_accertamenti (pkid integer primary key autoincrement, accertamento_pk integer, photo text, foreign key(accertamento_pk) references accertamento(id_accertamento) );");
		db.execSQL("create table person_non_risiede ( id integer, id_accertamento integer, primary key(id, id_accertamento), foreign key(id_accertamento) references accertamento(id_accertamento) );");


		//notifiche
		db.execSQL("create table NotificheEsiti (id_esito integer primary key, descrizione text, articolo text, codice integer );");
		// This statement must stay identical to the ones in steps 77 and 79, which create the same
		// table on upgraded databases.
		db.execSQL("create table notifica (comuneDestinatario text, idNotifica integer primary key, dataAtto datetime, capDestinatario integer, nominativoDestinatario text, numeroAtto text, dataRegistrazioneNotifica datetime, provinciaDestinatario text, annoNotifica integer, tipoAtto text, numeroNotifica integer, idDestinatario integer, indirizzoDestinatario text, destinatarioGenerico text, posizione_dd integer);");
		// id_notifica is the primary key here, so each notification holds at most one outcome row.
		db.execSQL("create table esitoNotifica (id_esito integer, id_notifica integer primary key, luogo_esito text, note_esito text, ricevente_esito text, locale integer, data_esito text );");

		// The three _bool columns default to 2 rather than 0, so rows inserted without them hold
		// 2, not null.
		db.execSQL("create table verbale_cittadinanza ( accertamento_pk integer, cache integer default 1, locale integer default 1, data_accertamento datetime, indirizzo_esatto text, indirizzo_esatto_bool integer default 2, persone_abitano_bool integer default 2, dimora_abituale_bool integer default 2, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_due_t integer default 0, valorizzata_pagina_tre_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, valorizzata_pagina_tre_p integer default 0, valorizzata_pagina_quattro_p integer default 0, valorizzata_pagina_cinque_p integer default 0, valorizzata_pagina_sei_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
		db.execSQL("create table verbale_iscrizione_ufficio ( accertamento_pk integer, cache integer default 1, locale integer default 1, data_accertamento datetime, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The stored version is already applied, so the walk starts one step later; for example,
		// old 90 and new 92 run cases 91 and then 92.
		oldVersion++;
		// Inclusive bound, so the step numbered newVersion is applied as well.
		while(oldVersion <= newVersion)
		{
			// Version numbers with no case, such as 38 to 54, 63 or 65 to 67, match nothing and
			// only advance the counter.
			switch (oldVersion) {

				case 37:
					db.execSQL("ALTER TABLE accertamento ADD COLUMN caricato integer");
					// Same statement as in onCreate, so a database already past 37 never runs it
					// again.
					db.execSQL("create table verbale_irreperibilità ( accertamento_pk integer, cache integer default 1, locale integer default 1, data_accertamento datetime, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
					break;

				case 55:
					// A failure here is caught and ignored, so a column that already exists does
					// not stop the later steps.
					try {
						db.execSQL("ALTER TABLE accertamento ADD COLUMN num_ripetizione_accert integer");
					} catch (Exception e) {

					}
					break;

				case 56:
					// Runs on whatever rows accertamento holds at this point and changes no
					// schema.
					fixDateFields(db);
					break;

				case 57:
					// These ALTERs are not guarded; if a column already exists the exception
					// leaves onUpgrade, and since SQLiteOpenHelper runs the upgrade in a
					// transaction the whole upgrade rolls back and the stored version stays the
					// same.
					db.execSQL("ALTER TABLE accertamento ADD COLUMN accertaemento_su__appuntamento bool");
					db.execSQL("ALTER TABLE accertamento ADD COLUMN data_appuntamento datetime");
					db.execSQL("ALTER TABLE accertamento ADD COLUMN orario_appuntamento datetime");
					break;

				case 58:
					db.execSQL("create table domande_aggiuntive_accertamenti (accertamento_pk integer, domanda text, value_risposta text, type_domanda text, desc_integrazione integer,pkid integer, primary key(accertamento_pk, pkid ), foreign key(accertamento_pk) references accertamento(id_accertamento) );");
					break;

				case 59:
					db.execSQL("ALTER TABLE accertamento ADD COLUMN note_integrative text");
					break;
				case 60:
					// Repeats step 58 inside a guard; on a database that already ran 58 the create
					// fails and is ignored, so the table is created at most once.
					try {
						db.execSQL("create table domande_aggiuntive_accertamenti (accertamento_pk integer, domanda text, value_risposta text, type_domanda text, desc_integrazione integer,pkid integer, primary key(accertamento_pk, pkid ), foreign key(accertamento_pk) references accertamento(id_accertamento) );");
					}catch(Exception e){

					}
					break;
				case 61:
					try {
						// The table as created in step 58 already has value_risposta, so this
						// ALTER normally fails and the guard absorbs the error.
						db.execSQL("ALTER TABLE domande_aggiuntive_accertamenti ADD COLUMN value_risposta text");
					}
					catch(Exception e){

					}
					break;
				case 62:
					// Creates Accesso already including time, scala, interno and piano, which is
					// why steps 64 and 75 guard their ALTERs on this table.
					db.execSQL("create table Accesso (id_famiglia integer, descrizione text, ordine_riga integer, id_indirizzo integer, note text, time datetime,scala text,interno text,piano text,primary key(id_indirizzo, ordine_riga ), foreign key(id_indirizzo) references accertamento(id_indirizzo) );");
					break;
				case 64:
					try {
						db.execSQL("ALTER TABLE Accesso ADD COLUMN time datetime");
					}
					catch(Exception e){

					}
					// Not guarded, unlike the ALTER above, so if AccessoUpload already exists the
					// upgrade stops here.
					db.execSQL("create table AccessoUpload (ordine_riga integer, id_indirizzo integer, note text, primary key(id_indirizzo, ordine_riga ));");
					break;

				case 68:
					try {
						db.execSQL("ALTER TABLE accertamento ADD COLUMN id_indirizzo integer");
					}
					catch(Exception e){

					}
					break;
				case 69:
					// Both statements are unguarded, so a failure in either stops the upgrade.
					db.execSQL("create table Timer ( id integer primary key autoincrement, time datetime);");
					db.execSQL("ALTER TABLE accertamento ADD COLUMN tipo_configurazione text");
					break;
				case 70:
					db.execSQL("create table VisuraRecente (id integer primary key, data datetime, nominativo text );");
					break;
				case 71:
					db.execSQL("create table photo_accertamenti (pkid integer primary key autoincrement, accertamento_pk integer, photo text, foreign key(accertamento_pk) references accertamento(id_accertamento) );");
					break;
				case 72:
					db.execSQL("create table person_non_risiede ( id integer, id_accertamento integer, primary key(id, id_accertamento), foreign key(id_accertamento) references accertamento(id_accertamento) );");
					break;
				case 73:
					try {
						// Catches SQLException, the parent of SQLiteException, so duplicate-column
						// errors are skipped while other exception types still propagate.
						db.execSQL("ALTER TABLE domande_aggiuntive_accertamenti ADD COLUMN desc_integrazione integer");
					}
					catch(SQLException ex){}
					break;
				case 74:
					try {
						db.execSQL("ALTER TABLE accertamento ADD COLUMN panoramica_locale bool");
					}
					catch(SQLException ex){}
					break;
				// Each ALTER is guarded on its own, so a column that already exists is skipped
				// without aborting the upgrade.
				case 75:
					try {
						db.execSQL("ALTER TABLE Accesso ADD COLUMN scala text");
					}
					catch(SQLException ex){}
					try {
						db.execSQL("ALTER TABLE Accesso ADD COLUMN interno text");
					}
					catch(SQLException ex){}
					try {
						db.execSQL("ALTER TABLE Accesso ADD COLUMN piano text");
					}
					catch(SQLException ex){}
					break;
				//aggiunto campo nominativo alle professioni
				case 76:
					// Relies on the professioni table built from ProfessioniContract existing
					// already; it is not guarded.
					db.execSQL("ALTER TABLE professioni ADD COLUMN nominativo text");
					break;
				case 77:
					// Creates the three notification tables with the same statements as onCreate.
					db.execSQL("create table NotificheEsiti (id_esito integer primary key, descrizione text, articolo text, codice integer );");
					db.execSQL("create table notifica (comuneDestinatario text, idNotifica integer primary key, dataAtto datetime, capDestinatario integer, nominativoDestinatario text, numeroAtto text, dataRegistrazioneNotifica datetime, provinciaDestinatario text, annoNotifica integer, tipoAtto text, numeroNotifica integer, idDestinatario integer, indirizzoDestinatario text, destinatarioGenerico text, posizione_dd integer);");
					db.execSQL("create table esitoNotifica (id_esito integer, id_notifica integer primary key, luogo_esito text, note_esito text, ricevente_esito text, locale integer, data_esito text );");
					break;
				case 78:
					db.execSQL("ALTER TABLE accertamento ADD COLUMN posizione_dd integer");
					break;
				case 79:
					// Dropping and recreating notifica discards every notification row it held
					// before this step.
					db.execSQL("drop table if exists notifica;");
					db.execSQL("create table notifica (comuneDestinatario text, idNotifica integer primary key, dataAtto datetime, capDestinatario integer, nominativoDestinatario text, numeroAtto text, dataRegistrazioneNotifica datetime, provinciaDestinatario text, annoNotifica integer, tipoAtto text, numeroNotifica integer, idDestinatario integer, indirizzoDestinatario text, destinatarioGenerico text, posizione_dd integer);");
					break;
				case 80:
					db.execSQL("ALTER TABLE pratica ADD COLUMN email text");
					break;

				case 81:
					// The statement comes from the contract class and is not guarded.
					db.execSQL(SoggettoAccertamentoContract.addColumnPersonaAssenteBool);
					break;
				case 82:
					// ADD COLUMN with a default fills existing rows with 0 for this column.
					db.execSQL("ALTER TABLE verbale_cancellazione ADD COLUMN valorizzata_pagina_cinque_p integer default 0");
					break;
				case 83:
					db.execSQL("ALTER TABLE verbale_cancellazione ADD COLUMN persone_abitano_qui_bool integer default 0");
					break;
				case 84:
					db.execSQL("ALTER TABLE verbale_cancellazione ADD COLUMN valorizzata_pagina_due_t integer default 0");
					break;
				case 85:
					db.execSQL("create table verbale_cittadinanza ( accertamento_pk integer, cache integer default 1, locale integer default 1, data_accertamento datetime, indirizzo_esatto text, indirizzo_esatto_bool integer default 2, persone_abitano_bool integer default 2, dimora_abituale_bool integer default 2, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_due_t integer default 0, valorizzata_pagina_tre_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, valorizzata_pagina_tre_p integer default 0, valorizzata_pagina_quattro_p integer default 0, valorizzata_pagina_cinque_p integer default 0, valorizzata_pagina_sei_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
					break;
				case 86:
					// Drops the table created in step 85 and builds it again, losing any rows
					// stored there in between.
					db.execSQL("drop table if exists verbale_cittadinanza;");
					db.execSQL("create table verbale_cittadinanza ( accertamento_pk integer, cache integer default 1, locale integer default 1, data_accertamento datetime, indirizzo_esatto text, indirizzo_esatto_bool integer default 2, persone_abitano_bool integer default 2, dimora_abituale_bool integer default 2, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_due_t integer default 0, valorizzata_pagina_tre_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, valorizzata_pagina_tre_p integer default 0, valorizzata_pagina_quattro_p integer default 0, valorizzata_pagina_cinque_p integer default 0, valorizzata_pagina_sei_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
					break;
				case 87:
					db.execSQL("create table verbale_iscrizione_ufficio ( accertamento_pk integer, cache integer default 1, locale integer default 1, data_accertamento datetime, osservazioni text, valorizzata_pagina_uno_t integer default 0, valorizzata_pagina_uno_p integer default 0, valorizzata_pagina_due_p integer default 0, foreign key(accertamento_pk) references accertamento(id_accertamento) primary key (accertamento_pk) );");
					break;
				case 88:
					try {
						// Guarded because pratica as created by onCreate already carries
						// data_scadenza.
						db.execSQL("ALTER TABLE pratica ADD COLUMN data_scadenza datetime");
					}
					catch(SQLException ex){}
					break;
				case 89:
					// Both ALTERs are unguarded, so if zonatura already exists note_accertatore is
					// never added and the upgrade stops.
					db.execSQL("ALTER TABLE accertamento ADD COLUMN zonatura text");
					db.execSQL("ALTER TABLE accertamento ADD COLUMN note_accertatore text");
					break;
				case 90:
					db.execSQL("ALTER TABLE verbale_cancellazione ADD COLUMN valorizzata_pagina_tre_t integer default 0");
					break;
				case 91:
					// Older visite_accertamenti rows get null in modificata, since no default is
					// given.
					db.execSQL("ALTER TABLE accertamento ADD COLUMN data_download text");
					db.execSQL("ALTER TABLE visite_accertamenti ADD COLUMN modificata integer");
					break;
				case 92:
					try {
						// notifica and esitoNotifica as created in steps 77 and 79 already have
						// these columns, so both ALTERs are guarded and may fail quietly.
						db.execSQL("ALTER TABLE esitoNotifica ADD COLUMN ricevente_esito text");
					}
					catch(SQLException ex){}
					try {
						db.execSQL("ALTER TABLE notifica ADD COLUMN posizione_dd integer");
					}
					catch(SQLException ex){}
					break;

			}
			// Advances after every pass, matched or not, so each version between old and new is
			// visited exactly once.
			oldVersion++;
		}
	}

	/**
	 * fixDateFields
	 *
	 * Reformats the data_richiesta column of every accertamento row for the database.
	 *
	 * @param db The Database
	 */
	@Deprecated
	public void fixDateFields(SQLiteDatabase db)
	{
		// Reads every row of accertamento at once; only id_accertamento and data_richiesta are
		// used.
		Cursor c = db.rawQuery("SELECT * FROM accertamento", null);
		// With no rows the loop body never runs and nothing is updated.
		while(c.moveToNext())
		{
			// Loop through each cursor Pulling Date as String, reparse and update.
			int i = c.getInt(c.getColumnIndex("id_accertamento"));
			String date = c.getString(c.getColumnIndex("data_richiesta"));
			// DateUtility decides the stored format; the result goes back into the same row
			// unchanged.
			String newDate = DateUtility.formatForDB(date);
			ContentValues cv = new ContentValues();
			cv.put("data_richiesta", newDate);
			// The where clause uses the integer primary key, so each update touches only the row
			// just read.
			db.update("accertamento", cv, "id_accertamento = " + i, null);
		}
		// Closed only after every row is processed; an exception inside the loop would skip this
		// close.
		c.close();
	}
}
