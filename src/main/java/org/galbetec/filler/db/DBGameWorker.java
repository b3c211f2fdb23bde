/*
 * Keeps win/loss counts in the SQLite table fullstat, one row per ordered player pair and game
 * type, and uses them to simulate match outcomes and rank players. Every public operation opens
 * its own DBGameHelper, works on the database and closes it; overloads that take an SQLiteDatabase
 * let batch callers reuse one connection. A one-byte marker file records whether the table has
 * been seeded from the bundled SQL asset or cleared. The statistics readers fold rows in which a
 * player sits on either side into win/loss pairs, per opponent, per game type or in total. These
 * feed the random winner draws and the 10/-5 ranking score.
 */
package org.galbetec.filler.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.PlayerScored;

public class DBGameWorker {

    private static final String TAG = "DBG_DBGameWorker";

    public static final String DBNAME = "game.stat.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops every stored result.
     */
    public static final int DBVERSION = 1; 

    public static final String INIT_DBFILE_SQL = "db/filler_init_db.sql";
    /**
     * Name of the private marker file; only its first byte is read back and compared with
     * INIT_DBFILE_VERSINON_SYMBOL.
     */
    public static final String INIT_DBFILE_CHK = "db_is_initialized";
    public static final char INIT_DBFILE_VERSINON_SYMBOL = 'a'; 
    
    /**
     * Column indices into the int[][2] statistics arrays: index 0 holds the queried player's wins,
     * index 1 its losses.
     */
    public static int IDX_WIN = 0;
    public static int IDX_LOS = 1; 

    //  creating stats table
     public static final String SCHEME_CREATE_DB = 
        "CREATE TABLE fullstat " +
        "(_id INTEGER PRIMARY KEY,"+ 
        "pid0 INTEGER," +
        "pid1 INTEGER," +
        "gtype INTEGER," +
        "winp0 INTEGER," +
        "winp1 INTEGER" +
        ");";
     
     /**
      * Run by onUpgrade before the table is recreated empty.
      */
     public static final String SCHEME_DROP_DB = 
         "DROP TABLE IF EXISTS fullstat";

     //  final DB table scheme
     public class TableStat implements BaseColumns {  
         /**
          * These names must match the column names in SCHEME_CREATE_DB, because every query here
          * is built from them.
          */
         public static final String DB_TABLE_NAME = "fullstat";
                                            
         public static final String DB_PID0 = "pid0";
         public static final String DB_PID1 = "pid1";
         public static final String DB_GTYPE = "gtype";
         public static final String DB_WIN0  = "winp0";
         public static final String DB_WIN1  = "winp1";

         private TableStat() {}
     }
    
     
     /**
      * Draws 0 or 1, an index into pids and not a player id, weighted by how often pids[0] has
      * beaten pids[1] over all game types. dd=3 adds three pseudo-wins to each side, so players
      * with no history get 100*3/6 = 50. Example: 5 wins and 1 loss give 100*8/12 = 66; rnd is
      * 0..99, so player 0 wins 66 times in 100. pids[1] must be below
      * StaticGameRes.players.length.
      */
     public static int calcRandomWinnerByScore(Context context, Random random, int[] pids) {
         int ret=-1;
         int[][] stat = DBGameWorker.getOnePlayerSimpleStatistics(context, pids[0]);
         int w0 = stat[pids[1]][IDX_WIN];
         int w1 = stat[pids[1]][IDX_LOS];
         
         int dd=3;
         int p0 = 100*(w0+dd)/(w0+2*dd+w1);
         
         int rnd=random.nextInt(100);
         ret = (rnd<p0 ? 0 : 1);
         return ret;
         
         
     }
     

     
     
     
     /**
      * Stores the drawn index directly into rdata.winner.
      */
     public static void calcRandomWinnerByScore(Context context, Random random, RoundData rdata) {
         rdata.winner = calcRandomWinnerByScore(context, random, new int[]{rdata.players_id[0], rdata.players_id[1]});
     }

     
     /**
      * Same draw, but set on a new RoundData built from rdata, so the caller's object keeps its
      * old winner.
      */
     public static RoundData calcRandomWinnerByScore2(Context context, Random random, RoundData rdata) {
         RoundData ret = new RoundData(rdata);
         ret.winner = DBGameWorker.calcRandomWinnerByScore(context, random, new int[]{rdata.players_id[0], rdata.players_id[1]});
         return ret;
     }

