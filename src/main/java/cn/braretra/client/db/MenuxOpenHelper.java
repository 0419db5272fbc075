/*
 * Keeps a point-of-sale menu in a local SQLite database through Android's SQLiteOpenHelper, and
 * answers the screens' lookups from it. The tables are menux (menu items), menux_stock (the same
 * column layout), catx (categories), reason, bigcatst, unit and hot_sauce. Readers run raw queries
 * and turn each row into a model object through the mapper classes, which must bind column indexes
 * before rows are read. Category titles may carry weekday and time windows, which isAvailable and
 * extractSuffix check against the current time through matchesSpec. Grid queries insert "XNEXTX"
 * placeholder items so that each screen row holds four boxes. Bulk writers use one transaction and
 * one compiled statement per batch, and several of them close the database afterwards, so the next
 * getWritableDatabase call reopens it.
 */
package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.BigCat;
import cn.braretra.client.model.Category;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Reason;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MenuxOpenHelper extends SQLiteOpenHelper {
	/**
	 * Evaluated once, when the class loads, so every updateUpqty call stamps uptime with this same
	 * value rather than the time of the call; AppSettings.companyInfo must already be set by then.
	 */
	private static String now = AppSettings.companyInfo.getCurrentTime();

	public MenuxOpenHelper(Context ctx) {
		// Schema version 30: opening a file created under a lower version runs onUpgrade, which
		// adds whatever columns and tables are missing.
		super(ctx, "dinatouch.db", null, 30);
	}

	/**
	 * Maps a box number to its band of four boxes: 1-4 gives 1, 5-8 gives 2, and so on up to 21-24
	 * giving 6. Zero, negative numbers and anything from 25 up give 0; for example, boxid 10 gives
	 * 3.
	 */
	private int bandOf(int boxid) {
		if ((boxid >= 1) && (boxid < 5))
			return 1;
		if ((boxid >= 5) && (boxid < 9))
			return 2;
		if ((boxid >= 9) && (boxid < 13))
			return 3;
		if ((boxid >= 13) && (boxid < 17))
			return 4;
		if ((boxid >= 17) && (boxid < 21))
			return 5;
		if ((boxid >= 21) && (boxid < 25))
			return 6;
		return 0;
	}

	/**
	 * Besides the test, moveToFirst leaves a non-empty cursor on its first row, and every reader
	 * relies on this before its read loop.
	 */
	public static boolean isCursorEmpty(Cursor cursor) {
		return (cursor == null) || (!cursor.moveToFirst());
	}

	// spec is "[begin-end@]hh:mm-hh:mm"; without the "@" part the day range is 1-7
	private static boolean matchesSpec(int[] dateParts, String spec) {
		// dateParts is [weekday, hour, minute], as passed in from TextUtil.getWeekdayHourMinute by
		// the callers.
		boolean result = false;
		// Any "@" selects the day-range form, since "/@" also contains "@".
		boolean isNested = (spec.contains("/@")) || (spec.contains("@"));
		int beginDay;
		int endDay;
		int beginHour;
		int beginMinute;
		int endHour;
		int endMinute;
		if (isNested) {
			// Split only at the first "@": the part before it is the day range and the part after
			// it is the time range. A single day such as "3@..." makes the begin day and the end
			// day both 3.
			String[] dayAndTimeSplit = spec.split("@", 2);
			String[] dayPart = dayAndTimeSplit[0].split("-", 2);
			beginDay = TextUtil.parseIntSafe(dayPart[0]);
			if (dayPart.length > 1) {
				endDay = TextUtil.parseIntSafe(dayPart[1]);
			} else
				endDay = TextUtil.parseIntSafe(dayPart[0]);
			String[] timePart = dayAndTimeSplit[1].split("-", 2);
			// A time range without "-" can never match.
			if (timePart.length < 2) {
				return result;
			}
			String[] beginTimeSplit = timePart[0].split(":", 2);
			beginHour = TextUtil.parseIntSafe(beginTimeSplit[0]);
			if (beginTimeSplit.length > 1) {
				beginMinute = TextUtil.parseIntSafe(beginTimeSplit[1]);
			} else {
				beginMinute = TextUtil.parseIntSafe(beginTimeSplit[0]);
			}
			String[] endTimeSplit = timePart[1].split(":", 2);
			// The end time must have the form hh:mm, or the spec does not match.
			if (endTimeSplit.length < 2) {
				return result;
			}
			endHour = TextUtil.parseIntSafe(endTimeSplit[0]);
			// The trim drops trailing blanks left over from the title text.
			endMinute = TextUtil.parseIntSafe(endTimeSplit[1].trim());
		} else {
			String[] timePart = spec.split("-", 2);
			if (timePart.length < 2) {
				return result;
			}
			String[] beginTimeSplit = timePart[0].split(":", 2);
			beginDay = 1;
			endDay = 7;
			beginHour = TextUtil.parseIntSafe(beginTimeSplit[0]);
			beginMinute = TextUtil.parseIntSafe(beginTimeSplit[1]);
			String[] endTimeSplit = timePart[1].split(":", 2);
			if (endTimeSplit.length < 2) {
				return result;
			}
			endHour = TextUtil.parseIntSafe(endTimeSplit[0]);
			endMinute = TextUtil.parseIntSafe(endTimeSplit[1].trim());
		}
		// Inside the day range, the time matches in three cases: in the begin hour at or after the
		// begin minute, in the end hour at or before the end minute, or in any hour strictly
		// between them. For example, "1-5@11:30-14:00" matches [3,12,10] and [3,14,0], but not
		// [3,14,5] or [6,12,0].
		if ((dateParts[0] >= beginDay) && (dateParts[0] <= endDay)) {
			result = (dateParts[1] == beginHour) && (dateParts[2] >= beginMinute);
			if ((dateParts[1] == endHour) && (dateParts[2] <= endMinute)) {
				result = true;
			}
			if ((dateParts[1] > beginHour) && (dateParts[1] < endHour)) {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Binds only the key when menutype is null or empty, and the key then menutype otherwise, so
	 * the SQL must have exactly that many placeholders in that order. Returns an empty list when
	 * nothing matches.
	 */
	private List queryMenuxList(String sql, String key, String menutype) {
		List menuxList = new ArrayList();
		Cursor cursor;
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			cursor = getReadableDatabase().rawQuery(sql, new String[] { key });
		} else {
			cursor = getReadableDatabase().rawQuery(sql, new String[] { key, menutype });
		}
		if (!isCursorEmpty(cursor)) {
			// Column indexes must be bound once before fromCursor reads any row.
			MenuxMapper.initColumns(cursor);
			while (!cursor.isAfterLast()) {
				menuxList.add(MenuxMapper.fromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return menuxList;
		}
		cursor.close();
		return menuxList;
	}

	/**
	 * Like queryMenuxList, but the key is bound a second time as the last argument: (key, key)
	 * without a menutype, or (key, menutype, key) with one. This matches the placeholder order of
	 * the pinyin search SQL.
	 */
	private List queryMenuxListWithSuffix(String sql, String key, String menutype) {
		List menuxList = new ArrayList();
		Cursor cursor;
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			cursor = getReadableDatabase().rawQuery(sql, new String[] { key, key });
		} else {
			cursor = getReadableDatabase().rawQuery(sql, new String[] { key, menutype, key });
		}
		if (!isCursorEmpty(cursor)) {
			MenuxMapper.initColumns(cursor);
			while (!cursor.isAfterLast()) {
				menuxList.add(MenuxMapper.fromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return menuxList;
		}
		cursor.close();
		return menuxList;
	}

	private static boolean isAvailable(String spec) {
		boolean result = false;
		if (!(spec.contains("#"))) {
			// Counts every "/" and ";". Once the first "/" is removed, the rest splits into
			// exactly this many segments, which then bounds both the split and the loop.
			int specCount = 0;
			for (int i = 0; i < spec.length(); i++)
				if ((String.valueOf(spec.charAt(i))).contains("/")
						|| (String.valueOf(spec.charAt(i))).contains(";")) {
					specCount++;
				}
			String[] specSplit = spec.split("/", 2);
			if (specSplit.length >= 2) {
				String[] specArray;
				if (specSplit[1].contains("/"))
					specArray = specSplit[1].split("/", specCount);
				else if (specSplit[1].contains(";"))
					specArray = specSplit[1].split(";", specCount);
				else {
					specArray = specSplit[1].split("/", specCount);
				}
				boolean isAvailable = false;
				for (int i = 0; i < specCount; i++) {
					String[] dateSpec = specArray[i].split("@", 2);
					// A segment without "@" rejects the whole title at once, even if an earlier
					// segment matched.
					if (dateSpec.length < 2) {
						return result;
					}
					specArray[i] = dateSpec[1];
					if (matchesSpec(TextUtil.getWeekdayHourMinute(), specArray[i])) {
						isAvailable = true;
					}
				}
				return isAvailable;
			}

			return result;
		}
		return true;
	}

	/**
	 * Returns the text after the last "#" of the last segment whose window matches now, or "X"
	 * when none matches. For "Drinks/#1-7#10:00-12:00#3", the segment after its first "#" is
	 * "1-7#10:00-12:00#3". Cutting at the last "#" leaves "1-7#10:00-12:00", which becomes
	 * "1-7@10:00-12:00", and "3" is returned if that window holds.
	 */
	private static String extractSuffix(String spec) {
		String suffix = "X";
		int specCount = 0;
		for (int i = 0; i < spec.length(); i++)
			if ((String.valueOf(spec.charAt(i))).contains("/")
					|| (String.valueOf(spec.charAt(i))).contains(";")) {
				specCount++;
			}
		// A spec without a "/" has no segments, so nothing matches.
		String[] specSplit = spec.split("/", 2);
		if (specSplit.length < 2) {
			return suffix;
		}
		String[] specArray;
		if (specSplit[1].contains("/"))
			specArray = specSplit[1].split("/", specCount);
		else if (specSplit[1].contains(";"))
			specArray = specSplit[1].split(";", specCount);
		else {
			specArray = specSplit[1].split("/", specCount);
		}
		for (int i = 0; i < specCount; i++) {
			String[] suffixSplit = specArray[i].split("#", 2);
			if (suffixSplit.length < 2) {
				// A segment without "#" ends the scan and resets the result to "X", even if an
				// earlier segment had matched.
				suffix = "X";
				break;
			}
			specArray[i] = suffixSplit[1];
			String suffixText = specArray[i];
			// With no further "#" in the segment, lastPos stays -1: the whole segment is used as a
			// plain time window, and on a match the whole segment is returned.
			int lastPos = specArray[i].lastIndexOf("#");
			if (lastPos > -1) {
				specArray[i] = specArray[i].substring(0, lastPos);
			}

			specArray[i] = specArray[i].replace("#", "@");
			if (matchesSpec(TextUtil.getWeekdayHourMinute(), specArray[i])) {
				suffix = suffixText.substring(lastPos + 1, suffixText.length());
			}
		}
		return suffix;
	}

	/**
	 * The LIKE clause only narrows the rows. A row is kept only when its selectv equals lb and its
	 * selfcode passes TextUtil.matchesWildcardList against the search text.
	 */
	public ArrayList findBySelfcode(String selfcode, int lb) {
		ArrayList menux_list = new ArrayList();
		Cursor cursor = getReadableDatabase().rawQuery("select * from menux where selfcode like ? ",
				new String[] { "%" + selfcode + "%" });
		if (!isCursorEmpty(cursor)) {
			MenuxMapper.initColumns(cursor);
			while (!cursor.isAfterLast()) {
				String boxeng = cursor.getString(cursor.getColumnIndex("boxeng"));
				String selfcode_db = cursor.getString(cursor.getColumnIndex("selfcode"));
				if ((cursor.getInt(cursor.getColumnIndex("selectv")) != lb)
						|| (!TextUtil.matchesWildcardList(selfcode_db, selfcode))) {
					cursor.moveToNext();
				} else {
					menux_list.add(MenuxMapper.fromCursor(cursor));
					cursor.moveToNext();
				}
			}
			cursor.close();
			return menux_list;
		}
		cursor.close();
		return menux_list;
	}

	public List findAllMenux() {
		List menuxList = new ArrayList();
		// Adding 0 forces numeric order, so text values such as "10" sort after "9".
		Cursor cursor = getReadableDatabase().rawQuery("select * from menux order by menutype, 0+groupx,0+page,0+boxid; ",
				null);
		if (!isCursorEmpty(cursor)) {
			MenuxMapper.initColumns(cursor);
			while (!cursor.isAfterLast()) {
				menuxList.add(MenuxMapper.fromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return menuxList;
		}
		cursor.close();
		return menuxList;
	}

	/**
	 * Returns the categories of one menutype, in numeric group order, skipping rows with an empty
	 * English title. A title containing "/@" and ":" is kept only while isAvailable holds. A title
	 * containing "#" and ":" is kept only while extractSuffix finds a window, and its suffix then
	 * sets the group index. Any other title is always kept. A second pass then fills in the names
	 * and the command from the titles.
	 */
	public List findCatxByMenutype(String menutype) {
		List categoryList = new ArrayList();
		Cursor cursor = getReadableDatabase()
				.rawQuery("select * from catx where menutype = ?  and titleng <>''  order by 0+groupx ",
						new String[] { menutype });
		if (!isCursorEmpty(cursor)) {
			MenuGroupMapper.bindColumns(cursor);
			while (!cursor.isAfterLast()) {
				Category category = null;
				String titleng = cursor.getString(cursor.getColumnIndex("titleng"));
				Logger.logDebug("catx_titleng000xxx", titleng);
				// The "/@" test comes first, so a title that has both "/@" and "#" takes this
				// branch, where isAvailable passes it because of the "#".
				if ((titleng.contains("/@")) && (titleng.contains(":"))) {
					if (isAvailable(titleng.trim())) {
						category = MenuGroupMapper.readMenuGroup(cursor);
						categoryList.add(category);
					}
				} else if ((titleng.contains("#")) && (titleng.contains(":"))) {
					String titleX = extractSuffix(titleng.trim());
					// "X" means that no window matched, so the category is left out.
					if (!titleX.equals("X")) {
						if (!TextUtil.isDigitsOnly(titleX))
							titleX = "";
						category = MenuGroupMapper.readMenuGroup(cursor);
						// The suffix minus one becomes the group index; for example, a suffix of
						// "3" gives "2". A suffix that is not all digits is blanked first, so
						// parseIntSafe decides its value.
						category.setGroupIndex(String.valueOf(TextUtil.parseIntSafe(titleX) - 1));
						categoryList.add(category);
					}
				} else {
					category = MenuGroupMapper.readMenuGroup(cursor);
					categoryList.add(category);
				}
				cursor.moveToNext();
			}
			cursor.close();
			for (int i = 0; i < categoryList.size(); i++) {
				String title = ((Category) categoryList.get(i)).getTitlech();
				if (TextUtil.isBlank(title)) {
					continue;
				}
				// A Chinese title containing "/fun_" is used whole as the name, and in lower case
				// as the command. The English title is then not examined.
				if ((title.toLowerCase()).contains("/fun_")) {
					((Category) categoryList.get(i)).setNameCh(title);
					((Category) categoryList.get(i)).setCommand(title.toLowerCase());
				} else {
					int splitPos = title.indexOf("/");
					if (splitPos > -1) {
						String name = title.substring(0, splitPos);
						((Category) categoryList.get(i)).setNameCh(name);
						if (splitPos < title.length()) {
							// The command is everything after the first "/", with every "/"
							// removed; for example, "Soup/A1/x" gives the name "Soup" and the
							// command "A1x".
							String command = title.substring(splitPos).replace("/", "");
							((Category) categoryList.get(i)).setCommand(command);
						}
					} else {
						((Category) categoryList.get(i)).setNameCh(title);
						((Category) categoryList.get(i)).setCommand(title);
					}
					// When the English title is not blank, its command replaces the one just taken
					// from the Chinese title.
					title = ((Category) categoryList.get(i)).getTitleng();
					if (!(TextUtil.isBlank(title))) {
						splitPos = title.indexOf("/");
						if (splitPos > -1) {
							String name = title.substring(0, splitPos);
							((Category) categoryList.get(i)).setNameEn(name);
							if (splitPos < title.length()) {
								String command = title.substring(splitPos).replace("/", "");
								((Category) categoryList.get(i)).setCommand(command);
							}
						} else {
							((Category) categoryList.get(i)).setNameEn(title);
							((Category) categoryList.get(i)).setCommand(title);
						}
					}

				}
			}
			return categoryList;
		}
		cursor.close();
		return categoryList;
	}

	public List searchByBoxeng(String key, String menutype) {
		// With no menutype, the search covers every menutype except C, E and H.
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxList(
					"select * from menux where boxeng like ? and menutype<>'C' and menutype <>'E' and menutype <> 'H'",
					"%" + key + "%", "");
		}
		return queryMenuxList("select * from menux where boxeng like ? and menutype =? ", "%" + key + "%", menutype);
	}

	/**
	 * Returns one page of a group, in box order. Before each row whose boxeng carries a ",,,"
	 * marker after its first character, the method may add "XNEXTX" placeholders so the row starts
	 * in an aligned position. The pad count is j+k, where j fills the current row of four from the
	 * list size, and k is 3 minus bx mod 10 (or 0 when bx mod 10 is 0). For example, a list of
	 * size 6 with bx 12 gives j=2 and k=1, so three placeholders get boxids 6, 7 and 8.
	 */
	public List findByMenutypeGroupxPage(String menutype, String groupx, String page) {
		List menuxList = new ArrayList();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select * from menux where menutype = ? and groupx = ? and page=? order by boxid+0 ",
				new String[] { menutype, groupx, page });
		if (!isCursorEmpty(cursor)) {
			MenuxMapper.initColumns(cursor);
			while (!cursor.isAfterLast()) {
				int lb = cursor.getInt(cursor.getColumnIndex("selectv"));
				String boxeng = cursor.getString(cursor.getColumnIndex("boxeng"));
				int idx = boxeng.indexOf(",,,");
				int pg = cursor.getInt(cursor.getColumnIndex("page"));
				int bx = cursor.getInt(cursor.getColumnIndex("boxid"));
				Menux menux = MenuxMapper.fromCursor(cursor);
				if (idx > 0) {
					String last = boxeng.substring(idx);
					int i;
					int j;
					int k;
					int i1;
					// The marker text is tested for "next", then "prior", then "done", in that
					// order.
					if ((last.toLowerCase()).contains("next")) {
						i = menuxList.size();
						j = 4 - i % 4;
						if (j == 4)
							j = 0;
						k = 3 - bx % 10;
						if (k == 3)
							k = 0;
						for (i1 = 0; i1 < j + k; i1++) {
							Menux menux_x = new Menux();
							menux_x.setBoxeng("XNEXTX");
							menux_x.setBoxchn("XNEXTX");
							menux_x.setMenuguid("");
							menux_x.setPage(pg);
							menux_x.setBoxid(i + i1);
							menuxList.add(menux_x);
						}
					} else if ((last.toLowerCase()).contains("prior")) {
						i = menuxList.size();
						String older = ((Menux) menuxList.get(i - 1)).getBoxeng();
						// Before a "prior" marker, padding happens only when the previous entry is
						// neither a marker nor contains "next".
						if ((older.indexOf(",,,") < 0) && (!(older.toLowerCase()).contains("next"))) {
							j = 4 - i % 4;
							if (j == 4)
								j = 0;
							k = 3 - bx % 10;
							if (k == 3)
								k = 0;
							for (i1 = 0; i1 < j + k; i1++) {
								Menux menux_x = new Menux();
								menux_x.setBoxeng("XNEXTX");
								menux_x.setBoxchn("XNEXTX");
								menux_x.setMenuguid("");
								menux_x.setPage(pg);
								menux_x.setBoxid(i + i1);
								menuxList.add(menux_x);
							}
						}
					} else if ((last.toLowerCase()).contains("done")) {
						// Before a "done" marker, padding depends on the previous entry, or on ""
						// when the list is empty. The method pads after a previous marker that
						// contains "next" or "prior", and after a previous entry that is not a
						// marker and contains neither word. After any other marker it does not
						// pad.
						i = menuxList.size();
						String older = "";
						if (i > 0)
							older = ((Menux) menuxList.get(i - 1)).getBoxeng();
						int idx1 = older.indexOf(",,,");
						if (idx1 >= 0) {
							String last1 = older.substring(idx1);
							int j1;
							if ((last1.toLowerCase()).contains("next")) {
								j = 4 - i % 4;
								if (j == 4)
									j = 0;
								k = 3 - bx % 10;
								if (k == 3)
									k = 0;
								for (j1 = 0; j1 < j + k; j1++) {
									Menux menux_x = new Menux();
									menux_x.setBoxeng("XNEXTX");
									menux_x.setBoxchn("XNEXTX");
									menux_x.setMenuguid("");
									menux_x.setPage(pg);
									menux_x.setBoxid(i + j1);
									menuxList.add(menux_x);
								}
							} else if ((last1.toLowerCase()).contains("prior")) {
								j = 4 - i % 4;
								if (j == 4)
									j = 0;
								k = 3 - bx % 10;
								if (k == 3)
									k = 0;
								for (j1 = 0; j1 < j + k; j1++) {
									Menux menux_x = new Menux();
									menux_x.setBoxeng("XNEXTX");
									menux_x.setBoxchn("XNEXTX");
									menux_x.setMenuguid("");
									menux_x.setPage(pg);
									menux_x.setBoxid(i + j1);
									menuxList.add(menux_x);
								}

							}

						} else if ((!(older.toLowerCase()).contains("prior"))
								&& (!(older.toLowerCase()).contains("next"))) {
							j = 4 - i % 4;
							if (j == 4)
								j = 0;
							k = 3 - bx % 10;
							if (k == 3)
								k = 0;
							for (i1 = 0; i1 < j + k; i1++) {
								Menux menux_x = new Menux();
								menux_x.setBoxeng("XNEXTX");
								menux_x.setBoxchn("XNEXTX");
								menux_x.setMenuguid("");
								menux_x.setPage(pg);
								menux_x.setBoxid(i + i1);
								menuxList.add(menux_x);
							}

						}

					}

				}

				// The row itself is always added after any placeholders, including rows without a
				// marker.
				menuxList.add(MenuxMapper.fromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return menuxList;
		}
		cursor.close();
		return menuxList;
	}

	/**
	 * Brings an older database up to the current layout, and can be run again without effect. The
	 * one-row query is there only so the column names can be checked, and this works even when
	 * menux is empty; menux must already exist. Each absent column is added, then the tables
	 * created with IF NOT EXISTS are added only if they are missing.
	 */
	public void addMissingColumns(SQLiteDatabase db) {
		Cursor c = db.rawQuery("select * from menux limit 1;", null);
		if (c.getColumnIndex("selectv") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN selectv integer;");

		if (c.getColumnIndex("code") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN code varchar;");

		if (c.getColumnIndex("measure") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN measure varchar;");

		if (c.getColumnIndex("deptcode") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN deptcode varchar;");

		if (c.getColumnIndex("deptname") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN deptname varchar;");

		if (c.getColumnIndex("typex") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN typex integer;");

		if (c.getColumnIndex("unit0") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN unit0 varchar;");

		if (c.getColumnIndex("rate0") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN rate0 varchar;");

		if (c.getColumnIndex("disctype") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN disctype varchar;");
		if (c.getColumnIndex("modi") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN modi varchar;");
		if (c.getColumnIndex("guqing") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN guqing integer;");
		if (c.getColumnIndex("upqty") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN upqty real default 0;");
		if (c.getColumnIndex("uptime") < 0)
			db.execSQL("ALTER TABLE menux ADD COLUMN uptime varchar;");
		c.close();
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS unit (id integer primary key autoincrement,name varchar);");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS hot_sauce (guid varchar primary key,autoid varchar,createtime varchar,modifytime varchar,sortid varchar,sauceguid varchar,code varchar,selfcode varchar,desen varchar,desch varchar,comm2 varchar,commch varchar,commen varchar,userate varchar,menuname varchar,menutype varchar,groupx varchar);");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS bigcatst (guid varchar primary key,autoid varchar,menutype varchar,typeeng varchar,typechn varchar);");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS menux_stock ( id integer primary key autoincrement, menutype varchar, groupx integer,page integer,boxid integer,desen varchar, desch varchar,selfcode varchar,location varchar,tax integer,qty real,dishes integer,kitdes varchar,boxeng varchar,boxchn varchar,menuguid varchar,price real,pinyin varchar,jianpin varchar,lb integer,picname varchar,optn integer,e1 varchar,e2 varchar,e3 varchar,e4 varchar,c1 varchar,c2 varchar,c3 varchar,c4 varchar,p1 real,p2 real,p3 real,p4 real, blockid integer, selectv integer, code varchar,measure varchar,deptcode varchar, deptname varchar, typex integer, unit0 varchar, rate0 varchar,disctype varchar,modi varchar,guqing integer,upqty real,uptime varchar);");
	}

	/**
	 * Adds the item's upqty to both upqty and qty of every row with that menuguid, and stamps
	 * uptime with the value captured when the class loaded. On an exception the stack trace is
	 * printed and the transaction ends without being marked successful, so nothing is applied. The
	 * finally block still runs before the method returns, and the database stays open.
	 */
	public void updateUpqty(Menux menux) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db.compileStatement(
					"update menux set upqty=upqty+? , qty=qty+? ,uptime = ? where menuguid=?");
			stmt.bindDouble(1, menux.getUpqty());
			stmt.bindDouble(2, menux.getUpqty());
			stmt.bindString(3, now);
			stmt.bindString(4, menux.getMenuguid());
			stmt.executeInsert();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return;

		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Inserts all items in one transaction, reusing one compiled statement. Bind positions 1 to 46
	 * must follow the column list, where BOXCHN is 13 and BOXENG is 14. bindString rejects null,
	 * so every string getter except uptime must return a value. Any exception rolls back the whole
	 * batch and propagates, and the finally block closes the database in both cases.
	 */
	public void insertMenuxList(List menuxList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db.compileStatement(
					"insert into menux(menutype,groupx,page,boxid,desen,desch,selfcode,location,tax,qty,dishes,kitdes,BOXCHN,BOXENG,menuguid,price,pinyin,jianpin,lb,picname,optn,e1,e2,e3,e4,c1,c2,c3,c4,p1,p2,p3,p4 ,blockid,selectv,code,measure,deptcode,deptname,typex,unit0,rate0,disctype,modi,uptime,upqty) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ;");

			for (Iterator it = menuxList.iterator(); it.hasNext();) {
				Menux menux = (Menux) it.next();

				stmt.bindString(1, menux.getMenutype());

				stmt.bindLong(2, menux.getGroupx());

				stmt.bindLong(3, menux.getPage());

				stmt.bindLong(4, menux.getBoxid());

				stmt.bindString(5, menux.getDesen());

				stmt.bindString(6, menux.getDesch());

				stmt.bindString(7, menux.getSelfcode());

				stmt.bindString(8, menux.getLocation());

				stmt.bindLong(9, menux.getTax());

				stmt.bindDouble(10, menux.getQty());

				stmt.bindLong(11, menux.getDishes());

				stmt.bindString(12, menux.getKitdes());

				stmt.bindString(13, menux.getBoxchn());

				stmt.bindString(14, menux.getBoxeng());

				stmt.bindString(15, menux.getMenuguid());

				stmt.bindDouble(16, menux.getPrice());

				stmt.bindString(17, menux.getPinyin());

				stmt.bindString(18, menux.getJianpin());

				stmt.bindLong(19, menux.getLb());

				stmt.bindString(20, menux.getPicname());

				stmt.bindLong(21, menux.getOptn());

				stmt.bindString(22, menux.getE1());

				stmt.bindString(23, menux.getE2());

				stmt.bindString(24, menux.getE3());

				stmt.bindString(25, menux.getE4());

				stmt.bindString(26, menux.getC1());

				stmt.bindString(27, menux.getC2());

				stmt.bindString(28, menux.getC3());

				stmt.bindString(29, menux.getC4());

				stmt.bindDouble(30, menux.getP1());

				stmt.bindDouble(31, menux.getP2());

				stmt.bindDouble(32, menux.getP3());

				stmt.bindDouble(33, menux.getP4());

				stmt.bindLong(34, menux.getBlockid());

				stmt.bindLong(35, menux.getSelectv());

				stmt.bindString(36, menux.getCode());

				stmt.bindString(37, menux.getMeasure());
				stmt.bindString(38, menux.getDeptcode());

				stmt.bindString(39, menux.getDeptname());
				stmt.bindLong(40, menux.getTypex());
				stmt.bindString(41, menux.getUnit0());
				stmt.bindString(42, menux.getRate0());
				stmt.bindString(43, menux.getDisctype());
				stmt.bindString(44, menux.getModi());
				stmt.bindString(45, TextUtil.defaultIfEmpty(menux.getUptime(), ""));
				stmt.bindDouble(46, menux.getUpqty());
				stmt.executeInsert();
			}

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * Returns the first row whose selfcode is exactly TABLEFEE, or null when there is none.
	 */
	public Menux findTableFee() {
		Menux menux = null;
		Cursor cursor = getReadableDatabase().rawQuery("select * from menux where selfcode ='TABLEFEE' ",
				new String[0]);
		if (isCursorEmpty(cursor)) {
			cursor.close();
		} else {
			MenuxMapper.initColumns(cursor);
			menux = MenuxMapper.fromCursor(cursor);
			cursor.close();
		}
		return menux;
	}

	/**
	 * Returns the distinct department names of one menutype in sorted order; a null deptname comes
	 * back as a null entry.
	 */
	public List findDeptNames(String menutype) {
		List deptNames = new ArrayList();
		Cursor cursor = getReadableDatabase()
				.rawQuery("SELECT DISTINCT deptname FROM menux WHERE menutype=? ORDER BY deptname ",
						new String[] { menutype });
		if (!isCursorEmpty(cursor)) {
			while (!cursor.isAfterLast()) {
				String deptname = cursor.getString(cursor.getColumnIndex("deptname"));
				deptNames.add(deptname);
				cursor.moveToNext();
			}
			cursor.close();
			return deptNames;
		}
		cursor.close();
		return deptNames;
	}

	public List searchByBoxchn(String key, String menutype) {
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxList(
					"select * from menux where boxchn like ? and menutype<>'C' and menutype <>'E' and menutype <> 'H'",
					"%" + key + "%", "");
		}
		return queryMenuxList("select * from menux where boxchn like ? and menutype =? ", "%" + key + "%", menutype);
	}

	public void insertCatxList(List categoryList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db
					.compileStatement("insert into catx(menutype, groupx,titleng ,titlech) values(?,?,?,?) ;");
			for (Iterator it = categoryList.iterator(); it.hasNext();) {
				Category category = (Category) it.next();

				stmt.bindString(1, category.getMenutype());

				stmt.bindString(2, category.getGroupx());

				stmt.bindString(3, category.getTitleng());

				stmt.bindString(4, category.getTitlech());
				stmt.executeInsert();
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The pattern itself is also bound to the "<>" test, so a row whose pinyin is literally the
	 * pattern text is excluded; for example, key "ab" needs pinyin LIKE '%ab%' and pinyin <>
	 * '%ab%'.
	 */
	public List searchByPinyin(String key, String menutype) {
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxListWithSuffix(
					"select * from menux where pinyin LIKE ? and pinyin <>? and menutype<>'C' and menutype <>'E' and menutype <> 'H'  ",
					"%" + key + "%", "");
		}
		return queryMenuxListWithSuffix("select * from menux where pinyin LIKE ? and menutype =? and pinyin <>?",
				"%" + key + "%", menutype);
	}

	public void clearCatx() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from catx;");
		db.close();
	}

	public void resetUpqty(String menuGuid) {
		// Two separate statements run with no transaction, so if the second fails, upqty has
		// already been zeroed. The guid is inlined as a quoted literal through
		// TextUtil.quoteString.
		String str = ("update menux set upqty=0.00  where menuguid=" + TextUtil.quoteString(menuGuid));
		getWritableDatabase().execSQL(str, new String[0]);

		str = ("delete from menux_stock where menuguid=" + TextUtil.quoteString(menuGuid));
		getWritableDatabase().execSQL(str, new String[0]);
	}

	/**
	 * id is the primary key of reason, so a duplicate id makes executeInsert throw a constraint
	 * exception. The whole batch then rolls back, and the database is still closed.
	 */
	public void insertReasons(List reasons) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db.compileStatement("insert into reason(id, desen,desch) values(?,?,?) ;");
			for (Iterator it = reasons.iterator(); it.hasNext();) {
				Reason reason = (Reason) it.next();

				stmt.bindString(1, reason.getId());

				stmt.bindString(2, reason.getDesen());

				stmt.bindString(3, reason.getDesch());

				stmt.executeInsert();
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public List searchByJianpin(String key, String menutype) {
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxList(
					"select * from menux where jianpin LIKE ? and menutype<>'C' and menutype <>'E' and menutype <> 'H'  ",
					"%" + key + "%", "");
		}
		return queryMenuxList("select * from menux where jianpin LIKE ? and menutype =?", "%" + key + "%", menutype);
	}

	public void clearMenux() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from menux;");
		db.close();
	}

	/**
	 * REPLACE overwrites any existing row with the same guid instead of failing. On an exception
	 * the trace is printed and the batch is rolled back, and the finally block closes the database
	 * before the return.
	 */
	public void replaceBigcatst(List categoryList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db.compileStatement(
					"replace into bigcatst(guid,autoid,menutype,typeeng,typechn) values(?,?,?,?,?)");
			for (Iterator it = categoryList.iterator(); it.hasNext();) {
				BigCat bigcatst = (BigCat) it.next();

				stmt.bindString(1, bigcatst.getGuid());

				stmt.bindString(2, bigcatst.getAutoid());

				stmt.bindString(3, bigcatst.getMenutype());

				stmt.bindString(4, bigcatst.getTypeeng());

				stmt.bindString(5, bigcatst.getTypechn());

				stmt.executeInsert();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return;

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Exact match on pinyin, unlike searchByPinyin, which matches substrings.
	 */
	public List findByPinyin(String key, String menutype) {
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxList(
					"select * from menux where pinyin = ? and menutype<>'C' and menutype <>'E' and menutype <> 'H' ",
					key, "");
		}
		return queryMenuxList("select * from menux where pinyin = ? and menutype =?", key, menutype);
	}

	public List findByBoxchn(String key, String menutype) {
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxList(
					"select * from menux where boxchn = ? and menutype<>'C' and menutype <>'E' and menutype <> 'H' ",
					key, "");
		}
		return queryMenuxList("select * from menux where boxchn = ? and menutype =?", key, menutype);
	}

	// Barcode lookup on the code column.
	public List findByCode(String code, String menutype) {
		// Without a menutype this searches every menutype, with no exclusion of C, E and H.
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxList("select * from menux where code = ? ", code, "");
		}
		return queryMenuxList("select * from menux where code = ? and menutype =?", code, menutype);
	}

	public void clearReasons() {
		getWritableDatabase().execSQL("delete from reason");
	}

	/**
	 * resetGuqing runs first and outside the transaction, so its reset stays even if the batch
	 * fails. Each listed item then gets its qty, bound as text such as "5.0", together with guqing
	 * '1'. Afterwards, every non-C row still at guqing '0', meaning one that was not in the list,
	 * gets qty '100'.
	 */
	public void updateQtyFromList(List stockList) {
		resetGuqing();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db
					.compileStatement("update menux set qty = ? , guqing ='1' where menuguid = ?");
			for (Iterator it = stockList.iterator(); it.hasNext();) {
				Menux menux = (Menux) it.next();

				stmt.bindString(1, menux.getQty() + "");
				stmt.bindString(2, menux.getMenuguid());

				stmt.executeInsert();
			}

			db.setTransactionSuccessful();

			// getWritableDatabase returns the same open database, so this statement runs inside
			// the transaction and commits with it at endTransaction.
			getWritableDatabase()
					.execSQL("update menux set qty = '100' where guqing ='0' and menutype <> 'C'");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	public List findAllReasons() {
		List reasonList = new ArrayList();
		Cursor cursor = getReadableDatabase().rawQuery("select * from reason;", null);
		if (!isCursorEmpty(cursor)) {
			DescriptionMapper.bindColumns(cursor);
			while (!cursor.isAfterLast()) {
				reasonList.add(DescriptionMapper.readDescription(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return reasonList;
		}
		cursor.close();
		return reasonList;
	}

	/**
	 * Without a menutype, jianpin is matched as a substring; with a menutype, it must match
	 * exactly.
	 */
	public List findByJianpin(String key, String menutype) {
		if (TextUtil.defaultIfEmpty(menutype, "").equals("")) {
			return queryMenuxList(
					"select * from menux where jianpin like ? and menutype<>'C' and menutype <>'E' and menutype <> 'H' ",
					"%" + key + "%", "");
		}
		return queryMenuxList("select * from menux where jianpin = ? and menutype =?", key, menutype);
	}

	/**
	 * Same 46-column bind layout as insertMenuxList, written to menux_stock, with the same
	 * transaction, rollback and close behaviour.
	 */
	public void insertStockList(List stockList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement stmt = db.compileStatement(
					"insert into menux_stock(menutype,groupx,page,boxid,desen,desch,selfcode,location,tax,qty,dishes,kitdes,BOXCHN,BOXENG,menuguid,price,pinyin,jianpin,lb,picname,optn,e1,e2,e3,e4,c1,c2,c3,c4,p1,p2,p3,p4 ,blockid,selectv,code,measure,deptcode,deptname,typex,unit0,rate0,disctype,modi,uptime,upqty) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ;");

			for (Iterator it = stockList.iterator(); it.hasNext();) {
				Menux stock = (Menux) it.next();

				stmt.bindString(1, stock.getMenutype());

				stmt.bindLong(2, stock.getGroupx());

				stmt.bindLong(3, stock.getPage());

				stmt.bindLong(4, stock.getBoxid());

				stmt.bindString(5, stock.getDesen());

				stmt.bindString(6, stock.getDesch());

				stmt.bindString(7, stock.getSelfcode());

				stmt.bindString(8, stock.getLocation());

				stmt.bindLong(9, stock.getTax());

				stmt.bindDouble(10, stock.getQty());

				stmt.bindLong(11, stock.getDishes());

				stmt.bindString(12, stock.getKitdes());

				stmt.bindString(13, stock.getBoxchn());

				stmt.bindString(14, stock.getBoxeng());

				stmt.bindString(15, stock.getMenuguid());

				stmt.bindDouble(16, stock.getPrice());

				stmt.bindString(17, stock.getPinyin());

				stmt.bindString(18, stock.getJianpin());

				stmt.bindLong(19, stock.getLb());

				stmt.bindString(20, stock.getPicname());

				stmt.bindLong(21, stock.getOptn());

				stmt.bindString(22, stock.getE1());

				stmt.bindString(23, stock.getE2());

				stmt.bindString(24, stock.getE3());

				stmt.bindString(25, stock.getE4());

				stmt.bindString(26, stock.getC1());

				stmt.bindString(27, stock.getC2());

				stmt.bindString(28, stock.getC3());

				stmt.bindString(29, stock.getC4());

				stmt.bindDouble(30, stock.getP1());

				stmt.bindDouble(31, stock.getP2());

				stmt.bindDouble(32, stock.getP3());

				stmt.bindDouble(33, stock.getP4());

				stmt.bindLong(34, stock.getBlockid());

				stmt.bindLong(35, stock.getSelectv());

				stmt.bindString(36, stock.getCode());

				stmt.bindString(37, stock.getMeasure());
				stmt.bindString(38, stock.getDeptcode());

				stmt.bindString(39, stock.getDeptname());
				stmt.bindLong(40, stock.getTypex());
				stmt.bindString(41, stock.getUnit0());
				stmt.bindString(42, stock.getRate0());
				stmt.bindString(43, stock.getDisctype());
				stmt.bindString(44, stock.getModi());
				stmt.bindString(45, TextUtil.defaultIfEmpty(stock.getUptime(), ""));
				stmt.bindDouble(46, stock.getUpqty());
				stmt.executeInsert();
			}

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public List findBigcatsts() {
		List bigcatstList = new ArrayList();
		// NOT LIKE '' leaves out rows whose typeeng is empty, and rows where it is NULL, because
		// the comparison then yields NULL.
		Cursor cursor = getReadableDatabase().rawQuery("select * from bigcatst where typeeng not like ''",
				new String[0]);
		if (!isCursorEmpty(cursor)) {
			MenuTypeMapper.bindColumns(cursor);
			while (!cursor.isAfterLast()) {
				BigCat bigcat = MenuTypeMapper.readMenuType(cursor);
				bigcatstList.add(bigcat);
				cursor.moveToNext();
			}
			cursor.close();
			return bigcatstList;
		}
		cursor.close();
		return bigcatstList;
	}

	/**
	 * Returns one group laid out page by page for a four-wide grid, padding gaps with "XNEXTX"
	 * items. pgPre holds the previous row's page, pgIdx the page being filled, bxPre the last
	 * placed boxid, and bandPre the band of the last placed item. On a page change the scan stops
	 * and returns what it has so far if a page is skipped, or if a page other than 0 starts above
	 * box 1. Because pgPre starts at -1, data must begin on page 0.
	 */
	public List findByMenutypeGroupx(String menutype, String groupx) {
		List menuxList = new ArrayList();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select * from menux where menutype = ? and groupx = ?  order by page+0,boxid+0 ",
				new String[] { menutype, groupx });
		if (isCursorEmpty(cursor)) {
			cursor.close();
		} else {
			try {
				MenuxMapper.initColumns(cursor);
				int pgPre = -1;
				int pgIdx = 1;
				int bxPre = 1;
				int bandPre = 1;
				while (!cursor.isAfterLast()) {
					int lb = cursor.getInt(cursor.getColumnIndex("selectv"));
					String boxeng = cursor.getString(cursor.getColumnIndex("boxeng"));
					int page = cursor.getInt(cursor.getColumnIndex("page"));
					int boxid = cursor.getInt(cursor.getColumnIndex("boxid"));
					// A row whose boxeng contains "/," is not placed and leaves bxPre and pgIdx
					// unchanged, so it does not shift the layout.
					boolean isMenu = !(boxeng.indexOf("/,") > -1);
					if (pgPre != page) {
						if (page - pgPre > 1)
							return menuxList;
						if ((boxid > 1) && (page != 0))
							return menuxList;
					} else {
						page = pgPre;
					}
					int npad;
					int curBoxid;
					int curPage;
					if (isMenu) {
						Menux menux = MenuxMapper.fromCursor(cursor);
						curPage = menux.getPage();
						curBoxid = menux.getBoxid();
						int bandIdx = bandOf(curBoxid);
						int emptyBandCount = bandIdx - bandPre - 1;
						if (emptyBandCount < 0)
							emptyBandCount = 0;
						// The gap between boxids is filled, except that each fully empty band
						// between the two boxes removes four slots. For example, going from box 2
						// to box 6 (bands 1 then 2) pads 3. Going from box 2 to box 14 (band 4, so
						// two empty bands) pads 14-2-1-8=3.
						npad = curBoxid - bxPre - 1 - emptyBandCount * 4;
						for (int i = 0; i < npad; i++) {
							Menux menux_x = new Menux();
							menux_x.setBoxeng("XNEXTX");
							menux_x.setBoxchn("XNEXTX");
							menux_x.setMenuguid("");
							menux_x.setPage(pgIdx);
							menuxList.add(menux_x);
						}
						// On a page change, the entries of the page just filled are counted and
						// padded by 4 - cnt mod 4. For example, 6 entries get 2 more with boxids 6
						// and 7; an exact multiple of four gets a full row of 4; an empty list
						// gets none.
						if (curPage != pgIdx) {
							int cnt = 0;
							int pad = 0;
							for (Iterator it = menuxList.iterator(); it.hasNext();) {
								Menux match = (Menux) it.next();
								if (match.getPage() == pgIdx)
									cnt++;
								pad = 4 - cnt % 4;
							}
							for (int i = 0; i < pad; i++) {
								Menux menux_x = new Menux();
								menux_x.setBoxeng("XNEXTX");
								menux_x.setBoxchn("XNEXTX");
								menux_x.setMenuguid("");
								menux_x.setPage(pgIdx);
								menux_x.setBoxid(cnt + i);
								menuxList.add(menux_x);
							}
						} else {
							curPage = pgIdx;
						}
						menuxList.add(MenuxMapper.fromCursor(cursor));
						bandPre = bandIdx;
					} else {
						curBoxid = bxPre;
						curPage = pgIdx;
					}
					cursor.moveToNext();
					bxPre = curBoxid;
					pgIdx = curPage;
					pgPre = page;
				}
				// The finally block checks isClosed, so this close is not repeated. That block
				// also closes the cursor after an early return or an exception.
				cursor.close();
			} finally {
				Logger.logDebug("cursor", " findByMenutypeGroupx need close");
				if ((cursor != null) && (!cursor.isClosed())) {
					cursor.close();
				}
			}
		}
		return menuxList;
	}

	/**
	 * Returns each distinct non-blank character found in the location values, in first-seen order
	 * over the sorted locations. Values '' and 'X' are excluded; for example, "AB" and "BC " give
	 * ["A","B","C"]. When no location exists, the empty location list is returned.
	 */
	public List findLocationChars() {
		List locationList = new ArrayList();
		List letterList = new ArrayList();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT DISTINCT location FROM menux WHERE location<>'' and location<>'X' order by location",
				new String[0]);
		if (!isCursorEmpty(cursor)) {
			while (!cursor.isAfterLast()) {
				String location = cursor.getString(cursor.getColumnIndex("location"));
				locationList.add(location);
				cursor.moveToNext();
			}
			cursor.close();
			String letterStr = "";
			for (Iterator it = locationList.iterator(); it.hasNext();) {
				String locationKey = (String) it.next();
				if (!(TextUtil.isBlank(locationKey))) {
					locationKey = locationKey.trim();
					for (int i = 0; i < locationKey.length(); i++)
						if ((!(TextUtil.isBlank("" + locationKey.charAt(i))))
								&& (!letterStr.contains("" + locationKey.charAt(i)))) {
							letterStr = letterStr + locationKey.charAt(i);
						}
				}

			}

			// Depending on the Java version, split("") may or may not give a leading empty string,
			// so every "" is removed afterwards.
			Collections.addAll(letterList, letterStr.split(""));
			while (letterList.contains("")) {
				letterList.remove("");
			}
			return letterList;
		}
		cursor.close();
		return locationList;
	}

	public void resetGuqing() {
		// Rows of menutype C keep their guqing value.
		getWritableDatabase().execSQL("update menux set guqing = '0' where menutype <> 'C'");
	}

	/**
	 * Returns rows with a non-empty jianpin, a positive upqty and a non-empty uptime. updateUpqty
	 * produces these when it adds a positive amount, and resetUpqty removes a row from this list
	 * by zeroing its upqty.
	 */
	public List findUpdated() {
		ArrayList menuxList = new ArrayList();
		Cursor cursor = getReadableDatabase()
				.rawQuery("select * from menux where jianpin <> '' and upqty>0 and uptime <>''", new String[0]);
		if (!isCursorEmpty(cursor)) {
			MenuxMapper.initColumns(cursor);
			while (!cursor.isAfterLast()) {
				menuxList.add(MenuxMapper.fromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			cursor.close();
		}
		return menuxList;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.logInfo("MenuxOpenHelper", "create table...");
		// menux and menux_stock share one column layout, and the two bulk inserters bind in that
		// same order. Any column added here must also be added in addMissingColumns so that
		// upgraded databases get it.
		db.execSQL(
				" create table  menux ( id integer primary key autoincrement, menutype varchar, groupx integer,page integer,boxid integer,desen varchar, desch varchar,selfcode varchar,location varchar,tax integer,qty real,dishes integer,kitdes varchar,boxeng varchar,boxchn varchar,menuguid varchar,price real,pinyin varchar,jianpin varchar,lb integer,picname varchar,optn integer,e1 varchar,e2 varchar,e3 varchar,e4 varchar,c1 varchar,c2 varchar,c3 varchar,c4 varchar,p1 real,p2 real,p3 real,p4 real, blockid integer, selectv integer, code varchar,measure varchar,deptcode varchar, deptname varchar, typex integer, unit0 varchar, rate0 varchar,disctype varchar,modi varchar,guqing integer,upqty real,uptime varchar);");

		db.execSQL(
				" create table  menux_stock ( id integer primary key autoincrement, menutype varchar, groupx integer,page integer,boxid integer,desen varchar, desch varchar,selfcode varchar,location varchar,tax integer,qty real,dishes integer,kitdes varchar,boxeng varchar,boxchn varchar,menuguid varchar,price real,pinyin varchar,jianpin varchar,lb integer,picname varchar,optn integer,e1 varchar,e2 varchar,e3 varchar,e4 varchar,c1 varchar,c2 varchar,c3 varchar,c4 varchar,p1 real,p2 real,p3 real,p4 real, blockid integer, selectv integer, code varchar,measure varchar,deptcode varchar, deptname varchar, typex integer, unit0 varchar, rate0 varchar,disctype varchar,modi varchar,guqing integer,upqty real,uptime varchar);");

		// The composite index serves the grid queries on menutype, groupx, page and boxid. The
		// single-column indexes serve lookup by guid and the name, pinyin and jianpin searches.
		db.execSQL("create  index menutype_groupx_idx on menux (menutype,groupx,page,boxid );");
		db.execSQL("create index menuguid_idx on menux(menuguid);");
		db.execSQL("create index boxeng_idx on menux(boxeng);");
		db.execSQL("create index boxchn_idx on menux(boxchn);");
		db.execSQL("create index pinyin_idx on menux(pinyin);");
		db.execSQL("create index jianpin_idx on menux(jianpin);");
		db.execSQL(
				"create table catx(id integer primary key autoincrement,menutype varchar,groupx varchar,titleng varchar,titlech varchar);");
		db.execSQL("create index menutype_idx on catx(menutype);");
		db.execSQL("create table reason(id varchar primary key,desen varchar,desch varchar);");
		db.execSQL("create table unit (id integer primary key autoincrement,name varchar);");
		db.execSQL(
				"create table hot_sauce (guid varchar primary key,autoid varchar,createtime varchar,modifytime varchar,sortid varchar,sauceguid varchar,code varchar,selfcode varchar,desen varchar,desch varchar,comm2 varchar,commch varchar,commen varchar,userate varchar,menuname varchar,menutype varchar,groupx varchar)");
		db.execSQL(
				"create table bigcatst (guid varchar primary key,autoid varchar,menutype varchar,typeeng varchar,typechn varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logInfo("MenuxOpenHelper", " update db from \tverion " + oldVersion + " to version " + newVersion);

		// Upgrades add columns and tables and never drop anything, so existing menu data is kept.
		if (newVersion > oldVersion)
			addMissingColumns(db);
	}
}
