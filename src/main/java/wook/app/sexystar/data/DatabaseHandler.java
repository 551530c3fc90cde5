package wook.app.sexystar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved songs ("My List"), one table of its own database, kept in the order they were saved.
 * PlaySequenceHandler keeps the play sequence with the same code in another table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private final String table;

	public DatabaseHandler(Context context) {
		this(context, "mylist");
	}

	protected DatabaseHandler(Context context, String table) {
		super(context, table + ".db", null, DATABASE_VERSION);
		this.table = table;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, orderid TEXT,"
				+ " videoid TEXT, music TEXT, artist TEXT, playtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}

	public void addContact(ChkNumCls song) {
		ContentValues values = new ContentValues();
		values.put("orderid", song.getOrderId());
		values.put("videoid", song.getVideoId());
		values.put("music", song.getMusic());
		values.put("artist", song.getArtist());
		values.put("playtime", song.getPlayTime());
		getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Saves the song and returns 0, or saves nothing and returns 1 when its video is already saved.
	 */
	public int addContactString(ChkNumCls song) {
		if (!query("videoid = ?", new String[] { song.getVideoId() }).isEmpty()) {
			return 1;
		}
		addContact(song);
		return 0;
	}

	public void deleteContact(ChkNumCls song) {
		getWritableDatabase().delete(table, "videoid = ?", new String[] { song.getVideoId() });
	}

	public void deleteAllContact() {
		getWritableDatabase().delete(table, null, null);
	}

	public List<ChkNumCls> getAllContacts() {
		return query(null, null);
	}

	/**
	 * The saved songs whose artist is kind.
	 */
	public List<ChkNumCls> getAllContacts(String kind) {
		return query("artist = ?", new String[] { kind });
	}

	private List<ChkNumCls> query(String selection, String[] args) {
		List<ChkNumCls> songs = new ArrayList<ChkNumCls>();
		Cursor cursor = getReadableDatabase().query(table,
				new String[] { "orderid", "videoid", "music", "artist", "playtime" },
				selection, args, null, null, "id");
		while (cursor.moveToNext()) {
			songs.add(new ChkNumCls(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return songs;
	}
}