     /**
      * Draws a winner and then splits all field cells between the two players. Example with a
      * 10x10 field and no history: p0=1+100*3/6=51. rnd is 1..99, so player 0 wins on 1..50. Then
      * hp=50, quarter=25, weighted_quarter=75, lower_bound=50+75/6=62. The win score is 62..86
      * and the loser gets the rest.
      */
     public static RoundData calcRandomWinnerAndScoreByScore(Context context, Random random, RoundData rdata, GameProperties gameProperties) {
         RoundData ret = new RoundData(rdata);
         int[] pids = rdata.players_id.clone();
         int[][] stat = getOnePlayerSimpleStatistics(context, pids[0]);
         int w0 = stat[pids[1]][IDX_WIN];
         int w1 = stat[pids[1]][IDX_LOS];
         

         int total_num_field_cells = ( gameProperties.fieldProp.numBoxX * gameProperties.fieldProp.numBoxY );
         int dd=3;
         // Same pseudo-count weighting as the percentage version, but scaled to the number of
         // field cells and shifted by one. Example with history on 100 cells: w0=5 and w1=1 give
         // p0 = 1+100*8/12 = 67.
         int p0 = 1 + total_num_field_cells*(w0+dd)/(w0+2*dd+w1);
         
         int rnd = random.nextInt(total_num_field_cells - 1) + 1;
         int winner = (rnd < p0 ? 0 : 1);
         // Integer division already rounds down, so for 7x7 = 49 cells hp is 24 and quarter is 12.
         int hp = Math.round(total_num_field_cells / 2);
         int quarter = Math.round(hp / 2);
         
         // w1 counts pids[0]'s losses, which are pids[1]'s wins over pids[0], so each winner is
         // weighted by its own record. Example, 100 cells and w0=5, w1=1: if player 0 wins,
         // 8*25/12 = 16 gives scores 66..90; if player 1 wins, 4*25/12 = 8 gives 58..82.
         int weighted_quarter = ( (winner == 0 ? w0 : w1) + dd) * quarter;
         int tmp = w0 + 2 * dd + w1;
         int lower_bound = hp + weighted_quarter / tmp;
         int win_score = random.nextInt(hp - quarter) + lower_bound;
         int[] pscores = new int[2];
         pscores[winner] = win_score;
         // The loser gets every remaining cell, so the two scores always add up to the field size.
         pscores[1 - winner] = total_num_field_cells - win_score;
         ret.winner = winner;
         ret.setPlayersScores(pscores);
        
         
         return ret;
     }
     // DB UTILS 
     //  ========================================================================
     
     public static boolean isScoreDBInitialized(Context context) {
         // Returns true only when the marker file exists and its first byte equals the version
         // symbol. A missing file is caught and gives false, and so does an empty file, because
         // read() returns -1.
         boolean ret = false;
         try {
             InputStream is = context.openFileInput(DBGameWorker.INIT_DBFILE_CHK);
             if (((char)is.read()) == DBGameWorker.INIT_DBFILE_VERSINON_SYMBOL) 
                ret = true;
             is.close();
         } catch (FileNotFoundException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     /**
      * Clears fullstat, then runs every non-blank line that does not start with '#' as an insert
      * into fullstat. Each such line must therefore hold the rest of an INSERT, such as a column
      * list and VALUES. Returns true only if no exception was thrown. A failing line stops the
      * load: rows inserted before it stay, and false is returned.
      */
     public static boolean initScoreDBFromSQLFile(Context context, String sqlFile) {
         boolean ret = false;        
         final int max_counter = 1000;
         try {
             // Db link, cleaning
             DBGameHelper dbHelper = new DBGameHelper(context);
             SQLiteDatabase db = dbHelper.getWritableDatabase();
              
             db.execSQL("delete from " + DBGameWorker.TableStat.DB_TABLE_NAME + ";");
             
             //file read
             BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(sqlFile)));
             String sql;
             int counter = 0;
             while ((sql = br.readLine()) != null ) {
                 // counter counts every line read, comments and blank lines included, so at most
                 // 1000 lines of the file are looked at.
                 if (counter < max_counter) {
                     sql = sql.trim(); 
                     if (sql.length() > 0) {
                         if (sql.charAt(0) != '#')
                            db.execSQL("insert into " + DBGameWorker.TableStat.DB_TABLE_NAME + " " + sql);
                     }
                 } else break;
                 counter++;
             }
             br.close();
             db.close();
             dbHelper.close();
             ret = true;
         } catch (IOException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace();
         } 
         return ret;
     }
     
     /**
      * With state true the table is seeded from the asset file; otherwise it is emptied. The
      * marker is written as initialized either way, whether or not seeding succeeded.
      */
     public static void initializeScoreDB(Context context, boolean state) {
         if (state) {
            DBGameWorker.initScoreDBFromSQLFile(context, DBGameWorker.INIT_DBFILE_SQL);
            DBGameWorker.markScoreDBAsInitialized(context, true);
         } else {
             DBGameWorker.clearStatistics(context);
             DBGameWorker.markScoreDBAsInitialized(context, true);
         }
     }
     
     /**
      * Overwrites the marker file. Writing '#' for mark false makes isScoreDBInitialized return
      * false afterwards.
      */
     public static boolean markScoreDBAsInitialized(Context context, boolean mark) {
         boolean ret = false;
         try {
            OutputStream os = context.openFileOutput(DBGameWorker.INIT_DBFILE_CHK, Context.MODE_PRIVATE);
            if (mark) os.write(DBGameWorker.INIT_DBFILE_VERSINON_SYMBOL);
            else os.write('#');
            os.close();
            ret = true;
         } catch (FileNotFoundException e) {             
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace();
         }
         return ret;
     }
     
     /**
      * Returns at most min(counts, 10) lines, each ending in a newline. With onlySQL, lines are
      * trimmed, and blank or '#' lines are skipped and not counted. Without it, raw lines are
      * counted as read. On an IOException the result is "".
      */
     public static String getFirstLinesFromInitScoreDBFile(Context context, String sqlFile, int counts, boolean onlySQL) {
         String ret = "";
         //file read
         int max_count = counts > 10 ? 10 : counts;
         try {
             String buff;
             BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(sqlFile)));
             StringBuilder sb = new StringBuilder();
             int counter = 0;
             while ((buff = br.readLine()) != null && counter < max_count) {
                 if (onlySQL) {
                     buff = buff.trim(); 
                     if (buff.length() > 0) {
                         if (buff.charAt(0) != '#') {
                             sb.append(buff + "\n");
                             counter++;
                         }
                     }
                 } else {
                     sb.append(buff + "\n");
                     counter++;
                 }
             }
             ret = sb.toString();
             br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return ret;
     }
    
    /**
     * Removes all rows but keeps the table, so later inserts need no schema setup.
     */
    public static void clearStatistics(Context context) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from " + DBGameWorker.TableStat.DB_TABLE_NAME + ";");        
        db.close();
        dbHelper.close();
    }
     
    /**
     * Writes every round with a decided winner (winner > -1) over one shared connection; null
     * rounds are skipped.
     */
    public static void appendRoundsGameResults(Context context, RoundHelper roundHelper) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (RoundData rd : roundHelper.getRounds()) {
            if (rd != null)
                if (rd.winner >-1) DBGameWorker.appendGameResults(db, context, rd);
        }        
        db.close();
        dbHelper.close();
    }
    
    
    /**
     * Only finished RoundHelper entries contribute, and within them only rounds with a decided
     * winner.
     */
    public static void appendChampionshipGameResults(Context context, ChampionShipHelper chmpshipHelper) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (RoundHelper rh : chmpshipHelper.getChampionatData()) {
            if (rh != null) 
                if (rh.isRoundFinished()) {
                    for (RoundData rd : rh.getRounds()) {
                        if (rd != null)
                            if (rd.winner > -1)
                                DBGameWorker.appendGameResults(db, context, rd);
                    }
                }
        }
        db.close();
        dbHelper.close();
    }
    
    /**
     * Adds one result to the row keyed by (pid0, pid1, gtype ordinal), inserting the row if it
     * does not exist. (A,B) and (B,A) are separate rows, and the readers merge them. The gtype
     * column stores the enum ordinal, so reordering GameplayTypes changes how stored rows are
     * read. winner must be 0 or 1, because it indexes dwins.
     */
    public static void appendGameResults(SQLiteDatabase db, Context context, RoundData roundData) {
        if (roundData.winner >= 0) {
            String checkRow = "select " + DBGameWorker.TableStat.DB_WIN0 + ", " + DBGameWorker.TableStat.DB_WIN1 +
                              " from " + DBGameWorker.TableStat.DB_TABLE_NAME +
                              " where " + DBGameWorker.TableStat.DB_PID0 + "=" + roundData.players_id[0] +
                              " and " + DBGameWorker.TableStat.DB_PID1 + "=" + roundData.players_id[1] +
                              " and " + DBGameWorker.TableStat.DB_GTYPE + "=" + roundData.gameType.ordinal();
            
            Cursor cursor = db.rawQuery(checkRow, null);
            int numRows = cursor.getCount();

            //set up current stat
            int[] dwins = new int [2];
            // dwins becomes {1,0} or {0,1}, the increment for the winning side.
            dwins[roundData.winner]++;
            
            int[] pids = roundData.players_id;
            
            // With no matching row, a new one starts at the increment. Example: winner 1 inserts
            // winp0=0 and winp1=1.
            if (numRows < 1) {
                String initRow = "insert into " + DBGameWorker.TableStat.DB_TABLE_NAME +
                                 " (" + DBGameWorker.TableStat.DB_PID0 +
                                 ", " + DBGameWorker.TableStat.DB_PID1 +
                                 ", " + DBGameWorker.TableStat.DB_GTYPE +
                                 ", " + DBGameWorker.TableStat.DB_WIN0 +
                                 ", " + DBGameWorker.TableStat.DB_WIN1 +
                                 ") values (" +
                                 pids[0] +
                                 ", " + pids[1] +
                                 ", " + roundData.gameType.ordinal() +
                                 ", " + dwins[0] +
                                 ", " + dwins[1] +
                                 ");";
                 db.execSQL(initRow);
                 
            } else {
                cursor.moveToFirst();
                // Columns come back in select order, winp0 then winp1. Only the first matching row
                // is read and updated. Example: stored 3/2 with winner 1 becomes 3/3.
                int[] currWins = new int[]{cursor.getInt(0), cursor.getInt(1)};
                String updateRow = "update " + DBGameWorker.TableStat.DB_TABLE_NAME + 
                                   " set " + DBGameWorker.TableStat.DB_WIN0 + "=" + (currWins[0] + dwins[0]) +
                                   ", " + DBGameWorker.TableStat.DB_WIN1 + "=" + (currWins[1] + dwins[1]) +
                                   " where " + DBGameWorker.TableStat.DB_PID0 + "=" + roundData.players_id[0] +
                                   " and " + DBGameWorker.TableStat.DB_PID1 + "=" + roundData.players_id[1] +
                                   " and " + DBGameWorker.TableStat.DB_GTYPE + "=" + roundData.gameType.ordinal() +
                                   ";";
                db.execSQL(updateRow);
             }
            cursor.close();
        }
    }
    

    
    /**
     * Opens and closes its own connection for a single result; the batch methods above reuse one
     * connection for many rounds.
     */
    public static void appendGameResults(Context context, RoundData roundData) {
        if (roundData.winner >= 0) {
            DBGameHelper dbHelper = new DBGameHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            appendGameResults(db, context, roundData);
            db.close();
            dbHelper.close();
        }
    }
    
    
    /**
     * Totals each player's wins and losses over all opponents and game types, with one query per
     * player id in 0..players.length-1. The union swaps winp1 and winp0 in rows where the player
     * is pid1, so column 0 is always that player's wins. Rows for ids outside that range are never
     * queried.
     */
    public static int[][] getAllPlayersSimpleStatistics(SQLiteDatabase db, Context context) {
        
        int numOfPlayers = StaticGameRes.players.length;
        int[][] ret = new int[numOfPlayers][2];
        DBGameWorker.zeroMatrix(ret);
        
        for (int pid = 0; pid < numOfPlayers; pid++) {
            String queryStr = "select " + TableStat.DB_WIN0 + "," + TableStat.DB_WIN1 + " " +
                              "from " + TableStat.DB_TABLE_NAME + " " +
                              "where (" + TableStat.DB_PID0 + "=" + pid + ")" +
                              " union all " +
                              "select " + TableStat.DB_WIN1 + ", " + TableStat.DB_WIN0 + " " +
                              "from " + TableStat.DB_TABLE_NAME + " " +
                              "where (" + TableStat.DB_PID1 + "=" + pid + ")";
             Cursor cursor = db.rawQuery(queryStr, null);
             // On an empty result moveToFirst fails, and the numRows check keeps the loop from
             // reading.
             cursor.moveToFirst();
             int numRows = cursor.getCount();
             if (numRows > 0) {
                 do {
                     ret[pid][DBGameWorker.IDX_WIN] += cursor.getInt(0);
                     ret[pid][DBGameWorker.IDX_LOS] += cursor.getInt(1);
                 } while (cursor.moveToNext());
             }
            cursor.close(); 
         }        
        return ret;
    }
    
    public static int[][] getAllPlayersSimpleStatistics(Context context) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int[][] ret = getAllPlayersSimpleStatistics(db, context);
        db.close();
        dbHelper.close();
        return ret;       
     }
    
    /**
     * Returns a matrix indexed by opponent id: ret[opp][IDX_WIN] is how often pid beat opp, summed
     * over game types. Each stored opponent id must be below StaticGameRes.players.length, because
     * it is used as an array index.
     */
    public static int[][] getOnePlayerSimpleStatistics(SQLiteDatabase db, Context context, int pid) {
        int[][] ret = new int[StaticGameRes.players.length][2];
        DBGameWorker.zeroMatrix(ret);
        String queryStr = "select " + TableStat.DB_PID1 + "," + TableStat.DB_WIN0 + "," + TableStat.DB_WIN1 + " " +
                          "from " + TableStat.DB_TABLE_NAME + " " +
                          "where (" + TableStat.DB_PID0 + "=" + pid + ")" +
                          " union all " +
                          "select " + TableStat.DB_PID0 + ", " + TableStat.DB_WIN1 + ", " + TableStat.DB_WIN0 + " " +
                          "from " + TableStat.DB_TABLE_NAME + " " +
                          "where (" + TableStat.DB_PID1 + "=" + pid + ")";
         Cursor cursor = db.rawQuery(queryStr, null);
         cursor.moveToFirst();
         int numColumns = cursor.getColumnCount();
         int numRows = cursor.getCount();
         if (numColumns > 0 && numRows > 0) {
             do {
                 // Column 0 is the other player's id, whichever side of the row pid sat on.
                 int pid_idx = cursor.getInt(0);
                 ret[pid_idx][DBGameWorker.IDX_WIN] += cursor.getInt(1);
                 ret[pid_idx][DBGameWorker.IDX_LOS] += cursor.getInt(2);
             } while (cursor.moveToNext());
         }
        cursor.close(); 
        return ret;
    }

    public static int[][] getOnePlayerSimpleStatistics(Context context, int pid) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int[][] ret = getOnePlayerSimpleStatistics(db, context, pid);
        db.close();
        dbHelper.close();
        return ret;
    }
    
    /**
     * Like the per-opponent version but indexed by game type ordinal, so every stored gtype must
     * be below the number of GameplayTypes values.
     */
    public static int[][] getPlayerGTStatistics(SQLiteDatabase db, Context context, int pid) {
        int[][] ret = new int[Game.GameplayTypes.values().length][2];
        DBGameWorker.zeroMatrix(ret);
        String queryStr = "select " + TableStat.DB_GTYPE +
                          ", " + TableStat.DB_WIN0 + "," + TableStat.DB_WIN1 + " " +
                          "from " + TableStat.DB_TABLE_NAME + " " +
                          "where (" + TableStat.DB_PID0 + "=" + pid + ") " +
                          "union all " +
                          "select " + TableStat.DB_GTYPE + 
                          ", " + TableStat.DB_WIN1 + ", " + TableStat.DB_WIN0 + " " +
                          "from " + TableStat.DB_TABLE_NAME + " " +
                          "where (" + TableStat.DB_PID1 + "=" + pid + ")";
         Cursor cursor = db.rawQuery(queryStr, null);
         cursor.moveToFirst();
         int numColumns = cursor.getColumnCount();
         int numRows = cursor.getCount();
         if (numColumns > 0 && numRows > 0) {
             do {
                 int gtype = cursor.getInt(0);
                 ret[gtype][DBGameWorker.IDX_WIN] += cursor.getInt(1);
                 ret[gtype][DBGameWorker.IDX_LOS] += cursor.getInt(2);
             } while (cursor.moveToNext());
         }
        cursor.close(); 
        return ret;
    }
    
    public static int[][] getPlayerGTStatistics(Context context, int pid) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int[][] ret = getPlayerGTStatistics(db, context, pid);
        db.close();
        dbHelper.close();
        return ret;
    }
    
    // Score: 10 points per win, minus 5 per loss
    public static PlayerScored[] getSortedScoredPlayers(SQLiteDatabase db, Context context, boolean sort) {
        // Example: 4 wins and 2 losses score 40 - 10 = 30. With sort false, ret[pid] holds player
        // pid's entry; with sort true the order comes from PlayerScored's own ordering.
        PlayerScored[] ret = new PlayerScored[StaticGameRes.players.length];        
        int[][] pstat = getAllPlayersSimpleStatistics(db, context);
        for (int pid = 0; pid < pstat.length; pid++) {
            ret[pid] = new PlayerScored(pid, pstat[pid][IDX_WIN]*10 - pstat[pid][IDX_LOS]*5);
        }
        if (sort) Arrays.sort(ret);
        return ret;
    }

    public static PlayerScored[] getSortedScoredPlayers(Context context, boolean sort) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        PlayerScored[] ret = getSortedScoredPlayers(db, context, sort);
        db.close();
        dbHelper.close();
        return ret;
    }
    
    /**
     * Maps player id to score; the unsorted call is enough because a map does not keep order.
     */
    public static HashMap<Integer, Integer> getHashScoredPlayers(Context context) {
        HashMap<Integer, Integer> ret =  new HashMap<Integer, Integer>();
        PlayerScored[] tmp = getSortedScoredPlayers(context, false);
        for (PlayerScored ps: tmp) ret.put(ps.pid, ps.score);
        return ret;
    }


    
    // Array utils         
    private static void zeroMatrix(int[][] mat) {
        // Uses the first row's length for every row, so it expects the rectangular matrices the
        // callers build.
        if (mat != null && mat[0] != null){
            for (int i = 0; i < mat.length; i++) {
                for (int j = 0; j < mat[0].length; j++) {
                    mat[i][j] = 0;
                }
            }
        }
    }
     
    //DATABASE HELPER 
    public static class DBGameHelper extends SQLiteOpenHelper {
    
        /**
         * SQLiteOpenHelper calls onCreate when the database has no schema yet, and onUpgrade when
         * the stored version is below DBVERSION.
         */
        public DBGameHelper(Context context){
             super(context, DBGameWorker.DBNAME, null, DBGameWorker.DBVERSION);
    
                             
        }
        
        @Override 
        public void onCreate(SQLiteDatabase db){
            db.execSQL(DBGameWorker.SCHEME_CREATE_DB);
        }
    
        @Override
        public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion){
            // An upgrade drops every stored result and recreates an empty table.
            db.execSQL(DBGameWorker.SCHEME_DROP_DB);
            onCreate(db);   
        }
    
    }  

    /**
     * Logs the column header and then each row with Log.d, values separated by '|'.
     */
    public static void showTableStatistics(Context context) {
        DBGameHelper dbHelper = new DBGameHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String execStr = "select * from " + TableStat.DB_TABLE_NAME;
        Cursor c = db.rawQuery(execStr, null);
        int numColumns = c.getColumnCount(); 
        String dbgStr = "";
        for (int i= 0; i < numColumns; i++) {
            dbgStr = dbgStr + c.getColumnName(i)+"|";
        }
        Log.d(TAG, dbgStr);
        while (c.moveToNext()) { 
            dbgStr= "";
            for (int i = 0; i < numColumns; i++) {
                dbgStr = dbgStr + c.getString(i)+"|";
            }
            Log.d(TAG, dbgStr);
        }
        c.close();
        db.close();
        dbHelper.close();
    }
    
    private static final int tpass=614174;
    
    /**
     * Sums (i+3)*(255-c)*c over the characters, where i is the position and c the char code, and
     * grants access only when the sum equals tpass; a null string is refused.
     */
    public static boolean checkDBActivityAccess(String pass) {

        if (pass != null) {
            int cs=0;
            for(int i=0; i<pass.length(); i++) {
                int c = pass.charAt(i);
                cs += (i+3)*(255-c)*(c);
            }
            return (cs == tpass);
        }
        return false;            
    }
    

}
